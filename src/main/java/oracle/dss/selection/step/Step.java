package oracle.dss.selection.step;

import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dss.selection.DefaultMetadataPrinter;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.MetadataPrinter;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.PropertySupport;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.DependentID;
import oracle.dss.util.QDRMember;
import oracle.dss.util.Utility;
import oracle.dss.util.VectorClone;
import oracle.dss.util.persistence.PersistableUtilities;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.persistence.XMLizable;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * This is the abstract base class for step classes. A step class represents a
 * single element in a selection process. The selection process consists of an
 * arbitrary number of steps ordered in a temporal sequence.
 * <p>
 * The step classes can be made persistent by means of serialization. (for more
 * information about that please see the {@link Selection} class.)
 * 
 */
public abstract class Step implements Cloneable, Serializable, VectorClone, XMLizable, DependentID
{
    /**
     * Defines the select action for the step, indicating that the object
     * displayed should be redrawn based on the current criteria and the
     * criteria defined in this step.
     * 
     * @see Selection
     */
    public static final int SELECT = 0;

    /**
     * Defines the add action for the step, indicating that the information
     * defined in this step should be added to information that is currently
     * displayed.
     * 
     * @see Selection
     */
    public static final int ADD = 1;

    /**
     * Defines the Keep action for the step, indicating that only the
     * information defined in this step should be displayed and that all other
     * information that is presently displayed should be removed.
     * 
     * @see Selection
     */
    public static final int KEEP = 2;

    /**
     * Defines the Remove action for the step, indicating that the information
     * defined in this step should be removed from what is presently displayed.
     * 
     * @see Selection
     */
    public static final int REMOVE = 3;

    /**
     * Defines short descriptions of steps.
     * 
     * @see Selection
     */
    public static final int SHORT = 0;

    /**
     * Defines medium descriptions of steps.
     * 
     * @see Selection
     */
    public static final int MEDIUM = 1;

    /**
     * Defines long descriptions of steps.
     * 
     * @see Selection
     */
    public static final int LONG = 2;

    /**
     * Defines the name of the class that implements the view for this step in a
     * step view. This will appear in all of the steps to which this class
     * applies.
     */
    private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.StepView";

    /**
     * Defines the name of the class that implements evaluation for this step.
     * This will appear in all of the steps to which this class applies. This
     * evaluator has logic to evaluate the Step against a live relational
     * database and is the default evaluator that is used.
     */
    private static String EVALUATOR_CLASS_NAME;

    /**
     * Defines the name of the class that implements evaluation for this step.
     * This will appear in all of the steps to which this class applies. This
     * evaluator has logic to evaluate the Step against a live AW database.
     */
    private static String AW_EVALUATOR_CLASS_NAME;

    /**
     * The tag that identifies this object's root tag.
     */
    private static final String XML_NAME = "Step";

    /**
     * The tag that identifies this type
     */
    public static final String TYPE_PROPERTY = "Type";

    /**
     * The tag that identifies the action attribute
     */
    private static final String ACTION_PROPERTY = "Action";

    /**
     * The tag the identifies the dimension attribute
     */
    private static final String DIMENSION_PROPERTY = "Dimension";

    /**
     * The tag that identifies the hierarchy attribute
     */
    private static final String HIERARCHY_PROPERTY = "Hierarchy";

    /**
     * The tag that identifies the enabled attribute
     */
    private static final String ENABLED_PROPERTY = "IsEnabled";

    /**
     * The tag that identifies the valid attribute
     */
    private static final String VALID_PROPERTY = "IsValid";

    /**
     * The tag that identifies the initial attribute
     */
    private static final String INITIAL_PROPERTY = "IsInitial";

    // Strings for the action attribute
    private static final String XML_SELECT = "SELECT";

    /**
     * These strings are the only values convertActionStringToInt accepts when reading XML.
     */
    private static final String XML_ADD = "ADD";

    private static final String XML_KEEP = "KEEP";

    private static final String XML_REMOVE = "REMOVE";

    /**
     * Whether the step is a first step. Defaults to false.
     */
    transient private boolean m_firstStep;

    // Strings for the state information
    private static final String STEP_STATE = "S";

    public static final String BASE_STATE_INDEX = "B";

    public static final String CURRENT_STATE_INDEX = "C";

    private static final String ACTION_STATE = "A";

    private static final String DIMENSION_STATE = "D";

    private static final String HIERARCHY_STATE = "H";

    private static final String ENABLED_STATE = "E";

    private static final String VALID_STATE = "VD";

    private static final String INITIAL_STATE = "IN";

    private static final String QDR_STATE = "Q";

    private static final String MEASURE_DIM = "MD";

    protected static final char ESCAPE_CHAR = 'q';

    /**
     * The delimiters and the escape are ordinary letters, apart from '*'. Values must therefore
     * pass through Selection.escapeStateString and unescapeStateString with DELIMITERS and
     * ESCAPE_CHAR before being joined or after being split.
     */
    protected static final char STATE_DELIMITER1 = '*';

    protected static final char STATE_DELIMITER2 = 't';

    protected static final char STATE_DELIMITER3 = 'u';

    protected static final String NULL_STATE = " ";

    protected static final char[] DELIMITERS = { STATE_DELIMITER1, STATE_DELIMITER2, STATE_DELIMITER3 };

    /**
     * The type of the action performed on the selection.
     */
    protected int m_intAction;

    /**
     * The name of the dimension for which this Step holds criteria.
     */
    protected String m_strDimension;

    /**
     * The name of the hierarchy for which this step has criteria.
     */
    protected String m_strHierarchy;

    /**
     * The Short description of the Step.
     */
    protected String m_shortDesc;

    /**
     * The medium descriptions of the step.
     */
    protected String m_mediumDesc;

    /**
     * The long description of the step.
     */
    protected String m_longDesc;

    /**
     * The QDR that defines the Step criteria.
     */
    protected OlapQDR m_qdr;

