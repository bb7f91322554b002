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
 *  Represents a continuous range of dimension members.
 *  A <code>RangeStep</code> object provides a broad selection 
 *  criterion by selecting a range of members. For example, to have 
 *  all the members of the Time dimension, you would need a range of
 *  members between the Time dimension items Jan and Dec.  The members
 *  are constrained by the level and are ordered by default by their 
 *  position in the level.  Because a range of members is 
 *  considered a single criteria, the order of the members is important.  
 *  You must specify the first endpoint of the range
 *  followed by the second.  The members between the two endpoints
 *  are included in the range.  The number of members in the hierarchy
 *  between the two endpoints of the range is presumed equal to the number
 *  of members in the hierarchy between the second endpoint and the
 *  first endpoint.
 *  <p>
 *  Note: The semantics of the <code>RangeStep</code> endpoints are the role
 *  of the data source's evaluator rather than DSS core objects.
 *  The <code>RangeStep</code> class extends the 
 *  {@link oracle.dss.selection.step.ConditionStep ConditionStep} class
 *  which extends the {@link oracle.dss.selection.step.Step Step} class.
 *  
 * 
 *  @see oracle.dss.selection.SelectionCriteria SelectionCriteria
 *  @see oracle.dss.selection.step.ConditionStep ConditionStep
 *  @see oracle.dss.selection.step.Step Step
 */
public class RangeStep extends ConditionStep 
{
	// constants
	private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.RangeStepView";
	/**
	 * No evaluator class name is set here, and this class does not override getEvaluatorClass.
	 */
	private static String EVALUATOR_CLASS_NAME = null;
	private static final String XML_NAME = "RangeStep";
	private static final String START_VALUE_PROPERTY = "RangeStartValue";
	private static final String END_VALUE_PROPERTY = "RangeEndValue";

	// member data
	private String	  		m_startValue;
	private String	  		m_endValue;

	/** Name of the range step in state. */
	public static final String STEP_STATE = "R";

	/**
	 * Short keys used in persisted state; renaming them breaks reading saved state. The end value
	 * must not use Step's "E", which holds the enabled flag of the same state node.
	 */
	private static final String START_VALUE_STATE = "S";
	private static final String END_VALUE_STATE = "EV";

	/**
	 *  Creates a range step object.
	 */
	public RangeStep()
	{
		super();
	}

	/**
	 *  Creates a range step object with specified name.
	 * 
	 *  @param <var>name</var> specifies the range step name.
	 */
	public RangeStep(String name)
	{
		super(name);
	}

	/**
	 *  Creates a range step object with specified name and range start and 
	 *  end values.
	 * 
	 *  @param <var>name</var> specifies the name of  member range step.
	 *  @param <var>startValue</var> specifies the first endpoint of the range.
	 *  @param <var>endValue</var> specifies the last endpoint of the range.
	 */
	public RangeStep(String name, String startValue, String endValue)
	{
		this(name);
		
		// The endpoints go through the setters, so construction fires property change events.
		setRangeStartValue(startValue);
		setRangeEndValue(endValue);
	}

	/**
	 *  Creates range step objects with specified name, hierarchy, 
	 *  level(s), and first and last endpoints of a range.
	 * 
	 *  @param <var>name</var> specifies the range step name.
	 *  @param <var>hierarchy</var> specifies the name of the hierarchy 
	 *  contained within a range step.
	 *  @param <var>levels</var> specifies the name of the levels contained 
	 *  within a range step.
	 *  @param <var>startValue</var> specifies the first endpoint of the range.
	 *  @param <var>endValue</var> specifies the last endpoint of the range.
	 */
	public RangeStep(String name, String hierarchy, Vector levels, String startValue, String endValue)
	{
		this(name);
		
		setHierarchy(hierarchy);
		setLevels(levels);
		setRangeStartValue(startValue);
		setRangeEndValue(endValue);
	}	

	public boolean equals(Object aStep)
	{
		boolean bEqual = false;

		if (aStep != null && aStep instanceof RangeStep)
		{
			RangeStep rs = (RangeStep) aStep;

			// Endpoints are compared with compareObj, so two null endpoints count as equal.
			bEqual = super.equals(rs) && 
					 Utility.compareObj(m_startValue, rs.m_startValue) &&
					 Utility.compareObj(m_endValue, rs.m_endValue);
		}
		return bEqual;
	}

