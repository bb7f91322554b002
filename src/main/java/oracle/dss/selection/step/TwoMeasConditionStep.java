package oracle.dss.selection.step;

import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * The base class of the steps that have one limiting factor and two members
 * which its condition range is based on. The two members are
 * actually measures.
 */

public abstract class TwoMeasConditionStep
    extends MeasConditionStep
{
	/**
	 * Property names used both for change events and as XML property keys.
	 */
	private static final String  CMP_MEASURE_PROPERTY = "ComparisonMeasure";
	private static final String  CMP_QDR_PROPERTY = "ComparisonQDRProperty";

  private boolean               m_blnComparisonMeasureAbstract;

	// private state strings
	private static final String   CMP_MEASURE_STATE	= "CM";
	/**
	 * Keys used only by getState/setState, so renaming one breaks reading state saved earlier.
	 */
	private static final String   CMP_QDR_STATE	= "CQ";
	private static final String   CMP_QDR_SAME_AS_STATE  = "CS";

  /**
	 * Default constructor.
	 */
  public TwoMeasConditionStep()
  {
    super();
  }

  /**
	 * Constructor.
	 * @param key the key to be bound to this Step.
	 */
  public TwoMeasConditionStep(String key)
  {
    super(key);
  }

	/**
	 * Except for the "dependentDimensions" property, delegate to parent class.
	 */
	public Object getValidationProperty(String property)
	{
		// Only takes the custom path when both a comparison QDR and a dimension are set; otherwise
		// the parent's answer is returned unchanged.
		if ("dependentDimensions".equals(property) &&
				getComparisonQDR() != null && getDimension() != null)
		{
			// dependent dimensions reported by the parent class
			String[] dependentDimensions = (String[])super.
					getValidationProperty(property);

			// get a Vector of the asymmetric dimensions of the comparison QDR
			java.util.Vector v = getComparisonQDR().
					getAsymmetricDimensions(getDimension());

			// The result lists the comparison QDR's asymmetric dimensions first, then the parent's
			// dimensions that are not already present. For example, comparison {B, C} and parent
			// {A, B} give {B, C, A}.
			if (dependentDimensions != null)
			{
				// append the parent's dimensions that are not already present
				for (int i = 0; i < dependentDimensions.length; i++)
					if (!v.contains(dependentDimensions[i]))
						v.addElement(dependentDimensions[i]);
			}
			return (String[])Utility.copyVectorToArray(v);
		}
		else
			return super.getValidationProperty(property);
	}

  /**
	 * Clone itself for duplication.
	 * @return a clone.
	 * @exception CloneNotSupportedException if cloning is unavailable.
	 */
  public Object clone()
    throws CloneNotSupportedException
  {
    // Property-change notification is off while the copy is built and its setters run, and back on
    // before returning.
    m_propSupport.setNoNotification(true);
		TwoMeasConditionStep s = (TwoMeasConditionStep)super.clone();
    m_propSupport.setNoNotification(true);
		s.setQDRSameAs(isQDRSameAs());
		// The comparison QDR is cloned so the copy does not share it with this Step.
		if (m_cmpQDR != null)
			s.setComparisonQDR((OlapQDR)m_cmpQDR.clone());
    m_propSupport.setNoNotification(false);
    return s;
  }

  /**
	 * Return true if this Step is identical to the input step.
	 * @param o the input step.
	 * @return true if this Step is identical to the input step.
   */
  public boolean equals(Object o)
  {
		// equals does not compare the comparison-measure-abstract flag.
		if (o != null && o instanceof TwoMeasConditionStep)
    {
			TwoMeasConditionStep s = (TwoMeasConditionStep)o;
      return super.equals(o) &&
				Utility.compareObj(m_strCmpMeasure, s.m_strCmpMeasure) &&
				Utility.compareObj(m_cmpQDR, s.m_cmpQDR) &&
				m_qdrSameAs == s.m_qdrSameAs;
    }
    else
      return false;
  }

	/**
	 * Return a string representing this Step
	 * @return a string representing this Step
	 */
  public String toString()
  {
		String str = super.toString(); // the QDR is included
		// When the same-as flag is set, the comparison QDR is left out because the QDR is already
		// printed.
		if (m_cmpQDR != null && !m_qdrSameAs)
			str += "\nComparison QDR: " + QDRtoString(m_cmpQDR);
    return str;
  }

  /**
	 * Set or reset the property values that are associated with the input Step.
	 * @param step the Step to be copied.
	 * @see #equals
	 */
  public void copyFrom(Step step)
  {
    super.copyFrom(step);

    TwoMeasConditionStep s = null;
    try
    {
      // If step is not a TwoMeasConditionStep, only the parent's properties are copied.
      s = (TwoMeasConditionStep)step;
    }
    catch (ClassCastException e)
    {
      e.printStackTrace();
    }

    if (s != null)
    {
			setQDRSameAs(s.isQDRSameAs());
			setCmpMeasure(s.getCmpMeasure());
			// The source's comparison QDR object is passed by reference here, unlike clone(),
			// which clones it.
			setComparisonQDR(s.getComparisonQDR());
    }
  }

	/**
	 * Return the IDs that this Step has dependences on.
	 * @param stepId passed on to the parent class and the comparison QDR.
	 * @return the parent's IDs, followed by the comparison measure and the
	 * comparison QDR's IDs.
	 * @see #setDependentIDs
	 */
	public Vector getDependentIDs(String stepId)
  {
		// Order matters: parent IDs, then one slot for the comparison measure (even if null), then
		// the comparison QDR's IDs. setDependentIDs consumes them in the same order.
		Vector v = super.getDependentIDs(stepId);
		v.addElement(m_strCmpMeasure);
		Vector cmpQDR = null;
		if (getComparisonQDR() != null)
				cmpQDR = getComparisonQDR().getDependentIDs(stepId);
		if (cmpQDR != null && cmpQDR.size() > 0)
			v.addAll(cmpQDR);
		return v;
	}
	
	/**
	 * Set the dependent IDs from the input vector.
	 * @param stepId passed on to the parent class and the comparison QDR.
	 * @param ids the input vector.
	 * @return the remaining input vector.
	 * @see #getDependentIDs
	 */
	public Vector setDependentIDs(String stepId, Vector ids)
  {
		ids = super.setDependentIDs(stepId, ids);
		// ids must hold at least the measure slot here; an empty Vector makes firstElement throw
		// NoSuchElementException.
		m_strCmpMeasure = (String)ids.firstElement();
		ids.removeElementAt(0);
		// The QDR's IDs are consumed only if a comparison QDR is already set on this Step.
		if (getComparisonQDR() != null)
				ids = getComparisonQDR().setDependentIDs(stepId, ids);
		return ids;
	}

  /**
   * Returns vector of dimension member dependencies stored in this step,
   * including the members stored in the comparison QDR.
   *
   * @return dimension members stored in this step
   */
  public Vector getMemberDependencies()
  {
    Vector deps = super.getMemberDependencies();
    
    return includeMemberDependencies(getComparisonQDR(), deps);
  }
  
  /**
   * Replaces dimension members if stored in this step.
   * It replaces values from oldMembers vector with values from newMembers. The
   * newDimensions vector contains information about dimensions to which
   * members from newMembers belong.
   */
  public void replaceDimensionMembers(Vector oldMembers, Vector newMembers,
    Vector newDimensions)
  {
    super.replaceDimensionMembers(oldMembers, newMembers, newDimensions);

    replaceDimensionMembers(getComparisonQDR(), oldMembers, newMembers, newDimensions);
  }

	/**
   * Set the comparison measure involved in this Step.
	 * @param name the measure name.
   */
   public void setCmpMeasure(String name)
	 {
		 // Fires a change event with the old and new measure names.
		 String measure = m_strCmpMeasure;
		 m_strCmpMeasure = name;
		 m_propSupport.firePropertyChange(CMP_MEASURE_PROPERTY,
																			measure, m_strCmpMeasure);
	 }

  /**
   * @return the comparison measure involved in this Step.
	 * @see #setCmpMeasure
   */
   public String getCmpMeasure()
	{
		return m_strCmpMeasure;
	}


	/*
	**
	* Fires "ComparisonQDRProperty" event.
	*
	* @param qdr the comparison QDR including a set of intra-dimensional
	* dimension members.
	*/
	public void setComparisonQDR(OlapQDR qdr)
	{
	 	OlapQDR oldQDR = m_cmpQDR;
		m_cmpQDR = qdr;
		m_propSupport.firePropertyChange(CMP_QDR_PROPERTY,
				oldQDR, m_cmpQDR);
	}

	/*
	**
	* Returns the comparison QDR that is associated with this condition step.
	*
	* @return the comparison QDR this Step object represents.
	*/
	public OlapQDR getComparisonQDR()
	{
		return m_cmpQDR;
	}


	/*
	* Indicates whether the comparison QDR is set to be the same as the QDR.
	*
	* @return a boolean to indicate whether this step object has the same comparison QDR
	* as the QDR.
	*/
	public boolean isQDRSameAs()
	{
		return m_qdrSameAs;
	}

	/*
	* Sets the comparison QDR to be the same as the QDR or not.
	*
	* @param sameAs the boolean variable to set comparison QDR to be the same as
	* the QDR or not.
	*/
	public void setQDRSameAs(boolean sameAs)
	{
		// Unlike the other setters, this fires no property-change event. The flag is carried only
		// by getState/setState, not by getXML.
		m_qdrSameAs = sameAs;
	}

	/**
	 * Get an ObjectNode, which represents this Step object.
	 * @param ctx the xml context.
	 * @return an ObjectNode that represents this Step object.
	 */
  public Object getXML(XMLContext ctx)
	{
		ObjectNode node = (ObjectNode)super.getXML(ctx);

		String measureId = getCmpMeasure();
		node.addProperty(CMP_MEASURE_PROPERTY, measureId);
		setDependentID(ctx, measureId, false);

		// The comparison QDR is wrapped in its own ObjectNode; setXML reads it back from a
		// container named "OlapQDR" inside that wrapper.
		if (m_cmpQDR != null)
		{
			ObjectNode objectNode = new ObjectNode(CMP_QDR_PROPERTY);
			objectNode.addContainer((ContainerNode)m_cmpQDR.getXML(ctx));
			node.addProperty(objectNode);
		}
		return node;
	}

	/**
	 * Set up this Step object from the input XML data.
	 * @param ctx the xml context.
	 * @param obj an ObjectNode that represents a Step object.
	 */
  public void setXML(XMLContext ctx, Object obj)
  {
    super.setXML(ctx, obj);

		ObjectNode node = (ObjectNode)obj;
		try
		{
			String measureId = node.getPropertyValueAsString(CMP_MEASURE_PROPERTY);
			measureId = Selection.getXMLStringProperty(measureId);
			// The measure is set even when null; the dependent-ID lookup runs only for a non-null
			// name.
			setCmpMeasure(measureId);
			if (measureId != null)
				getDependentID(ctx, measureId, false);
			OlapQDR qdr = new OlapQDR();
			// A missing measure property throws NoSuchPropertyException before this point, so the
			// comparison QDR is not read either. A missing QDR node leaves the current comparison
			// QDR in place.
			ObjectNode objectNode = node.getPropertyValueAsObjectNode(CMP_QDR_PROPERTY, true);
			if (objectNode != null)
			{
				ContainerNode containerNode = objectNode.getContainer("OlapQDR");
				qdr.setXML(ctx, containerNode);
				setComparisonQDR(qdr);
			}
		}
		catch(NoSuchPropertyException e)
		{
			e.printStackTrace();
		}
	}

	public void setState(ObjectNode node)
	{
		super.setState(node);

		// Each key is read in its own try block, so a missing key leaves only that field
		// unchanged.
		try
		{
			String measureId = node.getPropertyValueAsString(CMP_MEASURE_STATE);
			setCmpMeasure(Selection.getXMLStringProperty(measureId));
		}
		catch(NoSuchPropertyException e)
		{
			// do nothing
		}

		try
		{
			String stateStr = node.getPropertyValueAsString(CMP_QDR_STATE);
			String dimMemberPairs = Selection.getXMLStringProperty(stateStr);
			// The comparison QDR is built on the main QDR's measure dimension.
			OlapQDR cmpQDR = new OlapQDR(m_qdr.getMeasureDim());
			cmpQDR.setDimMemberPairs(dimMemberPairs);
			// Replaced only when it differs, so equal state fires no change event.
			if (!Utility.compareObj(cmpQDR, m_cmpQDR))
				setComparisonQDR(cmpQDR);
		}
		catch(NoSuchPropertyException e)
		{
			// do nothing
		}

		try
		{
			boolean sameFlag = node.getPropertyValueAsBoolean(CMP_QDR_SAME_AS_STATE);
			setQDRSameAs(sameFlag);
		}
		catch(NoSuchPropertyException e)
		{
			// do nothing
		}
	}

	public ObjectNode getState()
	{
		ObjectNode node = super.getState();

		node.addProperty(CMP_MEASURE_STATE, m_strCmpMeasure);

		// With no comparison QDR, no key is written, and setState then keeps whatever comparison
		// QDR is current.
		if (m_cmpQDR != null)
			node.addProperty(CMP_QDR_STATE,
					m_cmpQDR.getDimMemberPairs());

		node.addProperty(CMP_QDR_SAME_AS_STATE, m_qdrSameAs);

		return node;
	}

  private String                m_strCmpMeasure;
	private OlapQDR               m_cmpQDR;
	private transient boolean     m_qdrSameAs;

  /**
   * Sets a flag to indicate whether or not the comparison measure for this
   * condition is an abstract measure.  The UI can use this value to display
   * the name of the comparison measure as "MIN(Sales)" for example.  If
   * this value has not been set, then the UI should show only the measure name
   *
   * @param isAbstract flag to indicate whether or not the comparison measure
   * 					for this condition is an abstract measure.
   */
  public void setComparisonMeasureAbstract(boolean isAbstract)
  {
    m_blnComparisonMeasureAbstract = isAbstract;
  }

  /**
   * Returns true if the comparison measure is abstract.  This value should be true
   * if an abstract measure is in use for a measure selection, for example
   * MIN(Sales).  If the value has not been set by the UI, then it can be assumed it
   * is false.
   *
   * @return  true if the comparison measure is abstract, false otherwise
   */
  public boolean isComparisonMeasureAbstract()
  {
    // Not part of equals, copyFrom, XML or state; it is false until set.
    return m_blnComparisonMeasureAbstract;
  }
}
