package oracle.dss.queryBuilder.stepView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.SetUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.MDObjectHyperComboRenderer;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TwoMeasConditionStep;
import oracle.dss.util.FocusUtility;

/**
 * Step view for a condition that compares two measures.
 *
 */
public abstract class TwoMeasConditionStepView extends   MeasConditionStepView 
{

  // Constants

  //
  // Field name of the comparison measure.
  //
  public static final String CMP_MEASURE           = "COSTS"; 
  
  // Protected UI Components

  /**
  This is the comparison measure selection control.
  */ 
  protected HyperLinkCombo m_cmpMeasureEditor;



  /**
  Current selected comparison measure
  */
  protected MDMeasure m_curCmpMeasure; 


  /**
  This is the comparison measure qualification panel including the label and the list.
  */
  protected JPanel m_cmpQdrEditPnl;

  /**
  Comparison Measure qualification list displays the QDR of the comparison measure.
  */ 
  protected JList m_cmpQdrDisplayList;
  
  protected JCheckBox m_syncChkBox;


  /**
  Edits the Qdr of the other measure  for this ConditionStep. 
  When the user clicks on the qualify button, the Qualify dialog appears.
  */
  protected JButton m_cmpQualifyDlgBtn;
 
  // Private

  private static Locale m_locale;

  // Protected static

  protected static String m_strCmpMeasure;

  protected static String m_strSyncQDR;


  /**
  Text of the Qualify INITIALIZE button.
  */
  protected static String m_strTwoMeasQualify;

  protected static String m_strMeasureOverride;

  protected static String m_strMeasure1;

  // Protected static

  protected static String m_cmpTitleQDR;


  // Members

  boolean m_blnFromMouseEvent;

  /**
    updateResources loads all internationalized resources 
  */
  public static void updateResources(){


     m_cmpTitleQDR = QueryBuilder.getIntlString("cmpTitleQDR");

     m_strCmpMeasure = QueryBuilder.getIntlString("strAbstractMeasure2");

     m_strSyncQDR = QueryBuilder.getIntlString("strSyncQDR");

     m_strTwoMeasQualify = QueryBuilder.getIntlString("strTwoMeasQualify");

     m_strMeasureOverride = QueryBuilder.getIntlString("strAbstractMeasure1");

     m_strMeasure1 = QueryBuilder.getIntlString("strMeasure1");


  }

 /**
    Construct the TwoMeasConditionStepView object.
    @param qb the <code>QueryBuilder</code> containing this view.
  */
  public TwoMeasConditionStepView(     QueryBuilder qb
                                      )
  {
    super(qb);

    // Resources are static and shared by every instance. They are reloaded only when the locale
    // differs from the one last loaded or the strings were never loaded, and m_cmpTitleQDR serves
    // as the loaded marker.
    if (!StepView.areResourcesUpdated(m_locale, m_queryBuilder.getLocale(),
                                      m_cmpTitleQDR))
    {
        updateResources();
        // The locale is recorded after the reload, so a failure in updateResources leaves the next
        // constructor still trying to reload.
        m_locale = m_queryBuilder.getLocale();
    }

    // Registering the field lets updateFieldDesc and getFieldDesc handle the comparison measure
    // under this key.
    registerField(CMP_MEASURE);


  }

  protected String getMeasureLabel()
  {
    return m_strMeasureOverride;
  }

  private void updateComparisonMeasureEditorContents()
  {
    if(m_cmpMeasureEditor != null)
    {
      // The list holds valid comparison measures, then More, then a "|" entry and Qualify when
      // qualifiers are visible.
      Vector items = getComparisonMeasures();
      if(items == null)
        items = new Vector();

      items.addElement(m_strMore);

      if(m_queryBuilder.isQualifierVisible()){
        items.addElement("|");
        items.addElement(m_strQualify1);
      }

      m_cmpMeasureEditor.setItems(items);

      // The row count matches the item count, so the popup shows every entry without scrolling.
      m_cmpMeasureEditor.setMaximumRowCount(m_cmpMeasureEditor.getModel().getSize());
    }
  }


