package oracle.dss.selection.step;

import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 The TotalStep class implements the step that totals a dimension's member values.
*/
public class TotalStep extends Step {

	/**
	 * TOTAL_NONE means the per-measure types in m_arithmeticTypeByMeasure apply instead. XML
	 * stores these by name, but getState stores the raw int, so renumbering changes the meaning of
	 * saved state.
	 */
	public static final int TOTAL_NONE = 0;
	public static final int TOTAL_SUM = 1;
	public static final int TOTAL_AVERAGE = 2;
	public static final int TOTAL_MINIMUM = 3;
	public static final int TOTAL_MAXIMUM = 4;
	
	/**
	 * Label tokens expanded by getParsedTotalLabel. Dimension and member tokens may be followed by
	 * an integer and a colon to look that many layers up. The filter-level tokens take no suffix.
	 */
	public static final String LONG_DIMENSION_NAME = "&Dimension:";
	public static final String SHORT_DIMENSION_NAME = "&ShortDimension:";
	public static final String LONG_MEMBER_NAME = "&Member:";
	public static final String SHORT_MEMBER_NAME = "&ShortMember:";
	public static final String LONG_FILTER_LEVEL = "&FilterLevel";
	public static final String SHORT_FILTER_LEVEL = "&ShortFilterLevel";
	
	/**
	 * Indexes into the levelValues array passed to getParsedTotalLabel: row 0 holds level IDs,
	 * rows 1 and 2 hold the names for the same positions.
	 */
	public static final int LEVEL_IDS = 0;
	public static final int LEVEL_LONGNAMES = 1;
	public static final int LEVEL_SHORTNAMES = 2;
	
	/**
	 * Separates type from measure in a combined entry, for example type 2 with measure "Sales"
	 * gives "2 Sales". Splitting happens at the first delimiter, so a measure may contain spaces
	 * but the type part cannot.
	 */
	protected static final String TYPE_MEASURE_DELIMITER = " ";
	
	/**
	 * Any value other than TOTAL_NONE overrides every per-measure type.
	 */
	protected int m_arithmeticType = TOTAL_SUM;
	protected Vector m_arithmeticTypeByMeasure = new Vector(); 
	private static String VIEW_CLASS_NAME;
	private static String EVALUATOR_CLASS_NAME; 
	protected String m_totalLabel;
	protected String m_level;
	/**
	 * -1 means unset; isLocationDependent and isAllLayers test against it.
	 */
	protected int m_edge = -1;
	protected int m_layer = -1;
	
	final static private String XML_NAME = "TotalStep";
	final static private String ARITHMETIC_TYPE_PROPERTY = "ArithmeticType";
	final static private String ARITHMETIC_MEASURE_TYPE_PROPERTY = "ArithmeticTypeMeasure";
	final static private String ARITHMETIC_MEASURE_TYPE_LIST_PROPERTY = "ArithmeticTypeMeasureList";
	final static private String TOTAL_LABEL_PROPERTY = "TotalLabel";
	final static private String TOTAL_LEVEL_PROPERTY = "TotalLevel";
	
	final static private String XML_SUM = "SUM";
	final static private String XML_AVERAGE = "AVERAGE";
	final static private String XML_MAX = "MAX";
	final static private String XML_MIN = "MIN";
	final static private String XML_NONE = "NONE";
    
