package oracle.dss.selection.step;

import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.selection.Selection;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * Step carrying an optional list of level names. Unlike the family vectors, the levels may be
 * null, which means no levels are set.
 */
abstract public class ConditionStep extends Step
{
  // XML strings
  private static final String LEVELS_PROPERTY = "Levels";
  private static final String LEVEL_PROPERTY = "Level";

  // instance variables
  private Vector m_vLevels;
  
  /**
   * This flag changes only through setLevelModified. It takes no part in equals, copyFrom, the XML
   * or the state.
   */
  private boolean m_levelModified;

  /**
   * Constructor.
   */
  public ConditionStep()
  {
  }

  /**
   * Constructor.
   * @param dimensionName String indicating dimension of step
   */
  public ConditionStep(String dimensionName)
  {
    // init this class
    super(dimensionName);
  }

  /**
   * Creates a deep clone of this step.
   * This method explicitly clones the attributes contained in this step.  Note
   * that each element in a vector does not get cloned.
   * @return a deep clone of this step.
   * @throws CloneNotSupportedException
   */
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // don't let any notifications go out, or it will recurse infinitely
    m_propSupport.setNoNotification(true);

    // make sure everything up the heirarchy is cloned
    ConditionStep clonedStep = (ConditionStep) super.clone( );

    // don't let any notifications go out, or it will recurse infinitely
    m_propSupport.setNoNotification(true);
    // Both steps are silenced so that setLevels on the clone fires no event. The levels vector is
    // copied, but its elements are shared.
    clonedStep.m_propSupport.setNoNotification(true);
    
    // clone the levels for this class
    if(m_vLevels != null)
        clonedStep.setLevels((Vector) this.m_vLevels.clone());

    // turn notifications back on
    m_propSupport.setNoNotification(false);
    clonedStep.m_propSupport.setNoNotification(false);
    return clonedStep;
  }

  /**
   * Determines whether two ConditionStep objects are equal.
   * @return  true if the objects are equal, false otherwise.
   */
  public boolean equals(Object o)
  {
  	if(o == null || !(o instanceof ConditionStep))
      return false;

    ConditionStep step = (ConditionStep) o;

    return 	super.equals(o) &&
    		Utility.compareVectors(m_vLevels, step.m_vLevels);
  }

  /**
   * Copies the state from another step to this step.
   * @param otherStep  The step whose state is used to update this step's state.
   */
  @Override
  public void copyFrom(Step otherStep)
  {
    super.copyFrom(otherStep);

    // handle any class specific properties
    ConditionStep step = null;
    try
    {
      step = (ConditionStep) otherStep;
    } catch (java.lang.ClassCastException e)
      {e.printStackTrace();}
    if (step == null)
      return;

    // The other step's vector is copied, so the two steps never share it; it may be null.
    setLevels(step.getLevels() != null ? (Vector)step.getLevels().clone() : null);
  }

  /**
   * Returns a printed representation of this object.
   * @return a printed representation of this object.
   */
  public String toString() 
  {
    String s = super.toString();
    
    s += "\nLevels: " + Selection.dumpList(m_vLevels, getMetadataPrinter(), getMetadataPrinter().getLevelType());
    
    return s;
  }

  /**
   * Sets the levels to which this step applies.
   * @param levels The levels to which this step applies.
   */
  public void setLevels(Vector levels)
  {
    Vector oldLevels = m_vLevels;
    m_vLevels = levels;
    // Null is accepted and stored as is.
    m_propSupport.firePropertyChange(LEVELS_PROPERTY, oldLevels, m_vLevels);
  }

  /**
   * Gets the levels to which this step applies.
   * @return The levels to which this step applies.
   */
  public Vector getLevels()
  {
    return m_vLevels;
  }

  /**
   * Returns an XML description of this object.
   * @return An XML description of this object.
   */
  @Override
  public Object getXML(XMLContext context)
  {
    ObjectNode sNode = (ObjectNode)super.getXML(context);

    Vector levels = getLevels();
    // With no levels, no Levels container is written. setXML on the result then keeps whatever
    // levels the target already had.
    if (levels == null)
      return sNode;

    ContainerNode cnode = new ContainerNode(LEVELS_PROPERTY);
    Enumeration e = levels.elements();
    while (e.hasMoreElements())
    {
      String level = (String)e.nextElement();
      cnode.addContainedObject(new PropertyNode(LEVEL_PROPERTY, level));
    }
    sNode.addContainer(cnode);

    return sNode;
  }

  /**
   * Populates the Property object from the XML description of this object.
   * @param o An XML description of this object.
   */
  @Override
  public void setXML(XMLContext context, Object o)
  {
    super.setXML(context, o);

    ObjectNode onode = (ObjectNode)o;
    // levels are optional
    ContainerNode cnode = onode.getContainer(LEVELS_PROPERTY);
    // A missing container leaves the current levels in place.
    if (cnode == null)
      return;

    // The field is assigned directly here, so no levels change event fires.
    m_vLevels = new Vector();
    Enumeration e = cnode.getPropertyNodes(LEVEL_PROPERTY);
    while (e.hasMoreElements())
    {
      PropertyNode pnode = (PropertyNode)e.nextElement();
      m_vLevels.addElement(pnode.getValueAsString());
    }
  }

  // constants for getState()
  private static final String LEVELS_STATE ="L";

  /**
   * Sets the state of this object to that of the supplied object node.
   * @param node Node that will be used to set state.
   */
  @Override
  public void setState(ObjectNode node)
  {
    // default
    super.setState(node);

    // get the values
	try {
      String levels = node.getPropertyValueAsString(LEVELS_STATE);
      // A missing key leaves the levels unchanged.
      setLevels(Step.convertStateStringToVector(levels));
	}
    catch (NoSuchPropertyException nspe) { }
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

    // save the levels
    if (m_vLevels != null)
      sNode.addProperty(LEVELS_STATE, Step.convertVectorToStateString(m_vLevels));
    
    return sNode;
  }

  /**
   * set level modified, if level modified.
   * @param modified <code>boolean</code>
   */
  public void setLevelModified(boolean modified)
  {
    m_levelModified = modified;
  }
  
  public boolean isLevelModified()
  {
    return m_levelModified;
  }
}
