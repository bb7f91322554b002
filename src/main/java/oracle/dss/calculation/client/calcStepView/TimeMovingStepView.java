package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.bali.ewt.spinBox.NumericSpinBox;
import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.DimensionComboModel;
import oracle.dss.datautil.gui.accessible.AccessibleUtils;
import oracle.dss.datautil.gui.panel.TimePanel;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeMovingStep;

/**
 * This view panel may be used to prompt the user for the singular parameter
 * required when using a MovingStep.
 */
public class TimeMovingStepView extends TimeCalcStepView
{
    // internal constants
    private static final int SPINBOX_NUMBEROFPERIODS_WIDTH = 64;

    // defaults
    private static final int MAXIMUM_PERIODS_DEFAULT = 1000;
    private static final int MINIMUM_PERIODS_DEFAULT = 1;

    // members to hold the maximum periods and minimum periods
    // that the user can select from
    protected int m_nMaximumPeriods = MAXIMUM_PERIODS_DEFAULT;
    /**
     * Both limits are read only when the spinbox is first built in initStepViewMembers. Changing
     * them after that does not change the range the spinbox already enforces.
     */
    protected int m_nMinimumPeriods = MINIMUM_PERIODS_DEFAULT;

    // member used for the startPeriod spinbox
    protected NumericSpinBox m_spinStartPeriod;


    /**
     * Creates the view.
     */
    public TimeMovingStepView()
    {
        super();
    }


    /**
     * Accessor method for the upper limit of the range enforced by the spinbox
     *
     * @return number of maximum periods allowed
     * @see #setMaximumPeriods
     */
    public int getMaximumPeriods()
    {
        return m_nMaximumPeriods;
    }


    /**
     * Accessor method for the lower limit of the range enforced by the spinbox
     *
     * @return number of minimum periods allowed
     * @see #setMinimumPeriods
     */
    public int getMinimumPeriods()
    {
        return m_nMinimumPeriods;
    }


    /**
     * Accessor method for the upper limit of the range enforced by the spinbox
     *
     * @param nMaximumPeriods the maximum number of periods allowable
     * @return success flag when setting the maximum limit
     * @see #getMaximumPeriods
     */
    public boolean setMaximumPeriods(int nMaximumPeriods)
    {
        // Only positive limits are accepted. A rejected value leaves the previous limit in place
        // and returns false.
        if (nMaximumPeriods <= 0)
            return false;

        m_nMaximumPeriods = nMaximumPeriods;
        return true;
    }


    /**
     * Accessor method for the lower limit of the range enforced by the spinbox
     *
     * @param nMinimumPeriods the minimum number of periods allowable
     * @return success flag when setting the minimum limit
     * @see #getMinimumPeriods
     */
    public boolean setMinimumPeriods(int nMinimumPeriods)
    {
        // Only positive limits are accepted. A rejected value leaves the previous minimum in place
        // and returns false.
        if (nMinimumPeriods <= 0)
            return false;

        m_nMinimumPeriods = nMinimumPeriods;
        return true;
    }


    /**
     * Updates the step object with the data from the  gui or update
     * the gui with the data from the step object.
     * 
     * @param loadFromStep indicates whether the data is to be loaded
     * from the step (< load:true >) or the data is to be
     * loaded from the gui (< load:false >)
     * @return success flag indicating whether the update was successful
     * @exception DataUtilException
     */
    public boolean updateData(boolean loadFromStep) throws DataUtilException
    {
        // The base class updates its shared data first. The time-specific fields are handled only
        // if that succeeds, and a failure at either stage is reported as false.
        if (!super.updateData(loadFromStep))
            return false;

        if (!updateTimeData(loadFromStep))
            return false;

        return true;
    }


    /**
     * Returns panel implementation for updating moving window information.
     *
     * @return <code>JPanel</code> if succeed
     */
    protected JPanel getTimePeriodPanel()
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        // Without a calc builder context no panel is built, and null is returned.
        if (context == null)
            return null;

        if (context.getSize() == null) {
            Dimension dim = getPreferredSize();
        }

