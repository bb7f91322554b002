/*
 * Models one sort step in a selection: it stores a sort type, a direction, a label, an optional
 * sort object and a within-level flag on top of the inherited ConditionStep settings. The setters
 * for type, direction and label check their values, and every setter fires a property change
 * through the inherited m_propSupport. The step can be saved in two forms: XML that uses symbolic
 * names (getXML/setXML), and a compact state that uses short keys and raw int codes
 * (getState/setState). A measure sort names another object, so that ID goes through the
 * dependent-ID methods when it is copied or serialized.
 */
package oracle.dss.selection.sortStep;

import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

// This class defines the behavior of one kind of ConditionStep: ConditionSortStep

public class ConditionSortStep extends ConditionStep
{
  // the constants provided for use by clients
  public static final int ALPHABETICAL = 0;
  public static final int HIERARCHICAL = 1;
  public static final int CHRONOLOGICAL = 2;
  public static final int ATTRIBUTE = 3;
  public static final int MEASURE = 4;
  
  /**
   * setSortDirection accepts only these two codes. toString treats any value other than ASCENDING
   * as descending.
   */
  public static final int ASCENDING = 0;
  public static final int DESCENDING = 1;
     
  /**
   * getViewClassName returns this name as a string. The evaluator name is passed to
   * _getEvaluatorClass, and neither class is referenced as a type here.
   */
  private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.ConditionSortStepView";
  private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.ConditionSortStepEvaluator";
  
  // tag name used for the xml of this step
  private static final String XML_NAME = "ConditionSortStep";
  
  // the names of the various xml properties
  private static final String SORT_TYPE_PROPERTY = "SortType";
  private static final String SORT_DIRECTION_PROPERTY = "SortDirection";
  private static final String SORT_LABEL_PROPERTY = "SortLabel";
  private static final String SORT_OBJECT_PROPERTY = "SortObject";
  private static final String SORT_WITHIN_LEVEL_PROPERTY = "SortWithinLevel";
  
  // The xml values for the sort type
  private static final String XML_ALPHABETICAL = "ALPHABETICAL";
  private static final String XML_HIERARCHICAL = "HIERARCHICAL";
  private static final String XML_CHRONOLOGICAL = "CHRONOLOGICAL";
  private static final String XML_ATTRIBUTE = "ATTRIBUTE";
  private static final String XML_MEASURE = "MEASURE";
  
  // The xml values for the sort direction
  private static final String XML_ASCENDING = "ASCENDING";
  private static final String XML_DESCENDING = "DESCENDING";

  /**
   * getState and setState use these keys. Unlike the XML properties, they store the int codes
   * themselves, so a descending measure sort is saved as T=4 and SD=1.
   */
  public static final String STEP_STATE = "CS";
  private static final String SORT_TYPE_STATE = "T";
  private static final String SORT_DIRECTION_STATE = "SD";
  private static final String SORT_LABEL_STATE = "SL";
  private static final String SORT_OBJECT_STATE = "O";
  private static final String SORT_WITHIN_LEVEL_STATE = "SW";

  
  // the setting for ConditionSortStep
  private int       m_intSortType = ALPHABETICAL;
  private int       m_intSortDirection = ASCENDING;
  private String    m_strSortLabel = "longName";
  private String    m_strSortObject = null;
  private boolean	m_withinLevel = false;
  
  // constructors
  public ConditionSortStep()
    {
      super();
    }
  
  public ConditionSortStep(String strName)
    {
      super(strName);
    }
    
  public ConditionSortStep(String strName, String strHierarchy, int intSortType,
                           int intSortDirection) throws InvalidStepArgException
    {
      this(strName);
      // The hierarchy is set before the validating setters run. An invalid type or direction
      // therefore throws from the constructor after the hierarchy has already been applied.
      setHierarchy(strHierarchy);
      setSortType(intSortType);
      setSortDirection(intSortDirection);
    }
  
  
  public ConditionSortStep(String strName, String strHierarchy, int intSortType,
                           int intSortDirection, String strSortOn, OlapQDR qdr) throws InvalidStepArgException
  {
	  this(strName, strHierarchy, intSortType, intSortDirection);
	  // With the MEASURE type, strSortOn becomes the single ID that getDependentIDs reports.
	  setSortObject(strSortOn);
	  setQDR(qdr);
  }

