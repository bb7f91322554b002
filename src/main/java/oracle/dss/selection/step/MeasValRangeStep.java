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
Step type that evaluates if a set of metadata IDs fall into a certain regions in a VisualSelection,
as defined by the start and end values.
@see oracle.dss.selection.step.MeasConditionStep
*/
public class MeasValRangeStep extends MeasConditionStep
{
  // Operator definitions.
  public final static int OP_BETWEEN  = 0;
  public final static int OP_OUTSIDE  = 1;

  // Class names of this step's associated view and evaluator classes.
  private static String VIEW_CLASS_NAME       = "oracle.dss.queryBuilder.stepView.MeasValRangeStepView";
  private static String EVALUATOR_CLASS_NAME  = "oracle.dss.dataSource.stepEvaluator.MeasValRangeStepEvaluator";
  private static String AW_EVALUATOR_CLASS_NAME  = "oracle.dss.dataSource.stepEvaluator.AWMeasValRangeStepEvaluator";

  // Definition for the xml tag name.
  private static final String XML_NAME = "MeasValRangeStep";

  // Property names.
  private static final String CMP_OPERATOR_PROPERTY   = "CmpOperator";
  private static final String START_VALUE_PROPERTY    = "StartValue";
  private static final String START_VALUE_TYPE_PROPERTY = "StartValueType";
  private static final String END_VALUE_PROPERTY      = "EndValue";
  private static final String END_VALUE_TYPE_PROPERTY   = "EndValueType";

  // String values for the operators.
  private static final String XML_OP_BETWEEN  = "OP_BETWEEN";
  private static final String XML_OP_OUTSIDE  = "OP_OUTSIDE";

  // Comparision operator to apply on the range of values.
  private int m_intCmpOperator;

  // The starting value.
  private Object m_startValue;

  // The ending value.
  private Object m_endValue;

  /** Constructs an instance of MeasValRangeStep. */
  public MeasValRangeStep()
  { }

  /**
   * Constructs an instance of MeasValRangeStep with the specified name.
   * @param strName Name of the step.
   */
  public MeasValRangeStep(String strName)
  {
    super(strName);
  }

  /**
   * Constructs an instance of MeasValRangeStep with the specified parameters.
   * @param strName Name of the step.
   * @param strMeasure Metadata name for measure.
   * @param intCmpOperator Compare operator.
   * @param startValue Starting value of range.
   * @param endValue Ending value of range.
   * @exception InvalidStepArgException Thrown when the method receive an invalid argument.
   */
  public MeasValRangeStep(String strName, String strMeasure, int intCmpOperator,
                           Object startValue, Object endValue) throws InvalidStepArgException
  {
    this(strName);
    setMeasure(strMeasure);
    setCmpOperator(intCmpOperator);
    setRangeStartValue(startValue);
    setRangeEndValue(endValue);
  }

  /**
  Constructs an instance of MeasValRangeStep with the specified parameters.
  @param strName Metadata name for the step.
  @param strHierarchy Metadata name for the hierarchy.
  @param vecLevels Vector of metadata names for levels to extract members from.
  @param strMeasure Metadata name for measure.
  @param intCmpOperator Compare operator.
  @param startValue Starting value of range.
  @param endValue Ending value of range.
  @exception InvalidStepArgException Thrown when the method receive an invalid argument.
  */
  public MeasValRangeStep(String strName, String strHierarchy, Vector vecLevels,
                           String strMeasure, int intCmpOperator, Object startValue,
                           Object endValue) throws InvalidStepArgException
  {
    this(strName, strMeasure, intCmpOperator, startValue, endValue);
    setHierarchy(strHierarchy);
    setLevels(vecLevels);
  }

  /**
  Overriden method for comparing MeasValRangeSteps.
  @param obj Object to compare this step with.
  @return <code>true</code> if the specified object is equal to this step.
  */
  public boolean equals(Object obj)
  {
    boolean blnEqual = false;

    if ( (obj != null) && (obj instanceof MeasValRangeStep) )
    {
      MeasValRangeStep s = (MeasValRangeStep)obj;
      blnEqual = super.equals(obj) &&
           (this.m_intCmpOperator == s.m_intCmpOperator) &&
           Utility.compareObj(m_startValue, s.m_startValue) &&
           Utility.compareObj(m_endValue, s.m_endValue);
    }

    return blnEqual;
  }

