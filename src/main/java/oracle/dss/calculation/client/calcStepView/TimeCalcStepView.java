package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.dss.bicontext.BICompositeFilter;
import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderException;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.filter.MeasureFilter;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.StandardButton;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.accessible.AccessibleUtils;
import oracle.dss.datautil.gui.panel.TimePanel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeCalcStep;

/**
 *<pre>
 *
 *  NAME: TimeCalcStepView.java
 *
 *  DESCRIPTION:
 *    Step view for the time calc steps: MovingAverage, MovingMax, MovingMin,
 *          MovingTotal, CumulativeTotal, YearToDate, Lag, LagPercent,
 *          LagDifference, Lead
 *
 *</pre>
 */
public class TimeCalcStepView extends DefaultCalcStepView implements StepView {
  /**
   * This is the left indent shared by the measure row and the time row, so that both rows line up
   * under their titles.
   */
  protected static final Dimension PANEL_INDENT = new Dimension(30, 0);


  /* members */
  protected BuilderCombo m_cboMeasure;
  protected ComboListener     m_cboListener = new ComboListener();

  protected JLabel          m_lblMeasure;

  protected StandardButton  m_btnMultiMeasure;

  private JLabel            m_lblMeasureTitle;

  /**
   * Updates the measure operand.
   *
   * @param populateOperands  <code>true</code> to populate the operand data,
   *                          <code>false</code> otherwise
   * @throws DataUtilException
   */
  public boolean updateData(boolean populateOperands) throws DataUtilException {
    // The measure operand is the only one this view handles. populateOperands is
    // passed on as isInit.
    return updateOperand(CalcStep.OPERAND_MEASURE, populateOperands);
  }

  /**
   * Builds a value container given a string value.
   *
   * @param value operand value
   * @return the value container
   */
  protected CalcValue buildStringValue(String value) {
    if (value == null) return null;
    return new CalcValue(value, String.class);
  }

  /**
   * Builds a value container based on the given operand type.<BR>
   * The value container is extracted from the view's selected member.  <BR>
   * If the member is null, a null value container is returned.
   *<BR>
   * @param operandType the operand type
   * @param value the operand member unique ID
   * @return the value container
   */
  protected CalcValue buildOperandValue(int operandType, String value) {
    CalcValue outValue = null;
    DimensionMember dm = null;
    OlapQDR qdr = null;
    CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (context == null) return null;

    // No value, or no metadata manager, yields a null container rather than an empty one.
    if (value == null || context.getMetadataManager() == null) return null;

    switch (operandType) {
      case CalcStep.OPERAND_MEASURE:
        dm = DataUtils.getMeasureDimension("", context.getMetadataManager(), DataUtils.LABEL_TYPE_ID);
        if (dm == null) return null;

        // The member ID is wrapped in a QDR keyed by the measure dimension. For example, the value
        // "X" becomes one pair: the measure dimension ID paired with "X".
        qdr = new OlapQDR(dm.getDimMemberID());
        qdr.addDimMemberPair(dm.getDimMemberID(), value);
        outValue = new CalcValue(qdr, OlapQDR.class);
        break;

      default:
        outValue = null;
        break;
    }

    return outValue;
  }

  /**
   * Returns whether the specified action can be performed.
   *
   * @param operandType the operand type
   * @param action one of the Actions
   * @return <code>true</code> if the action can be performed, <code>false</code> otherwise
   */
  protected boolean canPerformAction(int operandType, String action) {
    boolean outEnable = false;

    if (action == null) return false;

    // Only the "more" entry on the measure operand triggers an action. The match ignores case.
    if (action.equalsIgnoreCase(BuilderCombo.STICKYITEM_MORE) &&
          (CalcStep.OPERAND_MEASURE == operandType)) {
       outEnable = true;
    }

    return outEnable;
  }

