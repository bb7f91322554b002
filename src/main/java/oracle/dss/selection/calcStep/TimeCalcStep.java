package oracle.dss.selection.calcStep;

import java.io.Serializable;
import java.util.Vector;

import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * The TimeCalcStep class defines a method that allows the user
 * to quantify and compare values over given time periods.
 * The TimeCalcStep allows the user to get values that span a time frame
 * or that change over a given period of time.
 * @see CalcStep
 */
public class TimeCalcStep extends CalcStep implements Cloneable, Persistable, Serializable
{
	/**
	 * Time calculation level, such as today, this week, this month, etc.
	 */
	public static final String TIMECALC_LEVEL    = "level";

	/**
	 * Time period.
	 */
	public static final String TIMECALC_PERIOD   = "period";

	/**
	 * Day.
	 */
	public static final String TIMECALC_DAY      = "day";

	/**
	 * Week.
	 */
	public static final String TIMECALC_WEEK     = "week";

	/**
	 * Month.
	 */
	public static final String TIMECALC_MONTH    = "month";

	/**
	 * Quarter.
	 */
	public static final String TIMECALC_QUARTER  = "quarter";

	/**
	 * Year.
	 */
	public static final String TIMECALC_YEAR     = "year";

	/**
	 * Calendar year.
	 */
	public static final String TIMECALC_CALENDAR_YEAR  = "CalendarYear";

	/**
	 * Fiscal year.
	 */
	public static final String TIMECALC_FISCAL_YEAR    = "FiscalYear";

    /**
     * Returned by getViewClassName as a plain string, so a renamed view class must be changed here
     * as well.
     */
    private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.TimeCalcStepView";

    /**
     * This hides CalcStep.EVALUATOR_CLASS_NAME. getEvaluatorClassName uses the class-qualified
     * names to tell the two apart; subclasses compare their superclass result against this one.
     */
    protected static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.TimeCalcStepEvaluator";

	/**
	 * XML tag name.
	 */
	protected static final String XML_TAG_OPERAND_MEASURE = "Measure";

	/**
	 * TimeCalc measure value.
	 */
	protected CalcValue m_calcValueMeasure;

/**
 * Retrieves the TimeCalc operand.
 * @return The TimeCalc operand.
 */
	public CalcValue getOperand()
	{
		return super.getOperand();
	}

/**
 * Stores the TimeCalc operand.
 * @param operand the TimeCalc operand.
 */
	public void setOperand(CalcValue operand)
	{
		super.setOperand(operand);
	}

/**
 * Retrieves the TimeCalc time dimension.
 * @return The TimeCalc time dimension.
 */
	public CalcValue getOperandTimeDimension()
	{
		return super.getOperandTimeDimension();
	}

/**
 * Stores the TimeCalc time dimension.
 * @param calcValueTimeDimension The TimeCalc time dimension.
 */
	public void setOperandTimeDimension(CalcValue calcValueTimeDimension)
	{
		super.setOperandTimeDimension(calcValueTimeDimension);
	}

/**
 * Stores the TimeCalc time dimension.
 * @param strDimension The TimeCalc time dimension.
 */
	public void setOperandTimeDimension(String strDimension)
	{
		super.setOperandTimeDimension(strDimension);
	}

/**
 * Retrieves the TimeCalc time hierarchy.
 * @return The TimeCalc time hierarchy.
 */
	public CalcValue getOperandTimeHierarchy()
	{
		return super.getOperandTimeHierarchy();
	}

/**
 * Stores the TimeCalc time hierarchy.
 * @param calcValueTimeHierarchy The TimeCalc time hierarchy.
 */
	public void setOperandTimeHierarchy(CalcValue calcValueTimeHierarchy)
	{
		super.setOperandTimeHierarchy(calcValueTimeHierarchy);
	}

/**
 * Stores the TimeCalc time hierarchy.
 * @param strHierarchy The TimeCalc time hierarchy.
 */
	public void setOperandTimeHierarchy(String strHierarchy)
	{
		super.setOperandTimeHierarchy(strHierarchy);
	}

/**
 * Retrieves the TimeCalc time level.
 * @return The TimeCalc time level.
 */
	public CalcValue getOperandTimeLevel()
	{
		return super.getOperandTimeLevel();
	}

/**
 * Stores the TimeCalc time level.
 * @param calcValueTimeLevel The TimeCalc time level.
 */
	public void setOperandTimeLevel(CalcValue calcValueTimeLevel)
	{
		super.setOperandTimeLevel(calcValueTimeLevel);
	}

/**
 * Stores the TimeCalc time level.
 * @param strTimeLevel The TimeCalc time level.
 */
	public void setOperandTimeLevel(String strTimeLevel)
	{
		super.setOperandTimeLevel(strTimeLevel);
	}

