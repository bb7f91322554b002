/*
 * Turns a submitted request into changes on a RankStep and supplies what the rank UI needs.
 * processComponentInput acts only when the context's current step is a RankStep and the request
 * carries this component's "bi_pi" parameter. It then applies, in this order, the dimension and
 * hierarchy, the first operand, the member type, the order and the format, each reading parameters
 * keyed by the event origin. createLOV opens a list of values with a measure filter, and
 * populateComponentMessageData reports errors on the step's single operand.
 */
package oracle.dss.thin.beans.calcBuilder.template;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.filter.MeasureFilter;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RankStep;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.model.RankModel;

// This is the one stop shopping place where any behavior related to the 
// inputs to the Rank component is implemented.

public class RankTemplate extends BaseCalcTemplate
{
    public RankTemplate()
    {
        super("ra");
        // getRankModel casts whatever getCalcModel returns to RankModel, so the model stored here
        // must stay a RankModel.
        m_calcModel = new RankModel();
    }

    public RankModel getRankModel()
    {
        return (RankModel)getCalcModel();
    }

    /*
     * This is the method invoked to get / set the values.
     */
    public void processComponentInput(QueryParameterProvider params) throws ThinException
    {
        // A step of another type is left untouched, which also keeps the cast below from failing.
        if (!(getCalcCustomizerContext().getCalcStep() instanceof RankStep)) 
            return;
        
        String eventOrigin = getEventOrigin();
        
        // Check if this component is submitting. If not, we should not get / set values
        if (params.getQueryParameter("bi_pi" + eventOrigin) == null) 
            return;
        
        RankStep step = (RankStep)getCalcCustomizerContext().getCalcStep();
        
        // Select dimension / hierarchy for a dimension hierarchy calcstep
        try {
            // A metadata failure here is logged through the error handler and rethrown wrapped in
            // ThinException, so the operand, member type, order and format steps after it do not
            // run.
            applyDimHier(params, eventOrigin, step, false);
        }
        catch(MetadataManagerException ex) {
            getErrorHandler().error(ex, this.getClass().getName(), "processInput()");
            throw new ThinException(ex.getMessage(), ex);
        }

        applyOperand0(params, eventOrigin, step);
        applyMemberType(params, eventOrigin, step);
        applyOrder(params, eventOrigin, step);
        applyFormat(params, eventOrigin, step);
    }

    public UINode getContentUINode(RenderingContext context)
    {
       return (new RankTemplateBean(this));
    }

    public ChildThinBeanUI createLOV(QueryParameterProvider params) throws ThinException
    {
        String dimensionID = null;
        // The step's operand dimension ID is passed on only when the model reports a measure
        // dimension; otherwise the base createLOV receives a null ID.
        if (getCalcModel().isMeasureDimension()) 
            dimensionID = getCalcCustomizerContext().getCalcStep().getOperandDimension().getValueString();

        MeasureFilter filter = getCalcCustomizerContext().getMeasureFilterDefault();
        // The setting is changed on the filter object the context returns, and that object is then
        // handed to the base createLOV.
        filter.setIntersectionBaseMeasuresFilter(20);

        return super.createLOV(params, dimensionID, filter);
    }

    public void applyOrder(QueryParameterProvider params, String eventOrigin, CalcStep step)
    {
        String paramID = "bi_co" + eventOrigin;
        String order = params.getQueryParameter(paramID);
        // An absent "bi_co" parameter leaves the step's order as it is; otherwise the model
        // interprets the raw string.
        if (order != null) {
            RankModel model = getRankModel();
            model.applyOrder(step, order);
        }
    }

    protected void populateComponentMessageData(RenderingContext context, BIMessageData data)
    {
        super.populateComponentMessageData(context, data);
        
        if (getCalcCustomizerContext().getCalcStep() instanceof RankStep) {
            RankStep step = (RankStep)getCalcCustomizerContext().getCalcStep();
            Vector operands = new Vector(1);
    
            CalcValue v = step.getOperand();
            // Only a non-null operand is added, so addOperandErrors gets an empty vector when the
            // step has no operand.
            if (v != null) 
                operands.add(v);
                
            addOperandErrors(operands, data, "OneOperand");
        }
    }
}