  /**
   * Returns the default selected index based on the given operand type.<BR>
   * The default selected index is used to initialize the corresponding
   * combo box.
   *
   * @param operandType the operand type
   * @return the default selected index
   */
  protected int getDefaultSelectedIndex(int operandType) {
    int outIndex = -1;

    switch (operandType) {
      case CalcStep.OPERAND_MEASURE:
        outIndex = 0;
        break;

      default:
        outIndex = 0;
        break;
    }

    return outIndex;
  }

  /**
   * Gets the UI panel for the measure.
   *<BR>
   * @return the panel; null if an error occurs
   */
  protected JPanel getMeasurePanel() {
    JPanel mainPanel = null;
    CalcBuilderContext context = null;
    context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (context == null) return null;
    Dimension dlgSize = context.getSize();

    if (dlgSize == null) dlgSize = getPreferredSize();

    mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

    m_lblMeasure = DataUtils.getLabel(CalcBuilder.getIntlString("MeasureLbl"),SwingConstants.LEFT);
    m_lblMeasure.setAlignmentX(Component.CENTER_ALIGNMENT);
    // m_cboMeasure must already exist, so initStepViewMembers has to run before this method.
    m_cboMeasure.setAlignmentX(Component.CENTER_ALIGNMENT);

    if (dlgSize != null) {
      // The combo width is a quarter of the dialog width. For example, an 800-pixel dialog gives a
      // 200-pixel combo. Setting the minimum and maximum to the preferred size keeps BoxLayout
      // from stretching the combo.
      m_cboMeasure.setPreferredSize(new Dimension(dlgSize.width/4,
        m_cboMeasure.getPreferredSize().height));
      m_cboMeasure.setMinimumSize(m_cboMeasure.getPreferredSize());
      m_cboMeasure.setMaximumSize(m_cboMeasure.getPreferredSize());
    }

    mainPanel.add(m_lblMeasure);
    mainPanel.add(Box.createRigidArea(new Dimension(20, 0)));
    mainPanel.add(m_cboMeasure);
    AccessibleUtils.setLabelFor(m_lblMeasureTitle, m_lblMeasure, false);
    DataUtils.setLabelFor(m_lblMeasure,  m_cboMeasure);

    return mainPanel;
  }

  /**
   * Returns the combo box based on the given operand type.<BR>
   *
   * @param operandType the operand type
   * @return the <code>JComboBox</code> object associated with that operand
   *         type, <code>null</code> otherwise
   */
  protected BuilderCombo getOperandCombo(int operandType) {
    BuilderCombo cbo = null;

    switch (operandType) {
      case CalcStep.OPERAND_MEASURE:
        cbo = m_cboMeasure;
        break;

      default:
        cbo = null;
        break;
    }

    return cbo;
  }


  /**
   * Gets the operand item based on the given id.
   *
   * @param operandType the operand type
   * @param id the member id
   * @param dimName the dimension name
   *
   * @return the <code>DimensionMember</code> object
   */
  private DimensionMember getOperandItem(int operandType, String id, String dimName) {
    DimensionMember outMember = null;
    CalcBuilderContext context = null;
    context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (context == null) return null;

    switch (operandType) {
      default:
        outMember = null;
        break;

      case CalcStep.OPERAND_MEASURE:
        outMember = DataUtils.getMeasureLabel(context.getMetadataManager(), dimName, context.getDisplayLabelType(), id);
        break;
    }

    return outMember;
  }

  /**
   * Returns the operand type corresponding to the given <code>Object</code>.
   *
   * @param object an object (Combo Box)
   * @return the operand type; -1 if no operand type is associated with the
   *         specified <code>Object</code>
   */
  protected int getOperandType(Object object) {
    if (object == m_cboMeasure) return 2;

    return -1;
  }

  /**
   *<BR>
   *<PRE>
   *  MEMBER:
   *    Gets the corresponding operand based on operand type
   *
   *
   *  PARAMETERS:
   *    calcStep     - the calc step
   *    operandType  - the operand type
   *
   *  RETURN:
   *    the operand value container
   *</PRE>
   */
  protected CalcValue getOperandValue(CalcStep calcStep, int operandType)  {
    CalcValue outValue = null;

    if (calcStep == null || !(calcStep instanceof TimeCalcStep)) {
      return null;
    }

    switch (operandType) {
      case CalcStep.OPERAND_MEASURE:
        outValue = ((TimeCalcStep)calcStep).getMeasure();
        break;

      default:
        outValue = null;
        break;
    }

    return outValue;
  }

