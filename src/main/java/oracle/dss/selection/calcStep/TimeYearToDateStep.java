package oracle.dss.selection.calcStep;

import java.io.Serializable;

import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * Encapsulates the selectable parameters of a year to date step.
 * 
 * @see CalcStep
 */
public class TimeYearToDateStep extends TimeCalcStep implements Cloneable, Persistable, Serializable
{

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
	public void setOperandPeriod(String operandName)
	{
		super.setOperandPeriod(operandName);
	}

	public Object clone()
	{
		TimeYearToDateStep step = (TimeYearToDateStep)super.clone();
		if ( getOperandPeriod() != null )
			step.setOperandPeriod((CalcValue)getOperandPeriod().clone());
		return step;
	}

	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof TimeYearToDateStep))
			return false;
		TimeYearToDateStep o = (TimeYearToDateStep)obj;
		// Equality adds only the period to the superclass comparison. getPeriod returns the same
		// operand as getOperandPeriod.
		return super.equals(obj) &&
			Utility.compareObj(getPeriod(), o.getPeriod());
	}
	
	public Class getEvaluatorClass() throws SelectionException
	{
		return _getEvaluatorClass(getEvaluatorClassName());
	}
	public String getEvaluatorClassName()
	{
		String className = super.getEvaluatorClassName();
		// Only the default evaluator class name is mapped, to the DML or API evaluator depending
		// on the default evaluator type. An explicit name is returned as is.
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
		data += "YTD period: " + getOperandPeriod();
		return data;
	}

    /**
     * This method returns a value representing the persistent state of this YTD.
     * <p>
	 * The method is used by a persistence manager to obtain from the object a value
	 * that represents the persistent state of the object.
	 *
     * @param context the persistence mechanism in which the object lives and to which the object is able to
     * forward unsupported requests back to complete them.
     * @return value an object to be stored in a persistence context. If a null is
	 * returned, it means the persistence manager should ignore the YTD.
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
			// Period, time dimension and time hierarchy are required. If any yields no XML, the
			// whole node is dropped and null is returned. The lowercase "period" name must match
			// the one read in setXML.
			ObjectNode xml = getCalcValueXML(context, getOperandPeriod());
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
			CalcValue level = getOperandTimeLevel();
			if (level != null)
			{
				xml = getCalcValueXML(context, level);
				if (xml == null) throw new Exception();
				node.addProperty("TimeLevel", xml);
			}
		}
		catch (Exception e)
		{
			// Any failure returns null instead of a partial node.
			node = null;
		}

        return(node);
    }

    /**
     * This method sets the persistent state of this YTD.
     * <p>
	 * The method is used by a persistence manager to initialize the state of the properties contained
	 * in the YTD from a saved object retrieved from persistent storage.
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

	// Superclass state is restored before this step's operands and stays restored if the reads
	// below fail.
	super.setXML(context, value);

	try
	{
		node = (ObjectNode)value;

		// A failure on a required property stops loading. Operands already read stay set, and
		// later ones keep their previous values.
		ObjectNode xml = node.getPropertyValueAsObjectNode("period");
		setOperandPeriod(getXMLCalcValue(context, xml));

		xml = node.getPropertyValueAsObjectNode("TimeDimension");
		setOperandTimeDimension(getXMLCalcValue(context, xml));

		xml = node.getPropertyValueAsObjectNode("TimeHierarchy");
		setOperandTimeHierarchy(getXMLCalcValue(context, xml));

		// The time level is optional. An IllegalArgumentException here is ignored, and the level
		// keeps its previous value.
		try
		{
			xml = node.getPropertyValueAsObjectNode("TimeLevel");
			setOperandTimeLevel(getXMLCalcValue(context, xml));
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

	private final static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.TimeYearToDateStepView";
	private final static String OLAP_API_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.TimeCalcStepEvaluator";
	private final static String OLAP_DML_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.AwTimeCalcStepEvaluator";
}