    /**
     * The QDR that defines the Step criteria for Object Table. It is usually
     * null.
     */
    protected OlapQDR m_dispqdr;

    /**
     * The QDR description that is returned from the server.
     */
    protected String m_strQDRDesc;

    /**
     * Used to determine if the Step is enabled.
     */
    protected boolean m_bEnabled = true;

    /**
     * Used to determine if the step is valid.
     */
    protected boolean m_bValid = true;

    /**
     * Used to determine if the step is initial.
     */
    protected boolean m_bInitial = false;

    /**
     * The property change support for Steps.
     */
    protected PropertySupport m_propSupport = new PropertySupport(this);

    /**
     * Metadata printer.
     */
    protected transient MetadataPrinter m_metadataPrinter = new DefaultMetadataPrinter();

    /**
     * Transient errorCodes.
     */
    private transient String[] m_errorCodes;

    /**
     * Standard constructor. An empty step is returned.
     */
    public Step()
    {
        // standard constructor
    }

    /**
     * Step constructor taking a dimension name.
     * 
     * @param dimension the name of the dimension for which this Step holds
     *                criteria
     */
    public Step(String dimension)
    {
        // Field initializers run before this body, so m_propSupport already exists when
        // setDimension fires its event.
        setDimension(dimension);
    }
    
    /**
     * Only "dimension" and "hierarchy" are recognised; any other name returns null.
     */
    public Object getValidationProperty(String name)
    {
        if("dimension".equals(name)) return getDimension();
        if("hierarchy".equals(name)) return getHierarchy();
        return null;
    }

    public String[] getErrorCodes()
    {
        return m_errorCodes;
    }

    public void setErrorCodes(String[] errorCodes)
    {
        // A null array marks the step valid. Any non-null array, even an empty one, marks it
        // invalid, and setValid(false) then also clears the enabled flag.
        m_errorCodes = errorCodes;
        // errorCode == null means there is no error
        setValid(errorCodes == null);
    }

    /**
     * Creates a deep clone of an existing step.
     */
    public Object clone() throws CloneNotSupportedException
    {
        // Disable notification
        m_propSupport.setNoNotification(true);
        Step s = (Step) super.clone();

        // Disable notification
        m_propSupport.setNoNotification(true);
        // super.clone() copies the reference, so the clone starts out sharing this step's
        // PropertySupport. It gets its own support before any setter runs on it. Otherwise setQDR
        // on the clone would notify the original's listeners.
        s.m_propSupport = new PropertySupport(s);
        if (m_qdr != null)
        {
            // The QDRs are cloned so that changing the copy's criteria cannot alter this step's
            // criteria.
            s.setQDR((OlapQDR) m_qdr.clone());
        }
        if (m_dispqdr != null)
        {
            s.setDispQDR((OlapQDR) m_dispqdr.clone());
        }
        // Re-enable notification
        m_propSupport.setNoNotification(false);
        return s;
    }

    /**
     * Compares two steps for equivalence.
     * 
     * @param comparativeStep the step to compare to this step
     * @return true if equivalent, false if no
     */
    public boolean equals(Object comparativeStep)
    {
        if (comparativeStep == null || !(comparativeStep instanceof Step))
            return false;
        Step other = (Step) comparativeStep;
        // Steps of different classes are never equal. Descriptions, the QDR description and the
        // first-step flag are ignored. The raw enabled flag is compared, not isEnabled().
        return (getClass().equals(comparativeStep.getClass())) && (m_intAction == other.m_intAction)
                && (Utility.compareObj(m_strDimension, other.m_strDimension))
                && (Utility.compareObj(m_strHierarchy, other.m_strHierarchy))
                && (Utility.compareObj(m_qdr, other.m_qdr)) && (Utility.compareObj(m_dispqdr, other.m_dispqdr))
                && (m_bEnabled == other.m_bEnabled) && (m_bValid == other.m_bValid) && (m_bInitial == other.m_bInitial);
    }

    /**
     * Copies the contents of the specified step to this one.
     * 
     * @param newStep the step to copy
     */
    public void copyFrom(Step newStep)
    {
        try
        {
            // The action stored in a step normally comes through setAction, so it is already in
            // range. If it is not, the error is printed and the remaining fields are still copied.
            setAction(newStep.getAction());
        }
        catch (InvalidStepArgException e)
        {
            e.printStackTrace();
        }
        setDimension(newStep.getDimension());
        setHierarchy(newStep.getHierarchy());
        setDescription(SHORT, newStep.getDescription(SHORT));
        setDescription(MEDIUM, newStep.getDescription(MEDIUM));
        setDescription(LONG, newStep.getDescription(LONG));
        // Unlike clone(), this assigns the source's OlapQDR objects by reference, so both steps
        // share the same QDR and display QDR instances afterwards.
        setQDR(newStep.getQDR());
        setDispQDR(newStep.getDispQDR());
        setQDRDescription(newStep.getQDRDescription());
        // isEnabled() already folds in validity, so an invalid source yields a disabled copy even
        // if its raw enabled flag is set. setValid runs after this line and can only clear the
        // flag further.
        setEnabled(newStep.isEnabled());
        setValid(newStep.isValid());
        setInitial(newStep.isInitial());
    }

    /**
     * Registers a PropertyChangeListener to listen for property changes.
     * 
     * @param listener the PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_propSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a registered PropertyChangeListener from the property change list.
     * 
     * @param listener The PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_propSupport.removePropertyChangeListener(listener);
    }

    /**
     * Gets the instance of MetadataPrinter.
     * 
     * @return MetadataPrinter
     */
    protected MetadataPrinter getMetadataPrinter()
    {
        // The printer field is transient, so it is null after deserialization. Passing null
        // installs a fresh DefaultMetadataPrinter.
        if (m_metadataPrinter == null)
            setMetadataPrinter(null);
        return m_metadataPrinter;
    }

