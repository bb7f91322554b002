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
 * This Step works with the values of an attribute of the level members.
 */
public class AttributeListStep extends Step {

    private static String VIEW_CLASS_NAME;
    private static String EVALUATOR_CLASS_NAME =
        "oracle.dss.dataSource.stepEvaluator.AttributeListStepEvaluator";
    private static final String XML_NAME = "AttributeListStep";
    private static final String ATTRIBUTE_PROPERTY = "Attribute";
    private static final String NUM_VALUES_PROPERTY = "AttNumValues";

    //  These fields are the state of the step
    private String m_attribute;
    /**
     * Stays -1 until a count is given through setNumValues or read back from XML.
     */
    private int m_numValues = -1;

    //  Abbreviated state constants
    public static final String STEP_STATE = "AL";
    private static final String ATTRIBUTE_STATE = "AT";
    private static final String NUM_VALUES_STATE = "AV";

    public AttributeListStep() {}

    public AttributeListStep(String name) {
        super(name);
    }

    /** 
     * Constructor for setting all parameters at once 
     */
    public AttributeListStep(String name, String attribute) {
        this(name);
        setAttribute(attribute);
    }

    /** 
     * Constructor for setting all parameters at once
     */
    public AttributeListStep(String name, String hierarchyName,
                             String attribute) {
        this(name, attribute);
        setHierarchy(hierarchyName);
    }

    public boolean equals(Object obj) {
        boolean superEquals = false;
        if (obj != null && obj instanceof AttributeListStep) {
            AttributeListStep test = (AttributeListStep)obj;

            if (super.equals(obj)) {
                // Two steps match only when the base step state, the value count and the attribute
                // all agree.
                if (m_numValues == test.m_numValues) {
                    if (Utility.compareObj(m_attribute, test.m_attribute))
                        superEquals = true;
                }
            }
        }
        return superEquals;
    }

    public Object clone() throws CloneNotSupportedException {
        // Change events are off on this step while the base clone runs, and are turned back on for
        // both steps before the copy is returned.
        m_propSupport.setNoNotification(true);
        AttributeListStep step = (AttributeListStep)super.clone();

        m_propSupport.setNoNotification(true);
        step.m_propSupport.setNoNotification(true);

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
        AttributeListStep source = null;

        // A step of another type fails the cast here; the stack trace is printed and only the base
        // step fields are copied.
        try {
            source = (AttributeListStep)step;
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        }

        if (source != null) {
            setAttribute(source.getAttribute());
            setNumValues(source.getNumValues());
        }
    }

    public String toString() {
        String retString = super.toString();
        retString += ("\nAttributeList: " + getAttribute());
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
     * Specifies the attribute on the incoming levels that this step will limit data based on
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
     * Specifies the number of attribute values
     */
    public void setNumValues(int numValues) {
        // The old and new counts are boxed so they can be passed as event values.
        Integer oldValue = new Integer(m_numValues);
        m_numValues = numValues;
        m_propSupport.firePropertyChange(NUM_VALUES_PROPERTY, oldValue,
                                         new Integer(m_numValues));
    }

    public int getNumValues() {
        return m_numValues;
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

        //  Add the NumValues property
        objXML.addProperty(NUM_VALUES_PROPERTY, getNumValues());

        return objXML;
    }

    public void setXML(XMLContext xmlContext, Object obj) {
        super.setXML(xmlContext, obj);
        ObjectNode objXML = (ObjectNode)obj;

        //  Attribute property
        try {
            // A missing attribute prints a stack trace, but the value count below is still read.
            setAttribute(Selection.getXMLStringProperty(objXML.getPropertyValueAsString(ATTRIBUTE_PROPERTY)));
        } catch (NoSuchPropertyException npe) {
            npe.printStackTrace();
        }

        try {
            // The value count is optional in XML; when it is absent, the current count is kept.
            setNumValues(objXML.getPropertyValueAsInteger(NUM_VALUES_PROPERTY));
        } catch (NoSuchPropertyException npe) {}

    }

    public String getTagName() {
        return XML_NAME;
    }

    /**
     * State
     */
    public void setState(ObjectNode stateXML) {
        super.setState(stateXML);

        try {
            // A missing attribute in the state leaves the current attribute unchanged.
            setAttribute(Selection.getXMLStringProperty(stateXML.getPropertyValueAsString(ATTRIBUTE_STATE)));
        } catch (NoSuchPropertyException npe) {}

        try {
            setNumValues(stateXML.getPropertyValueAsInteger(NUM_VALUES_STATE));
        } catch (NoSuchPropertyException npe) {}
    }

    public ObjectNode getState() {
        ObjectNode objXML = super.getState();

        objXML.addProperty(ATTRIBUTE_STATE, m_attribute);
        objXML.addProperty(NUM_VALUES_STATE, m_numValues);

        return objXML;
    }

    public String getStateName() {
        return STEP_STATE;
    }

}
