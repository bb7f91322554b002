package oracle.dss.selection.step;

import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * This class specifies values in a level by matching text to the members
 * of the level. For example, if you want to search for all member labels
 * in the product dimension which begin with "FL", you can specify that
 * condition using this step, then use the step in proper SelectionExpression.
 *
 */
public class MatchStep extends ConditionStep
{
  /**
   * Constant specifying that searching will be based on containing the text
   */
  public static final int CONTAINS = 0;

  /**
   * Constant specifying that searching will be based on beginning with the text
   */
  public static final int BEGINS_WITH = 1;

  /**
   * Constant specifying that searching will be based on ending with the text
   */
  public static final int ENDS_WITH = 2;

  /**
   * Constant specifying that searching will be based on matching the text exactly.
   */
  public static final int MATCHES_EXACTLY = 3;

  /**
   * Constant specifying that the labels of any type will be searched
   */
  public static final int ANY = 0;

  /**
   * Constant specifying that the value labels will be searched
   */
  public static final int VALUE = 1;

  /**
   * Constant specifying that the long labels will be searched
   */
  public static final int LONGLABEL = 2;

  /**
   * Constant specifying that the medium labels will be searched
   */
  public static final int MEDIUMLABEL = 3;

  /**
   * Constant specifying that the short labels will be searched
   */
  public static final int SHORTLABEL = 4;

  private static String VIEW_CLASS_NAME =
        "oracle.dss.queryBuilder.stepView.MatchStepView";

  private static String EVALUATOR_CLASS_NAME =
        "oracle.dss.dataSource.stepEvaluator.MatchStepEvaluator";

  //XML strings
  private final static String XML_NAME = "MatchStep";
  private final static String MATCH_TYPE_PROPERTY = "MatchType";
  private final static String MATCH_TEXT_PROPERTY = "MatchText";
  private final static String LABEL_TYPE_PROPERTY = "LabelType";
  private final static String MATCH_CASE_PROPERTY = "MatchCase";

  /**
   * XML stores these names instead of the int constants; the converters below map between the two
   * in both directions.
   */
  private final static String XML_CONTAINS = "CONTAINS";
  private final static String XML_BEGINS_WITH = "BEGINS_WITH";
  private final static String XML_ENDS_WITH = "ENDS_WITH";
  private final static String XML_MATCHES_EXACTLY = "MATCHES_EXACTLY";

  private final static String XML_ANY = "ANY";
  private final static String XML_VALUE = "VALUE";
  private final static String XML_LONGLABEL = "LONGLABEL";
  private final static String XML_MEDIUMLABEL = "MEDIUMLABEL";
  private final static String XML_SHORTLABEL = "SHORTLABEL";
  
  //Contains, Begins With, Ends With, Matches Exactly
  private int m_intMatchType;
  //Match Text
  private String m_strMatchText;
  //Any, Value, Long Label, Medium Label, Short Label
  private int m_intLabelType;
  //a Boolean indicating whether to match case when matching
  private boolean m_blnMatchCase;

  //state strings
  public static final String STEP_STATE = "MT";
  /**
   * These keys are added to the same node that super.getState returns, so they must not clash with
   * the keys written there.
   */
  private static final String MATCH_TYPE_STATE = "T";
  private static final String MATCH_TEXT_STATE = "TX";
  private static final String LABEL_TYPE_STATE = "LT";
  private static final String MATCH_CASE_STATE = "MC";

  /**
   * This constructor constructs the step.
   */
  public MatchStep()
  {
    super();
  }

  /**
   * This constructor constructs the step with a particular name.
   * @param name the name of the step.
   */
  public MatchStep(String name)
  {
    super(name);
  }

  /**
   * This constructor constructs the step with the name, match type and match text.
   * @param name a String name for the step
   * @param intMatchType an int specifying the match type
   * @param strMatchText a String specifying the match text
   */
  public MatchStep(String name, int intMatchType, String strMatchText)
  {
    super(name);
    // An invalid match type is printed and dropped, leaving the default 0 (CONTAINS). A new step
    // also starts with label type ANY and a case-insensitive match.
    try
    {
      setMatchType(intMatchType);
    }
    catch (InvalidStepArgException iex)
    {
      iex.printStackTrace();
    }
    setMatchText(strMatchText);
  }

