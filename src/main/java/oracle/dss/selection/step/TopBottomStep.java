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
 * The TopBottomStep class defines a step that produces a subset of 
 * members at a given level using a top or bottom rule.  The
 * top or bottom N members or percent (N=number of members) are produced
 * based on a measure.
 * <br>
 * Applications select a <tt>Hierarchy</tt> and <tt>Level</tt> and a measure 
 * (<tt>setHierarchy</tt>, <tt>setLevels</tt>, and
 * <tt>setMeasure</tt>).
 *
 * @see Step
 * @see MetadataInfo
 */
public class TopBottomStep extends MeasConditionStep
{
     /**
     *  Specify "top" TopBottomType.
     */
    public static final int TOP = 0;

    /**
     *  Specify "bottom" TopBottomType.
     */
    public static final int BOTTOM = 1;

    /**
     *  Specify "topOrBottom" TopBottomType.
     */
    public static final int TOP_OR_BOTTOM = 2;

    /** 
     *  Fully qualified name for  TopBottomStepView class.
     */
    private static String VIEW_CLASS_NAME = 
        "oracle.dss.queryBuilder.stepView.TopBottomStepView";

    /** 
     *  Fully qualified name for non-AW evaluator class.
     */
    private static String EVALUATOR_CLASS_NAME =
	"oracle.dss.dataSource.stepEvaluator.TopBottomStepEvaluator";

    /** 
     *  Fully qualified name for AW evalutator class.
     */
    private static String AW_EVALUATOR_CLASS_NAME =
	"oracle.dss.dataSource.stepEvaluator.AWTopBottomStepEvaluator";

    /** 
     *  Name used in the XML data.
     */
    private static final String XML_NAME = "TopBottomStep";

    /** 
     *  Property for the TopBottom type.
     */
    private static final String TOP_BOTTOM_TYPE_PROPERTY = "TopBottomType";

    /** 
     *  Property for the position information.
     */
    private static final String POSITION_PROPERTY = "Position";

    /** 
     *  Property for the percent flag.
     */
    private static final String PERCENT_PROPERTY = "Percent";

    /** 
     *  String to represent the top TopBottom type.
     */
    private static final String XML_TOP = "TOP";

    /** 
     *  String to represent the bottom TopBottom type.
     */
    private static final String XML_BOTTOM = "BOTTOM";

    /** 
     *  String to represent the topOrBottom TopBottom type.
     */
    private static final String XML_TOP_OR_BOTTOM = "TOP_OR_BOTTOM";

    /**
     * Name for the StepState class for this step.
     */ 
    public static final String STEP_STATE = "TB";

    /**
     * Type property name for the StepState class for this step. 
     */
    private static final String TYPE_STATE = "T";

    /**
     * Position number property name for StepState class of this step.
     */
    private static final String POSITION_NUM_STATE = "N";

    /**
     * Percent flag for StepState class of this step.
     */
    private static final String PERCENT_STATE = "P";


     /**
     *  Property for internal type of top/bottom step.
     */
    private int m_intTopBottomType;

    /**
     *  Property for the position of this step.
     */
    private Number m_numPosition;

    /**
     *  Property of whether this step is by percent.
     */
    private boolean m_bPercent;

    /**
     *  Constructs a new, empty <tt>TopBottomStep</tt> with no
     *  hierarchy, level, or measure.  Use {@link Step#setHierarchy} and 
     *  {@link Step#setLevels} or {@link Step#setLevelName}
     *  to specify the level for the <tt>TopBottomStep</tt>.
     *
     *  @see #TopBottomStep(String)
     *  @see #TopBottomStep(String, String, Vector, String, int, Number, boolean)
     */
    public TopBottomStep ()
    {
        // Nothing is set here, so the type stays TOP (0), the position stays null and percent
        // stays false until the setters are called.
        super();
    }

