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
 * This Step provides the ability to limit a level's members based on the criteria given
 * for attributes of those members.
 *
 * For example, a RestrictLevelsStep that selects all stores in New York can be created
 * using an AttributeStep that selects all values where the value of the "STATE" attribute
 * for the "STORES" level is "NY".
 */
public class AttributeStep extends ConditionStep {

    //  Operator constants
    public static final int OP_EQUAL     = 0;
    public static final int OP_NOT_EQUAL = 1;

    private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.AttributeStepView";
    private static String EVALUATOR_CLASS_NAME =
        "oracle.dss.dataSource.stepEvaluator.AttributeStepEvaluator";
    private static final String XML_NAME = "AttributeStep";
    //XML constants
    /* Properties of step
     */
    private static final String ATTRIBUTE_PROPERTY = "Attribute";
    private static final String ATTRIBUTE_OPERATOR_PROPERTY = "AttributeOperator";
    private static final String ATTRIBUTE_VALUE_LIST_PROPERTY = "AttributeValues";
    private static final String ATTRIBUTE_VALUE_PROPERTY = "Value";
    /* Property values of step
     */
    private static final String XML_OP_EQUAL = "OP_EQUAL";
    private static final String XML_OP_NOT_EQUAL = "OP_NOT_EQUAL";
    //  These fields are the state of the step
    private String m_attribute;
    /**
     * Starts empty, not null; setAttributeValues can later store null, which getXML and getState
     * both allow for.
     */
    private Vector m_attributeValues = new Vector();
    /**
     * Starts as OP_EQUAL.
     */
    private int m_attributeOp = OP_EQUAL;

    //  Abbreviated state constants
    public static final String STEP_STATE = "AT";
    private static final String ATTRIBUTE_STATE = "AT";
    private static final String VALUE_LIST_STATE = "VL";
    private static final String OPERATOR_STATE = "O";

    public AttributeStep() {}

    public AttributeStep(String name) {
        super(name);
    }

    /** 
     * Convenience constructor for setting the attribute and its values
     */
    public AttributeStep(String name, String attribute, Vector attributeValues) {
        this(name);
        setAttribute(attribute);
        setAttributeValues(attributeValues);
    }

    /** 
     * Convenience constructor for setting all parameters at once where an operator is used
     */
    public AttributeStep(String name, String attribute, Vector attributeValues,
                         int op) {
        this(name);
        setAttribute(attribute);
        setAttributeValues(attributeValues);
        setAttributeOp(op);
    }

    /** 
     * Convenience constructor for setting all parameters at once where an operator is used, and 
     * the hierarchy and levels this step applies to are specified
     */
    public AttributeStep(String name, String hierarchyName, Vector levels,
                         String attribute, Vector attributeValues, int op) {
        this(name, attribute, attributeValues, op);
        setHierarchy(hierarchyName);
        setLevels(levels);
    }

    public boolean equals(Object obj) {
        boolean superEquals = false;
        if (obj != null && obj instanceof AttributeStep) {
            AttributeStep test = (AttributeStep)obj;

            // Two steps match only when the base step state, the operator, the attribute and the
            // value lists all agree.
            if (super.equals(obj)) {
                if (m_attributeOp == test.m_attributeOp) {
                    if (Utility.compareObj(m_attribute, test.m_attribute) &&
                        Utility.compareVectors(m_attributeValues,
                                               test.m_attributeValues))
                        superEquals = true;
                }
            }
        }
        return superEquals;
    }

    public Object clone() throws CloneNotSupportedException {
        // Change events stay off while the base clone runs and while the copy's value list is
        // replaced, so that replacement fires no event.
        m_propSupport.setNoNotification(true);
        AttributeStep step = (AttributeStep)super.clone();

        m_propSupport.setNoNotification(true);
        step.m_propSupport.setNoNotification(true);

        // shallow copy meta-data vectors
        if (m_attributeValues != null)
            step.setAttributeValues((Vector)m_attributeValues.clone());

        // Events are turned back on for both steps only after the copy is complete.
        m_propSupport.setNoNotification(false);
        step.m_propSupport.setNoNotification(false);

        return step;
    }

