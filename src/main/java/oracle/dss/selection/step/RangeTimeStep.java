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
 * A time-range condition step: an operator, an optional number of values, and a reference member
 * with an optional level for it.
 */
public class RangeTimeStep extends ConditionStep {

	/**
	 * These codes are the only values setOperatorType accepts. The XML form uses the matching
	 * names below, while the state form stores the int itself.
	 */
	public final static int START_WITH = 0;
	public final static int END_WITH = 1;
	public final static int BEFORE = 2;
	public final static int AFTER = 3;

	private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.RangeTimeStepView";
	private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.RangeTimeStepEvaluator";
	private static final String XML_NAME = "RangeTimeStep";
	private static final String OPERATOR_PROPERTY = "Operator";
	private static final String NUM_VALUES_PROPERTY = "NumValues";
	private static final String REF_VALUE_PROPERTY = "RefValue";
	private static final String REF_VALUE_LEVEL_PROPERTY = "RefValueLevel";
	private static final String XML_START_WITH = "START_WITH";
	private static final String XML_END_WITH = "END_WITH";
	private static final String XML_BEFORE = "BEFORE";
	private static final String XML_AFTER = "AFTER";

	/**
	 * Holds 0, which is START_WITH, until an operator is set.
	 */
	private int m_intOpType;
	private Integer m_intNumValues;
	private String m_refValue;
	private String m_refValueLevel;

	public static final String STEP_STATE = "RT";

	private static final String OPERATOR_TYPE_STATE = "O";
	private static final String NUM_VALUES_STATE = "N";
	private static final String REF_VALUE_STATE = "R";
	private static final String REF_VALUE_LEVEL_STATE = "LR";

	public RangeTimeStep()
	{
		super();
	}

	public RangeTimeStep(String sName)
	{
		super(sName);
	}

	/**
	 * The setters run in this order, so an invalid iOp throws after the count is set but before
	 * the reference value is.
	 */
	public RangeTimeStep(String sName, String sHierarchyID, Vector vLevels, Integer numValues, int iOp, String strRefValue) throws InvalidStepArgException
	{
		this(sName);
		setHierarchy(sHierarchyID);
		setLevels(vLevels);
		setNumValues(numValues);
		setOperatorType(iOp);
		setRefValue(strRefValue);
	}

	public RangeTimeStep(String sName, String sHierarchyID, Vector vLevels, Integer numValues, int iOp, String strRefValue, String strRefValueLevel) throws InvalidStepArgException
	{
		this(sName);
		setHierarchy(sHierarchyID);
		setLevels(vLevels);
		setNumValues(numValues);
		setOperatorType(iOp);
		setRefValue(strRefValue);
		setRefValueLevel(strRefValueLevel);
	}

	/**
	*  Indicates whether some other object is "equal to" this.
	*
	*  @param o the reference object with which to compare.
	*  @return <code>true</code> if and only if the RangeTimeStep's are equivalent
	*          and the reference Object is an RangeTimeStep.
	*/
	public boolean equals(Object o)
	{
		if ((o == null) || !(o instanceof RangeTimeStep)) {
			return false;
		}
		RangeTimeStep rts = (RangeTimeStep)o;
		return (super.equals(o) && (m_intOpType == rts.m_intOpType) && Utility.compareObj(m_intNumValues, rts.m_intNumValues) 
			&& Utility.compareObj(m_refValue, rts.m_refValue) && Utility.compareObj(m_refValueLevel, rts.m_refValueLevel));
	}

	public void copyFrom(Step copyStep)
	{
		super.copyFrom(copyStep);
		RangeTimeStep rangeTimeStep = null;
		try {
			// When copyStep is not a RangeTimeStep the cast failure is only printed, and just the
			// base-class fields are copied.
			rangeTimeStep = (RangeTimeStep)copyStep;	
		}	
		catch (ClassCastException cc) {
			cc.printStackTrace();	
		}
		if (rangeTimeStep != null)
		{
			try {
				setNumValues(rangeTimeStep.getNumValues());
				setOperatorType(rangeTimeStep.getOperatorType());
				setRefValue(rangeTimeStep.getRefValue());
				setRefValueLevel(rangeTimeStep.getRefValueLevel());
			}
			catch (InvalidStepArgException invalidStepArg) {
				invalidStepArg.printStackTrace();
			}
		}

	}


	/**
	* Convert step object to English string.
	*/
	public String toString()
	{
		String baseStepString = super.toString() + "\nNum values: " + m_intNumValues;

		String operation = "";
		switch(m_intOpType) {
			case START_WITH:
				operation = "Start with";
				break;
			case END_WITH:
				operation = "End with";
				break;
			case BEFORE:
				operation = "Before";
				break;
			case AFTER:
				operation = "After";
				break;
			default:
				operation = "Invalid";
		}

		operation += "; Reference value: " + getMetadataPrinter().getMetadataName(m_refValue, "value");

		if(m_refValueLevel != null){
			operation += "; Reference value level: " + m_refValueLevel;
		}	

		return baseStepString + "; Operator: " + operation;
	}

