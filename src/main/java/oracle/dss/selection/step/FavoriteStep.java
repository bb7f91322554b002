package oracle.dss.selection.step;

import java.io.Serializable;
import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * <code>FavoriteStep</code> represents a step that refers to a saved selection.
 * 
 */
     
public class FavoriteStep extends Step implements Cloneable, Serializable {

private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.FavoriteStepView";
    private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.FavoriteStepEvaluator";


    private static final String XML_NAME = "FavoriteStep";
    private static final String SELECTION_NAME_PROPERTY = "SelectionName";

    private String m_strSelectionID;
    private Selection m_selection;

    /**
     * Creates a step. 
     */
public FavoriteStep() {
    }

    /**
     * Creates a step, with the specified name. The application defines the name.
     * If name is null, this step has the class name as its name.
     * 
     * @param name step name
     */
public FavoriteStep(String name) {
        super(name);
    }

    /**
     * Creates a FavoriteStep with the specified name and selection ID. 
     * 
     * @param name step name
     * @param selectionID identifier for this selection
     */
public FavoriteStep(String name, String selectionID) {
        super(name);

        setSelectionID(selectionID);
    }

    /**
     * Creates a FavoriteStep with the specified name and target selection. 
     * @param name step name
     * @param selection selected target selection
     */
public FavoriteStep(String name, Selection selection) {
        super(name);

        setSelection(selection);
    }

    /**
     * Reports whether this object is the same as the object specified. 
     * @param o object to evaluate
     */
    public boolean equals(Object o) {
        boolean b = false;
        if ((o == null) || (!(o instanceof FavoriteStep)))
            return false;

        FavoriteStep elem = (FavoriteStep) o;
        b = super.equals(o) &&
            (Utility.compareObj(m_strSelectionID, elem.m_strSelectionID)) &&
            (Utility.compareObj(m_selection, elem.m_selection));

        return b;
}

    /**
     * Returns a copy of this step, including a clone of its saved selection.
     * @return a new step 
     */
public Object clone() throws CloneNotSupportedException {
	// Notifications are suppressed on both steps while the copy is filled in and turned back on at
	// the end, so cloning fires no change events.
	m_propSupport.setNoNotification(true);
	FavoriteStep step = (FavoriteStep) super.clone();
	m_propSupport.setNoNotification(true);
	step.m_propSupport.setNoNotification(true);
        // The ID is set before the selection, so the clone keeps this step's ID. It only derives
        // one from the cloned selection's attributes when the ID here is null.
        step.setSelectionID(m_strSelectionID);
	if (m_selection != null) {
		// The saved selection is cloned, so the copy does not share it with this step.
		step.setSelection((Selection) (m_selection.clone()));
	}
	m_propSupport.setNoNotification(false);
	step.m_propSupport.setNoNotification(false);
        return step;
    }

    /**
     * Covers the settings from merge step to this step. This method replaces
     * all values from the current settings.
     * @param s 
     */
    public void copyFrom(Step s) 
    {
        super.copyFrom(s);

        FavoriteStep step = null;
        try 
        {
            step = (FavoriteStep) s;
        } 
        catch (ClassCastException cce) 
        {cce.printStackTrace();}

        if (step != null) 
	{
            // The ID is copied first so setSelection does not replace it with one derived from the
            // selection. The Selection reference itself is stored next, so both steps share the
            // same instance.
            setSelectionID(step.getSelectionID());
            setSelection(step.getSelection());
        }
    }

    /**
     * Returns a string representation of this step.
     * @return string representation of this object.
     */
    public String toString() {
	String str = super.toString();
        str += "\nSelection ID: " + m_strSelectionID;
	if (m_selection == null)
	  str += "\nSaved selection: null";
	else
          str += "\nSaved selection: " + m_selection.toString();

	return str;
    }

    /**
     * Returns a Vector containing all the unique IDs that this step depends on.
     * @param dimension the dimension that this step belongs to.
     * @return the dependent IDs of the saved selection, or <code>null</code> if
     *      there is no saved selection.
     * @see Step#setDependentIDs
     */
    public Vector getDependentIDs(String dimension) {
        // Without a saved selection there is nothing to depend on.
        if (m_selection == null) return null;
        return m_selection.getDependentIDs(dimension);
}

    /**
     * Sets the new IDs to this step. 
     * @param dimension the dimension that this step belongs to.
     * @param vIDs the new IDs to use when assigning this step a new ID. The vector contains <code>String</code>
     * objects.
     * @return a Vector containing unresolved IDs
     * @see Step#getDependentIDs
     */
    public Vector setDependentIDs(String dimension, Vector vIDs) {
        if (m_selection == null) 
	  return vIDs;
	else if (this.getDimension().equals(dimension)) {
            return m_selection.setDependentIDs(dimension, vIDs);
	}
	else
          return vIDs;
    }


