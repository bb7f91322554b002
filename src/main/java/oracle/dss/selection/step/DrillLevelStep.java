package oracle.dss.selection.step;

import java.sql.Date;
import java.util.Vector;

import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * This class represents a drill level step, which also carries
 * labels, date and date span information of the drilled parent.
 */
public class DrillLevelStep extends FamilyLevelStep
                            implements DrillStepType
{
  // class names
  private static String VIEW_CLASS_NAME = null;
  /**
   * The evaluator is named by a string and resolved at run time by _getEvaluatorClass. A rename of
   * that class is therefore only caught at run time.
   */
  private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.FamilyLevelStepEvaluator";

  // constants for XML
  private static final String XML_NAME = "DrillLevelStep";
  /**
   * These are the XML property names for the parent information; saved XML depends on them.
   */
  private static final String PARENT_LONG_LABEL_PROPERTY = "ParentLongLabel";
  private static final String PARENT_MEDIUM_LABEL_PROPERTY = "ParentMediumLabel";
  private static final String PARENT_SHORT_LABEL_PROPERTY = "ParentShortLabel";
  private static final String PARENT_DATE_PROPERTY = "ParentDate";
  private static final String PARENT_DATESPAN_PROPERTY = "ParentDateSpan";

  // constants for getState
  public static final String STEP_STATE = "DL";

  /**
   * These public state keys are stored in saved state. Changing one makes older state lose that
   * field.
   */
  public static final String  PARENT_LONG_LABEL_STATE = "PLL";
  public static final String  PARENT_MEDIUM_LABEL_STATE = "MLL";
  public static final String  PARENT_SHORT_LABEL_STATE = "SLL";
  public static final String  PARENT_DATE_STATE = "PDD";
  public static final String  PARENT_DATESPAN_STATE = "PDS";

  // instance variables
  protected String m_parentLongLabel;
  protected String m_parentMediumLabel;
  protected String m_parentShortLabel;
  /**
   * The date is saved with toString, which gives yyyy-mm-dd, and restored with
   * java.sql.Date.valueOf, which parses that same form.
   */
  protected Date m_parentDate;
  protected Double m_parentDateSpan;

  /**
   * Constructor
   */
  public DrillLevelStep()
  {
    // init this class
    super();
  }

  /**
   * Constructor
   * @param dimensionName String indicating dimension of step
   */
  public DrillLevelStep(String dimensionName)
  {
    // init this class
    super(dimensionName);
  }

  /**
   * Constructor
   * @param dimensionName Name of dimension
   * @param hierarchyName Name of hierarchy
   * @param levelName level to which this step applies, may be null
   * @param vecMemberValues <code>Vector</code> of member values
   * @param blnIsIncluded boolean indicating members are included
   * @param blnRange boolean indicating range goes with change node request
   * @param blnSiblings boolean indicating destination of node drill to include siblings
   */
  public DrillLevelStep( String dimensionName,
                         String hierarchyName,
                         String levelName,
                         Vector vecMemberValues,
                         boolean blnIsIncluded,
                         boolean blnRange,
                         boolean blnSiblings)
  {
    // fill in super class
    super(dimensionName, hierarchyName, null, vecMemberValues, blnIsIncluded);

    // now set levels
    if(levelName != null)
    {
      // A non-null level name becomes a one-element levels vector. A null name leaves the levels
      // as the superclass constructor set them.
      Vector levels = new Vector();
      levels.addElement(levelName);
      this.setLevels(levels);
    }
    setRange(blnRange);
    setSiblings(blnSiblings);
  }
  
  /**
   * Constructor.
   * @param dimensionName String indicating dimension of step
   * @param hierarchyName String indicating hierarchy of step
   * @param levelName level to which this step applies
   * @param vecMemberValues Familiy values
   * @param vecLevelsMemberValues Familiy values levels
   * @param blnIsIncluded boolean indicating members are included
   * @param blnRange boolean indicating range goes with change node request
   * @param blnSiblings boolean indicating destination of node drill to include siblings
   */
  public DrillLevelStep( String dimensionName,
                         String hierarchyName,
                         String levelName,
                         Vector vecMemberValues,
                         Vector vecLevelsMemberValues,
                         boolean blnIsIncluded,
                         boolean blnRange,
                         boolean blnSiblings)
  {
    // fill in super class
    super(dimensionName, hierarchyName, null, vecMemberValues, blnIsIncluded);

    // now set levels
    Vector levels = new Vector();
    // Here the level name is added even when it is null, which gives a one-element vector holding
    // null.
    levels.addElement(levelName);
    this.setLevels(levels);

    setRange(blnRange);
    // Family value levels are set last and replace any set by the superclass constructor. A null
    // vector becomes an empty one.
    setSiblings(blnSiblings);

    // now set families values levels
    setFamilyValuesLevels(vecLevelsMemberValues);
  }

  /**
   * Gets the view class name associated with this type of step.
   * @return The view class name associated with this type of step.
   */
  public String getViewClassName()
  {
    // This always returns null.
    return (VIEW_CLASS_NAME);
  }

  /**
   * Gets the evaluator class associated with this type of step.
   * @return The evaluator class associated with this type of step.
   * @exception oracle.dss.selection.SelectionException
   */
  public Class getEvaluatorClass() throws SelectionException
  {
    return(_getEvaluatorClass(EVALUATOR_CLASS_NAME));
  }

  /**
   * Returns a printed representation of this object.
   * @return a printed representation of this object.
   */
  public String toString()
  {
    String s = super.toString();

    // add our stuff
    if(m_parentLongLabel != null)
        s += "\nParent long label: " + m_parentLongLabel;
    
    if(m_parentMediumLabel != null)
        s += "\nParent medium label: " + m_parentMediumLabel;
    
    if(m_parentShortLabel != null)
        s += "\nParent short label: " + m_parentShortLabel;
    
    return s;
  }

  /**
   * Determines whether two DrillLevelStep objects are equal.
   * @return  true if the objects are equal, false otherwise.
   */
  public boolean equals(Object o)
  {
  	if(o == null || !(o instanceof DrillLevelStep))
      return false;

    DrillLevelStep step = (DrillLevelStep) o;

    // Equality covers the three labels; the date and the date span are not compared.
    return (super.equals(o) &&
            Utility.compareObj(m_parentLongLabel, step.m_parentLongLabel) &&
            Utility.compareObj(m_parentMediumLabel, step.m_parentMediumLabel) &&
            Utility.compareObj(m_parentShortLabel, step.m_parentShortLabel));
  }

  /**
   * Copies the state from another step to this step.
   * @param otherStep The step whose state is used to update this step's state.
   */
  @Override
  public void copyFrom(Step otherStep)
  {
    super.copyFrom(otherStep);

    // handle any class specific properties
    DrillLevelStep step = null;
    
    try
    {
      step = (DrillLevelStep) otherStep;
    } catch (java.lang.ClassCastException e)
      {e.printStackTrace();}
    
    if (step == null)
      return;

    // Only the labels are copied, and they are assigned directly, so no events fire. The date and
    // the date span keep their current values.
    m_parentLongLabel = step.m_parentLongLabel;
    m_parentShortLabel = step.m_parentShortLabel;
    m_parentMediumLabel = step.m_parentMediumLabel;
  }

  /**
   * Sets the parent long label.
   * @param parentLongLabel Parent long label String.
   */
  public void setParentLongLabel(String parentLongLabel)
  {
    String oldParentLongLabel = m_parentLongLabel;
    m_parentLongLabel = parentLongLabel;
    m_propSupport.firePropertyChange(PARENT_LONG_LABEL_PROPERTY, oldParentLongLabel, m_parentLongLabel);
  }

  /**
   * Gets the parent long label.
   * @return The parent long label.
   */
  public String getParentLongLabel()
  {
    return m_parentLongLabel;
  }

  /**
   * Sets the parent short label.
   * @param parentShortLabel Parent short label.
   */
  public void setParentShortLabel(String parentShortLabel)
  {
    String oldParentShortLabel = m_parentShortLabel;
    m_parentShortLabel = parentShortLabel;
    m_propSupport.firePropertyChange(PARENT_SHORT_LABEL_PROPERTY, oldParentShortLabel, m_parentShortLabel);
  }

  /**
   * Gets the parent short label.
   * @return The parent short label.
   */
  public String getParentShortLabel()
  {
    return m_parentShortLabel;
  }

  /**
   * Sets the parent medium label.
   * @param parentMediumLabel parent medium label.
   */
  public void setParentMediumLabel(String parentMediumLabel)
  {
    String oldParentMediumLabel = m_parentMediumLabel;
    m_parentMediumLabel = parentMediumLabel;
    m_propSupport.firePropertyChange(PARENT_MEDIUM_LABEL_PROPERTY, oldParentMediumLabel, m_parentMediumLabel);
  }

  /**
   * Gets the parent medium label.
   * @return <code>String</code> parent medium label.
   */
  public String getParentMediumLabel()
  {
    return m_parentMediumLabel;
  }

  /**
   * Sets the parent date.
   * @param parentDate <code>Date</code> value for parent date.
   */
  public void setParentDate(Date parentDate)
  {
    Date oldParentDate = m_parentDate;
    m_parentDate = parentDate;
    m_propSupport.firePropertyChange(PARENT_DATE_PROPERTY, oldParentDate, m_parentDate);
  }

  /**
   * Gets the parent date.
   * @return <code>Date</code> parent date.
   */
  public Date getParentDate()
  {
    return m_parentDate;
  }

  /**
   * Sets the parent date span.
   * @param parentDateSpan <code>Double</code> value for parent date span.
   */
  public void setParentDateSpan(Double parentDateSpan)
  {
    Double oldParentDateSpan = m_parentDateSpan;
    m_parentDateSpan = parentDateSpan;
    m_propSupport.firePropertyChange(PARENT_DATESPAN_PROPERTY, oldParentDateSpan, m_parentDateSpan);
  }

  /**
   * Gets the parent date span.
   * @return <code>Double</code> parent date span.
   */
  public Double getParentDateSpan()
  {
    return m_parentDateSpan;
  }

  /**
   * Returns an XML description of this object.
   * @return An XML description of this object.
   */
  @Override
  public Object getXML(XMLContext context)
  {
    ObjectNode sNode = (ObjectNode)super.getXML(context);

    // set parent information
    if(m_parentLongLabel != null)
        sNode.addProperty(PARENT_LONG_LABEL_PROPERTY, m_parentLongLabel);
    
    if(m_parentMediumLabel != null)
        sNode.addProperty(PARENT_MEDIUM_LABEL_PROPERTY, m_parentMediumLabel);
    
    if(m_parentShortLabel != null)
        sNode.addProperty(PARENT_SHORT_LABEL_PROPERTY, m_parentShortLabel);
    
    // The date is written in its toString form, which setXML parses back with valueOf.
    if (m_parentDate != null)
      sNode.addProperty(PARENT_DATE_PROPERTY, m_parentDate.toString());
    
    // The span is stored as a primitive double and wrapped again when it is read.
    if(m_parentDateSpan != null)
      sNode.addProperty(PARENT_DATESPAN_PROPERTY, m_parentDateSpan.doubleValue());

    return sNode;
  }

  /**
   * Populates the Property object from the XML description of this object.
   * @param contObj An XML description of this object.
   */
  @Override
  public void setXML(XMLContext context, Object contObj)
  {
    // do all up the heirarchy first
    super.setXML(context, contObj);

    // set parent information
    try
    {
      // Each label is read in its own try, so a missing one leaves only that label unchanged.
      setParentLongLabel(Selection.getXMLStringProperty(((ObjectNode)contObj).getPropertyValueAsString(PARENT_LONG_LABEL_PROPERTY)));
    } catch (NoSuchPropertyException nspe) { }
    
    try
    {
      setParentMediumLabel(Selection.getXMLStringProperty(((ObjectNode)contObj).getPropertyValueAsString(PARENT_MEDIUM_LABEL_PROPERTY)));
    } catch (NoSuchPropertyException nspe) { }
    
    try
    {
      setParentShortLabel(Selection.getXMLStringProperty(((ObjectNode)contObj).getPropertyValueAsString(PARENT_SHORT_LABEL_PROPERTY)));
    } catch (NoSuchPropertyException nspe) { }
    
    try
    {
      String parentDate = Selection.getXMLStringProperty(((ObjectNode)contObj).getPropertyValueAsString(PARENT_DATE_PROPERTY));
      if (parentDate != null)
        setParentDate(java.sql.Date.valueOf(parentDate));
      
    } catch (NoSuchPropertyException nspe) { }

    try
    {
      // The span is read as a primitive double and wrapped in a Double before it is set.
      Double parentDateSpan     = new Double(((ObjectNode)contObj).getPropertyValueAsDouble(PARENT_DATESPAN_PROPERTY));
      setParentDateSpan(parentDateSpan);
      
    } catch (NoSuchPropertyException nspe) { }
  }

  /**
   * Gets a <code>String</code> identifying the DrillLevelStep node.
   * @return <code>String</code> "DrillLevelStep".
   */
  public String getTagName()
  {
    return (XML_NAME);
  }

  /**
   * Sets the state of this object to that of the supplied object node.
   * @param node Node that will be used to set state.
   */
  @Override
  public void setState(ObjectNode node)
  {
    // do all up the heirarchy first
    super.setState(node);
    
    // now do stuff for our class
    // set parent information
    try
    {
      setParentLongLabel(Selection.getXMLStringProperty(node.getPropertyValueAsString(PARENT_LONG_LABEL_STATE)));
    } catch (NoSuchPropertyException nspe) { }
    
    try
    {
      setParentMediumLabel(Selection.getXMLStringProperty(node.getPropertyValueAsString(PARENT_MEDIUM_LABEL_STATE)));
    } catch (NoSuchPropertyException nspe) { }
    
    try
    {
      setParentShortLabel(Selection.getXMLStringProperty(node.getPropertyValueAsString(PARENT_SHORT_LABEL_STATE)));
    } catch (NoSuchPropertyException nspe) { }
    
    try
    {
      // Unlike the labels, a missing date key clears the date to null, and a missing span key
      // clears the span the same way.
      String parentDate = Selection.getXMLStringProperty(node.getPropertyValueAsString(PARENT_DATE_STATE));
      if (parentDate != null)
        setParentDate(java.sql.Date.valueOf(parentDate));
    } catch (NoSuchPropertyException nspe)
      { setParentDate(null);}

    try
    {
      Double parentDateSpan = new Double(node.getPropertyValueAsDouble(PARENT_DATESPAN_STATE));
      setParentDateSpan(parentDateSpan);
    } catch (NoSuchPropertyException nspe)
      { setParentDateSpan(null);}
  }
  
  /**
   * Gets the state of this object and returns it in an object node.
   * @return An ObjectNode representation of the state.
   */
  @Override
  public ObjectNode getState()
  {
    // get default state
    ObjectNode sNode = super.getState();
    
    // now set stuff off for our class
    // set parent information
    sNode.addProperty(PARENT_LONG_LABEL_STATE, m_parentLongLabel);
    // Labels are added even when they are null, while the date and the span are added only when
    // they are set.
    sNode.addProperty(PARENT_MEDIUM_LABEL_STATE, m_parentMediumLabel);
    sNode.addProperty(PARENT_SHORT_LABEL_STATE, m_parentShortLabel);
    
    if(m_parentDate != null)
      sNode.addProperty(PARENT_DATE_STATE, m_parentDate.toString());
    
    if(m_parentDateSpan != null)
      sNode.addProperty(PARENT_DATESPAN_STATE, m_parentDateSpan.doubleValue());

    return sNode;
  }
  
  /**
   * This is the name of the step for selection.
   * @return String containing name
   */
  public String getStateName()
  {
    // This key identifies this kind of step in saved state.
    return (STEP_STATE);
  }
  
}
