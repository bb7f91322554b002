package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import oracle.bali.ewt.spinBox.NumericSpinBox;
import oracle.dss.calculation.client.CalcStepUtil;
import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.DimensionComboModel;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.accessible.AccessibleUtils;
import oracle.dss.datautil.gui.panel.TimePanel;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeLagLeadStep;

/**
 * Step view for TimeLagLeadStep. It offers one year, one period, or a custom count of a chosen
 * time unit, and exchanges that choice and the time dimension with the step.
 */
public class TimeLagLeadStepView extends TimeCalcStepView
{
  // Maximum number of periods.
  private static final int MAXIMUM_PERIODS_DEFAULT = 1000;

  // Minimum number of periods.
  private static final int MINIMUM_PERIODS_DEFAULT = 1;

  private static final int SPINBOX_PERIODS_WIDTH = 64;

  // Default maximum number of Periods.
  protected int m_nMaximumPeriods = MAXIMUM_PERIODS_DEFAULT;
  // Default minimum number of Periods.
  protected int m_nMinimumPeriods = MINIMUM_PERIODS_DEFAULT;

  protected javax.swing.JComboBox m_cboTimePeriod;
  protected javax.swing.JRadioButton m_btnYearTime;
  protected javax.swing.JRadioButton m_btnPeriodTime;
  protected javax.swing.JRadioButton m_btnCustomTime;
  protected oracle.bali.ewt.spinBox.NumericSpinBox m_spinPeriods;
  protected TimePeriodListener m_timePeriodListener = new TimePeriodListener();

  /**
   * getMaximumPeriods() -- Method that gets the value of nMaximumPeriods.
   *
   * @return  the maximum numbers of periods
   */
  public int getMaximumPeriods()
  {
    return m_nMaximumPeriods;
  }

  /**
   * getMinimumPeriods() -- Method that gets the value of nMinimumPeriods.
   *
   * @return  the minimum numbers of periods
   */
  public int getMinimumPeriods()
  {
    return m_nMinimumPeriods;
  }

  /**
   * setMaximumPeriods() -- Method that sets the value of nMaximumPeriods.
   *
   * @return  true if success
   */
  public boolean setMaximumPeriods(int i_max)
  {
    // Zero and negative values are rejected and leave the field unchanged. Nothing checks that the
    // maximum stays at or above the minimum.
    if (i_max <= 0)
      return false;

    m_nMaximumPeriods = i_max;
    return true;
  }

  /**
   * setMinimumPeriods() -- Method that sets the value of nMinimumPeriods.
   *
   * @return  true if success
   */
  public boolean setMinimumPeriods(int i_min)
  {
    // Zero and negative values are rejected and leave the field unchanged.
    if (i_min <= 0)
      return false;

    m_nMinimumPeriods = i_min;
    return true;
  }

  /**
   * updateData() -- Method that exchanges data between the components and the
   * calculation step object. If the parameter is set to true then the
   * calculation step data is transferred to the components; otherwise the
   * component data is applied to the calculation step.
   *
   * @return   <code>boolean</code> Status of the operation.
   */
  public boolean updateData(boolean i_retrieve) throws DataUtilException
  {
    // Call parent class method to handle common panel data.
    boolean bSuccess = super.updateData(i_retrieve);
    // When the parent exchange fails, the time data is left untouched.
    if (!bSuccess)
      return bSuccess;

    // Handle the time data.
    return updateTimeData(i_retrieve);
  }

  // Protected TimeLagLeadStepView methods.

