package oracle.dss.selection.step;

import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * Abstract superclass for steps that identify members by a list of
 * family values.
 * <p>
 * It contains the following list of property names.<br>
 * <p>
 * FamilyValues<br>
 * FamilyValuesIncluded<br>
 * FamilyValuesLevels<br>
 * <p>
 */
abstract public class BasicFamilyStep extends ConditionStep
{
  // XML strings
  private static final String FAMILY_VALUE_LIST_PROPERTY = "FamilyValues";
  /**
   * These names are the XML tags written by getXML and read back by setXML. Renaming one means
   * previously saved XML no longer loads that field.
   */
  private static final String FAMILY_VALUE_PROPERTY = "Value";
  private static final String FAMILY_VALUE_LEVEL_LIST_PROPERTY = "FamilyValuesLevels";
  private static final String FAMILY_VALUE_LEVEL_PROPERTY = "ValueLevel";
  private static final String FAMILY_VALUES_INCLUDED_PROPERTY = "FamilyValuesIncluded";

  // instance variables
  protected Vector m_vFamilyValues = new Vector();
  /**
   * The levels run parallel to m_vFamilyValues: the level at index i belongs to the value at index
   * i. areMemberLevelPropertiesSet relies on this by comparing the sizes of the two vectors.
   */
  protected Vector m_vFamilyValuesLevels = new Vector();
  /**
   * True means the family values themselves are part of the result; false means they are excluded
   * from it.
   */
  protected boolean m_blnFamilyValuesIncluded = true;

  /**
   * Constructor.
   */
  public BasicFamilyStep()
  {
  }

  /**
   * Constructor.
   * @param dimensionName String indicating dimension of step
   */
  public BasicFamilyStep(String dimensionName)
  {
    // init this class
    super(dimensionName);
  }

  /**
   * Constructor.
   * @param dimensionName String indicating dimension of step
   * @param familyValues Vector consisting of family values <code>String</code>.
   */
  public BasicFamilyStep(String dimensionName, Vector familyValues)
  {
    // init this class
    super(dimensionName);

    // set values
    setDimension(dimensionName);
    // The value goes through the setter so that a null vector is stored as an empty one and
    // listeners are told of the change.
    setFamilyValues(familyValues);
  }

  /**
   * Constructor.
   * @param dimensionName String indicating dimension of step
   * @param familyValues Vector consisting of family values <code>String</code>.
   * @param blnFamilyValuesIncluded boolean flag indicating if family values included/excluded.
   */
  public BasicFamilyStep (String dimensionName,
                          Vector familyValues,
                          boolean blnFamilyValuesIncluded)
  {
    // make sure everything up the heirarchy gets set
    this(dimensionName, familyValues);

    // set values
    setFamilyValuesIncluded(blnFamilyValuesIncluded);
  }

  /**
   * Constructor.
   * @param dimensionName String indicating dimension of step
   * @param familyValues Vector consisting of family values <code>String</code>.
   * @param familyValuesLevels Vector consisting of family values levels <code>String</code>.
   */
  public BasicFamilyStep(String dimensionName,
                         Vector familyValues,
                         Vector familyValuesLevels)
  {
    // init this class
    super(dimensionName);

    // set values
    setDimension(dimensionName);
    // Values are set before levels. Both setters turn a null argument into an empty vector.
    setFamilyValues(familyValues);
    setFamilyValuesLevels(familyValuesLevels);
  }

  /**
   * Constructor.
   * @param dimensionName String indicating dimension of step
   * @param familyValues Vector consisting of family values <code>String</code>.
   * @param familyValuesLevels Vector consisting of family values levels <code>String</code>.
   * @param blnFamilyValuesIncluded boolean flag indicating if family values included/excluded.
   */
  public BasicFamilyStep (String dimensionName,
                          Vector familyValues,
                          Vector familyValuesLevels,
                          boolean blnFamilyValuesIncluded)
  {
    // make sure everything up the heirarchy gets set
    this(dimensionName, familyValues, familyValuesLevels);

    // set values
    setFamilyValuesIncluded(blnFamilyValuesIncluded);
  }

