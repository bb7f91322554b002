package oracle.dss.thin.beans.calcBuilder.model;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.TimeCumulativeTotalStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**
 * The TimeCumulativeTotalModel class extends <code>BaseTimeCalcModel</code>
 * and provides the calculation object model for the following
 * calculation type:
 * <ul>
 * <li>CalcStep.CALCSTEP_CUMULATIVETOTAL</li>
 * </ul>
 */
public class TimeCumulativeTotalModel extends BaseTimeCalcModel {

    public TimeCumulativeTotalModel() {
    }

    public TimeCumulativeTotalModel(CalcCustomizerContext calcContext) {
        super(calcContext);
    }

    /**
     * Creates the cumulativeTotal CalcStep instance that represents a particular
     * cumulative total calculation. This instance is then used by the active
     * calculation dialog to specify a particular calculation.
     * 
     * @param awModel the <code>CalcStep</code> representing the particular
     *                cumulative total calculation to configure, or <code>null</code>
     *                if creating a new calculation.
     * 
     * @return the <code>TimeCumulativeTotalStep</code> instance that represents
     *         the particular cumulative total calculation to configure.
     * 
     * @exception ThinException
     */
    public TimeCumulativeTotalStep createTimeCumulativeTotalStep(CalcStep awModel) throws ThinException {

        // The context supplies the dimension and becomes the holder of the new step below.
        CalcCustomizerContext calcContext = getCalcCustomizerContext();

        TimeCumulativeTotalStep cumulativeTotal = new TimeCumulativeTotalStep();

        // operator type
        cumulativeTotal.setType(CalcStep.CALCTYPE_CUMULATIVETOTAL);
        
        // dimensionality
        cumulativeTotal.setDimension(calcContext.getDimension());

        // populate dimension and hierarchy fields
        calcContext._setCalcStep(cumulativeTotal);
        // The step was already made the context's current step. Dimension and then hierarchy are
        // filled with the true flag, and no level is set for this type.
        try {
            populateDimension(calcContext, cumulativeTotal, awModel, true);
            populateHierarchy(calcContext, cumulativeTotal, awModel, true);
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "TimeCumulativeTotalTemplate", "createTimeCumulativeTotalStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        
        // operation
        try {
            // The operand is filled only after the dimension fields, the reverse of the order in
            // the share model.
            populateQDROperand(calcContext, cumulativeTotal);
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "TimeCumulativeTotalTemplate", "createTimeCumulativeTotalStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        // awModel may be null here when a new calculation is being created; member type is set
        // after the operands.
        updateOperands(calcContext, cumulativeTotal, awModel);

        // member type
        populateMemberType(calcContext, cumulativeTotal, awModel);

        // format
        setNumberFormatDefault(calcContext, cumulativeTotal);

        return cumulativeTotal;
    }

    /**
     * Gets the String used as the prefix for resource keys for a
     * particular cumulative total calculation type. These keys are
     * uses to get localized String used within the calculation UI.
     * 
     * @return the resource key prefix to use for the currently configured
     *         cumulative total calculation type.
     */
    public String getResourcePrefix() {
        // Every cumulative total uses the same prefix, because the type is always 610.
        return "CumulativeTotal";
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

    /*
     * Returns the default member type to use for this calculation.
     */
    protected String getDefaultMemberType() {
        // This is the default member type used when awModel does not supply one.
        return "Total";
    }
}
