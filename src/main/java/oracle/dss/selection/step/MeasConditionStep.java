package oracle.dss.selection.step;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import oracle.dss.selection.Selection;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
Base class for all measure Condition steps.
@see oracle.dss.selection.step.ConditionStep
*/
public abstract class MeasConditionStep extends ConditionStep
{
  private static final String MEASURE_PROPERTY       = "Measure";

  private static final String EXCLUDE_NA_PROPERTY    = "ExcludeNA";
  private static final String EXCLUDE_ZERO_PROPERTY  = "ExcludeZero";

  // Simple date format
  protected SimpleDateFormat m_simpleDateFormat = new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss");

  // The measure to be checked
  private String  m_strMeasure = null;
  private boolean m_blnExcludeNA;
  private boolean m_blnExcludeZero;

  /**
   * Whether the step's measure is abstract.
   */
  private boolean m_blnMeasureAbstract;

  /** Constructs an instance of a MeasConditionStep. */
  public MeasConditionStep()
  { }

  /**
   * Constructs an instance of a MeasConditionStep with the specified name.
   * @param strName Name of the step.
   */
  public MeasConditionStep(String strName)
  {
    super(strName);
  }

  /**
   * This method is called by any clients that needs to validate this <code>Step</code> instance.
   */
  public Object getValidationProperty(String strPropName)
  {
    Object obj = null;
    if ("dependentDimensions".equals(strPropName) && getQDR() != null && getDimension() != null) {
      obj = (String[])Utility.copyVectorToArray(getQDR().getAsymmetricDimensions(getDimension()));
    } else {
      obj = super.getValidationProperty(strPropName);
    }

    return obj;
  }