  /**
   * Creates a deep clone of this step.
   * This method explicitly clones the attributes contained in this step. Note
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
    BasicFamilyStep clonedStep = (BasicFamilyStep) super.clone( );

    // don't let any notifications go out, or it will recurse infinitely
    m_propSupport.setNoNotification(true);
    // Both this step and the clone are silenced, so the setters below fire no events while the
    // vectors are swapped in. The copies are shallow: the clone gets its own Vector objects, but
    // the elements are shared.
    clonedStep.m_propSupport.setNoNotification(true);
    
    // clone the family values for this class
    if(m_vFamilyValues != null)
        clonedStep.setFamilyValues((Vector) this.m_vFamilyValues.clone());

    // clone the family values levels for this	class
    if(m_vFamilyValuesLevels != null)
        clonedStep.setFamilyValuesLevels((Vector) this.m_vFamilyValuesLevels.clone());

    // turn notifications back on
    m_propSupport.setNoNotification(false);
    // Notifications come back on for both steps only after both vectors are in place.
    clonedStep.m_propSupport.setNoNotification(false);
    return clonedStep;
  }

  /**
   * Determines whether two BasicFamilyStep objects are equal.
   * @return  true if the objects are equal, false otherwise.
   */
  public boolean equals(Object o)
  {
	// instanceof already rejects null, and it also accepts subclasses of BasicFamilyStep.
	if(o == null || !(o instanceof BasicFamilyStep))
      return false;

    BasicFamilyStep step = (BasicFamilyStep) o;

    // The superclass fields, including the ConditionStep levels, must match too. So equal family
    // values alone do not make two steps equal.
    return 	super.equals(o) &&
            m_blnFamilyValuesIncluded == step.m_blnFamilyValuesIncluded &&
		    Utility.compareVectors(m_vFamilyValues, step.m_vFamilyValues) &&
		    Utility.compareVectors(m_vFamilyValuesLevels, step.m_vFamilyValuesLevels);
  }

  /**
   * Copies the state from another step to this step.
   * @param otherStep The step whose state is used to update this step's state.
   */
  @Override
  public void copyFrom(Step otherStep)
  {
    // Superclass state is copied first, so the family fields below are applied on top of it.
    super.copyFrom(otherStep);

    // handle any class specific properties
    BasicFamilyStep step = null;
    try
    {
      // If the other step is not a BasicFamilyStep, the cast failure is printed and swallowed, and
      // only the superclass state has been copied.
      step = (BasicFamilyStep) otherStep;
    } catch (java.lang.ClassCastException e)
      {e.printStackTrace();}
    if (step == null)
      return;

    // The other step's vectors are copied, so the two steps never share them.
    setFamilyValues(step.getFamilyValues() != null ? (Vector)step.getFamilyValues().clone() : null);
    setFamilyValuesLevels(step.getFamilyValuesLevels() != null ? (Vector)step.getFamilyValuesLevels().clone() : null);
    setFamilyValuesIncluded(step.isFamilyValuesIncluded());
  }

  /**
   * Returns a printed representation of this object.
   * @return a printed representation of this object.
   */
  public String toString()
  {
    String s = super.toString();
    
    // Values are printed through the metadata printer; levels are printed raw.
    s += "\nFamily values: " + Selection.dumpList(m_vFamilyValues, getMetadataPrinter(), "value");
    
    if(m_vFamilyValuesLevels != null)
        s += "\nFamily values levels: " + Selection.dumpList(m_vFamilyValuesLevels, null, null);
    
    s += "\nFamily values included: " + m_blnFamilyValuesIncluded;
    
    return s;    
  }

  /**
   * Returns a list of the base dimension members to which this step applies.
   * @return A <code>Vector</code> of <code>MemberDependency</code> objects.
   */
  @Override
  public Vector getMemberDependencies()
  {
    Vector dependencies = super.getMemberDependencies();
    // Each family value is added, as a member of this step's dimension, to the dependencies the
    // superclass found.
    return (Step.includeMemberDependencies(m_vFamilyValues, this.getDimension(), dependencies));    
  }

  /**
   * Replace the members in this step if they are used.
   * @param oldMembers Vector of old <code>DimensionMember</code>.
   * @param newMembers Vector of new <code>DimensionMember</code>.
   * @param otherMembers Vector of other <code>DimensionMember</code>.
   */
  @Override
  public void replaceDimensionMembers(Vector oldMembers,
                                      Vector newMembers,
                                      Vector otherMembers)
  {
    // first call on super class
    super.replaceDimensionMembers(oldMembers, newMembers, otherMembers);
    
    // then call this class
    Step.replaceDimensionMembers(this.m_vFamilyValues, 
                                 this.getDimension(), 
                                 oldMembers, 
                                 newMembers, 
                                 otherMembers);
  }

