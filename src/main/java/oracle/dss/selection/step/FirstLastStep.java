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
 * <code>FirstLastStep</code> represents a step that selects the first or last
 * members of a number of members within a hierarchy.
 *
 * <p>The following table shows examples of a FirstLastStep Step.
 * <i>(All examples assume the <I>Time</I> hierarchy and the <I>Year level of the Time</I> hierarchy).</i>
 *
 * <p> <table bgcolor ="#ffffff" border="1" cellpadding = 1>
 *  <tr bgcolor ="#0066ff"> 
 *     <td > <font color ="#ffffff"> Step Class </font> </td> 
 *     <td > <font color ="#ffffff"> Value Returned </font> </td>
 *     <td valign="center"> <font color ="#ffffff"> First Last Type </font> </td>
 *     <td valign="center"> <font color ="#ffffff"> Count </font> </td>
 *  </tr>

 *  <tr>
 *     <td> FirstLastStep </td>
 *     <td> First 4 years</td>
 *     <td> FIRST </td>
 *     <td> 4 </td>
 *  </tr>
 *  <tr>
 *     <td> FirstLastStep </td>
 *     <td> Last 2 years</td>
 *     <td> LAST </td>
 *     <td> 2 </td>
 *  </tr>
 *</table>
 *
 * @see Step
 */
public class FirstLastStep extends ConditionStep {
    /** Used to specify that the positioned members should be the first members. */
    public static final int FIRST = 0;
    /** Used to specify that the positioned members should be the last members. */
    public static final int LAST = 1;

    private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.FirstLastStepView";
    private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.FirstLastStepEvaluator";
    private static String AW_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.AWFirstLastStepEvaluator";

    //XML 
    private static final String XML_NAME = "FirstLastStep";
    private static final String FIRST_LAST_TYPE_PROPERTY = "FirstLastType";
    private static final String NUM_VALUES_PROPERTY = "NumValues";

    private static final String XML_FIRST = "FIRST";
    private static final String XML_LAST = "LAST";

    /** The first or last type int value. */
    private int m_intFirstLastType;
    /** The number of values for this step. */
    private Integer m_intNumValues;


    /**
     * Creates a step. 
     */
    public FirstLastStep() {
    }

    /**
     * Creates a step, with the specified name. The application defines the name.
     * If name is null, this step has the class name as its name.
     * @param	name step name
     */
    public FirstLastStep(String name) {
        super(name);
    }


    /**
     * Creates a FirstLastStep with the specified name, hierarchy, first or last type,
     * and number of values.
     * @param name the name of this step
     * @param hierarchy the hierarchy to which this step belongs
     * @param levels levels set for this FirstLastStep
     * @param firstLastType FirstLastType value set for this FirstLastStep
     * @param numValues number of values set for this FirstLastStep
     * @exception InvalidStepArgException invalid argument passed to FirstLastStep
     */
    public FirstLastStep(String name, String hierarchy, Vector levels, int firstLastType,
                         Integer numValues) throws InvalidStepArgException {

        // The type starts at the int default 0, which is FIRST, and the count starts null.
        // Hierarchy and levels are set before the type, so an invalid type throws out of the
        // constructor.
        super(name);

        setHierarchy(hierarchy);
        setLevels(levels);
        setFirstLastType(firstLastType);
        setNumValues(numValues);
    }

    /**
     * Reports whether this object is the same as the object specified. 
     * @param o the Step object to compare with this one
     */
    public boolean equals(Object o) {
        boolean b = false;
        if ((o == null) || (!(o instanceof FirstLastStep)))
            return false;

        FirstLastStep step = (FirstLastStep) o;
        b = super.equals(o) &&
            (m_intFirstLastType == step.m_intFirstLastType) &&
            (Utility.compareObj(m_intNumValues, step.m_intNumValues));
        return b;
}

    /**
     * Copies from a merge step to this step. Replaces all values from the current settings.
     * @param s step to copy into this step.
     */
public void copyFrom(Step s) {
        super.copyFrom(s);
        FirstLastStep step = null;
        try {
            step = (FirstLastStep) s;
        } catch (ClassCastException cce) {cce.printStackTrace();}
        
        if (step != null) {
            // The source's type already passed validation, so the catch is reached only if a
            // subclass overrides the setter.
            try{
                setFirstLastType(step.getFirstLastType());
                setNumValues(step.getNumValues());
            }catch(InvalidStepArgException iae){iae.printStackTrace();}
        }
    }

