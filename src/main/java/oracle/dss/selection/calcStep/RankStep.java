package oracle.dss.selection.calcStep;

import java.io.Serializable;
import java.util.Vector;

import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * RankStep - This class identifies the process for 
 * performing a ranking on a Data Source. For any command used to rank, several factors must be provided.<br> 
 * For example, choose the dimension and hierarchy where a
 * rank should be performed, which within group the ranks should be calculated (parent, level or total),
 * the order of the ranks (ascending or descending), and the group members, levels or dimension
 * to exclude. It is also possible to exclude groups by which to rank and provide a
 * filter member to specify which members are included in the operation.<br>
 */
public class RankStep extends CalcStep implements Cloneable, Serializable, Persistable
{
	/**
	 * Rank levels should be a value of 'AllLevels'
	 *
	 * @static
	 */
	final public static String ALL_LEVELS = "AllLevels";

	/**
	 * Rank hierarchy list should be a value of 'List'
	 *
	 * @static
	 */
	final public static String LIST_HIERARCHY = "List";

	/**
	 * Rank order should be a value of 'Ascending'
	 *
	 * @static
	 */
	final public static String RANKORDER_ASCENDING = "Ascending";

	/**
	 * Rank order should be a value of 'Descending'
	 *
	 * @static
	 */
	final public static String RANKORDER_DESCENDING = "Descending";

	/**
	 * Order should be a value of 'Ascending'
	 *
	 * @static
	 */
	final public static String ORDER_ASCENDING = "Ascending";	
	
	/**
	 * Order should be a value of 'Descending'
	 *
	 * @static
	 */
	final public static String ORDER_DESCENDING = "Descending";

	/**
	 * Within rank type should be 'Total'.  It represents an order relative to all the members in the pool.
	 *
	 * @static
	 */
	final public static String WITHINTYPE_TOTAL = "Total";
	
	/**
	 * Within rank type should be 'Parent'.  It represents an order relative to the parent of each value.
	 *
	 * @static
	 */
	final public static String WITHINTYPE_PARENT = "Parent";
	
	/**
	 * Within rank type should be 'Level'.
	 *
	 * @static
	 */
	final public static String WITHINTYPE_LEVEL = "Level";

	/**
	 * Member type should be 'Total'.  It represents the entire dataset.
	 *
	 * @static
	 */
	final public static String MEMBERTYPE_TOTAL = "Total";

	/**
	 * Member type should be 'Parent'.  It represents the ranking only applies to data beneath the 
	 * specified parent member in the Within operand.
	 *
	 * @static
	 */
	final public static String MEMBERTYPE_PARENT = "Parent";

	/**
	 * Member type should be 'Level'.  It represents only data from the level specified in the Within 
	 * operand is included in the ranking.
	 *
	 * @static
	 */
	final public static String MEMBERTYPE_LEVEL = "Level";

	/**
	* Default view class name for this CalcStep
	*/
	private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.RankStepView";


	/**
	* Default evaluator class name for this CalcStep
	*/
	private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.RankStepEvaluator";

	/**
	* Name for this operand
	*/
	private static final String CALCSTEP_RANKDIMENSIONOPERAND = "RankDimension";
	
	/**
	 * These operand names are the property keys that getXML writes and setXML reads. Renaming one
	 * stops XML saved earlier from loading that operand.
	 */
	private static final String CALCSTEP_HIERARCHYOPERAND = "Hierarchy";

	private static final String CALCSTEP_LEVELOPERAND = "Level";

	private static final String CALCSTEP_WITHINOPERAND = "Within";

	private static final String CALCSTEP_WITHINTYPEOPERAND = "WithinType";

	private static final String CALCSTEP_MEASUREOPERAND = "Measure";

	private static final String CALCSTEP_RANKORDEROPERAND = "RankOrder";

	/**
	 * The dimension being ranked represented as a CalcValue.
	 */
	protected CalcValue m_rankDimension;
	
	/**
	 * The hierarchy being ranked represented as a CalcValue.
	 */
	protected CalcValue m_rankHierarchy;
	
	/**
	 * The level being ranked represented as a CalcValue.
	 */
	protected CalcValue m_rankLevel;
	
	/**
	 * The group by which the values should be ranked represented as a CalcValue.
	 */
	protected CalcValue m_rankWithin;