  /**
   * This constructor constructs the step with name, hierarchy, Vector of levels, match type,
   * and match string.
   * @param stepName a String specifying the name of the step.
   * @param hierarchy a String specifying the hierarchy that this step applies to.
   * @param memberLevels a Vector specifying the levels that this step refers to.
   * @param intMatchType an int specifying the match type to be used.
   * @param strMatchText a String specifying the match text to be used.
   */
  public MatchStep(String stepName, String hierarchy, Vector memberLevels, int intMatchType, String strMatchText)
  {
    // Name, match type and text are set first, and the hierarchy and levels after them.
    this(stepName, intMatchType, strMatchText);
    setHierarchy(hierarchy);
    setLevels(memberLevels);
  }

  /**
   * This method compares two MatchStep classes to be equal if the classes are both
   * of the MatchStep class and all properties are equal.
   * @param oStep of class MatchStep.
   * @return a boolean indicating equality or not
   */
  public boolean equals(Object oStep)
  {
    if(oStep == null || !(oStep instanceof MatchStep))
      return false;
    else
    {
      MatchStep step = (MatchStep)oStep;
      // The inherited properties and all four match properties must agree.
      return super.equals(oStep) &&
          m_intMatchType == step.m_intMatchType &&
          m_intLabelType == step.m_intLabelType &&
          m_blnMatchCase == step.m_blnMatchCase &&
          Utility.compareObj(m_strMatchText, step.m_strMatchText);
    }
  }
  
  /**
   * This method copies all relevant properties from the input MatchStep
   * to this MatchStep.
   * @param step a Step to copy properties from
   */
  public void copyFrom(Step step)
  {
    super.copyFrom(step);

    // If the source is not a MatchStep, the cast failure is printed and only the inherited
    // properties copied above are kept.
    MatchStep mStep = null;
    try
    {
      mStep = (MatchStep)step;
    }
    catch (ClassCastException ex)
    {
      ex.printStackTrace();
    }

    if(mStep != null)
    {
      try
      {
        // The source's type already passed the same check in setMatchType, so this catch is not
        // expected to fire.
        this.setMatchType(mStep.getMatchType());
      }
      catch (InvalidStepArgException isae) {
        isae.printStackTrace();
      }
      this.setMatchText(mStep.getMatchText());
      // Label types are never range checked, so an out-of-range value is copied unchanged.
      this.setLabelType(mStep.getLabelType());
      this.setMatchCase(mStep.getMatchCase());
    }
  }

  /**
   * This method returns a string containing the values of all of the properties of
   * this step. The properties of this class start on a new line and are
   * separated by semicolons.
   * @return a String listing the name and values of all of the properties of this step
   */
  public String toString()
  {
    String str = super.toString();

    String strMatchType = null;
    // These cases follow the CONTAINS..MATCHES_EXACTLY constants. "Invalid" cannot come up for the
    // match type, because setMatchType rejects other values, but it can for the unchecked label
    // type.
    switch(m_intMatchType)
    {
      case CONTAINS:
        strMatchType = "Contains";
        break;
      case BEGINS_WITH:
        strMatchType = "Begins with";
        break;
      case ENDS_WITH:
        strMatchType = "Ends with";
        break;
      case MATCHES_EXACTLY:
        strMatchType = "Matches exactly";
        break;
      default:
        strMatchType = "Invalid";
    }

    String strLabelType = null;
    switch(m_intLabelType)
    {
      case ANY:
        strLabelType = "Any";
        break;
      case VALUE:
        strLabelType = "Value";
        break;
      case LONGLABEL:
        strLabelType = "Long label";
        break;
      case MEDIUMLABEL:
        strLabelType = "Medium label";
        break;
      case SHORTLABEL:
        strLabelType = "Short label";
        break;
      default:
        strLabelType = "Invalid";
    }

    // For example: "...\nMatch type: Begins with; Match text: FL; Label type: Any; Match case:
    // false".
    String str2 = str + "\nMatch type: " + strMatchType;
    String str3 = str2 + "; Match text: " + m_strMatchText;
    String str4 = str3 + "; Label type: " + strLabelType;
    return str4 + "; Match case: " + m_blnMatchCase;
   }
   
  /**
   * This method returns a Vector of member IDs from member-level pairs
   * in this step that are on the specified hierarchy, or null
   * if there are none.
   *
   * @param hierarchyName a String identifying the hierarchy on which to
   * look for levels
   *
   * @return a Vector of <b>String</b> member IDs.
   */
  public Vector getDependentIDs(String hierarchyName)
  {
    // A match step refers to no members, so no hierarchy ever depends on it.
    return null;
  }

