package oracle.dss.selection.step;

import java.util.Vector;

import oracle.dss.selection.SelectionException;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/** 
 * <code>FamilyLevelStep</code> represents a <I>level relationship</I> step. A
 * FamilyLevelStep has one level, which it relates to values selected in a
 * previous step in the same dimension.
 *
 * <p>The following table shows examples of a FamilyLevelStep:
 * <i>(all examples assume the <I>Employees</I> hierarchy and the <I>Manager</I> level of the <I>Employees</I> hierarchy).</i>
 *
 * <p>
 * <table border="1" cellspacing="0" align="center">
 * <tr>
 *     <td>Step Class</td>
 *     <td align="center">Level</td>
 *     <td align="center">Values Selected in Preceding Step</td>
 *     <td align="center">Values</td>
 *     <td align="center">Exclude</td>
 *     <td align="center">IsRange</td>
 *     <td align="center">Includes Siblings</td>
 * </tr>
 * <tr>
 *     <td>FamilyLevelStep</td>
 *     <td align="center">Manager</td><td align="center">Employees's Grandchildren</td><td align="center">All Managers who are at the
   same level as the manager of employees's grandchildren.</td>
 *     <td align="center">false</td><td align="center">false</td><td align="center">false</td>
 * </tr>
 * <tr>
 *     <td>FamilyLevelStep</td>
 *     <td align="center">Manager</td><td align="center">Employees's Grandchildren</td><td align="center">All Managers who are at the
   same level and higher than the manager of employees's grandchildren.</td>
 *     <td align="center">false</td><td align="center">true</td><td align="center">false</td>
 * </tr>
 * <tr>
 *     <td>FamilyLevelStep</td>
 *     <td align="center">Manager</td><td align="center">Employees's Grandchildren</td><td align="center">All Managers who are at the
   same level as the manager of employees's grandchildren, and
   who are also siblings of the manager of employees's grandchildren.</td>
 *     <td align="center">false</td><td align="center">false</td><td align="center">true</td>
 * </tr>
 * <tr>
 *     <td>FamilyLevelStep</td>
 *     <td align="center">Manager</td><td align="center">Employees's Grandchildren</td><td align="center">All Managers who are at the
   same level and higher than the manager of employees's grandchildren,
   and who are also siblings of the manager of employees's grandchildren.</td>
 *     <td align="center">false</td><td align="center">true</td><td align="center">true</td>
 * </tr>
 * </table>
 *
 * @see Step
 */
public class FamilyLevelStep extends BasicFamilyStep {
    /**
     * Name of the view class, returned by getViewClassName for the user interface to instantiate.
     */
    private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.FamilyLevelStepView";
    private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.FamilyLevelStepEvaluator";
    private static final String XML_NAME = "FamilyLevelStep";
    private static final String IS_RANGE_PROPERTY = "IsRange";
    private static final String INCLUDE_SIBLINGS_PROPERTY = "IncludeSiblings";
    private boolean m_range;
    private boolean m_siblings;

    /** Creates a new step. */
    public FamilyLevelStep() {
    }


    /**
     * Creates a new step, with the specified name. The application defines the name.
     * If name is null, this step has the class name as its name.
     * @param	name		step name
     */
    public FamilyLevelStep(String name) {
	super(name);
    }

    /**
     * Creates a new step, with the specified name and unique identifier. 
     * The application defines the name. If name is null, this step has the
     * class name as its name. name must be unique within a selection model.
     * The selection interprets identifier as an opaque value. If identifier is null,
     * this step has a globally unique identifer.
     * @param	name		step name
     * @param	identifier	unique step identifier
     */
    public FamilyLevelStep(String name, Vector identifier) {
	super(name, identifier);
    }


    /**
     * Creates a FamilyLevelStep with the specified name, hierarchy, levels, and values.
     * @param	name	the name of this step
     * @param	hierarchy	the hierarchy
     * @param	levels	the levels for which this step returns members
     * @param	values	the values which this step uses to select members from the 
     * previous step
     * @param	exclude	negates the Selection step
     */
    public FamilyLevelStep(String name, String hierarchy, Vector levels, Vector values, boolean exclude) {
	// This constructor leaves range and siblings at their default of false.
	super(name, values, (exclude));
	setHierarchy(hierarchy);
	setLevels(levels);
    }

