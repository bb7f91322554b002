/*
 * Holds the operands of a calculation step as CalcValue fields: a measure, a dimension, a
 * dimension member, a hierarchy, a member and a member type. The plain setters copy values into
 * holders the step already has, and the getters return those same holders. The "Operand..."
 * accessors convert stored member types such as "Level" to and from names such as
 * "MEMBERTYPE_LEVEL". They also convert the dimension-member operand to and from an OlapQDR built
 * from the dimension, hierarchy, level and member. getXML and setXML write and read the six
 * operands as named properties through addOperandElement and setOperandElement, and the dependency
 * methods report the measure's ID and, for the DimMember type, a "dimension:member" string.
 */
package oracle.dss.selection.calcStep;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.datautil.DataUtils;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.selection.SelectionException;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

public class RelationshipShareStep extends CalcStep implements Cloneable, Serializable, Persistable
{
  // member types
  public static final String MEMBERTYPE_TOTAL   = "Total";
  /**
   * The stored forms of the member type kept in m_memberType; getOperandMemberType and
   * setOperandMemberType convert them to and from the "MEMBERTYPE_" prefixed names, and
   * isOperandMemberTypeSupported accepts only these stored forms.
   */
  public static final String MEMBERTYPE_PARENT  = "Parent";
  public static final String MEMBERTYPE_LEVEL   = "Level";
  public static final String MEMBERTYPE_DIMMEMBER   = "DimMember";

  /**
   * Returned by getViewClassName; the evaluator name is used only in place of the base class
   * default (see getEvaluatorClassName).
   */
  private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.RelationshipShareStepView";
  private static String EVALUATOR_CLASS_NAME = "oracle.dss.dataSource.calcStepEvaluator.RelationshipShareStepEvaluator";

  /**
   * Property names for the operands in the XML node; addOperandElement writes and
   * setOperandElement reads under the same names, so changing one leaves XML written before the
   * change unreadable for that operand.
   */
  private static final String CALCSTEP_MEASUREOPERAND        = "MeasureOperand";
  private static final String CALCSTEP_SHAREDIMENSIONOPERAND = "ShareDimensionOperand";
  private static final String CALCSTEP_DIMENSIONMEMBEROPERAND  = "DimensionMemberOperand";
  private static final String CALCSTEP_HIERARCHYOPERAND      = "HierarchyOperand";
  private static final String CALCSTEP_MEMBEROPERAND         = "MemberOperand";
  private static final String CALCSTEP_MEMBERTYPEOPERAND    = "MemberTypeOperand";
  
  /**
   * Operand holders; the setters change these instances in place once they exist, so any reference
   * a getter returned earlier sees later updates.
   */
  protected CalcValue m_measure;
  protected CalcValue m_dimension;
  protected CalcValue m_dimensionMember;
  protected CalcValue m_shareDimensionMember;
  protected CalcValue m_hierarchy;
  protected CalcValue m_member;
  protected CalcValue m_memberType;

  /**
   * Cached results that getOperandDimMember, getOperandDimensionMember and getOperandMemberType
   * overwrite on each call, so a value a caller got earlier changes when the getter runs again.
   */
  protected CalcValue m_calcValueQDR;
  protected OlapQDR   m_olapQDR;
  protected CalcValue m_calcValueMemberType;

  public RelationshipShareStep()
  {
  }

  /**
   * gets a Vector of String dependent IDs
   */
  public Vector getDependentIDs()
  {
    // The list always has exactly one element, the ID derived from the measure operand.
    Vector dVector = new Vector();
    CalcValue value = getShareMeasure();
    dVector.addElement(getMeasureID(value));
    return dVector;
  }

  /**
   * sets a Vector of String dependent IDs
   */
  public void setDependentIDs(Vector ids)
  {
    // Only the first ID is used; a null or empty vector leaves the measure untouched.
    if (ids != null && !ids.isEmpty())
    {
      CalcValue value = getShareMeasure();
      updateCalcValue(value, (String) ids.elementAt(0));
    }
  }