	/**
	 * The type of group by which to calculate the run represented as a CalcValue.
	 */
	protected CalcValue m_rankWithinType;

	/**
	 * The data being ranked represented as a CalcValue.
	 */
	protected CalcValue m_rankMeasure;

	
	/**
	 * The sort order (ascending/descending) for the rank calculation represented 
	 * as a CalcValue.  
	 */
	protected CalcValue m_rankOrder;

	/**
	* Returns the operand validation property object for newProperty. If there
	* is no validation property object for newProperty this method returns
	* null.
	*
	* A validation property might be a constraint for a particular property of this operand
	* or perhaps some internal state that this operand contains that is view
	* specific.
	
	*
	* @param 	newProperty name of the property to get
	* @return 	for newProperty.
	*/
	public Object getValidationProperty(String newProperty) 
	{
		Object rc = null;
		
		// Only "dimension" and "hierarchy" are answered here. When the matching field is unset the
		// result is null and the parent class is not asked. Any other name goes to the parent
		// class.
		if ("dimension".equals(newProperty)) 
		{
			if(getRankDimension() != null)
				rc = getRankDimension().getValueString();
		}
		else if ("hierarchy".equals(newProperty)) 
		{
			if(getRankHierarchy() != null)
				rc = getRankHierarchy().getValueString();
		}
		else
			rc = super.getValidationProperty(newProperty);

		return rc;
	}

	/**
	* Returns the dependent IDs within a particular CalcValue and a clone of
	* this instance. The CalcStep must 
	* clone itself, obtain the list of dependent IDs,  and return the list.
	* The list of dependent ID's if either property is persistable, as a
	* String.
	*
	* A calculation value set would point to the members of a list by ID. The
	* persistance framework needs to know who these members are so it can
	* appropriately persist them seperate from it's parent CalcStep. This method
	* returns that Vector of dependents
	*
	* @param 	parentID ID of the parent
	* @return 	A Vector of dependents or an empty Vector
	*/
	public Vector getDependentIDs(String parentID)
	{
		// The measure is the only operand that can refer to separately persisted calculation data,
		// so it is the only source of dependent IDs here. The parentID argument is passed through
		// unchanged.
		return getCalcValueMeasureDependencyIDs(getRankMeasure(), parentID);
	}

	/**
	* Sets the dependent IDs contained in newDependentIDs. This method must make
	* it's way through all the CalcValues that might potentially be referencing
	* some calculation data.
	* This than updates the dependentIDs with matching ids that it encounters
	* replacing them with their objects. This proceses is called binding. The
	* set contains structures that were persisted as a seperate entitty from
	* the CalcStep.
	*
	* @param 	newParentID the ID of the parent that created these dependencies
	* @param 	newDependentIDs the Vector of dependents to set
	* @return 	the Vector of dependents that could not be resolved. No matter
	*			how deep this object structure gets this Vector can only contain
	*			IDs that pointed to members of a list, either the member itself
	*			or containing list.
	*
	*/
	public Vector setDependentIDs(String newParentID, Vector newDependentIDs)
	{
		// The first entry belongs to the measure. It is consumed from the caller's vector in
		// place, and the remainder is returned so the caller can hand the leftover IDs to the next
		// step. Null or empty input is returned as given.
		if((null != newDependentIDs) && (false == newDependentIDs.isEmpty()))
		{
			updateCalcValue(getRankMeasure(), (String)newDependentIDs.elementAt(0));
			
			newDependentIDs.removeElementAt(0);
		}
		
		return newDependentIDs;
	}

	/**
	* Returns a clone of this object.
	*
	* @return 	a clone of this object
	*/
	public Object clone()
	{
		Object rc = null;

		// Each non-null operand is replaced by its own clone. The setters overwrite type and value
		// inside the existing CalcValue, so a copy that shared instances would pass such edits
		// back to this step.
		rc = (RankStep)super.clone();
		if(null != rc)
		{
			if(null != m_rankDimension)
				((RankStep)rc).m_rankDimension = (CalcValue)m_rankDimension.clone();

			if(null != m_rankHierarchy)
				((RankStep)rc).m_rankHierarchy = (CalcValue)m_rankHierarchy.clone();

			if(null != m_rankLevel)
				((RankStep)rc).m_rankLevel = (CalcValue)m_rankLevel.clone();
				
			if(null != m_rankWithin)
				((RankStep)rc).m_rankWithin = (CalcValue)m_rankWithin.clone();

			if(null != m_rankWithinType)
				((RankStep)rc).m_rankWithinType = (CalcValue)m_rankWithinType.clone();

			if(null != m_rankMeasure)
				((RankStep)rc).m_rankMeasure = (CalcValue)m_rankMeasure.clone();

			if(null != m_rankOrder)
				((RankStep)rc).m_rankOrder = (CalcValue)m_rankOrder.clone();
		}
		
		return rc;
	}
	
