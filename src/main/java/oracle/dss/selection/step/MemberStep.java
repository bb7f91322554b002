package oracle.dss.selection.step;

import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.RangeCollection;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
  *  Represents an individual dimension member(s) and its associated 
  *  level(s).
  * 
  *  Use this step to include an individual member, specify multiple 
  *  members, or extract members by their generation in the dimension 
  *  hierachy. For example, to select all the months of the year, you would 
  *  simply add 12 member steps - one for each month in the year. The result 
  *  from using a member step depends on whether the parent dimension 
  *  hierarchy is balanced or non-balanced.
  *  <p>
  *  The member(s) specified in this step are actual members of the dimension.  
  *  It is necessary to specify the level for a member if that dimension 
  *  hierarchy is non-balanced and the member selected is not at the left-most 
  *  node in the hierarchy diagram. When a dimension 
  *  has two or more levels, a member must be uniquely specified. Including
  *  multiple members in a member step allows you to create a valid selection
  *  criteria without having to add a step for every member that you 
  *  might want to select. When you add two or more members in a step, DSS
  *  will use a disjunctive criteria. The exception is when you add a range
  *  of members; in this case, the evaluator will assume a conjunctive
  *  relationship between the first element and the last element in
  *  the range.
  *  <p>You can expand a member step to display more levels if they exist in
  *  a multi-level dimension that has a non-balanced hierarchy.  You can also
  *  select multiple members in the same step for operators other than less 
  *  than or equal to (<=) or greater than or equal to (>=).  For <code>
  *  &lt;=</code> and <code>&gt;=</code> selections, multiple members have
  *  to be in separate selection criteria to avoid replicating the results of
  *  the <code>&lt;=</code> or <code>&gt;=</code> operators.
  *  You can add a range of members using the range of values steps. See 
  *  {@link oracle.dss.selection.step.RangeStep RangeStep} for more 
  *  information. The <code>MemberStep</code> class extends 
  *  {@link oracle.dss.selection.step.Step Step}.
  *  
  * @see oracle.dss.selection.SelectionCriteria SelectionCriteria
  * @see oracle.dss.selection.step.ConditionStep ConditionStep
  * @see oracle.dss.selection.step.Step Step
  */
public class MemberStep extends Step 
{
	// constants
	private static String VIEW_CLASS_NAME = "oracle.dss.queryBuilder.stepView.MemberStepView";
	/**
	 * The evaluator is resolved by class name at run time through _getEvaluatorClass, so this
	 * string must match the evaluator's fully qualified name.
	 */
	private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.stepEvaluator.MemberStepEvaluator";
	private static final String XML_NAME = "MemberStep";
	private static final String MEMBER_PROPERTY = "Member";
	private static final String MEMBERS_LIST_PROPERTY = "Members";
	private static final String LEVEL_PROPERTY = "Level";
	private static final String MEMBERS_LEVELS_LIST_PROPERTY = "MembersLevels";

	// member data
	private 	Vector 				m_vMembers = new Vector();
	/**
	 * Levels run parallel to m_vMembers by index: the level at position i belongs to the member at
	 * position i. An empty vector means the step has no levels.
	 */
	private 	Vector 				m_vLevels = new Vector();
	private 	RangeCollection 	m_rangeCollection = new RangeCollection();
	private 	boolean 			m_nonHier;
	private 	boolean 			m_displayCollapsed;

	/** Name of the member step in state. */
	public static final String STEP_STATE = "M";

	/**
	 * Short keys written into persisted state by getState and read back by setState. Renaming them
	 * stops older saved state from loading members or levels.
	 */
	private static final String MEMBER_LIST_STATE = "ML";
	private static final String MEMBER_LEVEL_LIST_STATE = "MLS";

	/** Creates an empty member step object. */
	public MemberStep()
	{
		super();
	}

	/**
	 *  Creates a member step object with a specified name.
	 * 
	 *  @param <var>name</var> specifies a member step name.
	 */
	public MemberStep(String name)
	{
		super(name);
	}