  /**
   * Creates and returns a copy of this object.
   */
  public Object clone()
  {
    // The non-null operands are deep-copied because the setters change holders in place; if the
    // copy shared them, changing one step would change the other.
    RelationshipShareStep rss = (RelationshipShareStep) super.clone();
    if (m_measure != null) rss.m_measure = (CalcValue) m_measure.clone();
    if (m_dimension != null) rss.m_dimension = (CalcValue) m_dimension.clone();
    if (m_shareDimensionMember != null) rss.m_shareDimensionMember = (CalcValue) m_shareDimensionMember.clone();
    if (m_hierarchy != null) rss.m_hierarchy = (CalcValue) m_hierarchy.clone();
    if (m_member != null) rss.m_member = (CalcValue) m_member.clone();
    if (m_memberType != null) rss.m_memberType = (CalcValue) m_memberType.clone();
    return rss;
  }

  /**
   * Gets the value of the named property.
   */
  public Object getValidationProperty(String name)
  {
    Object val = null;
    String property = name;

    // The only properties answered here are "dimension" and "hierarchy", as the string value of
    // the operand, or null when the operand is unset; all other names go to the base class.
    if ("dimension".equals(property))
    {
      CalcValue dimension = getShareDimension();
      if (dimension != null)
        val = dimension.getValueString();
    }
    else if ("hierarchy".equals(property))
    {
      CalcValue hierarchy = getShareHierarchy();
      if (hierarchy != null)
        val = hierarchy.getValueString();
    }
    else
    {
      val = super.getValidationProperty(property);
    }

    return val;
  }

  /**
   * Compares the specified Object with this object for equality.
   */
  public boolean equals(Object o)
  {
    boolean ret;
    if (o != null && o instanceof RelationshipShareStep)
    {
      RelationshipShareStep step = (RelationshipShareStep) o;
      // Equality requires the base fields and the six operands to match; the cached holders from
      // the Operand getters play no part.
      ret = super.equals(o) &&
        Utility.compareObj(m_measure, step.getShareMeasure()) &&
        Utility.compareObj(m_dimension, step.getShareDimension()) &&
        Utility.compareObj(m_shareDimensionMember, step.getShareDimensionMember()) &&
        Utility.compareObj(m_hierarchy, step.getShareHierarchy()) &&
        Utility.compareObj(m_member, step.getShareMember()) &&
        Utility.compareObj(m_memberType, step.getShareMemberType());
    }
    else
    {
      ret = false;
    }
    return ret;
  }

  /**
   * gets a Vector of String dependent IDs
   */
  public Vector getDependentIDs(String memberName)
  {
    // Delegates to the base helper, with the measure operand as the only source of dependencies.
    CalcValue calcValue = getShareMeasure();
    return getCalcValueMeasureDependencyIDs(calcValue, memberName);
  }

  /**
   * sets a Vector of String dependent IDs
   * return the unused vector for nested CalcStep
   */
  public Vector setDependentIDs(String memberName, Vector ids)
  {
    // Uses the first ID for the measure and removes it from the caller's vector, so the rest can
    // be passed on to a nested step. For example, [A, B] sets the measure from A and returns [B].
    if (ids != null && !ids.isEmpty())
    {
      CalcValue cv = getShareMeasure();
      updateCalcValue(cv, (String) ids.elementAt(0));
      ids.removeElementAt(0);
    }
    return ids;
  }