  /**
  Action to take when the user has changed the measure type.
  */
  protected void measureTypeChanged()
  {
    super.measureTypeChanged();

    updateComparisonMeasureEditorContents();

    if(m_cmpMeasureEditor != null)
    {
      try
      {

       MDMeasure measure = m_metadataManager.getMeasureByUniqueID(
                                     ((TwoMeasConditionStep)m_step).getMeasure());

       MDMeasure cmpMeasure = m_metadataManager.getMeasureByUniqueID(
                                     ((TwoMeasConditionStep)m_step).getCmpMeasure());
       // If either measure is missing or their data types are incompatible, the first entry of the
       // rebuilt list is used instead. checkAbstract is false, so the abstract flag is kept.
       if(measure == null ||
          cmpMeasure == null ||
          !QueryBuilderUtils.areCompatibleDataTypes(measure.getDataType(),
                                                    cmpMeasure.getDataType())  ) 
          
       {

          processItemStateChanged(m_cmpMeasureEditor,
                                  m_cmpMeasureEditor.getItemAt(0), false);


       }
      else
       processItemStateChanged(m_cmpMeasureEditor,
                               cmpMeasure, false);

      }
      catch (MetadataManagerException mme)
      {
         m_queryBuilder.getErrorHandler().error(mme, this.getClass().getName(), "itemStateChanged");
      }
    }
  }


  
/**
    Handles measure selection change events.
    Implements ItemListener.
    @see ItemListener#itemStateChanged
  */
  private class MeasureListener implements ItemListener {
    MeasureListener() {
      super();
    }
    public void itemStateChanged(ItemEvent e) {
      if(e.getStateChange() == ItemEvent.SELECTED)
      {
       if(e.getItem() instanceof MDMeasure)
        {

          MDMeasure measure = (MDMeasure)e.getItem();

          MDMeasure cmpMeasure = null;

          try
          {
           cmpMeasure = m_metadataManager.getMeasureByUniqueID( 
                       ((TwoMeasConditionStep)m_step).getCmpMeasure());
          }
          catch (MetadataManagerException mme)
          {
            m_queryBuilder.getErrorHandler().error(mme, 
                     this.getClass().getName(), "itemStateChanged");
          }

          updateQualifyEnabled(measure,cmpMeasure);

        }

      }

    }
  }

  /**
   * A real, non-silent pick clears the comparison measure's abstract state and the renderer's
   * field text, so the measure name shows again. Callers ignore the result.
   */
  private boolean wasAbstract(TwoMeasConditionStep dimStep, HyperLinkCombo combo,
                              boolean checkAbstract)
  {
    boolean wasAbstract = false;

    if(checkAbstract && dimStep.isComparisonMeasureAbstract() && !combo.isSilent())
    {
      dimStep.setComparisonMeasureAbstract(false);
     ListCellRenderer lcr = combo.getRenderer();
     if(lcr != null && lcr instanceof MDObjectHyperComboRenderer)
     {
       ((MDObjectHyperComboRenderer)lcr).setFieldText(null);
     }
    }

    return wasAbstract;
  }