  /**
   * Gets the time period panel contents.
   *
   * @return  The time period panel.
   */
  protected JPanel getTimePeriodPanel()
  {
    JPanel outPanel = null;
    JLabel labPanel = null;
    JPanel innerPanel = null;
    JPanel innerPanel1 = null;
    JPanel innerPanel2 = null;
    JPanel innerPanel3 = null;
    Dimension canvas = null;
    Dimension rigidArea = null;
    CalcBuilderContext builderContext = null;

    // Without a builder context no panel is built and null is returned.
    builderContext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if (builderContext == null)
      return null;

    canvas = builderContext.getSize();
    if (canvas == null)
      canvas = getPreferredSize();

    outPanel = new JPanel();
    outPanel.setLayout(new BoxLayout(outPanel, BoxLayout.Y_AXIS));
    labPanel = DataUtils.getLabel(getPeriodTitle(),SwingConstants.LEFT);
    labPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    innerPanel = new JPanel();
    innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
    innerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Each row is indented by the parent panel indent less 5 pixels.
    rigidArea = new Dimension(TimeCalcStepView.PANEL_INDENT.width-5,0);

    // 1st row
    innerPanel1 = new JPanel();
    innerPanel1.setLayout(new BoxLayout(innerPanel1, BoxLayout.X_AXIS));
    innerPanel1.setAlignmentX(Component.LEFT_ALIGNMENT);
    m_btnYearTime.setAlignmentY(Component.CENTER_ALIGNMENT);
    innerPanel1.add(Box.createRigidArea(rigidArea));
    innerPanel1.add(m_btnYearTime);
    // 2nd row
    innerPanel2 = new JPanel();
    innerPanel2.setLayout(new BoxLayout(innerPanel2, BoxLayout.X_AXIS));
    innerPanel2.setAlignmentX(Component.LEFT_ALIGNMENT);
    m_btnPeriodTime.setAlignmentY(Component.CENTER_ALIGNMENT);
    innerPanel2.add(Box.createRigidArea(rigidArea));
    innerPanel2.add(m_btnPeriodTime);
    // 3rd row
    innerPanel3 = new JPanel();
    innerPanel3.setLayout(new BoxLayout(innerPanel3, BoxLayout.X_AXIS));
    innerPanel3.setAlignmentX(Component.LEFT_ALIGNMENT);
    m_btnCustomTime.setAlignmentY(Component.CENTER_ALIGNMENT);
    m_spinPeriods.setAlignmentY(Component.CENTER_ALIGNMENT);
    // The spin box is pinned to 64 pixels wide. Equal minimum and maximum sizes stop BoxLayout
    // from stretching it.
    m_spinPeriods.setPreferredSize(new Dimension(SPINBOX_PERIODS_WIDTH, m_spinPeriods.getPreferredSize().height));
    m_spinPeriods.setMinimumSize(m_spinPeriods.getPreferredSize());
    m_spinPeriods.setMaximumSize(m_spinPeriods.getPreferredSize());
    m_cboTimePeriod.setAlignmentY(Component.CENTER_ALIGNMENT);
    if (canvas != null)
    {
      // The combo takes a quarter of the canvas width. For example, an 800-pixel canvas gives a
      // 200-pixel combo.
      m_cboTimePeriod.setPreferredSize(new Dimension(canvas.width/4, m_cboTimePeriod.getPreferredSize().height));
      m_cboTimePeriod.setMinimumSize(m_cboTimePeriod.getPreferredSize());
      m_cboTimePeriod.setMaximumSize(m_cboTimePeriod.getPreferredSize());
    }
    innerPanel3.add(Box.createRigidArea(rigidArea));
    innerPanel3.add(m_btnCustomTime);
    innerPanel3.add(Box.createRigidArea(new Dimension(1,0)));
    innerPanel3.add(m_spinPeriods);
    innerPanel3.add(Box.createRigidArea(new Dimension(4,0)));
    innerPanel3.add(m_cboTimePeriod);

    // Associate the label and group the radio buttons.
    AccessibleUtils.setLabelFor(labPanel, m_btnYearTime, false);
    // JLabel keeps a single labelFor target, so this replaces any target set earlier on labPanel.
    labPanel.setLabelFor(m_btnCustomTime);

    // Makes the three radio buttons mutually exclusive. A new group is built on each call.
    ButtonGroup btnGroup = new ButtonGroup();
    btnGroup.add(m_btnYearTime);
    btnGroup.add(m_btnPeriodTime);
    btnGroup.add(m_btnCustomTime);

    // Add the components.
    innerPanel.add(innerPanel1);
    innerPanel.add(innerPanel2);
    innerPanel.add(innerPanel3);
    outPanel.add(labPanel);
    outPanel.add(innerPanel);

    return outPanel;
  }