  /**
   *<BR>
   *<PRE>
   *  MEMBER:
   *    extracts the operand value from the specified container
   *
   *
   *  PARAMETERS:
   *    value - the value container
   *</PRE>
   */
  protected String getOperandValue(CalcValue value)   {
    String outValue = null;

    if ( value == null) return null;

    if (OlapQDR.class == value.getType()) {
      OlapQDR qdr = (OlapQDR)value.getValue();
      String mDim = qdr.getMeasureDim();
      if ( mDim == null) return null;

      Object obj =qdr.getDimMember(mDim);
      String str = obj.toString();
      if (str == null) return null;

      // An empty member string yields null, the same as a missing member.
      if(str.length() != 0){
        outValue = new String(str);
      }
    }
    else if ( String.class == value.getType()) {
      // Any type other than OlapQDR or String yields null.
      outValue = new String((String)value.getValue());
    }

    return outValue;
  }


  /**
   * Gets the member ID of the item selected in the combo box of the
   * given operand type.
   *
   * @param operandType the operand type
   * @return the selected value
   */
  protected String getSelectedItem(int operandType) {
    DimensionMember selected = null;
    String outValue = null;
    BuilderCombo cbo = null;
    cbo = getOperandCombo(operandType);
    if ( cbo == null) return null;

    // The combo can hold items that are not DimensionMember, such as the "more" string. The cast
    // then throws, and that is treated as no selection.
    try {
      selected = (DimensionMember)cbo.getSelectedItem();
    }
    catch (Exception ex) {
      return null;
    }

    if (selected == null) return null;

    outValue = selected.getDimMemberID();

    return outValue;
  }

  /**
   * Updates the time panel
   */
  protected void updateTimePanel() {
    updateTimePanel(getSelectedItem(CalcStep.OPERAND_MEASURE));
  }


  /**
   * Initializes the measure data
   *
   * @return <code>true</code> if the measure data was initialized,
   *         <code>false</code> otherwise
   */
  protected boolean initMeasureData() {
    boolean res = false;
    Vector vec = null;
    Vector vdvec = null;

    CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (context == null) return false;

    vec = new Vector();
    vdvec = DataUtils.getMeasures(context);
    // Only measures that pass the time filter are offered in the combo.
    vdvec = DataUtils.filterByTime(context.getMetadataManager(), vdvec, false);

    if ((vdvec != null) && (vdvec.size()>0)) {
      res = DataUtils.getMeasuresLabel(context.getMetadataManager(), DataUtils.LABEL_TYPE_ID, context.getDisplayLabelType(), vdvec, vec);
    }

    // When no time-aware measure has a label, a BIB-15023 exception is reported and the combo is
    // left unfilled.
    if (!res || (vec.size() == 0)) {
      processException(new CalcBuilderException("BIB-15023", null));
      return false;
    }

    // The flag is raised while the combo is refilled, so the action events fired by adding items
    // are ignored by processComboEvent.
    setInitializing(true);
    res = initOperandData(vec, 2, true);
    setInitializing(false);

    return res;
  }

  /**
   * Initializes the specified operand in the view based on the given operand type.<BR>
   *<br>
   * @param operandType operand type
   * @return <code>true</code> if successful, <code>false</code> otherwise
   * @exception DataUtilException thrown if an error occurs while populating the vector.
   */
  protected boolean initOperand(int operandType) throws DataUtilException {
    boolean res = false;
    switch (operandType) {

      case CalcStep.OPERAND_MEASURE:
        res = initMeasureData();
        break;

      default:
        res = true;
        break;
    }
    return res;
  }