  /**
   * This method sets the state of this step so that it does not reference
   * any members that are on the input hierarchy. It does so by sending
   * an input Vector of member IDs.
   *
   * @param hierarchyName a String identifying the hierarchy that contains
   * member IDs to set.
   * @param dependentIDs a Vector of String member IDs
   * @return a Vector of member IDs for members on specified hierarchy
   * which were not set successfully
   */
  public Vector setDependentIDs(String hierarchyName, Vector dependentIDs)
  {
    // This step holds no member IDs, so none can be set and the whole input is returned as not
    // set.
    return dependentIDs;
  }

  /**
   * This method determines whether Member Level Properties are set or not in
   * the step. Since MatchStep doesn't use Member/Level pairs, it always returns
   * null.
   */
  public String areMemberLevelPropertiesSet(MetadataInfo mdi)
  throws SelectionException
  {
    return null;
  }

  /**
   * This method sets the type of matching that is applied when comparing the
   * member labels with the match text.
   * @param intMatchType an int contstant, one of <b>CONTAINS</b>,
   * <b>BEGINS_WITH</b>, <b>ENDS_WITH</b>, or <b>MATCHES_EXACTLY</b>.
   * @exception InvalidStepArgException thrown if the input int
   * argument is not valid
   */
  public void setMatchType(int intMatchType)
  throws InvalidStepArgException
  {
    // The match type is the only property checked here; an invalid value throws and leaves the
    // current type and listeners untouched.
    if(intMatchType != CONTAINS &&
      intMatchType != BEGINS_WITH &&
      intMatchType != ENDS_WITH &&
      intMatchType != MATCHES_EXACTLY)
      throw new InvalidStepArgException(Integer.toString(intMatchType), "setMatchType", this);

    Integer oldValue = new Integer(m_intMatchType);
    m_intMatchType = intMatchType;
    // Each setter passes the old and new values to the listeners, boxed as objects.
    m_propSupport.firePropertyChange(MATCH_TYPE_PROPERTY, oldValue, new Integer(m_intMatchType));
  }

  /**
   * This method returns an int indicating the type of matching that is applied
   * when comparing the member labels with the match text.
   * @return an int indicating which type of matching is applied, one of
   * <b>CONTAINS</b>, <b>BEGINS_WITH</b>, <b>ENDS_WITH</b>, or
   * <b>MATCHES_EXACTLY</b>.
   */
  public int getMatchType()
  {
    return m_intMatchType;
  }

  /**
   * This method sets the text to use in creating a match.
   * @param strMatchText a String specifying the text that the condition will
   * either contain, begin with, end with, or match exactly, depending on the
   * setting of matchType.
   */
  public void setMatchText(String strMatchText)
  {
    String strOldValue = m_strMatchText;
    m_strMatchText = strMatchText;
    m_propSupport.firePropertyChange(MATCH_TEXT_PROPERTY, strOldValue, m_strMatchText);
  }

  /**
   * This method returns a String specifying the match text for this condition.
   * @return a String the text to use when matching.
   */
  public String getMatchText()
  {
    return m_strMatchText;
  }

  /**
   * This method sets the labeltype to use in conducting the match.
   * @param intLabelType an int which indicates the type of label to match
   * on. One of <b>ANY</b>, <b>VALUE</b>, <b>LONGLABEL</b>, <b>MEDIUMLABEL</b>,
   * or <b>SHORTLABEL</b>.
   */
  public void setLabelType(int intLabelType)
  {
    // Any int is accepted, including the -1 that convertLabelTypeStringToInt returns for an
    // unknown name.
    Integer oldValue = new Integer(m_intLabelType);
    m_intLabelType = intLabelType;
    m_propSupport.firePropertyChange(LABEL_TYPE_PROPERTY, oldValue, new Integer(m_intLabelType));
  }

  /**
   * This method gets the labelType to use in conducting the match.
   * @return an int indicating which type of labels are used.
   * @see #setLabelType
   */
  public int getLabelType()
  {
    return m_intLabelType;
  }

  /**
   * This method sets whether the match is case sensitive or not.
   * @param blnMatchCase a boolean specifying whether the match is case sensitive or not.
   * @see #getMatchCase
   */
  public void setMatchCase(boolean blnMatchCase)
  {
    Boolean oldValue = new Boolean(m_blnMatchCase);
    m_blnMatchCase = blnMatchCase;
    m_propSupport.firePropertyChange(MATCH_CASE_PROPERTY, oldValue, new Boolean(m_blnMatchCase));
  }

  /**
   * This method gets whether the match is case sensitive or not.
   * @return a boolean indicating whether the match is case sensitive or not.
   * @see #setMatchCase
   */
  public boolean getMatchCase()
  {
    return m_blnMatchCase;
  }


  /**
   * This method returns the class name of the view which represents the step.
   * @return a String specifying the name of the view.
   */
  public String getViewClassName()
  {
    return VIEW_CLASS_NAME;
  }

