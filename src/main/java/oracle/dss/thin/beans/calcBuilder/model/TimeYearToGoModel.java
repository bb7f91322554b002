package oracle.dss.thin.beans.calcBuilder.model;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeYearToGoStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**
 * Model implementation to generate steps that correspond to any of the
 * Year Y-T-Go-based operations supported by the Custom option in the 
 * calculations wizard. 
 * 
 * Incorporating the Year-To-Go operation generates a 
 * {@link oracle.dss.selection.calcStep.TimeYearToGoStep}.
 */
public class TimeYearToGoModel extends BaseTimeCalcModel
{
	/**
	 * Create default TimeYearToGoModel.
	 */
	public TimeYearToGoModel()
	{
		super();
	}

	public TimeYearToGoModel(CalcCustomizerContext calcCustomizerContext)
	{
		super(calcCustomizerContext);
	}

	/**
	 * Create a TimeYearToGoStep based on the user choices.
	 * @param stepWhenEditing when != null indicates the step is being edited
	 * @return TimeYearToGoStep
	 */
	public TimeYearToGoStep createTimeYearToGoStep(CalcStep stepWhenEditing) 
		throws ThinException
	{
		CalcCustomizerContext calcCustomizerContext = getCalcCustomizerContext();
		TimeYearToGoStep step = new TimeYearToGoStep();
		step.setType(CalcStep.CALCTYPE_YEARTOGO);
		step.setDimension(calcCustomizerContext.getDimension());
		calcCustomizerContext._setCalcStep(step);

		try
		{
			populateDimension(calcCustomizerContext, step, stepWhenEditing, true);
			populateHierarchy(calcCustomizerContext, step, stepWhenEditing, true);
			populateLevel(calcCustomizerContext, step, stepWhenEditing, true);
		}
		catch (MetadataManagerException e)
		{
			calcCustomizerContext.getErrorHandler().error(e, "TimeYearToGoTemplate", "createTimeYearToGoStep()");
			throw new ThinException(e.getMessage(), e);
		}

        try
        {
            populateQDROperands(calcCustomizerContext, step);
        }
        catch (MetadataManagerException e)
        {
			calcCustomizerContext.getErrorHandler().error(e, "TimeYearToGoTemplate", "createTimeYearToGoStep()");
            throw new ThinException(e.getMessage(), e);
        }

        // In one-operand mode the target is forced to equal the operand, replacing any target that
        // populateQDROperands set.
        if (calcCustomizerContext.isPeriodToGoOneOperand()) 
        {
            // make operandTarget match operand
            step.setOperandTarget(step.getOperand());
        }
		updateOperands(calcCustomizerContext, step, stepWhenEditing);
		setNumberFormatDefault(calcCustomizerContext, step);
        return step;
	}

	protected String[] getDescriptionParams()
	{
		CalcCustomizerContext calcCustomizerContext = getCalcCustomizerContext();
		String dimensionLabel = calcCustomizerContext.getDimensionLabel(); 
		String[] params = { dimensionLabel };
		return params;
	}

    public String getResourcePrefix()
    {
        // Unlike the year-to-date model, this prefix does not depend on AW mode.
        return "PeriodToGo"; //$NON-NLS-1$
    }
    
    /**
     * Takes the operand from the first value and the operand target from the second; with only one
     * value the target falls back to the operand. An empty array, or null entries, leave the
     * step's current values unchanged. A null first entry with a second one present sets only the
     * target. The array itself must not be null.
     */
    protected void setQDROperands(CalcStep step, CalcValue[] operands)
    {
        CalcValue operand0 = null;
        CalcValue operand1 = null;

        if (operands.length > 0)
            operand0 = operands[0];
        if (operands.length > 1)
            operand1 = operands[1];

        if (operand0 != null)
            step.setOperand(operand0);
        if (operand1 != null)
            step.setOperandTarget(operand1);
        else if (operand0 != null) // populate operand target with operand
            step.setOperandTarget(operand0);
    }
    
    
    // return list of up to two Operands used in a year-to-go step
    public static List getTimeYearToGoOperands(CalcStep step)
    {
        List operands = new ArrayList();
        CalcValue operand = null;

        operand = step.getOperand();
        if (operand != null)
            operands.add(operand);
        
        operand = step.getOperandTarget();
        if (operand != null)
            operands.add(operand);
        return operands;
    }

}
