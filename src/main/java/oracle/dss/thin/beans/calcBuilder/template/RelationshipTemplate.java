package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.selection.calcStep.RelationshipCalcStep;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.model.RelationshipModel;

// This is the one stop shopping place where any behavior related to the 
// inputs to the Relationship component is implemented.

public class RelationshipTemplate extends BaseCalcTemplate
{
    public RelationshipTemplate()
    {
        super("r");
        m_calcModel = new RelationshipModel();
    }

    public RelationshipModel getRelationshipModel()
    {
        return (RelationshipModel)getCalcModel();
    }

    /*
     * This is the method invoked to get / set the values.
     */
    public void processComponentInput(QueryParameterProvider params) throws ThinException
    {
        if (!(getCalcCustomizerContext().getCalcStep() instanceof RelationshipCalcStep)) 
            return;

        String eventOrigin = getEventOrigin();
        
        // Check if this component is submitting. If not, we should not get / set values
        if (params.getQueryParameter("bi_pi" + eventOrigin) == null) 
            return;

        RelationshipCalcStep step = (RelationshipCalcStep)getCalcCustomizerContext().getCalcStep();

        // The QDR operands are applied before the relationship type and format.
        applyQDROperands(params, eventOrigin, step);

        // Find out the type of relationship
        String relTypeID = "bi_type";
        String relType = params.getQueryParameter(relTypeID + eventOrigin);
        // A missing type leaves it unchanged; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if (relType != null)
            step.setType(Integer.valueOf(relType));

        applyFormat(params, eventOrigin, step);
    }

    public UINode getContentUINode(RenderingContext context)
    {
       return (new RelationshipTemplateBean(this));
    }
    
    protected void populateComponentMessageData(RenderingContext context, BIMessageData data)
    {
        super.populateComponentMessageData(context, data);
        
        if (getCalcCustomizerContext().getCalcStep() instanceof RelationshipCalcStep) {
            RelationshipCalcStep step = (RelationshipCalcStep)getCalcCustomizerContext().getCalcStep();
                
            // The operands come from the model and are checked under the "TwoOperand" key.
            addOperandErrors(getCalcModel().getOperands(step, false, true, false), data, "TwoOperand");
        }
    }
}