	/**
	 * Retrieves all rule dependencies specified by the rule.  This may involve
	 * the target member, measures, other members, etc.
	 * @return Dependencies.
	 */
	public Vector getDependentIDs()
	{
		Vector vdid = new Vector();
		// There is exactly one entry, the measure's ID. The operand, dimension, hierarchy and
		// level add no dependencies.
		vdid.addElement(getMeasureID(getMeasure()));
		return vdid;
	}

	/**
	 * Specifies rule dependencies.  This usually invloves modifications of rule
	 * dependencies in case the rule result works the same when the dependencies
	 * are specified elsewhere.  For example the target dependency can be moved
	 * to a measure name.
	 * @param vdid rule dependencies.
	 */
	public void setDependentIDs(Vector vdid)
	{
		if (vdid == null || vdid.isEmpty())
			return;
		// Only the first entry is used. Further entries are ignored.
		updateCalcValue(getMeasure(), (String)vdid.elementAt(0));
	}

/**
 * Copies another step to this one.
 * @param otherStep The step to copy.
 */
    public void copyFrom(Step otherStep)
	{
		super.copyFrom(otherStep);

        // Copying runs in reverse: the source step copies its properties into this one.
        if (otherStep instanceof TimeCalcStep)
            ((TimeCalcStep)otherStep).copyProps(this);
	}
/**
 * Copies one TimeCalc step into another.
 * @param targetCalcStep The TimeCalc step to copy.
 */
    public void copyProps(CalcStep targetCalcStep)
	{
		// A null target returns before super.copyProps runs.
		if (targetCalcStep == null)
			return;

		super.copyProps(targetCalcStep);

		// The measure is not copied here, only in clone.
		if (getOperand() != null)
		{
			targetCalcStep.setOperand(
				getOperand() != null ? (CalcValue)getOperand().clone() : null);
		}

		if (getOperandTimeDimension() != null)
		{
			targetCalcStep.setOperandTimeDimension(
				getOperandTimeDimension() != null ?
				(CalcValue)getOperandTimeDimension().clone() : null);
		}

		if (getOperandTimeHierarchy() != null)
		{
			targetCalcStep.setOperandTimeHierarchy(
				getOperandTimeHierarchy() != null ?
				(CalcValue)getOperandTimeHierarchy().clone() : null);
		}

		if (getOperandTimeLevel() != null)
		{
			targetCalcStep.setOperandTimeLevel(
				getOperandTimeLevel() != null ?
				(CalcValue)getOperandTimeLevel().clone() : null);
		}
	}

/**
 * Clones the TimeCalc step.
 * @return The cloned step.
 */
    public Object clone()
	{
		TimeCalcStep timecalcstep = (TimeCalcStep)super.clone();

		// Each value is cloned so the copy and this step do not share CalcValue instances.
		if (getMeasure() != null)
			timecalcstep.setMeasure((CalcValue)getMeasure().clone());
		if (getOperand() != null)
			timecalcstep.setOperand((CalcValue)getOperand().clone());
		if (getOperandTimeDimension() != null)
			timecalcstep.setOperandTimeDimension((CalcValue)getOperandTimeDimension().clone());
		if (getOperandTimeHierarchy() != null)
			timecalcstep.setOperandTimeHierarchy((CalcValue)getOperandTimeHierarchy().clone());
		if (getOperandTimeLevel() != null)
			timecalcstep.setOperandTimeLevel((CalcValue)getOperandTimeLevel().clone());

		return timecalcstep;
	}

	/**
	 * Returns a value for the specified property name.
	 * 
	 * @return the property value.
	 */
    public Object getValidationProperty(String name) 
    {
		// This returns the plain value string, or null when unset. Any other property name is left
		// to the base class.
		if ("dimension".equals(name))
		{
			if (getTimeDimension() != null)
				return getTimeDimension().getValueString();
			return null;
		}
		if ("hierarchy".equals(name))
		{
			if (getTimeHierarchy() != null)
				return getTimeHierarchy().getValueString();
			return null;
		}
    	
    	return super.getValidationProperty(name);
    }
    