    /**
     * Sets the MetadataPrinter to be used when printing metadata.
     * 
     * @param metadataPrinter MetadataPrinter
     */
    public void setMetadataPrinter(MetadataPrinter metadataPrinter)
    {
        // A null argument means "use the default printer", so the field is never left null by this
        // setter.
        if (metadataPrinter != null)
        {
            m_metadataPrinter = metadataPrinter;
        }
        else
        {
            m_metadataPrinter = new DefaultMetadataPrinter();
        }
    }

    /**
     * Processes the metadata strings in a vector using the metadata printer.
     * 
     * @param metadataStrings The metadata strings vector
     * @param metadataType The metadata type, either dimension, hierarchy,
     *                measure or level
     * @return The processed metadata strings vector
     */
    protected Vector convertMetadataStringVector(Vector metadataStrings, String metadataType)
    {
        Vector retVect = null;
        // A null input vector returns null, not an empty vector. The result has the same order and
        // size as the input.
        if (metadataStrings != null)
        {
            retVect = new Vector();
            Enumeration enumVect = metadataStrings.elements();
            while (enumVect.hasMoreElements())
                retVect.addElement(getMetadataPrinter().getMetadataName((String) enumVect.nextElement(), metadataType));
        }
        return retVect;
    }

    /**
     * Converts the step to a string, primarily used for debugging purposes. This
     * string is useful for displaying the contents of the step.
     * 
     * @return A string representation of the step
     */
    public String toString()
    {
        String ret = "\nStep: ";

        ret += getClass().getName() + "; ";

        String action = "";
        switch (m_intAction)
        {
        case SELECT:
            action = "SELECT";
            break;
        case ADD:
            action = "ADD";
            break;
        case KEEP:
            action = "KEEP";
            break;
        case REMOVE:
            action = "REMOVE";
            break;
        default:
            break;
        }
        ret += "\nEnabled: " + m_bEnabled + " Valid: " + m_bValid + " Action: " + action + "; Dimension: "
                + getMetadataPrinter().getMetadataName(m_strDimension, getMetadataPrinter().getDimensionType())
                + "; Hierarchy: "
                + getMetadataPrinter().getMetadataName(m_strHierarchy, getMetadataPrinter().getHierarchyType());

        if (m_qdr != null)
        {
            ret += "\nQDR: " + QDRtoString(m_qdr);
        }
        return ret;
    }

    /**
     * Returns a string identifying all members on the levels that still need to
     * be set for this step to be valid.
     * 
     * @param metadataInfo The metadata information
     * @return a string identifying all members on the levels that still need to
     *         be set for this step to be valid. The string is in a comma
     *         separated format. If there are no more members to be set null is
     *         returned.
     * @throws SelectionException
     */
    public abstract String areMemberLevelPropertiesSet(MetadataInfo metadataInfo) throws SelectionException;

    /**
     * Returns any dependencies referenced by the given step.
     * 
     * @return dependency information as a vector
     */
    public Vector getMemberDependencies()
    {
        // Without a QDR the result is an empty vector, not null.
        Vector dependentMembers = new Vector();
        return includeMemberDependencies(getQDR(), dependentMembers);
    }

    /**
     * Replaces all instances of the specified dimension member in the step with
     * the new dimension member string.
     * 
     * @param dimensions a vector of dimensions
     * @param oldString vector of member strings
     * @param newString vector of replacement strings
     */
    public void replaceDimensionMembers(Vector dimensions, Vector oldString, Vector newString)
    {
        // Only the main QDR is updated; the display QDR is left unchanged.
        replaceDimensionMembers(m_qdr, dimensions, oldString, newString);
    }

    /**
     * Gets any dependent IDs found in the current step.
     * 
     * @return a vector of dependent IDs
     */
    public Vector getDependentIDs()
    {
        return null;
    }

    /**
     * Sets the dependent IDs list for the current step.
     * 
     * @param dependentIDs a vector of dependent IDs
     */
    public void setDependentIDs(Vector dependentIDs)
    {

    }

    public abstract Vector getDependentIDs(String ignoreDimension);

    public abstract Vector setDependentIDs(String ignoreDimension, Vector idMap);

    /**
     * Returns a vector appending to vector 1 the contents of vector 2.
     * 
     * @param vector1 a vector to append to
     * @param vector2 a vector of strings
     * @return the resultant vector
     */
    protected Vector appendVector(Vector vector1, Vector vector2)
    {
        // vector1 is changed in place and returned; no new vector is made. When one argument is
        // null, the other is returned as is. When both are null, the result is null.
        if (vector2 == null && vector1 != null)
        {
            return vector1;
        }
        else if (vector1 == null && vector2 != null)
        {
            return vector2;
        }
        else if (vector1 == null && vector2 == null)
        {
            return null;
        }
        else
        {
            Enumeration enumV2 = vector2.elements();
            while (enumV2.hasMoreElements())
            {
                Object v2Obj = enumV2.nextElement();
                vector1.addElement(v2Obj);
            }

            return vector1;
        }
    }

