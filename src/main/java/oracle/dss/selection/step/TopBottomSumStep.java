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
 * The TopBottomSumStep class defines a step which produces
 * those top or bottom members where the sum of the selected measure attains 
 * the given percentage of the total sum of that measure over all of the top 
 * or bottom members. 
 * <br>
 * Applications select a <tt>Hierarchy</tt> and <tt>Level</tt> and a measure 
 * (<tt>setHierarchy</tt>, <tt>setLevels</tt>, and
 * <tt>setMeasure</tt>).
 *
 * @see Step
 * @see MetadataInfo
 */
public class TopBottomSumStep extends MeasConditionStep
{
     /**
     *  Specify "top" TopBottomSumType.
     */
    public static final int TOP = 0;

    /**
     *  Specify "bottom" TopBottomSumType.
     */
    public static final int BOTTOM = 1;


    /** 
     *  Fully qualified name for TopBottomSumStepView class.
     */
    private static String VIEW_CLASS_NAME = 
        "oracle.dss.queryBuilder.stepView.TopBottomSumStepView";

    /** 
     *  Fully qualified name for  evaluator class.
     */
    private static String EVALUATOR_CLASS_NAME =
	"oracle.dss.dataSource.stepEvaluator.TopBottomSumStepEvaluator";


    /** 
     *  Name used in the XML data.
     */
    private static final String XML_NAME = "TopBottomSumStep";

    /** 
     *  Property for the TopBottomSum type.
     */
    private static final String TOP_BOTTOM_TYPE_PROPERTY = "TopBottomSumType";

    /** 
     *  Property for the percentage information.
     */
    private static final String PERCENTAGE_NUM_PROPERTY = "Position";

    /** 
     *  String to represent the top TopBottomSum type.
     */
    private static final String XML_TOP = "TOP";

    /** 
     *  String to represent the bottom TopBottomSum type.
     */
    private static final String XML_BOTTOM = "BOTTOM";



    /**
     * Name for the StepState class for this step.
     */ 
    public static final String STEP_STATE = "TBS";

    /**
     * Type property name for the StepState class for this step. 
     */
    private static final String TYPE_STATE = "T";

    /**
     * Percentage number property name for StepState class of this step.
     */
    private static final String PERCENTAGE_NUM_STATE = "N";


     /**
     *  Property for the internal type of top/bottom Sum step.
     */
    private int m_intTopBottomType;

    /**
     *  Property for the percentage of this step.
     */
    private Number m_numPercentage;


    /**
     *  Constructs a new, empty <tt>TopBottomSumStep</tt> with no
     *  hierarchy, level, or measure.  Use {@link Step#setHierarchy} and 
     *  {@link Step#setLevels} or {@link Step#setLevelName}
     *  to specify the level for the <tt>TopBottomSumStep</tt>.
     *
     *  @see #TopBottomSumStep(String)
     *  @see #TopBottomSumStep(String, String, java.util.Vector, String, int, Float)
     */
    public TopBottomSumStep ()
    {
        // The type starts at TOP (0) and the percentage stays null until set.
        super();
    }

    /**
     *  The constructor accepts a string as the
     *  step name.  The step name is intended to help the end user
     *  track the step in his/her application's user interface.
     *
     *  @param name (optional) step name
     *
     *  @see #TopBottomSumStep(String,
     *           String, java.util.Vector, String, int, Float)
     */
    public TopBottomSumStep(String name)
    {
        super(name);
    }


    /**
     *  Constructs a <tt>TopBottomSumStep</tt>, specifying the
     *  measure and top bottom rule and percentage 
     *  information (but excluding the hierarchy and level information);
     *  the application must use {@link Step#setHierarchy}
     *  and {@link Step#setLevels} or {@link Step#setLevelName}
     *  to specify the level for the <tt>TopBottomSumStep</tt>.
     *
     *  @param name (optional) step name
     *  @param measure set based on the measures defined in the
     *         metadata (specified using the measure name as returned
     *         by the <tt>getInternalName</tt> method of
     *         the NamedElement object associated with each measure).
     *  @param topBottomType internal type, for example, <tt>TOP</tt>,
     *      using <tt>BOTTOM.</tt>
     *  @param percentage Number indicating the percentage of the total
     *         value of the measure
     *  @exception InvalidStepArgException when any arguments to the
     *             constructor have inappropriate values.
     *  @see #TopBottomSumStep(String, String, Vector, String, int, Number)
     */
    public TopBottomSumStep (String name,
                             String measure,
                             int topBottomType,
                             Number percentage) throws InvalidStepArgException
    {
	// Measure, type and percentage are set in that order. An illegal type throws before the
	// percentage is set.
	this(name);
	setMeasure(measure);
	setTopBottomType(topBottomType);
	setPercentage(percentage);
    }