  /**
   * This method gets the class of the Step Evaluator that can be used by the
   * Data Source to evaluate this Step
   * @exception SelectionException no supported evaluator can be found
   */
  public Class getEvaluatorClass() throws SelectionException
  {
    return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
  }

  ///////////////////////////////////////////////////////////////////
  // XML Persistence Methods
  
  /**
   * This method converts the selection step to an XML representation. A tag is
   * an object surrounded by < > characters. A property is either an object contained
   * within a tag or a value. The Match step adds the properties MatchType,
   * MatchText, LabelType and MatchCase.
   */
  public Object getXML(XMLContext context)
  {
    // The match properties are appended to the node built by the superclass, which must be an
    // ObjectNode.
    ObjectNode xmlNode = (ObjectNode)super.getXML(context);
    xmlNode.addProperty(
        MATCH_TYPE_PROPERTY,
        convertMatchTypeIntToString(getMatchType())
    );
    xmlNode.addProperty(MATCH_TEXT_PROPERTY, getMatchText());
    xmlNode.addProperty(
        LABEL_TYPE_PROPERTY,
        convertLabelTypeIntToString(getLabelType())
    );
    xmlNode.addProperty(MATCH_CASE_PROPERTY, getMatchCase());

    return xmlNode;
  }
  
  /**
   * This method configures a selection step from an XML representation. A tag is
   * an object surrounded by < > characters. A property is either an object contained
   * within a tag or a value. The Match step reads the properties MatchType,
   * MatchText, LabelType and MatchCase.
   */
  public void setXML(XMLContext context, Object node)
  {
    super.setXML(context, node);
    ObjectNode xmlNode = (ObjectNode)node;
    
    try
    {
      // The inner catch lets an unknown match type be skipped while the remaining properties are
      // still read. The unknown type becomes -1, which setMatchType rejects, so the previous type
      // stays.
      try
      {
        setMatchType(
            convertMatchTypeStringToInt(
                xmlNode.getPropertyValueAsString(MATCH_TYPE_PROPERTY)
            )
        );
      }
      catch (InvalidStepArgException isae)
      {
        isae.printStackTrace();
      }

      // The match text passes through Selection.getXMLStringProperty; the match type above is read
      // without it.
      setMatchText(
          Selection.getXMLStringProperty(
              xmlNode.getPropertyValueAsString(MATCH_TEXT_PROPERTY)
          )
      );

      // An unrecognised label name becomes -1 and is stored, since setLabelType has no check.
      setLabelType(
          convertLabelTypeStringToInt(
              Selection.getXMLStringProperty(
                  xmlNode.getPropertyValueAsString(LABEL_TYPE_PROPERTY)
              )
          )
      );

      // A missing property ends the reading at that point, so the properties after it keep their
      // previous values.
      setMatchCase(xmlNode.getPropertyValueAsBoolean(MATCH_CASE_PROPERTY));
    }
    catch (NoSuchPropertyException nspe)
    {
      nspe.printStackTrace();
    }
  }

  /**
   * The following method is used for persistence (in particular XML persistence)
   * to translate an element's XML tagname to a valid object.
   * @return a String specifying the name of the XML tag
   */
  public String getTagName()
  {
    return XML_NAME;  
  }
  
  /**
   * This method converts the integer representation of a match type to a String representation
   * to keep the XML clearer to understand.
   * @param matchType an int specifying the match type
   * @return a String specifying the match type
   */
  protected String convertMatchTypeIntToString(int matchType)
  {
    // Any int that is not a match type is written as "CONTAINS"; for example, 7 becomes
    // "CONTAINS".
    String returnValue = XML_CONTAINS;
    switch (matchType)
    {
      case(CONTAINS):
        returnValue = XML_CONTAINS;
        break;
        
      case(MATCHES_EXACTLY):
        returnValue = XML_MATCHES_EXACTLY;
        break;
        
      case(BEGINS_WITH):
        returnValue = XML_BEGINS_WITH;
        break;
        
      case(ENDS_WITH):
        returnValue = XML_ENDS_WITH;
        break;
    }
    return returnValue;
  }

  /**
   * This method converts the String representation of a match type to an integer representation.
   * @param matchType a String specifying the match type, i.e. BEGINS_WITH.
   * @return an int specifying the match type
   */
  protected int convertMatchTypeStringToInt(String matchType)
  {
    // Names must match exactly, with the same case. A null name throws NullPointerException, and
    // an unknown name returns -1.
    if (matchType.equals(XML_CONTAINS))
    {
      return CONTAINS;
    }
    
    if (matchType.equals(XML_BEGINS_WITH))
    {
      return BEGINS_WITH;
    }
    
    if (matchType.equals(XML_ENDS_WITH))
    {
      return ENDS_WITH;
    }

    if (matchType.equals(XML_MATCHES_EXACTLY))
    {
      return MATCHES_EXACTLY;
    }
    
    return -1;
  }