  /**
   * InitStepViewData() -- Method that transfers data from the passed CalcStep
   * object to the view panel data.  All subclasses need to override this method
   * and initialize their particular data.  This method should not update any
   * of the panel members (since they may be null).
   *
   * @return   <code>boolean</code> Status of the operation.
   */
  protected boolean initStepViewData() throws DataUtilException
  {
    CalcStep step = null;

    step = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (step == null)
      return false;

    // Rejects other step types before the parent class initializes any data.
    if (!(step instanceof TimeLagLeadStep))
      return false;

    // Call parent class method to handle common panel data.
    boolean bSuccess = super.initStepViewData();
    if (!bSuccess)
      return bSuccess;

    // Initialize the time period data.
    return initTimePeriodData();
  }

  /**
   * initStepViewMembers() -- This method creates the UI components that have
   * not been created yet.
   * @return  boolean status.
   */
  protected boolean initStepViewMembers()
  {
    boolean bPassed = true;

    // Parent members are created first. A failure there stops creation here.
    bPassed = super.initStepViewMembers();
    if (!bPassed)
      return bPassed;

    // Create the time period buttons.
    if (m_btnYearTime == null)
    {
      // Button labels depend on the step type, so the panel content must be set before the members
      // are created. An unknown type gives a null label.
      m_btnYearTime = DataUtils.getRadioButton(getYearTimeTitle(), 0.5f);
      m_btnYearTime.addActionListener(m_timePeriodListener);
    }
    if (m_btnPeriodTime == null)
    {
      m_btnPeriodTime = DataUtils.getRadioButton(getPeriodTimeTitle(), 0.5f);
      m_btnPeriodTime.addActionListener(m_timePeriodListener);
    }
    if (m_btnCustomTime == null)
    {
      // The custom button has no text. The spin box and combo that follow it in its row describe
      // the choice.
      m_btnCustomTime = new JRadioButton();
      m_btnCustomTime.addActionListener(m_timePeriodListener);
    }

    // Create the custom period components.
    if (m_spinPeriods == null)
    {
      // The limits are read only here, when the spin box is created. Later calls to
      // setMaximumPeriods or setMinimumPeriods do not change an existing spin box.
      m_spinPeriods = new NumericSpinBox();
      m_spinPeriods.setMaximum(getMaximumPeriods());
      m_spinPeriods.setMinimum(getMinimumPeriods());
    }
    if (m_cboTimePeriod == null)
    {
      m_cboTimePeriod = new javax.swing.JComboBox();
      m_cboTimePeriod.setEnabled(true);
      m_cboTimePeriod.setEditable(false);
    }

    return true;
  }

  /**
   * initStepViewUI() -- This method lays out the UI components of the view.
   * @return  boolean status.
   */
  protected boolean initStepViewUI()
  {
    boolean bPassed = true;
    JPanel timePanel = null;

    // The parent lays out its part first, using the type-specific time panel title.
    bPassed = super.initStepViewUI(getTimePanelTitle());
    if (!bPassed)
      return bPassed;

    // Add the time period panel.
    timePanel = getTimePeriodPanel();
    timePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    this.add(timePanel);

    return true;
  }

  /**
   * processTimePeriodSelection() -- Method that manages the selection of the
   * time period radio buttons.
   */
  protected void processTimePeriodSelection(ActionEvent e)
  {
    Object src = null;

    if (e != null)
      src = e.getSource();
    if (src == null)
      return;

    // Enable the custom period components only for the custom button.
    if (m_btnYearTime == src)
    {
      updateCustomPeriodState(false);
    }
    else if (m_btnPeriodTime == src)
    {
      updateCustomPeriodState(false);
    }
    else if (m_btnCustomTime == src)
    {
      updateCustomPeriodState(true);
    }
  }

