package oracle.dss.thin.beans.calcBuilder.model;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.TimeLagLeadStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**
 * The TimeLagLeadModel class extends <code>BaseTimeCalcModel</code> and
 * provides the calculation object model for the following calculation types:
 * <ul>
 * <li>CalcStep.CALCSTEP_LAG</li>
 * <li>CalcStep.CALCSTEP_LAGDIFFERENCE</li>
 * <li>CalcStep.CALCSTEP_LAGPERCENTVARIANCE</li>
 * <li>CalcStep.CALCSTEP_LEAD</li>
 * </ul>
 */
public class TimeLagLeadModel extends BaseTimeCalcModel {

    public TimeLagLeadModel() {
    }

    public TimeLagLeadModel(CalcCustomizerContext calcContext) {
        super(calcContext);
    }

    /**
     * Creates the timeLagLead CalcStep instance that represents a particular
     * time lag lead calculation. This instance is then used by the active
     * calcStep dialog to specify a particular calculation.
     * 
     * @param awModel the <code>CalcStep</code> representing the particular
     *                time lag lead calculation to configure, or <code>null</code>
     *                if creating a new calculation.
     * 
     * @return the <code>TimeLagLeadStep</code> instance that represents
     *         the particular time lag lead calculation to configure.
     * 
     * @param lldType the type of time lag lead calculation that is being configured
     *                (i.e., <code>CALCSTEP_*</code>).
     *                
     * @exception ThinException
     */
    public TimeLagLeadStep createTimeLagLeadStep(CalcStep awModel, int lldType) throws ThinException {

        // The type is taken from lldType as given and is not checked against the supported lag and
        // lead types.
        CalcCustomizerContext calcContext = getCalcCustomizerContext();

        TimeLagLeadStep timeLagLead = new TimeLagLeadStep();

        // operator type
        timeLagLead.setType(lldType);
        
        // dimensionality        
        timeLagLead.setDimension(calcContext.getDimension());
        
        // populate dimension, hierarchy, level fields
        calcContext._setCalcStep(timeLagLead);
        // The step is already the context's current step. Dimension, hierarchy and level are
        // filled in that order, each with the true flag.
        try {
            populateDimension(calcContext, timeLagLead, awModel, true);
            populateHierarchy(calcContext, timeLagLead, awModel, true);
            populateLevel(calcContext, timeLagLead, awModel, true);           
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "TimeLagLeadTemplate", "createTimeLagLeadStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }

        // operation
        try {
            // The operand is filled after the dimension fields, and updateOperands then applies
            // awModel, which may be null.
            populateQDROperand(calcContext, timeLagLead);
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "TimeLagLeadTemplate", "createTimeLagLeadStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        // Next come the period with "year" as default, then periods, then the reset flag, each one
        // read from awModel.
        updateOperands(calcContext, timeLagLead, awModel);

        // period
        populatePeriod(timeLagLead, awModel, "year");

        // periods
        populatePeriods(timeLagLead, awModel);

        // reset flag
        populateResetFlag(timeLagLead, awModel);

        // format
        setNumberFormatDefault(calcContext, timeLagLead);

        return timeLagLead;
    }
    
    /**
     * Tells whether the lowest level is the default level: only for
     * type 600 calculations when the flag is set and the context is in AW mode.
     */
    public boolean isLowestLevelDefault(CalcCustomizerContext calcContext, CalcStep awModel, boolean isForAW) {
        // When isForAW is false or the context is not in AW mode, this returns false before
        // awModel is read, so awModel must be non-null only when both hold. Only type 600 gives
        // true.
        if (!isForAW || !calcContext.isAwMode()) return false;
        if (awModel.getType() == CalcStep.CALCTYPE_LAG) {
            return true;
        }
        return false;
    }

    /*
     * Returns the set of parameters used to create the default
     * calculation description.
     */
    protected String [] getDescriptionParams() {
        // This always returns one entry, the singular dimension label.
        String dimension = getCalcCustomizerContext().getDimensionLabel();
        return new String [] {dimension};
    }
   
    /**
     * Gets the String used as the prefix for resource keys for a
     * particular time lag lead calculation type. These keys are
     * uses to get localized String used within the calculation UI.
     * 
     * @return the resource key prefix to use for the currently configured
     *         time lag lead calculation type.
     *         
     */
    public String getResourcePrefix() {
        // Types 601 and 602 share one prefix. A missing step or an unlisted type returns null.
        CalcStep calc = getCalcCustomizerContext().getCalcStep();
        if (calc != null) {
            switch (calc.getType()) {
            case CalcStep.CALCTYPE_LAG:
                return "Lag";
            case CalcStep.CALCTYPE_LAGPERCENT:
            case CalcStep.CALCTYPE_LAGDIFFERENCE:
                return "LagDifference";
            case CalcStep.CALCTYPE_LEAD:
                return "Lead";
            }
        }
        return null;
    }
}
