package oracle.dss.selection.step;

import java.util.Date;
import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * Class that descends from MeasConditionStep.  Measure condition steps use a measure, operator (less than, greater than,
 * begins with, etc), and comparison value to determine the contributing data values.
 *
 * @see oracle.dss.selection.step.Step
 * @see oracle.dss.selection.step.MeasValStep
 *
 */
public class MeasValStep extends MeasConditionStep
{
	/**
	 * Greater than (>) comparison operator
	 */
	public static final int OP_GREATER = 0;
	/**
	 * Less than (<) comparison operator
	 */
	public static final int OP_LESS = 1;
	/**
	 * Greater than or equal to (>=) comparison operator
	 */
	public static final int OP_GREATER_EQUAL = 2;
	/**
	 * Less than or equal to (<=) comparison operator
	 */
	public static final int OP_LESS_EQUAL = 3;
	/**
	 * Equal to (=) comparison operator
	 */
	public static final int OP_EQUAL = 4;
	/**
	 * Not equal to (!=) comparison operator
	 */
	public static final int OP_NOT_EQUAL = 5;
	/**
	 * Contains comparison operator
	 */
	public static final int OP_CONTAINS = 6;
	/**
	 * Begins with comparison operator
	 */
	public static final int OP_BEGINS_WITH = 7;
	/**
	 * Ends with comparison operator
	 */
	public static final int OP_ENDS_WITH = 8;

	/**
	 *  Fully qualified class name of the view associated with this step.
	 */
	private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.MeasValStepView";

	/**
	 * Fully qualified class name of the step's evaluator.
	 */
	private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.MeasValStepEvaluator";
	
	/**
	 * Fully qualified class name of the step's Analytic Workspace evaluator.
	 */
	private static String AW_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.AWMeasValStepEvaluator";

	/**
	 * Standard tag name for this step that will be used when e.g. serializing a Selection to an XML file
	 */
	private static final String XML_NAME = "MeasValStep";

	/**
	 * Name of the property that holds this step's comparison operator
	 */
	private static final String CMP_OPERATOR_PROPERTY = "CmpOperator";

	/**
	 * Name of the property that holds this step's comparison value
	 */
	private static final String CMP_VALUE_PROPERTY = "ComparisonValue";
	
	/**
	 * Name of the property that holds this step's comparison value type.
	 */
	private static final String CMP_VALUE_TYPE_PROPERTY = "ComparisonValueType";

	/**
	 * These names are what getXML writes and what convertOperatorStringToInt matches exactly, so
	 * changing one stops saved selections that use the old name from restoring that operator.
	 */
	private static final String XML_OP_GREATER = "OP_GREATER";
	private static final String XML_OP_LESS = "OP_LESS";
	private static final String XML_OP_GREATER_EQUAL = "OP_GREATER_EQUAL";
	private static final String XML_OP_LESS_EQUAL = "OP_LESS_EQUAL";
	private static final String XML_OP_EQUAL = "OP_EQUAL";
	private static final String XML_OP_NOT_EQUAL = "OP_NOT_EQUAL";
	private static final String XML_OP_CONTAINS = "OP_CONTAINS";
	private static final String XML_OP_BEGINS_WITH = "OP_BEGINS_WITH";
	private static final String XML_OP_ENDS_WITH = "OP_ENDS_WITH";

	private int m_intCmpOperator;

	private Object m_cmpValue;
	
	/**  Unique ID for this step type; to differentiate it from other steps in the short state string. */
	public static final String STEP_STATE = "MV";
	
	/**
	 * Property keys of the short state written by getState and read back by setState; a changed
	 * key is simply not found in state written before.
	 */
	private static final String OPERATOR_STATE = "O";
	private static final String CMP_VALUE_STATE = "V";
	private static final String CMP_VALUE_TYPE_STATE = "T";