  /**
   * Are member level properties used in this step either set or needed.
   * @param metadata MetadataInfo to check against.
   * @return null if not needed or set, else a <code>String</code> with the class name of the step not set.
   */
  @Override
  public String areMemberLevelPropertiesSet(MetadataInfo metadata) throws SelectionException
  {
    String retValue = null;
    
    // With no metadata, or a hierarchy without levels, no level per value is needed, so null is
    // returned.
    if (metadata == null || !metadata.hasLevels(getHierarchy()))
      return retValue;

    // check that family values and levels are set
    if(m_vFamilyValuesLevels == null || m_vFamilyValues.size() != m_vFamilyValuesLevels.size())
    {
      // Missing levels, or a count that differs from the values (for example 3 values with 2
      // levels), count as not set. In that case the concrete subclass name is returned.
      retValue = this.getClass().getName();
    } 
    else
    {
      Enumeration e = m_vFamilyValuesLevels.elements();
      while(e.hasMoreElements())
      {
        // A single null level also counts as not set. The first one found ends the scan.
        if(((String)e.nextElement()) == null)
        {
          retValue = this.getClass().getName();
          break;
        }
      }
    }

    return retValue;
  }

  /**
   * Sets the family values
   * @param familyValues  Vector consisting of family values <code> String</code> that is to be used to identify some family members
   */
  public void setFamilyValues(Vector familyValues)
  {
    // save off old values
    Vector oldVector = m_vFamilyValues;
    // The caller's vector is kept rather than copied. Changing it afterwards changes this step
    // without firing any event.
    m_vFamilyValues = familyValues;
    
    // check for the case of setting to null and instantiate a new vector.
    if(m_vFamilyValues == null)
        m_vFamilyValues = new Vector();

    // notify listeners
    m_propSupport.firePropertyChange(FAMILY_VALUE_LIST_PROPERTY, oldVector, m_vFamilyValues);
  }

  /**
   * Gets the family values currently valid for this Step.
   * @return family values This returns a vector consisting of family values.
   */
  public Vector getFamilyValues()
  {
    return m_vFamilyValues;
  }

  /**
   * Sets the family values levels.
   * @param familyValuesLevels  Vector consisting of levels <code> String</code> that relate to the family value. May be null.
   */
  public void setFamilyValuesLevels(Vector familyValuesLevels)
  {
    // save off old values
    Vector oldValue = m_vFamilyValuesLevels;
    // A null argument becomes an empty vector, so this setter never leaves the levels null.
    m_vFamilyValuesLevels = familyValuesLevels;
    
    // check for the case of setting to null and instantiate a new vector.
    if(m_vFamilyValuesLevels == null)
        m_vFamilyValuesLevels = new Vector();
    
    // notify listeners
    m_propSupport.firePropertyChange(FAMILY_VALUE_LEVEL_LIST_PROPERTY, oldValue, m_vFamilyValuesLevels);
  }

  /**
   * Gets the family values levels currently valid for this Step.
   * @return family values levels This returns a vector consisting of levels that relate to the family value.
   */
  public Vector getFamilyValuesLevels()
  {
    return m_vFamilyValuesLevels;
  }

  /**
   * Sets the property that tells whether family values are included. If true, the family values are included in the evaluation
   * of the family. Otherwise they are excluded.
   * @param included true if Family Values are included
   */
  public void setFamilyValuesIncluded(boolean included)
  {
	// Wrappers are built so the change event carries both the old and the new flag.
	Boolean oldValue = new Boolean(m_blnFamilyValuesIncluded);
    m_blnFamilyValuesIncluded = included;
    m_propSupport.firePropertyChange(FAMILY_VALUES_INCLUDED_PROPERTY, 
            oldValue, new Boolean(m_blnFamilyValuesIncluded));
  }

  /**
   * Gets the family value mode for this Step.
   * @return true If family values is set to be included.
   */
  public boolean isFamilyValuesIncluded()
  {
    return m_blnFamilyValuesIncluded;
  }

  /**
   * Returns an XML description of this object.
   * @param context XMLContext.
   * @return An XML description of this object.
   */
  @Override
  public Object getXML(XMLContext context)
  {
    ObjectNode sNode = (ObjectNode) super.getXML(context);
    
    Vector fV = getFamilyValues();
    // The container is written even when it is empty. setXML on the result therefore replaces the
    // values with an empty vector instead of keeping the old ones.
    ContainerNode valuesNode = new ContainerNode(FAMILY_VALUE_LIST_PROPERTY);
    if (fV != null)
    {
      Enumeration e = fV.elements();
      String fVValue;
      while(e.hasMoreElements())
      {
          fVValue = (String) e.nextElement();
          // add this as a property
          valuesNode.addContainedObject(new PropertyNode(FAMILY_VALUE_PROPERTY, fVValue));
      }
    }
    sNode.addContainer(valuesNode);
    
    fV = getFamilyValuesLevels();
    ContainerNode levelsNode = new ContainerNode(FAMILY_VALUE_LEVEL_LIST_PROPERTY);
    if (fV != null)
    {
      Enumeration e = fV.elements();
      String fVValue;
      while(e.hasMoreElements())
      {
          fVValue = (String) e.nextElement();
          // add this as a property
          levelsNode.addContainedObject(new PropertyNode(FAMILY_VALUE_LEVEL_PROPERTY, fVValue));
      }
    }
    sNode.addContainer(levelsNode);
    
	// This flag is read back in setXML with getPropertyValueAsBoolean.
	sNode.addProperty(FAMILY_VALUES_INCLUDED_PROPERTY, isFamilyValuesIncluded());

    return sNode;
  }