	/**
	 * This step has no dependent IDs.
	 * @param dimensionID The ID of the dimension that these IDs occur in.
	 * @return always null.
	 */
	public Vector getDependentIDs(String dimensionID)
	{
		return null;
	}

	/**
	 * Update the members in this step that break the dependency from one dimension on another
	 * @param dimensionID The ID of the dimension that these member IDs occur in.
	 * @param memberIDs Vector of member IDs to change.
	 * @return the member IDs, unchanged
	 */
	public Vector setDependentIDs(String dimensionID, Vector memberIDs)
	{
		return memberIDs;
	}

	/**
	* Returns the Classname that needs level-specific metadata properties to be defined for 
	*  this Stepobject to be valid or if they are already defined.
	*
	* @param metadataInfo object used to getHierarchy and level info from metadata object. 
	*	may be null
	* @return String class name of step needing hierarchy/level information. 
	*		null is returned if stepObject needs no hierarchy and level information. 	
	*/
	public String areMemberLevelPropertiesSet(MetadataInfo metadataInfo) throws SelectionException
	{
		// if metadataInfo is null, it is impossible to supply the entities,
		// so if null, just assume all is kosher
		if (metadataInfo == null) {
			return null;
		}
	
		// Returns this class name only when the hierarchy has levels and no reference level is
		// set. A null metadataInfo or a hierarchy without levels counts as complete.
		if(!metadataInfo.hasLevels(getHierarchy()))
			return null;
		if( m_refValueLevel == null)
			return getClass().getName();
		else
			return null;
	}

	public Vector getMemberDependencies()
	{
		Vector vMemberDependencies = super.getMemberDependencies();
		if (m_refValue!=null) {
			// Entries have the form "dimension:member", e.g. "Time:2001". A value already present
			// is not added a second time.
			String dimMember = getDimension() + ":" + m_refValue;
			if (!vMemberDependencies.contains(dimMember)) {
				vMemberDependencies.addElement(dimMember);
			}
		}
		return vMemberDependencies;
	}

	public void replaceDimensionMembers(Vector vOldDims, Vector vOldMembers, Vector vNewMembers)
	{
		super.replaceDimensionMembers(vOldDims, vOldMembers, vNewMembers);
		if (m_refValue!=null) {
			// vOldDims, vOldMembers and vNewMembers are parallel by index. Only the first entry
			// matching both the reference value and this step's dimension replaces it.
			for (int i=0; i < vOldMembers.size(); i++) {
				if (vOldMembers.elementAt(i).equals(m_refValue) && vOldDims.elementAt(i).equals(getDimension())) {
					m_refValue = (String) vNewMembers.elementAt(i); 
					break;
				}
			}
		}
	}


	public Integer getNumValues()
	{
		return m_intNumValues;
	}

	public void setNumValues(Integer intNewValue)
	{
		Integer intSavedNumValues = m_intNumValues;
		m_intNumValues = intNewValue;
		m_propSupport.firePropertyChange(NUM_VALUES_PROPERTY, intSavedNumValues, m_intNumValues);
	}

	public int getOperatorType()
	{
		return m_intOpType;
	}

	public void setOperatorType(int intType) throws InvalidStepArgException
	{
		// Anything outside 0..3 is rejected before the field changes or any event fires.
		if(intType!=START_WITH && intType!=END_WITH && intType!=BEFORE && intType!=AFTER) {
			throw new InvalidStepArgException(Integer.toString(intType), "setOperatorType", this);
		}
		Integer intSavedType = new Integer(m_intOpType);
		m_intOpType = intType;
		m_propSupport.firePropertyChange(OPERATOR_PROPERTY, intSavedType, new Integer(m_intOpType));
	}

	public String getRefValue()
	{
		return m_refValue;
	}

	public void setRefValue(String strRefValue)
	{
		String strOldRefValue = m_refValue;
		m_refValue = strRefValue;
		m_propSupport.firePropertyChange(REF_VALUE_PROPERTY, strOldRefValue, m_refValue);
	}

	public void setRefValueLevel(String strRefValueLevel) {
		String strOldRefValueLevel = m_refValueLevel;
		m_refValueLevel = strRefValueLevel;
		m_propSupport.firePropertyChange(REF_VALUE_LEVEL_PROPERTY, strOldRefValueLevel, m_refValueLevel);
	}