	/**
	 * Compares two TimeCalcStep objects to see if they are equal.
	 *
	 * @param obj the object we want to compare this TimeCalcStep to.
	 * @return <code>true</code> if the two objects are equal;
	 * <code>false</code> otherwise.
	 */
    public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof TimeCalcStep)) return false;

		TimeCalcStep that = (TimeCalcStep) obj;

		return super.equals(obj) &&
		Utility.compareObj(this.getMeasure(), that.getMeasure()) &&
		Utility.compareObj(this.getOperand(), that.getOperand()) &&
		Utility.compareObj(this.getOperandTimeDimension(), that.getOperandTimeDimension()) &&
		Utility.compareObj(this.getOperandTimeHierarchy(), that.getOperandTimeHierarchy()) &&
		Utility.compareObj(this.getOperandTimeLevel(), that.getOperandTimeLevel());
	}

/**
 * Retrieves the evaluator class.
 * @return The evaluator class.
 * @throws SelectionException if the class cannot be retrieved.
 */
	public Class getEvaluatorClass()
		throws SelectionException
	{
		return super._getEvaluatorClass(getEvaluatorClassName());
	}

/**
 * Retrieves the evaluator class name.
 * @return The evaluator class name.
 */
	public String getEvaluatorClassName()
	{
		String strEval = super.getEvaluatorClassName();
		// Only the generic default from CalcStep is replaced. Any other evaluator name is returned
		// unchanged.
		if (CalcStep.EVALUATOR_CLASS_NAME.equals(strEval))
			strEval = TimeCalcStep.EVALUATOR_CLASS_NAME;
		return strEval;
	}

	/**
	 * Retrieves measure dependencies for a specified lookaheadID.
	 * @param lookaheadID identifies the look-ahead node.
	 * @return dependencies
	 */
	public Vector getDependentIDs(String lookaheadID)
	{
		return getCalcValueMeasureDependencyIDs(getMeasure(), lookaheadID);
	}

	/**
	 * Updates the measure from the first dependency and returns the
	 * remaining dependencies.
	 *
	 * @param lookaheadID identifies the look-ahead node.
	 * @param vdid dependencies
	 * @return unused dependencies
	 */
	public Vector setDependentIDs(String lookaheadID, Vector vdid)
	{
		if (vdid != null && !vdid.isEmpty())
		{
			// The first entry is always removed, whether or not updateCalcValue accepts it.
			// SimpleMathCalcStep, by contrast, keeps entries it could not apply.
			updateCalcValue(getMeasure(), (String)vdid.elementAt(0));
			vdid.removeElementAt(0);
		}
		return vdid;
	}

/**
 * Retrieves the view class name.
 * @return The view class name.
 */
    public String getViewClassName()
    {
        return VIEW_CLASS_NAME;
    }

/**
 * Retrieves the TimeCalc measure.
 * @return The TimeCalc measure.
 */
	public CalcValue getMeasure()
	{
		return m_calcValueMeasure;
	}

/**
 * Stores the TimeCalc measure.
 * @param operand The TimeCalc measure.
 */
	public void setMeasure(CalcValue operand)
	{
		// null clears the measure. The first non-null value creates a new CalcValue from the
		// argument.
		if (operand == null)
			m_calcValueMeasure = null;
		else if (m_calcValueMeasure == null)
			m_calcValueMeasure = new CalcValue(operand);
		else
		{
			// Later calls update the existing measure in place. A CalcValue obtained earlier from
			// getMeasure therefore sees the new type and value.
			m_calcValueMeasure.setType(operand.getType());
			m_calcValueMeasure.setValue(operand.getValue());
		}
	}

	/**
	 * Returns the XML representation of this object.
	 */
	public Object getXML(XMLContext context)
	{
		int i = 0;

		ObjectNode rootnode = (ObjectNode)super.getXML(context);

		// The super class returned null, so return
		// null and don't perform anymore
		// processing.
		if (rootnode == null) return null;

		// Any failure from either element discards the whole node. getXML then returns null rather
		// than a partial result.
		try
		{
			// Always do Measure first, then Operand
			i = 2;
			this.addOperandElement(context, rootnode, i);
			i = 15;
			this.addOperandElement(context, rootnode, i);
		}
		catch (Exception e) { rootnode = null; }

		return rootnode;
	}

	/**
	 * Unpacks the provided XML into this object.
	 */
	public void setXML(XMLContext context, Object o)
	{
		int i = 0;
		ObjectNode rootnode = null;

		super.setXML(context, o);
		// Failures are swallowed, and whatever was read before the failure stays set. If o is not
		// an ObjectNode, nothing beyond super.setXML is read.
		try
		{
			rootnode = (ObjectNode)o;

			// Always do Measure first, then Operand
			i = 2;
			this.setOperandElement(context, rootnode, i);
			i = 15;
			this.setOperandElement(context, rootnode, i);
		}
		catch(NoSuchPropertyException e) {}
		catch(Exception e) {}
	}