    /**
     * Returns a string representation of the FirstLastStep.
     * @return a string representation of this FirstLastStep.
     */
    public String toString() {
        String str = super.toString();
        String type = "";
        // setFirstLastType admits only FIRST and LAST, so one of these cases always matches.
        switch (m_intFirstLastType) {
        case FIRST:
            type = "First";
            break;
        case LAST:
            type = "Last";
            break;
        }

        // A null count prints as "null".
        str += "\nType: " + type + "; Count: " + m_intNumValues;
        return str;
    }

    /**
     * Returns null for this step.
     * @return null because this step has no dependencies.
     */    
    public Vector getDependentIDs(String dimension) {
        // Null here means this step refers to no other steps by identifier.
        return null;
    }

    /**
     * Returns the vector passed in unchanged.
     * This step has no dependent IDs.
     * @param	dimension
     * @return the vector passed in.
     */    
    public Vector setDependentIDs(String dimension, Vector ids) {
        // The identifiers come back unchanged because this step takes none of them.
        return ids;
    }


    /**
     * Determines if the top level of a selection defines corresponding member level properties.
     * @param inMemberLevelProp the metadata information
     * @return always null for this step.
     */
    public String areMemberLevelPropertiesSet(MetadataInfo inMemberLevelProp)
                 throws SelectionException {
    
        // the first/last step doesn't see the member level property
        return null;
    }

    /**
     * Sets the type of the FirstLastStep as first or last member or members.
     * @param firstLastType type constant for this FirstLastStep: FIRST | LAST
     * @exception InvalidStepArgException the variable passed in was invalid.
     * @see #getFirstLastType
     */
    public void setFirstLastType(int firstLastType) throws InvalidStepArgException {
        // The check runs before any field changes, so a rejected value neither alters the step nor
        // fires an event.
        if (firstLastType != FirstLastStep.FIRST && firstLastType != FirstLastStep.LAST) {
            throw new InvalidStepArgException(Integer.toString(firstLastType),
                                              "setFirstLastType", this);
        }

        Integer oldType = new Integer(m_intFirstLastType);
        m_intFirstLastType = firstLastType;
        m_propSupport.firePropertyChange(FIRST_LAST_TYPE_PROPERTY, oldType,
                        new Integer(m_intFirstLastType));
    }

    /**
     * Returns the type of the FirstLastStep.
     * @return the type of the FirstLastStep.
     * @see #setFirstLastType
     */
    public int getFirstLastType() {
        return m_intFirstLastType;
    }

    /**
     * Returns the number of values in this FirstLastStep.
     * @return the number of values in this FirstLastStep.
     * @see #setNumValues
     */
    public Integer getNumValues() {
        return m_intNumValues;
    }

    /**
     * Sets the number of values for this FirstLastStep.
     * @param	numValues the number of values for this FirstLastStep.
     * @see #getNumValues
     */
    public void setNumValues(Integer numValues) {
        Integer oldNumValues = m_intNumValues;
        m_intNumValues = numValues;
        // No range check, so null, zero or negative counts are stored as given.
        m_propSupport.firePropertyChange(NUM_VALUES_PROPERTY, oldNumValues, m_intNumValues);
    }


    /**
     * Returns the name of the run-time view class used for the step.
     * This property is used by the Using DSS Panes user interface to instantiate
     * the view.
     * @return the classname of the run-time view object
     */
    public String getViewClassName() {
        return VIEW_CLASS_NAME;
    }

    /**
     * Returns the step evaluator class used to evaluate the step.
     * @return the class of the step evaluator object
     * @exception SelectionException
     */
    public Class getEvaluatorClass() throws SelectionException{
         return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
    } 
    /**
     * Returns the Analytic Workspace step evaluator class used to evaluate the step.
     * @return the class of the step evaluator object
     * @exception SelectionException
     */
    public Class getAWEvaluatorClass()  throws SelectionException  {
        // Falls back to the generic evaluator when no Analytic Workspace evaluator name is set.
        if (AW_EVALUATOR_CLASS_NAME != null) return _getEvaluatorClass(AW_EVALUATOR_CLASS_NAME);
        else return getEvaluatorClass();
   }

    /**
     * Returns an XML node which represents the step. The read from and write to XML methods
     * are used to persist a step.
     * <p>
     * Applications do not need to call this method. The Selection internally calls it
     * when persisting the step to persist a step in a model.
     * @param context the XML context
     * @return an XML node.
     */
    public Object getXML(XMLContext context) {

      ObjectNode node = (ObjectNode) super.getXML(context);	
      node.addProperty(FIRST_LAST_TYPE_PROPERTY, convertTypeIntToString(getFirstLastType()));
      String strNumber = null;
      Integer number = getNumValues();
      if (number != null) 
        strNumber = number.toString();
      // A null count is written as a null property value, which setXML skips on reading.
      node.addProperty(NUM_VALUES_PROPERTY, strNumber);

      return node;
   }

