package oracle.dss.selection.calcStep;

import java.io.Serializable;

import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * A time step that shifts values by a number of periods. The periods, period and reset operands
 * live in the base class, and the overrides here only delegate to it.
 */
public class TimeLagLeadStep extends TimeCalcStep
							   implements Cloneable, Persistable, Serializable
{
	private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.TimeLagLeadStepView";
	private static String OLAP_API_EVALUATOR_CLASS_NAME  = "oracle.dss.dataSource.calcStepEvaluator.TimeCalcStepEvaluator";
	private static String OLAP_DML_EVALUATOR_CLASS_NAME  = "oracle.dss.dataSource.calcStepEvaluator.AwTimeCalcStepEvaluator";

    /**
     * Get the Periods operand.
     * @return The Periods operand.
     */
    public CalcValue getOperandPeriods()
    {
        return (super.getOperandPeriods());
    }

    /**
     * Set the Periods operand.
     * @param p_operandPeriods New Periods operand.
     */
    public void setOperandPeriods(CalcValue p_operandPeriods)
    {
        super.setOperandPeriods(p_operandPeriods);
    }

    /**
     * Set the Periods operand.
     * @param p_iValue New Periods operand.
     */
    public void setOperandPeriods(int p_iValue)
    {
        super.setOperandPeriods(p_iValue);
    }

    /**
     * Get the Period operand.
     * @return The Period operand.
     */
    public CalcValue getOperandPeriod()
    {
        return (super.getOperandPeriod());
    }

    /**
     * Set the Period operand.
     * @param p_operandPeriod New Period operand.
     */
    public void setOperandPeriod(CalcValue p_operandPeriod)
    {
        super.setOperandPeriod(p_operandPeriod);
    }

    /**
     * Set the Period operand.
     * @param p_strValue New Period operand.
     */
    public void setOperandPeriod(String p_strValue)
    {
        super.setOperandPeriod(p_strValue);
    }

    /**
     * Get the Reset operand.
     * @return The Reset operand.
     */
    public CalcValue getOperandReset()
    {
        return (super.getOperandReset());
    }

    /**
     * Set the Reset operand.
     * @param p_operandReset New Reset operand.
     */
    public void setOperandReset(CalcValue p_operandReset)
    {
        super.setOperandReset(p_operandReset);
    }

    /**
     * Constructor. Does nothing.
     */
    public TimeLagLeadStep()
    {
    }

    /**
     * Clone
     * @return New cloned step
     */
    public Object clone()
    {
		// The result of super.clone is used without a null check. The copy is handed a clone of
		// each non-null operand rather than the original's instance.
		TimeLagLeadStep p_clone = (TimeLagLeadStep)super.clone();

		if (getOperandPeriods()!=null)
			p_clone.setOperandPeriods((CalcValue)getOperandPeriods().clone());

		if (getOperandPeriod()!=null)
			p_clone.setOperandPeriod((CalcValue)getOperandPeriod().clone());

		if (getOperandReset()!=null)
			p_clone.setOperandReset((CalcValue)getOperandReset().clone());

		return p_clone;
    }

    /**
     * Equals
     * @param p_obj Object to check if this object is equal to.
     * @return boolean True if objects are equal, false otherwise
     */
    public boolean equals(Object p_obj)
    {
		TimeLagLeadStep	p_timeLagStep = null;

		if ((p_obj==null) || !(p_obj instanceof TimeLagLeadStep))
			return false;

		p_timeLagStep = (TimeLagLeadStep)p_obj;

		// Evaluated left to right, stopping at the first mismatch. The base state is compared
		// before the three operands.
		return (
			// Inheritance first
			super.equals(p_obj)	&&
			// Members
			Utility.compareObj(getOperandPeriods(), p_timeLagStep.getOperandPeriods()) &&
			Utility.compareObj(getOperandPeriod(), p_timeLagStep.getOperandPeriod()) &&
			Utility.compareObj(getOperandReset(), p_timeLagStep.getOperandReset()));
    }

	/**
	 * Obtains the evaluator class to use.
	 *
	 * @return Class evaluator class.
	 * @throws SelectionException
	 */
	public Class getEvaluatorClass() throws SelectionException
	{
		return _getEvaluatorClass(getEvaluatorClassName());
	}

	/**
	 * Obtains the evaluator class name to use.
	 *
	 * @return String evaluator class name.
	 */
	public String getEvaluatorClassName()
	{
		String p_evaluatorName = super.getEvaluatorClassName();

		// Only the default name, as TimeCalcStep maps it, is replaced. "OLAPDML" selects the DML
		// evaluator, and any other type, including null, selects the OLAP API one. An explicitly
		// set name is returned unchanged.
		if (TimeCalcStep.EVALUATOR_CLASS_NAME.equals(p_evaluatorName))
		{
			// OLAP DML evaluator when requested, otherwise the OLAP API one
			if ("OLAPDML".equals(getDefaultEvaluatorType()))
				p_evaluatorName = OLAP_DML_EVALUATOR_CLASS_NAME;
			else
				p_evaluatorName = OLAP_API_EVALUATOR_CLASS_NAME;
		}

		return p_evaluatorName;
	}

	/**
	 * Get the view class name for this calcstep
	 *
	 * @return String Full view class name
	 */
	public String getViewClassName()
	{
		return VIEW_CLASS_NAME;
	}

    /**
     * Get the Periods operand.
     * @return The Periods operand.
     */
    public CalcValue getPeriods()
    {
		// getPeriods, getPeriod, setPeriods and setPeriod are aliases for the operand accessors.
		return getOperandPeriods();
    }

    /**
     * Get the Period operand.
     * @return The Period operand.
     */
    public CalcValue getPeriod()
    {
		return getOperandPeriod();
    }

    /**
     * Set the Periods operand.
     * @param p_periods Periods
     */
    public void setPeriods(CalcValue p_periods)
    {
		setOperandPeriods(p_periods);
    }

    /**
     * Set the Period operand.
     * @param p_period Period
     */
    public void setPeriod(CalcValue p_period)
    {
		setOperandPeriod(p_period);
    }

    /**
     * Returns object state as string
     * @return String representation of object state
     */
    public String toString()
    {
		String p_String = super.toString();

		p_String = p_String + ("\nTimeLagLead periods: ") + getOperandPeriods();
		p_String = p_String + ("\nTimeLagLead period: ") + getOperandPeriod();
		p_String = p_String + ("\nTimeLagLead reset: ") + getOperandReset();

		return p_String;
    }

    /**
     * Gets the XML representation of the object.
     *
     * @return <code>ObjectNode</code> representing the object's content.
     */
    public Object getXML(XMLContext p_xmlc)
    {
        CalcValue p_Value = null;
		ObjectNode p_calcValueObjectNode = null;
        ObjectNode p_objNode = null;

        // Get the base class properties...
        p_objNode = (ObjectNode)super.getXML(p_xmlc);

        // Null because something bad happened down in the base class code...
        if (null == p_objNode)
            return null;

		// Periods, Period, TimeDimension and TimeHierarchy are required: if any of them yields no
		// node, the whole result is null. TimeLevel and Reset are written only when set. The
		// property names must match those read in setXML.
		try
		{
            //
            // Add Periods
            //
        	if ((p_calcValueObjectNode = getCalcValueXML(p_xmlc, getOperandPeriods()))==null)
	        	throw new Exception();

    		p_objNode.addProperty("Periods", p_calcValueObjectNode);

            //
            // Add Period
            //
        	if ((p_calcValueObjectNode = getCalcValueXML(p_xmlc, getOperandPeriod()))==null)
	        	throw new Exception();

    		p_objNode.addProperty("Period", p_calcValueObjectNode);

            //
            // Add Time dimension
            //
        	if ((p_calcValueObjectNode = getCalcValueXML(p_xmlc, getOperandTimeDimension()))==null)
	        	throw new Exception();

    		p_objNode.addProperty("TimeDimension", p_calcValueObjectNode);

            //
            // Add Time hierarchy
            //
        	if ((p_calcValueObjectNode = getCalcValueXML(p_xmlc, getOperandTimeHierarchy()))==null)
	        	throw new Exception();

    		p_objNode.addProperty("TimeHierarchy", p_calcValueObjectNode);

            //
            // Add Time level (optional)
            //
            p_Value = getOperandTimeLevel();
            if (p_Value != null)
            {
                if ((p_calcValueObjectNode = getCalcValueXML(p_xmlc, p_Value))==null)
	                throw new Exception();

    		    p_objNode.addProperty("TimeLevel", p_calcValueObjectNode);
            }

            //
            // Add CalcValue Reset (optional)
            //
            p_Value = getOperandReset();
            if (p_Value != null)
            {
                if ((p_calcValueObjectNode = getCalcValueXML(p_xmlc, p_Value))==null)
	                throw new Exception();

    		    p_objNode.addProperty("Reset", p_calcValueObjectNode);
            }
        }
        catch (Exception e)
        {
            p_objNode = null;
        }

         return p_objNode;
    }

    /**
     * Sets the object's state based on the contents of the given
     * <code>ObjectNode</code> object.
     *
     * @param p_xmlc <code>Context</code> Resource context.
     * @param p_obj <code>ObjectNode</code> representing object to extract
     * state from.
     */
    public void setXML(XMLContext p_xmlc, Object p_obj)
    {
        // Inherited state is read first. The four required operands are read in sequence inside
        // one try block. If one is missing, earlier operands already hold the read values and
        // later ones stay unchanged.
        ObjectNode p_objNode = null;
        ObjectNode p_calcValueObjectNode = null;

		//
		// First set inherited State
		//
        super.setXML(p_xmlc, p_obj);

        // Grab the values...
        try
        {
            // Get my object...
            p_objNode = (ObjectNode)p_obj;

            //
            // Get Periods
            //
            p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode("Periods");
    		setOperandPeriods(getXMLCalcValue(p_xmlc, p_calcValueObjectNode));

            //
            // Get Period
            //
		    p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode("Period");
    		setOperandPeriod(getXMLCalcValue(p_xmlc, p_calcValueObjectNode));

            //
            // Get Time dimension
            //
		    p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode("TimeDimension");
    		setOperandTimeDimension(getXMLCalcValue(p_xmlc, p_calcValueObjectNode));

            //
            // Get Time hierarchy
            //
		    p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode("TimeHierarchy");
    		setOperandTimeHierarchy(getXMLCalcValue(p_xmlc, p_calcValueObjectNode));

            //
            // Get Time level (optional)
            //
            try
            {
		        // Only IllegalArgumentException is absorbed here. Any other exception leaves
		        // through the outer handlers, and the Reset read is then skipped.
		        p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode("TimeLevel");
    		    setOperandTimeLevel(getXMLCalcValue(p_xmlc, p_calcValueObjectNode));
            }
            catch (IllegalArgumentException e)
            {
                // Optional value
            }

            //
            // Get Reset (optional)
            //
            try
            {
                p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode("Reset");
    		    setOperandReset(getXMLCalcValue(p_xmlc, p_calcValueObjectNode));
            }
            catch (IllegalArgumentException e)
            {
                // Optional value
            }
        }
        catch (NoSuchPropertyException e)
        {
            // Don't change value if not persisted
        }
        catch (Exception e)
        {
        }
    }
}