/**
 * Retrieves the TimeCalc time dimension.
 * @return The TimeCalc time dimension.
 */
	public CalcValue getTimeDimension()
	{
		return getOperandTimeDimension();
	}

/**
 * Stores the TimeCalc time dimension.
 * @param operand The TimeCalc time dimension.
 */
	public void setTimeDimension(CalcValue operand)
	{
		setOperandTimeDimension(operand);
	}

/**
 * Retrieves the TimeCalc time hierarchy.
 * @return The TimeCalc time hierarchy.
 */
	public CalcValue getTimeHierarchy()
	{
		return getOperandTimeHierarchy();
	}

/**
 * Stores the TimeCalc time hierarchy.
 * @param operand The TimeCalc time hierarchy.
 */
	public void setTimeHierarchy(CalcValue operand)
	{
		setOperandTimeHierarchy(operand);
	}

/**
 * Converts the step to a string representation.
 * @return The string.
 */
	public String toString()
	{
		String s = super.toString();
		s += "\nTimeCalc measure: "+getMeasure();
		s += "\nTimeCalc operand: "+getOperand();
		s += "\nTimeCalc dimension: "+getOperandTimeDimension();
		s += "\nTimeCalc hierarchy: "+getOperandTimeHierarchy();
		s += "\nTimeCalc level: "+getOperandTimeLevel();

		return s;
	}

	/**
	 * Adds the XML for the measure (2) or the operand (15) to the node.
	 */
	protected void addOperandElement(XMLContext context, ObjectNode objectnode, int operandType)
		throws Exception
	{
		CalcValue cv = null;

		switch(operandType)
		{
			case OPERAND_MEASURE:
				cv = getMeasure();
				// The measure gets its dependent ID even when null, and before the node check.
				// This side effect happens even if the call then throws.
				setDependentID(context, cv);
				break;

			case OPERAND:
				cv = getOperand();
				// An absent operand is skipped silently. An absent measure is not, and goes on to
				// the checks below.
				if (cv == null)
					return;
				break;

			default:
				return;
		}

        // This is checked only after the first switch, so an unknown index returns without
        // reaching it.
        if(objectnode == null)
        {
            throw new IllegalArgumentException();
        }

		ObjectNode calcValueXML = getCalcValueXML(context, cv);

        // A measure or operand that yields no XML is an error. For the measure, this makes getXML
        // return null.
        if (calcValueXML == null)
        {
            throw new Exception();
        }

		switch(operandType)
		{
			case OPERAND_MEASURE:
				objectnode.addProperty(XML_TAG_OPERAND_MEASURE, calcValueXML);
				break;

			case OPERAND:
				objectnode.addProperty("Operand", calcValueXML);
				break;

			default:
                break;
		}

	}

	/**
	 * Reads the measure (2) or the operand (15) from the node.
	 */
	protected void setOperandElement(XMLContext context, ObjectNode pNode, int operandType)
		throws Exception
	{
        if (pNode == null)
        {
            throw new IllegalArgumentException();
        }

		ObjectNode ov = null;
		// An unknown index leaves ov null and still continues below.
		switch(operandType)
		{
			case OPERAND_MEASURE:
				ov = pNode.getPropertyValueAsObjectNode(this.XML_TAG_OPERAND_MEASURE);
				break;

			case OPERAND:
				ov = pNode.getPropertyValueAsObjectNode("Operand");
				break;

			default:
				break;

		}

		CalcValue cv = this.getXMLCalcValue(context, ov);
		switch(operandType)
		{
			// The missing break is deliberate: case 2 must run on into setOperand.
			case OPERAND_MEASURE:
				cv = this.getDependentID(context, cv);
				setMeasure(cv);
				// The measure is also stored as the operand until an
				// Operand element replaces it.

			case OPERAND:
				setOperand(cv);

			// Case 15 also falls into default, which only breaks.
			default:
				break;

		}
    }
}
