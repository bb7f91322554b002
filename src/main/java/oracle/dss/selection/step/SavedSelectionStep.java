package oracle.dss.selection.step;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.MetadataPrinter;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ObjectNode;

/**
 * A step whose members come from a named saved Selection, held by reference.
 */
public class SavedSelectionStep extends Step implements Cloneable, Serializable
{
	private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.SavedSelectionStepView";
	private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.SavedSelectionStepEvaluator";

	private static final String XML_NAME = "FavoriteStep";
	private static final String SELECTION_NAME_PROPERTY = "SelectionName";
	private Selection m_selection;
	private String m_aggID;

	private static final String SELECTION_STATE = "SEL";
	private static final String SELECTION_ID_STATE = "S";
	public static final String STEP_STATE = "SS";

	public SavedSelectionStep()
	{
		super();
	}

	public SavedSelectionStep(String sDimensionID)
	{
		super(sDimensionID);
	}

	public SavedSelectionStep(String sDimensionID, Selection selection) throws SelectionException
	{
		super(sDimensionID);
		setSelection(selection);
	}

	/**
	*  Indicates whether this SavedSelectionStep is equal to the specified Object.
	*
	*  @param o the object to compare to
	*  @return <code>true</code> if the specified object are equal; <code>false</code> otherwise.
	*/
	public boolean equals(Object o)
	{
		if ((o == null) || !(o instanceof SavedSelectionStep)) {
			return false;
		}
		SavedSelectionStep pss = (SavedSelectionStep)o;
		// Equality also requires the same full path name and an equal selection.
		return (super.equals(pss) && Utility.compareObj(getRuntimePath(),pss.getRuntimePath()) && Utility.compareObj(m_selection,pss.m_selection));
	}

	/**
	*  Clone this SavedSelectionStep and all of its components.
	*
	*  @return An identical but independent copy of this object.
	*  @exception CloneNotSupportedException Clone not supported
	*/
	public Object clone() throws CloneNotSupportedException
	{
		SavedSelectionStep pss = null;

		// Notification is switched off on both objects while the clone gets its own selection, so
		// setSelection on the clone fires no change event. Both are switched back on afterwards.
		m_propSupport.setNoNotification(true);
		pss = (SavedSelectionStep)super.clone();

		pss.m_propSupport.setNoNotification(true);
		if (m_selection != null) {
			try {
				// Cloning the selection keeps the copy independent of this step.
				pss.setSelection((Selection)m_selection.clone());
			} catch (SelectionException se) {
				se.printStackTrace();
			}
		}
		m_propSupport.setNoNotification(false); // restore property firing.
		pss.m_propSupport.setNoNotification(false); // restore property firing.

		return pss;
	}

	/**
	* Copy content of the specified Step to this object
	* @param copyStep The step object for the copy
	*/
	public void copyFrom(Step copyStep)
	{
		super.copyFrom(copyStep);
		SavedSelectionStep persistSelectionStep = null;
		try {
			persistSelectionStep = (SavedSelectionStep)copyStep;	
		}
		catch (ClassCastException cc) {
			cc.printStackTrace();	
		}
		if (persistSelectionStep != null)
		{
			try {
				// Unlike clone, this makes both steps hold the same Selection instance.
				setSelection(persistSelectionStep.getSelection());
			}
			catch (SelectionException selecErr) {
				selecErr.printStackTrace();
			}
		}
	}

	/**
	* Convert step object to English string.
	*/
	public String toString()
	{
		String strSel = null;
		String baseStepString = super.toString();
		if (m_selection == null) {
			strSel = baseStepString + "\nSaved selection: null";
		}
		else {
			strSel = baseStepString + "\nSaved selection: " + m_selection.toString();
		}

		return strSel;
	}

	public Vector getDependentIDs(String dimension)
	{
		if(m_selection==null) return null;
		return m_selection.getDependentIDs(dimension);
	}

	public void setMetadataPrinter(MetadataPrinter localPrinter) {
		super.setMetadataPrinter(localPrinter);
		// The printer is passed on so the held selection prints names the same way as this step.
		if(m_selection!=null) {
			m_selection.setMetadataPrinter(localPrinter);
		}
	}

	public Vector setDependentIDs(String dimension, Vector memberIDs)
	{
		// Delegates only for this step's own dimension, which must not be null. Other dimensions
		// get memberIDs back unchanged.
		if ((m_selection!=null) && getDimension().equals(dimension)) {
			return m_selection.setDependentIDs(dimension, memberIDs);
		}
		return memberIDs;
	}

	public String areMemberLevelPropertiesSet(MetadataInfo metadataInfo) throws SelectionException
	{
		if (m_selection!=null) 
		 return m_selection.areMemberLevelPropertiesSet(metadataInfo);
		return null;
	}


	/**
	* Sets the Selection object of this step.
	* @param selection The Selection object; if not null, it must have an object name.
	*/
	public void setSelection(Selection selection) throws SelectionException
	{
		// A non-null selection must carry an object name. Null is accepted and clears the
		// selection.
		if(selection != null && selection.getPersistableAttributes(null).getObjectName() == null)
		{
			ResourceBundle m_res = ResourceBundle.getBundle("oracle.dss.selection.resource.SelectionBundle", Locale.getDefault());
			throw new oracle.dss.selection.SelectionException(m_res.getString("11004"), null);
		}

		Selection selectionOld = m_selection;
		m_selection = selection;
        m_propSupport.firePropertyChange("Selection", selectionOld, m_selection);  
	}