    /**
     * Short keys for saved state. Renaming one makes previously saved state unreadable for that
     * property.
     */
    final static private String STEP_STATE       = "TTS";
    final static private String TYPE_STATE       = "AT";
    final static private String LABEL_STATE      = "LS";
    final static private String LEVEL_STATE      = "L";
    final static private String EDGE_STATE       = "TES";
    final static private String LAYER_STATE      = "TLS";
    final static private String TOTAL_DIM_STATE  = "TDS";
    final static private String ARITHMETIC_MEASURE_TYPE_STATE  = "MTS";

/**
 * Construct a TotalStep.
 */
public TotalStep() { }

/**
 * Construct a TotalStep.
 *
 * @param name The <I>TotalStep</I> name.
 */
public TotalStep(String name) {
	super(name);
}

/**
 * Construct a TotalStep.
 *
 * @param name The <I>TotalStep</I> name.
 * @param hierarchy The controlled hierarchy.
 */
public TotalStep(String name, String hierarchy) {
	super(name);
	setHierarchy(hierarchy);
}

/**
 * Construct a TotalStep.
 *
 * @param name The <I>TotalStep</I> name.
 * @param hierarchy The controlled hierarchy.
 * @param arithmeticType A positive integer indicating which arithmetic type to use.
 * This value should be one of the following:
 * <UL>
 * <LI>TOTAL_NONE This scheme means not to total a dimension.
 * <LI>TOTAL_SUM This scheme means to sum a dimension's values.
 * <LI>TOTAL_AVERAGE This scheme means to compute an average of a dimension's values.
 * <LI>TOTAL_MINIMUM This scheme means to compute the minimum a dimension's values.
 * <LI>TOTAL_MAXIMUM This scheme means to compute the maximum a dimension's values.
 * </UL>
 * @param totalLabel The total value's label.
 */
public TotalStep(String name, String hierarchy, int arithmeticType, String totalLabel) {
	super(name);
	setHierarchy(hierarchy);
	setArithmeticType(arithmeticType);
	setTotalLabel(totalLabel);
}
/**
 * Construct a TotalStep.
 *
 * @param name The <I>TotalStep</I> name.
 * @param hierarchy The controlled hierarchy.
 * @param level The level to total up to.
 * @param arithmeticType A positive integer indicating which arithmetic type to use.
 * This value should be one of the following:
 * <UL>
 * <LI>TOTAL_NONE This scheme means not to total a dimension.
 * <LI>TOTAL_SUM This scheme means to sum a dimension's values.
 * <LI>TOTAL_AVERAGE This scheme means to compute an average of a dimension's values.
 * <LI>TOTAL_MINIMUM This scheme means to compute the minimum a dimension's values.
 * <LI>TOTAL_MAXIMUM This scheme means to compute the maximum a dimension's values.
 * </UL>
 * @param totalLabel The total value's label.
 */
public TotalStep(String name, String hierarchy, String level, int arithmeticType, String totalLabel) {
	super(name);
	setHierarchy(hierarchy);
	setArithmeticType(arithmeticType);
	setTotalLabel(totalLabel);
    setLevel(level);
}