	/**
	 *  Creates a member step object with specified name and array of members.
	 * 
	 *  @param <var>name</var> specifies a member step name.
	 *  @param <var>members</var> specifies the array of member IDs in a 
	 *  member step.
	 */
	public MemberStep(String name, Vector members)
	{
		super(name);

		setMembers(members);
	}

	/**
	 *  Compares to see whether two member steps are equal. <p>
	 *
	 *  @param <var>aStep</var> the other <code>Step</code> object to be
	 *         compared with. 
	 */
	public boolean equals(Object aStep)
	{
		// Beyond the superclass fields, equality covers only the range collection, the members and
		// the levels. The non-hierarchy and display-collapsed flags do not affect it.
		boolean bEqual = false;

		if (aStep != null && aStep instanceof MemberStep)
		{
			MemberStep ms = (MemberStep) aStep;

			bEqual = super.equals(aStep) &&
					 Utility.compareObj(m_rangeCollection,ms.m_rangeCollection) &&
					 Utility.compareVectors(m_vMembers, ms.m_vMembers) &&
					 Utility.compareVectors(m_vLevels, ms.m_vLevels);
		}
		return bEqual;
	}

	/**
	  *  Creates a duplicate step copy.
	  */
	public Object clone() throws CloneNotSupportedException
	{
		// Notification is switched off so that the setMembers and setLevels calls on the copy fire
		// no property change events. It is switched back on for both objects once the copy is
		// complete.
		m_propSupport.setNoNotification(true);

		MemberStep cloned = (MemberStep)super.clone();

		m_propSupport.setNoNotification(true);
		cloned.m_propSupport.setNoNotification(true);

		// The member and level vectors are cloned so that the copy and the original never share a
		// list. The elements themselves are shared, as Vector.clone is shallow.
		if (m_vMembers != null)
			cloned.setMembers((Vector)m_vMembers.clone());

		if (m_vLevels != null)
			cloned.setLevels((Vector)m_vLevels.clone());

		// The range collection gets its own copy for the same reason as the vectors.
		if (m_rangeCollection != null)
			cloned.m_rangeCollection = (RangeCollection)m_rangeCollection.clone();
 
		cloned.m_displayCollapsed = m_displayCollapsed;
		cloned.m_nonHier = m_nonHier;

		m_propSupport.setNoNotification(false);
		cloned.m_propSupport.setNoNotification(false);

		return cloned;
	}

	/**
		* Copies properties of specified step to this step.
		* 
		* @param <var>aStep</var> specifies a step to be copied from.
		*/
	public void copyFrom(Step aStep)
	{
		super.copyFrom(aStep);

		MemberStep ms = null;

		// cast aStep to MemberStep if possible
		try
		{
			// If aStep is not a MemberStep, the stack trace is printed and only the superclass
			// properties are copied.
			ms = (MemberStep)aStep;
		}
		catch (ClassCastException cce) 
		{
			cce.printStackTrace();
		}

		// if cast successful, copy specific properties
		if (ms != null)
		{
			// The member and level lists are taken over as copies, so the two steps never share
			// a Vector. The range collection is taken over as a copy too.
			setMembers(ms.getMembers() != null ? (Vector)ms.getMembers().clone() : null);
			setLevels(ms.getLevels() != null ? (Vector)ms.getLevels().clone() : null);
			setRangeCollection(ms.getRangeCollection() != null ? (RangeCollection)ms.getRangeCollection().clone() : null);
		}
	}

	/**
	 * Returns a description of this step, including its members, its levels
	 * (if any) and its range collection.
	 *
	 * @return The string.
	 */
	public String toString()
	{
		// invoke superclass method to get common legend parts
		String strLegend = super.toString();

		// append additional information
		strLegend = strLegend + "\nMember array: " + 
				convertMetadataStringVector(m_vMembers, "value");

		if (hasLevels())
		{
			strLegend += "\nLevel array: " + m_vLevels;
		}

		strLegend += "\n" + m_rangeCollection;

		return(strLegend);
	}

	// -----------------------------------------------------------------

