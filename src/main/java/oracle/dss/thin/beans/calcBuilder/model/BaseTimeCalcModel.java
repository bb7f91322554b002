package oracle.dss.thin.beans.calcBuilder.model;

import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.TimeCalcStep;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**
This is the base class for time-based operations.
**/

public abstract class BaseTimeCalcModel extends BaseCalcModel
{

    public BaseTimeCalcModel()
    {
        super();
    }

    public BaseTimeCalcModel(CalcCustomizerContext context)
    {
        super(context);
    }

    /**
     * The period "y" forces 1 and ignores periodsString. A null period leaves 0. Any count below 1
     * throws NumberFormatException, as does a non-numeric periodsString.
     */
    public void applyPeriods(CalcStep step, String periodsString, String period)
    throws NumberFormatException
    {
        int periods = 0;
        if (period != null)
        {
            if (period.equals("y"))
                periods = 1;
            else
                periods = Integer.valueOf(periodsString);
        }

        if (periods <= 0)
            throw new NumberFormatException();
        step.setOperandPeriods(periods);
    }

    public void applyPeriod(CalcStep step, String period)
    {
        step.setOperandPeriod(new CalcValue(period));
    }

    protected void populatePeriods(CalcStep step, CalcStep prevStep)
    {
        // -1 marks "no previous value"; the count then defaults to 1.
        int periods = -1;
        if (prevStep != null)
        {
            if (prevStep.getOperandPeriods() != null)
                periods = prevStep.getOperandPeriods().getValueInt();
        }

        if (periods == -1)
            periods = 1;

        step.setOperandPeriods(new CalcValue(periods));
    }

    protected void populatePeriod(CalcStep step, CalcStep prevStep, String defaultPeriod)
    {
        // The previous step's period is kept when present; otherwise defaultPeriod is used.
        String operandPeriod = null;
        if (prevStep != null)
        {
            if (prevStep.getOperandPeriod() != null)
                operandPeriod = prevStep.getOperandPeriod().getValueString();
        }

        if (operandPeriod == null)
            step.setOperandPeriod(new CalcValue(defaultPeriod));
        else
            step.setOperandPeriod(new CalcValue(operandPeriod));
    }

    /**
    Populates the start period of the specified CalcStep.
    @param step     The current step.
    @param startPeriodString The start period.
    **/
    public void applyStartPeriod(CalcStep step, String startPeriodString)
    throws NumberFormatException
    {
        // A null string leaves 0, so the start period must be given and be at least 1; otherwise
        // NumberFormatException is thrown.
        int startPeriod = 0;
        if( startPeriodString != null)
            startPeriod = Integer.valueOf( startPeriodString );
        if (startPeriod <= 0)
            throw new NumberFormatException();
        step.setOperandStartPeriod( startPeriod );
    }


    /**
    Clears the end period and copies the start period from the previous
    step, defaulting to 1.
    @param step     The current step.
    @param prevStep The previous step.
    **/
    protected void populateStartEndPeriod(CalcStep step, CalcStep prevStep)
    {
        // The end period is always reset to 0, even when the start period is copied.
        step.setOperandEndPeriod( 0 );
        if( prevStep != null && prevStep.getOperandStartPeriod() != null)
            step.setOperandStartPeriod( prevStep.getOperandStartPeriod() );
        else
            step.setOperandStartPeriod( 1 );
    }


    /**
    Sets the reset flag on the step; only done in AW mode.
    @param step     The step
    @param reset    The reset flag.
    **/
    public void applyReset( CalcStep step, boolean reset )
    {
        // Outside AW mode the step's reset flag is left as it is. A context must be set.
        CalcCustomizerContext cpContext = getCalcCustomizerContext();
        if (cpContext.isAwMode())
            step.setOperandReset(reset);
    }


    /**
    Applies the reset flag from a previous step
    @param step     The step
    @param prevStep The previous step.
    **/
    protected void populateResetFlag(CalcStep step, CalcStep prevStep)
    {
        // The reset flag defaults to false when there is no previous flag.
        if (prevStep != null && prevStep.getOperandReset() != null)
            step.setOperandReset( prevStep.getOperandReset() );
        else
            step.setOperandReset( false );
    }


    /**
    Returns the dimension filter associated with the specified step.
    @param step The current step.
    @return  The dimension filter.
    **/
    public String getOperandDimFilter( CalcStep step )
    {
        return( getStepDimension( step, true ) );
    }

    /**
    Sets the qualified data reference operands.
    @param step     The step.
    @param qdrs     The qualified data references.
    **/
    protected void setQDROperands(CalcStep step, CalcValue[] qdrs)
    {
        // For a time step over the measure dimension, the measure is taken from the first qdr. An
        // empty array clears it. The operands are then set by the base class in either case.
        if (step instanceof TimeCalcStep && isMeasureDimension())
        {
            // the measure is taken from the first qdr
            if (qdrs.length > 0)
                ((TimeCalcStep) step).setMeasure(qdrs[0]);
            else
                ((TimeCalcStep) step).setMeasure(null);
        }
        super.setQDROperands(step, qdrs);
    }

}