  /**
   * Initialize the specified operand based on the given operand type.<br>
   * @param itemsVec  a vector containing the data
   * @param operandType  the operand type
   * @param calcStepMeasure <code>true</code> to always add the "more" item
   * @return <code>true</code> if the method was successful, <code>false</code> otherwise
   */
  protected boolean initOperandData(Vector itemsVec, int operandType,
                                    boolean calcStepMeasure) {
    int i = 0, nStickyItems = 0;
    boolean outValue = true;
    String strMoreItem = null;
    boolean bAddMoreItem = false;
    // A null or empty vector returns false and leaves the combo's current contents untouched.
    if ((itemsVec==null) || (itemsVec.size()==0))   {
      outValue = false;
    } else {
      BuilderCombo cbo = null;
      cbo = getOperandCombo(operandType);
      if ( cbo == null) return false;
      // flush the combo contents
      cbo.flushContents();

      nStickyItems = cbo.getNonStickyItemCount();

      // The count is clamped to the number of items. A value of -1 or any larger value adds every
      // item. For example, a count of 5 with 3 items adds 3 items, and a count of 2 with 3 items
      // adds 2.
      if ((nStickyItems == -1) || (nStickyItems > itemsVec.size()))
        nStickyItems = itemsVec.size();
      // add sticky items
      for (i=0; i<nStickyItems; i++) {
         cbo.addItem(itemsVec.elementAt(i), 2, null);
      }
      strMoreItem = BuilderCombo.STICKYITEM_MORE;
      // Passing true always adds the "more" entry. Otherwise the combo decides whether it fits.
      // initMeasureData passes true, so the measure combo always offers "more".
      bAddMoreItem  = (calcStepMeasure) ? calcStepMeasure : cbo.canAddItemToCombo(itemsVec, strMoreItem);
      if (bAddMoreItem )
        cbo.addItem(strMoreItem, 1, null);
      // initialize non sticky items
      cbo.initializeContents();
    }

    return outValue;
  }

  /**
   * Initialize the member variables of this step view.
   *
   * @return <code>true</code> if the step view was initialized, <code>false</code> otherwise
   * @throws DataUtilException
   */
  protected boolean initStepViewData() throws DataUtilException   {
    boolean res = true;
    CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (calcStep == null) return false;

    if (!(calcStep instanceof TimeCalcStep)) return false;

    // The result of filling the combo is returned even when selecting the step's stored measure
    // does not succeed.
    res = initOperand(CalcStep.OPERAND_MEASURE);
    String val = getOperandValue(((TimeCalcStep)calcStep).getMeasure());
    if (val != null) {
      setSelectedItem(CalcStep.OPERAND_MEASURE, val);
    }
    // The time panel is refreshed after the stored measure has been selected, so it reflects that
    // measure.
    updateTimePanel();
    return res;
  }

  /**
   * Initializes the members variables of this step view.
   *
   * @return <code>true</code> if all members were initialized properly, <code>false</code> otherwise
   */
  protected boolean initStepViewMembers() {
    CalcBuilderContext context = null;
    context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (context == null) return false;

    if (!super.initStepViewMembers()) return false;

    // The combo and its listener are created only once, so calling this method again does not
    // register a second listener.
    if (m_cboMeasure == null) {
      m_cboMeasure = new BuilderCombo();
      m_cboMeasure.setLocale(context.getLocale());
      m_cboMeasure.setEnabled(true);
      m_cboMeasure.setEditable(false);
      m_cboMeasure.setNonStickyItemCount(context.getPopupItemCount());
      m_cboMeasure.addUserListener(m_cboListener);
    }

    // The button exists only when the context asks for it. While it stays null, initStepViewUI
    // leaves it out of the layout.
    if (m_btnMultiMeasure == null && context.getMultiMeasureVisible()) {
      m_btnMultiMeasure = new StandardButton(CalcBuilder.getIntlString("btnMultiMeas"));
      m_btnMultiMeasure.addActionListener(new MultiMeasureListener());
    }

    return true;
  }