	/**
	 *  Returns whether this step has levels.
	 *	
	 * @return <code>true</code> if step has levels specified, 
	 *			<code>false</code> otherwise.
	 **/
	protected boolean hasLevels()
	{
		// A levels vector that is null or empty both count as "no levels".
		return m_vLevels != null && m_vLevels.size() > 0;
	}

	/**
	 *  Sets whether the dimension hierarchy selected by the user is
	 *  non-hierarchy or not.
	 *
	 *  @param <var>nonHierFlag</var> true if the dimension hierarchy
	 *		   is non-hierarchy.
	 *
	 *  @ilog.undocumented
	 */
	public void setNonHier(boolean nonHierFlag)
	{
		m_nonHier = nonHierFlag;
	}

	/**
	 *  Returns whether the dimension hierarchy selected by the user is a
	 *  non-hierarchy or not. 
	 *  
	 *  @return true if the hierarchy is a non-hierarchy. 
	 *
	 *  @ilog.undocumented 
	 */
	public boolean isNonHier()
	{
		return(m_nonHier);
	}

	/**
	 *  Returns dependent IDs of a dimension in a member step.
	 * 
	 *  @param <var>dimension</var> specifies the dimension name.
	 *  @return the dependent IDs.
	 * 
	 *  @see #setDependentIDs
	 */
	public Vector getDependentIDs(String dimension)
	{
		// This returns the live member vector, not a copy, and returns null for any other
		// dimension.
		return getDimension().equals(dimension) ?
			   m_vMembers : null;
	}

	/**
	 *  Sets dependent IDs of a dimension in a member step.
	 * 
	 *  @param <var>dimension</var> specifies the dimension name.
	 *  @param <var>aIDList</var> specifies the ID list.
	 *  @return the remaining ID list.
	 * 
	 *  @see #getDependentIDs
	 */
	public Vector setDependentIDs(String dimension, Vector aIDList)
	{
		// if this step is associated with the dimension, pick up
		// number of IDs required from the ID list, and remove them
		// from the list
		if (getDimension().equals(dimension) && aIDList != null)
		{
			// Consumes as many IDs from the front of aIDList as this step already has members.
			// Example: with 2 members and a list [a, b, c], the members become [a, b] and [c] is
			// returned. The caller's list is modified in place, and a list shorter than the member
			// count throws NoSuchElementException.
			int nIDCount = getMemberCount();

			// for each ID required, copy value from aIDList and remove
			// it from aIDList
			m_vMembers = new Vector();
			for (int i=0; i<nIDCount; i++)
			{
				m_vMembers.addElement(aIDList.firstElement());
				aIDList.removeElementAt(0);
			}
		}

		return aIDList;	// return the updated ID list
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
		return Step.includeMemberDependencies(m_vMembers, getDimension(), vDeps);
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
		Step.replaceDimensionMembers(m_vMembers, getDimension(),
									 dimensions, oldMembers, newMembers);
	}

	/**
	 *  Checks whether this step has the level information required to create
	 *  a valid selection criteria.
	 *
	 *  @param <var>mi</var> metadata information object used to check if step has
	 *  dimension level properties set. If null is passed, the method will 
	 *  not return any problems related to dimension level properties.
	 *
	 * @exception oracle.dss.selection.SelectionException Thrown if errors are encountered.
	 *
	 *  @return <code>null</code> if no problem is found; constant value
	 *		indicating where the problem is found otherwise.
	 */
	public String areMemberLevelPropertiesSet(MetadataInfo mi)
		throws oracle.dss.selection.SelectionException
	{
		// A problem is reported only when metadata says the hierarchy has levels. In that case
		// there must be exactly one non-null level per member. With a null mi, no check is made.
		boolean levelPropertiesSet = true;
   	
		// if dimension associated with this step has levels specified
		// then test if they are set:
		// levels should exist and have as many elements as the number 
		// of members in the step
		if(mi != null && mi.hasLevels(getHierarchy()) )
		{
			levelPropertiesSet = hasLevels() && 
				(m_vLevels.size() == m_vMembers.size()); 
			
			if(levelPropertiesSet)
			{
				// no null elements in the levels vector
				Enumeration levels = getLevels().elements();
				while ( levelPropertiesSet && levels.hasMoreElements() ) 
				{
					Object level = levels.nextElement(); 
					if (level == null)
						levelPropertiesSet =  false;
				}
			}
		}			
		// The class name serves as the marker for where the problem was found; null means none.
		return !levelPropertiesSet ? getClass().getName() : null;
	}

