package oracle.dss.thin.beans.calcBuilder.model;

import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RankStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**
 * Model for rank steps. The step carries dimension, hierarchy, member type and order operands.
 */
public class RankModel extends BaseCalcModel
{
    public RankModel()
    {
        super();
    }

    /**
     * RankModel constructor.
     * Sets specified context to the calc model.
     *
     * @param context the CalcCustomizerContext describes the environment.
     */
    public RankModel(CalcCustomizerContext context)
    {
        super(context);
    }

    /**
     * On the measure dimension every measure is offered, with no filter applied. Elsewhere the
     * inherited filter is used.
     */
    protected oracle.dss.metadataManager.common.MDMeasure[] getFilteredMDMeasures() throws MetadataManagerException
    {
        MDMeasure[] list = null;

        if (isMeasureDimension())
        {
            //return all measures.
            list = getMDMeasures();
        }
        else
        {
            list = super.getFilteredMDMeasures();
        }

        return list;
    }


    /**
     * Creates rank calc step based on current calc model context.
     */
    public RankStep createRankStep(CalcStep initialStep) throws ThinException
    {
        CalcCustomizerContext aContext = getCalcCustomizerContext();
        RankStep rankStep = new RankStep();
        rankStep.setType(CalcStep.CALCTYPE_RANK);
        try
        {
            populateQDROperand(aContext, rankStep);
        }
        catch (MetadataManagerException exc)
        {
            aContext.getErrorHandler().error(exc, "RankTemplate", "createRankStep()");
            throw new ThinException(exc.getMessage(), exc);
        }
        updateOperands(aContext, rankStep, initialStep);

        rankStep.setDimension(aContext.getDimension());
        // The step is registered on the context before its dimension and hierarchy are populated,
        // so those calls see this step as current.
        aContext._setCalcStep(rankStep);
        try
        {
            populateDimension(aContext, rankStep, initialStep, false);
            populateHierarchy(aContext, rankStep, initialStep, false);
        }
        catch (MetadataManagerException exc)
        {
            aContext.getErrorHandler().error(exc, "RankTemplate", "createRankStep()");
            throw new ThinException(exc.getMessage(), exc);
        }
        // Member type and order are filled in after the hierarchy, and the number format comes
        // last.
        populateMemberType(aContext, rankStep, initialStep);
        populateOrder(aContext, rankStep, initialStep);
        // Set the default number format if applicable
        setNumberFormatDefault(aContext, rankStep);
        return rankStep;
    }


    /**
     * The member type is written twice: once as the member type operand, and once, read back from
     * the step, as the rank step's operand member. The cast requires a RankStep, and any other
     * CalcStep throws ClassCastException.
     */
    public void applyMemberType(CalcStep localCalcStep, String memberType)
    {
        localCalcStep.setOperandMemberType(memberType);

        // apply special handling for the rank operator
        RankStep rankStep = (RankStep) localCalcStep;  // we assume this is a rank step.
        rankStep.setOperandMember(localCalcStep.getOperandMemberType());
    }


    /**
     * populates with default or initial value order for the a rank template.
     */
    public void populateOrder(CalcCustomizerContext context, CalcStep workingCalcStep, CalcStep initialCalcStep)
    {
        CalcValue operandOrder = null;

        if (initialCalcStep != null)
        {
            operandOrder = initialCalcStep.getOperandOrder();

        }

        // A null initial step, or one with no order, falls back to "Ascending".
        if (operandOrder == null)
        {
            workingCalcStep.setOperandOrder(new CalcValue("Ascending"));
        }
        else
        {
            // the initial value is good. Use it.
            workingCalcStep.setOperandOrder(operandOrder);
        }
    }


    public void applyOrder(CalcStep localCalcStep, String orderValue)
    {
        localCalcStep.setOperandOrder(orderValue);
    }

    /**
     * Returns the step dimension of the given calc step, used as the dimension filter of
     * the operand.
     */
    public String getOperandDimFilter(CalcStep localCalcStep)
    {

        return getStepDimension(localCalcStep, false);
    }

    /**
     * Returns the descriptive text to be set as a default label
     */
    protected String[] getDescriptionParams()
    {
        String dim = this.getCalcCustomizerContext().getDimensionLabel();
        return new String[]
        {dim};
    }

    /**
     * Returns the prefix string for keys to lookup localized messages.
     */
    public String getResourcePrefix()
    {
        return "Rank";
    }

    /**
     * Returns the default member type
     */
    protected String getDefaultMemberType()
    {
        // Default is Total
        return "Total";
    }

}