	/**
	* Returns true if <tt>this</tt> equals <tt>obj</tt>, false otherwise.
	*
	* @param 	obj the object to compare
	* @return 	true if <tt>this</tt> equals <tt>obj</tt>, false otherwise
	*/
	public boolean equals(final Object obj) 
	{
		boolean rc = false;
		RankStep	tmp = null;

		// The test is instanceof rather than class identity, so a subclass instance can compare
		// equal when the shared fields match. The instanceof check also rejects null.
		if(null != obj && obj instanceof RankStep)
		{
			tmp = (RankStep)obj;
			rc = super.equals(obj) &&
				 Utility.compareObj(m_rankDimension, tmp.getRankDimension()) &&
				 Utility.compareObj(m_rankHierarchy, tmp.getRankHierarchy()) &&
				 Utility.compareObj(m_rankLevel, tmp.getRankLevel()) &&
				 Utility.compareObj(m_rankWithin, tmp.getRankWithin()) &&
				 Utility.compareObj(m_rankWithinType, tmp.getRankWithinType()) &&
				 Utility.compareObj(m_rankMeasure, tmp.getRankMeasure()) &&
				 Utility.compareObj(m_rankOrder, tmp.getRankOrder());
		}

		return rc;
	}

	/**
	* Returns a Class object for the Class that implements the CalcStep's
	* calculation. This will ensure if the class is by path of name it can
	* be resolved.
	*
	* @return 	the Class variable for the Class that implements the calculation
	* @exception SelectionException if the evaluator class cannot be loaded.
	*/	
	public Class getEvaluatorClass() throws SelectionException 
	{
		// Resolves whatever getEvaluatorClassName returns, so an explicitly set evaluator name is
		// loaded in place of this class's default.
		return _getEvaluatorClass(getEvaluatorClassName());
	}

	/**
	* Returns the name of the Class that implements the CalcStep's
	* calculation
	*
	* @return 	the name of the Class that implements the calculation for this CalcStep
	*/	
	public String getEvaluatorClassName() 
	{
		String rc = super.getEvaluatorClassName();

		//
		// If the evaluator class name is the default, return this class's default
		//
		if (CalcStep.EVALUATOR_CLASS_NAME.equals(rc))
		{
			rc = RankStep.EVALUATOR_CLASS_NAME;
		}

		return rc;
	}	

	/**
	* Returns the operand of the calculation.
	*
	* @return 	operand of the calculation
	*/
	public CalcValue getOperand()
	{
		// The generic operand of this step is the measure. setOperand and setRankMeasure share
		// that one field.
		return getRankMeasure();
	}

	/**
	* Sets operand of the calculation.
	*
	* @param 	newOperand operand of the calculation
	*/
	public void setOperand(final CalcValue newOperand)
	{
		setRankMeasure(newOperand);
	}

	/**
	* Returns the dimension being ranked.
	*
	* @return 	dimension being ranked
	*/
	public CalcValue getOperandDimension()
	{
		return getRankDimension();
	}

	/**
	* Sets the dimension being ranked.
	*
	* @param 	newDimension dimension being ranked
	*/
	public void setOperandDimension(final CalcValue newDimension)
	{
		setRankDimension(newDimension);
	}