    /**
     *  Constructs a <tt>TopBottomSumStep</tt>, specifying the
     *  measure and top bottom rule and percentage 
     *  information (but excluding the hierarchy and level information);
     *  the application must use {@link Step#setHierarchy}
     *  and {@link Step#setLevels} or {@link Step#setLevelName}
     *  to specify the level for the <tt>TopBottomSumStep</tt>.
     *
     *  @param name (optional) step name
     *  @param measure set based on the measures defined in the
     *         metadata (specified using the measure name as returned
     *         by the <tt>getInternalName</tt> method of
     *         the NamedElement object associated with each measure).
     *  @param topBottomType internal type, for example, <tt>TOP</tt>,
     *      using <tt>BOTTOM.</tt>
     *  @param percentage Float value indicating the percentage.
     *  @exception InvalidStepArgException when any arguments to the
     *             constructor have inappropriate values.
     *  @see #TopBottomSumStep(String, String, Vector, String, int, Float)
     */
    public TopBottomSumStep (String name,
                             String measure,
                             int topBottomType,
                             Float percentage) throws InvalidStepArgException
    {
        // The cast to Number selects the Number constructor. Without it, a Float argument would
        // resolve to this same constructor.
        this(name, measure, topBottomType, (Number)percentage);
    }


    /**
     *  Constructs a <tt>TopBottomSumStep</tt>, specifying the
     *  measure and top bottom rule and percentage 
     *  information.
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
     *         using <tt>BOTTOM.</tt>
     *  @param percentage Number indicating the percentage of the total
     *         value of the measure
     *  @exception InvalidStepArgException when any arguments to the
     *             constructor have inappropriate values.
     *              
     *  @see #TopBottomSumStep(String)
     */
    public TopBottomSumStep (String name,
                             String hierarchy,
                             Vector levels,
                             String measure,
                             int topBottomType,
                             Number percentage) throws InvalidStepArgException
    {
        // Hierarchy and levels are set only after measure, type and percentage have been accepted.
        this(name, measure, topBottomType, percentage);
        setHierarchy(hierarchy);
        setLevels(levels);
    }

    /**
     * Constructs a <tt>TopBottomSumStep</tt>, specifying the
     *  hierarchy, level(s), measure, top/bottom rule and percentage
     *  information.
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
     *  @param topBottomType internal type, either <tt>TOP</tt>
     *         or <tt>BOTTOM</tt>
     *  @param position Float value of percentage.
     *  @exception InvalidStepArgException when any arguments to the
     *             constructor have inappropriate values.
     *              
     */
    public TopBottomSumStep(String name,
                             String hierarchy,
                             Vector levels,
                             String measure,
                             int topBottomType,
                             Float position) throws InvalidStepArgException
    {
	// The cast routes to the Number overload that takes hierarchy and levels, not back into this
	// one.
	this(name, hierarchy, levels, measure, topBottomType, (Number)position);
    }

    /**
     * Compare two TopBottomSum step for equality. Return true if all attributes
     * are the same.
     */
    public boolean equals(Object obj)
    {
        if ( obj == null || !(obj instanceof TopBottomSumStep))
            return false;
    
        TopBottomSumStep step = (TopBottomSumStep)obj;
    
        // Equal only if the base step is equal and the type and percentage match. This step has no
        // percent flag; the number is always a percentage.
        return  (super.equals(obj) &&
                 m_intTopBottomType == step.m_intTopBottomType &&
                 Utility.compareObj(m_numPercentage, step.m_numPercentage));
    }