    /**
     * Used by the <code>getCopy()</code> method to populate the new step that is returned
     * from the copy
     */
    public void copyFrom(Step step) {
        super.copyFrom(step);
        AttributeStep source = null;

        try {
            // A step of another type fails the cast here; the stack trace is printed and only the
            // base step fields are copied.
            source = (AttributeStep)step;
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        }

        if (source != null) {
            setAttribute(source.getAttribute());
            // The source's value vector is copied, so each step keeps its own list.
            Vector values = source.getAttributeValues();
            setAttributeValues(values != null ? (Vector)values.clone() : null);
            setAttributeOp(source.getAttributeOp());
        }
    }

    public String toString() {
        String retString = super.toString();

        retString += ("\nAttribute: " + getAttribute());

        String opString = null;

        // Any operator other than OP_EQUAL or OP_NOT_EQUAL prints as "Invalid".
        switch (getAttributeOp()) {
        case OP_EQUAL:
            opString = "Equal";
            break;
        case OP_NOT_EQUAL:
            opString = "Not Equal";
            break;
        default:
            opString = "Invalid";
        }

        retString += ("; Operator: " + opString);

        retString += "\nAttribute values: " + getAttributeValues();

        return retString;
    }

    /**
     * Method for getting the IDs of the steps that this step depends on
     */
    public Vector getDependentIDs(String id) {
        // This step depends on no other step, so there are no IDs to report.
        return null;
    }

    /**
     * Method for setting the IDs of the steps that this depends on
     */
    public Vector setDependentIDs(String id, Vector newIDs) {
        // Nothing is stored; the given IDs are handed back unchanged.
        return newIDs;
    }

    /**
     * Method for checking to make sure that levels have the appropriate properties set, e.g. 
     * DimOps that take members of a MdmethodLevel need to have that level's MemberSelectionMdMethod
     * property set (non-null)
     */
    public String areMemberLevelPropertiesSet(MetadataInfo mdInfo) throws SelectionException {
        // No level property is checked for this step, so this always returns null.
        return null;
    }

    /**
     * The value taken by this operator is part of an attribute of the step's levels
     */
    public void setAttribute(String attribute) {
        String oldAttribute = m_attribute;
        m_attribute = attribute;
        m_propSupport.firePropertyChange(ATTRIBUTE_PROPERTY, oldAttribute,
                                         m_attribute);
    }

    public String getAttribute() {
        return m_attribute;
    }

    /**
     * Allows multiple values to be selected
     */
    public void setAttributeValues(Vector attributeValues) {
        Vector oldAttributeValues = m_attributeValues;
        // The vector is kept as given, not copied, and null is accepted.
        m_attributeValues = attributeValues;
        m_propSupport.firePropertyChange(ATTRIBUTE_VALUE_LIST_PROPERTY,
                                         oldAttributeValues,
                                         m_attributeValues);
    }

    public Vector getAttributeValues() {
        return m_attributeValues;
    }

    /**
     * The operator applied against this step's <code>level</code> and
     * <code>attribute</code>
     */
    public void setAttributeOp(int attributeOp) {
        Integer oldValue = new Integer(m_attributeOp);
        m_attributeOp = attributeOp;
        m_propSupport.firePropertyChange(ATTRIBUTE_OPERATOR_PROPERTY,
                                         oldValue,
                                         new Integer(m_attributeOp));
    }

    public int getAttributeOp() {
        return m_attributeOp;
    }

    //  Methods to fulfull implementation requirements

    public String getViewClassName() {
        return VIEW_CLASS_NAME;
    }

    public Class getEvaluatorClass() throws SelectionException {
        return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
    }

    /**
     * XML
     */
    public Object getXML(XMLContext xmlContext) {
        ObjectNode objXML = (ObjectNode)super.getXML(xmlContext);

        //  Add the attribute property
        objXML.addProperty(ATTRIBUTE_PROPERTY, getAttribute());

        //  Add the operator property
        objXML.addProperty(ATTRIBUTE_OPERATOR_PROPERTY,
                           convertOperatorIntToString(getAttributeOp()));

        //  Add the attribute value properties
        Vector attValues = getAttributeValues();
        // The container is always written, even when the value list is null or empty, so an empty
        // container can appear in the XML.
        ContainerNode attValuesContainer = new ContainerNode( ATTRIBUTE_VALUE_LIST_PROPERTY );

        if (attValues != null) {
            Enumeration en = attValues.elements();

            while (en.hasMoreElements()) {
                // Every value must be a String; any other element type throws ClassCastException
                // here.
                String val = (String)en.nextElement();
                attValuesContainer.addContainedObject(new PropertyNode(ATTRIBUTE_VALUE_PROPERTY, val));
            }
        }
        objXML.addContainer(attValuesContainer);

        return objXML;
    }