  final void processItemStateChanged(HyperLinkCombo combo, Object object, boolean checkAbstract)
  {

    TwoMeasConditionStep dimStep = (TwoMeasConditionStep)m_step;

    MDMeasure measureObj =
        QueryBuilderUtils.getMeasure(m_metadataManager,
                                     dimStep.getMeasure(),
                                     m_queryBuilder.getErrorHandler());

    if (object instanceof MDMeasure)
    {

      /* Store the measure object. */
      wasAbstract(dimStep, combo, checkAbstract); 
      m_curCmpMeasure = (MDMeasure) object;

      /* Store the measure id. */
      String measureId = m_curCmpMeasure.getUniqueID();

      // Enablement is computed from the measure objects passed in, before the step is updated.
      updateQualifyEnabled(measureObj,m_curCmpMeasure);
      dimStep.setCmpMeasure(measureId);

      /* Update the display description. */
      String measureDesc = dimStep.isComparisonMeasureAbstract()? "Y" :
                           m_curCmpMeasure.toString(m_queryBuilder.getDisplayMemberLabelType());

      updateFieldDesc(CMP_MEASURE, measureDesc);

      // While sync is off, the comparison QDR is rebuilt for the new measure, keeping the old
      // members that still fit. While sync is on, it mirrors the main QDR and is left alone.
      if (!m_syncChkBox.isSelected())
      {
         /* Update the other QDR. */
         OlapQDR qdr =   m_queryBuilder
                           .getSelectedQueryAccess()
                              .getQueryAccess()
                                 .getQDR(measureId, null, "dimName");
         /* Restore good members. */
         dimStep.setComparisonQDR(QueryBuilderUtils.keepOldDimensionMembers(
                                                  dimStep.getComparisonQDR(), qdr));
   
       /* Update the qdr display. */
       updateCmpQDRControls();
   
     }
    
     if(combo.isHyperLink())
       generateDesc();

     m_cmpMeasureEditor.setSelectedItemSilently(m_curCmpMeasure);

   }
  
   else if (object.toString().equals(m_strMore))
   {
        // The dialog offers only measures whose data types are valid for the main measure.
        processMeasureListDialog( StepViewUtils.makeMeasureListDialog(
                                   m_queryBuilder,
                                   m_step.getDimension(),
                                   QueryBuilderUtils.getValidDataTypes(
                                       measureObj.getDataType()),
                                   ((TwoMeasConditionStep)m_step).getCmpMeasure(),
                                   combo)
                            ,combo);


    }
    else if (object.toString().equals(m_strQualify1))
    {
     // Restore the previous selection silently before qualifying.
     combo.restoreSilently();
     combo.setSilent(true);
     editCmpQDR();


    }

  }

  protected void initConditionControls() {

    TwoMeasConditionStep dimStep  = (TwoMeasConditionStep)m_step;

    /* Initialize the base condition controls. */
    super.initConditionControls() ;


    associateLabel(m_measureEditor, m_strMeasure1);

    m_measureEditor.addItemListener(new MeasureListener());

    // JComboBox fires no item event when the already selected index is picked again. While the
    // comparison measure is abstract, picking the current entry must still clear that state, so
    // the change is processed directly with checkAbstract true.
    m_cmpMeasureEditor = new HyperLinkCombo()
    {
       public void setSelectedIndex(int anIndex)
       {
          if(anIndex == m_cmpMeasureEditor.getSelectedIndex() &&
             dimStep != null && dimStep.isComparisonMeasureAbstract())
          {
            // If abstract and have to force event processing (user clicked on
            // currently selected index).
            processItemStateChanged(m_cmpMeasureEditor, getItemAt(anIndex), true);
          }
          super.setSelectedIndex(anIndex);
          // Every selection clears the silent flag, including the one set when Qualify was chosen,
          // so later user picks are handled normally.
          setSilent(false);
       }
    };

    MDObjectHyperComboRenderer lcr = new
      MDObjectHyperComboRenderer(m_cmpMeasureEditor, m_queryBuilder);

    // The renderer shows the same text that getFieldDesc returns for an abstract comparison
    // measure.
    if(m_step != null && dimStep.isComparisonMeasureAbstract())
    {
      lcr.setFieldText("Y"); 
    }

    m_cmpMeasureEditor.setRenderer(lcr);
    m_cmpMeasureEditor.addItemListener(new CmpMeasureListener());
 
    /* Register the comparison measure control. */
    registerControl(CMP_MEASURE, m_cmpMeasureEditor); 

  }