  /**
   * Get the member dependencies.
   */
  public Vector getMemberDependencies()
  {
    Vector dVector = super.getMemberDependencies();

    // The extra dependency exists only for the DimMember type; with that type, the dimension and
    // dimension member operands must be set, or the calls below throw NullPointerException.
    String type = getShareMemberType() != null ? (String) getShareMemberType().getValue() : null;
    if (type != null && type.equals(MEMBERTYPE_DIMMEMBER))
    {
      String dimName = (String) getShareDimension().getValue();

      String member = null;
      CalcValue shareDimMember = getShareDimensionMember();
      // The dimension member may hold a QDR or a plain member name.
      if (shareDimMember.getValue() instanceof QDR)
      {
        QDR qdr = (QDR) shareDimMember.getValue();
        // Only an atomic (FIXED) QDR member yields a member name; otherwise member stays null.
        QDRMember dm = qdr.getDimMember(dimName);
        /* we only support atomic QDRs */
        if ((dm.getType() == QDRMember.FIXED))
          member = (String) dm.getData();
      }
      else  // not a QDR - just get member name
      {
        member = (String) shareDimMember.getValue();
      }

      // For example, dimension "Geo" and member "Boston" give "Geo:Boston". A non-FIXED QDR member
      // leaves member null, and StringBuffer then appends the text "null".
      String dep = new StringBuffer(String.valueOf(dimName)).append(":").append(member).toString();
      // Avoids adding a duplicate when the base list already has this dimension and member.
      if (!dVector.contains(dep))
        dVector.addElement(dep);
    }

    return dVector;
  }

  /*
  ** replace old dimension members with new ones in dependant stuff
  */
  public void replaceDimensionMembers(Vector dimVector, Vector oldMem, Vector newMem)
  {
    super.replaceDimensionMembers(dimVector, oldMem, newMem);

    // As in getMemberDependencies, only a DimMember-type step carries a dimension member to
    // replace, and its operands must be set.
    String type = getShareMemberType() != null ? (String) getShareMemberType().getValue() : null;
    if (type != null && type.equals(MEMBERTYPE_DIMMEMBER))
    {
      String dimName = (String) getShareDimension().getValue();

      String member = null;
      CalcValue shareDimMember = getShareDimensionMember();
      if (shareDimMember.getValue() instanceof QDR)
      {
        QDR qdr = (QDR) shareDimMember.getValue();
        QDRMember dm = qdr.getDimMember(dimName);
        /* we only support atomic QDRs */
        if ((dm.getType() == QDRMember.FIXED))
          member = (String) dm.getData();
      }
      else  // not a QDR - just get member name
      {
        member = (String) shareDimMember.getValue();
      }

      // replace old dim members with new ones
      for (int i = 0; i < oldMem.size(); i++)
      {
        if (oldMem.elementAt(i).equals(member) &&
            dimVector.elementAt(i).equals(dimName))
        {
          // Only the value is replaced; the holder's type stays as it was, even if the value was a
          // QDR before.
          getShareDimensionMember().setValue(newMem.elementAt(i));
          break;
        }
      }
    }
  }

  /**
   * Checks for member level properties that are not set
   */
  public String areMemberLevelPropertiesSet(MetadataInfo info) throws SelectionException
  {
    // The base message and the one for the dimension member are joined with a newline. For
    // example, "A" and "B" give "A\nB: m_shareDimensionMember".
    String ret = super.areMemberLevelPropertiesSet(info);

    if (m_shareDimensionMember != null)
    {
      // The check runs only when the operand yields an OlapQDR; a plain member name adds no
      // message.
      OlapQDR olapQDR = m_shareDimensionMember.getValueOlapQDR();
      if (olapQDR != null)
      {
        String str = olapQDR.areMemberLevelPropertiesSet(info);
        if (str != null)
        {
          if (ret != null)
          ret = new StringBuffer(ret).append("\n").append(str).append(": m_shareDimensionMember").toString();
          else
            ret = new StringBuffer(str).append(": m_shareDimensionMember").toString();
        }
      }
    }

    return ret;
  }


  /**
   * Returns the class that evaluates the calculation step.
   */
  public Class getEvaluatorClass() throws SelectionException
  {
    // Loads whatever name getEvaluatorClassName gives, so a custom name set on the base class is
    // honoured.
    return _getEvaluatorClass(getEvaluatorClassName());
  }

