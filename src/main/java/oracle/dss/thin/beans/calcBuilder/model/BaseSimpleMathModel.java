package oracle.dss.thin.beans.calcBuilder.model;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.CalcUtils;

/**
This is the base class for simple math operations.
**/

public abstract class BaseSimpleMathModel extends BaseCalcModel
{

    //  No-arguments constructor.
    public BaseSimpleMathModel()
    {
        super();
    }


    /**
    Class constructor.
    @param context  The context.
    **/
    public BaseSimpleMathModel( CalcCustomizerContext context )
    {
        super( context );
    }


    /**
    Sets the qualified data reference operands.
    @param step     The current calculation step.
    @param qdrs     The array of qualified data reference values.
    **/
    protected void setQDROperands( CalcStep step, CalcValue[] qdrs )
    {
        // Null entries are dropped and the rest keep their order. An empty or all-null array sets
        // an empty operand list. A null array throws.
        List list = new ArrayList();
        for( int i = 0; i < qdrs.length; i++)
        {
            if( qdrs[i] != null)
                list.add( qdrs[i] );
        }
        step.setOperands( new CalcValue( list ) );
    }

    /**
     * Returns operands of the wanted kinds: numbers, dimension members, or both. Unless all is
     * true, only the first two operands are examined. For example, with operands [5, m1, 7], all
     * false and numbers true, only 5 and m1 are checked, giving [5]. A step without operands
     * yields an empty list.
     */
    public static List getSimpleMathOperands(CalcStep step, boolean all, boolean members, boolean numbers)
    {
        List operandList = new ArrayList();
        List operands = null;
        if (step.getOperands() != null)
            operands = (List) step.getOperands().getValue();
        else
            return operandList;

        int count = 2;
        if (all || count > operands.size())
            count = operands.size();

        for (int i = 0; i < count; i++)
        {
            CalcValue value = (CalcValue) operands.get(i);
            // Operands that are neither a wanted number nor a wanted member are skipped.
            if ((numbers && value.getValue() instanceof Number) ||
               (members && CalcUtils.isDimMember(value)))
            {
                operandList.add(value);
            }
        }

		return operandList;
    }

}