    /**
     *  The constructor accepts a string as the
     *  step name.  The step name is intended to help the end user
     *  track the step in the provided user interface.
     *
     *  @param name (optional) step name
     *
     *  @see #TopBottomStep(String, String, Vector, String, int, Number, boolean)
     */
    public TopBottomStep (String name)
    {
        super(name);
    }


    /**
     *  Constructs a <tt>TopBottomStep</tt>, specifying the
     *  measure and top/bottom rule, position, and percent
     *  information (but excluding the hierarchy and level information);
     *  the application must use {@link Step#setHierarchy}
     *  and {@link Step#setLevels} or {@link Step#setLevelName}
     *  to specify the level for the <tt>TopBottomStep</tt>.
     *
     *  @param name (optional) step name
     *  @param measure set based on the measures defined in the
     *         metadata (specified using the measure name as returned
     *         by the <tt>getInternalName</tt> method of
     *         the NamedElement object associated with each measure).
     *  @param topBottomType internal type, for example, <tt>TOP</tt>,
     *         <tt>BOTTOM</tt>, or <tt>TOP_OR_BOTTOM</tt>
     *  @param position integer Number indicating the number of elements that
     *         will be returned; if percent is <i>true</i>, the integer
     *         represents the number of percent of members
     *  @param percent <i>true</i> if the position is a percent of the
     *         number of members, otherwise <i>false</i>.
     *  @exception InvalidStepArgException when any arguments to the
     *             constructor have inappropriate values.
     *  @see #TopBottomStep(String, String, Vector, String, int, Number, boolean)
     */
    public TopBottomStep (String name,
                          String measure,
                          int topBottomType,
                          Number position,
                          boolean percent) throws InvalidStepArgException
    {
        super(name);
        setMeasure(measure);
        setTopBottomType(topBottomType);
        setPosition(position);
        setPercent(percent);
    }


    /**
     *  Constructs a <tt>TopBottomStep</tt>, specifying the
     *  hierarchy, level(s), measure, and top/bottom rule, position, and
     *  percent information.
     *
     *  @param name (optional) step name
     *  @param hierarchy the name of the selected hierarchy;
     *         set using the <tt>getInternalName</tt> method of
     *         the NamedElement object corresponding to the hierarchy
     *  @param levels the name of the selected level;
     *         set using the <tt>getInternalName</tt> method of
     *         a NamedElement object corresponding to the level
     *  @param measure set based on the measures defined in the
     *         metadata (specified using the measure name as returned
     *         by the <tt>getInternalName</tt> method of
     *         the NamedElement object associated with each measure).
     *  @param topBottomType internal type, for example, <tt>TOP</tt>,
     *         <tt>BOTTOM</tt>, or <tt>TOP_OR_BOTTOM</tt>
     *  @param position integer Number indicating the number of elements that
     *         will be returned; if percent is <i>true</i>, the integer
     *         represents the number of percent of members
     *  @param percent <i>true</i> if the position is a percent of the
     *         number of members, otherwise <i>false</i>.
     *  @exception InvalidStepArgException when any arguments to the
     *             constructor have inappropriate values.
     *              
     *  @see #TopBottomStep(String)
     */
    public TopBottomStep (String name,
                          String hierarchy,
                          Vector levels,
                          String measure,
                          int topBottomType,
                          Number position,
                          boolean percent) throws InvalidStepArgException
    {
        // Measure, type, position and percent are set first, then hierarchy and levels. An illegal
        // type throws from setTopBottomType before hierarchy and levels are set.
        this(name, measure, topBottomType, position, percent);
        setHierarchy(hierarchy);
        setLevels(levels);
    }