    public void setXML(XMLContext xmlContext, Object obj) {
        super.setXML(xmlContext, obj);
        // A missing attribute property is skipped; a missing operator property ends the read and
        // leaves the value list as it was.
        try {
            ObjectNode objXML = (ObjectNode)obj;

            //  Attribute property
            try {
                setAttribute(Selection.getXMLStringProperty(objXML.getPropertyValueAsString(ATTRIBUTE_PROPERTY)));
            } catch (NoSuchPropertyException npe) {
                npe.printStackTrace();
            }

            //  Attribute operator property
            setAttributeOp(convertOperatorStringToInt(objXML.getPropertyValueAsString(ATTRIBUTE_OPERATOR_PROPERTY)));

            //  Attribute values property
            ContainerNode attValues = objXML.getContainer(ATTRIBUTE_VALUE_LIST_PROPERTY);

            if (attValues != null) {
                // The list is rebuilt directly into the field, so unlike setAttributeValues no
                // change event fires; when the container is absent, the current values stay.
                m_attributeValues = new Vector();

                for (Enumeration en = attValues.getPropertyNodes(ATTRIBUTE_VALUE_PROPERTY);
                     en.hasMoreElements(); ) {
                    PropertyNode propXML = (PropertyNode)en.nextElement();
                    m_attributeValues.addElement(propXML.getValueAsString());
                }

            }
        } catch (NoSuchPropertyException npe) {
            npe.printStackTrace();
        }
    }

    public String getTagName() {
        return XML_NAME;
    }

    /** Convert attribute operator int value to String representation.
     * @param op integer constant representing attribute operator
     */
    protected String convertOperatorIntToString(int op) {
        // Any unknown operator value is written as OP_EQUAL.
        String retString = XML_OP_EQUAL;

        switch (op) {
        case OP_EQUAL:
            retString = XML_OP_EQUAL;
            break;
        case OP_NOT_EQUAL:
            retString = XML_OP_NOT_EQUAL;
        }
        return retString;
    }


    /** Convert attribute operator String identifier to integer value.
     * @param opString String constant representing attribute operator
     */
    protected int convertOperatorStringToInt(String opString) {
        // An unrecognised string gives -1, which matches neither operator; a null string throws
        // NullPointerException.
        int retInt = -1;

        if (opString.equals(XML_OP_EQUAL))
            retInt = OP_EQUAL;
        else if (opString.equals(XML_OP_NOT_EQUAL))
            retInt = OP_NOT_EQUAL;

        return retInt;
    }


    /**
     * State
     */
    public void setState(ObjectNode stateXML) {
        super.setState(stateXML);

        // Each state property is read in its own try, so a missing one leaves only that field
        // unchanged.
        try {

            //  Specific state properties
            setAttribute(stateXML.getPropertyValueAsString(ATTRIBUTE_STATE));
        } catch (NoSuchPropertyException npe) {}

        try {
            setAttributeOp(stateXML.getPropertyValueAsInteger(OPERATOR_STATE));
        } catch (NoSuchPropertyException npe) {}

        try {
            setAttributeValues(Step.convertStateStringToVector(stateXML.getPropertyValueAsString(VALUE_LIST_STATE)));
        } catch (NoSuchPropertyException npe) {}
    }

    public ObjectNode getState() {
        ObjectNode objXML = super.getState();

        objXML.addProperty(ATTRIBUTE_STATE, m_attribute);
        objXML.addProperty(OPERATOR_STATE, m_attributeOp);

        // A null value list is left out of the state, so reading that state back keeps the list
        // the step already holds.
        if (m_attributeValues != null)
            objXML.addProperty(VALUE_LIST_STATE,
                               Step.convertVectorToStateString(m_attributeValues));

        return objXML;
    }

    public String getStateName() {
        return STEP_STATE;
    }

}