        // Create the main panel to hold the period title
        // and the spin box panel
        JPanel cpMainPanel = new JPanel();
        cpMainPanel.setLayout(new BoxLayout(cpMainPanel, BoxLayout.Y_AXIS));

        String strPeriodTitle = getPeriodTitle();
        JLabel btnPeriodTitle = new JLabel(strPeriodTitle, SwingConstants.LEFT);
        btnPeriodTitle.setAlignmentX(Component.LEFT_ALIGNMENT);


        // Indent for the spin box panel
        Dimension	RbIndent = new Dimension(TimeCalcStepView.PANEL_INDENT.width - 5, 0);


        // Create a panel to contain the spin box
        JPanel cpStartPeriodPanel = new JPanel();
        cpStartPeriodPanel.setLayout(new BoxLayout(cpStartPeriodPanel, BoxLayout.X_AXIS));
        cpStartPeriodPanel.setAlignmentX(Component.LEFT_ALIGNMENT);


		// Get the label describing the spin box
        JLabel StartPeriodSpinBoxLabel = DataUtils.getLabel(CalcBuilder.getIntlString("MovingInclPreviousLbl"), SwingConstants.LEFT);

        // Set the heights of the string label and spin box since they have dissimilar heights
        StartPeriodSpinBoxLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
        // m_spinStartPeriod is created in initStepViewMembers, so this panel can only be built
        // after the members are initialized.
        m_spinStartPeriod.setAlignmentY(Component.CENTER_ALIGNMENT);

        // Build the spin box
        Dimension  SpinBoxDim = new Dimension(SPINBOX_NUMBEROFPERIODS_WIDTH, m_spinStartPeriod.getPreferredSize().height);
        // The width is fixed at 64 pixels and the height follows the spinbox's own preferred
        // height. Pinning the minimum and maximum sizes to the same value keeps BoxLayout from
        // stretching or shrinking it.
        m_spinStartPeriod.setPreferredSize(SpinBoxDim);
        m_spinStartPeriod.setMinimumSize(m_spinStartPeriod.getPreferredSize());
        m_spinStartPeriod.setMaximumSize(m_spinStartPeriod.getPreferredSize());

        // Add the rigid area, label, another rigid area and the spin box
        cpStartPeriodPanel.add(Box.createRigidArea(RbIndent));
        cpStartPeriodPanel.add(StartPeriodSpinBoxLabel);
        cpStartPeriodPanel.add(Box.createRigidArea(new Dimension(4, 0)));
        cpStartPeriodPanel.add(m_spinStartPeriod);

        // Link the label, describing the spin box, with the spin box.
        AccessibleUtils.setLabelFor(btnPeriodTitle, StartPeriodSpinBoxLabel, false);
        // The title is linked to the label, and the label to the spinbox, so the label's mnemonic
        // and accessible relation lead to the spinbox.
        StartPeriodSpinBoxLabel.setLabelFor(m_spinStartPeriod);


        // Build the main panel -
        // the period title followed by the panel with the spin box
        cpMainPanel.add(btnPeriodTitle);
        cpMainPanel.add(Box.createRigidArea(new Dimension(0, 5)));

        cpMainPanel.add(cpStartPeriodPanel);