  /**
  Copies what is in the specified <code>Step</code> to this step. The step specified should be
  of the same <code>Step</code> class as this one.
  @param s Step to clone.
  */
  public void copyFrom(Step s)
  {
    super.copyFrom(s);

    MeasValRangeStep source = null;

    try { source = (MeasValRangeStep)s; }
    catch (ClassCastException ce) { ce.printStackTrace(); }

    if (source == null)
      return;

    try
    {
      this.setCmpOperator(source.getCmpOperator());
      this.setRangeStartValue(source.getRangeStartValue());
      this.setRangeEndValue(source.getRangeEndValue());
    }
    catch (InvalidStepArgException ie) { ie.printStackTrace(); }
  }

  /**
  Returns a string debug information about this step.
  @return String containing debug information about this step.
  */
  public String toString()
  {
    String output = super.toString();

    String strOperator = "";
    switch(m_intCmpOperator)
    {
      case OP_BETWEEN: strOperator = "BETWEEN"; break;
      case OP_OUTSIDE: strOperator = "OUTSIDE"; break;
    }

    output = output + "\nOperator: " + strOperator;

    output = output + "; Range values: " + String.valueOf(m_startValue) + ", " + String.valueOf(m_endValue);

    return output;
  }

  /**
   * Returns the names of levels whose member level properties are not set.
   *
   * @return a String comprised of the names of levels where the properties are not set, or null if all are set
   *         or the step has no QDR.
   */
  public String areMemberLevelPropertiesSet(MetadataInfo mdInfo) throws SelectionException
  {
    String strResult = null;
    OlapQDR qdr = this.getQDR();
    if (qdr != null)
      strResult = qdr.areMemberLevelPropertiesSet(mdInfo);

    return strResult;
  }

  /**
  Sets the compare operator for the range.
  Default is <code>OP_BETWEEN</code>.
  @param intOperator <code>OP_BETWEEN</code> to set the step to return <code>true</code> if a metadata ID falls into
  the defined range; <code>OP_OUTSIDE</code> to have the step return <code>true</code> if a metadata ID falls
  outside the defined range.
  @exception InvalidStepArgException Thrown when an invalid value is passed into this method.
  */
  public void setCmpOperator(int intOperator) throws InvalidStepArgException
  {
    if ((intOperator != OP_BETWEEN) && (intOperator != OP_OUTSIDE))
      throw new InvalidStepArgException(Integer.toString(intOperator), "setCmpOperator", this);
    else
    {
      Integer old = new Integer(m_intCmpOperator);
      m_intCmpOperator = intOperator;

      m_propSupport.firePropertyChange(CMP_OPERATOR_PROPERTY, old, new Integer(m_intCmpOperator));
    }
  }

  /**
  Returns compare operator for the range.
  @return <code>OP_BETWEEN</code> if the step will return <code>true</code> when a metadata ID falls into
  the defined range; returns <code>OP_OUTSIDE</code> if the step will return <code>true</code> when
  a metadata ID falls outside the defined range.
  */
  public int getCmpOperator()
  {
    return m_intCmpOperator;
  }

  /**
  Sets the defined range value's starting parameter.
  <br><br>These are the valid types for the <code>Object</code>: <code>String</code>, <code>Date</code>, <code>Float</code>.
  @param objStartValue Starting value to define the range. The type of the
  <code>Object</code> will dictate whether this step does either a numeric or date
  comparison when it evaluates itself. Only set this parameter to null if
  you do not care what the start of the range is; this will make the start of the range wide open.
  */
  public void setRangeStartValue(Object objStartValue)
  {
    Object old = m_startValue;
    m_startValue = objStartValue;

    m_propSupport.firePropertyChange(START_VALUE_PROPERTY, old, m_startValue);
  }

  /**
  Returns the defined range value's starting parameter.
  @return Object representing the starting parameter of the range.
  */
  public Object getRangeStartValue()
  {
    return m_startValue;
  }

