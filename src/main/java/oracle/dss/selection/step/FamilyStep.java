package oracle.dss.selection.step;

import java.util.Vector;

import oracle.dss.selection.SelectionException;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/** 
 * <code>FamilyStep</code> represents a FamilyStep relationship step. A FamilyStep is based on
 * a family relationship, such as ancestor, descendant, sibling and so on. The members may optionally
 * be restricted by the values in the preceding step.
 *
 * <p>The following table shows examples of a FamilyStep:
 * <i>(all examples assume the <I>Employees</I> hierarchy).</i>
 *
 * <p> <table bgcolor ="#ffffff" border="1" cellpadding = 1>
 *
 * <tr bgcolor ="#0066ff"> 
 *    <td align="center"> <font color ="#ffffff"> Step Class </font> </td> 
 *    <td align="center"> <font color ="#ffffff"> Value Returned </font> </td>
 *    <td valign="top" align="center"> <font color ="#ffffff"> Values Selected in Preceding Step </font> </td>
 *    <td valign="center" align="center"> <font color ="#ffffff"> Exclude </font> </td>
 *  </tr>

 *  <tr>
 *    <td> FamilyStep </td>
 *    <td> Children of all managers </td>
 *    <td> all managers </td>
 *    <td> false </td>
 *  </tr>
 *
 * <tr>
 *    <td> FamilyStep </td>
 *    <td> Ancestors of all employees </td>
 *    <td> <i>all employees</i> </td>
 *    <td> false </td>
 *  </tr>
 *
 * <tr>
 *    <td> FamilyStep </td>
 *    <td> Descendants of all managers</td>
 *    <td> <i>all managers</i> </td>
 *    <td> false </td>
 *  </tr>
 *
 * <tr>
 *    <td> FamilyStep </td>
 *    <td> Siblings of all managers</td>
 *    <td> <i>all managers</i> </td>
 *    <td> false </td>
 *  </tr>
 *
 * </table>
 *
 * @see Step
 */
public class FamilyStep extends BasicFamilyStep {

    /** Identifies the children of the preceding step's members. */
    public final static int OP_CHILDREN = 0;

    /** Identifies the parent of the preceding step's member. */
    public final static int OP_PARENT = 1;

    /** Identifies the siblings of the preceding step's members. */
    public final static int OP_SIBLINGS = 2;

    /** Identifies the ancestors of the preceding step's members. */
    public final static int OP_ANCESTORS = 3;

    /** Identifies the descendants of the preceding step's members. */
    public final static int OP_DESCENDANTS = 4;

    /** Identifies the last descendants of the preceding step's members. */
    public final static int OP_LASTDESCENDANTS = 5;

    /** Identifies the first ancestors of the preceding step's members. */
    public final static int OP_FIRSTANCESTORS = 6;

    /**
     * Class names are resolved by name at run time through _getEvaluatorClass, so a renamed
     * evaluator class must be renamed here too.
     */
    private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.FamilyStepView";
    private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.FamilyStepEvaluator";
    private static String AW_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.AWFamilyStepEvaluator";

    //XML
    private static final String XML_NAME = "FamilyStep";
    private static final String OPERATOR_PROPERTY = "FamilyOp";

    /**
     * These strings are the persisted XML form of each operator. Renaming one makes XML written
     * earlier map to -1 on reading.
     */
    private static final String XML_OP_CHILDREN = "OP_CHILDREN";
    private static final String XML_OP_PARENT = "OP_PARENT";
    private static final String XML_OP_SIBLINGS = "OP_SIBLINGS";
    private static final String XML_OP_ANCESTORS = "OP_ANCESTORS";
    private static final String XML_OP_DESCENDANTS = "OP_DESCENDANTS";
    private static final String XML_OP_LASTDESCENDANTS = "OP_LASTDESCENDANTS";
    private static final String XML_OP_FIRSTANCESTORS = "OP_FIRSTANCESTORS";

    /** 
     * Stores the code for the specific family operator used in this step. 
     */
    protected int m_familyOp = OP_CHILDREN;

    /** Creates a new step. */
    public FamilyStep() {
    }


    /**
     * Creates a new step, with the specified name. The application defines the name.
     * If name is null, this step has the class name as its name.
     * @param	name		step name
     */
    public FamilyStep(String name) {
	super(name);
    }

    /**
     * Creates a new step, with the specified name, family operator, and levels.
     * @param	name		step name
     * @param	familyOp	family relationship operator
     * @param	levels		levels for which this step returns members
     */
    public FamilyStep(String name, int familyOp, Vector levels) {
	super(name, levels);
	// setFamilyOp fires a FamilyOp change event even when called from a constructor.
	setFamilyOp(familyOp);
    }

    /**
     * Creates a new step, with the specified name, hierarchy, family operator, and levels.
     * @param	name		step name
     * @param	hierarchy		the hierarchy to which this step belongs
     * @param	familyOp	family relationship operator
     * @param	levels		levels for which this step returns members
     * @param	exclude
     */
    public FamilyStep(String name, String hierarchy, int familyOp, Vector levels, boolean exclude) {
	super(name, levels, (exclude));
	setHierarchy(hierarchy);
	setFamilyOp(familyOp);
    }


