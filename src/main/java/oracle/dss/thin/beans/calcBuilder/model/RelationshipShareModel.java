package oracle.dss.thin.beans.calcBuilder.model;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipShareStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;

/**
 * The RelationshipShareModel class extends <code>BaseCalcModel</code> and provides
 * the calculation object model for the following calculation type:
 * <ul>
 * <li>CalcStep.CALCSTEP_PERCENTSHARE</li>
 * </ul>
 */
public class RelationshipShareModel extends BaseCalcModel {

    public RelationshipShareModel() {
    }

    public RelationshipShareModel(CalcCustomizerContext calcContext) {
        super(calcContext);
    }
    
    /**
     * Creates the shareRel CalcStep instance that represents a particular
     * percent share calculation. This instance is then used by the active
     * calcStep dialog to specify a particular calculation.
     * 
     * @param awModel the <code>CalcStep</code> representing the particular
     *                share calculation to configure, or <code>null</code>
     *                if creating a new calculation.
     * 
     * @return the <code>RelationshipShareStep</code> instance that represents
     *         the particular share calculation to configure.
     * 
     * @exception ThinException
     */
    public RelationshipShareStep createRelationshipShareStep(CalcStep awModel) throws ThinException {

        // The context is used for the operand, the dimension fields, error reporting and format.
        CalcCustomizerContext calcContext = getCalcCustomizerContext();

        RelationshipShareStep shareRel = new RelationshipShareStep();

        // operator type
        shareRel.setType(CalcStep.CALCTYPE_SHARE);
        
        // operation
        try {
            // A single QDR operand is filled in before updateOperands applies awModel, which may
            // be null.
            populateQDROperand(calcContext, shareRel);
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "RelationshipShareTemplate", "createRelationshipShareStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }

        updateOperands(calcContext, shareRel, awModel);

        // dimensionality
        shareRel.setDimension(calcContext.getDimension());
        
        // The new step becomes the context's current step before dimension, hierarchy, level and
        // dimension member are filled, in that order. All four calls pass false, whereas the time
        // models pass true.
        calcContext._setCalcStep(shareRel);
        try {
            populateDimension(calcContext, shareRel, awModel, false);
            populateHierarchy(calcContext, shareRel, awModel, false);
            populateLevel(calcContext, shareRel, awModel, false);
            populateDimensionMember(calcContext, shareRel, awModel, false);
        } catch (MetadataManagerException meExc) {
            calcContext.getErrorHandler().error(meExc, "RelationshipShareTemplate", "createRelationshipShareStep()");
            throw new ThinException(meExc.getMessage(), meExc);
        }
        // This runs only after all four populate calls have succeeded, since any failure above has
        // already thrown.
        HierarchyRefModel.populateHierReferenceMemberType(shareRel, awModel);

        // format
        setNumberFormatDefault(calcContext, shareRel);

        return shareRel;
    }

    /**
     * This always returns one entry, the singular dimension label.
     */
    protected String [] getDescriptionParams() {
        String dimension = getCalcCustomizerContext().getDimensionLabel();
        return new String[]{dimension};
    }

    /**
     * Gets the String used as the prefix for resource keys for a
     * particular relationship share calculation type. These keys are
     * uses to get localized String used within the calculation UI.
     * 
     * @return the resource key prefix to use for the currently configured
     *         relationship share calculation type.
     */
    public String getResourcePrefix() {
        return "Share";
    }

    /**
     * Returns the default member type to use for the target member.
     */
    protected String getDefaultMemberType() {
        // This is the same value applyMember writes as the share member for MEMBERTYPE_TOTAL.
        return "Total";
    }

    /**
     * Applies the target member to the given calcStep
     * 
     * @param calcStep the <code>CalcStep</code> to modify
     */
    public void applyMember(CalcStep calcStep, String dimension, String memberType, String memberLevel, String dimMember) throws ThinException {

        // A null step, a null member type or an unrecognised member type changes nothing. The
        // first three branches cast, so calcStep must be a RelationshipShareStep there.
        if (calcStep != null && memberType != null) {
            if ("MEMBERTYPE_LEVEL".equals(memberType)) {
                ((RelationshipShareStep)calcStep).setShareMember(new CalcValue(memberLevel));
            } else if ("MEMBERTYPE_TOTAL".equals(memberType)) {
                ((RelationshipShareStep)calcStep).setShareMember(new CalcValue("Total"));
            } else if ("MEMBERTYPE_PARENT".equals(memberType)) {
                ((RelationshipShareStep)calcStep).setShareMember(new CalcValue("Parent"));
            } else if ("MEMBERTYPE_DIMMEMBER".equals(memberType)) {
                // The member is set only when the requested dimension equals the step's current
                // operand dimension and dimMember is non-empty. A different dimension clears the
                // member, while an empty or null dimMember on the same dimension leaves it
                // unchanged.
                String oldOpDimension = calcStep.getOperandDimension().getValueString();
                if (oldOpDimension.equals(dimension)) {
                    try {
                        if (dimMember != null && dimMember.length() > 0) {
                            calcStep.setOperandDimMember(CalcUtils.getOperandCalcValue(getMeasureDimensionID(), oldOpDimension, dimMember));
                        }
                    } catch (MetadataManagerException meExc) {
                        // The error handler receives the runtime class name rather than a fixed
                        // template name.
                        getCalcCustomizerContext().getErrorHandler().error(meExc, this.getClass().getName(), "applyMember()");
                        throw new ThinException(meExc.getMessage(), meExc);
                    }

                } else {
                    calcStep.setOperandDimMember((CalcValue)null);
                }
            }
        }
    }
}