  /**
    Init components used in short step panel
  */
  protected void initShortStepPanel(){

    super.initShortStepPanel();

    /* Initialize the other Qualify controls. */
    m_cmpQdrDisplayList = new JList()
    {
       protected void processFocusEvent(FocusEvent fe)
       {
          // On keyboard focus gain, move focus to the first selected row.
          super.processFocusEvent(fe);

          // On keyboard focus, the first selected row gets focus and is scrolled into view. Mouse
          // focus is skipped because the click sets the row itself.
          if(!m_blnFromMouseEvent && fe.getID() == FocusEvent.FOCUS_GAINED)
          {
             FocusUtility.setFocusToFirstSelectedRow(this, fe);
             ensureIndexIsVisible(getLeadSelectionIndex());
          }
       }

       protected void processMouseEvent(MouseEvent mouseEvent)
       {
         // Mark focus changes caused by the mouse.
         m_blnFromMouseEvent = true;
         // The flag is set only around the superclass call, so only focus events raised while the
         // mouse event is being handled count as mouse-driven.
         super.processMouseEvent(mouseEvent);
         m_blnFromMouseEvent = false;
       }

    };

    // The mnemonic marker is stripped from the label, and the key code comes from the same string.
    m_cmpQualifyDlgBtn = new JButton(StringUtils.stripMnemonic(m_strTwoMeasQualify));
    m_cmpQualifyDlgBtn.setMnemonic(StringUtils.getMnemonicKeyCode(m_strTwoMeasQualify));

    m_cmpQualifyDlgBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae) 
      {
        editCmpQDR();
      }
    });

    /* Init the other QDR edit panel. */
    m_cmpQdrEditPnl = initQDRPanel(m_cmpTitleQDR, m_cmpQdrDisplayList, m_cmpQualifyDlgBtn);

    /* Check box to synchronize the comparison qualification with the measure's qualification. */
    m_syncChkBox = new JCheckBox(StringUtils.stripMnemonic(m_strSyncQDR));

    m_syncChkBox.setMnemonic(StringUtils.getMnemonicKeyCode(m_strSyncQDR));
    m_syncChkBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent ie)
      {
       // Enablement is recomputed only while the box is enabled. A failed lookup leaves the
       // measure null, and null is treated as having no QDR.
       if(m_syncChkBox.isEnabled())
       {
         MDMeasure measure = null;
         MDMeasure cmpMeasure = null;
         try
         {
              measure = m_metadataManager.getMeasureByUniqueID(
                  ((TwoMeasConditionStep)m_step).getMeasure());
              cmpMeasure = m_metadataManager.getMeasureByUniqueID(
                  ((TwoMeasConditionStep)m_step).getCmpMeasure());
         
         }
         catch (MetadataManagerException mme)
         {
           m_queryBuilder.getErrorHandler().error(mme,
                              this.getClass().getName(), "itemStateChanged");
         }
         
         updateQualifyEnabled(measure,cmpMeasure);
       }

        // Checking the box copies the main QDR into the comparison QDR.
        if(m_syncChkBox.isSelected())
        {
          ((TwoMeasConditionStep)m_step).setComparisonQDR( m_step.getQDR() );
        }
        updateCmpQDRControls();
      }
    });

  }

  protected void editCmpQDR() 
  {
    TwoMeasConditionStep dimStep = (TwoMeasConditionStep)m_step;
    if ( showQualifyMeasureDlg(m_step.getDimension()
                  ,dimStep.getComparisonQDR(), null) )
    {
      // Only element 0, the QDR, is kept. The comparison measure has no display QDR, which is why
      // null was passed in.
      dimStep.setComparisonQDR(m_qualifyMeasureDlg.getQDR()[0]);

      /* Update the other qdr controls. */
      updateCmpQDRControls();
    }
  }

  /**
  <code>updateCmpQDRControls</code> controls the comparison measure qualify list display.
  */
  protected void updateCmpQDRControls()
  {
   
    boolean blnHaveValues = true;

  
    Vector vec = getQDRMemberNames(m_step.getDimension(),
                                          ((TwoMeasConditionStep)m_step).getComparisonQDR());

    blnHaveValues = !vec.isEmpty();
        
    // An empty QDR shows three blank rows, so the list keeps its height.
    m_cmpQdrDisplayList.setVisibleRowCount(3);
        
    // Display blanks if there are no values.

    if(!blnHaveValues)
    {
      for(int i=0; i < m_cmpQdrDisplayList.getVisibleRowCount(); i++)
        vec.addElement(" ");
    }

    m_cmpQdrDisplayList.setListData(vec);


    // Update the formatted text of the initialize item.
    //
    if(m_curCmpMeasure != null)
    {
      Object[] args = new Object[1];

      args[0] = m_curCmpMeasure.toString(m_queryBuilder.getDisplayMemberLabelType());

	  // The tooltip and the accessible name use the same text formatted with the comparison
	  // measure name.
	  String accessibleName = m_formatQualify.format(args);

      m_cmpQualifyDlgBtn.setToolTipText(m_formatQualify.format(args));
 
      m_cmpQualifyDlgBtn.getAccessibleContext().setAccessibleName(accessibleName);
    }

  }

    /**
      Update controls for this step view.
    */
    protected void updateControls()
    {

      super.updateControls();

      // More is enabled only when the dimension has levels.
      m_hierLevelComp.setMoreEnabled(hasLevels());

    }

    /**
      Updates the qualification related controls of this condition step view.
    */
    protected void updateQDR()
    {
        super.updateQDR();
        // While synced, the comparison QDR follows every change to the main QDR.
        if(m_syncChkBox.isSelected())
        {
          ((TwoMeasConditionStep)m_step).setComparisonQDR( m_step.getQDR() );
        }
        updateCmpQDRControls();
    }

  protected void editQDR()
  {
    if ( showQualifyMeasureDlg(m_step.getDimension(), 
                  m_step.getQDR(), m_step.getDispQDR() ) )
    {
      // Element 0 is the QDR and element 1 is the display QDR.
      OlapQDR[] returnedQdrs = m_qualifyMeasureDlg.getQDR();
      m_step.setQDR(returnedQdrs[0]);
      m_step.setDispQDR(returnedQdrs[1]);

      /* Update the ui. */
      updateQDRControls();

      if(m_syncChkBox.isSelected())
        ((TwoMeasConditionStep)m_step).setComparisonQDR(returnedQdrs[0]);

      /* Update the other qdr controls. */
      updateCmpQDRControls();
    }
  }

  /**
    Check the state from the step and update the user interface.
  */
  private void updateComparisonMeasureEditorSelection()
  {
    if (m_step != null)
    {
     // An empty combo is filled first. Selection from the step happens only once it has items.
     if(m_cmpMeasureEditor.getItemCount() == 0)
     {
      updateComparisonMeasureEditorContents();
     }
     else
     {

      String cmpMeasureId = ((TwoMeasConditionStep)m_step).getCmpMeasure();
      if (cmpMeasureId == null)
      {
        m_curCmpMeasure = null;

        // When no comparison measure is set, the prompt entry is inserted at the top once and then
        // selected.
        if (Utils.indexOf(m_cmpMeasureEditor, m_strCmpMeasure) == -1)
        {
          m_cmpMeasureEditor.insertItemAt(m_strCmpMeasure, 0); 
        }

        m_cmpMeasureEditor.setSelectedItem(m_strCmpMeasure);
        updateFieldDesc(CMP_MEASURE, m_strCmpMeasure); 
      }
      else
      {
        try
        {
          m_curCmpMeasure = m_metadataManager.getMeasureByUniqueID(cmpMeasureId);


          if(verifyMeasureType(m_curCmpMeasure))
          {
            // The measure is added at the top only when its type is valid and it is not already
            // listed.
            if (Utils.indexOf(m_cmpMeasureEditor, m_curCmpMeasure) == -1)
            {
             m_cmpMeasureEditor.insertItemAt(m_curCmpMeasure, 0);
            }
          }

          m_cmpMeasureEditor.setSelectedItemSilently(m_curCmpMeasure);
          updateFieldDesc(CMP_MEASURE, ((TwoMeasConditionStep)m_step).isComparisonMeasureAbstract() ? "Y": m_curCmpMeasure.toString(m_queryBuilder.getDisplayMemberLabelType()));
        }
        catch (MetadataManagerException mme)
        {
            m_queryBuilder.getErrorHandler().error(mme, this.getClass().getName(), "updateMeasureEditorSelection");
        }


      }
      m_cmpMeasureEditor.setMaximumRowCount(m_cmpMeasureEditor.getModel().getSize());
     }
    }
  }

 /**
  * Entries match by unique ID, not by identity. Null entries and non-measures are skipped, and a
  * null argument or ID never matches.
  */
 private boolean contains(Vector coll, MDMeasure o)
 {
    if (coll == null || o == null)
    {
        return false;
    }

    String objectId = o.getUniqueID();
    if (objectId == null)
    {
        return false;
    }

    for (Enumeration e = coll.elements(); e.hasMoreElements();)
    {
        Object currentObj = e.nextElement();
        if (currentObj == null) continue;
        if (!(currentObj instanceof MDMeasure)) continue;
        String currentID = ((MDMeasure)currentObj).getUniqueID();
        if (objectId.equals(currentID))
        {
            return true;
        }
        continue;
    }
    return false;

 }

  /**
    Gets a list of comparison measures which have a data type valid for the 
    selected measure. 
  */
  private Vector getComparisonMeasures() 
  {
    Vector filteredMeasures = null;

    try
    {
      MDMeasure measure = m_metadataManager.getMeasureByUniqueID(
                                     ((TwoMeasConditionStep)m_step).getMeasure());

      if(measure != null)
      {
        filteredMeasures = getFilteredMeasures(
                             QueryBuilderUtils.getValidDataTypes(measure.getDataType()));

        MDMeasure cmpMeasure = m_metadataManager.getMeasureByUniqueID(
                                    ((TwoMeasConditionStep)m_step).getCmpMeasure());

        // The current comparison measure is put first when it is absent from the filtered list.
        // Only then is the list cut to 10 entries, e.g. 12 filtered plus 1 inserted leaves the
        // first 10.
        if(cmpMeasure != null && !contains(filteredMeasures, cmpMeasure))
        {
          if(filteredMeasures == null)
          {
            filteredMeasures = new Vector();
          }
          filteredMeasures.insertElementAt(cmpMeasure, 0);

          // Trim
          if(filteredMeasures.size() > 10)
          {
            filteredMeasures.setSize(10);
          }
        }
      }

    }
    catch (MetadataManagerException mme)
    {
       m_queryBuilder.getErrorHandler().error(mme, this.getClass().getName(), "getComparisonMeasures");
       filteredMeasures = null;
    }

    // The result is null when the main measure is not found or a lookup fails.
    return filteredMeasures;
    
  }


  /**
    Adds the combo boxes for this step view to the step edit dialog.
  */
  protected void addConditionControlsToDlg()
  {
    Object control;
    for (Enumeration e = m_vShortStepControls.elements(); e.hasMoreElements(); )
    {
        control = e.nextElement();


       // When qualifiers are visible, the main measure is followed by its QDR panel. The
       // comparison measure is followed by the sync box and its QDR panel. Every other control is
       // added alone.
       if  ( ((control.equals(m_measureEditor))  &&
             (m_queryBuilder.isQualifierVisible()))
           )
       {
          m_stepEditDlg.addControl((JComponent)control,  null);
          m_stepEditDlg.addControl(m_qdrEditPnl, null);
       }

       else if  ( (control.equals(m_cmpMeasureEditor))  &&
           (m_queryBuilder.isQualifierVisible()) )
       {
          m_stepEditDlg.addControl((JComponent)control, null);
          m_stepEditDlg.addControls(null, m_syncChkBox, null);
          m_stepEditDlg.addControl( m_cmpQdrEditPnl, null);
       }

       else
       {
          m_stepEditDlg.addControl((JComponent)control, null);
       }
    }
  }

  /**
    Gets a short description string that represents the given field
    and its current value. If the current value is null, a string
    representing that there is no value should be supplied.

    @param fieldName The unique ID of the field for which to
           get a short description.
    @param step      The Step object that holds the current value
           (which may or may not correspond to the current state
           of the user interface at the time the method is
           called).
    @return String The description of the value of this field.
  */
  protected String getFieldDesc(String fieldName,
                                Step step)
  {
    String Desc = null;
    String measId = null;
    MDMeasure measure = null;
    TwoMeasConditionStep dimStep = 
               (TwoMeasConditionStep)step;

    if (fieldName.equals(CMP_MEASURE))   
    {
       measId = dimStep.getCmpMeasure();

       // An abstract comparison measure takes precedence over its ID. A null ID yields the prompt
       // text.
       if(dimStep.isComparisonMeasureAbstract())
       {
         return "Y";
       }
       else if (measId == null)
	   {
	      return m_strCmpMeasure;
	   }
       else
       {
         // The raw ID stays as the description if the measure is not found or the lookup fails.
         Desc = measId;
         try
         {
           measure = m_metadataManager.getMeasureByUniqueID(measId);
           if (measure != null)
           {
             Desc = measure.toString(m_queryBuilder.getDisplayMemberLabelType()); 
           }
         }
         catch (MetadataManagerException mme)
         {
           m_queryBuilder.getErrorHandler().error(mme, this.getClass().getName(), "getFieldDesc");
         }
       }
    }
    else
    {
       Desc = super.getFieldDesc(fieldName, step);
    }

    return Desc;
  }

  /**
   * Sync is offered only when both measures have a QDR and compareDimensionality returns 16 or 8.
   * Qualify stays enabled only while the comparison measure has a QDR and sync is off. If the
   * comparison fails, the dimensionality counts as different.
   */
  private void updateQualifyEnabled(MDMeasure measure, MDMeasure cmpMeasure)
  {
    boolean enableSyncCheckBox = false;
    boolean hasAbstractOutRights = false;
    boolean enableQualifyMenuItem = false;

    // Does the base measure have a qdr
    if(measure != null && hasQDR(measure))
    { 
      hasAbstractOutRights = true;
    }

    // Does the comparison measure have a qdr
    if(cmpMeasure != null && hasQDR(cmpMeasure))
    {
      enableSyncCheckBox = true;
    }

    boolean maintainsSameDimensionality = false;

    try
    {
     // Are the two measures in the same dimension
     int relatedness = SetUtils.compareDimensionality(m_metadataManager, measure, cmpMeasure, null);
     if(relatedness == 16 ||
        relatedness == 8)
     {
       maintainsSameDimensionality = true;
     }
    }
    catch (MetadataManagerException mme)
    {
      m_queryBuilder.getErrorHandler().error(mme, this.getClass().getName(), "updateQualifyEnabled");
    }
   
    m_syncChkBox.setEnabled( enableSyncCheckBox && 
                             hasAbstractOutRights &&
                             maintainsSameDimensionality );

    // The box is disabled before it is unchecked. The item event this fires then finds it disabled
    // and skips recomputing the enablement, so this method is not re-entered.
    if(!m_syncChkBox.isEnabled())
      m_syncChkBox.setSelected(false);

    enableQualifyMenuItem =  enableSyncCheckBox &&  !m_syncChkBox.isSelected();
    if(enableQualifyMenuItem)
    {
      m_cmpMeasureEditor.enableItem(m_strQualify1);
    }
    else
    {
      m_cmpMeasureEditor.disableItem(m_strQualify1);
    }

    m_cmpQdrDisplayList.setEnabled(enableQualifyMenuItem);
  
    m_cmpQualifyDlgBtn.setEnabled(enableQualifyMenuItem);

    m_cmpQdrEditPnl.setEnabled(enableQualifyMenuItem);
 
    m_cmpQdrDisplayList.setEnabled(enableQualifyMenuItem);

  }


  /**
  <pre>
  CmpMeasureListener
  ItemListener interface implementation listens for cmp measure
  item state changes.
  </pre>
  */
  private class CmpMeasureListener implements ItemListener {


    /**
    Construct the CmpMeasureListener object.
    */
    CmpMeasureListener() {
      super();
    }


    
    /**
    Method processes the item state change message.

    @param e received item event
    */
    public void itemStateChanged(ItemEvent e) {

      TwoMeasConditionStep dimStep  = (TwoMeasConditionStep)m_step;


      int stateChange = e.getStateChange();

      // Only selections are handled. Deselection events are ignored.
      if (stateChange == ItemEvent.SELECTED)
      {
        // checkAbstract is true because this selection comes from the user.
        processItemStateChanged((HyperLinkCombo)e.getSource(),e.getItem(), true);
      }  
    }
  }

}
