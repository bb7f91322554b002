package oracle.dss.queryBuilder.stepView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.ObjectCache;
import oracle.dss.datautil.QueryAccessDimensionModel;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.dimensionList.DimensionListDialog;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;

/**
 * A basic family step view represents a basic family step object.
 */
public abstract class BasicFamilyStepView extends ConditionStepView
{
  public static final String FAMILY_VALUES = "TV";
  protected HyperLinkCombo m_familyValuesEditor;
  protected JCheckBox m_chkIncludeValues;
  protected JPanel m_optionsPnl;
  protected Vector m_familyValueIDs;
  protected Vector m_familyValueNames;
  private static Locale m_locale;
  protected static String m_currentSelection;
  protected static String m_titleOptions;
  protected static String m_includeValues;
  protected static String m_strFamilyValue;
  protected static MessageFormat m_includeFormat;
  /**
   * Placeholder item for a single member whose lookup failed. It is never localized, so it cannot
   * collide with a localized item. Any other selection removes it from the combo.
   */
  private static String m_strNull = "null";
  
  /**
   * Creates a basic family step view to represent a basic family step.
   * @param queryBuilder Creating query builder.
   */
  public BasicFamilyStepView(QueryBuilder queryBuilder)
  {
    super(queryBuilder);   
    // Same shared-resource check as other views, with the current-selection string as the
    // loaded-string argument.
    if (!StepView.areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_currentSelection))
    {
      updateResources();
      m_locale = m_queryBuilder.getLocale();
    }
    registerField(FAMILY_VALUES);
  }

  public static void updateResources()
  {
    m_currentSelection = QueryBuilder.getIntlString("strCurrentSelection");
    m_includeValues = QueryBuilder.getIntlString("strInclude");
    // The format uses the text with the mnemonic stripped. The check box mnemonic comes from the
    // unstripped text.
    m_includeFormat = new MessageFormat(StringUtils.stripMnemonic(m_includeValues));
    m_titleOptions = QueryBuilder.getIntlString("titleOptions");
    m_strFamilyValue = QueryBuilder.getIntlString("strAbstractFamilyValue");
  }

  /**
   * Returns the options panel of this view.
   */
  public JPanel getOptionsPnl()
  {
    return m_optionsPnl; 
  }

  /**
   * Initializes the family value editor and the options panel.
   */
  protected void initConditionControls()
  {
    super.initConditionControls();

    // Create the member selection editor.
    m_familyValuesEditor = new HyperLinkCombo();
    m_familyValuesEditor.addItemListener(new ComboListener());
    registerControl(FAMILY_VALUES, m_familyValuesEditor);

    createOptionsPnl();
  }

  /**
   * Sets the hierarchy enable state, the family value editor items and the
   * options to match the step.
   */
  protected void updateControls()
  {
    super.updateControls();

    // Enable hierarchy combos based on the mode.
    if (StepView.isHierarchyControlVisible(m_intMode))
    {
      m_hierLevelComp.setHierarchyEnabled(true);
    }
    else
    {
      m_hierLevelComp.setHierarchyEnabled(false);
    }

    updateValuesEditorItems();
    updateOptions();
  }

  /**
   * Sets the items information of the member combo box based on the step.
   */
  private void updateValuesEditorItems()
  {
    // Get the family value information.
    String strDimension = m_step.getDimension();
    String strHier = m_step.getHierarchy();
    Vector vecMembers = ((BasicFamilyStep)m_step).getFamilyValues();
    Vector vecLevels = ((BasicFamilyStep)m_step).getFamilyValuesLevels();
    Object objSelection = null;

    // Add the values to the list of items.
    Vector vecItems = new Vector();

    // If we allow abstract conditions. Add the abstract family value to menu.
    if (m_queryBuilder.isAbstractConditionsEnabled() && vecMembers == null)
    {
      objSelection = m_strFamilyValue;
      vecItems.addElement(objSelection);
    }
    
    // Add the current selection to the list of items.
    vecItems.addElement(m_currentSelection);
    if (vecMembers != null && vecMembers.size() > 0)
    {
      // Hyperlink should be to:
      //   The member (if only one member selected)
      //   "n members selected" (if more than one members selected)
      if (vecMembers.size() == 1)
      {
        // Get display label.
        String strMember = (String)vecMembers.firstElement();
        DimensionMember dimMember = QueryBuilderUtils.getDimMember(m_queryBuilder.getAvailableQueryAccess(), strDimension, strHier, strMember, m_queryBuilder.getDisplayMemberLabelType(),
                                    m_queryBuilder.getQuery(), m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler());
        if (dimMember != null)
        {
          // The item is rebuilt with the step's own member ID and the looked-up label, level and
          // hierarchy. The listener then writes back the ID stored in the step.
          objSelection = new DimensionMember(strMember, dimMember.toString(), dimMember.getHierarchyID(), dimMember.getLevelID(), dimMember.getLevelName());
        }
      }
      else
      {
        // Make a cacheable item.
        MemberStep memberStep = new MemberStep(strDimension, vecMembers);
        memberStep.setLevels(vecLevels);
        memberStep.setHierarchy(m_step.getHierarchy());

        String strMembers = MemberStepView.getMembersAsString(m_queryBuilder, memberStep);
        // Several members are wrapped with their display text. The listener unwraps the MemberStep
        // to restore the values and levels.
        objSelection = new ObjectCache(memberStep, strMembers);
      }
      // Missing dimension member.
      if (objSelection == null)
      {
        objSelection = m_strNull;  // never localized
      }

      // Member values are non-null here, so no abstract item was added. Index 1 is directly after
      // the current-selection item and before the more-item.
      vecItems.insertElementAt(objSelection, 1);
    }
    else if (objSelection == null)
    {
      objSelection = m_currentSelection;
    }

    // Add the other options to the list of items.
    vecItems.addElement(m_strMore);
    m_familyValuesEditor.setItems(vecItems);

    // Set the selected item.
    String strDesc = new String();
    if (objSelection != null)
    {
      strDesc = objSelection.toString();
    }
    m_familyValuesEditor.setSelectedItem(objSelection);

    // Set the field description minus the dimension and hierarchy.
    updateFieldDesc(FAMILY_VALUES, strDesc);
  }

  /**
   * Updates the step edit dialog for this view's step (adds options).
   */
  protected void updateStepEditDlg()
  {
    super.updateStepEditDlg();

    // Update the step edit dialog.
    m_stepEditDlg.addOptions(m_optionsPnl);
  }

  /**
   * Returns String representing field value.
   * @param field Field of step to describe.
   * @param step Step view is representing.
   */
  protected String getFieldDesc(String field, Step step)
  {
    String strDesc = null;
    Vector vecDisplayItems = null;
    BasicFamilyStep familyStep = (BasicFamilyStep)step;
    if (field.equals(FAMILY_VALUES))
    {
      String strDimension = step.getDimension();
      String strHier = step.getHierarchy();
      Vector vecMembers = familyStep.getFamilyValues();
      
      if (vecMembers != null && vecMembers.size() > 0)
      {
        vecDisplayItems = QueryBuilderUtils.getDimMembers(m_queryBuilder.getAvailableQueryAccess(), strDimension, strHier, vecMembers, m_queryBuilder.getDisplayMemberLabelType(), m_queryBuilder.getQuery(), m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler());
        strDesc = DataUtils.getCommaDelimitedString(vecDisplayItems, 3);
      }
      else if (m_queryBuilder.isAbstractConditionsEnabled())
      {
        strDesc = m_strFamilyValue;
      }
      else
      {
        strDesc = m_currentSelection;
      }
    }
    else
    {
      strDesc = super.getFieldDesc(field, step);
    }
    return strDesc;
  }

  /**
   * Creates the options panel holding the include values check box.
   */
  private void createOptionsPnl()
  {
    m_optionsPnl = new JPanel(new BorderLayout());
    m_optionsPnl.setAlignmentX(Component.LEFT_ALIGNMENT);
    JPanel pnl = new JPanel();
    pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
    pnl.setAlignmentX(Component.LEFT_ALIGNMENT);
    OptionListener listener = new OptionListener();
    // Create the check box and add it to the panel.
    m_chkIncludeValues = new JCheckBox("");
    m_chkIncludeValues.setMnemonic(StringUtils.getMnemonicKeyCode(m_includeValues));
    m_chkIncludeValues.addItemListener(listener);
    pnl.add(m_chkIncludeValues);
    m_optionsPnl.add(pnl, BorderLayout.CENTER);
  }

  /**
   * Sets the label, selection and enabled state of the include values check
   * box according to the step.
   */
  private void updateOptions()
  {
    // Get the options.
    BasicFamilyStep familyStep = (BasicFamilyStep)m_step;
    boolean blnIncludeValues = familyStep.isFamilyValuesIncluded();
    boolean blnEnabled = m_blnEnabled;

    // Set the label of the label items.
    String strDesc = getFieldDesc(FAMILY_VALUES, m_step);
    // The family-values field description is the only format argument.
    Object[] arrValues = new Object[] { strDesc };
    strDesc = m_includeFormat.format(arrValues);
    m_chkIncludeValues.setText(strDesc);

    // Set the enable state.
    if (familyStep.getFamilyValues() == null)
    {
      blnEnabled = false;
      blnIncludeValues = false;
    }
    m_chkIncludeValues.setSelected(blnIncludeValues);
    m_chkIncludeValues.setEnabled(blnEnabled);
  }

  /**
   * Levels are edited within this step.
   * 
   * @return <b>False</b>.
   */
  protected boolean isLevelOutsideStep()
  {
    return false;
  }

  /**
   * Used to handle selection change to the values combo.
   */
  private class ComboListener
      implements ItemListener
  {
    public void itemStateChanged(ItemEvent event)
    {
      // Make sure the item is selected (prevents only deselection).
      if (event.getStateChange() == ItemEvent.SELECTED)
      {
        // Get the combo and new value.
        HyperLinkCombo comboSource = (HyperLinkCombo)event.getSource();
        Object objItem = event.getItem();    
        // Choosing any real item removes the placeholder. It can only be chosen while it is still
        // the current item.
        if (!m_strNull.equals(objItem))
        {
          comboSource.removeItem(m_strNull);  // never localized
        }
       
        if (comboSource.equals(m_familyValuesEditor))
        {
          // Update the basic family values member information.
          Object objOldItem = null;
          Object objNewItem = null;
          // A single member becomes a one-element value list with its level.
          if (objItem instanceof DimensionMember)
          {
            DimensionMember dimMember = (DimensionMember)objItem;
            Vector vecMember = new Vector();
            vecMember.addElement(dimMember.getDimMemberID());
            Vector vecLevel = new Vector();
            vecLevel.addElement(dimMember.getLevelName());
            ((BasicFamilyStep)m_step).setFamilyValues(vecMember);
            ((BasicFamilyStep)m_step).setFamilyValuesLevels(vecLevel);
          }
          else if (objItem instanceof ObjectCache)
          {
            // This is a cacheable item.
            ObjectCache cacheable = (ObjectCache)objItem;
            MemberStep memberStep = (MemberStep)cacheable.getObject();           
            Vector vecMember = memberStep.getMembers();
            Vector vecLevels = memberStep.getLevels();
            ((BasicFamilyStep)m_step).setFamilyValues(vecMember);
            ((BasicFamilyStep)m_step).setFamilyValuesLevels(vecLevels);
          }
          else if (objItem.toString().equals(m_currentSelection))
          {
            ((BasicFamilyStep)m_step).setFamilyValues(null);
            ((BasicFamilyStep)m_step).setFamilyValuesLevels(null);
          }
          else if (objItem.toString().equals(m_strMore))
          {
            // Display a dialog to choose members and set the new member selections
            // in the step (if any selections).
            Utils.setParentWindowCursor(comboSource, Cursor.WAIT_CURSOR);
            // A fresh query access is created for the dialog and released after it closes,
            // whatever the result.
            QueryAccessUtilities queryAccessUtilities = new QueryAccessUtilities(m_queryBuilder.getQueryContext().createQueryAccess(), null, m_queryBuilder.getErrorHandler());
            QueryAccessDimensionModel model = new QueryAccessDimensionModel(queryAccessUtilities, m_step.getDimension(), m_step.getHierarchy(), m_queryBuilder.getMetadataManager());
            
            DimensionListDialog dlg;
            // The dialog's owner follows the builder container's type. Otherwise there is no owner
            // frame and the combo is the anchor.
            if( (m_queryBuilder.getContainer()) instanceof Dialog)
              dlg = new DimensionListDialog( (Dialog)(m_queryBuilder.getContainer()), model, comboSource, true);
            else if((m_queryBuilder.getContainer()) instanceof Frame)
              dlg = new DimensionListDialog( (Frame)(m_queryBuilder.getContainer()), model, comboSource, true);
            else
              dlg = new DimensionListDialog((Frame)null, model, (Component)comboSource, true);

            dlg.setHelpProvider(m_queryBuilder.getHelpProvider());
            dlg.getDimensionListPanel().setLabelType(m_queryBuilder.getDisplayMemberLabelType());
            dlg.getDimensionListPanel().setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
            dlg.getDimensionListPanel().getHierLevelComponent().setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
            dlg.setLocale(m_queryBuilder.getLocale());

            Vector vecSelected = ((BasicFamilyStep)m_step).getFamilyValues();
            // Values already in the step are preselected in the dialog.
            if (vecSelected != null)
            {
              dlg.getDimensionListPanel().setSelectedItems(vecSelected);
            }

            if (dlg.display() == JOptionPane.OK_OPTION)
            {
              // A single selected member becomes a dimension member item,
              // several become a cacheable item.
              MemberStep memberStep = dlg.getSelectedMembers();
              // No step value is set in this branch. The combo selection made below carries the
              // chosen members.
              if (memberStep.getMemberCount() == 1)
              {
                // Get the new member's dimension member and insert at the top of the list if needed.
                String strMember = memberStep.getMember(0);
                DimensionMember dimMember = QueryBuilderUtils.getDimMember(m_queryBuilder.getAvailableQueryAccess(), m_step.getDimension(), m_step.getHierarchy(), strMember, m_queryBuilder.getDisplayMemberLabelType(),
                                  m_queryBuilder.getQuery(), m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler());
                if (dimMember != null)
                {
                  // Add new member unless it is already in the list.
                  int index = Utils.indexOf(comboSource, dimMember);
                  if (index == -1) // It is not in the list.
                  {
                    // A multi-member item at index 1 is kept there, so the single member goes in
                    // after it at index 2.
                    if (comboSource.getItemCount() > 1 && !(comboSource.getItemAt(1) instanceof DimensionMember) && comboSource.getItemAt(1) instanceof ObjectCache)
                    {
                      comboSource.insertItemAt(dimMember, 2);
                    }
                    else
                    {
                      comboSource.insertItemAt(dimMember, 1);
                    }
                  }
                  // Select the new member.   
                  index = Utils.indexOf(comboSource, dimMember);
                  comboSource.setSelectedIndex(index);
                }
              }
              else
              {
                // Add the new member selection.
                String strMembers = MemberStepView.getMembersAsString(m_queryBuilder, memberStep);
                ObjectCache cacheable = new ObjectCache(memberStep, strMembers);
                // Replace old member selections if it is not a DimensionMember.
                if (comboSource.getItemCount() > 1 && !(comboSource.getItemAt(1) instanceof DimensionMember) && comboSource.getItemAt(1) instanceof ObjectCache)
                {
                  comboSource.removeItemAt(1);
                }
                comboSource.insertItemAt(cacheable, 1);
                comboSource.setSelectedIndex(1);
              }
            }
            else
            {
              // Restore the original selected items.
              comboSource.restore();
            }

            queryAccessUtilities.getQueryAccess().release();
          }

          // Update the options.
          updateOptions();

          // Set the step description.
          if (!objItem.toString().equals(m_strMore))
          {
            updateFieldDesc(FAMILY_VALUES, objItem.toString());
          }
          // The full step description is regenerated only while the combo is in hyperlink mode.
          if (comboSource.isHyperLink())
          {
            generateDesc();
          }
        }
      }
    }
  }

  /**
   * Used to handle the selection change to the options.
   */
  private class OptionListener
      implements ItemListener
  {
    /**
     * Sets the option according to the user's selection.
     * @param event Event from option.
     */
    public void itemStateChanged(ItemEvent event)
    {
      ItemSelectable selectable = event.getItemSelectable();
      BasicFamilyStep familyStep = (BasicFamilyStep)m_step;
      if (selectable == m_chkIncludeValues)
      {
        // The flag is read from the check box state, not from the event.
        familyStep.setFamilyValuesIncluded(m_chkIncludeValues.isSelected());
      }
    }
  }
}
