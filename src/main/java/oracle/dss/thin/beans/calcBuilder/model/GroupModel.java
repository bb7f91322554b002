package oracle.dss.thin.beans.calcBuilder.model;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;

/**<pre>
This class is used to create a <code>CalcStep</code> instance that calculates a
group-level aggregation of a set of operands. The default operator is "AGG_SUM".
</pre>
**/
public class GroupModel extends BaseSimpleMathModel
{

    //  Constructors....
    public GroupModel()
    {
        super();
    }

    public GroupModel(CalcCustomizerContext context)
    {
        super( context );
    }

    /**
    Creates an instance of <code>SimpleMathCalcStep</code> populated with
    data from the previous step, if any.
    @param prevStep     The previous step.
    @return The new step.
    @exception ThinException
    **/
    public SimpleMathCalcStep createGroupCalcStep(CalcStep prevStep)
    throws ThinException
    {
        CalcCustomizerContext cpContext = getCalcCustomizerContext();
        SimpleMathCalcStep step = new SimpleMathCalcStep();
        // Operands are populated before operators, then the default number format is applied.
        step.setType(CalcStep.CALCTYPE_AGGREGATE);

        populateAggregateOperands( cpContext, step, prevStep );
        populateAggregateOperators( cpContext, step, prevStep );

        setNumberFormatDefault(cpContext, step);
        return( step );
    }


    /**
    Populates the operands with the qualified data references of the
    previous step.
    @param ctx      The template context.
    @param step     The template being populated.
    @param prevStep The previous step.
    **/
    private void populateAggregateOperands( CalcCustomizerContext ctx,
        CalcStep step, CalcStep prevStep )
    {
        // Only OlapQDR values are kept. Values equal to the first one are dropped, but only that
        // first one is compared. For example, [A, B, A, C] gives [A, B, C], while [A, B, B] stays
        // [A, B, B]. If the first value is not an OlapQDR, nothing is compared and every OlapQDR
        // is kept.
        List ops = new ArrayList();
        if (prevStep != null)
        {
            List dups = getOperands(prevStep, true, true, false);
            Object family = null;
            for( int i = 0; i < dups.size(); i++)
            {
                CalcValue value = (CalcValue)dups.get( i );
                Object o = value.getValue();
                if( o instanceof OlapQDR)
                {
                    // Operands equal to the first one are skipped.
                    if( i == 0) //first one doesn't have anything to compare against
                    {
                        family = o;
                        ops.add( value );
                    }
                    else if( !(o.equals(family)) ) //only add different operands
                        ops.add( value );
                }
            }
        }
        // When nothing qualifies, the step's operands are not set.
        if (ops.size() > 0)
            step.setOperands( new CalcValue( ops ) );
    }


    /**
    Populates the operators associated with the calculation step being built
    by this page. The previous step determines this value if there was
    previous step otherwise the default value ("AGG_SUM") is used.
    @param ctx      The template context.
    @param step     The template being populated.
    @param prevStep The previous step.
    **/
    private void populateAggregateOperators(CalcCustomizerContext ctx,
        CalcStep step, CalcStep prevStep)
    {
        List ops = new ArrayList();
        // "AGG_SUM" is set first so the step has an operator even when the previous step has none.
        // The previous step's operators then replace it when present.
        ops.add( new CalcValue( "AGG_SUM" ) );
        step.setOperandOperators( new CalcValue( ops ) );
        if (prevStep != null && prevStep.getOperandOperators() != null)
            step.setOperandOperators( prevStep.getOperandOperators() );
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
	    return( "Group" );
	}

}