        return cpMainPanel;
    }


    /**
     * Updates the section control to reflect values in the calcstep object
     *
     * @return success flag indicating whether the init was successful
     */
    protected boolean initStepViewData() throws DataUtilException
    {
        // The step type is checked before the base class initializes. A step that is not a
        // TimeMovingStep fails without running the base initialization.
        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (step == null)
            return false;

        if (!(step instanceof TimeMovingStep))
            return false;

        if (!super.initStepViewData())
            return false;

        return true;
    }


    /**
     * Initializes member variables of the view
     *
     * @return success flag indicating whether the init was successful
     */
    protected boolean initStepViewMembers()
    { 
        if (!super.initStepViewMembers())
            return false;

        // let's set up the start period spinbox
        if (m_spinStartPeriod == null)
        {
            // The spinbox is created only once. Later calls keep the existing spinbox and its
            // original range.
            m_spinStartPeriod = new NumericSpinBox();
            m_spinStartPeriod.setMaximum(getMaximumPeriods());
            m_spinStartPeriod.setMinimum(getMinimumPeriods());
        }

        return true;
    }


    /**
     * Initializes the GUI elements of the view dependent on the type
     *  of CalcStep we are currently displaying options for.
     *
     * @return success flag indicating whether the init was successful
     */
    protected boolean initStepViewUI()
    {
        // The base class builds the time panel with a title chosen by step type. The moving-window
        // panel is then appended below it, after a 10-pixel gap.
        if (!super.initStepViewUI(getTimePanelTitle()))
            return false;

        // lay it all out in a panel
        JPanel timePeriodPanel = getTimePeriodPanel();
        timePeriodPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        add(Box.createRigidArea(new Dimension(0, 10)));
        add(timePeriodPanel);

        return true;
    }


    /**
     * Updates the step object with the data from the  gui or update
     * the gui with the data from the step object.  
     * 
     * @param loadFromStep update the step with gui information 
     * or load the gui with information from the step
     * @return The success of the function
     * @see #updateData
     */
    protected boolean updateTimeData(boolean loadFromStep)
    {
        // This fails without changing anything when there is no step, when the spinbox has not
        // been created, or when the step is not a TimeMovingStep.
        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (step == null)
            return false;

        if (m_spinStartPeriod == null)
            return false;

        if (!(step instanceof TimeMovingStep))
            return false;

        if (loadFromStep)
        {
            CalcValue cvStartPeriod = ((TimeMovingStep)step).getStartPeriod();
            // A step with no start period shows 1 in the spinbox.
            int nInitialValue = 1;

            if (cvStartPeriod != null)
                nInitialValue = getIntegerValue(cvStartPeriod);

            // The step holds the start as a negative offset, and the spinbox shows its magnitude.
            // For example, a stored -3 shows as 3, and saving 3 writes a start of -3 with an end
            // of 0.
            if (nInitialValue < 0)
                nInitialValue = -nInitialValue;

            m_spinStartPeriod.setIntValue(nInitialValue);

            // Change dimension and hierarchy to reflect what was set in the step
            TimePanel timePanel = getTimePanel();
            // Dimension and hierarchy are restored only when both the time panel and its combo
            // model exist.
            if (timePanel != null) {
                DimensionComboModel dcModel = timePanel.getDimensionComboModel();
                if (dcModel != null) {
                    String selectedDimension = getOperandValue(((TimeMovingStep)step).getTimeDimension());
                    dcModel.setDimension(selectedDimension);
                    String selectedHierarchy = getOperandValue(((TimeMovingStep)step).getTimeHierarchy());
                    dcModel.setHierarchy(selectedHierarchy);
                }
            }
        }
        else
        {
            // the start period is stored as a negative offset
            CalcValue cvStartPeriod = buildIntegerValue(-(m_spinStartPeriod.getIntValue()));

            // always end at the current period
            CalcValue cvEndPeriod = buildIntegerValue(0);

            ((TimeMovingStep)step).setStartPeriod(cvStartPeriod);
            ((TimeMovingStep)step).setEndPeriod(cvEndPeriod);

            // Dimension and hierarchy are written only when both the time panel and its combo
            // model exist; otherwise the step keeps its current values.
            TimePanel timePanel = getTimePanel();
            if (timePanel != null) {
                DimensionComboModel dcModel = timePanel.getDimensionComboModel();
                if (dcModel != null) {
                    String dimName = dcModel.getDimension();
                    ((TimeMovingStep)step).setTimeDimension(buildStringValue(dimName));
                    String hiername = dcModel.getHierarchy();
                    ((TimeMovingStep)step).setTimeHierarchy(buildStringValue(hiername));
                }
            }
        }

        return true;
    }


    /**
     * Utility routine to build an integer CalcValue
     *
     * @param value value to wrap in a CalcValue
     * @return the built CalcValue
     */
    private CalcValue buildIntegerValue(int value)
    {
        // java.lang.Integer is a core class, so the lookup is not expected to fail. If it does,
        // the checked exception is rethrown as an unchecked one rather than declared.
        Class type = null;
        String strTypeName = "java.lang.Integer";

        try
        {
            type = Class.forName(strTypeName);
        }
        catch(ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }

        return new CalcValue(new Integer(value), type);
    }


    /**
     * Returns 0 for a null value or for one whose type is not exactly Integer. A caller cannot
     * tell a stored 0 apart from a missing or differently typed value.
     */
    private int getIntegerValue(CalcValue cvData)
    {
        if (cvData == null)
            return 0;

        Class type = null;
        String strTypeName = "java.lang.Integer";

        try
        {
            type = Class.forName(strTypeName);
        }
        catch(ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }

        if (type != cvData.getType())
            return 0;

        Object objData = cvData.getValue();
        // The cast relies on the type check above: a value whose type is Integer is expected to
        // hold an Integer.
        Integer iData = (Integer)objData;
        return iData.intValue();
    }


    /**
     * The title shown above the spinbox, chosen by step type. Step types outside the four moving
     * kinds give null, and the JLabel then shows no text.
     */
    private String getPeriodTitle()
    {
        int nStepType = -1;
        String strResourceString = null;

        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (step == null)
            return null;

        nStepType = step.getType();

        switch(nStepType)
        {
        case CalcStep.CALCTYPE_MOVINGAVERAGE: // moving average
            strResourceString = "MovingAvgPeriodTitle";
            break;

        case CalcStep.CALCTYPE_MOVINGMINIMUM: // moving minimum
            strResourceString = "MovingMinPeriodTitle";
            break;

        case CalcStep.CALCTYPE_MOVINGMAXIMUM: // moving maximum
            strResourceString = "MovingMaxPeriodTitle";
            break;

        case CalcStep.CALCTYPE_MOVINGTOTAL: // moving total
            strResourceString = "MovingTotalPeriodTitle";
            break;

        default:
            break;
        }

        if (strResourceString != null)
            return CalcBuilder.getIntlString(strResourceString);

        return null;
    }


    /**
     * A case-insensitive search by time period id. It returns -1 for a null argument or no match.
     * It also returns -1 as soon as an element is not a TimePeriodMember, even if a later element
     * would match.
     */
    private int getSelectedIndex(Vector vData, String strID)
    {
        Object obj = null;

        if ((vData == null) || (strID == null))
            return -1;

        for (int i = 0; i < vData.size(); ++i)
        {
            obj = vData.elementAt(i);
            if (!(obj instanceof TimePeriodMember))
                return -1;

            // Element objects in this Vector should only be of the TimePeriodMember type
            if (strID.equalsIgnoreCase(((TimePeriodMember)obj).getTimePeriodId()))
                return i;
        }

        return -1;
    }


    /**
     * The title passed to the base class for the time panel. It uses the same step-type mapping as
     * getPeriodTitle, with the panel resource keys, and gives null for other types.
     */
    private String getTimePanelTitle()
    {
        int nStepType = -1;
        String strResourceString = null;

        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (step == null)
            return null;

        nStepType = step.getType();

        switch(nStepType)
        {
        case CalcStep.CALCTYPE_MOVINGAVERAGE: // moving average
            strResourceString = "MovingAvgTimePanel";
            break;

        case CalcStep.CALCTYPE_MOVINGMINIMUM: // moving minimum
            strResourceString = "MovingMinTimePanel";
            break;

        case CalcStep.CALCTYPE_MOVINGMAXIMUM: // moving maximum
            strResourceString = "MovingMaxTimePanel";
            break;

        case CalcStep.CALCTYPE_MOVINGTOTAL: // moving total
            strResourceString = "MovingTotalTimePanel";
            break;

        default:
            break;
        }

        if (strResourceString != null)
            return CalcBuilder.getIntlString(strResourceString);

        return null;
    }
}