  // compares itself to another ConditionSortStep
  public boolean equals(Object obj)
    {
      if (obj != null  && obj instanceof ConditionSortStep)
        {
          ConditionSortStep step = (ConditionSortStep)obj;
          // Two steps are equal only when the inherited state matches and all five sort settings
          // match. The label and the sort object are compared through Utility.compareObj, not
          // through equals.
          return (super.equals(obj) &&
             (m_intSortType == step.m_intSortType) &&
             (m_intSortDirection == step.m_intSortDirection) &&
             (Utility.compareObj(m_strSortLabel, step.m_strSortLabel)) &&
             (Utility.compareObj(m_strSortObject, step.m_strSortObject)) &&
             (m_withinLevel == step.m_withinLevel));
        }
      else
        return false;
    }
  
  // copies the settings from another ConditionSortStep
  public void copyFrom(Step stpSource)
   {
    super.copyFrom(stpSource);

    // If the source is not a ConditionSortStep, the cast failure is printed and only the inherited
    // settings are copied.
    ConditionSortStep cssSource = null;
    try
     {
      cssSource = (ConditionSortStep) stpSource;
     }
    catch (ClassCastException e)
     {
      e.printStackTrace();
     }
    if (cssSource != null) try
     {
      // Each value goes back through the setters, so each one fires its own change event. An
      // exception from any setter stops the remaining values from being copied.
      setSortType(cssSource.getSortType());
      setSortDirection(cssSource.getSortDirection());
      setSortLabel(cssSource.getSortLabel());
      setSortObject(cssSource.getSortObject());
      setSortWithinLevel(cssSource.isSortWithinLevel());
     }
    catch (InvalidStepArgException isae)
     {
      isae.printStackTrace();
     }
   }
  
  /**
   * Converts the step to a String representation that can be shown to
   * the user to describe what the step does
   * @return the text string describing the step
   */
  public String toString()
   {
    String strStep = super.toString();
    strStep += "\nSort by ";
    // For a descending measure sort with the within-level flag set, this builds "...\nSort by
    // Measure: <measure name>, Sort direction: Descending within level".
    switch(m_intSortType)
     {
      case ALPHABETICAL:
        // An alphabetical sort names the step's dimension, not the sort object, and adds the
        // label.
        strStep += getMetadataPrinter().getMetadataName(getDimension(), getMetadataPrinter().getDimensionType())
                   + " name, Sort label: " + m_strSortLabel;
        break;
      case HIERARCHICAL:
        strStep += "Hierarchy";
        break;
      case CHRONOLOGICAL:
        strStep += "Time period";
        break;
      case ATTRIBUTE:
        strStep += "Attribute: " + getMetadataPrinter().getMetadataName(m_strSortObject, getMetadataPrinter().getAttributeType());
        break;
      case MEASURE:
        strStep += "Measure: " + getMetadataPrinter().getMetadataName(m_strSortObject, getMetadataPrinter().getMeasureType());
        break;
     }

    strStep += ", Sort direction: " + ((m_intSortDirection == ASCENDING) ? "Ascending" : "Descending");
    if (m_withinLevel)
    	strStep += " within level";
    return strStep;
   }

  // only a measure sort depends on another object
  public Vector getDependentIDs(String owner)
	{
		// For any non-measure sort this returns null, not an empty Vector.
		Vector v = null;
		if (m_intSortType == MEASURE)
		{
			v = new Vector();
			v.addElement(m_strSortObject);
		}
		return(v);
	}

	public Vector setDependentIDs(String owner, Vector origIDs)
	{
		// A measure sort takes the first ID from the list and removes it. It returns the rest so
		// that other consumers can read their own IDs. When the type is MEASURE, the list must not
		// be empty, or firstElement throws NoSuchElementException.
		if (m_intSortType == MEASURE && origIDs != null)
		{
			m_strSortObject = (String)origIDs.firstElement();
			origIDs.removeElementAt(0);
		}
		return origIDs;
	}
   