  /**
  Sets the defined range value's ending parameter.
   * <br><br>These are the valid types for the <code>Object</code>: <code>String</code>, <code>Date</code>, <code>Float</code>.
  @param objEndValue Ending value to define the range. The type of the
  <code>Object</code> will dictate whether this step does either a numeric or date
  comparison when it evaluates itself. Only set this parameter to
  <code>null</code> if you do not care what the end of the
  range is; this will make the end of the range wide open.
  */
  public void setRangeEndValue(Object objEndValue)
  {
    Object old = m_endValue;
    m_endValue = objEndValue;

    m_propSupport.firePropertyChange(END_VALUE_PROPERTY, old, m_endValue);
  }

  /**
  Returns the defined range value's ending parameter.
  @return Object representing the ending parameter of the range.
  */
  public Object getRangeEndValue()
  {
    return m_endValue;
  }

  /**
  Returns the class name of this step's View class.
  @return View class name.
  */
  public String getViewClassName()
  {
    return VIEW_CLASS_NAME;
  }

  /**
  Returns the class of this step's Evaluator class.
  @return <code>Class</code> representing the step's Evaluator class.
  @exception SelectionException Thrown if there is a problem obtaining the step Evaluator class.
  */
  public Class getEvaluatorClass() throws SelectionException
  {
    return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
  }

  /** Returns the class of this step's AW Evaluator class.
  @return <code>Class</code> representing the step's AW Evaluator class.
  @exception SelectionException Thrown if there is a problem obtaining the step Evaluator class.
  */
  public Class getAWEvaluatorClass() throws SelectionException
  {
    if (AW_EVALUATOR_CLASS_NAME != null)
      return _getEvaluatorClass(AW_EVALUATOR_CLASS_NAME);
    else
      return getEvaluatorClass();
  }

  /**
  Returns an xml representation of this step in the form of an object.
  @return An xml representation of this step in the form of an object.
  */
  public Object getXML(XMLContext context)
  {
    ObjectNode objNode = (ObjectNode)super.getXML(context);

    objNode.addProperty(CMP_OPERATOR_PROPERTY, convertOperatorIntToString(this.getCmpOperator()));
    Object objStart = this.getRangeStartValue();
    String strStartType = null;
    String strStartValue = null;
    if (objStart != null){
      strStartType = objStart.getClass().getName();
      if (strStartType.equals("java.util.Date"))
         strStartValue = m_simpleDateFormat.format(objStart);
      else
         strStartValue = objStart.toString();
    }
    objNode.addProperty(START_VALUE_TYPE_PROPERTY, strStartType);
    objNode.addProperty(START_VALUE_PROPERTY, strStartValue);
    Object objEnd = this.getRangeEndValue();
    String strEndType = null;
    String strEndValue = null;
    if (objEnd != null){
      strEndType = objEnd.getClass().getName();
      if (strEndType.equals("java.util.Date"))
         strEndValue = m_simpleDateFormat.format(objEnd);
      else
         strEndValue = objEnd.toString();
    }
    objNode.addProperty(END_VALUE_TYPE_PROPERTY, strEndType);
    objNode.addProperty(END_VALUE_PROPERTY, strEndValue);

    return objNode;
  }

  /**
  Sets properties of the step in the form of an XML document.
  */
  public void setXML(XMLContext context, Object objNode)
  {
    super.setXML(context, objNode);

    ObjectNode objProp = (ObjectNode)objNode;

    try
    {
      // The comparision operator.
      String strOperator = objProp.getPropertyValueAsString(CMP_OPERATOR_PROPERTY);
      try { this.setCmpOperator(convertOperatorStringToInt(strOperator)); }
      catch (InvalidStepArgException ie) { ie.printStackTrace(); }

      // Start object property.
      String strType = objProp.getPropertyValueAsString(START_VALUE_TYPE_PROPERTY);
      strType = Selection.getXMLStringProperty(strType);
      String strInfo = objProp.getPropertyValueAsString(START_VALUE_PROPERTY);
      strInfo = Selection.getXMLStringProperty(strInfo);
      this.setRangeStartValue(convertStringToType(strInfo, strType));

      // End object property.
      strType = objProp.getPropertyValueAsString(END_VALUE_TYPE_PROPERTY);
      strType = Selection.getXMLStringProperty(strType);
      strInfo = objProp.getPropertyValueAsString(END_VALUE_PROPERTY);
      strInfo = Selection.getXMLStringProperty(strInfo);
      this.setRangeEndValue(convertStringToType(strInfo, strType));

    }
    catch (NoSuchPropertyException ne) { ne.printStackTrace(); }
  }