	/**
	 * Creates an empty measure value step
	 */
	public MeasValStep()
	{
	}
	/**
	 * Creates a measure value step with the specifed name
	 *
	 * @param name - the step's name
	 *
	 */
	public MeasValStep(String name)
	{
		super(name);
	}
	/**
	 * Creates a measure value step
	 *
	 * @param name - the step's name
	 * @param measure - measure used in this step
	 * @param op - the operator used in this step's comparison operation
	 * @param cmpVal - the user-selectable value used in this step's comparison operation.
	 * 				A <i>null</i> value is not allowed.
	 *
	 * @exception InvalidStepArgException when the provided operator is not one of the supported comparison operators.
	 *
	 */
	public MeasValStep(String name, String measure, int op, Object cmpVal) throws InvalidStepArgException
	{
		// Each setter fires a property change; an invalid op throws after the measure is already
		// set, but the half-built step is never returned.
		this(name);
		setMeasure(measure);
		setCmpOperator(op);
		setCmpValue(cmpVal);
	}
	/**
	 * Creates a measure value step
	 *
	 * @param name - the step's name
	 * @param measure - measure used in this step
	 * @param hierName - hierarchy used in this step
	 * @param levelNames - levels used in this step
	 * @param op - the operator used in this step's comparison operation
	 * @param cmpVal - the user-selectable value used in this step's comparison operation.
	 * 				A <i>null</i> value is not allowed.
	 *
	 * @exception InvalidStepArgException when the provided operator is not one of the supported comparison operators.
	 *
	 */
	public MeasValStep(String name, String measure, String hierName, Vector levelNames, int op, Object cmpVal) throws InvalidStepArgException
	{
		// Hierarchy and levels are applied after the base constructor, so an invalid operator
		// throws before either is set.
		this(name, measure, op, cmpVal);
		setHierarchy(hierName);
		setLevels(levelNames);
	}
	/**
	 * Determines if two measure value steps are equivalent
	 *
	 * @param other - step to be compared to this step
	 *
	 * @return true if both objects are measure value steps, are equal as measure condition steps and have
	 *         the same comparison operator and comparison value, false otherwise
	 */
	public boolean equals(Object other)
	{
		if ((other == null) || !(other instanceof MeasValStep))
			return false;
		MeasValStep otherStep = (MeasValStep)other;
		// The operator is compared as a plain int, and the value goes through Utility.compareObj
		// rather than a direct equals call on m_cmpValue.
		return 		super.equals(other) &&
					(m_intCmpOperator == otherStep.m_intCmpOperator) &&
					Utility.compareObj(m_cmpValue, otherStep.m_cmpValue);
	}
	/* (non-Javadoc)
	 * @see oracle.dss.selection.step.Step#copyFrom(oracle.dss.selection.step.Step)
	 */
	public void copyFrom(Step other)
	{
		super.copyFrom(other);

		// A source that is not a MeasValStep fails this cast and is only logged, so it still
		// contributes the superclass fields but leaves this step's operator and value as they
		// were.
		MeasValStep otherStep = null;
		try
		{
			otherStep = (MeasValStep)other;
		}
		catch(ClassCastException cce)
		{
			cce.printStackTrace();
		}

		if(otherStep != null)
		{
			try
			{
				setCmpOperator(otherStep.getCmpOperator());
				setCmpValue(otherStep.getCmpValue());
			}
			catch(InvalidStepArgException isae)
			{
				// The operator comes from another step, so it should already be valid
				isae.printStackTrace();
			}
		}
	}
	/**
	 * Returns a description of this step including its operator and comparison value.
	 */
	public String toString()
	{
		String str = super.toString();
		// An operator outside the nine known codes prints as an empty string.
		String opStr = "";
		switch(m_intCmpOperator)
		{
			case OP_GREATER:
				opStr = ">";
				break;
			case OP_GREATER_EQUAL:
				opStr = ">=";
				break;
			case OP_LESS:
				opStr = "<";
				break;
			case OP_LESS_EQUAL:
				opStr = "<=";
				break;
			case OP_EQUAL:
				opStr = "=";
				break;
			case OP_NOT_EQUAL:
				opStr = "!=";
				break;
			case OP_CONTAINS:
				opStr = "Contains";
				break;
			case OP_BEGINS_WITH:
				opStr = "Begins with";
				break;
			case OP_ENDS_WITH:
				opStr = "Ends with";
				break;
		}
		str += "\nOperator: " + opStr;
		str += "; Comparison value: ";
		// A Date is shown in the same m_simpleDateFormat pattern that getXML and getState write.
		if(m_cmpValue instanceof Date)
			str += m_simpleDateFormat.format(m_cmpValue);
		else
			str += m_cmpValue;
		return str;
	}

