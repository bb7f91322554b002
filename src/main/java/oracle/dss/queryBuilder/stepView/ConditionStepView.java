package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.dateEditor.DateEditor;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HierLevelEvent;
import oracle.dss.datautil.gui.hierLevel.HierLevelListener;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.DimensionPanel;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.queryBuilder.StepsPanel;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.FocusUtility;
import oracle.dss.util.QDRMember;

/**
 * ConditionStepView "abstract" provides an implementation of the display of
 * the step. It shows the step as <code>MediumDesc</code>,<code>ShortDesc</code>,<code>LongDesc</code>
 * and also provides the editing controls in a dialog which are necessary to display a new step.
 */
public abstract class ConditionStepView extends StepView
{
  public static final String LEVEL                           = "LEVEL";
  public static final String HIERARCHY                       = "HIERARCHY";

  //Resources stored in the resource file
  protected static String    m_titleQDR;
  protected static String    m_strQualify;
  protected static String    m_strQualify1;
  protected static String    m_hierLevelCaption;
  protected static MessageFormat m_formatQualify;
  protected static String    m_mediumCondOrder1;
  protected static String    m_mediumCondOrder2;
  protected static String    m_mediumCondNoLevelOrder;
  protected static String    m_longCondOrder1;
  protected static String    m_longCondOrder2;
  protected static String    m_longCondNoLevelOrder;
  protected QualifyDialog    m_qualifyMeasureDlg;
  protected HierLevelComponent m_hierLevelComp;
  protected JButton          m_qualifyDlgBtn;
  protected JLabel           m_qdrLabel;
  protected Vector           m_vShortStepControls;
  
  // Constants
  protected static final String DIMENSION_ID                 = "DIMENSION_ID";

  protected Vector           m_qdrControls                   = new Vector();
  protected JList            m_qdrDisplayList;
  protected JPanel           m_qdrEditPnl;
  private static Locale m_locale;
  boolean m_blnFromMouseEvent;
  
  public ConditionStepView(QueryBuilder queryBuilder)
  {
    super(queryBuilder);
    
    // Resources are static and shared by all views; reload them only when the locale changed or
    // they are not yet loaded, using m_titleQDR as the marker.
    if (!StepView.areResourcesUpdated(m_locale, m_queryBuilder.getLocale(), m_titleQDR))
    {
      updateResources();
      // The locale is recorded only after the strings are loaded.
      m_locale = m_queryBuilder.getLocale();
    }  
    
    //register the fieldIds for conditions
    registerField(LEVEL);
    registerField(HIERARCHY);
  }

  /**
   * Overwrites the shared static strings, so every ConditionStepView instance sees the new
   * locale's text.
   */
  public static void updateResources()
  {
    m_titleQDR      = QueryBuilder.getIntlString("titleQDR");
    m_strQualify    = QueryBuilder.getIntlString("strQualify");
    m_strQualify1   = QueryBuilder.getIntlString("strQualify1");
    m_hierLevelCaption = QueryBuilder.getIntlString("hierLevelCaption");
    m_formatQualify = new MessageFormat(QueryBuilder.getIntlString("formatQualify"));
    m_mediumCondOrder1  = QueryBuilder.getIntlString("medCondOrder1");
    m_mediumCondOrder2  = QueryBuilder.getIntlString("medCondOrder2");
    m_mediumCondNoLevelOrder = QueryBuilder.getIntlString("medCondNoLevelOrder");
    m_longCondOrder1         = QueryBuilder.getIntlString("longCondOrder1");
    m_longCondOrder2         = QueryBuilder.getIntlString("longCondOrder2");
    m_longCondNoLevelOrder   = QueryBuilder.getIntlString("longCondNoLevelOrder");
  };      

  /**
   * Generates short description for condition step.
   * @param step The step to create description for.
   * @return The generated description
   */
  public String generateShortDesc(Step step)
  {
    String description = null;
    if (step != null)
    {
      // The short description follows the subclass's condition order and is stored in description
      // slot 0.
      description = generateStepDesc(step, getConditionOrder());
      step.setDescription(Step.SHORT, description);      

      // Also refreshes the "STEP" field so the displayed step text matches the stored description.
      updateFieldDesc("STEP", description);
    }
    return description;
  }