  /**
  *  Gets the UI panel for the time selection.
  *
  *  @param titleKey The key to the title property
  *  @param memberID - unique ID of the calc step measure
  *
  *  @return the panel- null on error
  */
  protected JPanel getTimePanel(String titleKey, String memberID)
      throws MetadataManagerException {
    JLabel lblTitle = null;
    String in = null;
    JPanel dimPanel = null;
    JPanel hierPanel = null;

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    TimePanel tPanel = getTimePanel(TimePanel.COMBO_DIMENSION | TimePanel.COMBO_HIERARCHY, 0, memberID);
    setTimePanel(tPanel);

    // With several time dimensions, a dimension chooser is shown and the hierarchy label uses
    // "TimeIn". With a single time dimension, only the hierarchy panel is shown, labelled
    // "OverTimeIn".
    if (hasMultipleTimeDimensions(null)) {
      // Set txt for labels
      dimPanel = tPanel.getDimensionPanel(getBuilderContext(), CalcBuilder.getIntlString("TimeOver"));
      in = CalcBuilder.getIntlString("TimeIn");
    } else {
      in = CalcBuilder.getIntlString("OverTimeIn");
    }

    // The title and its spacing are added to this view itself, not to the returned panel. The
    // caller adds the returned panel afterwards, so the title appears above it.
    if (titleKey != null) {
      lblTitle = DataUtils.getLabel(CalcBuilder.getIntlString(titleKey));
      if (lblTitle != null) {
        add(lblTitle);
        add(Box.createRigidArea(new Dimension(0, 4)));
      }
    }

    // add indentation
    panel.add(Box.createRigidArea(PANEL_INDENT));
    if (dimPanel != null) {
      panel.add(dimPanel);
      panel.add(Box.createRigidArea(new Dimension(10, 0)));
    }
    hierPanel = tPanel.getHierarchyPanel(getBuilderContext(), in);

    if (dimPanel != null)
      AccessibleUtils.setLabelFor(lblTitle,dimPanel.getComponent(0), false);
    else
      AccessibleUtils.setLabelFor(lblTitle, hierPanel.getComponent(0), false);

    if (hierPanel != null) {
      panel.add(hierPanel);
    }
    // space between time and measure panel
    add(Box.createRigidArea(new Dimension(0, 6)));
    return panel;
  }

  /**
   * Initializes this step view's UI.
   *
   * @param timeTitleKey the key to the time panel title property
   * @return <code>true</code> if the UI was initialized, <code>false</code> otherwise
   */
  protected boolean initStepViewUI(String timeTitleKey) {
    boolean success = true;
    JPanel timePanel = null;
    String memberID = null;

    success = super.initStepViewUI();
    if (!success) return success;

    setAlignmentX(JPanel.LEFT_ALIGNMENT);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Measure panel and label
    m_lblMeasureTitle =  new JLabel(getMeasureTitle(), SwingConstants.LEFT);
    m_lblMeasureTitle.setAlignmentX(JLabel.LEFT_ALIGNMENT);

    JPanel measurePanel = getMeasurePanel();
    if (measurePanel == null) return false;

    measurePanel.setAlignmentY(JPanel.CENTER_ALIGNMENT);
    if (m_btnMultiMeasure != null) {
      m_btnMultiMeasure.setAlignmentY(JPanel.CENTER_ALIGNMENT);
    }
    JPanel wraPanel = new JPanel();
    wraPanel.setLayout(new BoxLayout(wraPanel, BoxLayout.X_AXIS));
    wraPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    // add indentation
    wraPanel.add(Box.createRigidArea(PANEL_INDENT));
    // add measure Panel
    wraPanel.add(measurePanel);

    if (m_btnMultiMeasure != null ) {
      // add a right margin space
      wraPanel.add(Box.createRigidArea(new Dimension(10,0)));
      wraPanel.add(m_btnMultiMeasure);
    }

    add(m_lblMeasureTitle);
    add(Box.createRigidArea(new Dimension(0, 4)));
    add(wraPanel);

    // space between time and measure panel
    add(Box.createRigidArea(new Dimension(0, 6)));

    try {
      // The time panel is built for whatever measure the combo holds at this point, so the combo
      // must already be filled and selected.
      memberID = getSelectedItem(CalcStep.OPERAND_MEASURE);
      timePanel = getTimePanel(timeTitleKey, memberID);
      if (timePanel != null) {
        add(timePanel);
      }
    }
    catch (MetadataManagerException ex) {
        // A metadata failure is reported, but the view still counts as initialized and is shown
        // without the time panel.
        processException(new CalcBuilderException("BIB-15013", ex));
    }

    return true;
  }