    /**
     * Converts a qualified data ref into a string format below:
     * <p>
     * strMeasureDim(strDim val, strDim 'val')
     * <p>
     * Members of value type are enclosed in single quotes.
     * 
     * @param qdr qualified data ref object to convert
     * @return qualified data ref string
     */
    protected String QDRtoString(OlapQDR qdr)
    {
        // A null QDR yields the text "null", but a QDR with no dimension enumeration yields a null
        // reference. Example output: a measure dimension M with dimensions D1 holding a value
        // member v and D2 holding a member m prints as M(D1 'v', D2 m), using the printer's
        // display names.
        if (qdr == null)
        {
            return "null";
        }
        else
        {
            boolean first = true;
            StringBuffer strbuf = new StringBuffer();
            String strMeasureDim;
            String strDim;
            QDRMember qdrmemVal;

            strMeasureDim = qdr.getMeasureDim();

            if (strMeasureDim != null)
            {
                strbuf.append(getMetadataPrinter().getMetadataName(strMeasureDim, getMetadataPrinter().getMeasureType()));
                strbuf.append("(");
            }

            Enumeration enumDim = qdr.getDimensions();
            if (enumDim == null)
            {
                return null;
            }

            while (enumDim.hasMoreElements())
            {
                strDim = (String) enumDim.nextElement();

                qdrmemVal = qdr.getDimMember(strDim);

                if (!first)
                {
                    strbuf.append(", ");
                }
                first = false;

                strbuf.append(getMetadataPrinter().getMetadataName(strDim, getMetadataPrinter().getDimensionType()));
                if (qdrmemVal != null)
                {
                    strbuf.append(" ");

                    if (qdrmemVal instanceof OlapQDRMember)
                    {
                        ((OlapQDRMember) qdrmemVal).setMetadataPrinter(getMetadataPrinter());
                    }

                    // a FIXED member is a value member
                    if (((OlapQDRMember) qdrmemVal).getType() == QDRMember.FIXED)
                    {
                        // Value members are quoted and looked up as metadata type "value". All
                        // other members print through their own toString.
                        strbuf.append("'");
                        strbuf.append(getMetadataPrinter().getMetadataName(qdrmemVal.toString(), "value")); // $NON-NLS-1$
                        strbuf.append("'");
                    }
                    else
                    {
                        strbuf.append(qdrmemVal.toString());
                    }
                }
            }

            if (strMeasureDim != null)
            {
                strbuf.append(")");
            }

            return strbuf.toString();
        }
    }

    /**
     * Sets the action for this Step.
     * 
     * @param action the new action
     */
    public void setAction(int action) throws InvalidStepArgException
    {
        // Only SELECT, ADD, KEEP and REMOVE (0 to 3) are accepted. Any other value throws and
        // leaves the current action unchanged.
        if (!(action == SELECT || action == ADD || action == KEEP || action == REMOVE))
        {
            throw new InvalidStepArgException(Integer.toString(action), "setAction", this);
        }

        int oldAction = m_intAction;

        m_intAction = action;
        m_propSupport.firePropertyChange(ACTION_PROPERTY, new Integer(oldAction), new Integer(m_intAction));
    }

    /**
     * Gets the action for this Step
     * 
     * @return the action of this step
     */
    public int getAction()
    {
        return m_intAction;
    }

    /**
     * Sets the name of the dimension for which this Step holds criteria.
     * 
     * @param dim name of the dimension
     */
    public void setDimension(String dim)
    {
        String oldDimension = m_strDimension;
        m_strDimension = dim;
        m_propSupport.firePropertyChange(DIMENSION_PROPERTY, oldDimension, m_strDimension);
    }

    /**
     * @return the name of the dimension for which this Step holds criteria
     */
    public String getDimension()
    {
        return m_strDimension;
    }

    /**
     * Sets the name of the hierarchy for which this step holds criteria.
     * 
     * @param hierarchy Name of the hierarchy
     */
    public void setHierarchy(String hierarchy)
    {
        String oldHierarchy = m_strHierarchy;
        m_strHierarchy = hierarchy;
        m_propSupport.firePropertyChange(HIERARCHY_PROPERTY, oldHierarchy, m_strHierarchy);
    }

    /**
     * @return the name of the hierarchy for which class this Step holds
     *         criteria. Could be <CODE>null</CODE>.
     */
    public String getHierarchy()
    {
        return m_strHierarchy;
    }

    /**
     * Returns the name of the view class for this step.
     * 
     * @return the View Class name
     */
    public String getViewClassName()
    {
        return VIEW_CLASS_NAME;
    }

    /**
     * Returns the Evaluator Class object for this step.
     * 
     * @return Evaluator Class object, or null when no evaluator class name is set
     * @throws SelectionException
     */
    public Class getEvaluatorClass() throws SelectionException
    {
        if (EVALUATOR_CLASS_NAME != null)
            return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
        return null;
    }

    /**
     * Returns the Evaluator Class object for this step, and using a live AW
     * database as the data source.
     * 
     * @return Evaluator Class object
     * @throws SelectionException
     */
    public Class getAWEvaluatorClass() throws SelectionException
    {
        // When no AW evaluator class name is set, the relational evaluator is used.
        if (AW_EVALUATOR_CLASS_NAME != null)
            return _getEvaluatorClass(AW_EVALUATOR_CLASS_NAME);
        return getEvaluatorClass();
    }

    /**
     * Returns the description of the step according to the type of information
     * requested.
     * 
     * @param type Description type (SHORT, MEDIUM or LONG)
     * @return The description of the object
     */
    public String getDescription(int type)
    {
        String strDescription;

        switch (type)
        {
        case SHORT:
            strDescription = m_shortDesc;
            break;
        case MEDIUM:
            strDescription = m_mediumDesc;
            break;
        case LONG:
            strDescription = m_longDesc;
            break;
        default:
            // An unknown description type falls back to the short description. setDescription, in
            // contrast, ignores an unknown type.
            strDescription = m_shortDesc;
            break;
        }

        return strDescription;
    }

    /**
     * Sets the current description of the step according to the type requested.
     * 
     * @param type Type of information SHORT, MEDIUM or LONG
     * @param strDescription The new description information
     * @see Step#getDescription
     */
    public void setDescription(int type, String strDescription)
    {
        // Description changes fire no property change event.
        switch (type)
        {
        case SHORT:
            m_shortDesc = strDescription;
            break;
        case MEDIUM:
            m_mediumDesc = strDescription;
            break;
        case LONG:
            m_longDesc = strDescription;
            break;
        default:
            break;
        }
    }

    /**
     * Sets the QDR description stored in the step.
     * 
     * @param strDesc String description
     */
    public void setQDRDescription(String strDesc)
    {
        String oldQdrDescription = m_strQDRDesc;
        m_strQDRDesc = strDesc;
        m_propSupport.firePropertyChange("QDRDescription", oldQdrDescription, m_strQDRDesc); //$NON-NLS-1$
    }