	/**
		* Copies properties of specified step to this step.
		* 
		* @param <var>aStep</var> specifies a step to be copied from.
		*/
	public void copyFrom(Step aStep)
	{
		super.copyFrom(aStep);

		RangeStep rs = null;

		// cast aStep to RangeStep if possible
		try
		{
			// If aStep is not a RangeStep, the stack trace is printed and only the superclass
			// properties are copied.
			rs = (RangeStep)aStep;
		}
		catch (ClassCastException cce) 
		{
			cce.printStackTrace();
		}

		// if cast successful, copy specific properties
		if (rs != null)
		{
			setRangeStartValue(rs.getRangeStartValue());
			setRangeEndValue(rs.getRangeEndValue());
		}
	}

	/**
	 *  Represents the range step object as the superclass description
	 *  followed by the range start and end values.
	 *
	 *  @return a string representation of the range step object.
	 */
	public String toString()
	{
		// invoke superclass method to get common legend parts
		String strLegend = super.toString();

		// append additional information
		strLegend += "\nRange: Start value: " + m_startValue +
					 "; End value: " + m_endValue;

		return strLegend;
	}

	/**
	 *  Returns dependent IDs of a dimension in a range step.
	 * 
	 *  @param <var>dimension</var> specifies the dimension name.
	 *  @return null
	 * 
	 *  @see #setDependentIDs
	 */
	public Vector getDependentIDs(String dimension)
	{
		return null;
	}
	/**
	 *  Sets dependent IDs of a dimension in a range step.
	 * 
	 *  @param <var>dimension</var> specifies the dimension name.
	 *  @param <var>aIDList</var> specifies the vector of IDs <code>Vector</code>.
	 *  @return aIDList, unchanged.
	 * 
	 *  @see #getDependentIDs
	 */
	public Vector setDependentIDs(String dimension, Vector aIDList)
	{
		return aIDList;
	}

	/**
	 * Returns member dependencies of a step. The dependencies are provided 
	 * as a string vector of <i>Dimension:Member</i>.
	 * 
	 * @return The array of dependent Dimension:Member pairs.
	 */
	public Vector getMemberDependencies()
	{
		Vector vDeps = super.getMemberDependencies();

		// Entries take the form "Dimension:Member", for example "Time:Jan". An entry already
		// present is skipped, so a range whose start and end are the same member adds just one.
		if (m_startValue != null)
		{
			String strDimMem = getDimension() + ":" + m_startValue;

			if (!vDeps.contains(strDimMem))
			{
				vDeps.addElement(strDimMem);
			}
		}
		if (m_endValue != null)
		{
			String strDimMem = getDimension() + ":" + m_endValue;
			
			if (!vDeps.contains(strDimMem))
			{
				vDeps.addElement(strDimMem);
			}
		}
		return vDeps;
	}

	/**
	 * Use this method to replace specific members belonging to specific
	 * dimensions in <code>Step</code>.
	 * 
	 * @param <var>dimensions</var> The array of dimension names belonging
	 * 		to members to be replaced.
	 * @param <var>oldMembers</var> The array of members belonging to the
	 * 		dimensions to be replaced.
	 * @param <var>newMembers</var> The array of replacement members in 
	 * 		regards to the order of their belonging dimensions.
	 */
	public void replaceDimensionMembers(Vector dimensions,
								 		Vector oldMembers,
								 		Vector newMembers)
	{
		super.replaceDimensionMembers(dimensions, oldMembers, newMembers);

		// replace ID of start value
		if (m_startValue != null)
		{
			// dimensions, oldMembers and newMembers are parallel by index, and oldMembers must not
			// contain null. The first match for this step's dimension wins.
			for (int iC=0; iC<oldMembers.size(); iC++)
			{
				// find a replacement member
				if (oldMembers.elementAt(iC).equals(m_startValue) &&
					dimensions.elementAt(iC).equals(getDimension()))
				{
					m_startValue = (String)newMembers.elementAt(iC);
					break;
				}
			}
		}

		// replace ID of end value
		if (m_endValue != null)
		{
			// The end value is matched independently, so when both endpoints equal the old member,
			// both are replaced.
			for (int iC=0; iC<oldMembers.size(); iC++)
			{
				// find a replacement member
				if (oldMembers.elementAt(iC).equals(m_endValue) &&
					dimensions.elementAt(iC).equals(getDimension()))
				{
					m_endValue = (String)newMembers.elementAt(iC);
					break;
				}
			}
		}
	}

