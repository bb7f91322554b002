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
 * <code>RelationshipCalcStep</code> - This class identifies the process for 
 * selecting members used for comparative analysis between two measures. Since 
 * two measures are used as input, the data being returned by the Data Source
 * must match the data type required by the implementing class.

 * You can use any one of the following relationships between the two
 * operands: 
 * <ul>
 * <li>Equal - To - which tests a link's left operand for equality with a
 * right value.</li>
 * <li>Not Equal - To - which tests a link's left operand for inequality with
 * a right value.</li>
 * <li>Greater Than - which tests whether a link's left operand is greater 
 * in value than a right value.</li>
 * <li>Less Than - which tests whether a link's left operand is less in value
 * than a right value.</li>
 * <li>Greater Than or Equal To - which tests whether a link's left operand
 * is greater than or equal to some right value.</li>
 * <li>Less Than or Equal To - which tests whether a link's left operand is
 *  less than or equal to some right value.</li>
 * </ul>
 */
public class RelationshipCalcStep extends CalcStep implements Cloneable, Serializable, Persistable
{
	//
	// The view class name for this CalcStep type
	//
	final private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.RelationshipCalcStepView";

	//
	// The OLAP API evaluator class name for this CalcStep type
	//
	final private static String OLAP_API_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.RelationshipCalcStepEvaluator";

	//
	// The OLAP DML evaluator class name for this CalcStep type
	//
	private static String OLAP_DML_EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.AwRelationshipCalcStepEvaluator";

	////////////////////////////////////////////////////////////////////////////
	// Constants needed for persistance.
	////////////////////////////////////////////////////////////////////////////

	private static final String CALCSTEP_LEFTOPERAND = "LeftOperand";

	/**
	 * These are the property keys shared by getXML and setXML. Renaming one stops XML saved
	 * earlier from loading that operand.
	 */
	private static final String CALCSTEP_RIGHTOPERAND = "RightOperand";

	////////////////////////////////////////////////////////////////////////////
	// CalcStep methods.
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns <code>left-hand operand</code>.
	 *
	 * @return <code>left-hand operand</code>.
	 */
	public CalcValue getLeftOperand()
	{
		// The operands are stored in CalcStep. These overrides only forward to it, so clone,
		// equals and persistence all use that same state.
		return super.getLeftOperand();
	}

	/**
	 * Sets <code>left-hand operand</code>.
	 *
	 * @param newLeftOperand <code>left-hand operand</code>.
	 */
	public void setLeftOperand(CalcValue newLeftOperand)
	{
		super.setLeftOperand( newLeftOperand );
	}

	/**
	 * Gets <code>right-hand operand</code>.
	 *
	 * @return <code>right-hand operand</code>.
	 */
	public CalcValue getRightOperand()
	{
		return super.getRightOperand();
	}