    /**
     * Compare two TopBottom step for equality. Return true if all 
     * attributes are the same.
     */
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof TopBottomStep))
            return false;
    
        TopBottomStep step = (TopBottomStep)obj;
    
        // Equal only if the base step is equal and the percent flag, type and position all match;
        // a count of 10 and 10 percent are different steps.
        return  (super.equals(obj) &&
                 m_bPercent == step.m_bPercent &&
                 m_intTopBottomType == step.m_intTopBottomType &&
                 Utility.compareObj(m_numPosition, step.m_numPosition));
    }


    /**
     * Copy property values from a source TopBottomStep. Any properties of the
     * target step will be overwritten.
     * 
     */
    public void copyFrom(Step step)
    {
        // The base properties are copied before the type check. If the source is not a
        // TopBottomStep, those base values stay copied, the cast error is printed, and this step's
        // own fields keep their values.
        super.copyFrom(step);
         TopBottomStep srcStep = null;
       
        try
        {
            srcStep = (TopBottomStep) step;
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }
    
        // A null source also ends here, because casting null gives null.
        if (srcStep == null)
            return;
    
        try
        {
            // Order is type, position, percent, and each setter fires its own change event. If
            // setTopBottomType throws, position and percent are not copied.
            setTopBottomType(srcStep.getTopBottomType());
            setPosition(srcStep.getPosition());
            setPercent(srcStep.isPercent());
        }
        catch (InvalidStepArgException e)
        {
           e.printStackTrace();
        }
  
    }


    /**
     *  Overrides the <tt>toString</tt> method of the <tt>Step</tt>
     *  base class.  The string returned contains step-specific
     *  information appended to the descriptive information obtained from
     *  the base class.
     *
     *  @see Step#toString
     */
    public String toString()
    {
        String stepStr = super.toString();
        String topBottomStr = "";
        // A type outside the three constants leaves the label empty. The setter only accepts the
        // three constants and the field starts at TOP.
        switch (m_intTopBottomType)
        {
        case TopBottomStep.TOP:
            topBottomStr = "TOP";
            break;
        case TopBottomStep.BOTTOM:
            topBottomStr = "BOTTOM";
            break;
        case TopBottomStep.TOP_OR_BOTTOM:
            topBottomStr = "TOP or BOTTOM";
            break;
        }
        stepStr = stepStr + "\nTop/bottom type: " + topBottomStr;
        // Example: type BOTTOM, position 10, percent true gives "\nTop/bottom type: BOTTOM 10%". A
        // null position prints as "null".
        stepStr += " " + m_numPosition;
        stepStr += (isPercent() ? "%" : "");
        return stepStr;
    }

    /**
     *  Returns whether member properties are set at all required
     *  levels, as reported by the step's QDR.
     *
     *  @param mdInfo metadata information
     *
     *  @return string indicating any hierarchies that need to have property
     *          requirements met before the step can be evaluated, or
     *          <tt>null</tt> if there is no QDR
     */
    public String areMemberLevelPropertiesSet(MetadataInfo mdInfo)
                                 throws SelectionException
    {
        String requiredHier = null;
        OlapQDR result = getQDR();
        if (result != null)
        {
            requiredHier = result.areMemberLevelPropertiesSet(mdInfo);
        }
        return requiredHier;
    }


    /**
     *  Sets the TopBottomStep type.
     *  The possible values are:
     *  <ul>
     *       <li>Use <tt>TOP</tt> to set the <tt>TopBottomStep</tt> to
     *           top count.
     *       <li>Use <tt>BOTTOM</tt> to set the <tt>TopBottomStep</tt> to
     *           bottom count.
     *       <li>Use <tt>TOP_OR_BOTTOM</tt> to set the <tt>TopBottomStep</tt>
     *           to top or bottom count. 
     *  </ul>
     *
     *  @param topBottomType the TopBottomStep type
     *  @exception InvalidStepArgException when topBottomType does not
     *             have a legal value.
     *  @see #getTopBottomType
     */
    public void setTopBottomType (int topBottomType)
                                  throws InvalidStepArgException
    {
        // The type is checked before the field changes, so the field only ever holds TOP, BOTTOM
        // or TOP_OR_BOTTOM.
        if ((topBottomType != TOP) &&
            (topBottomType != BOTTOM) &&
            (topBottomType != TOP_OR_BOTTOM))
            throw new InvalidStepArgException(Integer.toString(topBottomType),
                                          "setTopBottomType", this);
        // The old value is boxed before the overwrite so listeners get both the old and the new
        // type.
        Integer oldType = new Integer(m_intTopBottomType);
        m_intTopBottomType = topBottomType;
        m_propSupport.firePropertyChange(TOP_BOTTOM_TYPE_PROPERTY, oldType,
                                         new Integer(m_intTopBottomType));
    }

    /**
     * Returns the TopBottom type.
     *  The possible values are:
     *  <ul>
     *       <li>Use <tt>TOP</tt> if the <tt>TopBottomStep</tt> 
     *           is top count.
     *       <li>Use <tt>BOTTOM</tt> if the <tt>TopBottomStep</tt>
     *           is bottom count.
     *       <li>Use <tt>TOP_OR_BOTTOM</tt> if the <tt>TopBottomStep</tt>
     *           is top or bottom count.
     *  </ul>
     *  @return the TopBottomStep type.
     *  @see #setTopBottomType
     *  @see #TOP
     *  @see #BOTTOM
     *  @see #TOP_OR_BOTTOM
     */
    public int getTopBottomType()
    {
        return m_intTopBottomType;
    }

    /**
     *  Sets the number of members to be return/filtered from the source
     *  cube to the result cube.  If the percent is set to <i>true</i>,
     *  then the value represents the percent of members, and will 
     *  be returned/filtered for selection.
     *
     *  @param position the number of members to returned/filtered.
     *  @see #getPosition
     *  @see #setPercent
     *  @see #isPercent
     */

    public void setPosition (Number position)
    {
        // Any Number is accepted, including null, and the percent flag is not checked. Percent
        // positions are normally Double and counts Integer; this matches how setXML and setState
        // parse them.
        Number oldPosition = m_numPosition;
        m_numPosition = position;
        m_propSupport.firePropertyChange
                      (POSITION_PROPERTY, oldPosition, m_numPosition);
    }

    /**
     *  Returns the number of members returned/filtered. If the percent is set
     *  to <i>true</i>, then the value represents the percent of members,
     *  and will be returned/filtered for selection.
     *
     *  @return the number of members returned/filtered
     *  @see #setPosition
     *  @see #isPercent
     */

    public Number getPosition()
    {
        return m_numPosition;
    }
    
    /**
     *  Sets whether the returned number of members represents a percent of
     *  the number of members on the current selection or not.
     *
     *  @param percent <i>true</i> if the returned number is a percent
     *  @see #isPercent
     */

    public void setPercent (boolean percent)
    {
        Boolean oldBoolean = new Boolean(m_bPercent);
        m_bPercent = percent;
        m_propSupport.firePropertyChange
                      (PERCENT_PROPERTY, oldBoolean, new Boolean(m_bPercent));
    }

    /**
     *  Returns whether the returned number of members represents a percent of
     *  the number of members in the current selection or not.
     *
     *  @return <i>true</i> if the returned number is a percent.
     *  @see #setPercent
     */

    public boolean isPercent()
    {
        return m_bPercent;
    }


    /**
     * Returns the name of the class that implements the step
     * view for this step.
     *
     * @return name of the step view class
     */
    public String getViewClassName()
    {
        return VIEW_CLASS_NAME;
    }


    /**
     *  Returns the <tt>Class</tt> object of the Step evaluator
     *  defined for this step to be used in the DataSource processing
     *  on a non-AW DataBean.
     *
     *  @exception SelectionException if an error occurs while accessing class
     *                   referred to in string name that was set
     *                   as preferred evaluator class
     */
    public Class getEvaluatorClass() throws SelectionException
    {
	return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
    }


    /**
     *  Returns the <tt>Class</tt> object of the Step evaluator
     *  defined for this step to be used in the DataSource processing
     *  on the AWDataBean. If no AW evaluator, then return
     *  the non-AW evaluator.
     *
     *  @exception SelectionException if an error occurs while accessing class
     *                   referred to in string name that was set
     *                   as preferred evaluator class
     */
    public Class getAWEvaluatorClass() throws SelectionException
    {
	// Falls back to the non-AW evaluator only when the AW class name is null.
	if (AW_EVALUATOR_CLASS_NAME != null)
	    return _getEvaluatorClass(AW_EVALUATOR_CLASS_NAME);
	else
	    return getEvaluatorClass();
    }

    /*************************************************************
     * Methods implemented from the XMLPersistentObject interface
     *************************************************************/

    public Object getXML(XMLContext context)
    {
	ObjectNode node = (ObjectNode)super.getXML(context);
	int topBottomType = getTopBottomType();
	// The type is stored by name (TOP, BOTTOM, TOP_OR_BOTTOM), not by its int value. getState uses
	// the int value instead.
	node.addProperty(TOP_BOTTOM_TYPE_PROPERTY,
			 convertOperatorIntToString(topBottomType));
	Number position = getPosition();
	String positionString = null;
	if (position != null)
	{
	    positionString = position.toString();
	}
	// A null position is written as a null property value.
	node.addProperty(POSITION_PROPERTY, positionString);
	node.addProperty(PERCENT_PROPERTY, isPercent());
	return node;
    }

    public void setXML(XMLContext context, Object state)
    {
	super.setXML(context, state);
	ObjectNode node = (ObjectNode)state;
	try
	{
	    String topBottomString =
		node.getPropertyValueAsString(TOP_BOTTOM_TYPE_PROPERTY);
	    try
	    {
	      // An unknown name maps to -1. setTopBottomType rejects -1, so the error is printed and
	      // the previous type is kept.
	      setTopBottomType(convertOperatorStringToInt(topBottomString));
	    }
	    catch (InvalidStepArgException e)
	    {
	      e.printStackTrace();
	    }
	    // Percent must be read before Position, because the flag decides whether the stored
	    // position is parsed as a Double or an int.
	    boolean percent = node.getPropertyValueAsBoolean(PERCENT_PROPERTY);
	    setPercent(percent);
	    if (isPercent())
	    {
		String positionString =
		    node.getPropertyValueAsString(POSITION_PROPERTY);
		Double doubleNumber = null;
		try
		{
		    // Example: percent "12.5" is restored as Double 12.5. A string that cannot be parsed
		    // is printed and the previous position is kept.
		    doubleNumber = (positionString != null) ? Double.valueOf(positionString) : null;
		    setPosition(doubleNumber);
		}
		catch (NumberFormatException e)
		{
		    e.printStackTrace();
		}
	    }
	    else
	    {
		// Counts come back as Integer. Example: "10" becomes Integer 10.
		int positionInt =
		    node.getPropertyValueAsInteger(POSITION_PROPERTY);
		Integer integerNumber = new Integer(positionInt);
		setPosition(integerNumber);
	    }
	}
	catch (NoSuchPropertyException e)
	{
	    // A missing property stops the read at that point. Because the type is read first, a
	    // missing type also leaves percent and position unread.
	    e.printStackTrace();
	}
    }

    public String getTagName()
    {
	return XML_NAME;
    }

    /**
     * Method to convert from integer to official string
     * representation of the TopBottom type.
     *
     * @param topBottomType type of top/bottom calculation an integer
     * @return topBottomType an official string representation
     *                      of the top bottom type
     */
    protected String convertOperatorIntToString(int topBottomType)
    {
	// An int not in the switch falls back to "TOP", so the output is always one of the three
	// names.
	String officialName = TopBottomStep.XML_TOP;
	switch(topBottomType)
	{
	case TopBottomStep.TOP:
	    officialName = TopBottomStep.XML_TOP;
	    break;
	case TopBottomStep.BOTTOM:
	    officialName = TopBottomStep.XML_BOTTOM;
	    break;
	case TopBottomStep.TOP_OR_BOTTOM:
	    officialName = TopBottomStep.XML_TOP_OR_BOTTOM;
	    break;
	}
	return officialName;
    }


    /**
     * Method to convert from official string representation of 
     * the TopBottom type to integer reprentation.
     *
     * @param officialName type of top bottom calculation 
     *        represented by an official string name
     * @return an integer representation of top bottom type or -1
     *         if cannot be determined
     */

    protected int convertOperatorStringToInt(String officialName)
    {
	// officialName must not be null. The match is exact and case-sensitive, so "top" gives -1.
	if (officialName.equals(TopBottomStep.XML_TOP))
	{
	    return TopBottomStep.TOP;
	}
	else if(officialName.equals(TopBottomStep.XML_BOTTOM))
	{
	    return TopBottomStep.BOTTOM;
	}
	else if(officialName.equals(TopBottomStep.XML_TOP_OR_BOTTOM))
	{
	    return TopBottomStep.TOP_OR_BOTTOM;
	}
        
	// -1 is not one of the constants, so setTopBottomType rejects it.
	return -1;
    }


    /******************************************************
     * Methods implemented for the StateCacheObject interface
     ******************************************************/


    /**
     * Sets the state of this object from an ObjectNode. Sets
     * the state of the base class also.
     *   
     * @param state ObjectNode representation of the state of the object.
     */
    public void setState(ObjectNode state)
    {
      // Each property is read in its own try, so a missing or bad value skips only that property
      // and leaves the others restored.
      super.setState(state);

      try 
      {
         setTopBottomType( state.getPropertyValueAsInteger(TYPE_STATE));
      }
      catch (NoSuchPropertyException e)
      {
        // Throw away, poor results but remain object consistency.
      }
      catch(InvalidStepArgException ee)
      {
	// ignore
      }

      try 
      {
         // getState writes 1 or 0. Any positive value reads as true.
         setPercent( state.getPropertyValueAsInteger(PERCENT_STATE) > 0 ); 
      }
      catch (NoSuchPropertyException e)
      {
        // Throw away, poor results but remain object consistency.
      }
 
      try
      { 
        String posString = state.getPropertyValueAsString(POSITION_NUM_STATE);
	// The percent flag must already be restored here, because it decides how the string is parsed.
	// Example: a count stored as "10.0" fails Integer.valueOf and keeps the old position.
	if (isPercent())
	{
	    try
	    {
		setPosition((posString != null) ? Double.valueOf(posString) : null);
	    }
	    catch(NumberFormatException e)
	    {
		// Throw away, poor results but remain object consistency.
	    }
	}
	else
	{
	    try
	    {
		setPosition(Integer.valueOf(posString));
	    }
	    catch(NumberFormatException e)
	    {
		// Throw away, poor results but remain object consistency.
	    }
	}
      }
      catch (NoSuchPropertyException e)
      {
        // Throw away, poor results but remain object consistency.
      }
      
    }

    /** 
     * Returns the state of this object as an ObjectNode, starting
     * from the state of the base class.
     *
     */
    public ObjectNode getState()
    {
      ObjectNode state = super.getState();
      
      // The type is stored as its int value here, unlike getXML, which stores the name.
      state.addProperty(TYPE_STATE, m_intTopBottomType);
      // The position is stored as a string and setState reparses it. A null position is stored as
      // null.
      state.addProperty(POSITION_NUM_STATE, (m_numPosition != null)
			? m_numPosition.toString() : null);
      // The flag is stored as 1 or 0 so that the "> 0" test in setState reads it back.
      state.addProperty(PERCENT_STATE, (m_bPercent ? 1 : 0) );
      
      return state;
    }

    /*
     * Returns the state name of this step.
     */
    public String getStateName()
    {
	// "TB" keeps this state apart from TopBottomSumStep's "TBS", which uses the same "T" and "N"
	// keys.
	return STEP_STATE;
    }

}