	/** 
	  *  Sets members in this member step.
	  * 
	  *  @param <var>members</var> a vector containing <code>String</code> 
	  *  objects specifying the IDs of members.
	  * 
	  *  @see #getMembers
	  */
	public void setMembers(Vector members)
	{
		// A null argument becomes an empty vector, so this setter never leaves m_vMembers null.
		// The given vector is stored by reference, not copied.
		if (members == null)
		{
			members = new Vector();
		}

		Vector oldMembers = m_vMembers;
		m_vMembers = members;

		// An event fires only when the contents differ, not merely when the vector object changes.
		if (!Utility.compareVectors(oldMembers, m_vMembers))
		{
			m_propSupport.firePropertyChange(MEMBERS_LIST_PROPERTY, oldMembers, m_vMembers);
		}
	}


	/** 
	  *  Sets levels for this member step.
	  * 
	  *  @param <var>levels</var> a vector containing <code>String</code> 
	  *  objects specifying the IDs of levels.
	  * 
	  *  @see #getLevels
	  */
	public void setLevels(Vector levels)
	{
		if (levels == null)
		{
			levels = new Vector();
		}

		Vector oldLevels = m_vLevels;
		m_vLevels = levels;

		if (!Utility.compareVectors(oldLevels, m_vLevels))
		{
			// "Levels" is the property name listeners receive; it has no constant of its own.
			m_propSupport.firePropertyChange("Levels", oldLevels, m_vLevels);
		}
	}
	
	public Vector getMembers()
	{
		return m_vMembers;
	}

	public Vector getLevels()
	{
		return m_vLevels;
	}

	public void setDisplayCollapsed(boolean displayCollapsed)
	{
		m_displayCollapsed = displayCollapsed;
	}

	public boolean isDisplayCollapsed()
	{
		return m_displayCollapsed;
	}
	
	/*****************************************************************
	  *  Adds the members (and levels, if any) of the specified 
	  *  <code>MemberStep</code> that this step does not contain yet.
	  *
	  *  @ilog.undocumented  
	  *  @param refStep the <code>MemberStep</code> whose members are
	  *  added to this step.
	  *****************************************************************/
	public void merge(MemberStep refStep)
	{
		// Members already present are skipped by addMember. When refStep has levels, its levels
		// vector must hold at least as many entries as its members, or elementAt throws.
		int nMemberCount = refStep.getMemberCount();

		for (int i=0; i<nMemberCount; i++)
		{
			if (refStep.hasLevels())
			{
				addMember((String) refStep.m_vMembers.elementAt(i),
						  (String) refStep.m_vLevels.elementAt(i));
			}
			else
			{
				addMember((String) refStep.m_vMembers.elementAt(i));
			}
		}
	}

	/** 
	 *  Sets the member range collection.
	 *  For Internal use only!
	 * 
	 *  @ilog.undocumented
	 * 
	 *  @param <var>collection</var> a range collection containing the
	 *         endpoints of ranges for a member step.
	 * 
	 *  @see #getRangeCollection
	 */
	public void setRangeCollection(RangeCollection collection)
	{
		RangeCollection old = m_rangeCollection;
		m_rangeCollection = collection; 

		m_propSupport.firePropertyChange("RangeCollection", old, m_rangeCollection);
	}

	/**
	 *  Returns the member range collection.
	 *  For Internal use only!
	 * 
	 *  @ilog.undocumented
	 *  @return range collection containing the end points of ranges for
	 *  a member step.
	 * 
	 *  @see #setRangeCollection
	 */
	public RangeCollection getRangeCollection()
	{
		return m_rangeCollection;
	}