  /**
   * updateTimeData() -- Method that exchanges the time data between the
   * components and the calculation step object. If the parameter is set to
   * true then the calculation step data is transferred to the components;
   * otherwise the component data is applied to the calculation step.
   *
   * @return   <code>boolean</code> Status of the operation.
   */
  protected boolean updateTimeData(boolean i_retrieve)
  {
    CalcStep step = null;
    int nPeriods = 0;
    TimePeriodMember item = null;
    CalcValue valPeriods = null;
    CalcValue valPeriod = null;
    String timeDimension = null;
    String timeHierarchy = null;
    String period = null;

    step = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (step == null)
      return false;

    // Validate components.
    if (m_btnYearTime == null ||
        m_btnPeriodTime == null ||
        m_btnCustomTime == null ||
        m_spinPeriods == null ||
        m_cboTimePeriod == null)
    {
      return false;
    }

    // Validate step.
    if (!(step instanceof TimeLagLeadStep))
      return false;

    // false applies the components to the step, true loads the step into the components.
    if (!i_retrieve)
    {
      // Apply the component data to the step.
      if (m_btnYearTime.isSelected())
      {
        // Set the periods and period values.
        ((TimeLagLeadStep)step).setPeriods(buildIntegerValue(1));
        ((TimeLagLeadStep)step).setPeriod(new CalcValue("year", String.class));
      }
      else if (m_btnPeriodTime.isSelected())
      {
        // Set the periods and period values.
        ((TimeLagLeadStep)step).setPeriods(buildIntegerValue(1));
        ((TimeLagLeadStep)step).setPeriod(new CalcValue("period", String.class));
      }
      else if (m_btnCustomTime.isSelected())
      {
        // Set the periods and period values.
        valPeriods = buildIntegerValue(m_spinPeriods.getIntValue());
        // Any exception from the cast or lookup clears both values, so the step is given null
        // periods and a null period.
        try {
          item = (TimePeriodMember)m_cboTimePeriod.getSelectedItem();
          if (item != null)
            valPeriod = new CalcValue(item.getTimePeriodId(),String.class);
        }
        catch(Exception e) {
          valPeriod = null;
          valPeriods = null;
        }
        ((TimeLagLeadStep)step).setPeriods(valPeriods);
        ((TimeLagLeadStep)step).setPeriod(valPeriod);
      }

      // Gets the dimension info
      DimensionComboModel compDC = null;
      // Dimension and hierarchy are written only when a time panel with a combo model exists.
      // Otherwise the step keeps its earlier values.
      TimePanel compTP = getTimePanel();
      if (compTP != null)
        compDC = compTP.getDimensionComboModel();
      if (compDC != null)
      {
        timeDimension = compDC.getDimension();
        ((TimeLagLeadStep)step).setTimeDimension(buildStringValue(timeDimension));
        timeHierarchy = compDC.getHierarchy();
        ((TimeLagLeadStep)step).setTimeHierarchy(buildStringValue(timeHierarchy));
      }
    }
    else
    {
      // Transfer the step data to the components.
      CalcValue valPeriods2 = ((TimeLagLeadStep)step).getPeriods();
      // Get the periods value.
      nPeriods = 1;
      // A missing periods value counts as 1. A non-integer value yields -1, which matches neither
      // the year nor the period case, so the custom button is selected.
      if (valPeriods2 != null)
        nPeriods = getIntegerValue(valPeriods2);

      // Get time period value.
      valPeriod = ((TimeLagLeadStep)step).getPeriod();
      // Defaults to "year" when the period is missing or is not held as a String.
      period =  "year";
      if (valPeriod != null &&
          String.class == valPeriod.getType())
        period = (String)valPeriod.getValue();

      // Update the UI components.
      // Process the periods value.
      m_spinPeriods.setIntValue(nPeriods);
      // Process the time period value.
      Vector vecPeriods = new Vector();
      // The indexes found in vecPeriods are used directly as combo indexes, so both must list the
      // entries in the same order.
      Utils.buildListContents(m_cboTimePeriod, vecPeriods);
      // Preselects the "period" entry, or the first entry when none matches, so the combo holds a
      // choice even when the year or period button is selected.
      int nPeriod = getSelectedIndex(vecPeriods, "period");
      if (nPeriod < 0)
        nPeriod = 0;
      m_cboTimePeriod.setSelectedIndex(nPeriod);
      // Select the radio button.
      if (nPeriods == 1 && period.equalsIgnoreCase("year"))
      {
        m_btnYearTime.setSelected(true);
        updateCustomPeriodState(false);
      }
      else if (nPeriods == 1 && period.equalsIgnoreCase("period"))
      {
        m_btnPeriodTime.setSelected(true);
        updateCustomPeriodState(false);
      }
      else
      {
        m_btnCustomTime.setSelected(true);
        updateCustomPeriodState(true);
        // Reset the TimePeriod ComboBox.
        nPeriod = getSelectedIndex(vecPeriods, period);
        if (nPeriod < 0)
          nPeriod = 0;
        m_cboTimePeriod.setSelectedIndex(nPeriod);
      }

      // Process the dimension data.
      DimensionComboModel comboModel = null;
      // Dimension and hierarchy are restored only when a time panel with a combo model exists.
      TimePanel timePanel = getTimePanel();
      if (timePanel != null)
        comboModel = timePanel.getDimensionComboModel();
      if (comboModel != null)
      {
        comboModel.setDimension(getOperandValue(((TimeLagLeadStep)step).getTimeDimension()));
        comboModel.setHierarchy(getOperandValue(((TimeLagLeadStep)step).getTimeHierarchy()));
      }
    }
    return true;
  }

