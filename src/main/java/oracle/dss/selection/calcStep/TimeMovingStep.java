package oracle.dss.selection.calcStep;

import java.io.Serializable;

import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * Encapsulates the selectable parameters of a moving step.
 * 
 * @see CalcStep
 */
public class TimeMovingStep extends TimeCalcStep implements Cloneable, Persistable, Serializable
{

	/**
	 * Gets the beginning period.
	 * @return a CalcValue that contains the period
	 */
	public CalcValue getOperandStartPeriod()
	{
		return super.getOperandStartPeriod();
	}
	/**
	 * Sets the beginning period.
	 * @param operand a CalcValue that contains the operand
	 */
	public void setOperandStartPeriod(CalcValue operand)
	{
		super.setOperandStartPeriod(operand);
	}
	/**
	 * Sets the beginning period.
	 * @param beginningPeriod index of the beginning member
	 */
	public void setOperandStartPeriod(int beginningPeriod)
	{
		super.setOperandStartPeriod(beginningPeriod);
	}

	/**
	 * Gets the end period.
	 * @return a CalcValue that contains the operand
	 */
	public CalcValue getOperandEndPeriod()
	{
		return super.getOperandEndPeriod();
	}
	/**
	 * Sets the end period.
	 * @param operand a CalcValue that contains the operand
	 */
	public void setOperandEndPeriod(CalcValue operand)
	{
		super.setOperandEndPeriod(operand);
	}
	/**
	 * Sets the end period.
	 * @param endPeriod index of the end member
	 */
	public void setOperandEndPeriod(int endPeriod)
	{
		super.setOperandEndPeriod(endPeriod);
	}

	/**
	 * Gets the reset flag.
	 * @return a CalcValue that contains the reset flag
	 */
	public CalcValue getOperandReset()
	{
		return super.getOperandReset();
	}
	/**
	 * Sets the reset flag.
	 * @param operand a CalcValue that contains the reset flag
	 */
	public void setOperandReset(CalcValue operand)
	{
		super.setOperandReset(operand);
	}