    /**
     * Sets the QDR stored by this step.
     * 
     * @param qdr the set of qualified data refs to be used as criteria for the
     *                step
     */
    public void setQDR(OlapQDR qdr)
    {
        OlapQDR oldQDR = m_qdr;
        m_qdr = qdr;
        m_propSupport.firePropertyChange("QDR", oldQDR, m_qdr); //$NON-NLS-1$
    }

    /**
     * Gets the QDR stored by this step.
     * 
     * @return the QDR stored by this step
     */
    public OlapQDR getQDR()
    {
        return m_qdr;
    }

    /**
     * Sets the QDR stored by this step.
     * 
     * @param qdr the set of qualified data refs to be used as criteria for the
     *                step. Can be NULL.
     */
    public void setDispQDR(OlapQDR qdr)
    {
        OlapQDR oldQDR = m_dispqdr;
        m_dispqdr = qdr;
        m_propSupport.firePropertyChange("DispQDR", oldQDR, m_dispqdr); //$NON-NLS-1$
    }

    /**
     * Gets the QDR used for Object Table.
     * 
     * @return the QDR stored by this step
     */
    public OlapQDR getDispQDR()
    {
        return m_dispqdr;
    }

    /**
     * Gets the QDR description.
     * 
     * @return the string representation of the QDR.
     */
    public String getQDRDescription()
    {
        return m_strQDRDesc;
    }

    /**
     * Enables or disables the step for processing. An invalid step is reported
     * as disabled even if you attempt to enable it.
     * 
     * @param enabled true if the step is to be enabled, false if the step is not
     *                to be enabled.
     */
    public void setEnabled(boolean enabled)
    {
        boolean oldValue = m_bEnabled;
        m_bEnabled = enabled;
        m_propSupport.firePropertyChange(ENABLED_PROPERTY, new Boolean(oldValue), new Boolean(m_bEnabled));
    }

    /**
     * Gets whether the step is enabled.
     * 
     * @return true if the step is enabled and valid;false if the step is not
     *         enabled.
     */
    public boolean isEnabled()
    {
        // A step counts as enabled only when both its enabled flag and its valid flag are set.
        return m_bEnabled && isValid();
    }

    /**
     * Sets the step to valid/invalid. A step set to invalid is also disabled.
     * 
     * @param valid true if the step is to be validated, false if the step is not
     *                to be validated.
     */
    public void setValid(boolean valid)
    {
        boolean oldValue = m_bValid;
        m_bValid = valid;
        m_propSupport.firePropertyChange(VALID_PROPERTY, new Boolean(oldValue), new Boolean(m_bValid));
        
        // Only the invalid case is forced here. Setting valid back to true does not re-enable the
        // step: m_bEnabled stays false until setEnabled(true) is called again, so isEnabled()
        // keeps returning false.
        if(!valid) 
        {
            // invalid step should be disabled
            setEnabled(false);
        }
    }

    /**
     * Gets whether the step is valid.
     * 
     * @return true if the step is valid;false if the step is not valid.
     */
    public boolean isValid()
    {
        return m_bValid;
    }

    /**
     * Sets the step to first step.
     */
    public void setFirstStep()
    {
        // m_firstStep is transient and appears in neither equals, XML nor state, so it is false
        // again after deserialization or restore.
        m_firstStep = true;
    }

    /**
     * Returns whether the step is a first step.
     * 
     * @return true if the step is a first step, false if the step is not a first
     *         step
     */
    public boolean isFirstStep()
    {
        return m_firstStep;
    }

    /**
     * Sets whether the step is initial.
     */
    public void setInitial(boolean initial)
    {
        // Unlike the other setters, this fires no property change event.
        m_bInitial = initial;
    }

    /**
     * Returns whether the step is an initial step.
     * 
     * @return true if the step is an initial step, false if the step is not an
     *         initial step
     */
    public boolean isInitial()
    {
        return m_bInitial;
    }

    protected Class _getEvaluatorClass(String name) throws SelectionException
    {
        try
        {
            // Any failure to load the class, whatever exception it raises, is rethrown as a
            // SelectionException that keeps the original as its cause.
            return oracle.dss.util.Utility.loadClass(name);
        }
        catch (Exception e)
        {
            throw new SelectionException(e.getMessage(), e);
        }
    }

    /**
     * get the SelectionServer supported name of this Step class.
     */
    protected String _getClassName()
    {
        // This value is written as the Type property in getXML, so it must name a class that the
        // XML reader can instantiate.
        return this.getClass().getName();
    }

    /**
     * Returns an object representing all of the step data in XML format. The data
     * is returned as an instance of XMLizable.
     * 
     * @param context The XML Context
     * @return an object representing the state of the step
     * @see XMLizable
     */
    public Object getXML(XMLContext context)
    {
        ObjectNode container = new ObjectNode(getTagName());
        container.addProperty(TYPE_PROPERTY, _getClassName());
        // This writes the combined isEnabled(), not the raw flag. getState, by contrast, writes
        // m_bEnabled directly. The display QDR, the descriptions and the QDR description are not
        // written here.
        container.addProperty(ENABLED_PROPERTY, isEnabled());
        container.addProperty(VALID_PROPERTY, isValid());
        container.addProperty(INITIAL_PROPERTY, isInitial());
        container.addProperty(ACTION_PROPERTY, convertActionIntToString(getAction()));
        container.addProperty(DIMENSION_PROPERTY, getDimension());
        container.addProperty(HIERARCHY_PROPERTY, getHierarchy());

        if (m_qdr != null)
        {
            container.addContainer((ContainerNode) m_qdr.getXML(context));
        }
        return container;
    }