  /**
   * buildIntegerValue() -- Method that creates an CalcValue from an <code>int</code>.
   * @param  n             an <code>int</code>.
   * @return               the value object, or null for a negative number.
   */
  private CalcValue buildIntegerValue( int n)
  {
    CalcValue val = null;
    Integer iVal = null;
    Class valType = null;

    // Negative counts give null. Zero is accepted.
    if (n < 0)
      return null;

    iVal = new Integer(n);
    valType = Integer.class;
    val = new CalcValue(iVal,valType);
    return val;
  }

  /**
   * getIntegerValue() -- Returns the integer held by the passed value.
   *
   * @param value             a <code>CalcValue</code>.
   * @return                  the integer value, or -1 if the value is missing
   *                          or not an integer.
   */
  private int getIntegerValue(CalcValue value)
  {
    // Returns -1 both for a null value and for a type other than Integer.
    if (value == null)
      return -1;

    if (value.getType() == Integer.class)
    {
       Integer iVal = (Integer) value.getValue();
       return iVal.intValue();
    }
    return -1;
  }

  /**
   * getTimePanelTitle() -- Returns the localized title of the time panel for
   * the current step type.
   *
   * @return String the title, or null for an unknown step type.
   */
  private String getTimePanelTitle()
  {
    CalcStep step = null;
    int nType = -1;
    String strTitle = null;

    // Get the step.
    step = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (step == null)
      return null;

    // Get the step type.
    nType = step.getType();
    // Use nType cases (lag, lag percent, lag difference, lead) to identify
    // the appropriate resource string.
    switch (nType)
    {
    case CalcStep.CALCTYPE_LAG:
      strTitle = "LagTimePanel";
      break;

    case CalcStep.CALCTYPE_LAGPERCENT:
      strTitle = "LagPercentTimePanel";
      break;

    case CalcStep.CALCTYPE_LAGDIFFERENCE:
      strTitle = "LagDifferenceTimePanel";
      break;

    case CalcStep.CALCTYPE_LEAD:
      strTitle = "LeadTimePanel";
      break;

    default:
      break;
    }
    // Only known step types are looked up. Others return null.
    if (strTitle != null)
      strTitle = CalcBuilder.getIntlString(strTitle);
    return strTitle;
  }