    /**
     * Creates a FamilyLevelStep with the specified name, hierarchy, level, and values.
     * @param	name	the name of this step
     * @param	hierarchy	the hierarchy
     * @param	level	the level for which this step returns members
     * @param	values	the values which this step uses to select members from the 
     * previous step
     * @param	exclude	negates the Selection step.
     * @param	range	the range flag
     * @param	siblings	the include siblings flag
     */
    public FamilyLevelStep(String name, String hierarchy, String level, Vector values, boolean exclude, boolean range, boolean siblings) {
	// Values and exclude go to the superclass. Hierarchy, level and the two flags are set
	// afterwards on the constructed step.
	super(name, values, (exclude));
	setHierarchy(hierarchy);
	// The single level is wrapped in a one-element Vector because the levels property holds a
	// list.
	Vector vLevels = new Vector();
	vLevels.addElement(level);
	setLevels(vLevels);
	setRange(range);
	setSiblings(siblings);
    }

    /**
     * Reports whether this object is the same as the object specified. 
     * @param	o
     */
    public boolean equals(Object o) {
	boolean b = false;
	// Only FamilyLevelStep instances can match. The range and siblings flags must agree on top of
	// everything the superclass compares.
	if ((o == null) || (!(o instanceof FamilyLevelStep))) {
	    return false;
	}

	FamilyLevelStep step = (FamilyLevelStep) o;
	b = super.equals(o) && (m_range == step.m_range) && (m_siblings == step.m_siblings);
	return b;
    }

    /**
     * Covers the settings from merge step to this step
     * @param	s	Step to merge into this Step.
     */
    public void copyFrom(Step s) {
	super.copyFrom(s);
	FamilyLevelStep step = null;
	try {
	    // A step of another class makes this cast throw. The trace is printed, step stays null,
	    // and only the superclass settings are copied, so range and siblings keep their current
	    // values.
	    step = (FamilyLevelStep) s;
	} catch (ClassCastException cce) {cce.printStackTrace();}
	if (step != null) { 
            setRange(step.isRange());
            setSiblings(step.includeSiblings());
	}
    }

    /**
     * Returns a string representation of this step.
     * @return	string representation of this object.
     */
    public String toString() {
	String str = super.toString();
        str += "\nIs Range: " + isRange();
        str += "; Include siblings: " + includeSiblings();
	return str;
    }

    /**
     * Returns the identifiers of all associated dependent steps.
     * @param	dimension
     * @return	a Vector containing identifiers of all dependent steps on this specified step.
     *		Returns null, as there are no dependent identifiers.
     */
    public Vector getDependentIDs(String dimension)
    {
        // Null here means this step refers to no other steps by identifier.
        return null;
    }

    /**
     * Assigns the specified ordered identifiers to all associated dependent steps in the specfied dimension
     * This step has no dependent steps.
     * @param	dimension
     * @return	the resulting Vector.
     */
    public Vector setDependentIDs(String dimension, Vector ids)
    {
        // The identifiers come back unchanged because this step takes none of them.
        return ids;
    }

    /**
     * Sets the flag indicating how members are displayed when a time range is 
     * selected.  The time range is selected in the time level of the preceding step.  When the flag
     * is set to true, the values in the time range are displayed when retrieving
     * members from this time dependent level.
     * @param	range 	A boolean value
     */
    public void setRange(boolean range) {
	m_range = range;
    }

    /**
     * Returns the default flag indicating how members are displayed 
     * when a time range is selected.  See <code>setRange</code> for details.
     * @return	boolean.
     */
    public boolean isRange() {
	return m_range;
    }



    /**
     * Sets the flag indicating whether sibling values are included when the relationship
     * involves a descendant relationship. When the flag is set to true,
     * the values of every descendant relationship are displayed, including any 
     * values of the siblings to the descendant relationship.
     *
     * @param	siblings	 A boolean value
     */
    public void setSiblings(boolean siblings) {
	m_siblings = siblings;
    }

    /**
     * Returns the default flag indicating whether sibling values 
     * when the relationship involves descendants.  See <code>setSiblings</code> for details.
     * @return	boolean.
     */
    public boolean includeSiblings() {
	return m_siblings;
    }