  /**
   * Populates the Property object from the XML description of this object.
   * @param context XMLContext.
   * @param contObj An XML description of this object.
   */
  @Override
  public void setXML(XMLContext context, Object contObj)
  {
	super.setXML(context, contObj);
    ObjectNode pCont = (ObjectNode) contObj;

    ContainerNode cNode = null;

    PropertyNode pNode = null;
    Enumeration e = null;
    
    // Values are read before the flag. If the flag property is missing, the values already read
    // stay loaded and the flag keeps its current value.
    try
    {
      // set up the family values
      cNode = pCont.getContainer(FAMILY_VALUE_LIST_PROPERTY);
      if (cNode != null)
      {
        // The field is assigned directly here, so no property change event fires for the values,
        // unlike the flag below.
        m_vFamilyValues = new Vector();
                
        e = cNode.getPropertyNodes(FAMILY_VALUE_PROPERTY);
        while (e.hasMoreElements())
        {
          pNode = (PropertyNode) e.nextElement();
          // add this to vector
          m_vFamilyValues.addElement(pNode.getValueAsString());
        }
      }
      
      // get the boolean property
      setFamilyValuesIncluded(pCont.getPropertyValueAsBoolean(FAMILY_VALUES_INCLUDED_PROPERTY));

    } catch (NoSuchPropertyException nspe)
    {
      nspe.printStackTrace();
    }
    
    // Levels are read outside the try, so they load even when the flag is missing. Without a
    // levels container, the current levels stay as they are.
    cNode = pCont.getContainer(FAMILY_VALUE_LEVEL_LIST_PROPERTY);
    if (cNode != null)
    {
      m_vFamilyValuesLevels = new Vector();
      e = cNode.getPropertyNodes(FAMILY_VALUE_LEVEL_PROPERTY);
      while (e.hasMoreElements())
      {
        pNode = (PropertyNode) e.nextElement();
        // add this to vector
        m_vFamilyValuesLevels.addElement(pNode.getValueAsString());
      }
    }
  }

  // constants for getState()
  private static final String FAMILY_VALUE_LIST_STATE = "FV";
  /**
   * The state keys are separate from the XML names; changing one makes older saved state lose that
   * field.
   */
  private static final String FAMILY_VALUE_LEVEL_LIST_STATE = "FVL";
  private static final String FAMILY_VALUES_INCLUDED_STATE = "I";

  /**
   * Sets the state of this object to that of the supplied object node.
   * @param node Node that will be used to set state.
   */
  @Override
  public void setState(ObjectNode node)
  {
    // default
    super.setState(node);

    // get the family values
    String str;
    // Each key is read in its own try, so a missing key leaves only that field unchanged.
    try {
      str = node.getPropertyValueAsString(FAMILY_VALUE_LIST_STATE);
      setFamilyValues(Step.convertStateStringToVector(str));
      if(m_vFamilyValues == null)
          m_vFamilyValues = new Vector();
    } catch (NoSuchPropertyException nspe) { }
    
    // get the family values levels
    try {
      str = node.getPropertyValueAsString(FAMILY_VALUE_LEVEL_LIST_STATE);
      setFamilyValuesLevels(Step.convertStateStringToVector(str));
      if(m_vFamilyValuesLevels == null)
          m_vFamilyValuesLevels = new Vector();
    } catch (NoSuchPropertyException nspe) { }

    // get the boolean value
    try {
      int iIncluded = node.getPropertyValueAsInteger(FAMILY_VALUES_INCLUDED_STATE);
      // Any positive integer means included, and zero or a negative value means excluded. This
      // matches the 1 or 0 written by getState.
      setFamilyValuesIncluded(iIncluded > 0);
    } catch (NoSuchPropertyException nspe) { }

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

    // save the family values
    if(m_vFamilyValues != null)
        sNode.addProperty(FAMILY_VALUE_LIST_STATE ,Step.convertVectorToStateString(m_vFamilyValues)); 

    // save the family values levels
    if(m_vFamilyValuesLevels != null)
        sNode.addProperty(FAMILY_VALUE_LEVEL_LIST_STATE ,Step.convertVectorToStateString(m_vFamilyValuesLevels)); 
    
    // save the bool
    sNode.addProperty(FAMILY_VALUES_INCLUDED_STATE, (m_blnFamilyValuesIncluded ? 1 : 0));
    
    return sNode;
  }

}