  /**
   * getPeriodTimeTitle() -- Returns the localized label of the 'period' radio
   * button for the current step type.
   *
   * @return String the label, or null for an unknown step type.
   */
  private String getPeriodTimeTitle()
  {
    CalcStep step = null;
    int nType = -1;
    String strTitle = null;

    // Get the step.
    step = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (step == null)
      return null;

    // Get the step type.
    nType = step.getType();
    // Use nType cases (lag, lag percent, lag difference, lead) to identify
    // the appropriate resource string.
    switch (nType)
    {
    case CalcStep.CALCTYPE_LAG:
      strTitle = "LagPeriodAgoLbl";
      break;

    case CalcStep.CALCTYPE_LAGPERCENT:
      strTitle = "LagPercentPeriodAgoLbl";
      break;

    case CalcStep.CALCTYPE_LAGDIFFERENCE:
      strTitle = "LagDifferencePeriodAgoLbl";
      break;

    case CalcStep.CALCTYPE_LEAD:
      strTitle = "LeadPeriodAheadLbl";
      break;

    default:
      break;
    }
    // Only known step types are looked up. Others return null.
    if (strTitle != null)
      strTitle = CalcBuilder.getIntlString(strTitle);
    return strTitle;
  }

  /**
   * getPeriodTitle() -- Returns the localized title of the time period panel
   * for the current step type.
   *
   * @return String the title, or null for an unknown step type.
   */
  private String getPeriodTitle()
  {
    CalcStep step = null;
    int nType = -1;
    String strTitle = null;

    // Get the step.
    step = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (step == null)
      return null;

    // Get the step type.
    nType = step.getType();
    // Use nType cases (lag, lag percent, lag difference, lead) to identify
    // the appropriate resource string.
    switch (nType)
    {
    case CalcStep.CALCTYPE_LAG:
      strTitle = "LagPeriodTitle";
      break;

    case CalcStep.CALCTYPE_LAGPERCENT:
      strTitle = "LagPercentPeriodTitle";
      break;

    case CalcStep.CALCTYPE_LAGDIFFERENCE:
      strTitle = "LagDifferencePeriodTitle";
      break;

    case CalcStep.CALCTYPE_LEAD:
      strTitle = "LeadPeriodTitle";
      break;

    default:
      break;
    }
    // Only known step types are looked up. Others return null.
    if (strTitle != null)
      strTitle = CalcBuilder.getIntlString(strTitle);
    return strTitle;
  }

  /**
   * getSelectedIndex() -- Looks up the index of the time period entry whose id
   * matches the passed value.
   *
   * @param  vecPeriod  a <code>Vector</code>.
   * @param  strVal     a <code>String</code>.
   * @return int        the matching index, or -1 if none.
   */
  private int getSelectedIndex(Vector vecPeriod, String strVal)
  {
    Object item = null;
    int i = -1;

    if (vecPeriod == null ||
        strVal == null)
    {
      return -1;
    }

    for (i=0; i<vecPeriod.size(); i++)
    {
      item = vecPeriod.elementAt(i);
      // Stops at the first entry that is not a TimePeriodMember and returns -1, even if a later
      // entry would match.
      if (!(item instanceof TimePeriodMember))
        return -1;

      if (strVal.equalsIgnoreCase(((TimePeriodMember)item).getTimePeriodId()))
        return i;
    }

    return -1;
  }

  /**
   * getYearTimeTitle() -- Returns the localized label of the 'year' radio
   * button for the current step type.
   *
   * @return String the label, or null for an unknown step type.
   */
  private String getYearTimeTitle()
  {
    CalcStep step = null;
    int nType = -1;
    String strTitle = null;

    // Get the step.
    step = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (step == null)
      return null;

    // Get the step type.
    nType = step.getType();
    // Use nType cases (lag, lag percent, lag difference, lead) to identify
    // the appropriate resource string.
    switch (nType)
    {
    case CalcStep.CALCTYPE_LAG:
      strTitle = "LagYearAgoLbl";
      break;

    case CalcStep.CALCTYPE_LAGPERCENT:
      strTitle = "LagPercentYearAgoLbl";
      break;

    case CalcStep.CALCTYPE_LAGDIFFERENCE:
      strTitle = "LagDifferenceYearAgoLbl";
      break;

    case CalcStep.CALCTYPE_LEAD:
      strTitle = "LeadYearAheadLbl";
      break;

    default:
      break;
    }
    // Only known step types are looked up. Others return null.
    if (strTitle != null)
      strTitle = CalcBuilder.getIntlString(strTitle);
    return strTitle;
  }