  /**
  Return the xml name for this Step
  */
  public String getTagName()
  {
    return XML_NAME;
  }

  protected String convertOperatorIntToString(int intOperator)
  {
    String strOperator = XML_OP_BETWEEN;
    switch(intOperator)
    {
      case OP_BETWEEN: strOperator = XML_OP_BETWEEN; break;
      case OP_OUTSIDE: strOperator = XML_OP_OUTSIDE; break;
    }

    return strOperator;
  }

  protected int convertOperatorStringToInt(String strOperator)
  {
    int intOperator = -1;
    if (strOperator.equals(XML_OP_BETWEEN))
      intOperator = OP_BETWEEN;
    else if (strOperator.equals(XML_OP_OUTSIDE))
      intOperator = OP_OUTSIDE;

    return intOperator;
  }

  // Object states.
  public final static String STEP_STATE             = "MVR";

  private final static String OPERATOR_STATE        = "O";
  private final static String START_VALUE_STATE     = "S";
  private final static String START_VALUE_TYPE_STATE  = "TS";
  private final static String END_VALUE_STATE         = "EN";
  private final static String END_VALUE_TYPE_STATE    = "TE";

  /**
   * This method sets this object with the specified ObjectNode.
   * @param noState ObjectNode to be used to set this object
   */
  public void setState(ObjectNode noState)
  {
    super.setState(noState);

    try { setCmpOperator(noState.getPropertyValueAsInteger(OPERATOR_STATE)); }
    catch(NoSuchPropertyException ne) { /* do nothing with exception */ }
    catch(InvalidStepArgException ie) { /* do nothing with exception */ }

    try {
      int intType = noState.getPropertyValueAsInteger(START_VALUE_TYPE_STATE);
      String strVal = Selection.getXMLStringProperty(noState.getPropertyValueAsString(START_VALUE_STATE));
      setRangeStartValue(convertStringToType(strVal, intType));
    }
    catch(NoSuchPropertyException ne) { /* do nothing with exception */ }

    try {
      int intType = noState.getPropertyValueAsInteger(END_VALUE_TYPE_STATE);
      String strVal = Selection.getXMLStringProperty(noState.getPropertyValueAsString(END_VALUE_STATE));
      setRangeEndValue(convertStringToType(strVal, intType));
    }
    catch(NoSuchPropertyException ne) { /* do nothing with exception */ }
  }

  /**
   * This method gets an ObjectNode representing this object.
   * @return ObjectNode representing this object
   */
  public ObjectNode getState()
  {
    ObjectNode noState = super.getState();

    noState.addProperty(OPERATOR_STATE, m_intCmpOperator);

    noState.addProperty(START_VALUE_STATE,
                        (m_startValue != null) ?
                        ((m_startValue instanceof Date)?m_simpleDateFormat.format((Date)m_startValue):m_startValue.toString()) : null);
    noState.addProperty(START_VALUE_TYPE_STATE, getIntType(m_startValue));

    noState.addProperty(END_VALUE_STATE,
                        (m_endValue != null) ?
                        ((m_endValue instanceof Date)?m_simpleDateFormat.format((Date)m_endValue):m_endValue.toString()) : null);
    noState.addProperty(END_VALUE_TYPE_STATE, getIntType(m_endValue));

    return noState;
  }

  /**
   * Returns the state name of this object.
   * <p>As each subclass has a different name for its state, the state names of each class must be unique!
   * @return the state name of this object
   */
  public String getStateName()
  {
    return STEP_STATE;
  }
}
