package oracle.dss.thin.beans.calcBuilder.model;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.TimeMovingStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**
 * The TimeMovingModel class extends <code>BaseTimeCalcModel</code> and
 * provides the calculation object model for the following calculation types:
 * <ul>
 * <li>CalcStep.CALCSTEP_MOVINGAVERAGE</li>
 * <li>CalcStep.CALCSTEP_MOVINGMAXIMUM</li>
 * <li>CalcStep.CALCSTEP_MOVINGMINIMUM</li>
 * <li>CalcStep.CALCSTEP_MOVINGTOTAL</li>
 * </ul>
 */
public class TimeMovingModel extends BaseTimeCalcModel {

    public TimeMovingModel() {
    }

    public TimeMovingModel(CalcCustomizerContext calcContext) {
        super(calcContext);
    }

    /**
     * Creates the Moving CalcStep instance that represents a particular
     * time moving calculation. This instance is then used by the active
     * calcStep dialog to specify a particular calculation.
     * 
     * @param awModel the <code>CalcStep</code> representing the particular
     *                time moving calculation to configure, or <code>null</code>
     *                if creating a new calculation.
     *             
     * @param movingType the type of time moving calculation that is being configured
     *                   (i.e., <code>CALCSTEP_*</code>).
     * 
     * @return the <code>TimeMovingStep</code> instance that represents
     *         the particular time moving calculation to configure.
     * 
     * @exception ThinException
     */
    public TimeMovingStep createTimeMovingStep(CalcStep awModel, int movingType) throws ThinException {

        // The context supplies the dimension and becomes the holder of the new step.
        CalcCustomizerContext calcContext = getCalcCustomizerContext();

        // operator type
        TimeMovingStep moving = new TimeMovingStep();
        // movingType is set as given, without any check against the four moving types.
        moving.setType(movingType);
        
        // dimensionality        
        moving.setDimension(calcContext.getDimension());
        
        // populate dimension, hierarchy, level fields
        calcContext._setCalcStep(moving);
        // The step is already the context's current step. Dimension, hierarchy and level are
        // filled in that order with the true flag, the same as for lag and lead.
        try {
            populateDimension(calcContext, moving, awModel, true);
            populateHierarchy(calcContext, moving, awModel, true);
            populateLevel(calcContext, moving, awModel, true);           
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "TimeMovingTemplate", "createTimeMovingStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }

        // operation
        try {
            // The operand comes after the dimension fields, as in the other time models.
            populateQDROperand(calcContext, moving);
        } catch (MetadataManagerException meExc) { 
            calcContext.getErrorHandler().error(meExc, "TimeMovingTemplate", "createTimeMovingStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        // Then come the period with "period" as default, the start and end periods instead of a
        // period count, and the reset flag, all taken from awModel, which may be null.
        updateOperands(calcContext, moving, awModel);

        // period
        populatePeriod(moving, awModel, "period");

        // start/end periods
        populateStartEndPeriod(moving, awModel);

        // reset flag
        populateResetFlag(moving, awModel);

        // format
        setNumberFormatDefault(calcContext, moving);

        return moving;
    }
    
    /**
     * Gets the localized String that represents the specified calculation.
     * 
     * @param calc the <code>CalcStep</code> to get the name of
     * 
     * @return the <code>String</code> of the <code>CalcStep</code>,
     *         or <code>null</code> if the type is not supported.
     *         
     */
    protected String getCalcStepName(CalcStep calc) {
        // Only types 606 to 609 have names, and any other type returns null.
        CalcCustomizerContext calcContext = getCalcCustomizerContext();
        String calcName = null;
        switch (calc.getType()) {
            case CalcStep.CALCTYPE_MOVINGAVERAGE:
                calcName = calcContext.getResourceString("MovingAverageName");
                break;
            case CalcStep.CALCTYPE_MOVINGMAXIMUM:
                calcName = calcContext.getResourceString("MovingMaximumName");
                break;
            case CalcStep.CALCTYPE_MOVINGMINIMUM:
                calcName = calcContext.getResourceString("MovingMinimumName");
                break;
            case CalcStep.CALCTYPE_MOVINGTOTAL:
                calcName = calcContext.getResourceString("MovingTotalName");
                break;
        }

        return calcName;
    }

    /**
     * Gets the <code>String</code> used as the prefix for resource keys for a
     * particular time moving calculation type. These keys are
     * uses to get localized <code>String</code> used within the calculation UI.
     * 
     * @return the <code>String</code> of the resource key prefix to use 
     *         for the currently configured time moving calculation type.
     *         
     */
    public String getResourcePrefix() {
        // All moving types share this prefix; only getCalcStepName gives a different name for each
        // type.
        return "Moving";
    }

    /**
     * Returns the default description parameters.
     * 
     * @return the parameters used to create the default description
     */
    protected String [] getDescriptionParams() {
        // This always returns one entry, the singular dimension label.
        String dimension = getCalcCustomizerContext().getDimensionLabel();
        return new String [] {dimension};
        
    }
}