  /**
   * Generates medium description for condition step.
   * @param step The step to create description for.
   * @return The generated description
   */
  public String generateMediumDesc(Step step)
  {
    String strConditionOrder = getMediumStepOrder();
    String description = null;
    if (step != null)
    {
      description = generateStepDesc(step, strConditionOrder);
      // The medium description goes into slot 1.
      step.setDescription(Step.MEDIUM, description);      
    }
    return description;
  }

  /**
   * generateQDRDesc create and return string description from the given
   * OlapQDR as well as from the dimension to ignore.
   * @param dimToIgnore The dimension to ignore in building the
   *               description from the special qdr.
   * @param qdr The OlapQDR to build the description from.
   * @return a String description based on the given OlapQDR.
   */
  protected String generateQDRDesc(String dimToIgnore, OlapQDR qdr)
  {
    Vector labels = getQDRMemberNames(dimToIgnore, qdr);
    return DataUtils.getCommaDelimitedString(labels);
  }
  
  /**
   * getQDRMemberNames build and return a Vector of Strings from the given
   * OlapQDR as well as from the dimension to ignore.
   * @param dimToIgnore The dimension to ignore in building the
   *               descriptions from the special qdr.
   * @param qdr The OlapQDR to build the description from.
   * @return a Vector of Strings based on the given OlapQDR.
   */
  protected Vector getQDRMemberNames(String dimToIgnore, OlapQDR qdr)
  {
    Vector memberNames = new Vector();
    // if qdr does not exist, qualification does not apply
    if (qdr == null || !m_queryBuilder.isQualifierVisible())
    {
      return memberNames;
    }
    String qualifyDesc = null;
    String dimension = null;

    // Retrieve the dimension members
    Enumeration e = qdr.getDimensions();
    while (e.hasMoreElements())
    {
      dimension = (String) e.nextElement();
      // If this dimension equals to the measure dim or a dimension we ignore
      // Then continue. Otherwise process the dimension
      if (dimension.equals(qdr.getMeasureDim()) || dimension.equals(dimToIgnore))
        continue;
      
      OlapQDRMember olapQDRMember = (OlapQDRMember) qdr.getDimMember(dimension);
      // Only FIXED members are shown in the description
      if (olapQDRMember == null || olapQDRMember.getType() != QDRMember.FIXED)
        continue;
      else
      {
        DimensionMember dimMember = QueryBuilderUtils.getDimMember(m_queryBuilder.getAvailableQueryAccess(), dimension,
            (String) olapQDRMember.getHierarchy(), olapQDRMember.getData().toString(),
            m_queryBuilder.getDisplayMemberLabelType(), 
                m_queryBuilder.getQuery(), m_queryBuilder.getMetadataManager(), m_queryBuilder.getErrorHandler());
        
        // A member that cannot be resolved still adds an entry, as null, so the count matches the
        // qualifying dimensions.
        qualifyDesc = (dimMember == null ? null : dimMember.toString());
        memberNames.addElement(qualifyDesc);
      }
    }
    return memberNames;
  }
  
  /**
   * Updates the step with the latest HierLevelEvent. If the step is the current
   * step, the HierLevelComponent and the descriptions are updated; otherwise
   * the medium description of the step is regenerated.
   *
   * @param hle The new event
   * @param step the ConditionStep to be updated.
   */
  public void updateStepHierLevel(HierLevelEvent hle, ConditionStep step)
  {
    step.setHierarchy(hle.getHierarchy());
    step.setLevels(hle.getLevels());
  
    if (step.equals(m_step))
    {
      // The component is touched only while the hierarchy control is shown; the field descriptions
      // are updated either way.
      if (StepView.isHierarchyControlVisible(m_intMode))
        m_hierLevelComp.setConditionStep(step);
      updateHierLevelDescriptions(hle);
    }
    else
    {
      // A step that is not being edited only needs its stored medium description refreshed.
      generateMediumDesc(step);

    }
  }

  /**
   * Generates Level and hierarchy descriptions
   *
   * @param hle The new event
   */
  protected void updateHierLevelDescriptions(HierLevelEvent hle)
  {
    // update some descriptions 
    String strLevels = DataUtils.getCommaDelimitedString(hle.getLevelDisplayNames());
    String strHierarchy = hle.getHierarchyDisplayName(); 
    updateFieldDesc(LEVEL, strLevels);
    updateFieldDesc(HIERARCHY, strHierarchy);

    // update the descriptions
    generateMediumDesc(m_step);

  }  