	/**
	* @return The Selection object of this step.
	*/
	public Selection getSelection()
	{
		return m_selection;
	}

	/**
	* @return get runtime Path of this step.
	*/
	public String getRuntimePath()
	{
		if(m_selection==null) return null;
		return m_selection.getPersistableAttributes(null).getObjectFullPathName();
	}


	/**
	* @return The name of the saved selection used by this step
	*/
	public String getName() 
	{
		if(m_selection==null) return null;
		return m_selection.getPersistableAttributes(null).getObjectName();
	}

	public void setAggregateID(String str) {
		m_aggID = str;
	}

	protected String _getClassName()
	{
		// Reports the name matching the FavoriteStep XML tag rather than this class's own name.
		return "oracle.dss.selection.step.FavoriteStep";
	}

	public String getViewClassName()
	{
		return VIEW_CLASS_NAME;
	}

	public Class getEvaluatorClass() throws SelectionException
	{
		return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
	}

	public Object getXML(XMLContext context)
	{		
		ObjectNode osXML = (ObjectNode)super.getXML(context);
		// m_aggID is null unless setAggregateID was called.
		osXML.addProperty(SELECTION_NAME_PROPERTY, m_aggID);
		return osXML;
	}

	public void setXML(XMLContext context, Object xmlData)
	{
		super.setXML(context, xmlData);
	}

	public String getTagName()
	{
		return XML_NAME;
	}

	// Restores the saved selection and its persistable attributes from the state node.
	public void setStateAsObjectNode(ObjectNode os, String dimension, String[] bindVars, String[] bindVarValues) {

		super.setState(os);

		//Attributes set here.
		try {
			// Any exception, including a missing SEL property, is swallowed. A failure before the
			// assignment below leaves the previous selection in place.
			Selection sel = new Selection();
			sel.setStateAsObjectNode(os.getPropertyValueAsObjectNode(SELECTION_STATE), dimension, bindVars, bindVarValues);
			// The field is assigned directly, bypassing setSelection's name check and its property
			// event. It is set before the attributes are rebuilt, so a later failure leaves the
			// selection with its own attributes.
			m_selection  = sel;

			PersistableAttributes pa = sel.getPersistableAttributes(null);
			// The attributes are rebuilt so the full path name comes from the S property written
			// by getStateAsObjectNode. Every other field is copied from the restored selection.
			PersistableAttributes pna = new PersistableAttributes(
                                        pa.getObjectName(),
                                        pa.getOID(), 
                                        pa.getTimeDateCreated(),
					pa.getTimeDateModified(),
					pa.getCreatedBy(),
					pa.getModifiedBy(),
                                        pa.getUserVisible(),
					Selection.getXMLStringProperty(os.getPropertyValueAsString(SELECTION_ID_STATE)), 
                                        pa.getTimeDateLastAccessed());
			// Without an object name the full path is used, so the selection still meets
			// setSelection's rule if passed to it later.
			if(pna.getObjectName() == null) {
				pna.setObjectName(pna.getObjectFullPathName());	
			}
			pna.setDescription(pa.getDescription());
			pna.setKeywords(pa.getKeywords());
			pna.setApplication(pa.getApplication());
			pna.setDatabase(pa.getDatabase());
			pna.setApplicationSubType(pa.getApplicationSubType());
			pna.setObjectType(pa.getObjectType());
			pna.setObjectTypeVersion(pa.getObjectTypeVersion());
			pna.setTitle(pa.getTitle());
			pna.setCompSubType1(pa.getCompSubType1());	
			pna.setCompSubType2(pa.getCompSubType2());
			pna.setCompSubType3(pa.getCompSubType3());
			sel.setPersistableAttributes(pna);
		}
		catch (Exception e) {}
	}

	public ObjectNode getStateAsObjectNode(Selection geomSelection, String[] bindVars) {
		ObjectNode os = super.getState();

		//Attributes get stored here.
		Selection sel = getSelection(); 
		// With no selection neither S nor SEL is written, so restoring this node keeps the step's
		// existing selection.
		if (sel != null) { 
			os.addProperty(SELECTION_ID_STATE, sel.getPersistableAttributes(null).getObjectFullPathName());
			os.addProperty(SELECTION_STATE, sel.getStateAsObjectNode(null, bindVars) );
		}
		return os;					
	}

	public String getStateName() {
		return STEP_STATE;
	}

  /**
   * Get properties to use for validation step when loading.
   *
   * @param propName The name of the property that is being requested. 
   * @return An Object representing the requested property.
   */
	public Object getValidationProperty(String propName)
	{
		Selection sel = getSelection();
		// For "hierarchy" the base class is never consulted; the result is null when there is no
		// selection.
		if("hierarchy".equals(propName)) {
			if (sel != null) {
				return sel.getHierarchy();
			}
			else {
				return null;
			}
		}
		else if("dependentDimensions".equals(propName) && sel!=null) {
			Vector vDependentDimensions = sel.getDependentDimensions();
			// Dependent dimensions are returned only when there are some. Otherwise the request
			// falls through to the base class.
			if ((vDependentDimensions != null) && (vDependentDimensions.size() > 0) ) {
				return (String[])(Utility.copyVectorToArray(vDependentDimensions));
			}
		}
		return super.getValidationProperty(propName);
	}

}  //  End of SavedSelectionStep