	/**
	 *  Range steps have no member level properties to check, so no problem
	 *  is ever reported.
	 *
	 * @param <var>mi</var>specifies a <code>MetadataInfo</code> object to check.
	 * 
	 * @exception oracle.dss.selection.SelectionException throws exception
	 * 
	 * @return <code>null</code>
	 * 
	 */
	public String areMemberLevelPropertiesSet(MetadataInfo mi)
		throws oracle.dss.selection.SelectionException
	{
		return null;
	 }
	
	/**
	 * Returns the value of the range start endpoint.
	 * 
	 * @return the string representing the range start value.
	 **/
	public String getRangeStartValue() { return m_startValue; }

	/**
	 * Sets the value of the range start endpoint.
	 * 
	 * @param <var>startValue</var> the new value.
	 * 
	 * @see #getRangeStartValue
	 */
	public void setRangeStartValue(String startValue) 
	{
		String oldStartValue = m_startValue;
		m_startValue = startValue;

		// The event fires on every call; no comparison is made here first.
		m_propSupport.firePropertyChange(START_VALUE_PROPERTY, oldStartValue, m_startValue);
	}

	/**
	 * Returns the value of the range end endpoint.
	 * 
	 * @return the string representing the range end value.
	 **/
	public String getRangeEndValue() { return m_endValue; }

	/**
	 * Sets the value of the range end endpoint.
	 * 
	 * @param <var>endValue</var> the new value.
	 * 
	 * @see #getRangeEndValue
	 */
	public void setRangeEndValue(String endValue) 
	{
		String oldEndValue = m_endValue;
		m_endValue = endValue;

		m_propSupport.firePropertyChange(END_VALUE_PROPERTY, oldEndValue, m_endValue);
	}

	/**
	 * Returns the viewer class name for this step.
	 * 
	 * @return the name of the class used to view the step.
	 */
	public String getViewClassName()
	{
		return VIEW_CLASS_NAME;
	}

	/**
	 * Returns the step as an XML object. 
	 *
	 * @return the XML object. 
	 * <p>Template for the top level object is <code>ObjectNode</code>: </var>RangeStep</var>. <br>
	 * Children have the same structure as this step's parent class. 
	 * 
	 */
	public Object getXML(XMLContext ctx)
	{
		ObjectNode node = (ObjectNode) super.getXML(ctx);

		// Both endpoints are written even when null.
		node.addProperty(START_VALUE_PROPERTY, getRangeStartValue());
		node.addProperty(END_VALUE_PROPERTY, getRangeEndValue());

		return node;
	}

	/**
	 * Set the step properties from the XML object. The structure of the 
	 * XML object must derive from what is defined by <code>{@link #getXML(XMLContext)}</code>.
	 * 
	 * @param <var>ctx</var> A context object. Gives us contextual information for this objects setXML.
	 * @param <var>node</var> The XML object to be parsed into this object.  
	 * 
	 */
	public void setXML(XMLContext ctx, Object node)
	{
		super.setXML(ctx, node);
		ObjectNode objnode = (ObjectNode) node;

		try
		{
			// Both reads share one try block: if the start property is missing, the end value is
			// not read at all.
			setRangeStartValue(Selection.getXMLStringProperty(objnode.getPropertyValueAsString(START_VALUE_PROPERTY)));
			setRangeEndValue(Selection.getXMLStringProperty(objnode.getPropertyValueAsString(END_VALUE_PROPERTY)));
		}
		catch (NoSuchPropertyException nspe)
		{
			nspe.printStackTrace();
		}
	}

	public String getTagName()
	{
		return XML_NAME;
	}	

	public void setState(ObjectNode aNode)
	{
		super.setState(aNode);

		try
		{
			// Separate try blocks make each endpoint optional; a missing key leaves that endpoint
			// unchanged.
			setRangeStartValue(Selection.getXMLStringProperty(aNode.getPropertyValueAsString(START_VALUE_STATE)));
		}
		catch (NoSuchPropertyException nspe) {}

		try
		{
			setRangeEndValue(Selection.getXMLStringProperty(aNode.getPropertyValueAsString(END_VALUE_STATE)));
		}
		catch (NoSuchPropertyException nspe) {}
	}

	public ObjectNode getState()
	{
		ObjectNode on = super.getState();
		// Both endpoints are written even when null, unlike the member lists in MemberStep.
		on.addProperty(START_VALUE_STATE, m_startValue);
		on.addProperty(END_VALUE_STATE, m_endValue);

		return on;
	}

	public String getStateName()
	{
		return STEP_STATE;
	}
}
