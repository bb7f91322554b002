package oracle.dss.selection.calcStep;

import java.io.Serializable;
import java.util.Vector;

import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * The RelationshipIndexStep holds information that is used to specify a 
 * step within the <CODE>Selection</CODE> that performs relationship 
 * index calculations on the elements in the <CODE>Selection</CODE>.
 * <br><br>
 * 
 * <pre>
 * Example:
 *
 * Steps
 * +----+
 *  |
 *  | 
 *  +----Measure Dependency Step.
 *  |
 *  |
 *  +----RelationshipIndexStep((sales, % change, time or dimension level, 
 *                               time or dimension member)
 *
 * </pre>
 *
 * <br>
 * <br>
 * 
 * @param measure is the measure this CalcStep depends on.
 * @param baseTimeMember is the base time member for this CalcStep 
 * (null if not specified).  The default value is null.
 * @param baseDimMember is the base dimension/level member for this CalcStep 
 * (null if not specified).  The default value is null.
 */
public class RelationshipIndexStep extends CalcStep implements Cloneable, 
                                              Serializable, Persistable {
  /**
   * This is the class name of the display that uses this selection.
   */
  private static String VIEW_CLASS_NAME = 
      "oracle.dss.calculation.client.calcStepView.RelationshipIndexStepView";

  /**
   * This is the class name of the evaluator that uses this selection.
   */
  private static String EVALUATOR_CLASS_NAME = 
      "oracle.dss.dataSource.calcStepEvaluator.RelationshipIndexStepEvaluator";
  
   /**
    * The tag used for the index measure operand.
    */  
  private static final String CALCSTEP_MEASUREOPERAND = "MeasureOperand";
  
   /**
    * The tag used for the base time member operand.
    */
  private static final String CALCSTEP_BASE_TIMEMEMBER_OPERAND = "BaseTimeMemberOperand";
  
   /**
    * The tag used for the base dimension member operand.
    */
  private static final String CALCSTEP_BASE_DIMMEMBER_OPERAND = "BaseDimMemberOperand";
  
  /**
   * This is the measure of this CalcStep. 
   */
  protected CalcValue m_measure = null;
    
  /**
   * This is the base time member dimension for this CalcStep. 
   */
  protected CalcValue m_baseTimeMember = null;
    
  /**
   * This is the base dimension member for this CalcStep. 
   */
  protected CalcValue m_baseDimMember = null;

  /**
   * This method returns the CalcStep's IDs on which it is dependent on. 
   * 
   * @return A Vector of IDs this calculation is dependent on.
   */  
  public Vector getDependentIDs() {
    // Only the index measure contributes, so the result always holds exactly one element.
    Vector ids = new Vector();
    CalcValue measure = getIndexMeasure();
    
    ids.addElement(getMeasureID(measure));
    
    return ids;
  }
  
  /**
   * This method sets the CalcValue's IDs of this calculation.
   * 
   * @param ids A Vector of IDs this calculation is dependent on.
   */  
  public void setDependentIDs(Vector ids) {
    // A null or empty vector changes nothing. Only the first ID is used, and any further elements
    // are ignored.
    if (ids == null || ids.isEmpty() == true)
      return;
    
      CalcValue measure = getIndexMeasure();
    
    updateCalcValue(measure, (String) ids.elementAt(0));
  }
  
  /**
   * This method determines whether the Member Level Properties of this 
   * <CODE>RelationshipIndexStep</CODE> have been set.
   * 
   * @param metadata Metadata information about the OLAP cube.
   * @return String consisting of the error message corresponding to the
   * Member Level Properties that have not been set. 
   */
  public String areMemberLevelPropertiesSet(MetadataInfo metadata) throws SelectionException {
    String errorMsg = super.areMemberLevelPropertiesSet(metadata);
    
    if (m_baseDimMember != null) {
      OlapQDR olapQDR = m_baseDimMember.getValueOlapQDR();

      // A member whose value has no OlapQDR adds no message.
      if (olapQDR != null) {
        String errorMsgLocal = olapQDR.areMemberLevelPropertiesSet(metadata);
        
        if (errorMsgLocal != null) {
          if (errorMsg != null) {
            // Messages are joined with newlines, and each is suffixed with the field it came from.
            // For example, the parent's "A", then "B" for the dimension member and "C" for the
            // time member, gives "A\nB: m_baseDimMember\nC: m_baseTimeMember".
            errorMsg += "\n" + errorMsgLocal + ": m_baseDimMember";
          }
          else {
            errorMsg = errorMsgLocal + ": m_baseDimMember";
          }
        }
      }
    }

    if (m_baseTimeMember != null) {
      OlapQDR olapQDR = m_baseTimeMember.getValueOlapQDR();

      if (olapQDR != null) {
        String errorMsgLocal = olapQDR.areMemberLevelPropertiesSet(metadata);
        
        if (errorMsgLocal != null) {
          if (errorMsg != null) {
            errorMsg += "\n" + errorMsgLocal + ": m_baseTimeMember";
          }
          else {
            errorMsg = errorMsgLocal + ": m_baseTimeMember";
          }
        }
      }
    }
    
    // Null means neither the parent nor either base member reported a missing property.
    return errorMsg;
  }
  
  /**
   * Creates a new RelationshipIndexStep which is a clone of this one.
   *
   * @return a clone of this Step.
   */
  public Object clone() {
    // Each CalcValue is cloned because the setters change the held instance in place. If the
    // fields were shared, a set on the clone would also change the original.
    RelationshipIndexStep retStep = (RelationshipIndexStep) super.clone();

    if (m_measure != null) {
      retStep.m_measure = (CalcValue)m_measure.clone();
    }

    if (m_baseTimeMember != null) {
      retStep.m_baseTimeMember = (CalcValue) m_baseTimeMember.clone();
     }

    if (m_baseDimMember != null) {
      retStep.m_baseDimMember = (CalcValue) m_baseDimMember.clone();
    }

    return retStep;
  }

  /**
   * This method determines whether two CalcSteps are equal.
   * 
   * @param object the CalcStep object to compare to.
   */
  public boolean equals(Object object) {
    boolean equalFlag = false;

    if (object != null && object instanceof RelationshipIndexStep) {
      RelationshipIndexStep step = (RelationshipIndexStep) object;

      // The parent's state and all three operands must match, and each operand pair may be null on
      // both sides.
      if (super.equals(object) == true
          && Utility.compareObj(m_measure, step.getIndexMeasure()) == true
          && Utility.compareObj(m_baseTimeMember, step.getIndexBaseTimeMember()) == true
          && Utility.compareObj(m_baseDimMember, step.getIndexBaseDimMember()) 
																		== true) {
        equalFlag = true;
      }
    }

    return equalFlag;
  }

  /**
   * Retrieves the class for the evaluator, if one exists, 
   * for the step.
   *
   * @return Class object for the Step's evaluator, null if one does not exist.
   * @exception SelectionException if there is an error obtaining the 
   * Evaluator object
   */
  public Class getEvaluatorClass() throws SelectionException {
    return _getEvaluatorClass(getEvaluatorClassName());
  }

  /**
   * This method returns the class name of the step for serialization.
   * 
   * @return String corresponding to the full class specification.
   */
  public String getEvaluatorClassName() {
    String evaluatorClassName = super.getEvaluatorClassName();
    
    // The base class evaluator name is replaced by the one for this step.
    if ( CalcStep.EVALUATOR_CLASS_NAME.equals(evaluatorClassName) )
    {
      // Need to return actual class name.
      evaluatorClassName = RelationshipIndexStep.EVALUATOR_CLASS_NAME;
    }
    return evaluatorClassName;
  }

  /**
   * This method returns the IDs on which this CalcStep is dependent. 
   * 
   * @param depFlag A string used to determine how the both getDependentIDs methods
   * obtain CalcStep dependent IDs.
   * @return A Vector of IDs this calculation is dependent on.
   */
  public java.util.Vector getDependentIDs(String depFlag) {
    // Only the index measure is searched for dependencies; the base members are not.
    return getCalcValueMeasureDependencyIDs(getIndexMeasure(), depFlag);
  }
  
  /**
   * This method sets the IDs on which this CalcStep is dependent. 
   * 
   * @param depFlag A string used to determine how the both getDependentIDs methods
   * obtain CalcStep dependent IDs.
   * @param dependentIDs A vector of Calc IDs to set which this Calc is dependent upon.
   * @return The vector of IDs with the consumed first element removed.
   */
  public Vector setDependentIDs(String depFlag, Vector dependentIDs) {
    // With a null or empty vector nothing is updated, and the argument is returned unchanged.
    if (dependentIDs != null && dependentIDs.isEmpty() == false) {
      CalcValue value;
      
      value = getIndexMeasure();
      updateCalcValue(value, (String) dependentIDs.elementAt(0));
      // The same first ID is also applied to the base dimension member before it is removed.
      value = getIndexBaseDimMember();
      updateCalcValue(value, (String) dependentIDs.elementAt(0));
      // The consumed ID is removed from the caller's vector in place, and that same vector is
      // returned. For example, [a, b] becomes [b].
      dependentIDs.removeElementAt(0);
    }
    
    return dependentIDs;
  }
  
  /**
   * This method returns a Vector of OlapQDRs of the 
   * CalcSteps Dimension Members.
   *
   * @return A vector of Dimension Members.
   */
  public Vector getMemberDependencies() {
    Vector memberDeps = super.getMemberDependencies();
      
    if (m_baseDimMember != null) {
      // The cast requires the member's value to be an OlapQDR. Any other value type throws
      // ClassCastException.
      memberDeps = Step.includeMemberDependencies((OlapQDR) 
                                         m_baseDimMember.getValue(), memberDeps);
    }

    if (m_baseTimeMember != null) {
      memberDeps = Step.includeMemberDependencies((OlapQDR) 
                                  m_baseTimeMember.getValue(), memberDeps);
    }

    return memberDeps;
  }

  /**
   * This method replaces the specified dimension members for this step with
   * the corresponding new members.
   *
   * @param oldDimName A vector of dimension names.
   * @param oldQDRs A vector of existing Dimension Members.
   * @param newQDRs A vector of new Dimension Members to replace the old ones.
   */
  public void replaceDimensionMembers(Vector oldDimName, Vector oldQDRs,
                                              Vector newQDRs) {

    super.replaceDimensionMembers(oldDimName, oldQDRs, newQDRs);

    if (m_baseDimMember != null) {
      // Same OlapQDR precondition as getMemberDependencies. The replacement acts on the QDR object
      // held by the member.
      Step.replaceDimensionMembers((OlapQDR) m_baseDimMember.getValue(), 
                                   oldDimName, oldQDRs, newQDRs);
    }

    if (m_baseTimeMember != null) {
      Step.replaceDimensionMembers((OlapQDR) m_baseTimeMember.getValue(), 
                                   oldDimName, oldQDRs, newQDRs);
    }
  }

  /**
   * This method returns the base dimension/level member for this CalcStep. 
   * 
   * @return CalcValue that represents the base dimension/level member.
   */  
  public CalcValue getIndexBaseDimMember() {
    return m_baseDimMember;
  }

  /**
   * This method returns the base time member for this CalcStep. 
   * 
   * @return CalcValue that represents base time member.
   */
  public CalcValue getIndexBaseTimeMember() {
    return m_baseTimeMember;
  }

  /**
   * This method returns the measure for this CalcStep. 
   * 
   * @return CalcValue that represents the measure.
   */
  public CalcValue getIndexMeasure() {
    return m_measure;
  }

  /**
  * An abstract method which should be implemented.
  * This method returns the name of the displaying class for this step.
  *
  * @return The name of the displaying class for this step.
  */
  public String getViewClassName() {
    return VIEW_CLASS_NAME;
  }

  /**
   * This method sets the base dimension/level member for this CalcStep. 
   * 
   * @param baseDimMember CalcValue that represents base dimension/level member.
   */
  public void setIndexBaseDimMember(CalcValue baseDimMember) {
    if (baseDimMember == null) {
      m_baseDimMember = null;
    }
    else 
    {
      // The argument is not stored itself. On the first set, a new CalcValue is built from it.
      // After that, the held instance is updated in place, so a reference obtained earlier from
      // getIndexBaseDimMember sees the new type and value.
      if (m_baseDimMember == null)
      {
        m_baseDimMember = new CalcValue(baseDimMember);
      }
      else
      {
        m_baseDimMember.setType(baseDimMember.getType());
        m_baseDimMember.setValue(baseDimMember.getValue());
      }
    }
  }

  /**
   * This method sets the base time member for this CalcStep. 
   * 
   * @param baseTimeMember CalcValue that represents the base time member.
   * @see #getIndexBaseTimeMember()
   */
  public void setIndexBaseTimeMember(CalcValue baseTimeMember) {
    if (baseTimeMember == null) {
      m_baseTimeMember = null;
    }
    else 
    {
      // Same in-place rule as the base dimension member: build a new CalcValue once, then mutate
      // it, so earlier getter results stay live.
      if (m_baseTimeMember == null)
      {
        m_baseTimeMember = new CalcValue(baseTimeMember);
      }
      else
      {
        m_baseTimeMember.setType(baseTimeMember.getType());
        m_baseTimeMember.setValue(baseTimeMember.getValue());
      }
    }
 }

  /**
   * This method sets the measure for this CalcStep. 
   * 
   * @param measure CalcValue that represents the measure.
   * @see #getIndexMeasure()
   */
  public void setIndexMeasure(CalcValue measure) {
    if (null == measure) {
      m_measure = null;
    }
    else 
    {
      // Same in-place rule: build a new CalcValue once, then mutate it, so earlier getter results
      // stay live.
      if (m_measure == null)
      {
        m_measure = new CalcValue(measure);
      }
      else
      {
        m_measure.setType(measure.getType());
        m_measure.setValue(measure.getValue());
      }
    }
  }

  /**
   * This method returns The first operand used to determine the value 
   * of the element. 
   * 
   * @return CalcValue that represents the first operand.
   * @see oracle.dss.selection.calcStep.CalcStep#setOperand
   */
  public CalcValue getOperand() {
    // The generic first-operand accessors map onto the index measure, so CalcStep-level code sees
    // the measure as operand one.
    return this.getIndexMeasure();
  }

  /**
   * This method sets The first operand used to determine the value of 
   * the element. 
   * 
   * @param operand CalcValue that represents the first operand.
   * @see oracle.dss.selection.calcStep.CalcStep#getOperand
   */
  public void setOperand(CalcValue operand) {
    this.setIndexMeasure(operand);
  }

  /**
   * This method sets The first operand used to determine the value of 
   * the element. 
   * 
   * @param operand An OlapQDR which represents the first operand.
   * @see oracle.dss.selection.calcStep.CalcStep#getOperand
   */
  public void setOperand(OlapQDR operand) {
    CalcValue operandValue;

    try {
      // A null QDR clears the measure instead of wrapping null in a CalcValue.
      operandValue = 
             (operand == null) ? null :
        new CalcValue(operand, Class.forName("oracle.dss.selection.OlapQDR"));
    }
    catch (ClassNotFoundException e) {
      // Looking up the OlapQDR class by name declares ClassNotFoundException, so it is passed on
      // unchecked.
      throw rethrow(e);
    }

    this.setOperand(operandValue);
  }

  /**
   * This method gets The first operand's time member used to 
   * determine the value of the element. 
   * 
   * @return CalcValue which represents the first operand's time member.
   * @see oracle.dss.selection.calcStep.CalcStep#setOperandTimeDimMember
   */
  public CalcValue getOperandTimeDimMember() {
    // The generic operand time member maps onto the base time member.
    return this.getIndexBaseTimeMember();
  }

  /**
   * This method sets The first operand's time member used to 
   * determine the value of the element. 
   * 
   * @param operandTimeDimMember CalcValue which represents the 
   * first operand's time member.
   * @see oracle.dss.selection.calcStep.CalcStep#getOperandTimeDimMember
   */
  public void setOperandTimeDimMember(CalcValue operandTimeDimMember) {
    this.setIndexBaseTimeMember(operandTimeDimMember);
  }

  /**
   * This method gets The first operand's dimension member (used for RelationShipIndex) used to 
   * determine the value of the element. 
   * 
   * @return CalcValue which represents the first operand's dimension member.
   * @see oracle.dss.selection.calcStep.CalcStep#setOperandDimMember
   */
  public CalcValue getOperandDimMember() {
    // The generic operand dimension member maps onto the base dimension member.
    return this.getIndexBaseDimMember();
  }

  /**
   * This method sets The first operand's dimension member (used for RelationShipIndex) used to 
   * determine the value of the element. 
   * 
   * @param operandTimeDimMember CalcValue which represents the 
   * first operand's dimension member.
   * @see oracle.dss.selection.calcStep.CalcStep#getOperandDimMember
   */
  public void setOperandDimMember(CalcValue operandTimeDimMember) {
    this.setIndexBaseDimMember(operandTimeDimMember);
  }

  /**
   * This method gets the state information for this Step
   *
   * @param context The XMLContext for this object.
   * @return The state information for this object stored as an ObjectNode.
   */
  public Object getXML(XMLContext context) {
    // First, store the XML for this component
    ObjectNode node = (ObjectNode) super.getXML(context);

    if (null == node)
      return null;

    // Add the step specific properties: 2 = measure, 6 = base time member,
    // 5 = base dimension member
    try {
      // The order sets the XML layout: measure, then base time member, then base dimension member.
      // addOperandElement throws when an operand is unset, so all three must be set; otherwise the
      // whole node is dropped and null is returned.
      addOperandElement(context, node, OPERAND_MEASURE);
      addOperandElement(context, node, OPERAND_TIME_DIMMEMBER);
      addOperandElement(context, node, OPERAND_DIMMEMBER);
     } catch (Exception e) {
         
      // Any failure discards the partly built node rather than returning it.
      node = null;
    }
    
    // Return the node
    return node;
  }

  /**
   * This method sets the state information for this Step.
   *
   * @param context The XMLContext for this object.
   * @param classNode The XML stored as an ObjectNode 
   * for this object's state information.
   */
  public void setXML(XMLContext context, Object classNode) {

    // First, do the superclass first since this is state
    super.setXML(context, classNode);

    // Operands are read in order: measure, time member, dimension member. A missing property
    // throws, which skips every operand after it. Those fields keep their earlier values, and no
    // error reaches the caller.
    try {
      // Cast class node to ObjectNode
      ObjectNode node = (ObjectNode) classNode;

      // Set the step specific properties: 2 = measure, 6 = base time member,
      // 5 = base dimension member
      setOperandElement(context, node, OPERAND_MEASURE);
      setOperandElement(context, node, OPERAND_TIME_DIMMEMBER);
      setOperandElement(context, node, OPERAND_DIMMEMBER);
  } catch (NoSuchPropertyException e) {
    }
    catch (Exception e) {
    
    }
    return;
  }

  /**
   * This method adds an operand as an element to an ObjectNode. This method assumes that
   * an NoOp is set for operands that are not set. 
   * @param context The XMLContext for this object.
   * @param node The ObjectNode to add the operand element to.
   * @param elementType Integer value that specifies the type of the operand to add.
   * @throws Exception 
   */
  protected void addOperandElement(   XMLContext  context,
                                      ObjectNode  node,
                                      int         elementType)
      throws Exception {
      
    CalcValue operand = null;
    ObjectNode operandNode = null;
    String tagName = null;

    switch(elementType) {
      case OPERAND_MEASURE :
        operand = this.m_measure;
        tagName = RelationshipIndexStep.CALCSTEP_MEASUREOPERAND;
        break;
      case OPERAND_TIME_DIMMEMBER :
        operand = this.m_baseTimeMember;
        tagName = RelationshipIndexStep.CALCSTEP_BASE_TIMEMEMBER_OPERAND;
        break;
      case OPERAND_DIMMEMBER :
          operand = this.m_baseDimMember;
          tagName = RelationshipIndexStep.CALCSTEP_BASE_DIMMEMBER_OPERAND;
          break;
      default:
        break;
    }

    // An unknown element type leaves the operand null, so it is rejected here the same way as an
    // unset operand.
    if ((node == null) || (operand == null)) {
        throw new IllegalArgumentException();
    }
    
    operandNode = getCalcValueXML(context, operand);
    if (operandNode == null) {
        // A null XML form of a set operand counts as a failure, so getXML discards the node.
        throw new Exception();
    }
    node.addProperty(tagName, operandNode);
  }
  
  /**
   * This method sets an operand as an element to an ObjectNode. 
   * @param context The XMLContext for this object.
   * @param node The ObjectNode to extract the operand element from.
   * @param elementType Integer value that specifies the type of the operand to extract.
   * @throws Exception 
   */
protected void setOperandElement(XMLContext context, 
                                   ObjectNode node, 
                                   int        elementType) 
      throws Exception {
  
    CalcValue operand;
    ObjectNode operandNode = null;
    
    if ( node == null ) {
        throw new IllegalArgumentException();
    }  
      
  switch(elementType) {
        case OPERAND_MEASURE :
            operandNode = node.getPropertyValueAsObjectNode(
                                        RelationshipIndexStep.CALCSTEP_MEASUREOPERAND);
          break;
        case OPERAND_TIME_DIMMEMBER :
            operandNode = 
                node.getPropertyValueAsObjectNode(RelationshipIndexStep.CALCSTEP_BASE_TIMEMEMBER_OPERAND);
          break;
       case OPERAND_DIMMEMBER :
                operandNode = 
            node.getPropertyValueAsObjectNode(RelationshipIndexStep.CALCSTEP_BASE_DIMMEMBER_OPERAND);
        break;    
        default:
          break;
      }    
  // The element type picks which property is read, and the same type picks the field that receives
  // the result.
  operand = getXMLCalcValue(context,operandNode);
        if ( null != operand ) {
          switch ( elementType ) {
            case OPERAND_MEASURE:
                // The field is replaced by the read value directly, not copied through the setter,
                // so any CalcValue obtained earlier from a getter is no longer the one held.
                this.m_measure = operand;
                break;
            case OPERAND_DIMMEMBER:
                this.m_baseDimMember = operand;
                break;
            case OPERAND_TIME_DIMMEMBER:
                this.m_baseTimeMember = operand;
                break;
            default:
                    break;
          }
        } else {
            // An absent or unreadable operand raises an error, and the field keeps its earlier
            // value.
            throw new Exception();
        }
    
  }


 public String toString(){
    
    String sValue = super.toString();
    // String concatenation prints an unset operand as "null".
    sValue = sValue + "\n" + "Index measure: "+ this.m_measure;
    sValue = sValue + "\n" + "Time member: "+this.m_baseTimeMember;
    sValue = sValue + "\n" + "Dimension member: "+this.m_baseDimMember;
    return sValue;
}

  /**
   * Rethrows a checked exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Always throws, never returns. Because T is inferred as RuntimeException at the call site, a
    // checked exception passes out without being declared, and writing "throw rethrow(e)" still
    // tells the compiler the path ends there.
    throw (T) thrown;
  }

}
