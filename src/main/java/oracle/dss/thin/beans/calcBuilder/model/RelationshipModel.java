package oracle.dss.thin.beans.calcBuilder.model;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipCalcStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**
 * The RelationshipModel class is the base class for relationship
 * calculations. This class extends <code>BaseCalcModel</code> and provides the
 * calculation object model for the following calculation types:
 * <ul>
 * <li>CalcStep.CALCSTEP_PERCENTMARKUP</li>
 * <li>CalcStep.CALCSTEP_PERCENTVARIANCE</li>
 * <li>CalcStep.CALCSTEP_RATIO</li>
 * <li>CalcStep.CALCSTEP_VARIANCE</li>
 * </ul>
 */
public class RelationshipModel extends BaseCalcModel {
    
    public RelationshipModel() {
    }

    public RelationshipModel(CalcCustomizerContext calcContext) {
        super(calcContext);
    }

    /**
     * Creates the relationship CalcStep instance that represents a particular
     * relationship calculation (i.e., <code>CALCSTEP_*</code>).  This
     * instance is then used by the active calculation dialog to specify a
     * particular calculation.
     * 
     * @param awModel
     *            the <code>CalcStep</code> representing the particular
     *            relationship calculation to configure, or <code>null</code>
     *            if creating a new calculation.
     * @param relType
     *            the type of relationship calculation that is being configured
     *            (i.e., <code>CALCSTEP_*</code>).
     * @param percentageFormat
     *            the flag that indicates whether the numeric format should be
     *            percent (<code>true</code>) or default (<code>false</code>).
     * @return the <code>RelationshipCalcStep</code> instance that represents
     *         the particular relationship calculation to configure.
     * @exception ThinException
     */
    public RelationshipCalcStep createRelationshipCalcStep(CalcStep awModel, int relType, boolean percentageFormat) throws ThinException {
        // The context is read once here and reused for operand population, error reporting and
        // number format, so all three use the same context.
        CalcCustomizerContext calcContext = getCalcCustomizerContext();

        RelationshipCalcStep relCalc = new RelationshipCalcStep();

        // operator type
        relCalc.setType(relType);

        // operation
        try {
            // The default QDR operands are filled in first; updateOperands runs after them with
            // awModel, which is null for a new calculation.
            populateQDROperands(calcContext, relCalc);
        } catch (MetadataManagerException meExc) {
            // The failure goes to the context's error handler first and is then rethrown as a
            // ThinException that keeps the original as its cause, so the caller sees it as well.
            calcContext.getErrorHandler().error(meExc, "RelationshipTemplate", "createRelationshipCalcStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        updateOperands(calcContext, relCalc, awModel);

        // format
        if (percentageFormat) {
            // Here only the caller's flag picks the format, whatever relType is;
            // createVarianceCalcStep instead derives the format from the resolved type.
            setNumberFormatPercent(calcContext, relCalc);
        } else {
            setNumberFormatDefault(calcContext, relCalc);
        }

        return relCalc;
    }

    /**
     * Creates the variance relationship CalcStep instance that represents a
     * particular variance relationship calculation (i.e.,
     * <code>CALCSTEP_*</code>). This instance is then used by the active
     * calculation dialog to specify a particular calculation.
     * 
     * @param awModel the <code>CalcStep</code> representing the particular
     *                variance relationship calculation to configure, or 
     *                <code>null</code> if creating a new calculation.
     * @param percentageFormat the flag that selects the financial variance
     *                pair 511/512 (<code>true</code>) or the plain variance
     *                pair 508/504 (<code>false</code>); the format follows
     *                the resolved type.
     * 
     * @return the <code>RelationshipCalcStep</code> instance that represents
     *         the particular variance relationship calculation to configure.
     * 
     * @exception ThinException
     */
    public RelationshipCalcStep createVarianceCalcStep(CalcStep awModel, boolean percentageFormat) throws ThinException {

        CalcCustomizerContext calcContext = getCalcCustomizerContext();

        RelationshipCalcStep relCalc = new RelationshipCalcStep();
 
        // operator type
        if (percentageFormat) {
            // The type of awModel is kept only when it is the one allowed for this flag (512 with
            // the flag set, 504 without); any other type, or a null awModel, falls back to 511 or
            // 508.
            if (awModel != null && awModel.getType() == CalcStep.CALCTYPE_FINPERCENTVARIANCE) {
                relCalc.setType(CalcStep.CALCTYPE_FINPERCENTVARIANCE);
            } else {
                relCalc.setType(CalcStep.CALCTYPE_FINVARIANCE);
            }
        } else {
            if (awModel != null && awModel.getType() == CalcStep.CALCTYPE_PERCENTVARIANCE) {
                relCalc.setType(CalcStep.CALCTYPE_PERCENTVARIANCE);
            } else {
                relCalc.setType(CalcStep.CALCTYPE_VARIANCE);
            }
        }

        // operation
        try {
            populateQDROperands(calcContext, relCalc);
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "RelationshipTemplate", "createVarianceCalcStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        updateOperands(calcContext, relCalc, awModel);

        // format: only types 504 and 512 are shown as percent
        if (relCalc.getType() == CalcStep.CALCTYPE_PERCENTVARIANCE || relCalc.getType() == CalcStep.CALCTYPE_FINPERCENTVARIANCE) {
            setNumberFormatPercent(calcContext, relCalc);
        } else {
            setNumberFormatDefault(calcContext, relCalc);
        }

        return relCalc;
    }
    
    /**
     * Returns the set of parameters used to create the default
     * relationship calculation description.
     * 
     * @return the parameters used to create the default
     * description for a relationship calculation.
     */
    protected String[] getDescriptionParams() {
        CalcCustomizerContext calcContext = getCalcCustomizerContext();
        String dimension = null;
        // A null context, a context without a current step, or any type not listed below all lead
        // to a null return.
        if (calcContext != null && calcContext.getCalcStep() != null) {
            switch (calcContext.getCalcStep().getType()) {
            case CalcStep.CALCTYPE_PERCENTMARKUP:
            case CalcStep.CALCTYPE_PERCENTVARIANCE:
            case CalcStep.CALCTYPE_VARIANCE:
            case CalcStep.CALCTYPE_FINVARIANCE:
            case CalcStep.CALCTYPE_FINPERCENTVARIANCE:
                // These types take the plural dimension label, while 506 takes the singular one.
                dimension = getCalcCustomizerContext().getDimensionPluralLabel();
                break;
            case CalcStep.CALCTYPE_RATIO:
                dimension = getCalcCustomizerContext().getDimensionLabel();
                break;
            }
        }

        // The one-entry array is built only when a label was found, so callers must handle null.
        if (dimension != null) {
            return new String[] { dimension };
        }
        return null;
    }

    /**
     * Gets the String used as the prefix for resource keys for a 
     * particular relationship calculation type.  These keys are
     * uses to get localized String used within the calculation UI.
     * 
     * @return the resource key prefix to use for the currently configured
     * relationship calculation type.
     */
    public String getResourcePrefix() {
        // A missing step or an unlisted type yields null. Types 504 and 508 share one prefix, and
        // 511 and 512 share another.
        CalcStep calc = getCalcCustomizerContext().getCalcStep();
        if (calc != null) {
            switch (calc.getType()) {
            case CalcStep.CALCTYPE_PERCENTMARKUP:
                return "PercentMarkup";
            case CalcStep.CALCTYPE_PERCENTVARIANCE:
            case CalcStep.CALCTYPE_VARIANCE:
                return "Variance";
            case CalcStep.CALCTYPE_FINVARIANCE:
            case CalcStep.CALCTYPE_FINPERCENTVARIANCE:
                return "FinancialVariance";
            case CalcStep.CALCTYPE_RATIO:
                return "Ratio";
            }
        }
        return null;
    }

    /*
     * From a list of CalcValue objects representing QDR objects,
     * populate the operands of the specified relationship CalcStep instance.
     */
    protected void setQDROperands(CalcStep relCalc, CalcValue[] qdrs) {
        // Only the first two entries are used and any further ones are ignored. An empty array or
        // a null entry leaves that operand as it was, because nothing is cleared here.
        CalcValue qdr1 = null;
        CalcValue qdr2 = null;

        if (qdrs.length > 0) {
            qdr1 = qdrs[0];
        }
        if (qdrs.length > 1) {
            qdr2 = qdrs[1];
        }
        if (qdr1 != null) {
            relCalc.setLeftOperand(qdr1);
        }
        if (qdr2 != null) {
            relCalc.setRightOperand(qdr2);
        }
    }
    
    // Helper methods

    /*
     * Gets all of the operands (QDR objects) of the specified relationship
     * calculation.
     *
     * @param relCalc the relationship CalcStep instance that represents the
     * particular calculation whose operands (QDR objects) are to be returned.
     *
     * @return the list containing all of the QDR objects belonging to the
     * specified relationship CalcStep instance.
     */
    protected static List getRelationshipOperands(CalcStep relCalc) {
        // The list keeps left-then-right order and skips absent operands, so it holds 0 to 2
        // entries; a lone right operand ends up at index 0.
        List operands = new ArrayList();
        Object qdrs = null;
        CalcValue qdr1 = null;
        qdr1 = relCalc.getLeftOperand();
        if (qdr1 != null) {
            operands.add(qdr1);
        }
        qdr1 = relCalc.getRightOperand();
        if (qdr1 != null) {
            operands.add(qdr1);
        }
        return operands;
    }
}
