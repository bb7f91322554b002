package oracle.dss.selection.step;

import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * A step in a selection query based on a range
 * condition between two measures.
 */


public class TwoMeasNumRangeStep
    extends TwoMeasConditionStep
{

  private static String         VIEW_CLASS_NAME        = "oracle.dss.queryBuilder.stepView.TwoMeasNumRangeStepView";
  private static String         EVALUATOR_CLASS_NAME   = "oracle.dss.dataSource.stepEvaluator.TwoMeasNumRangeStepEvaluator";
  private static String         AW_EVALUATOR_CLASS_NAME= "oracle.dss.dataSource.stepEvaluator.AWTwoMeasNumRangeStepEvaluator";

  private static final String   XML_NAME = "TwoMeasNumRangeStep";

	// Properties
	private static final String 	RANGE_OPERATOR_PROPERTY	= "RangeOperator";
	private static final String 	OFFSET_NUM_PROPERTY	= "OffsetNumber";
	private static final String 	PERCENT_PROPERTY	= "Percent";

	// XML values
	private static final String 	XML_OP_WITHIN		= "OP_WITHIN";
	private static final String 	XML_OP_OUTSIDE	        = "OP_OUTSIDE";

  /**
	 * Data within the specified range.
	 */
  public static final int       OP_WITHIN              = 0;

	/**
	 * Data outside of the specified range.
	 */
  public static final int       OP_OUTSIDE             = 1;

  /**
	 * Default constructor.
	 */
  public TwoMeasNumRangeStep()
  {
    // These equal the field defaults, so the key constructor, which skips them, ends in the same
    // state.
    super();
		m_offsetNum = null;
    m_bPercent = false;
		m_intRangeOperator = OP_WITHIN;
  }

  /**
	 * Constructor.
	 * @param key the key to be bound to this Step.
	 */
  public TwoMeasNumRangeStep(String key)
  {
    super(key);
  }

  public TwoMeasNumRangeStep(String key,
                            String measureId,
                            String cmpMeasureId,
                            int operator,
                            Number offsetNum,
                            boolean isPercent)
    throws InvalidStepArgException
  {
    // Each setter fires a change event; setRangeOperator throws InvalidStepArgException for any
    // operator other than OP_WITHIN or OP_OUTSIDE.
    this(key);
    setMeasure(measureId);
    setCmpMeasure(cmpMeasureId);
	  setRangeOperator(operator);
	  setOffset(offsetNum);
	  setPercent(isPercent);
  }

  public TwoMeasNumRangeStep(String key,
                            String measureId,
                            String cmpMeasureId,
                            int operator,
                            Float offsetNum,
                            boolean isPercent)
    throws InvalidStepArgException
  {
    // The cast selects the Number constructor; without it the call would resolve to this
    // constructor itself.
    this(key, measureId, cmpMeasureId, operator, (Number)offsetNum, isPercent);
  }

	public TwoMeasNumRangeStep(String key,
                            String hierName,
                            Vector levelNames,
                            String measureId,
                            String cmpMeasureId,
                            int operator,
                            Number offsetNum,
                            boolean isPercent)
    throws InvalidStepArgException
  {
    this(key, measureId, cmpMeasureId, operator, offsetNum, isPercent);
    setHierarchy(hierName);
    setLevels(levelNames);
  }

	public TwoMeasNumRangeStep(String key,
                            String hierName,
                            Vector levelNames,
                            String measureId,
                            String cmpMeasureId,
                            int operator,
                            Float offsetNum,
                            boolean isPercent)
    throws InvalidStepArgException
  {
    // Same cast as above, to reach the Number overload.
    this(key, hierName, levelNames, measureId, cmpMeasureId, operator, (Number)offsetNum, isPercent);
  }

  /**
	 * Return true if this Step is identical to the input step.
	 * @param o the input step.
	 * @return true if this Step is identical to the input step.
   */
  public boolean equals(Object o)
  {
  	if (o != null && o instanceof TwoMeasNumRangeStep)
    {
    	TwoMeasNumRangeStep s = (TwoMeasNumRangeStep)o;
      return super.equals(o) &&
             (m_bPercent == s.m_bPercent) &&
             (m_intRangeOperator == s.m_intRangeOperator) &&
		         Utility.compareObj(m_offsetNum, s.m_offsetNum);
    }
    else
      return false;
  }

  /**
	 * Set or reset the property values that are associated with the input Step.
	 * @param step the Step to be copied.
	 * @see #equals
	 */
  public void copyFrom(Step step)
  {
    super.copyFrom(step);

    TwoMeasNumRangeStep s = null;
    try
    {
      s = (TwoMeasNumRangeStep)step;
    }
    catch (ClassCastException e)
    {
      e.printStackTrace();
    }

    if (s != null)
    {
			try
			{
				setRangeOperator(s.getRangeOperator());
				// The offset is copied as it was set, keeping its Number type and precision.
				setOffset(s.getOffset());
				setPercent(s.isPercent());
			}
			catch(InvalidStepArgException e)
			{
				e.printStackTrace();
			}
    }
  }

	/**
	 * Return a string that stands for this Step,
	 * which can be displayed directly.
	 * @return a string that stands for this Step.
	 */
  public String toString()
  {
    String str = super.toString();
    String op = "";
    switch (m_intRangeOperator)
    {
    	case OP_WITHIN:
      {
				op = "WITHIN";
	    	break;
			}
    	case OP_OUTSIDE:
      {
				op = "OUTSIDE OF";
	    	break;
			}
    }
    // For example, "WITHIN range Sales +/- 10.0%". An unset offset prints as "null".
    str += "\n" + op + " range " + getCmpMeasure() + " +/- " + String.valueOf(m_offsetNum);
    str += isPercent() ? "%" : "";
    return str;
  }

  /**
   * Check both QDR objects to see if the step is fully restricted
   * @param md the metadata information
   */
  public String areMemberLevelPropertiesSet(MetadataInfo md)
    throws SelectionException
  {
    OlapQDR qdr   = getQDR();
    String result = null;
    if (qdr != null)
    {
      result = qdr.areMemberLevelPropertiesSet(md);
    }

    qdr        = getComparisonQDR();
    if (qdr != null)
    {
      String qdrMsg = qdr.areMemberLevelPropertiesSet(md);
      if (qdrMsg != null)
      {
        if (result == null)
        {
          result = qdrMsg;
        }
        else
        {
          result = result + "\n" + qdrMsg;
        }
      }
    }

    return result;
  }

	/**
	 * Set the range operator.
	 * @param op the range operator. Valid values are {@link #OP_WITHIN} or
	 *		{@link #OP_OUTSIDE}.
	 * @throws InvalidStepArgException if operator is not valid.
	 */
  public void setRangeOperator(int op)
	  throws InvalidStepArgException
  {
    // Validation happens before any change, so a rejected value leaves the operator unchanged and
    // fires no event.
    if (op != OP_WITHIN && op != OP_OUTSIDE)
    {
      throw new InvalidStepArgException(Integer.toString(op),
          "setRangeOperator", this);
    }

    Integer oldVal = new Integer(m_intRangeOperator);
    m_intRangeOperator = op;
    m_propSupport.firePropertyChange(RANGE_OPERATOR_PROPERTY, oldVal, new Integer(m_intRangeOperator));
  }

	/**
	 * @return the range operator.
	 */
  public int getRangeOperator()
  {
    return m_intRangeOperator;
  }

	/**
	 *
	 *	@param offsetNum the offset value.
	 */
  public void setOffset(Number offsetNum)
  {
    Number oldVal = m_offsetNum;
    m_offsetNum = offsetNum;
    m_propSupport.firePropertyChange(OFFSET_NUM_PROPERTY, oldVal, m_offsetNum);
  }

	/**
	 *
	 *	@param offsetNum the offset value.
	 */
  public void setOffsetNum(Float offsetNum)
  {
	setOffset((Number)offsetNum);
  }

	/**
	 * Return the offset as it was set.
	 *	@return the offset value.
	 */
	public Number getOffset()
	{
    return m_offsetNum;
	}

	/**
	 * Return the offset as a Float.
	 *	@return the offset value, or null if it is null.
	 */
	public Float getOffsetNum()
	{
    // The stored Number, possibly a Double, is narrowed to float here.
    if (m_offsetNum != null)
      return new Float(m_offsetNum.floatValue());
    else
      return null;
	}

	/**
	 * Set the m_bPercent property.
	 *	@param isPercent true to specify the percent mode.
	 */
  public void setPercent(boolean isPercent)
  {
    Boolean oldVal = new Boolean(m_bPercent);
    m_bPercent = isPercent;
    m_propSupport.firePropertyChange(PERCENT_PROPERTY, oldVal, new Boolean(m_bPercent));
  }

	/**
	 * Return the percent range boolean, which indicates whether the number
	 * range is percent range or not.
	 *	@return true if the number range is percent range.
	 */
  public boolean isPercent()
  {
    return m_bPercent;
  }

	/**
	 * @return the class name of the default graphic Step view.
	 */
  public String getViewClassName()
  {
    return VIEW_CLASS_NAME;
  }

  public Class getEvaluatorClass() throws SelectionException
  {
    return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
  }

  public Class getAWEvaluatorClass() throws SelectionException
  {
    // Falls back to the general evaluator when no AW evaluator name is set.
    if(AW_EVALUATOR_CLASS_NAME != null)
      return _getEvaluatorClass(AW_EVALUATOR_CLASS_NAME);
    else
      return getEvaluatorClass();
  }

	/**
	 * Get an ObjectNode, which represents this Step object.
	 * @param ctx the xml context.
	 * @return an ObjectNode that represents this Step object.
	 */
  public Object getXML(XMLContext ctx)
	{
		ObjectNode node = (ObjectNode)super.getXML(ctx);

		int rangeOp = getRangeOperator();
    String stringValue = convertOperatorIntToString(rangeOp);
		node.addProperty(RANGE_OPERATOR_PROPERTY, stringValue);

    // The offset is written at float precision, so 1.23456789 is saved as "1.2345679". A null
    // offset is written as a null value.
    Float floatObj = getOffsetNum();
    String stringObj = null;
    if (floatObj != null)
      stringObj = floatObj.toString();

		node.addProperty(OFFSET_NUM_PROPERTY, stringObj);

		boolean bval = isPercent();
		node.addProperty(PERCENT_PROPERTY, bval);

		return node;
	}

	/**
	 * Set up this Step object from the input XML data.
	 * @param ctx the xml context.
	 * @param obj an ObjectNode that represents a Step object.
	 */
  public void setXML(XMLContext ctx, Object obj)
  {
    super.setXML(ctx, obj);

		ObjectNode node = (ObjectNode)obj;
		try
		{
			// A missing operator property throws NoSuchPropertyException, which also skips reading
			// the offset and percent.
			String rangeOpStr = node.getPropertyValueAsString(RANGE_OPERATOR_PROPERTY);
      try
      {
        // An unrecognized string maps to -1, which setRangeOperator rejects, so the operator keeps
        // its current value.
        int intVal = convertOperatorStringToInt(rangeOpStr);
			  setRangeOperator(intVal);
      }
      catch (InvalidStepArgException e)
      {
        e.printStackTrace();
      }

			String offsetNumStr = node.getPropertyValueAsString(OFFSET_NUM_PROPERTY);
      try
      {
        // The offset comes back as a Double, not the Float that getXML wrote.
        Double doubleVal = (offsetNumStr != null) ? Double.valueOf(offsetNumStr) : null;
			  setOffset(doubleVal);
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
      }

			boolean bval = node.getPropertyValueAsBoolean(PERCENT_PROPERTY);
			setPercent(bval);
		}
		catch(NoSuchPropertyException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Get  the tag name of the xml element.
	 * @return  the tag name of the xml element.
	 */
  public String getTagName()
	{
    return XML_NAME;
	}

	protected String convertOperatorIntToString(int rangeOp)
	{
		// Any value other than the two operators is written as OP_WITHIN.
		String stringValue = XML_OP_WITHIN;

		switch(rangeOp)
		{
			case TwoMeasNumRangeStep.OP_WITHIN:
				stringValue = TwoMeasNumRangeStep.XML_OP_WITHIN;
				break;
			case TwoMeasNumRangeStep.OP_OUTSIDE:
				stringValue = TwoMeasNumRangeStep.XML_OP_OUTSIDE;
			break;
		}

		return stringValue;
	}

	/**
	 * stringValue must be non-null. Unrecognized strings return -1.
	 */
	protected int convertOperatorStringToInt(String stringValue)
	{
		int rangeOp = -1;

		if (stringValue.equals(XML_OP_WITHIN))
		{
			rangeOp = TwoMeasNumRangeStep.OP_WITHIN;
		}
		else if (stringValue.equals(XML_OP_OUTSIDE))
		{
			rangeOp = TwoMeasNumRangeStep.OP_OUTSIDE;
		}

		return rangeOp;
	}

	// private members
  private int                   m_intRangeOperator;
  private Number                m_offsetNum;
  private boolean                  m_bPercent;

	// public state strings
  public static final String    STEP_STATE            = "TMNR";

	// private state strings
	private static final String   RANGE_OPERATOR_STATE  = "R";
	private static final String   OFFSET_NUM_STATE	    = "O";
	private static final String   PERCENT_STATE	        = "P";

	// Public methods:
	public void setState(ObjectNode node)
	{
		super.setState(node);

		try
		{
			// An out-of-range operator is rejected and silently ignored, keeping the current
			// operator.
			int rangeOp = node.getPropertyValueAsInteger(RANGE_OPERATOR_STATE);
			setRangeOperator(rangeOp);
		}
    catch (NoSuchPropertyException | InvalidStepArgException e)
    {
			// do nothing
		}

		try
		{
			String offsetStrObj = node.getPropertyValueAsString(OFFSET_NUM_STATE);
      try
      {
        // Offsets that cannot be parsed are ignored and the current offset kept.
        Double offsetObj = (offsetStrObj != null) ? Double.valueOf(offsetStrObj) : null;
        setOffset(offsetObj);
      }
      catch (NumberFormatException e)
      {
      }
		}
    catch (NoSuchPropertyException e)
    {
			// do nothing
		}

		try
		{
			// Any positive integer means percent mode; getState writes 1 or 0.
			boolean sameFlag = (node.getPropertyValueAsInteger(PERCENT_STATE) > 0);
			setPercent(sameFlag);
		}
    catch (NoSuchPropertyException e)
    {
			// do nothing
		}
	}

	public ObjectNode getState()
	{
		ObjectNode node = super.getState();

		node.addProperty(RANGE_OPERATOR_STATE, m_intRangeOperator);
		// Unlike getXML, the state keeps the offset's full Number.toString text.
		node.addProperty(OFFSET_NUM_STATE, (m_offsetNum != null)?m_offsetNum.toString():null);
		node.addProperty(PERCENT_STATE, m_bPercent?1:0);

    return node;
	}

	public String getStateName()
	{
		return STEP_STATE;
	}
}