	/**
	 *  Returns true if this member step does not contain any member-level pairs,
	 *  false otherwise.
	 *  For Internal use only!
	 * 
	 *  @ilog.undocumented
	 *  @return true if this member step is empty, false otherwise
	 */
	public boolean isEmpty()
	{
		// Only members are counted; levels play no part in emptiness.
		return getMemberCount() == 0;
	}

	/**
	 *  Returns the first member ID in <code>members</code> array.
	 * 
	 *  @return the first member ID as a string, or <code>null</code> if
	 *  there are no members.
	 */
	public String getFirstMember()
	{
		String member = null;
		
		if (m_vMembers != null && m_vMembers.size() > 0)
		{
			member = (String) m_vMembers.firstElement();
		}
		return member;
	}
 
	/**
	 *  Returns the number of member-level pairs in a member step.
	 * 
	 *  @ilog.undocumented
	 *
	 *  @return the number of members in the represented member step.
	 */
	public int getMemberCount()
	{
		return m_vMembers != null ? m_vMembers.size() : 0;
	}

	/**
	 *  Retrieves a member ID from this member step.
	 * 
	 *  @ilog.undocumented
	 *  @param <var>memberIndex</var> the position of the member to be retrieved
	 *         from the current member step.
	 * 
	 *  @return a string specifying the member name.
	 */
	public String getMember(int memberIndex)
	{
		// An index past the end gives null, while a negative index throws.
		return memberIndex >= m_vMembers.size() ? null :
			   (String) m_vMembers.elementAt(memberIndex);
	}

	/**
	 *  Retrieves a level for a specific member ID from this member step.
	 * 
	 *  @ilog.undocumented
	 *  @param <var>levelIndex</var> the position of the level to be retrieved
	 *         from the current member step.
	 * 
	 *  @return A string specifying the level name.
	 */
	public String getLevel(int levelIndex)
	{
		String level = null;

		if (m_vLevels != null && levelIndex < m_vLevels.size())
		{
			level = (String) m_vLevels.elementAt(levelIndex);
		}

		return level;
	}

	/**
	 * Determines whether or not the specified member ID exists. 
	 * 
	 * @param <var>aMemberID</var> the member ID.
	 * 
	 * @return <i><b>true</b></i> if the specified member exists, 
	 * 
	 * <i><b>false</b></i> if the specified member doesn't exist.
	 **/
	public boolean hasMember(String aMemberID) 
	{
		return (m_vMembers.indexOf(aMemberID) >= 0);
	}

	/** 
	  *  Appends a member to the member step without its level specified,
	  *  if it is not already present. If you wish to add with a level, use the
	  *  {@link #addMember(String, String)} method.
	  *  @param <var>memberName</var> the name of the member to be added to the 
	  *  current member step.
	  * 
	  *  @see #addMember(String, String)
	  */
	public void addMember(String memberName)
	{
		// No level is appended. Levels stay aligned with members by index only if every member is
		// added either always with a level or always without one.
		if ( !hasMember(memberName) )
		{
			m_vMembers.addElement(memberName);
		}
	}

	/** 
	  *  Adds a member-level pair to the member step.
	  * 
	  *  @param <var>memberName</var> the name of the member to be added to the 
	  *  current member step.
	  *  @param <var>levelName</var> the name of the level that member 
	  *  belongs to in hierarchy selected.
	  * 
	  *  @see #addMember(String)
	  */
	public void addMember(String memberName, String levelName)
	{
		if ( !hasMember(memberName) )
		{
			m_vMembers.addElement(memberName);

			// A null level is not stored. A member added this way therefore has no level entry,
			// and later levels shift against their members.
			if (levelName != null)
			{
				m_vLevels.addElement(levelName);
			}			
		}
	}

	/** Adds a block of members to a member step.
	 *
	 * @param <var>newMembers</var> Specifies the block of members to be added to
	 *        the step.
	 */
	public void addMembers(Vector newMembers)
	{
		int numMem = newMembers.size();

		for (int i=0; i<numMem; i++)
		{
			Object member = newMembers.elementAt(i);

			// The check runs against the growing list, so repeats within newMembers are also added
			// only once.
			if (m_vMembers.indexOf(member) == -1)
			{
				m_vMembers.addElement(member);
			}
		}
	}

