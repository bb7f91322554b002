package oracle.dss.selection.calcStep;

import java.io.Serializable;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * Encapsulates the selectable parameters of a year to go step.
 * 
 * @see CalcStep
 */
public class TimeYearToGoStep extends TimeCalcStep implements Cloneable, Persistable, Serializable
{
	/**
	 *  Gets the Target.
	 *  @return a CalcValue that contains the operand
	 */
	public CalcValue getOperandTarget()
	{
		return super.getOperandTarget();
	}
	/**
	 *  Sets the Target.
	 *  @param operand a CalcValue that contains the target
	 */
	public void setOperandTarget(CalcValue operand)
	{
		super.setOperandTarget(operand);
	}
	/**
	 *  Sets the Target.
	 *  @param operand QDR that contains the target
	 */
	public void setOperandTarget(OlapQDR operand)
	{
		super.setOperandTarget(operand);
	}

	/**
	 *  Gets the period.
	 *  @return a CalcValue that contains the operand
	 */
	public CalcValue getOperandPeriod()
	{
		return super.getOperandPeriod();
	}
	/**
	 *  Sets the period.
	 *  @param operand a CalcValue that contains the operand
	 */
	public void setOperandPeriod(CalcValue operand)
	{
		super.setOperandPeriod(operand);
	}
	/**
	 *  Sets the period.
	 *  @param periodName name of the member
	 */
	public void setOperandPeriod(String periodName)
	{
		super.setOperandPeriod(periodName);
	}

	/**
	 * Target and period are deep-copied when set, so the clone does not share those CalcValue
	 * objects with the original.
	 */
	public Object clone()
	{
		TimeYearToGoStep step = (TimeYearToGoStep)super.clone();
		if ( getOperandTarget() != null )
			step.setOperandTarget((CalcValue)getOperandTarget().clone());
		if ( getOperandPeriod() != null )
			step.setOperandPeriod((CalcValue)getOperandPeriod().clone());
		return step;
	}

	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof TimeYearToGoStep))
			return false;
		TimeYearToGoStep o = (TimeYearToGoStep)obj;
		// Equality adds the target and the period to the superclass comparison.
		return super.equals(obj) &&
			Utility.compareObj(getOperandTarget(), o.getOperandTarget()) &&
			Utility.compareObj(getPeriod(), o.getPeriod());
	}
	
	public Class getEvaluatorClass() throws SelectionException
	{
		return _getEvaluatorClass(getEvaluatorClassName());
	}
	public String getEvaluatorClassName()
	{
		String className = super.getEvaluatorClassName();
		// Only the default evaluator class name is mapped. "OLAPDML" selects the DML evaluator,
		// and any other type, null included, selects the API evaluator.
		if (EVALUATOR_CLASS_NAME.equals(className))
		{
			if ("OLAPDML".equals(getDefaultEvaluatorType()))
				className = OLAP_DML_EVALUATOR_CLASS_NAME;
			else
				className = OLAP_API_EVALUATOR_CLASS_NAME;
		}
		return className;
	}
	public String getViewClassName()
	{
		return VIEW_CLASS_NAME;
	}
	 
	public CalcValue getPeriod()
	{
		return getOperandPeriod();
	}
	public void setPeriod(CalcValue operand)
	{
		setOperandPeriod(operand);
	}
 
	public String toString()
	{
		String data = super.toString();
		data += "Target Operand: " + getOperandTarget();
		data += "YTD period: " + getOperandPeriod();
		return data;
	}

	/**
	 * This method returns a value representing the persistent state of this YTG.
     * <p>
	 * The method is used by a persistence manager to obtain from the object a value
	 * that represents the persistent state of the object.
	 *
     * @param context the persistence mechanism in which the object lives and to which the object is able to
	 * forward unsupported requests back to complete them.
     * @return value an object to be stored in a persistence context. If a null is
	 * returned, it means the persistence manager should ignore the YTG.
     * 
     */
    public Object getXML(XMLContext context)
    {
		int                         i, count;
		Object                      obj = null;
		Object                      item = null;

		ObjectNode node = (ObjectNode)super.getXML(context);
		if (node == null) return null;

		try
		{
			// Unlike the other time steps, all five operands are required here, TimeLevel
			// included. Missing XML for any of them drops the whole node. These property names
			// must match the ones read in setXML.
			ObjectNode xml = getCalcValueXML(context, getOperandTarget());
			if (xml == null) throw new Exception();
			node.addProperty("TargetOperand", xml);

			xml = getCalcValueXML(context, getOperandPeriod());
			if (xml == null) throw new Exception();
			node.addProperty("period", xml);

			xml = getCalcValueXML(context, getOperandTimeDimension());
			if (xml == null) throw new Exception();
			node.addProperty("TimeDimension", xml);

			xml = getCalcValueXML(context, getOperandTimeHierarchy());
			if (xml == null) throw new Exception();
			node.addProperty("TimeHierarchy", xml);

			xml = getCalcValueXML(context, getOperandTimeLevel());
			if (xml == null) throw new Exception();
			node.addProperty("TimeLevel", xml);
		}
		catch (Exception e)
		{
			// Any failure returns null instead of a partially filled node.
			node = null;
		}

        return(node);
    }

    /**
     * This method sets the persistent state of this YTG.
     * <p>
	 * The method is used by a persistence manager to initialize the state of the properties contained
	 * in the YTG from a saved object retrieved from persistent storage.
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

	// Superclass state is restored first and is kept even if the reads below fail.
	super.setXML(context, value);

	try
	{
		// A value that is not an ObjectNode, or a null value, ends in the generic catch and leaves
		// this step's operands unchanged.
		node = (ObjectNode)value;

		// There is no per-property catch here. An exception on any property stops loading, so
		// earlier operands stay set and later ones keep their previous values. Because TimeLevel
		// is read last, a failure on it still leaves the other four loaded.
		ObjectNode xml = node.getPropertyValueAsObjectNode("TargetOperand");
		setOperandTarget(getXMLCalcValue(context, xml));

		xml = node.getPropertyValueAsObjectNode("period");
		setOperandPeriod(getXMLCalcValue(context, xml));

		xml = node.getPropertyValueAsObjectNode("TimeDimension");
		setOperandTimeDimension(getXMLCalcValue(context, xml));

		xml = node.getPropertyValueAsObjectNode("TimeHierarchy");
		setOperandTimeHierarchy(getXMLCalcValue(context, xml));

		xml = node.getPropertyValueAsObjectNode("TimeLevel");
		setOperandTimeLevel(getXMLCalcValue(context, xml));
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

	private final static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.TimeYearToGoStepView";
	private final static String OLAP_API_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.TimeCalcStepEvaluator";
	private final static String OLAP_DML_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.AwTimeCalcStepEvaluator";
}