	public String getRefValueLevel() {
		return m_refValueLevel;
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

		String strSerialNum = null;
		
		//Use subclass's method to get string operator types.
		osXML.addProperty(OPERATOR_PROPERTY, convertOperatorIntToString(getOperatorType()));
		Integer iNumValues = getNumValues();
		if (iNumValues != null)
			strSerialNum = iNumValues.toString();
		// A null count is written as a null NumValues property.
		osXML.addProperty(NUM_VALUES_PROPERTY, strSerialNum);
		osXML.addProperty(REF_VALUE_PROPERTY, getRefValue());
		osXML.addProperty(REF_VALUE_LEVEL_PROPERTY, getRefValueLevel());

		return osXML;
	}

	public void setXML(XMLContext context, Object xmlData)
	{
		super.setXML(context, xmlData);

		ObjectNode osXML = (ObjectNode)xmlData;
		try {
			//Use sub class's method to set step type properly
			String strOpType = osXML.getPropertyValueAsString(OPERATOR_PROPERTY);
			try {
				// An unknown operator name maps to -1, which setOperatorType rejects. The error is
				// only printed and the operator keeps its previous value.
				setOperatorType(convertOperatorStringToInt(strOpType));
			} catch (InvalidStepArgException er) {er.printStackTrace();}
			// A missing NumValues property likewise skips RefValue and RefValueLevel. Only a
			// malformed number is caught here, and it leaves the count unchanged.
			String numValues = Selection.getXMLStringProperty(osXML.getPropertyValueAsString(NUM_VALUES_PROPERTY));
			if (numValues != null) {
				try {
					setNumValues(Integer.valueOf(numValues));
				}
				catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		
			setRefValue(Selection.getXMLStringProperty(osXML.getPropertyValueAsString(REF_VALUE_PROPERTY)));
			try {
				// RefValueLevel may be absent; its absence is ignored and the level keeps its
				// current value.
				setRefValueLevel(Selection.getXMLStringProperty(osXML.getPropertyValueAsString(REF_VALUE_LEVEL_PROPERTY)));
			}
			catch (NoSuchPropertyException noref) {
				//optional
			}
		}
		catch (NoSuchPropertyException nspe) {
			nspe.printStackTrace();
		}

	}

	public String getTagName()
	{
		return XML_NAME;
	}

	protected String convertOperatorIntToString(int intOp)
	{
		// Values set through setOperatorType always hit a case. Any other int is written as
		// START_WITH.
		String strOp = XML_START_WITH;
		switch (intOp) {
		case START_WITH:
			strOp = XML_START_WITH;
			break;
		case END_WITH:
			strOp = XML_END_WITH;
			break;
		case BEFORE:
			strOp = XML_BEFORE;
			break;
		case AFTER:
			strOp = XML_AFTER;
			break;
		default:
			break;
		}
		return strOp;
	}

	/**
	 * strOp must not be null. Any unrecognized name gives -1.
	 */
	protected int convertOperatorStringToInt(String strOp)
	{
		if (strOp.equals(XML_START_WITH))
			return START_WITH;
		else if (strOp.equals(XML_END_WITH))
			return END_WITH;
		else if (strOp.equals(XML_BEFORE))
			return BEFORE;
		else if (strOp.equals(XML_AFTER))
			return AFTER;
		else
			return -1;
	}

	public void setState(ObjectNode os) {

		super.setState(os);

		//Attributes set here.
		try {
			int intOpType = os.getPropertyValueAsInteger(OPERATOR_TYPE_STATE);
			setOperatorType(intOpType);
		}
		catch (NoSuchPropertyException nspe){}
		catch (InvalidStepArgException isae){}

		try {
			setNumValues(new Integer(os.getPropertyValueAsInteger(NUM_VALUES_STATE) ));
		}
		catch (NoSuchPropertyException nspe){}

		try {
			setRefValue(Selection.getXMLStringProperty(os.getPropertyValueAsString(REF_VALUE_STATE)));
		}
		catch (NoSuchPropertyException nspe){}

		try {
			setRefValueLevel(Selection.getXMLStringProperty(os.getPropertyValueAsString(REF_VALUE_LEVEL_STATE)));
		}
		catch (NoSuchPropertyException nspe){}
	}

	public ObjectNode getState() {

		ObjectNode os = super.getState();

		//Attributes get stored here.
		os.addProperty(OPERATOR_TYPE_STATE, m_intOpType );
		// A null count is not stored, so setState leaves the count unset.
		if (m_intNumValues != null)
			os.addProperty(NUM_VALUES_STATE, m_intNumValues.intValue());
		os.addProperty(REF_VALUE_STATE, m_refValue);
		os.addProperty(REF_VALUE_LEVEL_STATE, m_refValueLevel);

		return os;					
	}

	 public String getStateName() {
		return STEP_STATE;
	}
}
