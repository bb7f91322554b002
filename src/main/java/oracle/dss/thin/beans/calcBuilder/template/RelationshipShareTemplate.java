/*
 * Applies a submitted request to a RelationshipShareStep and supplies the share UI's content and
 * lists. After the step-type and "bi_pi" guards, processComponentInput applies, in order, the
 * first operand, then dimension, hierarchy and level, then member type, a member and the format.
 * createLOV opens a member list for list "2" on the step's operand dimension and defers to the
 * base class for any other list. populateComponentMessageData reports errors on the single
 * operand.
 */
package oracle.dss.thin.beans.calcBuilder.template;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RelationshipShareStep;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;
import oracle.dss.thin.beans.calcBuilder.model.RelationshipShareModel;

// This is the one stop shopping place where any behavior related to the 
// inputs to the RelationshipShare component is implemented.

public class RelationshipShareTemplate extends BaseCalcTemplate
{
    public RelationshipShareTemplate()
    {
        super("rs");
        m_calcModel = new RelationshipShareModel();
    }

    public RelationshipShareModel getRelationshipShareModel()
    {
        return (RelationshipShareModel)getCalcModel();
    }

    /*
     * This is the method invoked to get / set the values.
     */
    public void processComponentInput(QueryParameterProvider params) throws ThinException
    {
        if (!(getCalcCustomizerContext().getCalcStep() instanceof RelationshipShareStep)) 
            return;
        
        String eventOrigin = getEventOrigin();
        
        // Check if this component is submitting. If not, we should not get / set values
        if (params.getQueryParameter("bi_pi" + eventOrigin) == null) 
            return;
        
        RelationshipShareStep step = (RelationshipShareStep)getCalcCustomizerContext().getCalcStep();
        

        applyOperand0(params, eventOrigin, step);

        // The dimension is captured after applyOperand0 and before applyDimHierLevel, so
        // applyMember works with this value even if the level step later changes the step's
        // dimension; it assumes the step has an operand dimension.
        String dimension = step.getOperandDimension().getValueString();

        // Select dimension / level for a dimension level calcstep
        try {
            // A metadata failure is logged and rethrown, so member type, member and format are not
            // applied.
            applyDimHierLevel(params, eventOrigin, step, false);
        }
        catch(MetadataManagerException ex) {
            getErrorHandler().error(ex, this.getClass().getName(), "processInput()");
            throw new ThinException(ex.getMessage(), ex);
        }
        
        applyMemberType(params, eventOrigin, step);
        applyMember(params, eventOrigin, step, dimension);
        applyFormat(params, eventOrigin, step);
    }

    public UINode getContentUINode(RenderingContext context)
    {
       return (new RelationshipShareTemplateBean(this));
    }

    public ChildThinBeanUI createLOV(QueryParameterProvider params) throws ThinException
    {
        String lovNumber = params.getQueryParameter("bi_lovID");

        // equals is called on the parameter value, so the request must carry "bi_lovID".
        if (lovNumber.equals("2")) {
            CalcStep calcStep = getCalcCustomizerContext().getCalcStep();
            String dimension = calcStep.getOperandDimension().getValueString();
            // The hierarchy is optional, and null is passed on when the step has none; the current
            // member comes from the step's operand dimension member, read for the selected
            // dimension.
            String defaultHierarchyID = calcStep.getOperandHierarchy() != null ? calcStep.getOperandHierarchy().getValueString() : null;
            DimensionMember dimM = CalcUtils.getDimMemberFromCalcValue(dimension, calcStep.getOperandDimMember());
            return (createMemberLOV(dimension, defaultHierarchyID, dimM));
        }

        return (super.createLOV(params));
    }

    protected void applyMember(QueryParameterProvider params, String eventOrigin, CalcStep step, String dimension) throws ThinException
    {
        // Member type, level and member are all read from the request before the model decides how
        // to combine them. memberType is null when its parameter is absent, and the model receives
        // the dimension captured in processComponentInput.
        String memberType = params.getQueryParameter("bi_memT" + eventOrigin);
        String level = getMetadataIDParameter(params, "bi_lvl" + eventOrigin);
        String member = getMemberParameter(params, "bi_dimM" + eventOrigin);
        
        RelationshipShareModel model = getRelationshipShareModel();
        model.applyMember(step, dimension, memberType, level, member);
    }

    protected void populateComponentMessageData(RenderingContext context, BIMessageData data)
    {
        super.populateComponentMessageData(context, data);
        
        if (getCalcCustomizerContext().getCalcStep() instanceof RelationshipShareStep) {
            RelationshipShareStep step = (RelationshipShareStep)getCalcCustomizerContext().getCalcStep();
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