	/**
	* Sets the dimension being ranked.
	*
	* @param 	newDimension dimension being ranked
	*/
	public void setOperandDimension(final String newDimension)
	{
		try
		{
			// Loading java.lang.String always succeeds on a Java platform, so the checked
			// exception is only rethrown unchecked. A null name clears the dimension.
			setOperandDimension(((null != newDimension) ? new CalcValue(newDimension, Class.forName("java.lang.String")) : null));
		}
		catch(ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	* Returns the hierarchy being ranked.
	*
	* @return 	hierarchy being ranked
	*/
	public CalcValue getOperandHierarchy()
	{
		return getRankHierarchy();
	}

	/**
	* Sets the hierarchy being ranked.  A value of LIST_HIERARCHY, all levels are included.
	* Otherwise it is the hierarchy itself.
	*
	* @param 	newHierarchy hierarchy being ranked
	*/
	public void setOperandHierarchy(final CalcValue newHierarchy)
	{
		setRankHierarchy(newHierarchy);
	}

	/**
	* Sets the hierarchy being ranked.  A value of LIST_HIERARCHY, all levels are included.
	* Otherwise it is the hierarchy itself.
	*
	* @param 	newHierarchy hierarchy being ranked
	*/
	public void setOperandHierarchy(final String newHierarchy)
	{
		try
		{
			// A null name clears the hierarchy. The catch exists only to satisfy the checked
			// exception from Class.forName.
			setOperandHierarchy(((null != newHierarchy) ? new CalcValue(newHierarchy, Class.forName("java.lang.String")) : null));
		}
		catch(ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	* Returns the group or member to exclude from rank calculation.  For example,
	* exclude total or other 'special' values that are not meant to be part of the
	* actual rank collection.
	*
	* @return 	dimensional group or member to exclude from rank calculation.
	*/
	public CalcValue getOperandMember()
	{
		// The member operand and the within operand are the same field. Both accessor pairs read
		// and write m_rankWithin.
		return getRankWithin();
	}

	/**
	* Sets the group or member to exclude from rank calculation.  For example,
	* exclude total or other 'special' values that are not meant to be part of the
	* actual rank collection.
	*
	* @param 	newMember dimensional group or member to exclude from rank calculation.
	*/
	public void setOperandMember(final CalcValue newMember)
	{
		setRankWithin(newMember);
	}

	/**
	* Returns identification of the type of group or member to exclude from rank 
	* calculation.  Types include a total over all or other group.
	*
	* @return 	type identification of the dimensional group or member to exclude from rank calculation.
	*/
	public CalcValue getOperandMemberType()
	{
		// The member type operand and the within type operand are the same field,
		// m_rankWithinType.
		return getRankWithinType();
	}

	/**
	* Sets identification of the type of group or member to exclude from rank 
	* calculation.  Types include a total over all or other group.
	*
	* @param 	newMemberType type identification of the dimensional group or member to exclude from rank calculation.
	*/
	public void setOperandMemberType(final CalcValue newMemberType)
	{
		setRankWithinType(newMemberType);
	}

    /**
     * Returns a boolean of whether a given string produces a value that is 
     * one of the combination boolean.
     *
     * @param operator - a given string
     * @return true if the given string's value is one of the combination boolean.
     */
    public boolean isOperandMemberTypeSupported(String operator) 
    {
		boolean rc = false;
        
		// Matching is exact and case-sensitive, and null gives false. The WITHINTYPE_ constants
		// hold the same three strings, so they are accepted too.
		if((null != operator) && 
			(operator.equals(RankStep.MEMBERTYPE_TOTAL) ||
			operator.equals(RankStep.MEMBERTYPE_PARENT) ||
			operator.equals(RankStep.MEMBERTYPE_LEVEL)))
		{
			rc = true;
		}

        return rc;
    }

	/**
	* Returns the string representing the sort order (ascending/descending) for the rank calculation.
	*
	* @return 	string representing the sort order (ascending/descending) for the rank calculation
	*/
	public CalcValue getOperandOrder()
	{
		return getRankOrder();
	}

	/**
	* Sets the string representing the sort order (ascending/descending) for the rank calculation.
	*
	* @param 	newOrder string representing the sort order (ascending/descending) for the rank calculation
	*/
	public void setOperandOrder(final CalcValue newOrder)
	{
		setRankOrder(newOrder);
	}

	/**
	* Sets the string representing the sort order (ascending/descending) for the rank calculation.
	*
	* @param 	newOrder string representing the sort order (ascending/descending) for the rank calculation
	*/
	public void setOperandOrder(final String newOrder)
	{
		try
		{
			// A null order clears the field. Only the checked exception from Class.forName is
			// caught.
			setOperandOrder(((null != newOrder) ? new CalcValue(newOrder, Class.forName("java.lang.String")) : null));
		}
		catch(ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	* Returns the dimension being ranked.
	*
	* @return 	dimension being ranked
	*/
	public CalcValue getRankDimension()
	{
		return m_rankDimension;
	}

	/**
	* Returns the hierarchy being ranked.
	*
	* @return 	hierarchy being ranked
	*/
	public CalcValue getRankHierarchy()
	{
		return m_rankHierarchy;
	}

	/**
	* Returns the level being ranked.
	*
	* @return 	level being ranked.
	*/
	public CalcValue getRankLevel()
	{
		return m_rankLevel;
	}

	/**
	* Returns the group or member to exclude from rank calculation.  For example,
	* exclude total or other 'special' values that are not meant to be part of the
	* actual rank collection.
	*
	* @return 	dimensional group or member to exclude from rank calculation.
	*/
	public CalcValue getRankWithin()
	{
		return m_rankWithin;
	}

	/**
	* Returns identification of the type of group or member to exclude from rank 
	* calculation.  Types include a total over all or other group.
	*
	* @return 	type identification of the dimensional group or member to exclude from rank calculation.
	*/
	public CalcValue getRankWithinType()
	{
		return m_rankWithinType;
	}

	/**
	* Returns the data being ranked.
	*
	* @return 	data being ranked
	*/
	public CalcValue getRankMeasure()
	{
		return m_rankMeasure;
	}

	/**
	* Returns the string representing the sort order (ascending/descending) for the rank calculation.
	*
	* @return 	string representing the sort order (ascending/descending) for the rank calculation
	*/
	public CalcValue getRankOrder()
	{
		return m_rankOrder;
	}

	/**
 	* Returns the default view class name for the <tt>CalcStepView</tt> that 
 	* should be used to display this <tt>CalcStep</tt>.
 	*
 	* @return 	name of the <tt>CalcStepView</tt> specific to this <tt>CalcStep</tt>
  	*/
	public String getViewClassName()
	{
		return VIEW_CLASS_NAME;
	}


	/**
	* Sets the dimension being ranked.
	*
	* @param 	newRankDimension dimension being ranked
	*/
	public void setRankDimension(final CalcValue newRankDimension)
	{
		// Null clears the field. The first non-null value is wrapped in a new CalcValue rather
		// than stored directly. Later values copy type and value into the existing instance, so
		// anyone holding that instance sees the change.
		if(null == newRankDimension)
		{
			m_rankDimension = newRankDimension;
		}
		else
		{
			if(m_rankDimension == null)
				m_rankDimension = new CalcValue(newRankDimension);
			else
			{
				m_rankDimension.setType(newRankDimension.getType());
				m_rankDimension.setValue(newRankDimension.getValue());
			}
		}
	}

	/**
	* Sets the hierarchy being ranked.  A value of LIST_HIERARCHY, all levels are included.
	* Otherwise it is the hierarchy itself.
	*
	* @param 	newRankHierarchy hierarchy being ranked
	*/
	public void setRankHierarchy(final CalcValue newRankHierarchy)
	{
		// The rules are the same as for setRankDimension: null clears, the first value is wrapped,
		// and later values are copied into the existing instance.
		if(null == newRankHierarchy)
		{
			m_rankHierarchy = newRankHierarchy;
		}
		else
		{
			if(m_rankHierarchy == null)
				m_rankHierarchy = new CalcValue(newRankHierarchy);
			else
			{
				m_rankHierarchy.setType(newRankHierarchy.getType());
				m_rankHierarchy.setValue(newRankHierarchy.getValue());
			}
		}		
	}

	/**
	* Sets the level being ranked.
	*
	* @param 	newRankLevel level being ranked.
	*/
	public void setRankLevel(final CalcValue newRankLevel)
	{
		// The rules are the same as for setRankDimension. The existing level instance is updated
		// in place once it exists.
		if(null == newRankLevel)
		{
			m_rankLevel = newRankLevel;
		}
		else
		{
			if(m_rankLevel==null)
				m_rankLevel = new CalcValue(newRankLevel);
			else 
			{
				m_rankLevel.setType(newRankLevel.getType());
				m_rankLevel.setValue(newRankLevel.getValue());
			}
		}
	}

	/**
	* Sets the group or member to exclude from rank calculation.  For example,
	* exclude total or other 'special' values that are not meant to be part of the
	* actual rank collection.
	*
	* @param 	newRankWithin dimensional group or member to exclude from rank calculation.
	*/
	public void setRankWithin(final CalcValue newRankWithin)
	{
		// The rules are the same as for setRankDimension. Because setOperandMember forwards here,
		// it follows these rules as well.
		if(null == newRankWithin)
		{
			m_rankWithin = newRankWithin;
		}
		else
		{
			if(m_rankWithin==null)
				m_rankWithin = new CalcValue(newRankWithin);
			else
			{
				m_rankWithin.setType(newRankWithin.getType());
				m_rankWithin.setValue(newRankWithin.getValue());
			}
		}
	}

	/**
	* Sets identification of the type of group or member to exclude from rank 
	* calculation.  Types include a total over all or other group.
	*
	* @param 	newRankWithinType type identification of the dimensional group or member to exclude from rank calculation.
	*/
	public void setRankWithinType(final CalcValue newRankWithinType)
	{
		// The rules are the same as for setRankDimension. setOperandMemberType forwards here.
		if(null == newRankWithinType)
		{
			m_rankWithinType = newRankWithinType;
		}
		else
		{
			if(m_rankWithinType==null)
				m_rankWithinType = new CalcValue(newRankWithinType);
			else
			{
				m_rankWithinType.setType(newRankWithinType.getType());
				m_rankWithinType.setValue(newRankWithinType.getValue());
			}
		}
	}

	/**
	* Sets the data being ranked.
	*
	* @param 	newRankMeasure data being ranked
	*/
	public void setRankMeasure(final CalcValue newRankMeasure)
	{
		// The rules are the same as for setRankDimension. setOperand forwards here, and binding
		// later updates this same instance through updateCalcValue.
		if(null == newRankMeasure)
		{
			m_rankMeasure = newRankMeasure;
		}
		else
		{
			if(m_rankMeasure==null)
				m_rankMeasure = new CalcValue(newRankMeasure);
			else 
			{
				m_rankMeasure.setType(newRankMeasure.getType());
				m_rankMeasure.setValue(newRankMeasure.getValue());
			}
		}
	}

	/**
	* Sets the string representing the sort order (ascending/descending) for the rank calculation.
	*
	* @param 	newRankOrder string representing the sort order (ascending/descending) for the rank calculation
	*/
	public void setRankOrder(final CalcValue newRankOrder)
	{
		// The rules are the same as for setRankDimension. setOperandOrder, in both overloads, ends
		// here.
		if(null == newRankOrder)
		{
			m_rankOrder = newRankOrder;
		}
		else
		{
			if(m_rankOrder==null)
				m_rankOrder = new CalcValue(newRankOrder);
			else
			{
				m_rankOrder.setType(newRankOrder.getType());
				m_rankOrder.setValue(newRankOrder.getValue());
			}
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Persistence methods
	////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the xml object instance representing this 
	 * RankStep
	 * @return the xml instance representing this object, null if failed
	 */
	public Object getXML(final XMLContext context) 
	{
		Object rc = null;
		ObjectNode root = null;

		root = (ObjectNode)super.getXML(context);
		if(null == root)
			return null;

		// The indexes 3, 7, 4, 8, 9, 2 and 14 must match the cases in addOperandElement and
		// setOperandElement. An index not listed there gets a null operand.
		try{
			// dimension, hierarchy, level, within, within type, measure, order
			addOperandElement(context, root, OPERAND_DIMENSION);
			addOperandElement(context, root, OPERAND_HIERARCHY);
			addOperandElement(context, root, OPERAND_LEVEL);
			addOperandElement(context, root, OPERAND_MEMBER);
			addOperandElement(context, root, OPERAND_MEMBERTYPE);
			addOperandElement(context, root, OPERAND_MEASURE);
			addOperandElement(context, root, OPERAND_RANKORDER);
		}
		catch(Exception exc)
		{
			// Any exception discards the whole root, so either every operand is written or null is
			// returned. No partial step is returned.
			root = null;
		}
		rc = root;


		return rc;
	}

	/**
	 * Sets up this step to represent the xml object
	 * @param context the current xml
	 */
	public void setXML(final XMLContext context, final Object xmlObj)
	{
		// The base class state is restored first. The operands are then read in the same sequence
		// in which getXML writes them.
		super.setXML(context, xmlObj);

		// An operand that cannot be read keeps its previous value, and reading goes on with the
		// next operand.
		try{
			// dimension, hierarchy, level, within, within type, measure, order
			int[] operands = {OPERAND_DIMENSION, OPERAND_HIERARCHY, OPERAND_LEVEL, OPERAND_MEMBER, OPERAND_MEMBERTYPE, OPERAND_MEASURE};
			for(int i = 0; i < operands.length; i++)
			{
				try
				{
					setOperandElement(context, (ObjectNode)xmlObj, operands[i]);
				}
				catch(Exception exc)
				{
					// this operand keeps its previous value
				}
			}
			setOperandElement(context, (ObjectNode)xmlObj, OPERAND_RANKORDER);
		}
		catch(NoSuchPropertyException nspEx)
		{
		}
		catch(Exception exc)
		{

		}
	}

	/**
	 * Adds the operand specified by operandIndex to the CalcStep XML 
	 * @param context the current xml
	 * @param currentXML the current xml
	 * @param operandIndex the index of the operand to set
	 */
	protected void addOperandElement(final XMLContext context, ObjectNode currentXML, final int operandIndex) throws Exception
	{
		CalcValue operand = null;
		ObjectNode operandXMLNode = null;

		switch( operandIndex )
		{
			case OPERAND_MEMBERTYPE:		// within type
				operand = m_rankWithinType;
				break;
			case OPERAND_HIERARCHY:		// hierarchy
				operand = m_rankHierarchy;
				break;
			case OPERAND_LEVEL:		// level
				operand = m_rankLevel;
				break;
			case OPERAND_MEMBER:		// within
				operand = m_rankWithin;
				break;
			case OPERAND_DIMENSION:		// dimension
				operand = m_rankDimension;
				break;
			case OPERAND_MEASURE:		// measure
				operand = m_rankMeasure;
				// Only the measure is passed to setDependentID before it is serialized.
				// setOperandElement mirrors this by passing it through getDependentID.
				setDependentID(context, operand);
				break;
			case OPERAND_RANKORDER:	// order
				operand = m_rankOrder;
				break;
			default:
				operand = null;
				break;
		}

		if( currentXML == null )
			throw new IllegalArgumentException();

		operandXMLNode = getCalcValueXML(context, operand);
		// A null node becomes an exception so that getXML drops the whole result rather than
		// writing a step with this operand missing.
		if( operandXMLNode == null )
			throw new Exception();

		switch( operandIndex )
		{
			case OPERAND_DIMENSION:
				currentXML.addProperty(CALCSTEP_RANKDIMENSIONOPERAND, operandXMLNode);
				break;
			case OPERAND_HIERARCHY:
				currentXML.addProperty(CALCSTEP_HIERARCHYOPERAND, operandXMLNode);
				break;
			case OPERAND_LEVEL:
				currentXML.addProperty(CALCSTEP_LEVELOPERAND, operandXMLNode);
				break;
			case OPERAND_MEMBER:
				currentXML.addProperty(CALCSTEP_WITHINOPERAND, operandXMLNode);
				break;
			case OPERAND_MEMBERTYPE:
				currentXML.addProperty(CALCSTEP_WITHINTYPEOPERAND, operandXMLNode);
				break;
			case OPERAND_MEASURE:
				currentXML.addProperty(CALCSTEP_MEASUREOPERAND, operandXMLNode);
				break;
			case OPERAND_RANKORDER:
				currentXML.addProperty(CALCSTEP_RANKORDEROPERAND, operandXMLNode);
				break;
			default:
				break;
		}
	}

	/**
	 * Sets the operand specified by operandIndex in the CalcStep from the XML 
	 * @param context the current xml
	 * @param currentXML the current xml
	 * @param operandIndex the index of the operand to set
	 */
	protected void setOperandElement(final XMLContext context, ObjectNode currentXML, final int operandIndex) throws Exception
	{
		CalcValue operand = null;
		ObjectNode operandXMLNode = null;

		if( currentXML == null )
			throw new IllegalArgumentException();

		switch( operandIndex )
		{
			case OPERAND_DIMENSION:		// dimension
				operandXMLNode = currentXML.getPropertyValueAsObjectNode(CALCSTEP_RANKDIMENSIONOPERAND);
				break;
			case OPERAND_HIERARCHY:		// hierarchy
				operandXMLNode = currentXML.getPropertyValueAsObjectNode(CALCSTEP_HIERARCHYOPERAND);
				break;
			case OPERAND_LEVEL:		// level
				operandXMLNode = currentXML.getPropertyValueAsObjectNode(CALCSTEP_LEVELOPERAND);
				break;
			case OPERAND_MEMBER:		// within
				operandXMLNode = currentXML.getPropertyValueAsObjectNode(CALCSTEP_WITHINOPERAND);
				break;
			case OPERAND_MEMBERTYPE:		// within type
				operandXMLNode = currentXML.getPropertyValueAsObjectNode(CALCSTEP_WITHINTYPEOPERAND);
				break;
			case OPERAND_MEASURE:		// measure
				operandXMLNode = currentXML.getPropertyValueAsObjectNode(CALCSTEP_MEASUREOPERAND);
				break;
			case OPERAND_RANKORDER:	// order
				operandXMLNode = currentXML.getPropertyValueAsObjectNode(CALCSTEP_RANKORDEROPERAND);
				break;
			default:
				operandXMLNode = null;
				break;
		}
		
		// A null result is not rejected here; it is assigned to the field as is.
		operand = getXMLCalcValue(context, operandXMLNode);	

		switch( operandIndex )
		{
			case OPERAND_HIERARCHY:
				// Fields are assigned directly rather than through the setters, so the CalcValue
				// instance read from XML is kept itself.
				m_rankHierarchy = operand;
				break;
			case OPERAND_LEVEL:
				m_rankLevel = operand;
				break;
			case OPERAND_MEMBER:
				m_rankWithin = operand;
				break;
			case OPERAND_MEMBERTYPE:
				m_rankWithinType = operand;
				break;
			case OPERAND_DIMENSION:
				m_rankDimension = operand;
				break;
			case OPERAND_MEASURE:
				// Only the measure passes through getDependentID, matching the setDependentID call
				// made for it in addOperandElement.
				m_rankMeasure = getDependentID(context, operand);
				break;
			case OPERAND_RANKORDER:
				m_rankOrder = operand;
				break;
			default:
				break;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// end persistence methods
	////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////
	// DependentPersistence Methods.
	////////////////////////////////////////////////////////////////////////////

	/**
	 * For the CalcValue declared in the subclass, it returnes the calculation 
	 * ID of the CalcValue.
	 *
	 * @return a vector holding the measurement ID of the ranked data
	 */
	public Vector getDependentIDs()
	{
		Vector rc = null;

		rc = new Vector();
		// This always returns one element. Position 0 is the measure, which is the position
		// setDependentIDs(Vector) reads back.
		rc.addElement(getMeasureID(getRankMeasure()));

		return rc;
	}

	/**
	 * For the CalcValue declared in the subclass, it sets its measurement ID to reflect
	 * the persisted equivalent.
	 *
	 * @param	newDependentIDs The vector containing the dependent IDs
	 */
	public void setDependentIDs(final Vector newDependentIDs)
	{
		// Unlike setDependentIDs(String, Vector), this overload leaves the vector unmodified.
		if((null != newDependentIDs) && (false == newDependentIDs.isEmpty()))
			updateCalcValue(getRankMeasure(), (String)newDependentIDs.elementAt(0));
	}

	////////////////////////////////////////////////////////////////////////////
	// end of DependentPersistence Methods.
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns string-formatted values of RankStep's properties.
	 */
	public String toString()
	{
		String rc = null;
		
		rc = super.toString();
		// String concatenation prints unset operands as null.
		rc += "\nRank Dimension: " + m_rankDimension;
		rc += "\nRank Hierarchy: " + m_rankHierarchy;
		rc += "\nRank Level: " + m_rankLevel;
		rc += "\nRank Within: " + m_rankWithin;
		rc += "\nRank Within Type: " + m_rankWithinType;
		rc += "\nRank Measure: " + m_rankMeasure;
		rc += "\nRank Order: " + m_rankOrder;

		return rc;
	}

}