	public String areMemberLevelPropertiesSet(MetadataInfo meta) throws SelectionException
	{
		String rest = null;
		// Returns null when there is no metadata, when the hierarchy has no levels, or when the
		// QDR is missing or empty. Otherwise the QDR's answer is returned.
		if (meta != null && meta.hasLevels(getHierarchy()))
		{
			if (getQDR() != null && !getQDR().isEmpty())
			{
				rest = getQDR().areMemberLevelPropertiesSet(meta);
			}
		}
		return rest;
	}
  
  public void setSortType(int sortType) throws InvalidStepArgException
    {
      // Only the codes 0 through 4 are accepted. The -1 that convertTypeStringToInt returns for an
      // unknown name is rejected here with InvalidStepArgException.
      if (sortType != ALPHABETICAL &&
          sortType != HIERARCHICAL &&
          sortType != CHRONOLOGICAL &&
          sortType != ATTRIBUTE &&
          sortType != MEASURE)
        {
          InvalidStepArgException isae = new InvalidStepArgException(Integer.toString(sortType),
                                                     "setSortType", this);
          throw isae;
        }

      // The old value is kept so that the change event can carry both the old and the new value.
      Integer old = new Integer(m_intSortType);
      m_intSortType = sortType;
      
      m_propSupport.firePropertyChange(SORT_TYPE_PROPERTY, 
        old, new Integer(m_intSortType));
    }

  public int getSortType()
    {
      return m_intSortType;
    }

  public void setSortDirection(int sortDirection) throws InvalidStepArgException
    {
      if ((sortDirection != ASCENDING) && (sortDirection != DESCENDING))
         {
          InvalidStepArgException isae = new InvalidStepArgException(Integer.toString(sortDirection),
                                                   "setSortDirection", this);
          throw isae;
        }

      Integer old = new Integer(m_intSortDirection);
      m_intSortDirection = sortDirection;
      
      m_propSupport.firePropertyChange(SORT_DIRECTION_PROPERTY, 
         old, new Integer(m_intSortDirection));
    }

  public int getSortDirection()
    {
      return m_intSortDirection;
    }

  public void setSortLabel(String sortLabel) throws InvalidStepArgException
    {
      // Null is accepted along with the four label names, and the names are matched
      // case-sensitively.
      if ((sortLabel != null) &&
          (!sortLabel.equals("value")) &&
          (!sortLabel.equals("longName")) &&
          (!sortLabel.equals("mediumName")) &&
          (!sortLabel.equals("shortName")))
        {
          InvalidStepArgException isae = new InvalidStepArgException(sortLabel,
                                       "setSortLabel", this);
          throw isae;
        }
      String old = m_strSortLabel;
      m_strSortLabel = sortLabel;
      
      m_propSupport.firePropertyChange(SORT_LABEL_PROPERTY, 
         old, m_strSortLabel);
    }

  public String getSortLabel()
    {
      return m_strSortLabel;
    }

  /**
   * The sort object is not checked, so any string, including null, is stored.
   */
  public void setSortObject(String strSortObject)
    {
      String old = m_strSortObject;
      m_strSortObject = strSortObject;
      
      m_propSupport.firePropertyChange(SORT_OBJECT_PROPERTY, 
         old, m_strSortObject); 
    }
  
  public String getSortObject()
    {
      return m_strSortObject;
    }

  public void setSortWithinLevel(boolean withinLevel)
    {
      Boolean old = new Boolean(m_withinLevel);
      m_withinLevel = withinLevel;
      
      m_propSupport.firePropertyChange(SORT_WITHIN_LEVEL_PROPERTY, 
         old, new Boolean(m_withinLevel));
    }
  
  public boolean isSortWithinLevel()
    {
      return m_withinLevel;
    }

  public String getViewClassName()
  {
	  return VIEW_CLASS_NAME;
  }
  
