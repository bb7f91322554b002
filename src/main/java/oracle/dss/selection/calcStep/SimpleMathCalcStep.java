package oracle.dss.selection.calcStep;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * The SimpleMathCalcStep class defines a method that allows the user
 * to convert input data values and perform SimpleMath operations on them.
 * <P>
 * Example SimpleMath step operators include Add, Subtract, Multiply,
 * Divide, Remainder, Abs (absolute value), Mod, Exponent, and various
 * aggregations.
 * <P>
 * For example, if the calculation is A + B = C,
 * where A, B, and C are various values, C is represented
 * as the SimpleMathStep output.
 * The addition operation is represented in this example as an Add operator.
 *
 * @see CalcStep
 */
public class SimpleMathCalcStep extends CalcStep
	implements Cloneable, Serializable, Persistable
{

	/**
	 * The simplemath absolute value operator.
	 */
	public static final String OPERATOR_ABS          = "ABS";

	/**
	 * The simplemath addition operator.
	 */
	public static final String OPERATOR_ADD          = "ADD";

	/**
	 * The simplemath division operator.
	 */
	public static final String OPERATOR_DIVIDE       = "DIVIDE";

	/**
	 * The simplemath exponent operator.
	 */
	public static final String OPERATOR_EXPONENT     = "EXPONENT";

	/**
	 * The simplemath modulus operator.
	 */
	public static final String OPERATOR_MOD          = "MOD";

	/**
	 * The simplemath multiplication operator.
	 */
	public static final String OPERATOR_MULTIPLY     = "MULTIPLY";

	/**
	 * The simplemath remainder operator.
	 */
	public static final String OPERATOR_REMAINDER    = "REMAINDER";

	/**
	 * The simplemath subtraction operator.
	 */
	public static final String OPERATOR_SUBTRACT     = "SUBTRACT";

	/**
	 * The simplemath aggregate operator.
	 */
	public static final String OPERATOR_AGG_AVG      = "AGG_AVG";

	/**
	 * The simplemath aggregate operator.
	 */
	public static final String OPERATOR_AGG_COUNT    = "AGG_COUNT";

	/**
	 * The simplemath aggregate operator.
	 */
	public static final String OPERATOR_AGG_FIRST    = "AGG_FIRST";

	/**
	 * The simplemath aggregate operator.
	 */
	public static final String OPERATOR_AGG_LAST     = "AGG_LAST";

	/**
	 * The simplemath aggregate operator.
	 */
	public static final String OPERATOR_AGG_MAX      = "AGG_MAX";

	/**
	 * The simplemath aggregate operator.
	 */
	public static final String OPERATOR_AGG_MIN      = "AGG_MIN";

	/**
	 * The simplemath aggregate operator.
	 */
	public static final String OPERATOR_AGG_SUM      = "AGG_SUM";

	/**
	 * Returned by getViewClassName as a plain string, so a renamed view class must be changed here
	 * as well.
	 */
	private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.SimpleMathCalcStepView";

	/**
	 * Chosen by getEvaluatorClassName whenever the default evaluator type is anything other than
	 * "OLAPDML".
	 */
	private static String OLAP_API_EVALUATOR_CLASS_NAME =
		"oracle.dss.dataSource.calcStepEvaluator.SimpleMathCalcStepEvaluator";

	/**
	 * Chosen only when the default evaluator type is exactly "OLAPDML".
	 */
	private static String OLAP_DML_EVALUATOR_CLASS_NAME =
		"oracle.dss.dataSource.calcStepEvaluator.AwSimpleMathCalcStepEvaluator";

	/*
	 * XML tag names.
	 */

	protected static final String XML_TAG_OPERATOR = "Operator";
	/**
	 * Each operator's XML tag is the operator constant itself. Changing an OPERATOR_ value
	 * therefore also changes what is written to and expected in saved XML.
	 */
	protected static final String XML_TAG_OPERATOR_ABS = OPERATOR_ABS;
	protected static final String XML_TAG_OPERATOR_ADD = OPERATOR_ADD;
	protected static final String XML_TAG_OPERATOR_DIVIDE = OPERATOR_DIVIDE;
	protected static final String XML_TAG_OPERATOR_EXPONENT = OPERATOR_EXPONENT;
	protected static final String XML_TAG_OPERATOR_MOD = OPERATOR_MOD;
	protected static final String XML_TAG_OPERATOR_MULTIPLY = OPERATOR_MULTIPLY;
	protected static final String XML_TAG_OPERATOR_REMAINDER = OPERATOR_REMAINDER;
	protected static final String XML_TAG_OPERATOR_SUBTRACT = OPERATOR_SUBTRACT;
	protected static final String XML_TAG_OPERATOR_AGG_AVG = OPERATOR_AGG_AVG;
	protected static final String XML_TAG_OPERATOR_AGG_COUNT = OPERATOR_AGG_COUNT;
	protected static final String XML_TAG_OPERATOR_AGG_FIRST = OPERATOR_AGG_FIRST;
	protected static final String XML_TAG_OPERATOR_AGG_LAST = OPERATOR_AGG_LAST;
	protected static final String XML_TAG_OPERATOR_AGG_MAX = OPERATOR_AGG_MAX;
	protected static final String XML_TAG_OPERATOR_AGG_MIN = OPERATOR_AGG_MIN;
	protected static final String XML_TAG_OPERATOR_AGG_SUM = OPERATOR_AGG_SUM;

/**
 * Retrieves the SimpleMath operand operators.
 * @return The SimpleMath operand operators.
 */
  public CalcValue getOperandOperators()
  {
    return super.getOperandOperators();
  }

/**
 * Stores the SimpleMath operand operators.
 * @param calcValueOperatorList The SimpleMath operand operators.
 */
  public void setOperandOperators(CalcValue calcValueOperatorList)
  {
    super.setOperandOperators(calcValueOperatorList);
  }

/**
 * Retrieves the first SimpleMath operand.
 * @return The first SimpleMath operand.
 */
	public CalcValue getLeftOperand()
	{
		return super.getLeftOperand();
	}

/**
 * Retrieves the second SimpleMath operand.
 * @return The second SimpleMath operand.
 */
	public CalcValue getRightOperand()
	{
		return super.getRightOperand();
	}

	/**
	 * Retrieves all member dependencies of the step, including those of
	 * operands that are OlapQDR values.
	 * @return Dependencies.
	 */
	public Vector getMemberDependencies()
	{
		Vector retval = super.getMemberDependencies();

		// getOperands covers both forms. It returns either the explicit list or one built from the
		// left and right operands.
		CalcValue calcValueOperands = getOperands();
		if (calcValueOperands != null)
		{
			//
			// Get dependencies for multiple operands.
			//
			Object oOperands = calcValueOperands.getValue();
			if (oOperands != null && (oOperands instanceof List))
			{
				List listOperands = (List)oOperands;
				Iterator iterOperands = listOperands.iterator();
				while (iterOperands.hasNext())
				{
					// Every list element must be a CalcValue, or this cast throws
					// ClassCastException.
					CalcValue calcValueOperand = (CalcValue)iterOperands.next();

					Object oOperand = calcValueOperand.getValue();
					// Only operands holding an OlapQDR add dependencies. Literal and other
					// operands are skipped.
					if (oOperand != null && (oOperand instanceof OlapQDR))
					{
						OlapQDR qdrValue = calcValueOperand.getValueOlapQDR();
						if (qdrValue != null)
							retval = Step.includeMemberDependencies(qdrValue, retval);
					}
				}
			}
		}
		return retval;
	}

	/**
	 * Member substitution is not supported by this step; the call is ignored.
	 * @param matchmembers source members to be matched.
	 * @param newmembers destination members.
	 * @param vectRelativeMember relative member name.
	 */
	public void replaceDimensionMembers(Vector matchmembers, Vector newmembers,
		Vector vectRelativeMember)
	{
	}

	/**
	 * Retrieves all operands.
	 * @return The operands.
	 */
	public CalcValue getOperands()
	{
		CalcValue calcValueReturn = null;

		// The explicit list takes precedence. setOperands only keeps one when its count is not
		// two.
		if (m_calcValueOperands != null)
		{
			//
			// Operands specified directly, return them.
			//
			calcValueReturn = m_calcValueOperands;
		}
		else
		{
			List listOperands = new Vector();
			// With only one side set, the result is a one-element list. With neither side set,
			// null is returned.
			if (m_calcValueLeftOperand != null)
				listOperands.add(m_calcValueLeftOperand);
			if (m_calcValueRightOperand != null)
				listOperands.add(m_calcValueRightOperand);
			if (listOperands != null && !listOperands.isEmpty())
				calcValueReturn = new CalcValue(listOperands);
		}

		return calcValueReturn;
	}

/**
 * Stores the operands.
 * @param calcValueOperands the operands.
 */
	public void setOperands(CalcValue calcValueOperands)
	{
		// Everything is cleared first. A null argument or a null value list therefore leaves the
		// step with no operands at all.
		m_calcValueOperands = null;
		setRightOperand(null);
		setLeftOperand(null);

		if (calcValueOperands != null)
		{
			//
			// If we're dealing with two operands, physically store them in the
			// leftOprand and rightOperand variables.  Otherwise store them in
			// the operands list variable.
			//
			List listOperands = calcValueOperands.getValueList();
			if (listOperands != null)
			{
				switch(listOperands.size())
				{
					// Exactly two operands are split into left and right. Any other count (0, 1, 3
					// or more) is kept as the list, so a three-value list is stored unchanged.
					case 2:
						setRightOperand((CalcValue)listOperands.get(1));
						setLeftOperand((CalcValue)listOperands.get(0));
						break;
					default:
						// This is assigned directly, after the setters above, because each of
						// those setters resets the operand list through super.setOperands(null).
						m_calcValueOperands = calcValueOperands;
						break;
				}
			}
		}
	}
/**
 * Stores the first SimpleMath operand.
 * @param operand the first SimpleMath operand.
 */
	public void setLeftOperand(CalcValue operand)
	{
		// The left or right operand and the operand list are mutually exclusive. Storing either
		// side resets the list.
		super.setLeftOperand(operand);
		super.setOperands((CalcValue)null);
	}

/**
 * Stores the second SimpleMath operand.
 * @param operand the second SimpleMath operand.
 */
	public void setRightOperand(CalcValue operand)
	{
		super.setRightOperand(operand);
		super.setOperands((CalcValue)null);
	}

	/**
	 * Retrieves all rule dependencies specified by the rule.  This may involve
	 * the target member, measures, other members, etc.
	 * @return Dependencies.
	 */
	public Vector getDependentIDs()
	{
		Vector vdid = new Vector();
		// There are always two entries, left first then right, even when an operand is absent.
		// setDependentIDs reads them back by the same positions.
		vdid.addElement(getMeasureID(getLeftOperand()));
		vdid.addElement(getMeasureID(getRightOperand()));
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

		int did;
		// A one-element vector updates only the left operand. Entries beyond the second are
		// ignored.
		if ((did = vdid.size()) > 0)
		{
			updateCalcValue(getLeftOperand(), (String)vdid.elementAt(0));
		}
		if (did > 1)
		{
			updateCalcValue(getRightOperand(), (String)vdid.elementAt(1));
		}
	}

	/**
	 * Compares two SimpleMathCalcStep objects to see if they are equal.
	 *
	 * @param obj the object we want to compare this SimpleMathCalcStep to.
	 * @return <code>true</code> if the two objects are equal;
	 * <code>false</code> otherwise.
	 */
    public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof SimpleMathCalcStep)) return false;

		SimpleMathCalcStep that = (SimpleMathCalcStep) obj;

		// Only the left and right operands are compared here. An operand list of any count other
		// than two is not part of this comparison.
		return super.equals(obj) &&
		Utility.compareObj(this.getLeftOperand(), that.getLeftOperand()) &&
		Utility.compareObj(this.getRightOperand(), that.getRightOperand());
	}

	/**
	 * Retrieves all rule dependencies specified by the rule.  This may involve
	 * the target member, measures, other members, etc.
	 * @param lookaheadID identifies the look-ahead node.
	 * @return array of leaf nodes which this rule depends on.
	 */
	public Vector getDependentIDs(String lookaheadID)
	{
		Vector vdid = new Vector();
		vdid.addElement(getMeasureID(getLeftOperand()));
		vdid.addElement(getMeasureID(getRightOperand()));
		return vdid;
	}

	/**
	 * Specifies dependencies for a leaf node, usually right after getDependentIDs()
	 * @param lookaheadID identifies leaf node.
	 * @param vdid array of dependent target IDs corresponding to the rule leaves.
	 * @return unused vdid.
	 */
	public Vector setDependentIDs(String lookaheadID, Vector vdid)
	{
		if (vdid != null && ! vdid.isEmpty())
		{
			// The caller's vector is consumed in place. An entry is removed when it is null or
			// when updateCalcValue accepts it. Otherwise it stays, and the right operand is tried
			// with that same entry.
			String did = (String)vdid.elementAt(0);
			if (did == null || updateCalcValue(getLeftOperand(), did))
				vdid.removeElementAt(0);
			// Returning here keeps elementAt(0) from running on an empty vector.
			if (vdid.isEmpty())
				return vdid;
			did = (String)vdid.elementAt(0);
			if (did == null || updateCalcValue(getRightOperand(), did))
				vdid.removeElementAt(0);
		}
		return vdid;
	}

    public void copyFrom(Step otherStep)
    {
            super.copyFrom(otherStep);
        // Copying runs in reverse: the source step copies its properties into this one.
        if (otherStep instanceof SimpleMathCalcStep)
            ((SimpleMathCalcStep)otherStep).copyProps(this);
    }