	/**
	 * Each operand that is set is deep-copied, so the clone and the original never share a
	 * CalcValue. Operands that are null stay as the superclass clone left them.
	 */
	public Object clone()
	{
		TimeMovingStep step = (TimeMovingStep)super.clone();
		if ( getOperandStartPeriod() != null )
			step.setOperandStartPeriod((CalcValue)getStartPeriod().clone());
		if ( getOperandEndPeriod() != null )
			step.setOperandEndPeriod((CalcValue)getEndPeriod().clone());
		if ( getOperandReset() != null )
			step.setOperandReset((CalcValue)getOperandReset().clone());
		if ( getOperandPeriod() != null )
			step.setOperandPeriod((CalcValue)getOperandPeriod().clone());
		return step;
	}

	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof TimeMovingStep))
			return false;
		TimeMovingStep o = (TimeMovingStep)obj;
		// Two moving steps are equal only if the superclass state and all four operands here
		// match. The time dimension, hierarchy and level are not compared in this method.
		return super.equals(obj) &&
			Utility.compareObj(getOperandStartPeriod(), o.getOperandStartPeriod()) &&
			Utility.compareObj(getOperandEndPeriod(), o.getOperandEndPeriod()) &&
			Utility.compareObj(getOperandReset(), o.getOperandReset()) &&
			Utility.compareObj(getOperandPeriod(), o.getOperandPeriod());
	}
	
	public CalcValue getEndPeriod()
	{
		return getOperandEndPeriod();
	}

	public Class getEvaluatorClass() throws SelectionException
	{
		return _getEvaluatorClass(getEvaluatorClassName());
	}
	public String getEvaluatorClassName()
	{
		// Only the default EVALUATOR_CLASS_NAME is replaced. An evaluator class name set
		// explicitly is returned unchanged.
		String className = super.getEvaluatorClassName();
		if (EVALUATOR_CLASS_NAME.equals(className))
		{
			// "OLAPDML" selects OLAP_DML_EVALUATOR_CLASS_NAME. Any other default evaluator type,
			// null included, selects OLAP_API_EVALUATOR_CLASS_NAME.
			if ("OLAPDML".equals(getDefaultEvaluatorType()))
				className = OLAP_DML_EVALUATOR_CLASS_NAME;
			else
				className = OLAP_API_EVALUATOR_CLASS_NAME;
		}
		return className;
	}

	public CalcValue getStartPeriod()
	{
		return getOperandStartPeriod();
	}
	public String getViewClassName()
	{
		return VIEW_CLASS_NAME;
	}
	
	public void setEndPeriod(CalcValue operand)
	{
		setOperandEndPeriod(operand);
	}
	public void setStartPeriod(CalcValue operand)
	{
		setOperandStartPeriod(operand);
	}

	public String toString()
	{
		String data = super.toString();
		data += "\nTimeMovingStep start period: " + getOperandStartPeriod();
		data += "\nTimeMovingStep end period: " + getOperandEndPeriod();
		data += "\nTimeMovingStep reset: " + getOperandReset();
		data += "\nTimeMovingStep period: " + getOperandPeriod();
		return data;
	}

    /**
     * This method returns a value representing the persistent state of this TimeMovingStep.
     * <p>
	 * The method is used by a persistence manager to obtain from the object a value
	 * that represents the persistent state of the object.
	 *
     * @param context the persistence mechanism in which the object lives and to which the object is able to
     * forward unsupported requests back to complete them.
     * @return value an object to be stored in a persistence context. If a null is
	 * returned, it means the persistence manager should ignore the TimeMovingStep.
     * 
     */
    public Object getXML(XMLContext context)
    {
		int                         i, count;
		Object                      obj = null;
		Object                      item = null;

		ObjectNode node = (ObjectNode)super.getXML(context);
		// A null from the superclass means the persistence manager ignores the whole step, so
		// nothing is added here.
		if (node == null) return null;

		try
		{
			// Start period, end period, time dimension and time hierarchy are required. If any of
			// them yields no XML, the whole node is dropped instead of being saved partially.
			// These property names must match the ones read in setXML.
			ObjectNode xml = getCalcValueXML(context, getOperandStartPeriod());
			if (xml == null) throw new Exception();
			node.addProperty("StartPeriod", xml);

			xml = getCalcValueXML(context, getOperandEndPeriod());
			if (xml == null) throw new Exception();
			node.addProperty("EndPeriod", xml);

			xml = getCalcValueXML(context, getOperandTimeDimension());
			if (xml == null) throw new Exception();
			node.addProperty("TimeDimension", xml);

			xml = getCalcValueXML(context, getOperandTimeHierarchy());
			if (xml == null) throw new Exception();
			node.addProperty("TimeHierarchy", xml);

			// Level, reset and period are optional and are left out when null. When one of them is
			// set but fails to serialize, the whole node is still dropped.
			CalcValue value = getOperandTimeLevel();
			if (value != null)
			{
				xml = getCalcValueXML(context, value);
				if (xml == null) throw new Exception();
				node.addProperty("TimeLevel", xml);
			}

			value = getOperandReset();
			if (value != null)
			{
				xml = getCalcValueXML(context, value);
				if (xml == null) throw new Exception();
				node.addProperty("Reset", xml);
			}

			value = getOperandPeriod();
			if (value != null)
			{
				xml = getCalcValueXML(context, value);
				if (xml == null) throw new Exception();
				node.addProperty("Period", xml);
			}
		}
		catch (Exception e)
		{
			// Any failure returns null, so the caller never receives a half-built node.
			node = null;
		}

        return(node);
    }

    /**
     * This method sets the persistent state of this TimeMovingStep.
     * <p>
	 * The method is used by a persistence manager to initialize the state of the properties contained
	 * in the TimeMovingStep from a saved object retrieved from persistent storage.
	 *
     * @param context the persistence mechanism in which the object lives and to which the object is able to
     * forward unsupported requests back to complete them.
     * <p>
	 * @param value
	 *                an object from the persistence context. If a null is
	 * passed in, the persistence manager should ignore the call.
     * 
     */

    public void setXML(XMLContext context, Object value)
    {
	int      i, count;
	ObjectNode  node = null;
	Object      item = null;
	Object      obj = null;
	String      name = null;

	// The superclass state is loaded first and stays loaded even if the reads below fail.
	super.setXML(context, value);

	try
	{
		// A value that is not an ObjectNode, or a null value, ends in the generic catch. In that
		// case this step's own operands keep their previous values.
		node = (ObjectNode)value;

		// Required properties are read in this order. An exception on one stops loading, so
		// operands read before it are set and those after it keep their previous values.
		ObjectNode xml = node.getPropertyValueAsObjectNode("StartPeriod");
		setOperandStartPeriod(getXMLCalcValue(context, xml));

		xml = node.getPropertyValueAsObjectNode("EndPeriod");
		setOperandEndPeriod(getXMLCalcValue(context, xml));

		xml = node.getPropertyValueAsObjectNode("TimeDimension");
		setOperandTimeDimension(getXMLCalcValue(context, xml));

		xml = node.getPropertyValueAsObjectNode("TimeHierarchy");
		setOperandTimeHierarchy(getXMLCalcValue(context, xml));

		// Each optional property has its own catch. An IllegalArgumentException skips only that
		// property, and loading continues with the next one.
		try
		{
			xml = node.getPropertyValueAsObjectNode("TimeLevel");
			setOperandTimeLevel(getXMLCalcValue(context, xml));
		}
		catch (IllegalArgumentException e)
		{
		}

		try
		{
			xml = node.getPropertyValueAsObjectNode("Reset");
			setOperandReset(getXMLCalcValue(context, xml));
		}
		catch (IllegalArgumentException e)
		{
		}

		try
		{
			xml = node.getPropertyValueAsObjectNode("Period");
			setOperandPeriod(getXMLCalcValue(context, xml));
		}
		catch (IllegalArgumentException e)
		{
		}
	}
	catch (NoSuchPropertyException e)
	{
		// no op
	}
	catch (Exception e)
	{
		// no op
	}
    }

	private final static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.TimeMovingStepView";
	private final static String OLAP_API_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.TimeCalcStepEvaluator";
	private final static String OLAP_DML_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.AwTimeCalcStepEvaluator";
}