	/**
	 * Sets <code>right-hand operand</code>.
	 *
	 * @param newRightOperand <code>right-hand operand</code>.
	 */
	public void setRightOperand(CalcValue newRightOperand)
	{
		super.setRightOperand( newRightOperand );
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * For the <code>CalcValue</code> declared in this subclass, it returnes 
	 * the calculation ID of the <code>CalcValue</code>.
	 *
	 * @return a vector holding the measurement IDs of the left and right operands
	 */
	public Vector getDependentIDs()
	{
		Vector rc = null;

		rc = new Vector();
		// The order is fixed: left at position 0 and right at position 1. The
		// setDependentIDs(Vector) overload reads them back by these positions.
		rc.addElement(getMeasureID(getLeftOperand()));
		rc.addElement(getMeasureID(getRightOperand()));

		return rc;
	}

	/**
	 * For the <code>CalcValue</code> declared in this subclass, it sets its 
	 * measurement ID to reflect the persisted equivalent.
	 *
	 * @param	newDependentIDs The vector containing the dependent IDs
	 */
	public void setDependentIDs(final Vector newDependentIDs)
	{
		if((null != newDependentIDs) && (false == newDependentIDs.isEmpty()))
		{
			// Expects the left ID at 0 and the right ID at 1, as produced by getDependentIDs().
			// The vector itself is not modified.
			updateCalcValue(getLeftOperand(), (String)newDependentIDs.elementAt(0));
			updateCalcValue(getRightOperand(), (String)newDependentIDs.elementAt(1));
		}
	}

	/**
	 * Returns true if <code>this</code> equals <code>obj</code>, 
	 * false otherwise.
	 * 
	 * If the object is an instance of RelationshipCalcStep, then 
	 * compare contents using super's equals method and comparing 
	 * the following properties: 
	 *	<ul>
	 *		<li>leftOperand</li>
	 *		<li>rightOperand</li>
	 *	</ul>
	 *
	 * @param obj The object to compare.
	 * @return true if <code>this</code> equals <code>obj</code>, 
	 * false otherwise.
	 */
	public boolean equals(final Object obj) 
	{
		boolean rc = false;
		RelationshipCalcStep	tmp = null;

		if(null != obj && obj instanceof RelationshipCalcStep)
		{
			tmp = (RelationshipCalcStep)obj;
			rc = super.equals(obj) &&
				 Utility.compareObj(getLeftOperand(), tmp.getLeftOperand()) &&
				 Utility.compareObj(getRightOperand(), tmp.getRightOperand());
		}

		return rc;
	}

	/**
	 * Returns the dependent IDs of this <code>CalcStep</code>.
	 *
	 * @return the measurement IDs of the left and right operands.
	 */
	public Vector getDependentIDs(final String parentID)
	{
		// parentID is ignored, so the result is the same as getDependentIDs().
		return getDependentIDs();
	}

	/**
	 * Sets the dependent IDs contained in <code>newDependentIDs</code>. 
	 * This method makes it's way through all the <code>CalcValues</code> that might 
	 * potentially reference some calculation data.
	 * <p>
	 * It then updates the dependentIDs with matching ids that it encounters
	 * replacing them with their objects. This proceses is called binding. The
	 * set contains structures that were persisted as a seperate entitty from
	 * the <code>CalcStep</code>.
	 *
	 * @param 	newParentID the ID of the parent that created these dependencies.
	 * @param 	newDependentIDs the <code>Vector</code> of dependents to set.
	 * @return 	the <code>Vector</code> of dependents that could not be resolved. 
	 *			No matter
	 *			how deep this object structure gets this Vector can only contain
	 *			IDs that pointed to members of a list, either the member itself
	 *			or containing list.
	 */
	public Vector setDependentIDs(final String newParentID, Vector newDependentIDs)
	{
		if((null != newDependentIDs) && (false == newDependentIDs.isEmpty()))
		{
			// An ID is consumed only when binding succeeds. Once the left entry is removed, the
			// right operand reads the new first entry. If the left bind fails, the right operand
			// is tried against that same first ID.
			if(true == updateCalcValue(getLeftOperand(), (String)newDependentIDs.elementAt(0)))
				newDependentIDs.removeElementAt(0);
			if((false == newDependentIDs.isEmpty()) && (true == updateCalcValue(getRightOperand(), (String)newDependentIDs.elementAt(0))))
				newDependentIDs.removeElementAt(0);
		}

		return newDependentIDs;
	}

	/**
	 * Returns a clone of this object.
	 *
	 * @return 	a clone of this object.
	 */
	public Object clone()
	{
		RelationshipCalcStep rc = null;

		// Operands are replaced with clones through the setters so the copy does not share
		// CalcValue instances with this step.
		rc = (RelationshipCalcStep)super.clone();
		{
			if(null != getLeftOperand())
				rc.setLeftOperand((CalcValue)getLeftOperand().clone());

			if(null != getRightOperand())
				rc.setRightOperand((CalcValue)getRightOperand().clone());
		}

		return rc;
	}

	/**
	 * Returns the default view class name for the <code>CalcStepView</code> that should
	 * be used to display this CalcStep.  The view class name is a string
	 * qualified with package information.
	 *
	 * @return The name of the view specific to this CalcStep.
 	 */	
	public String getViewClassName()
	{
		return VIEW_CLASS_NAME;
	}

	/**
	* Returns the name of the class that implements the CalcStep's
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
			// Any default evaluator type other than "OLAPDML", including null, selects the OLAP
			// API evaluator.
			if("OLAPDML".equals(getDefaultEvaluatorType()))
				rc = RelationshipCalcStep.OLAP_DML_EVALUATOR_CLASS_NAME;
			else
				rc = RelationshipCalcStep.OLAP_API_EVALUATOR_CLASS_NAME;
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
		return _getEvaluatorClass(getEvaluatorClassName());
	}

	/**
	 * Returns string-formatted values of RelationshipCalcStep's properties.
	 */
	public String toString()
	{
		String rc = null;
		
		rc = super.toString();
		rc += "\nLeft Operand: " + getLeftOperand();
		rc += "\nRight Operand: " + getRightOperand();

		return rc;
	}

	////////////////////////////////////////////////////////////////////////////
	// ContextPersistence Methods.
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the object instance representing this <code>RelationshipCalcStep</code>.
	 * @param context The current <code>XMLContext</code>
	 * @return The instance representing this object; null if failed.
	 */
	public Object getXML(final XMLContext context) 
	{
		Object rc = null;
		ObjectNode root = null;

		root = (ObjectNode)super.getXML(context);
		if(null == root)
			return null;

		// Index 0 means left and index 1 means right, in both addOperandElement and
		// setOperandElement. Any exception makes the whole result null.
		try{
			// left operand, then right operand
			addOperandElement(context, root, OPERAND_LEFT);
			addOperandElement(context, root, OPERAND_RIGHT);
		}
		catch(Exception exc)
		{
			root = null;
		}
		rc = root;

		return rc;
	}

	/**
	 * Sets up this step to represent the <code>XMLContext</code>.
	 *
	 * @param context The current xml.
	 */
	public void setXML(final XMLContext context, final Object xmlObj)
	{
		super.setXML(context, xmlObj);

		// Reading stops at the first exception. If the left operand fails, the right one keeps its
		// previous value.
		try{
			// left operand, then right operand
			setOperandElement(context, (ObjectNode)xmlObj, OPERAND_LEFT);
			setOperandElement(context, (ObjectNode)xmlObj, OPERAND_RIGHT);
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
	 * @param operandIndex the index of the operand to add (0 left, 1 right)
	 */
	protected void addOperandElement(final XMLContext context, ObjectNode currentXML, final int operandIndex) throws Exception
	{
		CalcValue operand = null;
		ObjectNode operandXMLNode = null;
		
		if(operandIndex == OPERAND_LEFT)
			operand = getLeftOperand();
		else if(operandIndex == OPERAND_RIGHT)
			operand = getRightOperand();

		setDependentID(context, operand);
		// Both operands are required for writing. A null operand, or an index other than 0 or 1,
		// raises IllegalArgumentException, and getXML then returns null.
		if((null == currentXML) || (null == operand))
			throw new IllegalArgumentException();

		operandXMLNode = getCalcValueXML(context, operand);
		if(null == operandXMLNode)
			throw new Exception();
		
		if(operandIndex == OPERAND_LEFT)
			currentXML.addProperty(CALCSTEP_LEFTOPERAND, operandXMLNode);
		else if(operandIndex == OPERAND_RIGHT)
			currentXML.addProperty(CALCSTEP_RIGHTOPERAND, operandXMLNode);
	}

	/**
	 * Sets the operand specified by operandIndex in the CalcStep from the XML 
	 * @param context the current xml
	 * @param currentXML the current xml
	 * @param operandIndex the index of the operand to set (0 left, 1 right)
	 */
	protected void setOperandElement(final XMLContext context, ObjectNode currentXML, final int operandIndex) throws Exception
	{
		CalcValue operand = null;
		ObjectNode operandXMLNode = null;

		if(currentXML == null)
			throw new IllegalArgumentException();

		if(operandIndex == OPERAND_LEFT)
			operandXMLNode = currentXML.getPropertyValueAsObjectNode(CALCSTEP_LEFTOPERAND);
		else if(operandIndex == OPERAND_RIGHT)
			operandXMLNode = currentXML.getPropertyValueAsObjectNode(CALCSTEP_RIGHTOPERAND);
		
		operand = getXMLCalcValue(context, operandXMLNode);	
		// A missing operand is an error here, whereas RankStep assigns a null operand to its
		// field.
		if(null == operand)
			throw new Exception();
		// The operand passes through getDependentID before it is stored, matching the
		// setDependentID call made in addOperandElement when writing.
		operand = getDependentID(context, operand);
		if(operandIndex == OPERAND_LEFT)
			setLeftOperand(operand);
		else if(operandIndex == OPERAND_RIGHT)
			setRightOperand(operand);
	}

	////////////////////////////////////////////////////////////////////////////
	// end of ContextPersistence Methods.
	////////////////////////////////////////////////////////////////////////////

}