    /**
     * Sets a dependent ObjectID into an XMLContext for a symbol of another type
     * of dependency.
     * 
     * @param symbol The symbol of the ObjectID to retrieve from the dependency
     *                type supplied to this method.
     * @param set true if setting, false if unsetting.
     */
    protected void setDependentID(XMLContext context, String symbol, boolean set)
    {
        Vector vect = new Vector();

        vect.addElement(symbol);
        // A single symbol is wrapped in a one-element vector. The step's dimension is passed along
        // as the dimension context.
        PersistableUtilities.setDependentID(context, vect, set, getDimension());
    }

    /**
     * Gets a dependent ObjectID from an XMLContext for a symbol of another type
     * of dependency.
     * 
     * @param symbol The symbol of the ObjectID to retrieve from the dependency
     *                type supplied to this method.
     * @param set true if setting, false if unsetting.
     */
    protected String getDependentID(XMLContext context, String symbol, boolean set)
    {
        Vector vect = new Vector();

        vect.addElement(symbol);
        vect = PersistableUtilities.getDependentID(context, vect, set, getDimension());

        // Only the first resolved ID is returned. A null or empty result gives null.
        if (vect != null && vect.size() > 0)
        {
            return (String) vect.elementAt(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Sets dependent ObjectIDs into an XMLContext for a vector of symbols of
     * another type of dependency.
     * 
     * @param symbolVector The vector of symbols of the ObjectID to retrieve from
     *                the dependency type supplied to this method.
     * @param set true if setting, false if unsetting.
     */
    protected void setDependentID(XMLContext context, Vector symbolVector, boolean set)
    {
        PersistableUtilities.setDependentID(context, symbolVector, set, getDimension());
    }

    /**
     * Gets dependent ObjectIDs from an XMLContext for a vector of symbols of
     * another type of dependency.
     * 
     * @param symbolVector The vector of symbols of the ObjectID to retrieve from
     *                the dependency type supplied to this method.
     * @param set true if setting, false if unsetting.
     */
    protected Vector getDependentID(XMLContext context, Vector symbolVector, boolean set)
    {
        return PersistableUtilities.getDependentID(context, symbolVector, set, getDimension());
    }

    /**
     * Sets the step information from an object representing step data.
     * 
     * @param xmlc The XML context
     * @param object Object representing the step data
     * @see XMLizable
     */
    public void setXML(XMLContext xmlc, Object object)
    {
        ObjectNode dataObj = (ObjectNode) object;
        try
        {
            // setEnabled runs before setValid so that an invalid step ends up disabled. getXML
            // writes isEnabled(), which is already false for an invalid step, so a round trip
            // keeps the same combined state.
            setEnabled(dataObj.getPropertyValueAsBoolean(ENABLED_PROPERTY));

            setValid(dataObj.getPropertyValueAsBoolean(VALID_PROPERTY));

            // The Enabled, Valid, Dimension, Hierarchy and Action properties are required. If any
            // one is missing, the catch below skips every later assignment, including the QDR, and
            // leaves those fields at their current values.
            setDimension(Selection.getXMLStringProperty(dataObj.getPropertyValueAsString(DIMENSION_PROPERTY)));

            setHierarchy(Selection.getXMLStringProperty(dataObj.getPropertyValueAsString(HIERARCHY_PROPERTY)));

            try
            {
                setInitial(dataObj.getPropertyValueAsBoolean(INITIAL_PROPERTY));
            }
            catch (NoSuchPropertyException e)
            {
                // keep backward compatibility.
            }

            String strAction = dataObj.getPropertyValueAsString(ACTION_PROPERTY);
            try
            {
                // An unknown action string maps to -1, which setAction rejects. The exception is
                // printed and the previous action is kept.
                setAction(convertActionStringToInt(strAction));
            }
            catch (InvalidStepArgException e)
            {
                e.printStackTrace();
            }

            OlapQDR qdr = new OlapQDR();
            ContainerNode contNode = dataObj.getContainer(qdr.getTagName());
            // The QDR is replaced only when the document has a QDR container. Otherwise the step's
            // existing QDR is left in place.
            if (contNode != null)
            {
                qdr.setXML(xmlc, contNode);
                setQDR(qdr);
            }
        }
        catch (NoSuchPropertyException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the name through which you identify the root tag that defines this
     * object in a persistence context.
     * 
     * @return the string representing the root tag that defines the object
     */
    public String getTagName()
    {
        return XML_NAME;
    }

    /**
     * Converts action type from int to string.
     * 
     * @param action the action code to be converted
     * @return the converted string
     */
    protected String convertActionIntToString(int action)
    {
        // An unknown action code is written as SELECT.
        String actionValue = XML_SELECT;
        switch (action)
        {
        case SELECT:
            actionValue = XML_SELECT;
            break;
        case ADD:
            actionValue = XML_ADD;
            break;
        case KEEP:
            actionValue = XML_KEEP;
            break;
        case REMOVE:
            actionValue = XML_REMOVE;
            break;
        default:
            break;
        }
        return actionValue;
    }

    /**
     * Converts action type from string to int.
     * 
     * @param action the action string to be converted
     * @return the converted number
     */
    protected int convertActionStringToInt(String action)
    {
        // The comparison is exact and case-sensitive, and the argument must be non-null. Anything
        // unrecognised returns -1, which setAction rejects.
        if (action.equals(XML_SELECT))
        {
            return SELECT;
        }
        else if (action.equals(XML_ADD))
        {
            return ADD;
        }
        else if (action.equals(XML_KEEP))
        {
            return KEEP;
        }
        else if (action.equals(XML_REMOVE))
        {
            return REMOVE;
        }
        else
        {
            return -1;
        }
    }

    // extra required methods for state information
    /**
     * Returns the tag name for state information. This optional tag will be used
     * internally to recognize individual state objects.
     * 
     * @return the state tag name
     */
    public String getStateName()
    {
        return STEP_STATE;
    }

    /**
     * Sets state information.
     * 
     * @param containerNode container object that contains state information
     */
    public void setState(ObjectNode containerNode)
    {
        try
        {
            setAction(containerNode.getPropertyValueAsInteger(ACTION_STATE));
        }
        catch (NoSuchPropertyException e)
        {
            // this property is optional
        }
        catch (InvalidStepArgException e)
        {
            // this property is optional
        }
        try
        {
            // Each state property is optional and independent, so a missing one leaves the current
            // value untouched. Enabled is restored before Valid so that a stored invalid state
            // clears the enabled flag.
            setEnabled(containerNode.getPropertyValueAsInteger(ENABLED_STATE) > 0);
        }
        catch (NoSuchPropertyException e)
        {
            // this property is optional
        }
        try
        {
            setValid(containerNode.getPropertyValueAsInteger(VALID_STATE) > 0);
        }
        catch (NoSuchPropertyException e)
        {
            // this property is optional
        }

        try
        {
            setInitial(containerNode.getPropertyValueAsInteger(INITIAL_STATE) > 0);
        }
        catch (NoSuchPropertyException e)
        {
            // this property is optional
        }

        try
        {
            String strHierarchy = containerNode.getPropertyValueAsString(HIERARCHY_STATE);
            strHierarchy = Selection.getXMLStringProperty(strHierarchy);
            setHierarchy(strHierarchy);
        }
        catch (NoSuchPropertyException e)
        {
            // this property is optional
        }

        // Restore QDR member context state.
        try
        {
            // The QDR is restored only when both the member pairs and the measure dimension are
            // present. If either is missing, the current QDR is kept.
            String pairs = containerNode.getPropertyValueAsString(QDR_STATE);
            pairs = Selection.getXMLStringProperty(pairs);
            String measureDim = containerNode.getPropertyValueAsString(MEASURE_DIM);
            measureDim = Selection.getXMLStringProperty(measureDim);
            OlapQDR oqdr = new OlapQDR(measureDim);
            oqdr.setDimMemberPairs(pairs);

            // The QDR is replaced only when it differs from the current one, so restoring an
            // unchanged state fires no QDR property change.
            if (!Utility.compareObj(oqdr, m_qdr))
            {
                setQDR(oqdr);
            }
        }
        catch (NoSuchPropertyException e)
        {
            // this property is optional
        }
    }

    /**
     * Returns the object's state, in an instance of XMLizable.
     * 
     * @return the object's state as an instance of XMLizable.
     * @see XMLizable
     */
    public ObjectNode getState()
    {
        ObjectNode st = new ObjectNode(getStateName());

        // The dimension is not part of the state. The flags are written as 1 or 0 and read back in
        // setState as "greater than 0".
        st.addProperty(HIERARCHY_STATE, m_strHierarchy);
        st.addProperty(ACTION_STATE, m_intAction);
        st.addProperty(ENABLED_STATE, (m_bEnabled ? 1 : 0));
        st.addProperty(VALID_STATE, (m_bValid ? 1 : 0));
        st.addProperty(INITIAL_STATE, (m_bInitial ? 1 : 0));

        // Save QDR member context state.
        if (m_qdr != null)
        {
            // The measure dimension is written whenever a QDR exists, even when it is null.
            // setState needs both properties in order to rebuild the QDR.
            st.addProperty(QDR_STATE, m_qdr.getDimMemberPairs());
            st.addProperty(MEASURE_DIM, m_qdr.getMeasureDim());
        }

        return st;
    }

    protected Vector diffVectors(Vector source, Vector matchWith)
    {
        // Elements are matched with equals, and duplicates in source are kept. Example: [a, b, a,
        // c] minus [a] gives [b, c]. If either argument is null, source itself is returned, not a
        // copy.
        if (source != null && matchWith != null)
        {
            Vector newVect = new Vector();
            Enumeration enume = source.elements();
            while (enume.hasMoreElements())
            {
                Object objElement = enume.nextElement();
                if (!matchWith.contains(objElement))
                {
                    newVect.addElement(objElement);
                }
            }
            return newVect;
        }
        else
        {
            return source;
        }
    }

    /**
     * Adds the string vector into a container in the State node as a series
     * of PropertyNode objects
     * 
     * @param containerNode node containing state info
     * @param vect vector of data to save
     * @param vectorID identification tag to save data under
     * @param tag the tag to save for each item
     * @return true if vector was saved, false otherwise
     */
    protected boolean storeVector(ObjectNode containerNode, Vector vect, String vectorID, String tag)
    {
        // A null or empty vector writes nothing and returns false. A later retrieveVector then
        // returns an empty vector.
        if (vect != null && vect.size() > 0)
        {
            ContainerNode cn = new ContainerNode(vectorID);
            Object element = null;
            Enumeration enume = vect.elements();
            while (enume.hasMoreElements())
            {
                element = enume.nextElement();
                cn.addContainedObject(new PropertyNode(tag, element == null ? null : element.toString()));
            }
            containerNode.addContainer(cn);
            return true;
        }
        return false;
    }

    /**
     * Retrieves the string vector from a container object in the State node.
     * 
     * @param containerNode node containing state info
     * @param vectorID vector identification tag to retrieve
     * @param tag specific tag to retrieve for each object
     * @return the string vector contained in the container, or an empty vector
     *         if the container is not found
     */
    protected Vector retrieveVector(ObjectNode containerNode, String vectorID, String tag)
    {
        // A missing container yields an empty vector, never null.
        Vector vect = new Vector();
        ContainerNode cn = containerNode.getContainer(vectorID);
        if (cn != null)
        {
            PropertyNode pn = null;
            Object dummy = null;
            String strValue = null;

            dummy = cn.getPropertyNodes(tag);
            Enumeration emueE = (Enumeration) dummy;
            while (emueE.hasMoreElements())
            {
                pn = (PropertyNode) emueE.nextElement();
                strValue = pn.getValueAsString();
                // An empty string read back is turned into null. A null element stored by
                // storeVector and an empty-string element both come back as null.
                if (strValue != null && strValue.equals("")) ////$NON-NLS-1$
                {
                    strValue = null;
                }
                vect.addElement(strValue);
            }
            return vect;
        }
        return vect;
    }

    protected static Vector convertStateStringToVector(String strStateVector)
    {
        // StringTokenizer drops empty tokens, so adjacent delimiters collapse. An element whose
        // escaped form is empty is lost, and later elements move to lower positions. The argument
        // must be non-null.
        StringTokenizer tokens = new StringTokenizer(strStateVector, String.valueOf(STATE_DELIMITER1));
        // Empty input, or input made only of '*', returns null rather than an empty vector.
        if (tokens.hasMoreTokens())
        {
            String subStr = null;
            Vector qdrMembers = new Vector();
            while (tokens.hasMoreTokens())
            {
                subStr = tokens.nextToken();
                // A single space (NULL_STATE) stands for a null element. This mirrors the space
                // written by convertVectorToStateString.
                if (subStr.equals(NULL_STATE))
                    qdrMembers.addElement(null);
                else
                {
                    String verbatimStr = Selection.unescapeStateString(subStr, DELIMITERS, null, ESCAPE_CHAR);
                    qdrMembers.addElement(verbatimStr);
                }
            }
            return qdrMembers;
        }
        return null;
    }

    protected static String convertVectorToStateString(Vector vect)
    {
        // A null or empty vector yields null, not an empty string. Example: three elements with
        // the middle one null are written as the first escaped value, '*', a single space, '*',
        // and the third escaped value.
        if (vect == null || vect.size() <= 0)
            return null;
        StringBuffer strBuf = new StringBuffer();
        Enumeration enume = vect.elements();
        Object element = null;

        while (enume.hasMoreElements())
        {
            element = enume.nextElement();
            // The space appended for a null element must stay equal to NULL_STATE, because the
            // reader compares tokens against that constant.
            if (element != null)
                strBuf.append(Selection.escapeStateString(element.toString(), DELIMITERS, null, ESCAPE_CHAR));
            else
                // null elements are written as the null state marker
                strBuf.append(" ");

            if (enume.hasMoreElements())
            {
                strBuf.append(STATE_DELIMITER1);
            }
        }
        return strBuf.toString();
    }

    /**
     * Scans the specified QDR for dimension/level/member dependency information
     * and saves it in a vector. Each dependency entry will be included into the
     * specified vector if it is not already there.
     * 
     * @param qdr the QDR containing dependency information
     * @param deps the vector for storing the dependency entries
     * @return the deps vector
     */
    protected static Vector includeMemberDependencies(OlapQDR qdr, Vector deps)
    {
        if (qdr == null)
            return deps;

        String dimPairs = qdr.getDimMemberPairs();
        // The member pairs are split on ';'. Each piece is added once, in first-seen order, and
        // pieces already in deps are skipped.
        StringTokenizer tokens = new StringTokenizer(dimPairs, ";");

        while (tokens.hasMoreTokens())
        {
            String dep = tokens.nextToken();
            if (!deps.contains(dep))
                deps.addElement(dep);
        }
        return deps;
    }

    /**
     * Scans the specified vector for dimension/level/member dependency
     * information and saves it in the deps vector as a member of the target
     * dimension/level. Each dependency entry will be included into the specified
     * vector if it is not already there.
     * 
     * @param dimMemberVector the vector of members containing dependency
     *                information
     * @param targetDim the target dimension/level to be examined
     * @param deps the vector for storing the dependency entries
     * @return the deps vector
     */
    protected static Vector includeMemberDependencies(Vector dimMemberVector, String targetDim, Vector deps)
    {
        if (dimMemberVector == null)
            return deps;

        String dep = null;
        for (int i = 0; i < dimMemberVector.size(); i++)
        {
            // Entries take the form "dimension:member". Example: targetDim "Time" with members
            // [Q1, Q2, Q1] adds "Time:Q1" and "Time:Q2" once each. A null targetDim becomes the
            // text "null".
            dep = new StringBuffer(String.valueOf(targetDim)).append(':').append(dimMemberVector.elementAt(i)).toString();
            if (!deps.contains(dep))
                deps.addElement(dep);
        }
        return deps;
    }

    protected static void replaceDimensionMembers(OlapQDR qdr, Vector dimVect, Vector curVect, Vector newVect)
    {
        if (qdr == null)
            return;
        for (int i = 0; i < dimVect.size(); i++)
        {
            // dimVect, curVect and newVect are parallel: index i of each describes one
            // replacement. curVect and newVect must be at least as long as dimVect. The curVect
            // entry for a dimension present in the QDR must be non-null, since equals is called on
            // it.
            OlapQDRMember qdrmem = (OlapQDRMember) qdr.getDimMember((String) dimVect.elementAt(i));
            if (qdrmem != null && curVect.elementAt(i).equals(qdrmem.getData()))
            {
                // The member object held by the QDR is changed in place, so every holder of this
                // QDR sees the new data.
                qdrmem.setData(newVect.elementAt(i));
            }
        }
    }

    protected static void replaceDimensionMembers(Vector dimMemberVector, String targetDim, Vector dimVect, Vector curVect, Vector newVect)
    {
        if (dimMemberVector == null || dimMemberVector.size() == 0)
            return;

        for (int i = 0; i < dimVect.size(); i++)
        {
            if (targetDim != null && targetDim.equals(dimVect.elementAt(i)))
            {

                // Only the first occurrence of the old member is replaced for each matching index.
                // Removing and then inserting at the same index keeps the member's position.
                // Example: [A, B, A] with old A and new C gives [C, B, A].
                int index = dimMemberVector.indexOf(curVect.elementAt(i));
                if (index != -1)
                {
                    dimMemberVector.removeElementAt(index);
                    dimMemberVector.insertElementAt(newVect.elementAt(i), index);
                }
            }
        }

    }
}