	/** Adds a block of members, together with levels, to a member step.
	 *
	 * @param <var>newMembers</var> Specifies the block of members to be added.
	 * @param <var>newLevels</var> Specifies the block of levels to be added.
	 */
	public void addMembers(Vector newMembers, Vector newLevels)
	{
		int numMem = newMembers.size();

		for (int i=0; i<numMem; i++)
		{
			Object member = newMembers.elementAt(i);

			if (m_vMembers.indexOf(member) == -1)
			{
				m_vMembers.addElement(member);
				// newLevels must be at least as long as newMembers; each level is taken from the
				// same index as its member.
				m_vLevels.addElement(newLevels.elementAt(i));
			}
		}
	}

	/**
	 * Removes a specific member from a member step.
	 * 
	 * @param <var>memberName</var> the name of the member to be removed from 
	 * the current member step.
	 */
	public boolean removeMember(String memberName)
	{
		int index = m_vMembers.indexOf(memberName);

		// Returns false and changes nothing when the member is absent.
		if (index > -1)
			removeMember(index);
		else
			return false;
		return true;
	}

	/**
	 *  Removes a member from a member step at <var>memberIndex</var>.
	 * 
	 * @param <var>memberIndex</var> the position of the member to be 
	 * removed from the current member step.
	 */
	public void removeMember(int memberIndex)
	{
		// An invalid index throws here before the levels are touched. A level is removed only when
		// one exists at that index.
		m_vMembers.removeElementAt(memberIndex);
		
		// verify if member step has associated levels
		if (hasLevels())
		{
			// verify index is valid
			if (memberIndex < m_vLevels.size())
			{
				m_vLevels.removeElementAt(memberIndex);
			}
		}
	}

	/**
	 * Use this method to get a vector of duplicate members based on the
	 * member step passed as a parameter.
	 * <p>
	 * This method also checks with levels unless this MemberStep object or the 
	 * one passed to this method does not have levels. 
	 * </p>
	 * @param <var>aMemberStep</var> specifies a MemberStep whose members are checked 
	 * against this step.
	 * 
	 * @return vDuplicates a vector containing duplicate members.
	 */
	public Vector getDuplicateMembers(MemberStep aMemberStep)
	{
		// A member counts as a duplicate when its ID is in both steps and their levels agree, or
		// when either level is null or missing. Example: this step has [Jan/Month] and the other
		// has [Jan/Quarter]: no duplicate. If the other has [Jan] with no levels: duplicate.
		Vector vDuplicates = new Vector();
		int nMemCount      = aMemberStep.getMemberCount();

		for (int i = 0; i < nMemCount; i++) 
		{
			String strMember = (String) aMemberStep.getMembers().elementAt(i);

			int index = getMembers().indexOf(strMember);
			
			if (index > -1) 
			{
				// if both steps have levels
				if (getLevels() != null && getLevels().size() > index
					&& aMemberStep.getLevels() != null && aMemberStep.getLevels().size() > i)
				{				
					String level1 = (String) getLevels().elementAt(index);
					String level2 = (String) aMemberStep.getLevels().elementAt(i);

					if (level1 != null)
					{
						if (level1.equals(level2) || level2 == null)
							vDuplicates.addElement(strMember);
					}
					else
						vDuplicates.addElement(strMember);
				}
				else				
					vDuplicates.addElement(strMember);	
			}
		}
		return vDuplicates;
	}