  /**
   * initTimePeriodData() -- Method that fills the time period combo box
   * for the current step type.
   *
   * @return   <code>boolean</code> Status of the operation.
   */
  private boolean initTimePeriodData()
  {
    CalcStep step = null;
    TimePeriodMember itemTmp = null;
    int nStepType = -1;

    // Skip if the time period data have been added.
    if (m_cboTimePeriod.getItemCount() > 0)
      return true;

    step = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (step == null)
      return false;

    nStepType = step.getType();
    // Every known type puts "period" first. Any other type gets no "period" entry, so the lookup
    // for "period" fails and the fallback index 0 lands on "year".
    switch (nStepType)
    {
    // Lag, lag percent and lag difference steps.
    case CalcStep.CALCTYPE_LAG:
    case CalcStep.CALCTYPE_LAGPERCENT:
    case CalcStep.CALCTYPE_LAGDIFFERENCE:
      // Add the 'period' entry.
      itemTmp = new TimePeriodMember("period", CalcStepUtil.getTimePeriodIntlString(nStepType, "period"));
      m_cboTimePeriod.addItem(itemTmp);
      break;
    // Lead step.
    case CalcStep.CALCTYPE_LEAD:
      // Add the 'period' entry.
      itemTmp = new TimePeriodMember("period", CalcStepUtil.getTimePeriodIntlString(nStepType, "period"));
      m_cboTimePeriod.addItem(itemTmp);
      break;
    }

    // Add the 'year' entry.
    itemTmp = new TimePeriodMember("year", CalcStepUtil.getTimePeriodIntlString(nStepType, "year"));
    m_cboTimePeriod.addItem(itemTmp);
    // Add the 'quarter' entry.
    itemTmp = new TimePeriodMember("quarter", CalcStepUtil.getTimePeriodIntlString(nStepType, "quarter"));
    m_cboTimePeriod.addItem(itemTmp);
    // Add the 'month' entry.
    itemTmp = new TimePeriodMember("month", CalcStepUtil.getTimePeriodIntlString(nStepType, "month"));
    m_cboTimePeriod.addItem(itemTmp);
    // Add the 'week' entry.
    itemTmp = new TimePeriodMember("week", CalcStepUtil.getTimePeriodIntlString(nStepType, "week"));
    m_cboTimePeriod.addItem(itemTmp);
    // Add the 'day' entry.
    itemTmp = new TimePeriodMember("day", CalcStepUtil.getTimePeriodIntlString(nStepType, "day"));
    m_cboTimePeriod.addItem(itemTmp);

    return true;
  }

  /**
   * updateCustomPeriodState() -- Method that manages the state of the custom
   * time period components.
   * @param bState  <code>boolean</code>.
   */
  private void updateCustomPeriodState(boolean bState)
  {
    // The spin box's buddy component is enabled or disabled along with it.
    m_spinPeriods.setEnabled(bState);
    m_spinPeriods.getSpinBuddy().setEnabled(bState);
    m_cboTimePeriod.setEnabled(bState);
  }

  /**
   * Class that handles the time period radio button selection.
   *
   */
  private class TimePeriodListener implements ActionListener
  {
    /**
     * actionPerformed() -- Method that responds to the ActionEvent.
     *
     * @param e An <code>ActionEvent</code>;
     */
    public void actionPerformed (ActionEvent e)
    {
      // All three radio buttons share this listener.
      processTimePeriodSelection(e);
    }
  }
}