  /**
   * Returns the measure title for the type of the current calc step.
   *
   * @return the title; <code>null</code> if the type has no title
   */
  protected String getMeasureTitle() {
    String key = null;
    int type = -1;

    CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (calcStep == null ) return null;

    type = calcStep.getType();

    // These calc step type codes map to title keys. Any other type gets no key, and the method
    // returns null.
    switch (type) {
      default:
        break;

      case CalcStep.CALCTYPE_MOVINGAVERAGE:
        key = "MovingAvgTitle";
        break;

      case CalcStep.CALCTYPE_MOVINGMAXIMUM:
        key = "MovingMaxTitle";
        break;

      case CalcStep.CALCTYPE_MOVINGMINIMUM:
        key = "MovingMinTitle";
        break;

      case CalcStep.CALCTYPE_MOVINGTOTAL:
        key = "MovingTotalTitle";
        break;

      case CalcStep.CALCTYPE_CUMULATIVETOTAL:
        key = "cumulativeTotalTitle";
        break;

      case CalcStep.CALCTYPE_YEARTODATE:
        key = "yearToDateTitle";
        break;

      case CalcStep.CALCTYPE_LAG:
        key = "LagTitle";
        break;

      case CalcStep.CALCTYPE_LAGPERCENT:
        key = "LagPercentTitle";
        break;

      case CalcStep.CALCTYPE_LAGDIFFERENCE:
        key = "LagDifferenceTitle";
        break;

      case CalcStep.CALCTYPE_LEAD:
        key = "LeadTitle";
        break;

    }

    if (key != null) {
      return CalcBuilder.getIntlString(key);
    }

    return null;
  }