	/**
	 * Returns a vector of duplicate members levels based on the
	 * member step passed as a parameter.
	 *
	 * @param <var>aMemberStep</var> specifies a MemberStep whose members are checked 
	 * against this step.
	 * 
	 * @return vDuplicates a vector containing the levels of the duplicate members.
	 */
	public Vector getDuplicateMembersLevels(MemberStep aMemberStep)
	{
		Vector vDuplicates = new Vector();
		int nMemCount      = aMemberStep.getMemberCount();

		for (int i = 0; i < nMemCount; i++) 
		{
			String strMember = (String) aMemberStep.getMembers().elementAt(i);

			int index = getMembers().indexOf(strMember);
			
			if (index > -1) {
				
				// A level missing from either step is read as null. The level added is the other
				// step's, and it may be null.
				String level1 = getLevel(index);
				String level2 = aMemberStep.getLevel(i);

				if (level1 != null)
				{
					if (level1.equals(level2) || level2 == null)
						vDuplicates.addElement(level2);
				}
				else					
					vDuplicates.addElement(level2);				
			}
		}
		return vDuplicates;
	}

	/**
	 * Removes a block of members from a member step, together with their
	 * levels if the step has levels. The members not belonging to the member
	 * step are ignored for removal.
	 * 
	 * @param <var>members</var> identifies the block of members to be
	 * removed.
	 */
	public void removeMembers(Vector members)
	{
		int numToRemove = members.size();

		for (int i=0; i<numToRemove; i++)
		{
			int index = m_vMembers.indexOf(members.elementAt(i));

			if (index > -1)
			{
				// When the step has a level at the same index, that level is removed too.
				m_vMembers.removeElementAt(index);
				if (hasLevels() && index < m_vLevels.size())
					m_vLevels.removeElementAt(index);
			}
		}
	}

	/**
	 * Returns the viewer class name for this step.
	 * 
	 * @return the view class name.
	 */
	public String getViewClassName()
	{
		return VIEW_CLASS_NAME;
	}

	/**
	 * Retrieves the class for the step associated evaluator.
	 * 
	 * @exception oracle.dss.selection.SelectionException Thrown if errors are 
	 * encountered.
	 * 
	 * @return the step associated evaluator class.
	 */
	public Class getEvaluatorClass() throws SelectionException
	{
		return _getEvaluatorClass(EVALUATOR_CLASS_NAME);
	}

	/**
	 * Returns the step as an XML object 
	 *
	 * @return The XML object of the step. 
	 * <p>Template for the top level object is <code>ObjectNode</code>: </var>MemberStep </var>. <br>
	 * Children have the same structure as this step's parent class. 
	 *
	 * <p>
	 * <b>XML sample of <code>MemberStep</code>:</b>
	 * <p><font face="Courier" size="2"><pre>&lt;MemberStep></pre></font>
	 * <font face="Courier" size="2"><pre>&nbsp;&nbsp;&nbsp;&lt;Name>New Member Step&lt;/Name></pre></font>
	 * <font face="Courier" size="2"><pre>&nbsp;&nbsp;&nbsp;&lt;Dimension>Product&lt;/Dimension></pre></font>
	 * <font face="Courier" size="2"><pre>&nbsp;&nbsp;&nbsp;&lt;Hierarchy>Default&lt;/Hierarchy></pre></font>
	 * <font face="Courier" size="2"><pre>&nbsp;&nbsp;&nbsp;&lt;ShowInOutputs>True&lt;/ShowInOutputs></pre></font>
	 * <font face="Courier" size="2"><pre>&nbsp;&nbsp;&nbsp;&lt;Members></pre></font>
	 * <font face="Courier" size="2"><pre>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;Member>Classic&lt;/Member></pre></font>
	 * <font face="Courier" size="2"><pre>&nbsp;&nbsp;&nbsp;&lt;/Members></pre></font>
	 * <font face="Courier" size="2"><pre>&nbsp;&nbsp;&nbsp;&lt;MembersLevels></pre></font>
	 * <font face="Courier" size="2"><pre>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;Level>N/A&lt;/Level></pre></font>
	 * <font face="Courier" size="2"><pre>&nbsp;&nbsp;&nbsp;&lt;/MembersLevels></pre></font>
	 * <font face="Courier" size="2"><pre>&lt;/MemberStep></pre></font>
	 *
	 */
	public Object getXML(XMLContext ctx)
	{
		ObjectNode node = (ObjectNode) super.getXML(ctx);

		Vector v = getMembers();
		ContainerNode children = new ContainerNode(MEMBERS_LIST_PROPERTY);
		if (v != null)
		{
			Enumeration e = v.elements();
			while (e.hasMoreElements())
			{
				String id = (String)e.nextElement();
				// Each member ID is passed to the context as a dependent ID, and the ID itself is
				// what gets written as the member value.
				setDependentID(ctx, id, false);
				String name = id;
				PropertyNode pn = new PropertyNode(MEMBER_PROPERTY,name);
				children.addContainedObject(pn);
			}
		}
		node.addContainer(children);

		v = getLevels();
		// The levels container is written only when there are levels. Reading XML without it
		// leaves the current levels untouched.
		if (v != null && v.size() > 0)
		{
			ContainerNode levelChildren = new ContainerNode(MEMBERS_LEVELS_LIST_PROPERTY);
			Enumeration e = v.elements();
			while (e.hasMoreElements())
			{
				String level = (String)e.nextElement();
				PropertyNode pn = new PropertyNode(LEVEL_PROPERTY,level);
				levelChildren.addContainedObject(pn);
			}
			node.addContainer(levelChildren);
		}

		return node;
	}

