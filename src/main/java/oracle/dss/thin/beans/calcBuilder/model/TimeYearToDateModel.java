package oracle.dss.thin.beans.calcBuilder.model;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.TimeYearToDateStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**
 * Model implementation to generate steps that correspond to any of the
 * "Year To Date" template-based operations supported by the <i>Custom</i> 
 * option in the calculations wizard. 
 * 
 * Including the Year-To-Date operation generates a 
 * {@link oracle.dss.selection.calcStep.TimeYearToDateStep} step.
 */

public class TimeYearToDateModel extends BaseTimeCalcModel
{
	/**
	 * Construct default TimeYearToDateModel.
	 */
	public TimeYearToDateModel()
	{
		super();
	}

	public TimeYearToDateModel(CalcCustomizerContext calcCustomizerContext)
	{
		super(calcCustomizerContext);
	}

	/**
	 * Create a TimeYearToDateStep based on the user customization choices. 
	 * @param stepWhenEditing when != null indicates the step is being edited
	 * @return TimeYearToDateStep
	 */
	public TimeYearToDateStep createTimeYearToDateStep(CalcStep stepWhenEditing) 
		throws ThinException
	{
		CalcCustomizerContext calcCustomizerContext = getCalcCustomizerContext();
		TimeYearToDateStep step = new TimeYearToDateStep();
		step.setType(CalcStep.CALCTYPE_YEARTODATE);
		step.setDimension(calcCustomizerContext.getDimension());
		// The context holds this new step from here on, even if a populate call below throws,
		// because nothing in the catch blocks resets it.
		calcCustomizerContext._setCalcStep(step);

		try
		{
			// Dimension, hierarchy and level are filled in this order; a failure in any one skips
			// the rest and the operand step.
			populateDimension(calcCustomizerContext, step, stepWhenEditing, true);
			populateHierarchy(calcCustomizerContext, step, stepWhenEditing, true);
			populateLevel(calcCustomizerContext, step, stepWhenEditing, true);
		}
		catch (MetadataManagerException e)
		{
			// The failure is reported to the context's error handler and then rethrown as a
			// ThinException that keeps the original as its cause, so no partly built step is
			// returned.
			calcCustomizerContext.getErrorHandler().error(e, "TimeYearToDateTemplate", "createTimeYearToDateStep()");
			throw new ThinException(e.getMessage(), e);
		}

		// populate the qdr operand
		try
		{
			populateQDROperand(calcCustomizerContext, step);
		}
		catch (MetadataManagerException e)
		{
			calcCustomizerContext.getErrorHandler().error(e, "TimeYearToDateTemplate", "createTimeYearToDateStep()");
			throw new ThinException(e.getMessage(), e);
		}
		updateOperands(calcCustomizerContext, step, stepWhenEditing);
		setNumberFormatDefault(calcCustomizerContext, step);
        return step;
	}

	protected String[] getDescriptionParams()
	{
		CalcCustomizerContext calcCustomizerContext = getCalcCustomizerContext();
		String dimensionLabel = calcCustomizerContext.getDimensionLabel(); 
		// The description takes exactly one parameter, the dimension label.
		String[] params = { dimensionLabel };
		return params;
	}
		
    public String getResourcePrefix()
    {
        CalcCustomizerContext calcCustomizerContext = getCalcCustomizerContext();
    	// In AW mode this model reads its resources under "PeriodToDate" rather than "YearToDate".
    	if (calcCustomizerContext.isAwMode())
        	return "PeriodToDate";
        else 
        	return "YearToDate";
    }
}