  /**
   * The step must be a ConditionStep; any other step fails the cast.
   */
  protected String getFieldDesc(String fieldName, Step step)
  {    
    Object fieldDesc = null;
    ConditionStep condStep = (ConditionStep)step;
    if (fieldName.equals(LEVEL))
    {
      fieldDesc = HierLevelComponent.getLevelsDescription(condStep,m_queryBuilder.getDisplayLabelType(),m_queryBuilder.getMetadataManager());
    }
    else if (fieldName.equals(HIERARCHY))
    {
      fieldDesc = HierLevelComponent.getHierarchyDisplayName(condStep,m_queryBuilder.getDisplayLabelType(),m_queryBuilder.getMetadataManager()); 
    }
    else 
      fieldDesc = super.getFieldDesc(fieldName, step);

    return (String)fieldDesc;
  }
  
  /**
   * Places all the controls for displaying the step and its descriptions.
   */
  protected void placeControls()
  {
    // Both panels are emptied first so repeated calls rebuild the row without duplicating
    // controls.
    m_mediumStepPnl.removeAll();

    addRowAndAction();
    
    m_mediumStepPnl.add(m_lblIcon);
    m_mediumStepPnl.add(Box.createHorizontalStrut(3));

    // The hierarchy/level component sits before the condition text only when it is visible and the
    // level lives outside the step.
    if (StepView.isHierarchyControlVisible(m_intMode) && isLevelOutsideStep())
    {
      m_mediumStepPnl.add(m_hierLevelComp);
      m_mediumStepPnl.add(m_lblSeparator);
      m_mediumStepPnl.add(Box.createHorizontalStrut(3));
    }

    m_mediumStepPnl.add(m_shortStepPnl);

    // now add the fields in the shortStep order
    m_shortStepPnl.removeAll();

    JComponent comp = null;
    // m_vShortStepControls is filled by initShortStepPanel, which must run before this.
    Enumeration e = m_vShortStepControls.elements();
    while (e.hasMoreElements()) 
    {
      comp = (JComponent)e.nextElement();
      m_shortStepPnl.add(comp);
      m_shortStepPnl.add(Box.createHorizontalStrut(3));
    }

    m_shortStepPnl.revalidate();
    m_mediumStepPnl.revalidate();
  }