    /**
     * Creates a step with the specified name, family operator, levels, and values.
     * @param	name		step name
     * @param   familyOp    family relationship operator
     * @param	levels         levels for which this step returns members
     * @param	values	values which this step uses to select members.
     */
    public FamilyStep(String name, int familyOp, Vector levels, Vector values) {
	super(name, levels, values);
	setFamilyOp(familyOp);
    }

    /**
     * Creates a step with the specified name, hierarchy, family operator, levels, and values.
     * @param	name		step name
     * @param	hierarchy		the hierarchy to which this step belongs
     * @param   familyOp    int representing the family operator
     * @param	levels         level for which this step returns members
     * @param	values	values which this step uses to select members.  
     * @param	exclude
     */
    public FamilyStep(String name, String hierarchy, int familyOp, Vector levels, Vector values, boolean exclude) {
	super(name, levels, values, (exclude));
	setHierarchy(hierarchy);
	setFamilyOp(familyOp);
    }

    /**
     * Reports whether this object is the same as the object specified. 
     * @param	o
     */
    public boolean equals(Object o) {
	boolean b = false;
	// Besides the superclass checks, the family operator codes must match.
	if ((o == null) || (!(o instanceof FamilyStep))) {
	    return false;
	}

	FamilyStep step = (FamilyStep) o;
	b = super.equals(o) && (m_familyOp == step.m_familyOp);
	return b;
    }

    /**
     * Covers the settings from merge step to this step
     * @param	s	Step to merge into this Step.
     */
    public void copyFrom(Step s) {
	super.copyFrom(s);
	FamilyStep step = null;
	try {
	    // A step of another class makes the cast fail. The trace is printed and only the
	    // superclass settings are copied, leaving the operator as it was.
	    step = (FamilyStep) s;
	} catch (ClassCastException cce) {cce.printStackTrace();}
	if (step != null) { 
            setFamilyOp(step.getFamilyOp());
	}
    }

    /**
     * Returns a string representation of this step.
     * @return	string representation of this object.
     */
    public String toString() {
	String str = super.toString();

	// Stays empty for a code outside the seven operators, such as the -1 that
	// convertOperatorStringToInt can produce.
	String op="";
	switch (m_familyOp) {
	    case OP_CHILDREN:
		op = "CHILDREN";
		break;

	    case OP_PARENT:
		op = "PARENT";
		break;

	    case OP_SIBLINGS:
		op = "SIBLINGS";
		break;

	    case OP_ANCESTORS:
		op = "ANCESTORS";
		break;

	    case OP_DESCENDANTS:
		op = "DESCENDANTS";
		break;


	    case OP_LASTDESCENDANTS:
		op = "LASTDESCENDANTS";
		break;

	    case OP_FIRSTANCESTORS:
		op = "FIRSTANCESTORS";
		break;

	}
	str += "\nFamily operator: " + op;

	return str;
    }

    /**
     * Returns the identifier of all associated dependent steps.
     * @param	dimension
     * @return	a Vector containing identifiers of series of dependent steps on this step.
     *		Returns null, as there are no dependent identifiers.
     */
    public Vector getDependentIDs(String dimension)
    {
        // Null here means this step refers to no other steps by identifier.
        return null;
    }

    /**
     * Assigns the specified ordered identifiers to all associated dependent steps.
     * This step has no dependent steps.
     * @param	dimension
     * @param	ids
     * @return	Vector
     */
    public Vector setDependentIDs(String dimension, Vector ids)
    {
        // The identifiers come back unchanged because this step takes none of them.
        return ids;
    }

    /**
     * Sets the family operator used in the relationship. Family operators
     * include Children, Parent, Siblings, Ancestors, Descendants, Last
     * descendants, and First ancestors.
     *
     * @param	familyOp Code identifying the desired family operator
     * @see     #getFamilyOp
     */
    public void setFamilyOp(int familyOp) {
	// No validation is done, so any int is stored. Every call fires a FamilyOp change event with
	// the old and new codes boxed as Integer.
	Integer oldOp = new Integer(m_familyOp);
	m_familyOp = familyOp;
	m_propSupport.firePropertyChange(OPERATOR_PROPERTY, oldOp, new Integer(m_familyOp));
    }