    /**
     * Copy property values from a source TopBottomSumStep. Any properties of the
     * target step will be overwritten.
     * 
     */
    public void copyFrom(Step step)
    {
        // The base properties are copied before the type check. A source of another step class
        // keeps those base values, prints the cast error, and leaves type and percentage
        // unchanged.
        super.copyFrom(step);
         TopBottomSumStep srcStep = null;
       
        try
        {
            srcStep = (TopBottomSumStep) step;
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
            // If setTopBottomType throws, the percentage is not copied.
            setTopBottomType(srcStep.getTopBottomType());
            setPercentage(srcStep.getPercentage());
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
        // Any value other than TOP and BOTTOM prints "Invalid".
        int topBottomType = this.m_intTopBottomType;
        
        switch(topBottomType)
	{
	    case TOP:
		topBottomStr = "TOP";
		break;
	    case BOTTOM:
		topBottomStr = "BOTTOM";
		break;
	    default:
		topBottomStr = "Invalid";
		break;
	}
        stepStr = stepStr + "\nTop/bottom sum type: " + topBottomStr;
        // Example: TOP with 80 gives "\nTop/bottom sum type: TOP; Position percent value: 80". A
        // null percentage prints "null".
        stepStr += "; Position percent value: " + m_numPercentage;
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
     *  Sets the TopBottomSumStep type.
     *  The possible values are:
     *  <ul>
     *       <li>Use <tt>TOP</tt> to set the <tt>TopBottomSumStep</tt> to
     *           top counting type.
     *       <li>Use <tt>BOTTOM</tt> to set the <tt>TopBottomSumStep</tt> to
     *           bottom counting type. 
     *  </ul>
     *
     *  @param topBottomType the TopBottomSumStep type
     *  @exception InvalidStepArgException when topBottomType does not
     *             have a legal value.
     *  @see #getTopBottomType
     */
    public void setTopBottomType(int topBottomType)
                                  throws InvalidStepArgException
    {
        // Only TOP and BOTTOM are legal. The value 2, which is TOP_OR_BOTTOM in TopBottomStep, is
        // rejected here.
        if ( topBottomType != TOP &&
             topBottomType != BOTTOM )
             throw new InvalidStepArgException(Integer.toString(topBottomType),
                                          "setTopBottomType", this);
        Integer oldType = new Integer(m_intTopBottomType);
        m_intTopBottomType = topBottomType;
        m_propSupport.firePropertyChange(TOP_BOTTOM_TYPE_PROPERTY, oldType,
                                         new Integer(m_intTopBottomType));
    }

    /**
     * Returns the TopBottomSum type.
     *  The possible values are:
     *  <ul>
     *       <li>Use <tt>TOP</tt> if the <tt>TopBottomSumStep</tt> 
     *           is top counting type.
     *       <li>Use <tt>BOTTOM</tt> if the <tt>TopBottomSumStep</tt>
     *           is bottom counting type.
     *  </ul>
     *  @return the TopBottomSumStep type.
     *  @see #setTopBottomType
     *  @see #TOP
     *  @see #BOTTOM
     */
    public int getTopBottomType()
    {
        return m_intTopBottomType;
    }


    /**
     *  Sets the number of percent of the total value of the
     *  measure.
     *
     *  @param percentage the number of percent of the total value.
     *  @see #getPercentage
     */

    public void setPercentage(Number percentage)
    {
        // No range check: any Number is stored, including null and values above 100.
        Number oldPercentage = m_numPercentage;
        m_numPercentage = percentage;
        // The change event is named "Position", so setPercentage and setPosition fire the same
        // property name.
        m_propSupport.firePropertyChange( PERCENTAGE_NUM_PROPERTY,
					  oldPercentage, m_numPercentage);
    }


    /**
     *  Sets the number of percent of the total value of the
     *  measure.
     *
     *  @param percentage Float value that represents the 
     *         percentage.
     *  @see #getPosition
     *  @see #setPercentage
     */

    public void setPosition(Float percentage)
    {
        // A Float alias for setPercentage. It stores the same field and fires the same event.
        setPercentage(percentage);
    }

    /**
     *  Returns the number of percent of the total value of the
     *  given measure.
     *
     *  @return the number of percent of the total value
     *  @see #setPercentage
     */

    public Number getPercentage()
    {
        return m_numPercentage;
    }



    /**
     *  Returns the number of percent of the total value of the
     *  given measure.
     *
     *  @return a <tt>Float</tt> indicating number of percent of 
     *          the total value.
     *  @see #setPosition
     */

    public Float getPosition()
    {
	// The stored Number is narrowed to Float. Example: Double 33.333333333 gives Float 33.333332.
	// A null percentage gives null.
	Float retVal = null;
	if (m_numPercentage != null)
	{
	    retVal = new Float(m_numPercentage.floatValue());
	}
        return retVal;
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
     *  defined for this step to be used in the DataSource processing.
     *
     *  @exception SelectionException if an error occurs while accessing class
     *                   referred to in string name that was set
     *                   as preferred evaluator class
     */
    public Class getEvaluatorClass() throws SelectionException 
    {
	return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
    }


    /*************************************************************
     * Methods implemented from the XMLPersistentObject interface
     *************************************************************/

    public Object getXML(XMLContext context)
    {
	ObjectNode node = (ObjectNode)super.getXML(context);
	int topBottomType = getTopBottomType();
	node.addProperty(TOP_BOTTOM_TYPE_PROPERTY,
			 convertOperatorIntToString(topBottomType));
	Number percentage = getPercentage();
	String percentageString = null;
	if (percentage != null)
	{
	    // The string form follows the stored type. Example: Integer 80 writes "80" and Float 80
	    // writes "80.0".
	    percentageString = percentage.toString();
	}
	// Stored under the name "Position", the same property name TopBottomStep uses for its
	// position.
	node.addProperty(PERCENTAGE_NUM_PROPERTY, percentageString);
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
	        // An unknown name maps to -1, which setTopBottomType rejects. The error is printed and
	        // the previous type is kept.
	        setTopBottomType(convertOperatorStringToInt(topBottomString));
	    }
	    catch (InvalidStepArgException e)
	    {
	        e.printStackTrace();
	    }
	    String percentageString =
	        node.getPropertyValueAsString(PERCENTAGE_NUM_PROPERTY);
	    Double doubleNumber = null;
	    try
	    {
	        // The percentage is always restored as a Double, whatever Number type was written.
	        // Example: "80" comes back as Double 80.0.
	        doubleNumber = (percentageString != null) ? Double.valueOf(percentageString) : null;
	        setPercentage(doubleNumber);
	    }
	    catch (NumberFormatException e)
	    {
	        e.printStackTrace();
	    }
	}
	catch (NoSuchPropertyException e)
	{
	    // A missing type property stops the read before the percentage, so the percentage is left
	    // unchanged.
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
	// Any int other than TOP or BOTTOM is written as "TOP".
	String officialName = TopBottomSumStep.XML_TOP;
	switch(topBottomType)
	{
	case TopBottomSumStep.TOP:
	    officialName = TopBottomSumStep.XML_TOP;
	    break;
	case TopBottomSumStep.BOTTOM:
	    officialName = TopBottomSumStep.XML_BOTTOM;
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
	// -1 stays for any name other than an exact, case-sensitive "TOP" or "BOTTOM"; a null name
	// throws from equals.
	int retVal = -1;
	if (officialName.equals(TopBottomSumStep.XML_TOP))
	{
	    retVal = TopBottomSumStep.TOP;
	}
	else if(officialName.equals(TopBottomSumStep.XML_BOTTOM))
	{
	    retVal = TopBottomSumStep.BOTTOM;
	}
        
	return retVal;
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
      // The type and the percentage are restored in separate try blocks, so a failure in one does
      // not skip the other.
      super.setState(state);

      try 
      {
         setTopBottomType(state.getPropertyValueAsInteger(TYPE_STATE));
      }
      catch (NoSuchPropertyException e)
      {
        // Throw away, poor results but remain object consistency.
      }
      catch(InvalidStepArgException ee)
      {
	// Throw away, poor results but remain object consistency.
      }

      try
      { 
        String perNum = state.getPropertyValueAsString(PERCENTAGE_NUM_STATE);
	try
	{
	    // Always parsed as Double, as in setXML. A string that cannot be parsed keeps the old
	    // percentage.
	    setPercentage((perNum != null) ? Double.valueOf(perNum) : null);
	}
	catch(NumberFormatException e)
	{
	    // Throw away, poor results but remain object consistency.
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
      
      // The type is stored as its int value, while getXML stores the name. The percentage is
      // stored as a string, or null when unset.
      state.addProperty(TYPE_STATE, m_intTopBottomType);
      state.addProperty(PERCENTAGE_NUM_STATE,
			(m_numPercentage != null) ?
			m_numPercentage.toString() : null );
      return state;
    }

    /*
     * Returns the state name of this step.
     */
    public String getStateName()
    {
	// "TBS" keeps this state apart from TopBottomStep's "TB", which uses the same "T" and "N"
	// keys.
	return STEP_STATE;
    }
}