  public Class getEvaluatorClass() throws SelectionException
  {
	  return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
  }
  
  public Object getXML(XMLContext context)
  {
	// The node built by the superclass is extended, so the inherited properties come first in the
	// element.
	ObjectNode node = (ObjectNode) super.getXML(context);
    
    node.addProperty(SORT_TYPE_PROPERTY, convertTypeIntToString(getSortType()));
    node.addProperty(SORT_DIRECTION_PROPERTY, convertDirIntToString(getSortDirection()));
    node.addProperty(SORT_LABEL_PROPERTY, getSortLabel());
    node.addProperty(SORT_OBJECT_PROPERTY, getSortObject());
    // Only a measure sort registers its sort object with the context as a dependent ID. setXML
    // resolves it back through getDependentID.
    if (m_intSortType == MEASURE)
		setDependentID(context, this.m_strSortObject, false);

    node.addProperty(SORT_WITHIN_LEVEL_PROPERTY, isSortWithinLevel());

    return node;
  }

  public void setXML(XMLContext context, Object elementObj)
  {
    super.setXML(context,elementObj);
    
    ObjectNode objNode = (ObjectNode) elementObj;

    // initialize property value objects
	String strSortType = null;
	String strSortDirection = null;
	    
    try 
    {
      // If either property is missing, the outer catch ends setXML, and the label, sort object and
      // within-level flag are left unchanged.
      strSortType = objNode.getPropertyValueAsString(SORT_TYPE_PROPERTY);
      strSortDirection = objNode.getPropertyValueAsString(SORT_DIRECTION_PROPERTY);
      try
      {
        // Type and direction share one try block. When the type is rejected, the direction is not
        // applied either.
        setSortType(convertTypeStringToInt(strSortType));
        setSortDirection(convertDirStringToInt(strSortDirection));
      }
      catch(InvalidStepArgException e)
      {
         e.printStackTrace();
      }
      
      try
      {
        // The label is set separately, so an invalid label does not stop the sort object and the
        // flag from loading.
        String sortLabel = Selection.getXMLStringProperty(objNode.getPropertyValueAsString(SORT_LABEL_PROPERTY));
        setSortLabel(sortLabel);
      }
      catch(InvalidStepArgException e)
      {
        e.printStackTrace();
      }

      String sortObj = Selection.getXMLStringProperty(objNode.getPropertyValueAsString(SORT_OBJECT_PROPERTY));
      // The sort type must already be applied here, because this check decides whether the stored
      // ID is mapped through the context.
      if (getSortType() == MEASURE)
			sortObj = getDependentID(context, sortObj, false);
      setSortObject(sortObj);
     
      try
      {
        // The within-level property is optional. When it is absent, the current flag is kept.
        boolean hierSort = objNode.getPropertyValueAsBoolean(SORT_WITHIN_LEVEL_PROPERTY);
        setSortWithinLevel(hierSort);
      }
      catch (NoSuchPropertyException npe)
      {
	  }

      }
    catch (NoSuchPropertyException npe)
    {
      npe.printStackTrace();
    }
  }

  public String getTagName()
  {
  	return XML_NAME;
  }

  protected String convertTypeIntToString(int sortType)
  {
    // defaults to alphabetical
    String strSortType = XML_ALPHABETICAL;
    // Any code outside 0–4 falls through and is written as ALPHABETICAL. A -1 type is therefore
    // saved as alphabetical.
    switch (sortType)
    {
      case ALPHABETICAL:
        strSortType = XML_ALPHABETICAL;
        break;
      case HIERARCHICAL:
        strSortType = XML_HIERARCHICAL;
        break;
      case CHRONOLOGICAL:
        strSortType = XML_CHRONOLOGICAL;
        break;
      case ATTRIBUTE:
        strSortType = XML_ATTRIBUTE;
        break;
      case MEASURE:
        strSortType = XML_MEASURE;
        break;
    }
    
    return strSortType;
  }
  