    /**
     * Determines if the top level of a selection defines corresponding member level properties.
     * @param info the metadata information
     * @return <code>String</code> that lists properties that do not match, or <code>null</code>
     *  if there is no saved selection.
     */
    public String areMemberLevelPropertiesSet(MetadataInfo info)
   		 throws SelectionException {
	// Delegates to the saved selection. Null means nothing to report.
	if (m_selection != null)
    		return m_selection.areMemberLevelPropertiesSet(info);
	else return null;
    }

    /**
     * Sets the unique identifier for the selection.
     */
    public void setSelectionID(String id) 
    {
	String oldID = m_strSelectionID;
	m_strSelectionID = id;
        // Fires a SelectionName change event, the same property name used for the ID in XML.
        m_propSupport.firePropertyChange(SELECTION_NAME_PROPERTY, oldID, m_strSelectionID);
    }


    /**
     * Returns the name of the saved selection.
     * @return saved selection name
     */
    public String getSelectionID() {
        return m_strSelectionID;
    }


    /**
     * Sets the saved selection.
     */
    public void setSelection(Selection selection) 
    {
	Selection oldSel = m_selection;
	m_selection = selection;
	// If no ID has been assigned yet, use the object name of the
	// selection's persistable attributes as the ID.
	if (getSelectionID() == null && m_selection != null)
	{
	  // This is consulted only while no ID is assigned, so an explicit ID is never overwritten.
	  // When an ID is derived, setSelectionID fires its own event before the Selection event
	  // below.
	  PersistableAttributes attr = m_selection.getPersistableAttributes(null);
	  if (attr != null) 
	  {
            String id = attr.getObjectName();
	    if (id != null)
	      setSelectionID(id);
	  }
	}
        m_propSupport.firePropertyChange("Selection", oldSel, m_selection);
    }


    /**
     * Returns the saved selection. 
     * @return the saved selection.
     */
    public Selection getSelection() {
        return m_selection;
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
     */
    public Class getEvaluatorClass() throws SelectionException{
	return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
    } 

    /**
     * Returns an XML node which represents this step. The read from and write to XML methods
     * are used to persist this step.
     * <p>
     * Applications do not need to call this method. The Selection internally calls it when
     * persisting the step to persist a step in a model.
     * @param context the XML context
     * @return an XML node.
     */
    public Object getXML(XMLContext context) {
      ObjectNode node = (ObjectNode) super.getXML(context);
      // Only the ID is persisted, not the Selection object. setXML restores just the ID and leaves
      // m_selection as it is.
      node.addProperty(SELECTION_NAME_PROPERTY, getSelectionID());
      return node;
    }

    /**
     * Reads an XML node. The XML node represents a step.
     * The read from and write to XML methods are used internally to persist a step.
     * <p>
     * Applications do not need to call this method. The Selection internally calls
     * it when loading a step from an XML node.
     * @param context the XML context
     * @param xml the XML node representing this step
     */
    public void setXML(XMLContext context,  Object xml) {
	super.setXML(context, xml);

	ObjectNode node = (ObjectNode) xml;

	try {
	    // A missing property prints the trace and leaves the current ID unchanged.
	    setSelectionID(Selection.getXMLStringProperty(node.getPropertyValueAsString(SELECTION_NAME_PROPERTY)));
	}
	catch (NoSuchPropertyException npe) {
	    npe.printStackTrace();
	}
    }

    /**
     * Returns the name of the XML tag used to represent this step when it
     * is written to XML, such as FavoriteStep.
     * @return the tag name
     */
    public String getTagName() {
        return XML_NAME;
    }


    // state load/save
	// The application need not call these methods.   
    public static final String STEP_STATE = "F";
    private static final String SELECTION_ID_STATE = "S";

    /**
     * Sets the state of a step to be the values within the supplied XML node.
     *
     * <p>Applications do not need to call this method. The Selection internally calls 
     * it to
     * implement the state paradigm.
     * @param node the XML node which contains the new state.
     * @see Selection
     */
    public void setState( ObjectNode node ) {
	super.setState(node);
	try {
	    // A missing property is ignored and the current ID is kept.
	    setSelectionID( Selection.getXMLStringProperty(node.getPropertyValueAsString( SELECTION_ID_STATE )) );
	} catch (NoSuchPropertyException nspe) {}
    }

    /**
     * Returns the state of the step. Sets each significant state value into the XML node. The 
     * read state and write state methods are used to implement the state paradigm.
     *
     *<p>Applications do not need to call this method. The Selection internally calls it when 
     * implementing the state paradigm.
     * @return the state of the step.
     * @see Selection
     */
    public ObjectNode getState() {
	ObjectNode node = super.getState();
        // Like XML, state carries only the ID, not the saved selection.
        node.addProperty( SELECTION_ID_STATE, m_strSelectionID);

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