/**
 * Copies this step's properties into another step.  The operands are only
 * copied when the target is not a SimpleMath step.
 * @param targetCalcStep The step to copy into.
 */
    public void copyProps(CalcStep targetCalcStep)
	{
		super.copyProps(targetCalcStep);

		// A SimpleMath target receives only what super.copyProps copies. Operands are copied only
		// into other step types.
		if (targetCalcStep == null ||
			targetCalcStep instanceof SimpleMathCalcStep)
			return;

		if (getLeftOperand() != null)
		{
			// Clones are stored so the target does not share operand values with this step.
			targetCalcStep.setLeftOperand(
				getLeftOperand() != null ? (CalcValue)getLeftOperand().clone() : null);
		}

		if (getRightOperand() != null)
		{
			targetCalcStep.setRightOperand(
				getRightOperand() != null ? (CalcValue)getRightOperand().clone() : null);
		}

		if (getOperands() != null)
		{
			targetCalcStep.setOperands(
				getOperands() != null ? (CalcValue)getOperands().clone() : null);
		}

		if (getOperandOperators() != null)
		{
			targetCalcStep.setOperandOperators(
				getOperandOperators() != null ? (CalcValue)getOperandOperators().clone() : null);
		}
	}

/**
 * Clones the SimpleMath step.
 * @return The cloned step.
 */
    public Object clone()
	{
		SimpleMathCalcStep simplemathcalcstep = (SimpleMathCalcStep)super.clone();

		if (getLeftOperand() != null)
			simplemathcalcstep.setLeftOperand((CalcValue)getLeftOperand().clone());
		if (getRightOperand() != null)
			simplemathcalcstep.setRightOperand((CalcValue)getRightOperand().clone());
		// This is set after left and right because those setters reset the operand list. When the
		// list was built from left and right, setOperands splits the two-element copy back into
		// left and right.
		if (getOperands() != null)
			simplemathcalcstep.setOperands((CalcValue)getOperands().clone());
		if (getOperandOperators() != null)
			simplemathcalcstep.setOperandOperators((CalcValue)getOperandOperators().clone());
		return simplemathcalcstep;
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
	 * Retrieves the evaluator class name.
	 * @return The evaluator class name.
	 */
	public String getEvaluatorClassName()
	{
		// Only the generic default from CalcStep is replaced. Any other evaluator name set on the
		// step is returned unchanged.
		String strEval = super.getEvaluatorClassName();
		if (CalcStep.EVALUATOR_CLASS_NAME.equals(strEval))
		{
			String strDef = getDefaultEvaluatorType();
			// Any other value, including null, selects the OLAP API evaluator.
			if ("OLAPDML".equals(strDef))
				strEval = SimpleMathCalcStep.OLAP_DML_EVALUATOR_CLASS_NAME;
			else
				strEval = SimpleMathCalcStep.OLAP_API_EVALUATOR_CLASS_NAME;
		}
		return strEval;
	}

/**
 * Retrieves the evaluator class.
 * @throws SelectionException if the class cannot be retrieved.
 * @return The evaluator class.
 */
	public Class getEvaluatorClass()	throws SelectionException
	{
		return super._getEvaluatorClass(getEvaluatorClassName());
	}

/**
 * Converts the step to a string representation.
 * @return The string.
 */
	public String toString()
	{
		String s = super.toString();
		// Left and right operands appear twice: individually and again in the list that
		// getOperands builds from them.
		s += "\nLeft Operand: "+getLeftOperand();
		s += "\nRight Operand: "+getRightOperand();
		s += "\nOperands: "+getOperands();
		s += "\nOperators: "+getOperandOperators();

		return s;
	}

	/**
	 * Returns the XML representation of this object.
	 */
	public Object getXML(XMLContext context)
	{
		Exception actualExc = null;

		ObjectNode rootnode = (ObjectNode)super.getXML(context);

		// The super class is null; in this case the whole
		// XML is null.
		if (rootnode == null)
			return null;

		try
		{
			// Element 26 is written first and its failure is ignored, so it never blocks the
			// operand elements below.
			this.addOperandElement(context, rootnode, OPERAND_OPERATORS);
		}
		catch (Exception e) { }

		try
		{
			// Left and right are each written along with their dependent IDs. Any failure in this
			// block triggers the fallback to element 25, even when the left element was already
			// added.
			this.addOperandElement(context, rootnode, OPERAND_LEFT);
			setDependentID(context, getLeftOperand());
			this.addOperandElement(context, rootnode, OPERAND_RIGHT);
			setDependentID(context, getRightOperand());
		}
		catch (Exception e)
		{
			actualExc = e;
		}

		// Fall back to the alternate operand representation
		if (actualExc != null)
		{
			try
			{
				this.addOperandElement(context, rootnode, OPERANDS);
			}
			catch (Exception e) { }
		}

		return rootnode;
	}

	/**
	 * Unpacks the provided XML into this object.
	 */
    public void setXML(XMLContext context, Object o)
    {
		ObjectNode opNode = null;
		Exception actualExc = null;

        super.setXML(context, o);

    	try
    	{
			// If o is not an ObjectNode, the cast fails here and opNode stays null. The later
			// reads then receive null.
			opNode = (ObjectNode)o;
			this.setOperandElement(context, opNode, OPERAND_OPERATORS);
    	}
    	catch(Exception e) { }

		try
		{
			this.setOperandElement(context, opNode, OPERAND_LEFT);
			// The operand just read is replaced by its dependent-ID form before the next element
			// is read.
			this.setLeftOperand(getDependentID(context, getLeftOperand()));
			this.setOperandElement(context, opNode, OPERAND_RIGHT);
			this.setRightOperand(getDependentID(context, getRightOperand()));
		}
		catch(NoSuchPropertyException e)
		{
			actualExc = e;
		}
		catch(Exception e)
		{
			actualExc = e;
		}

		// Fall back to the alternate operand representation
		if (actualExc != null)
		{
			// Failures of the fallback are ignored, leaving whatever operands were already set.
			try
			{
				this.setOperandElement(context, opNode, OPERANDS);
			}
			catch(NoSuchPropertyException e) { }
			catch(Exception e) { }
		}
    }
}