	/**
	 * Sets<code>MemberStep</code> properties from the XML object.<br>
	 * The structure of the XML object must derive from what is defined by 
	 * <code>{@link #getXML(XMLContext)}</code>.
	 * <p>
	 * <b>XML sample:</b>
	 * <p>
	 * See <code>{@link #getXML(XMLContext)}.
	 * </code>
	 * 
	 * @param <var>ctx</var> A context object that gives us contextual information for 
	 * this object's setXML.
	 * 
	 * @param <var>node</var> An XML object to be parsed into this object.  
	 * 
	 */
	public void setXML(XMLContext ctx, Object node)
	{
		super.setXML(ctx, node);
		ObjectNode objnode = (ObjectNode) node;

		ContainerNode contNode = objnode.getContainer(MEMBERS_LIST_PROPERTY);
		// A missing container leaves the current members as they are. The fields are assigned
		// directly, so setXML fires no property change events.
		if (contNode != null)
		{
			m_vMembers = new Vector();
			String mem = null;
			Enumeration e = contNode.getPropertyNodes(MEMBER_PROPERTY);
			while (e.hasMoreElements())
			{
				PropertyNode pn = (PropertyNode)e.nextElement();
				mem = pn.getValueAsString();
				// The stored ID is passed back through the context's dependent-ID lookup before it
				// is kept.
				mem = getDependentID(ctx,mem,true);
				m_vMembers.addElement(mem);
			}
		}

		contNode = objnode.getContainer(MEMBERS_LEVELS_LIST_PROPERTY);
		if (contNode != null)
		{
			m_vLevels = new Vector();
			Enumeration e = contNode.getPropertyNodes(LEVEL_PROPERTY);
			String lev = null;
			while (e.hasMoreElements())
			{
				PropertyNode pn = (PropertyNode)e.nextElement();
				lev = pn.getValueAsString();
				m_vLevels.addElement(lev);
			}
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
			// Each state property is optional: a missing key leaves that list unchanged. Unlike
			// setXML, this goes through the setters and can fire events.
			setMembers(Step.convertStateStringToVector(aNode.getPropertyValueAsString(MEMBER_LIST_STATE)));
		}
		catch (NoSuchPropertyException nspe) {}

		try
		{
			setLevels(Step.convertStateStringToVector(aNode.getPropertyValueAsString(MEMBER_LEVEL_LIST_STATE)));
		}
		catch (NoSuchPropertyException nspe) {}
	}

	public ObjectNode getState()
	{
		ObjectNode on = super.getState();
		// Null lists are omitted, which setState then treats as "leave unchanged".
		if (m_vMembers != null)
			on.addProperty(MEMBER_LIST_STATE, Step.convertVectorToStateString(m_vMembers));
		if (m_vLevels != null)
			on.addProperty(MEMBER_LEVEL_LIST_STATE, Step.convertVectorToStateString(m_vLevels));

		return on;
	}

	public String getStateName()
	{
		return STEP_STATE;
	}
}