	public String areMemberLevelPropertiesSet( MetadataInfo metaInfo) throws SelectionException
	{
		OlapQDR olapQdr = getQDR();
		// Without a QDR there is nothing to check, and null is returned.
		return (olapQdr != null)? olapQdr.areMemberLevelPropertiesSet(metaInfo) : null;
	}
	/**
	 * Sets the comparison operator to be used in this step
	 *
	 * @param op - comparison operator to be used in this step
	 *
	 * @exception InvalidStepArgException
	 */
	public void setCmpOperator(int op) throws InvalidStepArgException
	{
		// The check runs before the field changes, so a rejected code leaves the old operator in
		// place and fires no property change.
		if((op != OP_GREATER) && (op != OP_GREATER_EQUAL) && (op != OP_LESS) && (op != OP_LESS_EQUAL) &&
			(op != OP_EQUAL) && (op != OP_NOT_EQUAL) && (op != OP_CONTAINS) && (op != OP_BEGINS_WITH) &&
			(op != OP_ENDS_WITH))
		{
			InvalidStepArgException isae = new InvalidStepArgException(Integer.toString(op), "setCmpOperator", this);
			throw isae;
		}
		// The old and new operators are boxed because the property change event carries objects.
		Integer oldValue = new Integer(m_intCmpOperator);
		m_intCmpOperator = op;
		m_propSupport.firePropertyChange(CMP_OPERATOR_PROPERTY, oldValue, new Integer(m_intCmpOperator));
	}
	/**
	 * Returns the comparison operator to be used in this step
	 *
	 * @return comparison operator to be used in this step
	 */
	public int getCmpOperator()
	{
		return m_intCmpOperator;
	}
	/**
	 * Sets the comparison value to be used with this step's comparison operator
	 *
	 * @param value - comparison value to be used with this step's comparison operator
	 */
	public void setCmpValue(Object value)
	{
		Object oldValue = m_cmpValue;
		m_cmpValue = value;
		m_propSupport.firePropertyChange(CMP_VALUE_PROPERTY, oldValue, m_cmpValue);
	}
	/**
	 * Returns the comparison value to be used with this step's comparison operator
	 *
	 * @return comparison value to be used with this step's comparison operator
	 */
	public Object getCmpValue()
	{
		return m_cmpValue;
	}
	/**
	 * Gets the fully qualified class name of the view associated with this step.
	 *
	 * @return the view class name
	 *
	 */
	public String getViewClassName()
	{
		return VIEW_CLASS_NAME;
	}
	/**
	 * Gets the step's evaluator class.
	 *
	 * @return the step's evaluator class
	 *
	 */
	public Class getEvaluatorClass() throws SelectionException
	{
		return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
	}
	/**
	 * Gets the step's Analytic Workspace evaluator class, falling back to the
	 * regular evaluator class when no AW evaluator class name is set.
	 *
	 * @return the step's AW evaluator class
	 *
	 */
	public Class getAWEvaluatorClass() throws SelectionException
	{
		// Falls back to the standard evaluator only when no AW evaluator class name is set.
		if(AW_EVALUATOR_CLASS_NAME != null)
			return _getEvaluatorClass(AW_EVALUATOR_CLASS_NAME);
		else
			return getEvaluatorClass();
	}

	public Object getXML(XMLContext context)
	{
		ObjectNode root = (ObjectNode)super.getXML(context);

		// add operator property
		root.addProperty(CMP_OPERATOR_PROPERTY, convertOperatorIntToString(getCmpOperator()));

		Object cmpVal = getCmpValue();
		String strType = null;
		String strVal = null;
		// A null value writes null for both the type and the value properties. Otherwise the class
		// name is saved so setXML can rebuild the same type from the string.
		if(cmpVal != null)
		{
			strType = cmpVal.getClass().getName();
			// Dates go through m_simpleDateFormat so they read back in the same pattern; every
			// other type relies on its toString form.
			if(strType.equals("java.util.Date"))
				strVal = m_simpleDateFormat.format(cmpVal);
			else
				strVal = cmpVal.toString(); // the string form may be "null" or
											// Double.POSITIVE_INFINITY or
											// Double.NEGATIVE_INFINITY
		}
		// add comparison value type property
		root.addProperty(CMP_VALUE_TYPE_PROPERTY,strType);
		// add comparison value property
		root.addProperty(CMP_VALUE_PROPERTY,strVal);

		return root;
	}

	public void setXML(XMLContext context, Object object)
	{
		super.setXML(context, object);

		ObjectNode root = (ObjectNode)object;

		try
		{
			// retrieve the comparison operator property (string)
			String strProp = root.getPropertyValueAsString(CMP_OPERATOR_PROPERTY);
			// convert the retrieved op to an int
			try
			{
				setCmpOperator(convertOperatorStringToInt(strProp));
			}
			catch(InvalidStepArgException isae)
			{
				isae.printStackTrace();
			}

			// Both the type name and the value are unescaped before conversion, because either may
			// contain characters that were escaped on write.
			String strCmpValueType = root.getPropertyValueAsString(CMP_VALUE_TYPE_PROPERTY);
			// unescape characters that were escaped when the selection was written
			strCmpValueType = Selection.getXMLStringProperty(strCmpValueType);

			String strCmpValue = root.getPropertyValueAsString(CMP_VALUE_PROPERTY);
			strCmpValue = Selection.getXMLStringProperty(strCmpValue);

			setCmpValue(convertStringToType(strCmpValue, strCmpValueType));
		}
		catch(NoSuchPropertyException nspe)
		{
			nspe.printStackTrace();
		}
	}