  protected int convertTypeStringToInt(String strSortType)
  {
    // unknown values map to -1
    int sortType = ALPHABETICAL;
    // The match is case-sensitive, so "measure" maps to -1. The string must not be null, because
    // equals is called on it.
    if (strSortType.equals(XML_ALPHABETICAL))
    {
      sortType = ALPHABETICAL;
    }
    else if (strSortType.equals(XML_HIERARCHICAL))
    {
      sortType = HIERARCHICAL;
    }
    else if (strSortType.equals(XML_CHRONOLOGICAL))
    {
      sortType = CHRONOLOGICAL;
    }
    else if (strSortType.equals(XML_ATTRIBUTE))
    {
      sortType = ATTRIBUTE;
    }
    else if (strSortType.equals(XML_MEASURE))
    {
      sortType = MEASURE;
    }
    else
    {
      sortType = -1;
    }
    
    return sortType;
  }
  
  protected String convertDirIntToString(int sortDirection)
  {
  	// defaults to ascending
    String strSortDirection = XML_ASCENDING;
    // Any code other than DESCENDING is written as ASCENDING.
    switch (sortDirection)
    {
      case ASCENDING:
        strSortDirection = XML_ASCENDING;
        break;
      case DESCENDING:
        strSortDirection = XML_DESCENDING;
        break;
    }
    
    return strSortDirection;
  }
  
  protected int convertDirStringToInt(String strSortDirection)
  {
  	// unknown values map to -1
    int sortDirection = ASCENDING;
    
    // The match is case-sensitive, and a null string would throw. "descending", for example, maps
    // to -1, which setSortDirection then rejects.
    if (strSortDirection.equals(XML_ASCENDING))
    {
      sortDirection = ASCENDING;
    }
    else if (strSortDirection.equals(XML_DESCENDING))
    {
      sortDirection = DESCENDING;
    }
    else
    {
      sortDirection = -1;
    }
    
    return sortDirection;
  }
  
   public void setState(ObjectNode node)
  {
    // Each property is read in its own try block. A missing key or an invalid value leaves only
    // that setting unchanged and is ignored silently.
    super.setState(node);
    try
    {
      setSortType(node.getPropertyValueAsInteger(SORT_TYPE_STATE));
    }
    catch (NoSuchPropertyException npe)
    {
    }
    catch (InvalidStepArgException irae)
    {
    }

    try
    {
      setSortDirection(node.getPropertyValueAsInteger(SORT_DIRECTION_STATE));
    }
    catch (NoSuchPropertyException npe)
    {
    }
    catch (InvalidStepArgException irae)
    {
    }

	try
	{
		String sortLabel = Selection.getXMLStringProperty(node.getPropertyValueAsString(SORT_LABEL_STATE));
		setSortLabel(sortLabel);
	}
    catch (NoSuchPropertyException npe)
    {
    }
    catch (InvalidStepArgException irae)
    {
    }

    try
    {
      setSortObject(Selection.getXMLStringProperty(node.getPropertyValueAsString(SORT_OBJECT_STATE)));
    }
    catch (NoSuchPropertyException npe)
    {
    }

    try
    {
      setSortWithinLevel(node.getPropertyValueAsBoolean(SORT_WITHIN_LEVEL_STATE));
    }
    catch (NoSuchPropertyException npe)
    {
    }
  }

  public ObjectNode getState()
  {
    ObjectNode node = super.getState();
    // Fields are written directly, without the symbolic conversion used for XML, so setState can
    // pass the integers straight to the validating setters.
    node.addProperty(SORT_TYPE_STATE, m_intSortType);
    node.addProperty(SORT_DIRECTION_STATE, m_intSortDirection);
    node.addProperty(SORT_LABEL_STATE, m_strSortLabel);
    node.addProperty(SORT_OBJECT_STATE, m_strSortObject);
    node.addProperty(SORT_WITHIN_LEVEL_STATE, m_withinLevel);
    
    return node;
  }
  
  public String getStateName()
  {
    // The key is public, while the per-property keys are private to this class.
    return STEP_STATE;
  }
  
}