  /**
  Overridden method for comparing MeasConditionSteps.
  @param obj Object to compare this step with.
  @return <code>true</code> if the specified object is equal to this step.
  */
  public boolean equals(Object obj)
  {
    boolean blnEqual = false;

    if ( (obj != null) && (obj instanceof MeasConditionStep) )
    {
      MeasConditionStep s = (MeasConditionStep)obj;
      blnEqual = super.equals(obj) &&
        (this.m_blnExcludeNA == s.m_blnExcludeNA) &&
        (this.m_blnExcludeZero == s.m_blnExcludeZero) &&
        Utility.compareObj(this.m_strMeasure, s.m_strMeasure);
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

    MeasConditionStep source = null;

    try { source = (MeasConditionStep)s; }
    catch (ClassCastException ce) { ce.printStackTrace(); }

    if (source == null)
      return;

    this.setMeasure(source.getMeasure());
    this.setExcludeNA(source.getExcludeNA());
    this.setExcludeZero(source.getExcludeZero());
  }

  /**
  Returns a string debug information about this step.
  @return String containing debug information about this step.
  */
  public String toString()
  {
    String output = super.toString();

    output = output + "\nMeasure: " +
      getMetadataPrinter().getMetadataName(m_strMeasure, getMetadataPrinter().getMeasureType());

    output = output + "\nOptions: ";

    if (m_blnExcludeNA)
      output = output + "Exclude NA; ";

    if (m_blnExcludeZero)
      output = output + "Exclude Zero";

    return output;
  }

  /**
   * Get the Dependent IDs for the specified dimension.
   * @param strDimName the name represents the specified dimension.
   * @return a Vector represents the Dependent IDs for the specified dimension .
   */
  public Vector getDependentIDs(String strDimName)
  {
    Vector vecResult = new Vector();
    vecResult.addElement(m_strMeasure);

    Vector vecDependent = null;
    if (this.getQDR() != null)
      vecDependent = this.getQDR().getDependentIDs(strDimName);

    if (vecDependent != null && vecDependent.size() > 0)
      vecResult.addAll(vecDependent);

    return vecResult;
  }

  /**
   * Set the Dependent IDs for the specified dimension .
   * @param strDimName the name the specified dimension.
   * @param vecDependentIDs a Vector represents the dependent ids for the specified dimension.
   * @return a Vector of the IDs in this list that were not applied by setDependentIDs.
   */
  public Vector setDependentIDs(String strDimName, Vector vecDependentIDs)
  {
    Vector vecResult = vecDependentIDs;
    if (vecDependentIDs != null && vecDependentIDs.size() > 0) {
      m_strMeasure = (String)vecDependentIDs.firstElement();
      vecDependentIDs.removeElementAt(0); // remove the first one.
      if (this.getQDR() != null)
        vecResult = this.getQDR().setDependentIDs(strDimName, vecDependentIDs);
    }

    return vecResult;
  }

  /**
  Sets the name of the measure the step is using.
  <br><br>Hint: Use oracle.dss.metadataManager.MetadataNavigator to get a list of measures.
  @param strName Measure name.
  */
  public void setMeasure(String strName)
  {
    String old = m_strMeasure;
    m_strMeasure = strName;

    m_propSupport.firePropertyChange(MEASURE_PROPERTY, old, m_strMeasure);
  }

  /**
  Gets the name of the measure the step is using. If no measure is set, the method returns null.
  @return Measure name.
  */
  public String getMeasure()
  {
    return m_strMeasure;
  }

  /**
  Sets whether the step should exclude NAs from the evaluation.
  @param blnExclude <code>true</code> will have the step exclude NAs when it evaluates itself.
  */
  public void setExcludeNA(boolean blnExclude)
  {
    Boolean old = new Boolean(m_blnExcludeNA);
    m_blnExcludeNA = blnExclude;

    m_propSupport.firePropertyChange(EXCLUDE_NA_PROPERTY, old, new Boolean(m_blnExcludeNA));
  }

  /**
  Returns whether the step is to exclude NAs when it evaluates itself.
  @return <code>true</code> exclude NAs when it evaluates itself.
  */
  public boolean getExcludeNA()
  {
    return m_blnExcludeNA;
  }

  /**
  Sets whether the step should exclude zeros from the evaluation.
  @param blnExclude <code>true</code> will have the step exclude zeros when it evaluates itself.
  */
  public void setExcludeZero(boolean blnExclude)
  {
    Boolean old = new Boolean(m_blnExcludeZero);
    m_blnExcludeZero = blnExclude;

    m_propSupport.firePropertyChange(EXCLUDE_ZERO_PROPERTY, old, new Boolean(m_blnExcludeZero));
  }

  /**
  Returns whether the step is to exclude zeros when it evaluates itself.
  @return <code>true</code> exclude zeros when it evaluates itself.
  */
  public boolean getExcludeZero()
  {
    return m_blnExcludeZero;
  }

  /**
  Returns properties of the step in the form of an XML document.
  @return Object representing an XML document.
  */
  public Object getXML(XMLContext context)
  {
    ObjectNode xml = (ObjectNode)super.getXML(context);

    String strMeasure = this.getMeasure();
    xml.addProperty(MEASURE_PROPERTY, strMeasure); //  Measure name
    this.setDependentID(context, strMeasure, false);

    xml.addProperty(EXCLUDE_NA_PROPERTY, this.getExcludeNA());
    xml.addProperty(EXCLUDE_ZERO_PROPERTY, this.getExcludeZero());

    return xml;
  }

  /**
  Sets properties of the step in the form of an XML document.
  */
  public void setXML(XMLContext context, Object props)
  {
    super.setXML(context, props);

    try
    {
      ObjectNode xml = (ObjectNode)props;
      String strUniqueID = xml.getPropertyValueAsString(MEASURE_PROPERTY);
      strUniqueID = Selection.getXMLStringProperty(strUniqueID);
      String strMeasure = this.getDependentID(context, strUniqueID, false);
      this.setMeasure(strMeasure);
      this.setExcludeNA(xml.getPropertyValueAsBoolean(EXCLUDE_NA_PROPERTY));
      this.setExcludeZero(xml.getPropertyValueAsBoolean(EXCLUDE_ZERO_PROPERTY));
    }
    catch(NoSuchPropertyException ne) { ne.printStackTrace(); }
  }

  protected Object convertStringToType(String sValue, String sType)
  {
    try {
      if (sType == null)
        return sValue;
      if (sValue == null)
        return sValue;

      Object oTypedValue = null;
      if (sType.equals("java.util.Date")) {
        oTypedValue = convertStringToType(sValue, DATE_STATE_TYPE);
      }
      else {
        oTypedValue = Utility.instantiateClass(sType, new Class[]{Class.forName("java.lang.String")}, new Object[]{sValue}, null);
      }

      return oTypedValue;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Convert String to Object with the specified type.
   * @param strValue the string value.
   * @param nType the type to convert the string.
   * @return the object containing converted value
   */
  protected Object convertStringToType(String strValue, int nType)
  {
    Object oTypedValue = null;
    switch (nType) {
    case STRING_STATE_TYPE:
      oTypedValue = strValue;
      break;
    case INTEGER_STATE_TYPE:
      oTypedValue = new Integer(strValue);
      break;
    case LONG_STATE_TYPE:
      oTypedValue = new Long(strValue);
      break;
    case FLOAT_STATE_TYPE:
      oTypedValue = new Float(strValue);
      break;
    case DOUBLE_STATE_TYPE:
      oTypedValue = new Double(strValue);
      break;
    case BOOLEAN_STATE_TYPE:
      oTypedValue = new Boolean(strValue);
      break;
    case DATE_STATE_TYPE:
      try {
        oTypedValue = m_simpleDateFormat.parse(strValue);
      }
      catch (ParseException pe) { pe.printStackTrace(); }
      break;
    }

    if (oTypedValue == null) // couldn't interpret type, fallback to string
      oTypedValue = strValue;

    return oTypedValue;
  }

  /**
   * Check the type of the specified object.
   * @param oValue the object to be checked type.
   * @return the type of the specified object.
   */
  protected int getIntType(Object oValue)
  {
    int nType = STRING_STATE_TYPE;
    if (oValue instanceof String)
      nType = STRING_STATE_TYPE;
    else if (oValue instanceof Integer)
      nType = INTEGER_STATE_TYPE;
    else if (oValue instanceof Long)
      nType = LONG_STATE_TYPE;
    else if (oValue instanceof Float)
      nType = FLOAT_STATE_TYPE;
    else if (oValue instanceof Double)
      nType = DOUBLE_STATE_TYPE;
    else if (oValue instanceof Boolean)
      nType = BOOLEAN_STATE_TYPE;
    else if (oValue instanceof Date)
      nType = DATE_STATE_TYPE;

    return nType;
  }

  private final static String MEASURE_STATE        = "M";
  private final static String EXCLUDE_NA_STATE     = "NA";
  private final static String EXCLUDE_ZERO_STATE   = "Z";

  private final static int STRING_STATE_TYPE  = 0;
  private final static int INTEGER_STATE_TYPE = 1;
  private final static int LONG_STATE_TYPE    = 2;
  private final static int FLOAT_STATE_TYPE   = 3;
  private final static int DOUBLE_STATE_TYPE  = 4;
  private final static int BOOLEAN_STATE_TYPE = 5;
  private final static int DATE_STATE_TYPE    = 6;

  /**
   * This method sets this object with the specified ObjectNode.
   * @param noState ObjectNode to be used to set this object
   */
  public void setState(ObjectNode noState)
  {
    super.setState(noState);

    try { setMeasure(Selection.getXMLStringProperty(noState.getPropertyValueAsString(MEASURE_STATE))); }
    catch(NoSuchPropertyException ne) { /* do nothing with exception */ }
    try { this.setExcludeNA((noState.getPropertyValueAsInteger(EXCLUDE_NA_STATE) > 0) ? true : false); }
    catch(NoSuchPropertyException ne) { /* do nothing with exception */ }
    try { this.setExcludeZero((noState.getPropertyValueAsInteger(EXCLUDE_ZERO_STATE) > 0) ? true : false); }
    catch(NoSuchPropertyException ne) { /* do nothing with exception */ }
  }

  /**
   * This method gets an ObjectNode representing this object.
   * @return ObjectNode representing this object
   */
  public ObjectNode getState()
  {
    ObjectNode state = super.getState();

    state.addProperty(MEASURE_STATE, m_strMeasure);
    state.addProperty(EXCLUDE_NA_STATE, m_blnExcludeNA ? 1 : 0);
    state.addProperty(EXCLUDE_ZERO_STATE, m_blnExcludeZero ? 1 : 0);

    return state;
  }
   /**
   * Sets whether the step's measure is abstract.
   * @param blnAbstract  true - the measure is abstract.
   */
  public void setMeasureAbstract(boolean blnAbstract)
  {
    m_blnMeasureAbstract = blnAbstract;
  }

  /**
   * Returns whether the step's measure is abstract.
   * @return boolean
   */
  public boolean isMeasureAbstract()
  {
    return m_blnMeasureAbstract;
  }

  // Rethrows any throwable, checked or not, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
