package oracle.dss.queryBuilder.stepView;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;

import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HierLevelEvent;
import oracle.dss.datautil.gui.hierLevel.HierLevelListener;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.RangeStep;
import oracle.dss.selection.step.Step;

public class RangeStepView extends ConditionStepView
{
   /**
    * These strings are field and control keys for registerField and registerControl. They are not
    * shown to the user.
    */
   public static final String RANGE_START = "JAN 99";
   public static final String RANGE_END = "APRIL 99";
   /**
    * These are shared placeholder texts for an unset start and end. They are filled by
    * updateResources.
    */
   public static String m_strRangeStartValue;
   public static String m_strRangeEndValue;

   private HyperLinkCombo m_rangeStartEditor;
   private HyperLinkCombo m_rangeEndEditor;

   private static Locale m_locale;
   private String m_rangeFormat;
   private static String m_strRangeOrder;

   public RangeStepView(QueryBuilder qbuilder)
   {
      super(qbuilder);
      // Locale and order text are static, so all instances share them. The locale is recorded
      // after the refresh, so later instances can compare against it.
      if (!areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_strRangeOrder))
      {
         updateResources();
         m_locale = m_queryBuilder.getLocale();
      }

      registerField(RANGE_START);
      registerField(RANGE_END);
   }

   public static void updateResources()
   {
      m_strRangeOrder = QueryBuilder.getIntlString("orderRange");
      m_strRangeStartValue = QueryBuilder.getIntlString("strAbstractRangeFromVal");
      m_strRangeEndValue = QueryBuilder.getIntlString("strAbstractRangeToVal");
   }

   public JPanel getOptionsPnl()
   {
      // A range step has no options, so no panel is returned.
      return null; // OptionsPnl not needed for range step
   }

   protected void initConditionControls()
   {
      m_hierLevelComp = new HierLevelComponent(m_queryBuilder.getMetadataManager(), HierLevelComponent.SINGLE_SELECTION);
      // Only a Frame or Dialog container becomes the parent window. Any other container leaves the
      // component without a parent.
      if (m_queryBuilder.getContainer() instanceof Frame ||
          m_queryBuilder.getContainer() instanceof Dialog)
        m_hierLevelComp.setParent( ((Window) m_queryBuilder.getContainer()) );
      m_hierLevelComp.setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
      m_hierLevelComp.setHyperLink(true);
      m_hierLevelComp.addHierLevelListener(new LocalHierLevelListener());

      // Initialize the 'Range Start' and 'Range End' combo boxes.
      m_qdrEditPnl = new JPanel();
      // Two columns, with as many rows as the added components need.
      m_qdrEditPnl.setLayout(new GridLayout(0,2));
      m_rangeStartEditor = new HyperLinkCombo();
      m_rangeEndEditor = new HyperLinkCombo();
      ComboListener comboListener = new ComboListener();
      m_rangeStartEditor.addItemListener(comboListener);
      m_rangeEndEditor.addItemListener(comboListener);
      registerControl(RANGE_START, m_rangeStartEditor);
      registerControl(RANGE_END, m_rangeEndEditor);
      registerControl("LEVEL", m_hierLevelComp);
   }

   protected String getConditionOrder()
   {
      return m_strRangeOrder;
   }

   protected String getFieldDesc(String field, Step step)
   {
      String desc = null;
      // The step must be a RangeStep, or this cast throws ClassCastException.
      RangeStep rangeStep = (RangeStep) step;

      if (field.equals(RANGE_START))
      {
         // Return the value of the Range Start
         String strRangeStartValue = rangeStep.getRangeStartValue();
         if (strRangeStartValue != null)
         {
            DimensionMember dimMember = QueryBuilderUtils.getDimMember( m_queryBuilder.getAvailableQueryAccess(),
                                                                        rangeStep.getDimension(),
                                                                        rangeStep.getHierarchy(),
                                                                        strRangeStartValue,
                                                                        m_queryBuilder.getDisplayMemberLabelType(),
                                                                        m_queryBuilder.getQuery(),
                                                                        m_queryBuilder.getMetadataManager(),
                                                                        m_queryBuilder.getErrorHandler() );
            // If the stored ID matches no member, desc stays null.
            if (dimMember != null)
               desc = dimMember.toString();
         }
         else
            desc = m_strRangeStartValue;
      }
      else if (field.equals(RANGE_END))
      {
         // Return the value of the Range End
         String strRangeEndValue = rangeStep.getRangeEndValue();
         if (strRangeEndValue != null)
         {
            DimensionMember dimMember = QueryBuilderUtils.getDimMember( m_queryBuilder.getAvailableQueryAccess(),
                                                                        rangeStep.getDimension(),
                                                                        rangeStep.getHierarchy(),
                                                                        strRangeEndValue,
                                                                        m_queryBuilder.getDisplayMemberLabelType(),
                                                                        m_queryBuilder.getQuery(),
                                                                        m_queryBuilder.getMetadataManager(),
                                                                        m_queryBuilder.getErrorHandler() );
            if (dimMember != null)
               desc = dimMember.toString();
         }
         else
            desc = m_strRangeEndValue;
      }
      else
         desc = super.getFieldDesc(field, step);

      return desc;
   }

   protected void updateControls()
   {
      super.updateControls();
      updateRangeValues((RangeStep) m_step, true);
   }

   private void updateRangeValues(RangeStep step, boolean bReloadControl)
   {
      Object rangeStartObj = null;
      Object rangeEndObj = null;

      String strDim = step.getDimension();
      String strHier = step.getHierarchy();
      String strLevel = null;
      Vector vLevels = step.getLevels();
      // Only the first level is used. With no levels, strLevel stays null and the lookup is made
      // without a level.
      if (vLevels != null && vLevels.size() > 0)
          strLevel = (String) vLevels.elementAt(0);

      Vector v = m_queryBuilder.m_qautil.getValuesAtLevel(m_queryBuilder.getAvailableQueryAccess(),
                                                          strDim, strHier, strLevel,
                                                          "value", 10, false);
      // If no values come back, the step, the controls and the description are all left unchanged.
      if (v != null)
      {
         ////////////////////////////////////////////////////////////////////////////
         // This block of code retrieves the list of all dimension members at the
         // pre-selected level and then determines which dimension members should
         // be selected by default in the Range Start and Range End combo boxes.
         ////////////////////////////////////////////////////////////////////////////
         Vector vMemberIds = new Vector();
         Enumeration e = v.elements();
         while (e.hasMoreElements())
             vMemberIds.addElement (((DimensionMember) e.nextElement()).getDimMemberID());
         Vector vDimMembers = QueryBuilderUtils.getDimMembers( m_queryBuilder.getAvailableQueryAccess(),
                                                               strDim, strHier, vMemberIds,
                                                               m_queryBuilder.getDisplayMemberLabelType(),
                                                               m_queryBuilder.getQuery(),
                                                               m_queryBuilder.getMetadataManager(),
                                                               m_queryBuilder.getErrorHandler() );

         String rangeStartValue = step.getRangeStartValue();
         String rangeEndValue = step.getRangeEndValue();
         // With abstract conditions on, a null start is kept as null and shown as the placeholder
         // text. The step is not changed.
         if (m_queryBuilder.isAbstractConditionsEnabled() &&
             rangeStartValue == null)
         {
            rangeStartObj = m_strRangeStartValue;
         }
         else
         {
            // If no range start value is currently set or the range start value
            // does not refer to any existing dimension member, we'll reset the
            // range start value (i.e. we'll initialize it with the first member
            // found at the current level).
            if (rangeStartValue == null ||
                !vMemberIds.contains(rangeStartValue))
            {
               // The default start is the first member at the level. The member list must not be
               // empty here, or elementAt(0) throws.
               rangeStartValue = (String) vMemberIds.elementAt(0);
               step.setRangeStartValue(rangeStartValue);
            }
            // The two vectors are read as parallel lists. The member at index i in vDimMembers is
            // taken to belong to the ID at index i in vMemberIds, so the same index finds both.
            rangeStartObj = vDimMembers.elementAt( vMemberIds.indexOf(rangeStartValue) );
         }

         if (m_queryBuilder.isAbstractConditionsEnabled() &&
             rangeEndValue == null)
             rangeEndObj = m_strRangeEndValue;
         else
         {
            // If no range end value is currently set or the range end value
            // does not refer to any existing dimension member, we'll reset the
            // range end value (i.e. we'll initialize it with the last member
            // found at the current level).
            if (rangeEndValue == null ||
                !vMemberIds.contains(rangeEndValue))
            {
               // The default end is the last member at the level. Together with the start default,
               // this makes the range cover every member at the level.
               rangeEndValue = (String) vMemberIds.lastElement();
               step.setRangeEndValue(rangeEndValue);
            }
            rangeEndObj = vDimMembers.elementAt( vMemberIds.indexOf(rangeEndValue) );
         }

         if (bReloadControl)
         {
            ////////////////////////////////////////////////////////////////////////
            // This block of code updates the choices within the Range Start and Range
            // End combo boxes after the dimension member list has been retrieved.
            ////////////////////////////////////////////////////////////////////////
            vDimMembers.addElement(m_strMore);
            Vector vEndValues = vDimMembers;
            if (m_queryBuilder.isAbstractConditionsEnabled())
            {
               // When enabling abstract conditions, we need to separate the "Range
               // Start" members from the "Range End" members. In order to do that,
               // we'll create a shallow copy of the Vector containing the dimension
               // member objects. The Range Start item will be inserted at the top
               // of the first Vector, while the Range End item will be inserted at
               // the top of the second Vector (vEndValues).
               vEndValues = (Vector) vDimMembers.clone();
               vDimMembers.insertElementAt(m_strRangeStartValue, 0);
               vEndValues.insertElementAt(m_strRangeEndValue, 0);
            }
            m_rangeStartEditor.setItems(vDimMembers);
            m_rangeEndEditor.setItems(vEndValues);
            m_rangeStartEditor.setSelectedItemSilently(rangeStartObj);
            m_rangeEndEditor.setSelectedItemSilently(rangeEndObj);

            // A placeholder string can be selected here too. Its text then becomes the field
            // description.
            if (rangeStartObj != null)
                updateFieldDesc(RANGE_START, rangeStartObj.toString());
            if (rangeEndObj != null)
                updateFieldDesc(RANGE_END, rangeEndObj.toString());
         }
         // The description is rebuilt even when the controls are not reloaded, because the start
         // or end may have been reset above.
         generateDesc(step);
      }
   }

   protected String getStepDescription()
   {
      return QueryBuilder.getIntlString("introRangeDlg");
   }

   private class ComboListener implements ItemListener
   {
      public void itemStateChanged(ItemEvent e)
      {
         if (e.getStateChange() == ItemEvent.SELECTED)
         {
            HyperLinkCombo combo = (HyperLinkCombo) e.getSource();
            Object item = e.getItem();
            // Only DimensionMember items change the step. Choosing a placeholder or the "more"
            // entry leaves the stored start and end values as they were.
            if (item instanceof DimensionMember)
            {
               // Update the Range Start and Range End values based on the combo
               // value that was just selected.
               if (combo.equals(m_rangeStartEditor))
               {
                  String strStartValueId = ((DimensionMember) item).getDimMemberID();
                  ((RangeStep) m_step).setRangeStartValue(strStartValueId);
                  updateFieldDesc(RANGE_START, item.toString());
               }
               else if (combo.equals(m_rangeEndEditor))
               {
                  String strEndValueId = ((DimensionMember) item).getDimMemberID();
                  ((RangeStep) m_step).setRangeEndValue(strEndValueId);
                  updateFieldDesc(RANGE_END, item.toString());
               }
            }
            // The description is rebuilt only for hyperlink combos, and this happens even when the
            // step did not change.
            if (combo.isHyperLink())
              generateDesc();
         }
      }
   }

   public void updateStepHierLevel(HierLevelEvent e, ConditionStep step)
   {
      step.setHierarchy(e.getHierarchy());
      Vector v = e.getLevels();
      // Only the first chosen level is kept. A null or empty level list leaves the step's levels
      // unchanged.
      if (v != null && v.size() > 0)
      {
         Vector newLevels = new Vector();
         newLevels.addElement(v.elementAt(0));
         step.setLevels(newLevels);
      }
      // The controls are reloaded only when the event concerns the step being shown. Any other
      // step just has its values checked against the new level and its description rebuilt.
      boolean bReloadControl = step.equals(m_step);
      updateRangeValues((RangeStep) step, bReloadControl);
   }

   private class LocalHierLevelListener implements HierLevelListener
   {
      public void hierLevelChanged(HierLevelEvent levelEvent)
      {
         // A change in the component always applies to the step being shown, so its controls are
         // reloaded.
         updateRangeValues((RangeStep) m_step, true);
      }
   }
}