  /**
   * init Dialog controls
   *
   */
  protected void initShortStepPanel() {
    // Create controls
    m_qdrDisplayList = new JList() 
    {
      protected void processFocusEvent(FocusEvent e) 
      {
        super.processFocusEvent(e);
        // Focus gained by keyboard moves to the first selected row and scrolls it into view; focus
        // from a click is left alone so the clicked row stays selected.
        if (!m_blnFromMouseEvent && (e.getID() == FocusEvent.FOCUS_GAINED))
        {
          FocusUtility.setFocusToFirstSelectedRow(this, e);
          ensureIndexIsVisible(getLeadSelectionIndex());
        }
  
      }
      protected void processMouseEvent(MouseEvent e)
      {
        // The flag is raised only while the mouse event is dispatched, so any focus event it
        // triggers is recognised as mouse-driven.
        m_blnFromMouseEvent = true;
        super.processMouseEvent(e);
        m_blnFromMouseEvent = false;
      }
    };

    // The resource string carries a mnemonic marker; it is stripped for the text and turned into
    // the key code.
    m_qualifyDlgBtn = new JButton(StringUtils.stripMnemonic(m_strQualify));
    m_qualifyDlgBtn.setMnemonic(StringUtils.getMnemonicKeyCode(m_strQualify));
    // listen to the "Qualify" button.
    m_qualifyDlgBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        editQDR();
      }
    });
    
    m_qdrEditPnl = initQDRPanel(m_titleQDR, m_qdrDisplayList, m_qualifyDlgBtn);    
    
    // Condition controls must exist before orderControls arranges them by the condition order.
    initConditionControls();
    m_vShortStepControls = orderControls(getConditionOrder());
  }
  
  protected void editQDR()
  {
    String measure = m_step.getDimension();
    // The step's dimension is passed as the dimension the dialog should leave out of the
    // qualification.
    boolean confirmed = showQualifyMeasureDlg(measure, m_step.getQDR(), m_step.getDispQDR());
    if (confirmed) 
    {
      // take the qdr and the display qdr from the dialog
      OlapQDR [] qdrs = m_qualifyMeasureDlg.getQDR();
      m_step.setQDR(qdrs[0]);
      m_step.setDispQDR(qdrs[1]);
      updateQDRControls();
    }
  
  }
  
  // initialize all condition controls
  protected void initConditionControls()
  {
    // hierarchy and level component
    m_hierLevelComp = new HierLevelComponent(m_queryBuilder.getMetadataManager(), HierLevelComponent.MULTIPLE_SELECTION);
    // Only a Frame or Dialog container can serve as the parent window of the component's popups.
    if ((m_queryBuilder.getContainer() instanceof Frame) || (m_queryBuilder.getContainer() instanceof Dialog))
      m_hierLevelComp.setParent((Window)m_queryBuilder.getContainer());
    m_hierLevelComp.setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
    m_hierLevelComp.setHyperLink(true);
    m_hierLevelComp.addHierLevelListener(new LocalHierLevelListener());
    m_hierLevelComp.setHelpProvider(m_queryBuilder.getHelpProvider());
    registerControl(LEVEL, m_hierLevelComp);
  }

  protected JPanel initQDRPanel(String strTitle, JList listDisplay, JButton btnEdit)
  {
    JPanel qdrPnl = new JPanel();
    qdrPnl.setBorder(new EmptyBorder(5, 0, 5, 0)); // To make the border
    qdrPnl.setLayout(new BoxLayout(qdrPnl, BoxLayout.X_AXIS));
    m_qdrLabel = new JLabel(StringUtils.stripMnemonic(strTitle));
    m_qdrLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(strTitle));
    m_qdrLabel.setAlignmentY(Component.TOP_ALIGNMENT);
    m_qdrLabel.setLabelFor(listDisplay);
    qdrPnl.add(m_qdrLabel);
    qdrPnl.add(Box.createHorizontalStrut(3));
    // Three visible rows; updateQDRControls pads to this same count.
    listDisplay.setVisibleRowCount(3);
    JScrollPane scroller = new JScrollPane(listDisplay);
    scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // Add 8 extra pixels to the height
    scroller.setPreferredSize(new Dimension(250, scroller.getPreferredSize().height + 8));
    scroller.setAlignmentY(Component.TOP_ALIGNMENT);
    qdrPnl.add(scroller);
    qdrPnl.add(Box.createHorizontalStrut(3));
    btnEdit.setAlignmentY(Component.TOP_ALIGNMENT);
    qdrPnl.add(btnEdit);
    return qdrPnl;
  }
  
  /**
   * Shows or creates and shows the qualify measure dialog
   * @param qdrToIgnore is the dimension to ignore in qdr
   *
   * @return if user clicked OK or Cancel button
   *
   */
  protected boolean showQualifyMeasureDlg(String qdrToIgnore,
                                          OlapQDR qdr, OlapQDR disp)
  {
    // The dialog is reused unless it does not exist yet or its parent no longer matches the
    // builder's container; both being null also counts as a match.
    if (m_qualifyMeasureDlg == null || ((m_qualifyMeasureDlg.getParent() != null || m_queryBuilder.getContainer() != null)  &&
        (m_qualifyMeasureDlg.getParent() == null || !m_qualifyMeasureDlg.getParent().equals(m_queryBuilder.getContainer())))) 
    {
      if (m_queryBuilder.getContainer() instanceof Dialog)
        m_qualifyMeasureDlg = new QualifyDialog((Dialog)m_queryBuilder.getContainer(), m_queryBuilder);
      else if (m_queryBuilder.getContainer() instanceof Frame)
        m_qualifyMeasureDlg= new QualifyDialog((Frame)m_queryBuilder.getContainer(), m_queryBuilder);
      else
        m_qualifyMeasureDlg= new QualifyDialog((Frame)null, m_queryBuilder);
      m_qualifyMeasureDlg.setHelpProvider(m_queryBuilder.getHelpProvider());
    }  
    m_qualifyMeasureDlg.setLocale(m_queryBuilder.getLocale());
    // Only sort condition steps restrict varying qualification.
    m_qualifyMeasureDlg.setRestrictVarying(this instanceof ConditionSortStepView);
    m_qualifyMeasureDlg.setQDRInfo(qdrToIgnore,
                                   qdr, disp);
    // Packing after setQDRInfo sizes the dialog to the content just loaded.
    m_qualifyMeasureDlg.pack(); // lay out components
    if (m_queryBuilder.getContainer() instanceof Component )
       m_qualifyMeasureDlg.display((Component)m_queryBuilder.getContainer()); // show modally
    else
      m_qualifyMeasureDlg.display(null); // show modal

    // Anything but Cancel counts as confirmed.
    return !m_qualifyMeasureDlg.isCanceled();
  }

  /**
   * medium step generation is similar to short step, except that instead of
   * selection, operator, value it is operator, level, selection, value.
   */
  protected String getMediumStepOrder()
  {
    return m_mediumCondOrder1;
  }

  /**
   * long step generation is similar to short step, except that
   * it contains also the qdr description
   */
  protected String getLongStepOrder()
  {
    return m_longCondOrder1;
  }

  // retrieve the order of the short step
  abstract String getConditionOrder();

  /**
   * @return true if the level direction is outside the condition step display
   * instead of inside the hierarchy
   */
  protected boolean isLevelOutsideStep()
  {
    // Subclasses override this to draw the level inside the step text instead.
    return true;
  }

  /**
   * @return the option pane for the condition step
   */
  abstract JPanel getOptionsPnl(); 

  /**
   * @see StepView#updateControls
   */
  protected void updateControls()
  {
    super.updateControls();

    // m_step is assumed to be a ConditionStep here.
    m_hierLevelComp.setConditionStep((ConditionStep)m_step);
    m_hierLevelComp.setEnabled(m_blnEnabled);
    m_hierLevelComp.setLocale(m_queryBuilder.getLocale());
    
    // Look up the dimension of the step
    String dimension = m_step.getDimension();
    Object dim = null;
    try
    {
      // A lookup failure is reported to the error handler and does not stop the update.
      dim = m_metadataManager.getDimensionByUniqueID(dimension);
    }
    catch(MetadataManagerException e)
    {
      m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "updateControls");
    }

    // The label text is the caption followed by the shared separator.
    associateLabel(m_hierLevelComp, m_hierLevelCaption + StepView.m_strSeparator);

    // update some descriptions 
    updateFieldDesc(LEVEL, this.getFieldDesc(LEVEL, m_step));
    updateFieldDesc(HIERARCHY, this.getFieldDesc(HIERARCHY, m_step));
    if (m_queryBuilder.isQualifierVisible())
    {
    }
  }

  /**
   * update the qdr display with the current member setting
   */
  protected void updateQDRControls()
  {
    Vector qdrLabels = getQDRMemberNames(m_step.getDimension(), m_step.getQDR());

    // With no qualifying dimension the list is padded with " " rows up to the visible row count,
    // e.g. 3 blank rows, so it still shows blank rows instead of nothing.
    if (qdrLabels.size() == 0) {
      // Trick: so that even if there is no dimension to set,
      //  make sure there is an empty dimension label
      for (int i = 0 ; i < m_qdrDisplayList.getVisibleRowCount() ; i++)
        qdrLabels.addElement(" ");
    }   
      
    m_qdrDisplayList.setListData(qdrLabels);
  }
  
  protected void addControlsToDlg()
  {
    super.addControlsToDlg();

    if (isLevelOutsideStep())
      m_stepEditDlg.addControl(m_hierLevelComp, null);

    // If the level of the step was not modified, take the levels from the
    // last step of the query when that step is an enabled condition step
    // with modified levels.
    if (!((ConditionStep)m_step).isLevelModified())
    {
      // Set once levels have been inherited from the previous step, which skips the hierarchy
      // default below.
      boolean bevaluated = false;
      BaseWizard wizard = null;
    
      // Inheriting from the previous step only works when the builder sits in a WizardDialog whose
      // current page shows a DimensionPanel.
      if (m_queryBuilder.getContainer() instanceof Component )
      {
        Component container = (Component)m_queryBuilder.getContainer();
        if (container instanceof WizardDialog)
        {
          WizardDialog wizardDialog = (WizardDialog)container;
          wizard = wizardDialog.getWizard();
          
        }
      }
      if (wizard != null)
      {
        WizardPage wizardPage = wizard.getPageAt(wizard.getCurrentPageIndex());
        Component container = null;
        if (wizardPage != null)
          container = wizardPage.getContent();

        DimensionPanel dimPanel = null;
        if (container != null && (container instanceof DimensionPanel))
          dimPanel = (DimensionPanel)container;

        if (dimPanel != null)
        {
          StepsPanel stepsPnl = dimPanel.getStepsPanel();
          if (stepsPnl != null)
          {
            Step step = stepsPnl.getLastStep();
            if (step != null && step.isEnabled() && step instanceof ConditionStep)
            {
              if (((ConditionStep)step).isLevelModified())
              {
                Vector levels = ((ConditionStep)step).getLevels(); 
                // Null levels are copied as null; otherwise the vector is cloned so the two steps
                // do not share one list.
                if (levels == null)
                  ((ConditionStep)m_step).setLevels(levels);
                else
                  ((ConditionStep)m_step).setLevels((Vector)levels.clone());
                bevaluated = true;
              }
            }
          }
        }
      }

      if (!bevaluated)
      {
        // if the step's level was not set, set it to the last level of the hierarchy
        try
        {
          // the level should be set to the last level
          MDHierarchy hierarchy= m_queryBuilder.getMetadataManager().getHierarchyByUniqueID(m_step.getHierarchy());
          // An unknown hierarchy leaves the levels unchanged; a hierarchy with no levels clears
          // them; otherwise the last level is used, e.g. 3 levels selects levels[2].
          if (hierarchy != null)
          {
            MDLevel levels[] = hierarchy.getLevels();
            // Defaulting the level selection here
            if (levels != null && levels.length > 0)
            {
               String level = levels[levels.length - 1].getUniqueID();
               Vector levelVec = new Vector();
               levelVec.addElement(level);
               ((ConditionStep)m_step).setLevels(levelVec);
            }
            else
              ((ConditionStep)m_step).setLevels(null);
          }
        }
        catch (MetadataManagerException ex)
        {
          m_queryBuilder.getErrorHandler().error(ex, getClass().getName(), "addControlsToDlg");
        }
      }
    }
    ((ConditionStep)m_step).setLevelModified(true);
    
    // add the short description controls
    m_stepEditDlg.addStepSeparator();

    // Condition controls follow the separator in the same order as the short step.
    addConditionControlsToDlg();
    
    // The qualification list is filled only when qualifiers are shown.
    if (m_queryBuilder.isQualifierVisible()) 
    {
       updateQDRControls();
    }
  }
 
  // assign the list of conditionControls when the display need to be set.
  protected void addConditionControlsToDlg()
  {
    JComponent shortStepControl = null;
    Enumeration ce = m_vShortStepControls.elements();
    while (ce.hasMoreElements())
    {
      shortStepControl = (JComponent)ce.nextElement();
      m_stepEditDlg.addControl(shortStepControl, null);
    }  
  }

  /**
   * Gets value the editor currently maintains
   *
   * @param editor the editor which should currently be in the dialog
   */
  protected Object getEditorValue(Object editor)
  {
    Object value = null;
    if (editor != null)
    {
      // Checked before JTextField so that, if a NumberTextField is also a JTextField, a number is
      // returned rather than text.
      if (editor instanceof NumberTextField)
        value = ((NumberTextField) editor).getNumber();
      else if (editor instanceof JTextField)
        value = ((JTextField) editor).getText();
      else if (editor instanceof DateEditor)
        value = ((DateEditor) editor).getDate();
      else if (editor instanceof HyperLinkCombo)
        value = new Boolean(((HyperLinkCombo) editor).getSelectedIndex() == 0);
    }
    
    return value;
  }

  /**
   * LocalHierLevelListener is a listener for the component that selects the
   * hierarchy and level for the step
   */
  private class LocalHierLevelListener implements HierLevelListener
  {

    LocalHierLevelListener()
    {
    }

    public void hierLevelChanged(HierLevelEvent hle)
    {

      HierLevelComponent heirLevelComponent = (HierLevelComponent)hle.getSource();
      // A change counts as user-made only while the component is on screen; changes while it is
      // hidden leave the flag alone.
      if (heirLevelComponent.isShowing())
        ((ConditionStep)m_step).setLevelModified(true);

      updateHierLevelDescriptions(hle);
    
      // After a hierarchy or level change the checkbox is refreshed: checked mirrors isEnabled,
      // and it can be toggled only if the step is valid.
      m_chkEnabled.setSelected(m_step.isEnabled());
      m_chkEnabled.setEnabled(m_step.isValid());

    }
  }

}