  /**
   * This method converts the integer representation of a label type to a String representation
   * to keep the XML clearer to understand.
   * @param labelType an int specifying the label type
   * @return a String specifying the label type
   */
  protected String convertLabelTypeIntToString(int labelType)
  {
    // An unknown label type is written as "ANY". For example, a stored -1 is saved as "ANY" and
    // read back as 0, so the round trip changes the value.
    String returnValue = XML_ANY;
    switch (labelType)
    {
      case(ANY):
        returnValue = XML_ANY;
        break;
        
      case(VALUE):
        returnValue = XML_VALUE;
        break;
        
      case(LONGLABEL):
        returnValue = XML_LONGLABEL;
        break;
        
      case(MEDIUMLABEL):
        returnValue = XML_MEDIUMLABEL;
        break;

      case(SHORTLABEL):
        returnValue = XML_SHORTLABEL;
        break;
    }
    return returnValue;
  }

  /**
   * This method converts the String representation of a label type to a integer representation to keep the XML clearer to understand.
   * @param labelType a String specifying the label type, i.e. SHORTLABEL
   * @return an int specifying the label type
   */
  protected int convertLabelTypeStringToInt(String labelType)
  {
    if (labelType.equals(XML_ANY))
    {
      return ANY;
    }

    if (labelType.equals(XML_VALUE))
    {
      return VALUE;
    }

    if (labelType.equals(XML_LONGLABEL))
    {
      return LONGLABEL;
    }

    if (labelType.equals(XML_MEDIUMLABEL))
    {
      return MEDIUMLABEL;
    }
    
    if (labelType.equals(XML_SHORTLABEL))
    {
      return SHORTLABEL;
    }
    return -1;
  }
  ///////////////////////////////////////////////////////////////////

  ///////////////////////////////////////////////////////////////////
  // Persistence Methods

   /**
    * This method is used to configure a selection step from the same internal
    * data members as data saved in the getState() method.
    * @param state an ObjectNode specifying the state to configure the step from.
    * @see #getState
    */
   public void setState(ObjectNode state)
   {
     // Each state key is read in its own try, so a missing or invalid value leaves only that field
     // unchanged and the others are still read.
     super.setState(state);
     try
     {
       // An invalid stored match type is ignored silently and the previous type is kept.
       setMatchType(state.getPropertyValueAsInteger(MatchStep.MATCH_TYPE_STATE));
     }
     catch (NoSuchPropertyException nspe) {}
     catch (InvalidStepArgException isae) {}

     try {setMatchText(Selection.getXMLStringProperty(state.getPropertyValueAsString(MatchStep.MATCH_TEXT_STATE)));}
     catch (NoSuchPropertyException nspe) {}

     try {setLabelType(state.getPropertyValueAsInteger(MatchStep.LABEL_TYPE_STATE));}
     catch (NoSuchPropertyException nspe) {}

     try {setMatchCase(state.getPropertyValueAsBoolean(MatchStep.MATCH_CASE_STATE));}
     catch (NoSuchPropertyException nspe) {}
   }

   /**
    * This method returns the state of this step as an ObjectNode.
    * @return an ObjectNode representing the selection step
    * @see #setState
    */
   public ObjectNode getState()
   {
     ObjectNode on         = super.getState();
     // State keeps the raw ints, while XML keeps names, so the two formats cannot be read by each
     // other's reader.
     on.addProperty(MatchStep.MATCH_TYPE_STATE, m_intMatchType);
     on.addProperty(MatchStep.MATCH_TEXT_STATE, m_strMatchText);
     on.addProperty(MatchStep.LABEL_TYPE_STATE, m_intLabelType);
     on.addProperty(MatchStep.MATCH_CASE_STATE, m_blnMatchCase);

     return on;
   }

   /**
    * This method gets the name of the ObjectNode which will be associated with this state.
    * In this case, it's "MT".
    * @return a String specifying the state name of this step. This is used internally for maintaining the state of the step.
    * @see #getState
    * @see #setState
    */
   public String getStateName()
   {
     // This is the public STEP_STATE constant, so the state name is visible outside the class.
     return MatchStep.STEP_STATE;
   }

   ///////////////////////////////////////////////////////////////////

}