    /**
     * Reads an XML node. The XML node represents a step.
     * The read from and write to XML methods are used to persist a step.
     *
     * <p>
     * Applications do not need to call this method. The Selection internally calls
     * it when loading a step from an XML node.
     * @param context the XML context
     * @param xml the XML node representing this step
     */
    public void setXML(XMLContext context,  Object xml) {
        super.setXML(context, xml);
        ObjectNode node = (ObjectNode) xml;

        // A missing FirstLastType property skips reading NumValues too, since both share this try
        // block. An unrecognized type string becomes -1, which setFirstLastType rejects. The inner
        // catch keeps the type unchanged and lets the count still be read.
        try {
          String strType = node.getPropertyValueAsString(FIRST_LAST_TYPE_PROPERTY);
          try {
              setFirstLastType(convertTypeStringToInt(strType));
          }
          catch (InvalidStepArgException iae) {
              iae.printStackTrace();
          }
          String strNumber = Selection.getXMLStringProperty(node.getPropertyValueAsString(NUM_VALUES_PROPERTY));
          // A null or empty count in XML leaves the current value. A non-numeric string makes
          // Integer.valueOf throw NumberFormatException, which this block does not catch.
          if (strNumber != null)
            setNumValues(Integer.valueOf(strNumber));
        }
        catch (NoSuchPropertyException npe) {
            npe.printStackTrace();
        }

    }

    /**
     * Returns the name of the XML tag used to represent this step when it
     * is written to XML, such as FirstLastStep.
     * @return the tag name
     */
    public String getTagName() {
        return XML_NAME;
    }

    /**
     * Converts a first/last type code to an XML string.
     * @param op the first/last type code
     * @return the type XML string
     */
    protected String convertTypeIntToString(int op) {

        // Any code other than LAST is written as FIRST.
        String str = XML_FIRST;

        switch (op) {
        case FIRST:
            str = XML_FIRST;
            break;
        case LAST:
            str = XML_LAST;
            break;
        }

        return str;
    }


    /**
     * Converts the XML string found in an XML node into a first/last type code. 
     * @param str the type XML string
     * @return the type code, or -1 if the string is not recognized
     */
    protected int convertTypeStringToInt(String str) {
        // Returns -1 for anything but FIRST or LAST. str must be non-null, since equals is called
        // on it.
        int type = -1; 

        if (str.equals(XML_FIRST)) {
            type = FirstLastStep.FIRST;
        } else if (str.equals(XML_LAST)) {
            type = FirstLastStep.LAST;
        }

        return type;
    }

    // state load/save
	// The application need not call these methods.  
    public static final String STEP_STATE = "FI";
    /**
     * The type is saved as its numeric code under this key, so FIRST and LAST must keep the values
     * 0 and 1 for saved state to read back.
     */
    private static final String FIRST_LAST_TYPE_STATE = "T";
    private static final String NUM_VALUES_STATE = "N";

    /**
     * Sets the state of a step to be the values within the supplied XML node.
     *
     * <p>Applications do not need to call this method. The Selection internally calls 
     * it to implement the state paradigm.
     * @param node the XML node which contains the new state.
     * @see oracle.dss.selection.Selection
     */
    public void setState( ObjectNode node ) {
        super.setState(node);
        // A missing property or an invalid code is swallowed separately, leaving the type
        // unchanged without blocking the count below.
        try {
            setFirstLastType( node.getPropertyValueAsInteger( FIRST_LAST_TYPE_STATE ) );
        } catch (NoSuchPropertyException nspe) {}
        catch(InvalidStepArgException iae) {}

        try {
            int num = node.getPropertyValueAsInteger( NUM_VALUES_STATE );
            setNumValues( new Integer( num));
        } catch (NoSuchPropertyException nspe) {}
    }

    /**
     * Returns the state of the step. Sets each significant state value into the XML node. The 
     * read state and write state methods are used to implement the state paradigm.
     *
     *<p>Applications do not need to call this method. The Selection internally calls it when 
     * implementing the state paradigm.
     * @return the state of the step.
     * @see oracle.dss.selection.Selection
     */
    public ObjectNode getState() {
        ObjectNode node = super.getState();
        node.addProperty( FIRST_LAST_TYPE_STATE, m_intFirstLastType );
        // A null count is not stored, so setState leaves the count unset, as XML keeps it.
        if (m_intNumValues != null)
            node.addProperty( NUM_VALUES_STATE, m_intNumValues.intValue() );
        return node;
    }
    /**
     * Returns the name of the XML tag that must be used to setState or getState
     * of this step.
     * @return the name of the XML tag.
     */
    public String getStateName() {
    return STEP_STATE;
    }
}