    /**
     * Returns the code identifying the family operator used in the relationship.
     * The following is a list of the allowable family operators.
     * 
     * <ul>
     *      <li><code>OP_ANCESTORS</code> - All ancestors of the selection.
     *      <li><code>OP_CHILDREN</code> - All children of the selected members.
     *     <li><code>OP_DESCENDANTS</code> - All descendants of the selection.
     *      <li><code>OP_FIRSTANCESTORS</code> - First ancestors of the selection.
     *      <li><code>OP_LASTDESCENDANTS</code> - Last descendants of the selection.
     *      <li><code>OP_PARENT</code> - All parents of the selection.
     *      <li><code>OP_SIBLINGS</code> - The siblings of the selection.
     * </ul>
     * 
     * @return	the family operator used in the relationship.
     * @see     #setFamilyOp
     */
    public int getFamilyOp() {
	return m_familyOp;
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
    public Class getEvaluatorClass() throws SelectionException {
	return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
    } 
    /**
     * Returns the Analytic Workspace step evaluator class used to evaluate the step.
     * @return	the class of the step evaluator object
     * @exception	SelectionException
     */
    public Class getAWEvaluatorClass()  throws SelectionException  {
        // Falls back to the generic evaluator when no Analytic Workspace evaluator name is set.
        if (AW_EVALUATOR_CLASS_NAME != null) return _getEvaluatorClass(AW_EVALUATOR_CLASS_NAME);
        else return getEvaluatorClass();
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
      ObjectNode xml = (ObjectNode) super.getXML(context);

      //  add family operator
      xml.addProperty(OPERATOR_PROPERTY, convertOperatorIntToString(getFamilyOp()));
      return xml;

    }


   /**
    * Reads an XML node.  The XML node represents a step.
    * The read from and write to XML methods are used internally to persist a step.
    *
    * <p>Applications need not call this method. The Selection internally calls
    * it when loading a step from an XML node.
    * @param    context     the XML context
    * @param    xml     XML node representing the step
    */
    public void setXML(XMLContext context,  Object xml) {
	super.setXML(context, xml);

	ObjectNode node = (ObjectNode) xml;

	try {
            // A missing FamilyOp property prints the trace and leaves the operator unchanged. An
            // unrecognized value sets the operator to -1.
            setFamilyOp(convertOperatorStringToInt(node.getPropertyValueAsString(OPERATOR_PROPERTY)));
	}
	catch (NoSuchPropertyException npe) {
	    npe.printStackTrace();
	}
    }

    /**
     * Returns the name of the XML tag used to represent this step when it
     * is written to XML, such as FamilyStep.
     * @return the tag name
     */
    public String getTagName() {
        return XML_NAME;
    }


    /**
     * Converts the family operator code to an XML string.
     * @param	op	code identifying the family operator
     */
    protected String convertOperatorIntToString(int op) {
	// Codes outside the seven operators fall through the switch and are written as OP_CHILDREN. So
	// a step holding -1 is saved as children.
	String str = XML_OP_CHILDREN;

	switch (op) {
	    case OP_CHILDREN:
		str = XML_OP_CHILDREN;
		break;

	    case OP_PARENT:
		str = XML_OP_PARENT;
		break;

	    case OP_SIBLINGS:
		str = XML_OP_SIBLINGS;
		break;

	    case OP_ANCESTORS:
		str = XML_OP_ANCESTORS;
		break;

	    case OP_DESCENDANTS:
		str = XML_OP_DESCENDANTS;
		break;

	    case OP_LASTDESCENDANTS:
		str = XML_OP_LASTDESCENDANTS;
		break;

	    case OP_FIRSTANCESTORS:
		str = XML_OP_FIRSTANCESTORS;
		break;

	}

	return str;
    }


    /**
     * Converts the XML string found in the XML node into an operator code. 
     * @param	str	the operator XML string.
     * @return	the operator code, or -1 if the string is not recognized.
     */
    protected int convertOperatorStringToInt(String str) {
	// Returns -1 for any string not listed. str must be non-null, since equals is called on it.
	int op = -1; 

	if (str.equals(XML_OP_CHILDREN)) {
	    op = FamilyStep.OP_CHILDREN;
	}
	else if (str.equals(XML_OP_PARENT)) {
	    op = FamilyStep.OP_PARENT;
	}
	else if (str.equals(XML_OP_SIBLINGS)) {
	    op = FamilyStep.OP_SIBLINGS;
	}
	else if (str.equals(XML_OP_ANCESTORS)) {
	    op = FamilyStep.OP_ANCESTORS;
	}
	else if (str.equals(XML_OP_DESCENDANTS)) {
	    op = FamilyStep.OP_DESCENDANTS;
	}
	else if (str.equals(XML_OP_LASTDESCENDANTS)) {
	    op = FamilyStep.OP_LASTDESCENDANTS;
	}
	else if (str.equals(XML_OP_FIRSTANCESTORS)) {
	    op = FamilyStep.OP_FIRSTANCESTORS;
	}

	return op;
    }

    // state load/save
	// The application need not call these methods.
    public static final String STEP_STATE = "FM";
    /**
     * Key for the numeric operator code in state. It must differ from the keys the superclass
     * writes into the same node.
     */
    private static final String OPERATOR_STATE = "O";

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
            // The stored integer goes straight to setFamilyOp without a range check. The state
            // format therefore depends on the numeric values of the OP_ constants, and renumbering
            // them changes what saved state means.
            setFamilyOp( node.getPropertyValueAsInteger( OPERATOR_STATE ) );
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
        // Writes the raw operator code, while getXML writes the symbolic name.
        node.addProperty( OPERATOR_STATE, m_familyOp );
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