	public String getTagName()
	{
		return XML_NAME;
	}
	
	protected String convertOperatorIntToString(int op)
	{
		// Any code outside the nine operators is written as OP_GREATER, so an unexpected value
		// still produces a readable name rather than no property.
		String strOp = XML_OP_GREATER;
		switch(op)
		{
			case OP_GREATER:
				strOp = XML_OP_GREATER;
				break;
			case OP_GREATER_EQUAL:
				strOp = XML_OP_GREATER_EQUAL;
				break;
			case OP_LESS:
				strOp = XML_OP_LESS;
				break;
			case OP_LESS_EQUAL:
				strOp = XML_OP_LESS_EQUAL;
				break;
			case OP_EQUAL:
				strOp = XML_OP_EQUAL;
				break;
			case OP_NOT_EQUAL:
				strOp = XML_OP_NOT_EQUAL;
				break;
			case OP_CONTAINS:
				strOp = XML_OP_CONTAINS;
				break;
			case OP_BEGINS_WITH:
				strOp = XML_OP_BEGINS_WITH;
				break;
			case OP_ENDS_WITH:
				strOp = XML_OP_ENDS_WITH;
				break;
		}

		return strOp;
	}
	
	protected int convertOperatorStringToInt(String strOp)
	{
		if(strOp.equals(XML_OP_GREATER))
		{
			return OP_GREATER;
		}
		else if(strOp.equals(XML_OP_GREATER_EQUAL))
		{
			return OP_GREATER_EQUAL;
		}
		else if(strOp.equals(XML_OP_LESS))
		{
			return OP_LESS;
		}
		else if(strOp.equals(XML_OP_LESS_EQUAL))
		{
			return OP_LESS_EQUAL;
		}
		else if(strOp.equals(XML_OP_EQUAL))
		{
			return OP_EQUAL;
		}
		else if(strOp.equals(XML_OP_NOT_EQUAL))
		{
			return OP_NOT_EQUAL;
		}
		else if(strOp.equals(XML_OP_CONTAINS))
		{
			return OP_CONTAINS;
		}
		else if(strOp.equals(XML_OP_BEGINS_WITH))
		{
			return OP_BEGINS_WITH;
		}
		else if(strOp.equals(XML_OP_ENDS_WITH))
		{
			return OP_ENDS_WITH;
		}
		else // we don't know what the op is!
		{
			// An unknown or misspelled operator name yields -1, which setCmpOperator rejects, so
			// setXML keeps whatever operator this step already had.
			return -1;
		}
	}

	/**
	 * The setState method sets the state of a MeasValStep object.
	 * 
	 */
	public void setState(ObjectNode root)
	{
		super.setState(root);
		int nVal;
		String strVal = null;

		// Retrieve property OPERATOR_STATE value of this step.
		try
		{
			nVal = root.getPropertyValueAsInteger(OPERATOR_STATE);
			setCmpOperator(nVal);
		}
		catch(NoSuchPropertyException nspe)
		{
			// Ignore.
		}
		catch(InvalidStepArgException isae)
		{
			// ignore.
		}

		// Retrieve property CMP_VALUE_STATE value of this step.
		try
		{

			int type = root.getPropertyValueAsInteger(CMP_VALUE_TYPE_STATE);
			// unescape characters that were escaped when the state was written
			strVal = root.getPropertyValueAsString(CMP_VALUE_STATE);
			strVal = Selection.getXMLStringProperty(strVal);
			
			setCmpValue(convertStringToType(strVal,type));
		}
		catch(NoSuchPropertyException nspe)
		{
			// Ignore.
		}
    }

	/**
	 * The getState method returns a list of properties that define the state
	 * of a MeasValStep object.
	 * 
	 */
	public ObjectNode getState()
	{
		ObjectNode objectNode = super.getState();
		String strVal = null;
		
        objectNode.addProperty(OPERATOR_STATE,m_intCmpOperator);

        if(m_cmpValue != null)
        {
            if(m_cmpValue instanceof Date)
                strVal = m_simpleDateFormat.format(m_cmpValue);
            else
                strVal = m_cmpValue.toString();

            objectNode.addProperty(CMP_VALUE_STATE,strVal);

            // The value's type is stored as an integer code here, while getXML stores the class name,
            // so each reader has to use the matching convertStringToType overload.
            objectNode.addProperty(CMP_VALUE_TYPE_STATE,getIntType(m_cmpValue));
        }
      
    	return objectNode;
	}

	public String getStateName()
	{
		return STEP_STATE;
	}
}
