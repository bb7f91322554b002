package oracle.dss.thin.beans.calcBuilder.model;

import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.ChangeStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**<pre>
This class is used to create a <code>CalcStep</code> instance that calculates 
a change in aggregate or a percent change in aggregate. 
</pre>
**/
public class ChangeModel extends BaseTimeCalcModel
{


    public ChangeModel()
    {
        super();
    }

    public ChangeModel(CalcCustomizerContext context)
    {
        super( context );
    }

    /**
    Creates an instance of <code>ChangeStep</code> populated with
    data from the previous step, if any.
    @param prevStep     The previous step.
    @return The new step.
    @exception ThinException
    **/
    public ChangeStep createChangeStep(CalcStep prevStep)
    throws ThinException
    {
        // Type 612 carries over from a previous 612 step; anything else, including no previous
        // step, gives 611. Type 612 later gets a percent number format.
        CalcCustomizerContext cpContext = getCalcCustomizerContext();
        ChangeStep newStep = new ChangeStep();
        // check the previous step to determine what type of step to create
        if (prevStep != null && prevStep.getType() == CalcStep.CALCTYPE_CHANGEPERCENT)
            newStep .setType(CalcStep.CALCTYPE_CHANGEPERCENT);
        else
            newStep .setType(CalcStep.CALCTYPE_CHANGE);

        newStep.setDimension(cpContext.getDimension());
        // The new step is put into the context before the populate calls, which are given that
        // context.
        cpContext._setCalcStep( newStep );
        try
        {
            populateDimension(cpContext, newStep, prevStep, true);
            populateHierarchy(cpContext, newStep, prevStep, true);
        }
        catch (MetadataManagerException me)
        {
            // Metadata errors are reported and then rethrown as ThinException. The half-built step
            // stays set in the context.
            cpContext.getErrorHandler().error(me, "ChangeTemplate", "createChangeStep()");
            throw new ThinException(me.getMessage(), me);
        }

        try
        {
            populateQDROperand( cpContext, newStep);
        }
        catch (MetadataManagerException me)
        {
            cpContext.getErrorHandler().error( me, "ChangeTemplate", "createChangeStep()" );
            throw new ThinException( me.getMessage(), me );
        }
        // Operands are updated from the previous step only after the QDR operand is populated.
        updateOperands(cpContext,  newStep, prevStep );
        populateResetFlag( newStep, prevStep );

        if (newStep.getType() == CalcStep.CALCTYPE_CHANGEPERCENT)
            setNumberFormatPercent(cpContext, newStep);
        else
            setNumberFormatDefault(cpContext, newStep);
        return( newStep );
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
	    return( "Change" );
	}
}