  /**
   * Returns the Evaluator class name.
   */
  public String getEvaluatorClassName()
  {
    String className = super.getEvaluatorClassName();
    // Only the base class default is replaced; any other name already set is returned unchanged.
    if (CalcStep.EVALUATOR_CLASS_NAME.equals(className))
    {
      // replace the base class default with this step's evaluator
      className = EVALUATOR_CLASS_NAME;
    }
    return className;
  }

  /**
   * Property accessors.
   */
  public CalcValue getShareDimension()
  {
    return m_dimension;
  }

  public CalcValue getShareDimensionMember()
  {
    return m_shareDimensionMember;
  }

  public CalcValue getShareHierarchy()
  {
    return m_hierarchy;
  }

  public CalcValue getShareMeasure()
  {
    return m_measure;
  }

  public CalcValue getShareMember()
  {
    return m_member;
  }

  public CalcValue getShareMemberType()
  {
    return m_memberType;
  }

  /**
   * Gets the view class name.
   *
   */
  public String getViewClassName()
  {
    return VIEW_CLASS_NAME;
  }

  /**
   * Setter pattern used by every setShare method: null clears the operand; the first value is
   * wrapped in a new CalcValue; later values copy their type and value into the existing holder,
   * so references already handed out see the change.
   */
  public void setShareDimension(CalcValue value)
  {
    if (null == value)
    {
      m_dimension = value;
    }
    else if (m_dimension == null)
    {
      m_dimension = new CalcValue(value);
    }
    else
    {
      m_dimension.setType(value.getType());
      m_dimension.setValue(value.getValue());
    }
  }

  public void setShareDimensionMember(CalcValue value)
  {
    if (null == value)
    {
      m_shareDimensionMember = value;
    }
    else if (m_shareDimensionMember == null)
    {
      m_shareDimensionMember = new CalcValue(value);
    }
    else
    {
      m_shareDimensionMember.setType(value.getType());
      m_shareDimensionMember.setValue(value.getValue());
    }
  }

  public void setShareHierarchy(CalcValue value)
  {
    if (null == value)
    {
      m_hierarchy = value;
    }
    else if (m_hierarchy == null)
    {
      m_hierarchy = new CalcValue(value);
    }
    else
    {
      m_hierarchy.setType(value.getType());
      m_hierarchy.setValue(value.getValue());
    }
  }

  public void setShareMeasure(CalcValue value)
  {
    if (null == value)
    {
      m_measure = value;
    }
    else if (m_measure == null)
    {
      m_measure = new CalcValue(value);
    }
    else
    {
      m_measure.setType(value.getType());
      m_measure.setValue(value.getValue());
    }
  }

  public void setShareMember(CalcValue value)
  {
    if (null == value)
    {
      m_member = value;
    }
    else if (m_member == null)
    {
      m_member = new CalcValue(value);
    }
    else
    {
      m_member.setType(value.getType());
      m_member.setValue(value.getValue());
    }
  }

  public void setShareMemberType(CalcValue value)
  {
    if (null == value)
    {
      m_memberType = value;
    }
    else if (m_memberType == null)
    {
      m_memberType = new CalcValue(value);
    }
    else
    {
      m_memberType.setType(value.getType());
      m_memberType.setValue(value.getValue());
    }
  }

  /**
   * Property accessors ala JavaBeans.
   */
  public CalcValue getOperand()
  {
    // JavaBeans aliases: the generic operand is the measure, and the dimension and hierarchy
    // aliases map to the share properties.
    return getShareMeasure();
  }
  
  public void setOperand(CalcValue operand)
  {
    setShareMeasure(operand);
  }
  
  public CalcValue getOperandDimension()
  {
    return getShareDimension();
  }
  
  public void setOperandDimension(CalcValue dimension)
  {
    setShareDimension(dimension);
  }