	/**
	 * This method returns a string that contains information about the total step
	 * that is useful for debugging.
	 *
	 * @return A String which is a set of total step information.
	 */
	public String toString() {
		// Per-measure types are listed only when the global type is TOTAL_NONE, matching
		// getFinalArithmeticType.
		String returnString = super.toString();
				
		if (m_arithmeticType != TOTAL_NONE) {
			returnString += "\nArithmetic type: " + m_arithmeticType;
		}
		else if (m_arithmeticTypeByMeasure != null){
			Enumeration vecElements = m_arithmeticTypeByMeasure.elements();
			while (vecElements.hasMoreElements()) {
				String combMeas = (String)vecElements.nextElement();
				int arith = getType(combMeas);
				String meas = getMeasure(combMeas);
				returnString +=  "\nArithmetic type for "+meas+": " + arith;
			}
		}
		
		returnString += "\nTotal Label: " + m_totalLabel;
		returnString += "\nFilter level: " + m_level;
		returnString += "\nEdge, layer loc: " + m_edge + "," + m_layer;
		return returnString;
	}

protected String createCombinedMeasType(int arithmeticType, String measure) {
  	Integer arithType = new Integer(arithmeticType);
    return arithType.toString() + TYPE_MEASURE_DELIMITER + measure;
}
    
/**
 * Returns everything after the first delimiter, or null for null input or input without a
 * delimiter.
 */
protected String getMeasure(String combAritMeas){
	if (combAritMeas == null) return null;
    int index = combAritMeas.indexOf(TYPE_MEASURE_DELIMITER);
    if (index==-1) return null;
    return combAritMeas.substring(index+1);
}
    
/**
 * Returns 0 (TOTAL_NONE) for null or when there is no delimiter. A non-integer prefix makes
 * parseInt throw NumberFormatException.
 */
protected int getType(String combAritMeas){
	if (combAritMeas == null) return 0;
    int index = combAritMeas.indexOf(TYPE_MEASURE_DELIMITER);
    if (index==-1) return 0;
    return Integer.parseInt(combAritMeas.substring(0, index));
}

/**
 * Returns the measures in list order, or null when no per-measure types are stored.
 */
public Vector getDependentIDs(String container) {	
			
	if (m_arithmeticTypeByMeasure != null && m_arithmeticTypeByMeasure.size() > 0) {
		Vector vec = new Vector();
		Enumeration vecElements = m_arithmeticTypeByMeasure.elements();
		while (vecElements.hasMoreElements()) {
			String combMeas = (String)vecElements.nextElement();
			vec.addElement(getMeasure(combMeas));
		}
		return vec;
	}
	else {
	   return null;		
	}
}
					  
/**
 * Takes one ID off the front of newDepIDs for each stored measure pair, in list order, and returns
 * what is left. newDepIDs must hold at least that many elements, or firstElement throws
 * NoSuchElementException.
 */
public Vector setDependentIDs(String container, Vector newDepIDs) {		
	
	if (m_arithmeticTypeByMeasure != null && m_arithmeticTypeByMeasure.size() > 0) {
		Vector vec = new Vector();
		Enumeration vecElements = m_arithmeticTypeByMeasure.elements();
		while (vecElements.hasMoreElements()) {
			//get existing combinedMeas 
			String combMeas = (String)vecElements.nextElement();
			int type = getType(combMeas);
			//remove measure from incoming vec argument
			String meas = (String)newDepIDs.firstElement();
			newDepIDs.removeElementAt(0);
			//create new combinedMeas		
			combMeas = createCombinedMeasType(type, meas);
			vec.addElement(combMeas);
		}
		m_arithmeticTypeByMeasure = vec;
		
		return newDepIDs;
	}
	else {
	   return newDepIDs;		
	}						  										
}

public String areMemberLevelPropertiesSet(MetadataInfo metaInfo) throws SelectionException {
	return null;
}


/**
 * This method sets the total step arithmetic type .
 *
 * @param type A positive integer as described in the constructor.
 */
public void setArithmeticType(int type) {
	/*
	** if the arithmeticType is set, the user doesn't want 
	** arithmeticType by measure.
	*/
	if (type != m_arithmeticType) {
		// The per-measure list is cleared only when leaving a non-NONE type. Moving away from
		// TOTAL_NONE keeps the list, but getFinalArithmeticType ignores it while the global type
		// is not NONE.
		if (m_arithmeticType != TOTAL_NONE)
			m_arithmeticTypeByMeasure.clear();
		int oldType = m_arithmeticType;
		m_arithmeticType = type;
		m_propSupport.firePropertyChange(ARITHMETIC_TYPE_PROPERTY, new Integer(oldType), new Integer(type));
	}	
}
public int getArithmeticType() {
	return m_arithmeticType;
}

/**
 * Adding a per-measure type switches the step to TOTAL_NONE without firing
 * ARITHMETIC_TYPE_PROPERTY. An identical pair is ignored. A second pair for the same measure with
 * a different type is still appended, and getArithmeticType(measure) returns the first match.
 */
public void setArithmeticType(String measure, int type) {
	// if the newType measure combination exists then return
	String newTypeMeas = createCombinedMeasType(type, measure);
	if (m_arithmeticTypeByMeasure.contains(newTypeMeas)) return;

	m_arithmeticType = TOTAL_NONE;

	m_arithmeticTypeByMeasure.addElement(newTypeMeas);
		
	m_propSupport.firePropertyChange(ARITHMETIC_MEASURE_TYPE_PROPERTY, null, newTypeMeas);
}

/**
 * Returns 0 (TOTAL_NONE) when the measure has no entry.
 */
public int getArithmeticType(String measure) {
	if (m_arithmeticTypeByMeasure == null || measure == null)
		return 0;
		
	Enumeration vecElements = m_arithmeticTypeByMeasure.elements();
	while (vecElements.hasMoreElements()) {
		String combMeas = (String)vecElements.nextElement();
		if (measure.equals(getMeasure(combMeas))) {
			return getType(combMeas);
		}	
	}				
	return 0;	
}

/**
 * The global type wins unless it is TOTAL_NONE.
 */
public int getFinalArithmeticType(String measure) {
	if (getArithmeticType() == TOTAL_NONE)
		return getArithmeticType(measure);
	else
		return getArithmeticType(); 			
}

/**
 * This method sets the total step level (null if basic total)
 *
 * @param totalLevel The level to total up to.
 */
public void setLevel(String totalLevel) {
	// This compares references, so an equal but distinct String still replaces the value and fires
	// an event.
	if (totalLevel != m_level) {
		String oldLevel = m_level;
		m_level = totalLevel;
		m_propSupport.firePropertyChange(TOTAL_LEVEL_PROPERTY, oldLevel, totalLevel);
	}
}
public String getLevel() { 
	return m_level;
}
/**
 * This method sets the total step total value's label.
 *
 * @param totalName The total value's label.
 */
public void setTotalLabel(String totalName) {
	if (totalName != m_totalLabel) {
		String oldName = m_totalLabel;
		m_totalLabel = totalName;		
		m_propSupport.firePropertyChange(TOTAL_LABEL_PROPERTY, oldName, totalName);
	}
}	
public String getTotalLabel() { 
	return m_totalLabel;
}

/**
 * Resolves tokens in passes until a whole pass changes nothing. Each parse call replaces only the
 * first occurrence of its token, so a label that repeats a token needs one pass per occurrence.
 * Replacement text that itself contains a token is expanded on a later pass.
 */
public String getParsedTotalLabel(DataAccess dataAccess, int edge, int layer, int slice, Vector[] levelValues) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException {
	
	//check if any tokens ever appear on label
	//now resolve those tokens and check again. 
	// once nothing was replaced we are finished	
	boolean changed = true;
	String totalLabel = getTotalLabel();
	if (totalLabel == null) return null;
	while (changed) {
		changed = false;
		
		// Dimension	
		String resolvedLabel = parseDimensionNameToken(totalLabel, LONG_DIMENSION_NAME, dataAccess, edge, layer);
		if (!totalLabel.equals(resolvedLabel)) {
			changed = true;
			totalLabel = resolvedLabel;
		}
		
		// Dimension		
		resolvedLabel = parseDimensionNameToken(totalLabel, SHORT_DIMENSION_NAME, dataAccess, edge, layer);
		if (!totalLabel.equals(resolvedLabel)) {
			changed = true;
			totalLabel = resolvedLabel;
		}
					
		// Level if we have the levelValues array
		if (levelValues != null) {
			resolvedLabel = parseLevelFilterToken(totalLabel, LONG_FILTER_LEVEL, levelValues[LEVEL_IDS], levelValues[LEVEL_LONGNAMES]);
			if (!totalLabel.equals(resolvedLabel)) {
				changed = true;
				totalLabel = resolvedLabel;
			}
			
			resolvedLabel = parseLevelFilterToken(totalLabel, SHORT_FILTER_LEVEL, levelValues[LEVEL_IDS], levelValues[LEVEL_SHORTNAMES]);
			if (!totalLabel.equals(resolvedLabel)) {
				changed = true;
				totalLabel = resolvedLabel;
			}
			
		}	// if levelValues != null;

		// Member
		resolvedLabel = parseMemberToken(totalLabel, LONG_MEMBER_NAME, dataAccess, edge, layer, slice);
		if (!totalLabel.equals(resolvedLabel)) {
			changed = true;
			totalLabel = resolvedLabel;
		}
		
		// Member		
		resolvedLabel = parseMemberToken(totalLabel, SHORT_MEMBER_NAME, dataAccess, edge, layer, slice);
		if (!totalLabel.equals(resolvedLabel)) {
			changed = true;
			totalLabel = resolvedLabel;
		}
	}
	return totalLabel;
}

/**
 * The offset moves up from the given layer, so layer 3 with "&Member:1:" reads layer 2. A result
 * below 0 replaces the token with an empty string.
 */
private String parseMemberToken(String val, String token, DataAccess dataAccess, int edge, int layer, int slice) throws SliceOutOfRangeException, LayerOutOfRangeException, EdgeOutOfRangeException{
	String newVal = val;
	
	int index = newVal.indexOf(token);	
	if (index > -1) { //  found token
		int parseLevel = getPositionToken(newVal, index, token);
		int tokLength = getTokenLength(newVal, index, token);
		String attribute = "";
		int attrSlice = layer - parseLevel;
			
		if (attrSlice>=0) {
			attribute = (String)dataAccess.getMemberMetadata(edge, attrSlice, slice, (token.equals(LONG_MEMBER_NAME)?"longName":"shortName"));
		}
		else {
			attribute = "";
		}
		newVal = newVal.substring(0, index) + attribute +	
	 					newVal.substring(index + tokLength);
	}
	return newVal;
}

private String parseDimensionNameToken(String val, String token, DataAccess dataAccess, int edge, int layer) throws LayerOutOfRangeException, EdgeOutOfRangeException{
	String newVal = val;
	
	int index = newVal.indexOf(token);
	if (index > -1) { //  found token
		int parseLevel = getPositionToken(newVal, index, token);
		int tokLength = getTokenLength(newVal, index, token);
		int attrLayer = layer - parseLevel; // look up the layer tree for the dim
		// Unlike member tokens, an offset past the top layer is clamped to layer 0 instead of
		// producing an empty string.
		if (attrLayer < 0) attrLayer = 0; // if out of range, set to zero
		
		String attribute = (String)dataAccess.getLayerMetadata(edge, attrLayer, (token.equals(LONG_DIMENSION_NAME)?"dimLongName":"dimShortName"));

		newVal = newVal.substring(0, index) + attribute +
						newVal.substring(index + tokLength);
	}
	return newVal;
}

/**
 * The stored level is tried first as an integer index into levelNames, then as an ID looked up in
 * levelIDs. If neither gives a position, the token is simply removed. A numeric level outside
 * levelNames makes elementAt throw.
 */
private String parseLevelFilterToken(String val, String token, Vector levelIDs, Vector levelNames){
	String newVal = val;

	int index = newVal.indexOf(token);
	if (index > -1) { //  found token 
		
		// only the stored level value is needed here, not the dataAccess object
		String levelValue = getLevel();
		int levelIndex = -1;
		
		// if there is a stored level
		if (levelValue!=null) {
			// try to parse the level integer by assuming it is a string index value
			try {
				levelIndex = Integer.parseInt(levelValue);
			} catch (NumberFormatException e) {
				// otherwise look for the level String in the level IDs
				levelIndex = levelIDs.indexOf(levelValue);
			}
		}
		
		// if we didn't find the stored level, remove the token from the string
		if (levelIndex==-1) { 
			newVal = newVal.substring(0, index) +
						 newVal.substring(index + token.length());
			return newVal;
		}
		
		String levelVal = (String)levelNames.elementAt(levelIndex);
		newVal = newVal.substring(0, index) + levelVal +
					 newVal.substring(index + token.length());
	}
	return newVal;
}

/**
 * Returns the length to cut, including an optional "N:" position suffix. For example, "&Member:"
 * followed by "2:Q1" gives 8 + 1 + 1 = 10. If the text before the next colon is not an integer,
 * only the token itself is cut.
 */
private int getTokenLength(String val, int index, String token) {
	String subString = val.substring(index + token.length());
	
	int colon = subString.indexOf(":");
	if (colon==-1) return token.length();
	subString = subString.substring(0,colon);
	
	try {
		Integer.parseInt(subString);
	}
	catch (NumberFormatException e){
		return token.length();
	}
	
	return token.length() + subString.length() + 1;
}

/**
 * Reads the "N:" suffix after a token as a layer offset, for example "&Dimension:1:" gives 1. A
 * missing suffix or a non-integer suffix gives 0.
 */
private int getPositionToken(String val, int index, String token) {
	String subString = val.substring(index + token.length());
	
	int colon = subString.indexOf(":");
	if (colon==-1) return 0;
	subString = subString.substring(0, colon);
	
	try {
		return Integer.parseInt(subString);
	}
	catch (NumberFormatException e){
		return 0;
	}
}

/**
 * This method sets the total step edge
 *
 * @param edge The edge to total at.
 */
public void setEdge(int edge) {
	if (edge != m_edge) {
		int oldEdge = m_edge;
		m_edge = edge;
		m_propSupport.firePropertyChange("Edge", new Integer(oldEdge), new Integer(m_edge));
	}
}
public int getEdge() { 
	return m_edge;
}
/**
 * This method sets the total step layer
 *
 * @param layer The layer to total at.
 */
public void setLayer(int layer) {
	if (layer != m_layer) {
		int oldLayer = m_layer;
		m_layer = layer;
		m_propSupport.firePropertyChange("Layer", new Integer(oldLayer), new Integer(m_layer));
	}
}
public int getLayer() { 
	return m_layer;
}
/**
 * This method tells whether the total step totals the dimension at a specific
 * location, i.e., both the edge and the layer are set.
 *
 * @return <I>true</I> if both edge and layer are set.
 */
public boolean isLocationDependent() {
	if (m_edge > -1 && m_layer > -1) 
		return true;
	return false;
}

/**
 * This method tells whether the total step totals the dimension at all layers of a specific
 * edge, i.e., the edge is set and the layer isn't (== -1).
 *
 * @return <I>true</I> if the edge is set and the layer is not.
 */
public boolean isAllLayers() {
	if (m_edge > -1 && m_layer == -1) 
		return true;
	return false;
}


////////////////////////////////////////////////////////////////////////////
//  Overridden methods.
////////////////////////////////////////////////////////////////////////////

/**
 * This method overrides the inherited method to perform a deep copy of the step.
 *
 * @return A reference to the TotalStep.
 */
public Object clone() throws CloneNotSupportedException {
	// Notifications are suppressed on both steps while fields are copied and re-enabled on both
	// before returning.
	m_propSupport.setNoNotification(true);			
	TotalStep	stepClone = (TotalStep)super.clone();
	
	m_propSupport.setNoNotification(true);
	stepClone.m_propSupport.setNoNotification(true);
	
	stepClone.m_arithmeticType = m_arithmeticType;
	// The Vector is cloned so edits to the clone's list do not affect this step. Its elements are
	// immutable Strings, so a shallow clone is enough.
	if (m_arithmeticTypeByMeasure != null)
		stepClone.m_arithmeticTypeByMeasure = (Vector)m_arithmeticTypeByMeasure.clone();

	stepClone.m_totalLabel = m_totalLabel;
	stepClone.m_edge = m_edge;
	stepClone.m_layer = m_layer;	
	
	m_propSupport.setNoNotification(false);
	stepClone.m_propSupport.setNoNotification(false);

	return stepClone;
}

/*
 * This method overrides the super implementation to allow deep equality check of two objects.
 *
 * @return <I>true</I> if the two objects are equal; <I>false</I> otherwise.
 */
public boolean equals(Object object) {
	if (object == null || !(object instanceof TotalStep))
		return false;
	TotalStep	step = (TotalStep) object;

	if (super.equals(object) && m_arithmeticType == step.m_arithmeticType
			&& Utility.compareVectors(m_arithmeticTypeByMeasure, step.m_arithmeticTypeByMeasure)  
			&& Utility.compareObj(m_level, step.m_level)  
			&& Utility.compareObj(m_totalLabel, step.m_totalLabel)
			&& m_edge == step.m_edge
			&& m_layer == step.m_layer
			)
		return true;
	else
		return false;
}

/**
 * This returns the view class name.
 *
 * @return The view class name.
 */
public String getViewClassName() {
	return VIEW_CLASS_NAME;
}

/**
 * This returns the evaluator class.
 *
 * @return The evaluator class.
 */
public Class getEvaluatorClass() throws SelectionException {
	return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
}

////////////////////////////////////////////////////////////////////////////
//  XML persistence.
////////////////////////////////////////////////////////////////////////////

/**
 * Convert a TotalStep to an XML DOM tree.
 *
 * @param context Client application supplied data(e.g. persistence object name).
 */
public Object getXML(XMLContext context) {
			
	ObjectNode root = (ObjectNode) super.getXML(context);	
	// The type is written by name; XML_NONE is written when only per-measure types are in use.
	root.addProperty(ARITHMETIC_TYPE_PROPERTY, convertArithmeticIntToString(getArithmeticType()));
	root.addProperty(TOTAL_LABEL_PROPERTY, getTotalLabel());
	root.addProperty(TOTAL_LEVEL_PROPERTY, getLevel());	
	ContainerNode cn = new ContainerNode(ARITHMETIC_MEASURE_TYPE_LIST_PROPERTY);
	// add measure:type properties
	Vector measList = new Vector();
	// Each pair is written whole, and its measure is registered as a dependent ID so setXML can
	// map it back.
	Enumeration vecElements = m_arithmeticTypeByMeasure.elements();
	while (vecElements.hasMoreElements()) {
		String combMeas = (String)vecElements.nextElement();
		String meas = getMeasure(combMeas);
		measList.addElement(meas);
		// add the combined type/measure value
		cn.addContainedObject(new PropertyNode(ARITHMETIC_MEASURE_TYPE_PROPERTY, combMeas));	
	}
	root.addContainer(cn);
	// store the measures as dependent IDs
	setDependentID(context, measList, false);
	
	return root;
}
/**
 * Convert an XML DOM tree to recreate a TotalStep.
 *
 * @param context Client application supplied data(e.g. persistence object name).
 * @param xmlObject XML DOM tree as created in getXML().
 */
public void setXML(XMLContext context, Object xmlObject) {
				
	super.setXML(context, xmlObject);
	ObjectNode root = (ObjectNode) xmlObject;

	try {
		String typeStr = root.getPropertyValueAsString(ARITHMETIC_TYPE_PROPERTY);
		// All reads share one try block, so a missing property skips every read after it. The type
		// is set before the list is replaced, so the clear inside setArithmeticType cannot discard
		// the list read below.
		setArithmeticType(convertArithmeticStringToInt(typeStr));
		String filterName = root.getPropertyValueAsString(TOTAL_LABEL_PROPERTY);

		setTotalLabel(Selection.getXMLStringProperty(filterName));
		String levelName = root.getPropertyValueAsString(TOTAL_LEVEL_PROPERTY);
		setLevel(Selection.getXMLStringProperty(levelName));

// read in the arith type measure pair
		ContainerNode cn = root.getContainer(ARITHMETIC_MEASURE_TYPE_LIST_PROPERTY);
		// Without the container, the existing per-measure list is kept.
		if (cn != null ) {
			m_arithmeticTypeByMeasure = new Vector();
			Vector idList = new Vector();
			Enumeration elems = cn.getPropertyNodes(ARITHMETIC_MEASURE_TYPE_PROPERTY);
			while (elems.hasMoreElements()) {
				PropertyNode property = (PropertyNode) elems.nextElement();
				String propVal = property.getValueAsString();
				String measure = getMeasure(propVal);
				int type = getType(propVal);
				// Maps the persisted measure back to a current ID, reversing the setDependentID
				// call in getXML.
				String id = getDependentID(context, measure, false);			
				m_arithmeticTypeByMeasure.addElement(createCombinedMeasType(type, id));
			}
		}
	} catch (NoSuchPropertyException e){}
		
}
/**
 * This method returns the tag name.
 *
 * @return The tag name for this object.
 */
public String getTagName() {
	return XML_NAME;
}

/**
 * Returns null for any value outside the five constants.
 */
protected String convertArithmeticIntToString(int intVal) {
	String retStr = null;
	switch (intVal) {
		case TOTAL_NONE:
			retStr = XML_NONE;
			break;
		case TOTAL_SUM:
			retStr = XML_SUM;
			break;
		case TOTAL_AVERAGE:
			retStr = XML_AVERAGE;
			break;
		case TOTAL_MAXIMUM:
			retStr = XML_MAX;
			break;
		case TOTAL_MINIMUM:
			retStr = XML_MIN;
			break;
	}
	return retStr;
}
/**
 * Unrecognised names map to -1. A null argument throws NullPointerException.
 */
protected int convertArithmeticStringToInt(String str) {
	if (str.equals(XML_SUM))
		return TOTAL_SUM;
	else if (str.equals(XML_AVERAGE))		
		return TOTAL_AVERAGE;
	else if (str.equals(XML_MAX))	
		return TOTAL_MAXIMUM;
	else if (str.equals(XML_MIN))	
		return TOTAL_MINIMUM;
	else if (str.equals(XML_NONE))	
		return TOTAL_NONE;
	else 
		return -1;		
}

public String getStateName() {
    return TotalStep.STEP_STATE;
}

public ObjectNode getState() {
    ObjectNode state = super.getState();
    state.addProperty(TotalStep.LEVEL_STATE, getLevel());
    // Stored as a raw int here, unlike the name used in XML.
    state.addProperty(TotalStep.TYPE_STATE, m_arithmeticType);
    state.addProperty(TotalStep.ARITHMETIC_MEASURE_TYPE_STATE, Step.convertVectorToStateString(m_arithmeticTypeByMeasure));
    state.addProperty(TotalStep.LABEL_STATE, m_totalLabel);
    state.addProperty(TotalStep.EDGE_STATE, m_edge);
    state.addProperty(TotalStep.LAYER_STATE, m_layer);
    state.addProperty(TotalStep.TOTAL_DIM_STATE, m_strDimension);

    return state;
}

public void setState(ObjectNode obj) {
    // Each property is read separately; a missing one leaves the current value in place.
    super.setState(obj);
    try { setLevel(Selection.getXMLStringProperty(obj.getPropertyValueAsString(TotalStep.LEVEL_STATE))); }
    catch (NoSuchPropertyException e) { }
    // The type is applied before the per-measure list is restored, because setArithmeticType may
    // clear that list.
    try { setArithmeticType(obj.getPropertyValueAsInteger(TotalStep.TYPE_STATE)); }
    catch (NoSuchPropertyException e) { System.out.println(e); }
    try {
      m_arithmeticTypeByMeasure = Step.convertStateStringToVector(obj.getPropertyValueAsString(TotalStep.ARITHMETIC_MEASURE_TYPE_STATE));
      // A null result is replaced with an empty Vector because getXML and setArithmeticType
      // enumerate or clear the list without a null check.
      if (m_arithmeticTypeByMeasure == null) m_arithmeticTypeByMeasure = new Vector();
    }
    catch (NoSuchPropertyException e) { }
    try { setTotalLabel(Selection.getXMLStringProperty(obj.getPropertyValueAsString(TotalStep.LABEL_STATE))); }
    catch (NoSuchPropertyException e) { }
    // Edge and layer share one try block, so a missing edge also leaves the layer unchanged.
    try { setEdge(obj.getPropertyValueAsInteger(TotalStep.EDGE_STATE)); setLayer(obj.getPropertyValueAsInteger(TotalStep.LAYER_STATE)); }
    catch (NoSuchPropertyException e) { }
    try { setDimension(Selection.getXMLStringProperty(obj.getPropertyValueAsString(TotalStep.TOTAL_DIM_STATE))); }
    catch (NoSuchPropertyException e) { }
}

}
