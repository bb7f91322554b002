package oracle.dss.selection.calcStep;

import java.io.Serializable;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * A time calculation step that accumulates a total. Beyond the base time operands it keeps a
 * level, a within value, a within type and a start member, each a CalcValue that may be null. They
 * are persisted as operand elements keyed by the integer operand codes handled in
 * addOperandElement and setOperandElement.
 */
public class TimeCumulativeTotalStep extends TimeCalcStep
								  implements Cloneable, Persistable, Serializable
{
	/**
	 * Written as the Level operand when m_totalLevel is null, so the persisted XML always carries
	 * a level.
	 */
	public final static String ALL_LEVELS = "AllLevels";

	/**
	 * The WITHINTYPE and MEMBERTYPE constants hold the same three strings.
	 * isOperandMemberTypeSupported checks against the MEMBERTYPE set.
	 */
	public final static String WITHINTYPE_TOTAL = "Total";
	public final static String WITHINTYPE_PARENT = "Parent";
	public final static String WITHINTYPE_LEVEL = "Level";

	public final static String MEMBERTYPE_TOTAL = "Total";
	public final static String MEMBERTYPE_PARENT = "Parent";
	public final static String MEMBERTYPE_LEVEL = "Level";

	private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.TimeCumulativeTotalStepView";
    private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.TimeCalcStepEvaluator";

	/**
	 * XML property names for this step's operands. Renaming any of them stops steps persisted
	 * earlier from reading that operand back.
	 */
	private static final String CALCSTEP_TOTALDIMENSIONOPERAND = "TotalDimension";
	private static final String CALCSTEP_HIERARCHYOPERAND = "Hierarchy";
	private static final String CALCSTEP_LEVELOPERAND = "Level";
	private static final String CALCSTEP_WITHINOPERAND = "Within";
	private static final String CALCSTEP_WITHINTYPEOPERAND = "WithinType";
	private static final String CALCSTEP_STARTDIMMEMBEROPERAND = "StartDimMember";

    /**
     * Total Level value. Persisted as "AllLevels" when not set.
     */
    protected CalcValue m_totalLevel;

    /**
     * Total Within value.
     */
    protected CalcValue m_totalWithin;

    /**
     * Total Within type.
     */
    protected CalcValue m_totalWithinType;

    /**
     * Starting member for the total.
     */
    protected CalcValue m_totalStartDimMember;

    /**
     * Constructor. Does nothing.
     */
    public TimeCumulativeTotalStep()
    {
    }

    /**
     * Clone
     * @return New cloned step
     */
    public Object clone()
    {
		// super.clone leaves the four CalcValue fields pointing at the original's instances, so
		// each non-null one is cloned below. The setters update an existing CalcValue in place, so
		// a shared instance would let edits to one step show up in the other.
		TimeCumulativeTotalStep p_totalStep = null;

		// Clone base class
		if ((p_totalStep = (TimeCumulativeTotalStep)super.clone())==null)
			return null;

		if (m_totalLevel != null)
			p_totalStep.m_totalLevel = (CalcValue)m_totalLevel.clone();

		if (m_totalWithin != null)
           p_totalStep.m_totalWithin = (CalcValue)m_totalWithin.clone();

		if (m_totalWithinType != null)
           p_totalStep.m_totalWithinType = (CalcValue)m_totalWithinType.clone();

		if (m_totalStartDimMember != null)
           p_totalStep.m_totalStartDimMember = (CalcValue)m_totalStartDimMember.clone();

		return p_totalStep;
    }

    /**
     * Equals
     * @param p_obj Object to check if this object is equal to.
     * @return boolean True if objects are equal, false otherwise
     */
    public boolean equals(Object p_obj)
    {
		// Any object that is not a TimeCumulativeTotalStep, including null, is unequal. Otherwise
		// the base state and all four operands must match.
		TimeCumulativeTotalStep p_totalStep = null;

		if ((p_obj==null) || !(p_obj instanceof TimeCumulativeTotalStep))
			return false;

		p_totalStep = (TimeCumulativeTotalStep)p_obj;

		if (!super.equals(p_obj))
			return false;

		if (!Utility.compareObj(m_totalLevel, p_totalStep.getTotalLevel()))
			return false;

		if (!Utility.compareObj(m_totalWithin, p_totalStep.getTotalWithin()))
			return false;

		if (!Utility.compareObj(m_totalWithinType, p_totalStep.getTotalWithinType()))
			return false;

		if (!Utility.compareObj(m_totalStartDimMember, p_totalStep.getTotalStartDimMember()))
			return false;

		return true;
    }

	/**
	 * Obtains the evaluator class to use.
	 *
	 * @return Class evaluator class.
	 * @throws SelectionException
	 */
	public Class getEvaluatorClass() throws SelectionException
	{
		return _getEvaluatorClass(getEvaluatorClassName());
	}

	/**
	 * Obtains the evaluator class name to use.
	 *
	 * @return String evaluator class name.
	 */
	public String getEvaluatorClassName()
	{
		String p_evaluatorName = super.getEvaluatorClassName();

		// Only the base default evaluator name is replaced. A name set explicitly on the step is
		// returned unchanged.
		if (CalcStep.EVALUATOR_CLASS_NAME.equals(p_evaluatorName))
			p_evaluatorName = EVALUATOR_CLASS_NAME;

		return p_evaluatorName;
	}

    /**
     * The generic operand of this step is its measure. The operand member and member type map to
     * the within value and the within type.
     */
    public CalcValue getOperand()
    {
        return getMeasure();
    }

	/**
	 * Validate this step against the metadata.
	 *
	 * @param p_mdInfo MetadataInfo object describing the metadata.
	 * @return String null if ok, otherwise an error message.
	 * @throws SelectionException
	 */
	public String areMemberLevelPropertiesSet(MetadataInfo p_mdInfo) throws SelectionException
	{
		// The start member is checked only when it and its OlapQDR are both non-null. Messages are
		// joined with newlines and the start member's message is tagged. For example, base "A" and
		// start member "B" give "A\nB: m_totalStartDimMember". A null result means both checks
		// passed.
		String p_errorMessage = super.areMemberLevelPropertiesSet(p_mdInfo);

		// Check m_totalStartDimMember
		if (m_totalStartDimMember != null)
		{
			OlapQDR p_QDR = m_totalStartDimMember.getValueOlapQDR();

			if (p_QDR != null)
			{
				String p_msg = p_QDR.areMemberLevelPropertiesSet(p_mdInfo);

				if (p_msg != null)
				{
					if (p_errorMessage != null)
						p_errorMessage = p_errorMessage + "\n" + p_msg +": m_totalStartDimMember";
					else
						p_errorMessage = p_msg + ": m_totalStartDimMember";
				}
			}
		}

		return p_errorMessage;
	}

    public void setOperand(CalcValue p_operand)
    {
        setMeasure(p_operand);
    }

    public CalcValue getOperandMember()
    {
        return getTotalWithin();
    }

    public void setOperandMember(CalcValue p_member)
    {
        setTotalWithin(p_member);
    }

    public CalcValue getOperandMemberType()
    {
        return getTotalWithinType();
    }

    public void setOperandMemberType(CalcValue p_memberType)
    {
        setTotalWithinType(p_memberType);
    }

    /**
     * Null, or any string other than the three MEMBERTYPE values, returns false. The comparison is
     * case-sensitive.
     */
    public boolean isOperandMemberTypeSupported(String p_operandMemberType)
    {
        boolean ret = false;

        if (p_operandMemberType != null)
            if (p_operandMemberType.equals(MEMBERTYPE_TOTAL) ||
                p_operandMemberType.equals(MEMBERTYPE_PARENT) ||
                p_operandMemberType.equals(MEMBERTYPE_LEVEL))
                ret = true;

        return ret;
    }

    /**
     * Get the total level
     * @return CalcValue Total level
     */
    public CalcValue getTotalLevel()
    {
        return m_totalLevel;
    }

    /**
     * Get the total within
     * @return CalcValue Total within
     */
    public CalcValue getTotalWithin()
    {
        return m_totalWithin;
    }

    /**
     * Get the total within type
     * @return CalcValue Total within type
     */
    public CalcValue getTotalWithinType()
    {
        return m_totalWithinType;
    }

    /**
     * Get the total start dim member
     * @return CalcValue Total start dim member
     */
    public CalcValue getTotalStartDimMember()
    {
        return m_totalStartDimMember;
    }

	/**
	 * Get the view class name for this calcstep
	 *
	 * @return String Full view class name
	 */
	public String getViewClassName()
	{
		return VIEW_CLASS_NAME;
	}

    /**
     * Set the total level
     * @param p_totalLevel Total Level
     */
    public void setTotalLevel(CalcValue p_totalLevel)
    {
        // Null clears the field. When the field is empty, a new CalcValue is built from the
        // argument. Otherwise the existing instance takes the argument's type and value. The
        // argument itself is never stored, and anyone holding the current instance sees the
        // change.
        if (null == p_totalLevel)
            m_totalLevel = p_totalLevel;
        else if (null == m_totalLevel)
            m_totalLevel = new CalcValue(p_totalLevel);
        else
        {
            m_totalLevel.setType(p_totalLevel.getType());
            m_totalLevel.setValue(p_totalLevel.getValue());
        }
    }

    /**
     * Set the total within
     * @param p_totalWithin Total Within
     */
    public void setTotalWithin(CalcValue p_totalWithin)
    {
        // Same null, create and in-place update rules as setTotalLevel.
        if (null == p_totalWithin)
            m_totalWithin = p_totalWithin;
        else if (null == m_totalWithin)
            m_totalWithin = new CalcValue(p_totalWithin);
        else
        {
            m_totalWithin.setType(p_totalWithin.getType());
            m_totalWithin.setValue(p_totalWithin.getValue());
        }
    }

    /**
     * Set the total within type
     * @param p_totalWithinType Total Within Type
     */
    public void setTotalWithinType(CalcValue p_totalWithinType)
    {
        if (null == p_totalWithinType)
            m_totalWithinType = p_totalWithinType;
        else if (null == m_totalWithinType)
            m_totalWithinType = new CalcValue(p_totalWithinType);
        else
        {
            m_totalWithinType.setType(p_totalWithinType.getType());
            m_totalWithinType.setValue(p_totalWithinType.getValue());
        }
    }

    /**
     * Set the total start dim member
     * @param p_totalStartDimMember Total Start Dim Member
     */
    public void setTotalStartDimMember(CalcValue p_totalStartDimMember)
    {
        if (null == p_totalStartDimMember)
            m_totalStartDimMember = p_totalStartDimMember;
        else if (null == m_totalStartDimMember)
            m_totalStartDimMember = new CalcValue(p_totalStartDimMember);
        else
        {
            m_totalStartDimMember.setType(p_totalStartDimMember.getType());
            m_totalStartDimMember.setValue(p_totalStartDimMember.getValue());
        }
    }

    /**
     * Returns object state as string
     * @return String representation of object state
     */
    public String toString()
    {
		String p_String = super.toString();

		p_String = p_String + ("\nTotal level: ") + m_totalLevel;
		p_String = p_String + ("\nTotal within: ") + m_totalWithin;
		p_String = p_String + ("\nTotal within type: ") + m_totalWithinType;
		p_String = p_String + ("\nTotal start dimension member: ") + m_totalStartDimMember;

		return p_String;
    }

    /**
     * Gets the XML representation of the object.
     *
     * @return <code>ObjectNode</code> representing the object's content.
     */
    public Object getXML(XMLContext p_xmlc)
    {
		// The operands are written in a fixed code order. Any exception from the base class or
		// from addOperandElement discards the whole node, so the method returns null rather than a
		// partial node.
		int  p_iOperandType;

        // Get the base class properties...
        ObjectNode p_objNode = (ObjectNode)super.getXML(p_xmlc);

        // Null because something bad happened down in the base class code...
        if (null == p_objNode)
            return null;

        try
        {
			// Add Calculation Value Elements
			// (3 dimension, 7 hierarchy, 4 level, 8 within, 9 within type, 5 start member)
			p_iOperandType = OPERAND_DIMENSION;
            addOperandElement(p_xmlc, p_objNode,  p_iOperandType);

			p_iOperandType = OPERAND_HIERARCHY;
            addOperandElement(p_xmlc, p_objNode,  p_iOperandType);

			p_iOperandType = OPERAND_LEVEL;
            addOperandElement(p_xmlc, p_objNode,  p_iOperandType);

			p_iOperandType = OPERAND_MEMBER;
            addOperandElement(p_xmlc, p_objNode,  p_iOperandType);

			p_iOperandType = OPERAND_MEMBERTYPE;
            addOperandElement(p_xmlc, p_objNode,  p_iOperandType);

			p_iOperandType = OPERAND_DIMMEMBER;
            addOperandElement(p_xmlc, p_objNode,  p_iOperandType);
        }
        catch (Exception e)
        {
            p_objNode = null;
        }

         return p_objNode;
    }

    /**
     * Sets the object's state based on the contents of the given
     * <code>ObjectNode</code> object.
     *
     * @param p_xmlc <code>Context</code> Resource context.
     * @param p_obj <code>ObjectNode</code> representing object to extract
     * state from.
     */
    public void setXML(XMLContext p_xmlc, Object p_obj)
    {
		// Inherited state is read first. The six operands are read in one try block, so a missing
		// property ends the sequence. Operands already read keep their new values, later ones keep
		// their old values, and other exceptions are absorbed the same way.
		int  p_iOperandType;
        ObjectNode p_objNode = null;

		//
		// First set inherited State
		//
        super.setXML(p_xmlc, p_obj);

        // Grab the values...
        try
        {
            // Get my object...
            p_objNode = (ObjectNode)p_obj;

			// Set Calculation Value Elements
			// (3 dimension, 7 hierarchy, 4 level, 8 within, 9 within type, 5 start member)
			p_iOperandType = OPERAND_DIMENSION;
            setOperandElement(p_xmlc, p_objNode,  p_iOperandType);

			p_iOperandType = OPERAND_HIERARCHY;
            setOperandElement(p_xmlc, p_objNode,  p_iOperandType);

			p_iOperandType = OPERAND_LEVEL;
            setOperandElement(p_xmlc, p_objNode,  p_iOperandType);

			p_iOperandType = OPERAND_MEMBER;
            setOperandElement(p_xmlc, p_objNode,  p_iOperandType);

			p_iOperandType = OPERAND_MEMBERTYPE;
            setOperandElement(p_xmlc, p_objNode,  p_iOperandType);

			p_iOperandType = OPERAND_DIMMEMBER;
            setOperandElement(p_xmlc, p_objNode,  p_iOperandType);
        }
        catch (NoSuchPropertyException e)
        {
            // Don't change value if not persisted
        }
        catch (Exception e)
        {
        }
    }

	/**
	 * Helper method that helps to add a CalcValue to the ObjectNode
	 *
 	 * @param p_xmlc <code>Context</code> Resource context.
	 * @param p_objNode - a ObjectNode object to which need to be added
	 * @param p_iOperandType - one of the CalcStep constants indicating operand type.
  	 */
	protected void addOperandElement(XMLContext p_xmlc, ObjectNode p_objNode, int p_iOperandType) throws Exception
	{
		// OPERAND returns before the base class is called, so neither this step nor its base
		// writes that operand. For every other code the base class writes its own elements first.
		// Only the six operands tested below then get a property under this step's names.
		ObjectNode	p_calcValueObjectNode = null;
		CalcValue 	p_calcValue = null;

		// OPERAND is not persisted by this step
   		if (p_iOperandType == OPERAND)
			return;

		//
		// First add inherited elements
		//
        super.addOperandElement(p_xmlc, p_objNode, p_iOperandType);

		//
		// Only the operands of this step are handled below
		//
		if (p_iOperandType != OPERAND_DIMENSION &&
            p_iOperandType != OPERAND_HIERARCHY &&
			p_iOperandType != OPERAND_LEVEL &&
			p_iOperandType != OPERAND_MEMBER &&
			p_iOperandType != OPERAND_MEMBERTYPE &&
			p_iOperandType != OPERAND_DIMMEMBER)
			return;

		//
		// Get CalcValue to add
		//
        switch (p_iOperandType)
        {
			// The dimension and hierarchy come from the base time operands but are stored under
			// this step's property names.
			case OPERAND_DIMENSION:
				p_calcValue = getTimeDimension();
   				break;
			case OPERAND_HIERARCHY:
				p_calcValue = getTimeHierarchy();
   				break;
			case OPERAND_LEVEL:
				// For this calculation, Level needs to be set even if not set by user
  				if (m_totalLevel == null)
            		p_calcValue = new CalcValue(ALL_LEVELS, Class.forName("java.lang.String"));
				else
					p_calcValue = m_totalLevel;
				break;
			case OPERAND_MEMBER:
				p_calcValue = m_totalWithin;
				break;
			case OPERAND_MEMBERTYPE:
				p_calcValue = m_totalWithinType;
				break;
			case OPERAND_DIMMEMBER:
				p_calcValue = m_totalStartDimMember;
				break;
			default:
				return;
        }

        //
        // Create a ObjectNode for CalcValue
        //
    	if (p_objNode == null)
			throw new IllegalArgumentException();

		// A null operand is still passed in. If no node comes back, the Exception below makes
		// getXML return null for the whole step.
		p_calcValueObjectNode = getCalcValueXML(p_xmlc, p_calcValue);

		if (p_calcValueObjectNode == null)
		{
			throw new Exception();
		}

        //
        // Add value to the ObjectNode
        //
        switch (p_iOperandType)
        {
			case OPERAND_DIMENSION:
				p_objNode.addProperty(CALCSTEP_TOTALDIMENSIONOPERAND, p_calcValueObjectNode);
   				break;
			case OPERAND_HIERARCHY:
				p_objNode.addProperty(CALCSTEP_HIERARCHYOPERAND, p_calcValueObjectNode);
   				break;
			case OPERAND_LEVEL:
				p_objNode.addProperty(CALCSTEP_LEVELOPERAND, p_calcValueObjectNode);
				break;
			case OPERAND_MEMBER:
				p_objNode.addProperty(CALCSTEP_WITHINOPERAND, p_calcValueObjectNode);
				break;
			case OPERAND_MEMBERTYPE:
				p_objNode.addProperty(CALCSTEP_WITHINTYPEOPERAND, p_calcValueObjectNode);
				break;
			case OPERAND_DIMMEMBER:
				p_objNode.addProperty(CALCSTEP_STARTDIMMEMBEROPERAND, p_calcValueObjectNode);
				break;
			default:
				return;
        }
	}

	/**
	 * Helper method that helps to set a CalcValue from ObjectNode
	 *
 	 * @param p_xmlc <code>Context</code> Resource context.
	 * @param p_objNode - a ObjectNode object that would contain the value
	 * @param p_iOperandType - one of the CalcStep constants indicating operand type.
  	 */
	protected void setOperandElement(XMLContext p_xmlc, ObjectNode p_objNode, int p_iOperandType) throws Exception
	{
		// For this step's codes the value is read under its own property name and the base class
		// is not consulted. Code 15 is ignored, and any other code goes to the base class.
		ObjectNode	p_calcValueObjectNode = null;
		CalcValue 	p_calcValue = null;

   		if (p_objNode == null)
			throw new IllegalArgumentException();

		//
		// Get Object Node
		//
		switch (p_iOperandType)
		{
			case OPERAND_DIMENSION:
				p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode(CALCSTEP_TOTALDIMENSIONOPERAND);
				break;
    		case OPERAND_HIERARCHY:
				p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode(CALCSTEP_HIERARCHYOPERAND);
				break;
			case OPERAND_LEVEL:
				p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode(CALCSTEP_LEVELOPERAND);
				break;
			case OPERAND_MEMBER:
				p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode(CALCSTEP_WITHINOPERAND);
				break;
			case OPERAND_MEMBERTYPE:
				p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode(CALCSTEP_WITHINTYPEOPERAND);
				break;
			case OPERAND_DIMMEMBER:
				p_calcValueObjectNode = p_objNode.getPropertyValueAsObjectNode(CALCSTEP_STARTDIMMEMBEROPERAND);
				break;
			case OPERAND:
				return;
			default:
                super.setOperandElement(p_xmlc, p_objNode, p_iOperandType);
                return;
		}

        //
        // Get CalcValue from ObjectNode
        //
		p_calcValue = getXMLCalcValue(p_xmlc, p_calcValueObjectNode);

		//
		// Set New Value
		//
		switch (p_iOperandType)
        {
		    case OPERAND_DIMENSION:
			    setTimeDimension(p_calcValue);
				break;
   		    case OPERAND_HIERARCHY:
			    setTimeHierarchy(p_calcValue);
				break;
			case OPERAND_LEVEL:
       			// Fields are assigned directly rather than through the setters, so the read
       			// CalcValue replaces the current instance. A level saved as ALL_LEVELS because it
       			// was unset comes back as a non-null value holding that string.
       			m_totalLevel = p_calcValue;
				break;
  			case OPERAND_MEMBER:
            	m_totalWithin = p_calcValue;
				break;
			case OPERAND_MEMBERTYPE:
            	m_totalWithinType = p_calcValue;
				break;
			case OPERAND_DIMMEMBER:
            	m_totalStartDimMember = p_calcValue;
				break;
			default:
				return;
		}
	}
}