  /**
  * Process the combo boxes <code>ActionEvent</code>.<BR>
  *
  * @param ev action event
  * @exception DataUtilException thrown if an error occurs getting dimension members.
  */
  protected void processComboEvent(final ActionEvent ev)
      throws MetadataManagerException, DataUtilException {
    int operandType = -1;
    DimensionMember selectedItem = null, selectedObjValue = null;
    BuilderCombo cbo = null;
    String strSearchItem = null;
    String dimMemberID = null;
    Object prevSelected = null;

    // Programmatic selections made while the initializing flag is set would fire this listener
    // again. Returning here stops those selections from reopening the "more" dialog or rewriting
    // the time panel.
    if (isInitializing()) return;

    CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (context == null) return;

    CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (calcStep == null) return;

    operandType = getOperandType(ev.getSource());
    if (operandType == -1) return;

    cbo = getOperandCombo(operandType);
    if (cbo == null) return;

    strSearchItem = cbo.isValidDefaultItem(cbo.getSelectedItem());

    if (strSearchItem != null && strSearchItem.equalsIgnoreCase(BuilderCombo.STICKYITEM_MORE)) {
      if (canPerformAction(operandType, strSearchItem)) {
        selectedItem = DataUtils.getMeasureDimension(null, context.getMetadataManager(), context.getDisplayLabelType());
        if (selectedItem != null) {
          dimMemberID = selectedItem.getDimMemberID();
        }

        if (dimMemberID == null) return;

        String hierMemberID = null;
        // A missing default hierarchy is not an error. The dialog is then opened without a
        // hierarchy.
        try {
          hierMemberID = DataUtils.getDefaultHierarchy(context.getMetadataManager(), dimMemberID);
        }
        catch (Exception ex) {
           hierMemberID = null;
        }
        // The dialog lists only measures that pass the time filter, matching the time-filtered
        // list used to fill the combo in initMeasureData.
        MeasureFilter query = new MeasureFilter(context.getQueryFilter());
        query.setTimeFilter(true);
        BICompositeFilter biFilter = MeasureFilter.getBICompositeFilter(DEFAULT_DATA_TYPES, true, query);
        //get selected memberID
        String selectedItemMemberID = null;
        // The previous selection is passed to the dialog only when it is a DimensionMember. Any
        // other item, such as the "more" string, leaves the preselection null.
        if( (prevSelected = cbo.getPreviouslySelectedItem()) == null || !(prevSelected instanceof DimensionMember)){
          //do nothing
        }else{
          selectedItemMemberID = ((DimensionMember)prevSelected).getDimMemberID();
        }

        // let the user choose a measure from the member list dialog
        if( context.getContainer() instanceof Dialog){
          selectedObjValue = Utils.showMemberListDialog((Dialog)context.getContainer(),
          context, dimMemberID, hierMemberID, null, context.getDisplayLabelType(), null, null, this, biFilter, selectedItemMemberID);
        }else if( context.getContainer() instanceof Frame){
          selectedObjValue = Utils.showMemberListDialog((Frame)context.getContainer(),
          context, dimMemberID, hierMemberID, null, context.getDisplayLabelType(), null, null, this, biFilter, selectedItemMemberID);
        } else{
          selectedObjValue = Utils.showMemberListDialog(
            context, dimMemberID,hierMemberID, null, context.getDisplayLabelType(), null, null,
            this, biFilter, selectedItemMemberID);
        }
        // A cancelled dialog returns null, so the previous selection is restored. If there was
        // none either, index 0 is treated as the default.
        if (selectedObjValue == null && prevSelected instanceof DimensionMember) {
          selectedObjValue = (DimensionMember)prevSelected;
        }

        if (selectedObjValue == null) {
          // here it is considered that the first item is the
          // default one
          setInitializing(true);
          cbo.setSelectedIndex(0);
          setInitializing(false);
        }
        else {
          // A member that is already listed is simply selected. A member picked from the dialog
          // that is not listed takes the non-sticky slot instead.
          int iPos = Utils.getSelectedIndex(cbo.getListUserObjects(2), selectedObjValue.getDimMemberID());
          if (iPos < 0) {
            cbo.replaceNonStickyItem(selectedObjValue, null);
          }
          else {
            // The guard keeps this programmatic selection from re-entering processComboEvent and
            // reopening the member dialog.
            setInitializing(true);
            cbo.setSelectedIndex(iPos);
            setInitializing(false);
          }
        }
      }
    }

    // Every event on the measure combo hands the currently selected measure ID to updateTimePanel,
    // whether or not "more" was chosen.
    if (operandType == CalcStep.OPERAND_MEASURE) {
      updateTimePanel();
    }
  }

  /**
   *<pre>
   *
   *  MEMBER:
   *    Sets an operand in its calc step based on the given
   *    operand type.
   *
   *  PARAMETERS:
   *    calcStep    - the calc step
   *    operandType - the operand type
   *    value       - the operand value container
   *
   *  RETURN:
   *    <code>true</code> if the method was successful, <code>false</code> otherwise
   * </pre>
   */
  protected boolean setOperandValue(CalcStep calcStep,
                                    int operandType,
                                    CalcValue value) {
    boolean outValue = false;

    if (calcStep == null) return false;

    if (!(calcStep instanceof TimeCalcStep)) {
      return false;
    }

    switch (operandType) {
      case CalcStep.OPERAND_MEASURE:
        ((TimeCalcStep)calcStep).setMeasure(value);
        outValue = true;
        break;

      default:
        outValue = false;
        break;
    }

    return outValue;
  }

