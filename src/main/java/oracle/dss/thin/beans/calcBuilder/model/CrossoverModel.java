package oracle.dss.thin.beans.calcBuilder.model;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.CrossoverStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**<pre>
This class is used to create a <code>CalcStep</code> instance for a
crossover calculation, with a prior and a post operand.
</pre>
**/
public class CrossoverModel extends BaseTimeCalcModel
{


    public CrossoverModel()
    {
        super();
    }

    public CrossoverModel(CalcCustomizerContext context)
    {
        super(context);
    }

    /**
    Creates an instance of <code>CrossoverStep</code> populated with
    data from the previous step, if any.
    @param prevStep     The previous step.
    @return The new step.
    @exception ThinException
    **/
    public CrossoverStep createCrossoverStep(CalcStep prevStep)
    throws ThinException
    {
        CalcCustomizerContext cpContext = getCalcCustomizerContext();
        CrossoverStep newStep = new CrossoverStep();
        // Always type 613, whatever the previous step.
        newStep.setType(CalcStep.CALCTYPE_CROSSOVER);
        newStep.setDimension(cpContext.getDimension());
        cpContext._setCalcStep( newStep );
        try
        {
            // Dimension, hierarchy, level and member are populated in that order.
            populateDimension(cpContext, newStep, prevStep, true);
            populateHierarchy(cpContext, newStep, prevStep, true);
            populateLevel(cpContext, newStep, prevStep, true);
            populateDimensionMember(cpContext, newStep, prevStep, true);
        }
        catch (MetadataManagerException me)
        {
            cpContext.getErrorHandler().error(me, "CrossoverTemplate", "createCrossoverStep()");
            throw new ThinException(me.getMessage(), me);
        }

        try
        {
            populateQDROperands( cpContext, newStep);
        }
        catch (MetadataManagerException me)
        {
            cpContext.getErrorHandler().error( me, "CrossoverTemplate", "createCrossoverStep()" );
            throw new ThinException( me.getMessage(), me );
        }
        updateOperands(cpContext,  newStep, prevStep );
        populateTimeAttribute(cpContext, newStep, prevStep);
        // The member type is taken only from a previous crossover step; any other kind of step is
        // passed as null.
        if (prevStep instanceof CrossoverStep)
            populateMemberType(cpContext, newStep, prevStep);
        else
            populateMemberType(cpContext, newStep, null);
        
        setNumberFormatDefault(cpContext, newStep);
        
        return( newStep );
    }

    
    /**
     * Only the time attribute name is copied; its value is not. With no previous step, nothing
     * changes.
     */
    private void populateTimeAttribute(CalcCustomizerContext cpContext, CalcStep newStep, CalcStep prevStep)
    {
        if (prevStep != null)
            newStep.setOperandTimeAttribute(prevStep.getOperandTimeAttribute());
    }

    /**
    Stores the time attribute and its value in the calculation step.
    @param step The current step.
    @param operandTimeAttribute The name of the operand time attribute.
    @param operandTimeAttributeValue The value of the operand time 
    attribute.
    **/
    public void applyTimeAttribute(CalcStep step, String operandTimeAttribute, String operandTimeAttributeValue)
    {


        // A null argument leaves the step's existing attribute or value unchanged.
        if (operandTimeAttribute != null)
            step.setOperandTimeAttribute(operandTimeAttribute);
        if (operandTimeAttributeValue != null)
            step.setOperandTimeAttributeValue(operandTimeAttributeValue);


    }

    /**
    Returns the description parameters.
    @return The array of string parameters.
    **/
    protected String[] getDescriptionParams()
    {
        // One parameter: the context's dimension label.
        String dimLabel = getCalcCustomizerContext().getDimensionLabel();
        String[] params = { dimLabel };
        return( params );
    }


    /**
	The property resource bundle prefix.
	@return The prefix.
	**/
	public String getResourcePrefix()
	{
	    return( "Crossover" );
	}

    /**
     * The first qdr becomes the prior operand and the second the post operand. Any further entries
     * are ignored. A missing or null entry leaves that operand unchanged. The general operand list
     * is not set here.
     */
    protected void setQDROperands(CalcStep step, CalcValue[] qdrs)
    {
        CalcValue qdr1 = null;
        CalcValue qdr2 = null;

        if (qdrs.length > 0)
            qdr1 = qdrs[0];
        if (qdrs.length > 1)
            qdr2 = qdrs[1];

        if (qdr1 != null)
            step.setOperandPrior(qdr1);
        if (qdr2 != null)
            step.setOperandPost(qdr2);
    }

    /**
     * Returns the prior operand, then the post operand, skipping nulls. The list holds zero to two
     * entries, so a lone post operand ends up at index 0.
     */
    public static List getCrossoverOperands(CalcStep step)
    {
        List operands = new ArrayList();
        CalcValue qdr = null;
        qdr = step.getOperandPrior();
        if (qdr != null)
            operands.add(qdr);
        qdr = step.getOperandPost();
        if (qdr != null)
            operands.add(qdr);
        return operands;
    }

    protected String getDefaultMemberType()
    {
        return "MEMBERTYPE_DIMMEMBER";
    }

}
