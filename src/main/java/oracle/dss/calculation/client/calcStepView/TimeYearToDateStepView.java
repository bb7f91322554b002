package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.DimensionComboModel;
import oracle.dss.datautil.gui.panel.TimePanel;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeYearToDateStep;

/**
 * A view for a year-to-date step. It moves the time dimension and hierarchy between the step and
 * the time panel, and it writes the period when saving.
 */
public class TimeYearToDateStepView extends TimeCalcStepView
{
    // member used for the fiscalYear radio button
    protected JRadioButton m_btnFiscalYear;
    
    // member used for the full calendarYear radio button
    protected JRadioButton m_btnCalendarYear;


    public TimeYearToDateStepView()
    {
        super();
    }


    /**
     * Updates the step object with the data from the gui or updates
     * the gui with the data from the step object.
     * 
     * @param loadFromStep indicates whether the data is to be loaded
     * from the step (< load:true >) or the data is to be
     * loaded from the gui (< load:false >)
     * @return The success of the function
     * @exception DataUtilException
     */
    public boolean updateData(boolean loadFromStep) throws DataUtilException
    {
        // The base class updates its shared data first. The year-to-date fields are handled only
        // if that succeeds.
        if (!super.updateData(loadFromStep))
            return false;

        if (!updateTimeData(loadFromStep))
            return false;

        return true;
    }


    /**
     * Handle to the gui object
     * @return handle to the gui object  
     */
    protected JPanel getYearToDatePanel()
    {
        // Create the main panel to hold the main category title
        // and the two radio buttons
        JPanel cpMainPanel = new JPanel();
        // Both radio buttons must exist before this is called, because Container.add rejects a
        // null component.
        cpMainPanel.setLayout(new BoxLayout(cpMainPanel, BoxLayout.Y_AXIS));

		String strPeriodTitle = getPeriodTitle();
		JLabel btnPeriodTitle = new JLabel(strPeriodTitle, SwingConstants.LEFT);
		btnPeriodTitle.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Indent for the radio button panels
		Dimension	RbIndent = new Dimension(TimeCalcStepView.PANEL_INDENT.width - 5, 0);

		// Create a panel to contain the 1st radio button
		JPanel cpFiscalPanel = new JPanel();
		cpFiscalPanel.setLayout(new BoxLayout(cpFiscalPanel, BoxLayout.X_AXIS));
		cpFiscalPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		cpFiscalPanel.add(Box.createRigidArea(RbIndent));
		cpFiscalPanel.add(m_btnFiscalYear);

		// Create a panel to contain the full year radio button
		JPanel cpCalendarPanel = new JPanel();
		cpCalendarPanel.setLayout(new BoxLayout(cpCalendarPanel, BoxLayout.X_AXIS));
		cpCalendarPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		cpCalendarPanel.add(Box.createRigidArea(RbIndent));
		cpCalendarPanel.add(m_btnCalendarYear);

		// Form the group
		ButtonGroup radArgumentSelectionGroup = new ButtonGroup();
		// Grouping makes the fiscal and calendar choices mutually exclusive. A new group is
		// created every time this panel is built.
		radArgumentSelectionGroup.add(m_btnFiscalYear);
		radArgumentSelectionGroup.add(m_btnCalendarYear);

		// Build the main panel -
		// the period title, the fiscal year panel and the calendar year panel
		cpMainPanel.add(Box.createRigidArea(new Dimension(0, 4)));
		cpMainPanel.add(btnPeriodTitle);
		cpMainPanel.add(Box.createRigidArea(new Dimension(0, 4)));
		cpMainPanel.add(cpFiscalPanel);
		cpMainPanel.add(Box.createRigidArea(new Dimension(0, 4)));
		cpMainPanel.add(cpCalendarPanel);

		return cpMainPanel;
    }


    /**
     * Initializes member variables of the view
     *
     * @return success flag indicating whether the init was successful
     */
    protected boolean initStepViewMembers()
    { 
        // This adds no members of its own, so the result depends only on the base class.
        if (!super.initStepViewMembers())
            return false;

        return true;
    }


    /**
     * Initializes the GUI elements of the view dependent on the type
     * of CalcStep we are currently displaying options for.
     *
     * @return success flag indicating whether the init was successful
     */
    protected boolean initStepViewUI()
    {
        // The time panel title comes from the step type. A type other than year to date gives a
        // null title.
        if (!super.initStepViewUI(getTimePanelTitle()))
            return false;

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
        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (step == null)
            return false;

        // Any step other than a TimeYearToDateStep fails without changing anything.
        if (!(step instanceof TimeYearToDateStep))
            return false;

        if (loadFromStep)
        {
            // Change dimension and hierarchy to reflect what was set in the step
            TimePanel timePanel = getTimePanel();
            if (timePanel != null) {
                DimensionComboModel dcModel = timePanel.getDimensionComboModel();
                if (dcModel != null) {
                    String selectedDimension = getOperandValue(((TimeYearToDateStep)step).getTimeDimension());
                    dcModel.setDimension(selectedDimension);
                    String selectedHierarchy = getOperandValue(((TimeYearToDateStep)step).getTimeHierarchy());
                    dcModel.setHierarchy(selectedHierarchy);
                }
            }
        }
        else
        {
        	// The period is saved as the fixed value CalendarYear. The load branch does not read
        	// the period back into the view.
        	CalcValue cvPeriod = new CalcValue("CalendarYear", String.class);
        	((TimeYearToDateStep)step).setPeriod(cvPeriod);

            // Dimension and hierarchy are written only when both the time panel and its combo
            // model exist; otherwise the step keeps its current values.
            TimePanel timePanel = getTimePanel();
            if (timePanel != null) {
                DimensionComboModel dcModel = timePanel.getDimensionComboModel();
                if (dcModel != null) {
                    String dimName = dcModel.getDimension();
                    ((TimeYearToDateStep)step).setTimeDimension(buildStringValue(dimName));
                    String hiername = dcModel.getHierarchy();
                    ((TimeYearToDateStep)step).setTimeHierarchy(buildStringValue(hiername));
                }
            }
        }

        return true;
    }


    /**
     * The title shown above the radio buttons. Any step type other than year to date gives null,
     * and the JLabel then shows no text.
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
        case CalcStep.CALCTYPE_YEARTODATE: // year to date
            strResourceString = "yearToDatePeriodTitle";
            break;

        default:
            break;
        }

        if (strResourceString != null)
            return CalcBuilder.getIntlString(strResourceString);

        return null;
    }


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
        case CalcStep.CALCTYPE_YEARTODATE: // year to date
            strResourceString = "yearToDateTimePanel";
            break;

        default:
            break;
        }

        if (strResourceString != null)
            return CalcBuilder.getIntlString(strResourceString);

        return null;
    }


    private boolean updateCalcType(boolean loadFromStep)
    {
        int nCalcType = -1;

        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (step == null)
            return false;

        if (loadFromStep)
        {
            // step ==> control
            nCalcType = step.getType();
        }
           
        return true;
    }
}