  /**
   * Handles selection of a dimension member for the specified operand type.<BR>
   * If the given id is not present in the given operand combo box,
   * the corresponding member is looked up and inserted into the
   * operand combo box.
   * @param operandType one of the defined operand types
   * @param id dimension member id
   * @return  <code>true</code> if the dimension member was selected
   *          <code>false</code> otherwise
   */
  protected boolean setSelectedItem(int operandType, String id) {
    boolean res = true;
    Vector vec = null;
    BuilderCombo cbo = null;
    int selected = -1;
    CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (calcStep == null) return false;

    if (!(calcStep instanceof TimeCalcStep)) return false;

    cbo = getOperandCombo(operandType);
    if ( cbo == null) return false;

    // A null or empty ID selects the default index, which is always 0 for this view.
    if (id != null && 0 != id.length()) {
      vec = cbo.getListUserObjects(2);
      selected = Utils.getSelectedIndex(vec, id);
      // If the calcStep member is already in the popup set it as
      // selected, otherwise replace the non sticky item
      if ( (selected != -1) ) {
        cbo.setSelectedIndex(selected);
      }
      else {
        // An ID that is not yet in the list is looked up and put into the non-sticky slot. The
        // method returns false only when that lookup finds no member.
        DimensionMember mem = getOperandItem(operandType, id, DataUtils.LABEL_TYPE_ID);
        if (mem == null) return false;

        cbo.replaceNonStickyItem(mem,null);
      }
    }
    else {
       cbo.setSelectedIndex(getDefaultSelectedIndex(operandType));
    }

    return res;
  }

  /**
   * Updates the specified operand of the calculation step from the
   * item selected in the corresponding combo box.
   *
   *  @param  operandType the operand type
   *  @param  isInit <code>true</code> to first select the calc step's
   *          operand in the combo box
   *
   *  @return  <code>true</code> if the operand was updated successfully, <code>false</code>
   *    otherwise
   */
  protected boolean updateOperand(int operandType, boolean isInit)  {
    boolean res = false;
    BuilderCombo cbo = null;
    String value = null;
    CalcValue calcValue = null;
    DimensionMember mem = null;

    CalcBuilderContext context = null;
    context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (context == null) return false;

    CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (calcStep == null) return false;

    if (!(calcStep instanceof TimeCalcStep)) return false;

    cbo = getOperandCombo(operandType);
    calcValue = getOperandValue(calcStep, operandType);
    if (calcValue != null) {
      value = getOperandValue(calcValue);
    }
    // Get the dimension member from the calc step
    if (isInit) {
      /* For INIT, select the calc step's operand in the combo */
      if (cbo == null) return true;

      // The selection runs under the initializing flag so that it does not trigger
      // processComboEvent. A failed selection is reported through processOperandException, but the
      // write-back below still runs.
      setInitializing(true);
      res = setSelectedItem(operandType,value);
      if( res == false){
        processOperandException(value);
      }
      setInitializing(false);
    }
    // Now, apply the selected item (whether it is a sticky or non sticky one)
    mem = getOperandItem(operandType, value, DataUtils.LABEL_TYPE_ID);
    // A null value is also accepted
    if (value == null || (value != null && mem != null)) {
      calcValue = buildOperandValue(operandType, getSelectedItem(operandType));
      setOperandValue(calcStep, operandType, calcValue);
    }

    super.updateOperand(operandType, isInit);

    return true;
  }


  /**
   * Processes the multi-measure button selection.
   */
  protected boolean processMultiMeasureSelection() {
    boolean res = false;

    CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (context == null) return false;

    CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (calcStep == null) return false;

    // The multi-measure dialog is owned by the nearest enclosing dialog of this view.
    Dialog dialog = Utils.findParentDialog(this);

    res = CalcBuilderUtils.showMultiMeasures(context, calcStep, dialog, null);

    return res;
  }

  /**
   * Class inner for processing the comboboxes events
   */
  private class ComboListener implements ActionListener {
    ComboListener(){}

    public void actionPerformed(final ActionEvent ev) {
      try {
        // Exceptions from the event handling are reported as BIB-15013 here rather than passed on
        // to Swing.
        processComboEvent(ev);
      }
      catch (Exception ex) {
        processException(new CalcBuilderException("BIB-15013", ex));
      }
    }
  }

  /**
   * Class inner for processing the multi-measure button events
   */
  private class MultiMeasureListener implements ActionListener {
    MultiMeasureListener() {
    }

    public void actionPerformed(final ActionEvent e) {
      processMultiMeasureSelection();
    }

  }

}