    /**
     * Returns the name of the runtime view class used for the step.
     * This property is used by the Using DSS Panes user interface to instantiate
     * the view.
     * @return	the classname of the run-time view object
     */
    public String getViewClassName() {
	return VIEW_CLASS_NAME;
    }

    /**
     * Returns the step evaluator class used to evaluate the step.
     * @return	the class of the step evaluator object
     * @exception	SelectionException
     */
    public Class getEvaluatorClass()  throws SelectionException {
	return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
    } 


    /**
     * Returns an XML node which represents the step. The read from and write to XML methods
     * are used to persist a step. 
     *
     * <p>Applications need not call this method. The Selection internally calls it when
     * persisting a step in a model.
     * @param	context	the XML context
     * @return	an XML node.
     */
    public Object getXML(XMLContext context) {
      // The superclass writes its properties first, and both flags are added to the same node.
      ObjectNode node = (ObjectNode) super.getXML(context);	
      node.addProperty(IS_RANGE_PROPERTY, isRange());
      node.addProperty(INCLUDE_SIBLINGS_PROPERTY, includeSiblings());

      return node;
   }


   /**
     * Reads an XML node. The XML node represents a step.
     * The read from and write to XML methods are used to persist a step. 
     *
     * <p>Applications need not call this method. The Selection internally calls
     * it when loading a step from an XML node.
     * @param	context	the XML context
     */
    public void setXML(XMLContext context,  Object xml) {
	super.setXML(context, xml);
	ObjectNode node = (ObjectNode) xml;

	// Both flags share one try block. If IsRange is absent, the exception also skips reading
	// IncludeSiblings, so both keep their current values. The stack trace is printed and loading
	// goes on.
	try {
            setRange(node.getPropertyValueAsBoolean(IS_RANGE_PROPERTY));
            setSiblings(node.getPropertyValueAsBoolean(INCLUDE_SIBLINGS_PROPERTY));

	}
	catch (NoSuchPropertyException npe) {
	    npe.printStackTrace();
	}
    }

    /**
     * Returns the name of the XML tag used to represent this step when it
     * is written to XML, such as FamilyLevelStep.
     * @return the tag name
     */
    public String getTagName() {
        return XML_NAME;
    }


    // state load/save
    public static final String STEP_STATE = "FL";
    /**
     * These short keys are written by getState and read by setState. Changing one makes that flag
     * unreadable in state saved earlier.
     */
    private static final String IS_RANGE_STATE = "R";
    private static final String INCLUDE_SIBLINGS_STATE = "IS";

    /**
     * Sets the state of a step to be the values within the supplied XML node.
     *
     * <p>Applications need not call this method. The Selection internally calls it to
     *implement the state paradigm.
     * @param	node	the XML node which contains the new state.
     * @see	oracle.dss.selection.Selection
     */
    public void setState( ObjectNode node ) {
	super.setState(node);
	try {
	    // Each flag is read in its own try block. A state node missing one property still restores
	    // the other, and a missing property leaves the current value unchanged. Any integer above
	    // zero counts as true, which matches the 1 and 0 that getState writes.
	    setRange( node.getPropertyValueAsInteger( IS_RANGE_STATE ) > 0 );
	} catch (NoSuchPropertyException nspe) {}

	try {
	    setSiblings( node.getPropertyValueAsInteger( INCLUDE_SIBLINGS_STATE ) > 0 );
	} catch (NoSuchPropertyException nspe) {}
    }

    /**
     * Returns the state of the step. Sets each significant state value into the XML node. The 
     * read state and write state methods are used to implement the state paradigm.
     *
     *<p>Applications need not call this method. The Selection internally calls it when 
     * implementing the state paradigm.
     * @return	the state of the step.
     * @see	oracle.dss.selection.Selection
     */
    public ObjectNode getState() {
	ObjectNode node = super.getState();
        // State stores the flags as 1 or 0 under short keys. getXML instead writes boolean
        // properties under the longer names.
        node.addProperty( IS_RANGE_STATE, m_range ? 1 : 0 );
	node.addProperty( INCLUDE_SIBLINGS_STATE, m_siblings ? 1 : 0);

	return node;
    }
    /**
     * Returns the name of the XML tag that must be used to setState or getState
     * of this step.
     * @return	the name of the XML tag.
     */
    public String getStateName() {
	return STEP_STATE;
    }
}