  public void setOperandDimension(String dimension)
  {
    try
    {
      // A string is wrapped as a String-typed CalcValue, and null clears the operand; the checked
      // exception from Class.forName is passed on unchecked through rethrow.
      setOperandDimension(dimension != null ? 
        new CalcValue(dimension, Class.forName("java.lang.String")) : null);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  public CalcValue getOperandHierarchy()
  {
    return getShareHierarchy();
  }
  
  public void setOperandHierarchy(CalcValue hierarchy)
  {    
    setShareHierarchy(hierarchy);
  }

  public CalcValue getOperandLevel()
  {
    String strCS = null;
    CalcValue cvCS = getOperandMemberType();
    if (cvCS != null)
    {
      strCS = cvCS.getValueString();
    }
    boolean fIsLevel = false;
    
    // Compared against the prefixed name because getOperandMemberType converts the stored "Level"
    // to "MEMBERTYPE_LEVEL"; for example, a "Parent" type makes this getter return null even when
    // a member is set.
    if ("MEMBERTYPE_LEVEL".equals(strCS))
    {
      fIsLevel = true;
    }
  
    return fIsLevel? getShareMember() : null;
  }
  
  public void setOperandLevel(CalcValue member)
  {
    // Sets the member whatever the member type is; getOperandLevel returns it only when the type
    // is Level.
    setShareMember(member);
  }
  
  public void setOperandHierarchy(String hierarchy)
  {
    try
    {
      setOperandHierarchy(hierarchy != null ? 
        new CalcValue(hierarchy, Class.forName("java.lang.String")) : null);
    }
    catch (Throwable te)
    {
      throw rethrow(te);
    }
  }

  public CalcValue getOperandDimMember()
  {
    CalcValue cvDimMember = null;
    try
    {
      // Returns null when no dimension is set, because getOperandDimensionMember then builds no
      // QDR.
      OlapQDR olapQDR = getOperandDimensionMember();
      if (olapQDR == null)
      {
        m_calcValueQDR = null;
      }
      else
      {
        if (m_calcValueQDR == null)
          m_calcValueQDR = new CalcValue();
        // The same holder is reused and retyped as OlapQDR on every call.
        m_calcValueQDR.setType(Class.forName("oracle.dss.selection.OlapQDR"));
        m_calcValueQDR.setValue(olapQDR);
      }
      cvDimMember = m_calcValueQDR;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }

    return cvDimMember;
  }

  public void setOperandDimMember(CalcValue dimMember)
  {
    Object dimMemberValue = null;
    if (dimMember != null)
    {
      dimMemberValue = dimMember.getValue();
    }

    QDR dimensionMember = null;
    // A QDR is split into separate dimension, hierarchy, level and member operands; any other
    // value, or null, which clears the operand, is stored as given.
    if (dimMemberValue instanceof QDR)
    {
      dimensionMember = (QDR)dimMemberValue;
      this.setOperandDimensionMember(dimensionMember);
    }
    else
    {
      // not a QDR - store the value as given
      setShareDimensionMember(dimMember);
    }
  }

  /**
   * Returns the member type using the "MEMBERTYPE_..." names.
   */
  public CalcValue getOperandMemberType()
  {
    CalcValue calcValue = getShareMemberType();
        
    // With no member type set, returns null and leaves the cached holder untouched.
    if (calcValue == null)
      return null;
    else if (m_calcValueMemberType == null)
        m_calcValueMemberType = new CalcValue();

    String memberType = calcValue.getValueString();
    
    // For example, "Parent" becomes "MEMBERTYPE_PARENT"; a value that is none of the four forms
    // passes through unchanged, and the stored type is kept.
    if (MEMBERTYPE_LEVEL.equals(memberType))
      memberType = "MEMBERTYPE_LEVEL";
    else if (MEMBERTYPE_PARENT.equals(memberType))
      memberType = "MEMBERTYPE_PARENT";
    else if (MEMBERTYPE_TOTAL.equals(memberType))
      memberType = "MEMBERTYPE_TOTAL";
    else if (MEMBERTYPE_DIMMEMBER.equals(memberType))
      memberType = "MEMBERTYPE_DIMMEMBER";

    m_calcValueMemberType.setType(calcValue.getType());
    m_calcValueMemberType.setValue(memberType);
    
    return m_calcValueMemberType;

  }

  /**
   * Sets the member type from the "MEMBERTYPE_..." names.
   */
  public void setOperandMemberType(CalcValue memberType)
  {
	// Null clears both the stored member type and the cached holder.
	if (memberType == null)
    {
      setShareMemberType(null);
	  m_calcValueMemberType = null;
    }
    else
    {
      if (m_calcValueMemberType == null)
        m_calcValueMemberType = new CalcValue();

      String internalMemberType = memberType.getValueString();
      // The reverse of getOperandMemberType: for example, "MEMBERTYPE_TOTAL" is stored as "Total",
      // and unknown names are stored as given.
      if ("MEMBERTYPE_LEVEL".equals(internalMemberType))
        internalMemberType = MEMBERTYPE_LEVEL;
      else if ("MEMBERTYPE_PARENT".equals(internalMemberType))
        internalMemberType = MEMBERTYPE_PARENT;
      else if ("MEMBERTYPE_TOTAL".equals(internalMemberType))
        internalMemberType = MEMBERTYPE_TOTAL;
      else if ("MEMBERTYPE_DIMMEMBER".equals(internalMemberType))
        internalMemberType = MEMBERTYPE_DIMMEMBER;

      m_calcValueMemberType.setType(memberType.getType());
      m_calcValueMemberType.setValue(internalMemberType);     
      setShareMemberType(m_calcValueMemberType);	  
    }
  }

  /**
   * Return wheither the give member type is supported.
   *
   * @param memberType Total, Parent, Level, DimMember
   * @return boolVal True if memberType is supported. False, otherise.
   */
  public boolean isOperandMemberTypeSupported(String memberType)
  {
    boolean boolVal = false;

    // Case-sensitive and checks the stored forms only, so "MEMBERTYPE_LEVEL" or null gives false.
    if (memberType != null &&
        (memberType.equals(MEMBERTYPE_TOTAL) ||
        memberType.equals(MEMBERTYPE_PARENT) ||
        memberType.equals(MEMBERTYPE_LEVEL) ||
        memberType.equals(MEMBERTYPE_DIMMEMBER)))
    {
      boolVal = true;
    }

    return boolVal;
  }

  public Object getXML(XMLContext context)
  {
    ObjectNode node = null;

    node = (ObjectNode) super.getXML(context);
    // With no node from the base class, no operands are written.
    if (null == node)
      return null;

    try
    {
      // operand types: 2 measure, 3 dimension, 7 hierarchy, 5 dimension member, 8 member, 9 member type
      addOperandElement(context, node, OPERAND_MEASURE);
      addOperandElement(context, node, OPERAND_DIMENSION);
      addOperandElement(context, node, OPERAND_HIERARCHY);
      addOperandElement(context, node, OPERAND_DIMMEMBER);
      addOperandElement(context, node, OPERAND_MEMBER);
      addOperandElement(context, node, OPERAND_MEMBERTYPE);
    }
    catch (Exception e)
    {
      // Any failure, including an operand whose XML comes back null, makes the whole result null
      // rather than a partial node.
      node = null;
    }

    return node;
  }


  public void setXML(XMLContext context, Object orig)
  {
    ObjectNode node = null;

    // The base class reads its own state before the operands are read from the same node.
    super.setXML(context, orig);

    try
    {
      // operands that are missing from the node are skipped
      node = (ObjectNode) orig;
      try { setOperandElement(context, node, OPERAND_MEASURE); } catch (NoSuchPropertyException np) {};
      try { setOperandElement(context, node, OPERAND_DIMENSION); } catch (NoSuchPropertyException np) {};
      try { setOperandElement(context, node, OPERAND_HIERARCHY); } catch (NoSuchPropertyException np) {};
      try { setOperandElement(context, node, OPERAND_DIMMEMBER); } catch (NoSuchPropertyException np) {};
      try { setOperandElement(context, node, OPERAND_MEMBER); } catch (NoSuchPropertyException np) {};
      try { setOperandElement(context, node, OPERAND_MEMBERTYPE); } catch (NoSuchPropertyException np) {};
    }
    catch (Exception e)
    {
      // Other failures become an unchecked exception that keeps only the message of the original
      // exception.
      throw new RuntimeException(e.getMessage());
    }
  }

  protected void addOperandElement(XMLContext context, ObjectNode node, int operandType) throws Exception
  {
    CalcValue cv = null;

    String name = null;

    switch (operandType)
    {
      case OPERAND_MEASURE: // measure
        cv = m_measure;
        name = CALCSTEP_MEASUREOPERAND;
        // When the measure is set, its dependent ID is also recorded in the context while it is
        // written.
        if (m_measure != null)
          setDependentID(context, m_measure);
        break;

      case OPERAND_DIMENSION: // dimension
        cv = m_dimension;
        name = CALCSTEP_SHAREDIMENSIONOPERAND;
        break;

      case OPERAND_MEMBER: // member
        cv = m_member;
        name = CALCSTEP_MEMBEROPERAND;
        break;

      case OPERAND_HIERARCHY: // hierarchy
        cv = m_hierarchy;
        name = CALCSTEP_HIERARCHYOPERAND;
        break;

      case OPERAND_DIMMEMBER: // dimension member
        cv = m_shareDimensionMember;
        name = CALCSTEP_DIMENSIONMEMBEROPERAND;
        break;

      case OPERAND_MEMBERTYPE: // member type
        cv = m_memberType;
        name = CALCSTEP_MEMBERTYPEOPERAND;
        break;

      // An unknown operand type leaves the value and name null, so nothing is added to the node.
      default:
        break;
    }

    ObjectNode calcNode = null;

    if (node == null)
      throw new IllegalArgumentException();
    calcNode = getCalcValueXML(context, cv);
    // A null result is raised as an exception, which getXML turns into a null node.
    if (null == calcNode)
      throw new Exception();
    if (name != null)
      node.addProperty(name, calcNode);
  }

  protected void setOperandElement(XMLContext context, ObjectNode node, int operandType) throws Exception
  {
    ObjectNode calcNode = null;
    String name = null;

    if (node == null)
      throw new IllegalArgumentException();

    // The first switch picks the property name and the second stores the value read, so the two
    // must list the same operand types.
    switch (operandType)
    {
      case OPERAND_MEASURE: // measure
        name = CALCSTEP_MEASUREOPERAND;
        break;

      case OPERAND_DIMENSION: // dimension
        name = CALCSTEP_SHAREDIMENSIONOPERAND;
        break;

      case OPERAND_MEMBER: // member
        name = CALCSTEP_MEMBEROPERAND;
        break;

      case OPERAND_HIERARCHY: // hierarchy
        name = CALCSTEP_HIERARCHYOPERAND;
        break;

      case OPERAND_DIMMEMBER: // dimension member
        name = CALCSTEP_DIMENSIONMEMBEROPERAND;
        break;

      case OPERAND_MEMBERTYPE: // member type
        name = CALCSTEP_MEMBERTYPEOPERAND;
        break;

      default:
        break;
    }

    if (name != null)
      calcNode = node.getPropertyValueAsObjectNode(name);

    CalcValue cv = getXMLCalcValue(context, calcNode);

    switch (operandType)
    {
      case OPERAND_MEASURE:
        // The measure is passed through getDependentID before it is stored, the reverse of the
        // setDependentID call in addOperandElement.
        m_measure = getDependentID(context, cv);
        break;

      case OPERAND_DIMENSION:
        // Fields are assigned directly, replacing the holders instead of copying into them as the
        // setters do, so references from earlier getter calls keep their old values.
        m_dimension = cv;
        break;

      case OPERAND_MEMBER:
        m_member = cv;
        break;

      case OPERAND_HIERARCHY:
        m_hierarchy = cv;
        break;

      case OPERAND_DIMMEMBER:
        m_shareDimensionMember = cv;
        break;

      case OPERAND_MEMBERTYPE:
        m_memberType = cv;
        break;

      default:
        break;
    }
  }

  /* Methods for debugging */
  public String toString()
  {
    // String.valueOf guards against a null base string; each operand is appended with its own
    // label.
    String ret = super.toString();
    ret = new StringBuffer(String.valueOf(ret)).append("\nShare measure: ").append(m_measure).toString();
    ret = new StringBuffer(ret).append("\nShare dimension: ").append(m_dimension).toString();
    ret = new StringBuffer(ret).append("\nShare dimension member: ").append(m_shareDimensionMember).toString();
    ret = new StringBuffer(ret).append("\nShare hierarchy: ").append(m_hierarchy).toString();
    ret = new StringBuffer(ret).append("\nShare member: ").append(m_member).toString();
    ret = new StringBuffer(ret).append("\nShare member type: ").append(m_memberType).toString();
    return ret;
  }

  /**
   * Sets QDR value for the DimensionMember property
   */
  protected void setOperandDimensionMember(QDR dimensionMemberQDR)
  {
    String strDim = null;
    String strHier = null;
    String strLevel = null;
    String strMem = null;

    if (dimensionMemberQDR != null)
    {
      Enumeration dimensions = dimensionMemberQDR.getDimensions();
      // Each pass overwrites the dimension and member, so in a multi-dimension QDR the last
      // dimension enumerated wins. Hierarchy and level are read only from FIXED OlapQDR members
      // and keep the last such values.
      while(dimensions.hasMoreElements())
      {
        strDim = (String)dimensions.nextElement();
        QDRMember qdrMember = dimensionMemberQDR.getDimMember(strDim);
        if (qdrMember != null)
        {
          strMem = (String) qdrMember.getData();
          if (qdrMember instanceof OlapQDRMember)
          {
            if (qdrMember.getType() == QDRMember.FIXED)
            {
              strHier = (String)((OlapQDRMember)qdrMember).getHierarchy();
              strLevel = (String)((OlapQDRMember)qdrMember).getLevel();
            }
          }
        }
      }

      // Only the parts found are set; a part that is missing leaves the existing operand as it
      // was.
      if (strDim != null)
        setShareDimension(new CalcValue(strDim));
      if (strHier != null)
        setShareHierarchy(new CalcValue(strHier));
      // The level goes into the member operand through setOperandLevel.
      if (strLevel != null)
        setOperandLevel(new CalcValue(strLevel));
      // The member is stored as a plain string, not as the QDR it came from.
      if (strMem != null)
        setShareDimensionMember(new CalcValue(strMem));
    }
  }

  /**
   * Gets a QDR for the DimensionMember property
   */
  protected OlapQDR getOperandDimensionMember()
  {
    // Cleared first, so the field never keeps a QDR from an earlier call when no dimension is set
    // now.
    m_olapQDR = null;
    CalcValue cv; 

    String strDim = null;
    String strHier = null;
    String strLevel = null;

    cv = getShareDimension();
    if (cv != null)
      strDim = (String)cv.getValue();

    cv = getShareHierarchy();
    if (cv != null)
      strHier = (String)cv.getValue();

    // A level is included only when the member type is Level; otherwise the QDR gets null there.
    cv = getOperandLevel();
    if (cv != null)
      strLevel = (String)cv.getValue();

    String strMem = DataUtils.getStringValue(getShareDimensionMember());
    if (strDim != null)
    {
      // For example, dimension "Geo", hierarchy "H", a Level type with member "City" and dimension
      // member "Boston" give OlapQDR(null, "Geo", "Boston", "H", "City").
      m_olapQDR = new OlapQDR(null, strDim, strMem, strHier, strLevel);
    }

    return m_olapQDR;
  }

  // rethrows the given throwable unchanged, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
  {
    // The cast to T is erased, so nothing is checked at run time and the throwable leaves as it
    // is; the declared RuntimeException return type lets callers write "throw rethrow(t)" so the
    // compiler sees that branch end.
    throw (T) t;
  }

}
