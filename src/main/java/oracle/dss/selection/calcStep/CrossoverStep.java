package oracle.dss.selection.calcStep;

import java.io.Serializable;
import java.util.Vector;

import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * A CrossoverStep is a CalcStep that works on a prior and a post operand
 * along a time dimension, hierarchy and level, relative to a reference period.
 * <p>The supported member types for the reference period are:</p>
 *
 * <ul>
 * <li>MEMBERTYPE_CURRENT_TIME</li>
 * <li>MEMBERTYPE_LATEST_TIME</li>
 * <li>MEMBERTYPE_DIMMEMBER</li>
 * </ul>
 *
 * @see CalcStep
 */
public class CrossoverStep extends CalcStep implements Cloneable, Serializable, Persistable {

    /** Specifies that the member type of the reference period in the crossover step is 
    Current System Time. */
    public static final String MEMBERTYPE_CURRENT_TIME              = "MEMBERTYPE_CURRENT_TIME";

    /** Specifies that the member type of the reference time period in the crossover step is 
    Latest Time Period in Cube. */
    public static final String MEMBERTYPE_LATEST_TIME               = "MEMBERTYPE_LATEST_TIME";

    /** Specifies that the member type of the reference time period in the crossover step is a 
    specified Dimension Member. */
    public static final String MEMBERTYPE_DIMMEMBER                 = "MEMBERTYPE_DIMMEMBER";

    /** Specifies that the member type of the reference time period in the crossover step is 
    based on a time attribute value. */
    public static final String MEMBERTYPE_TIME_ATTRIBUTE            = "MEMBER_TYPE_ATTRIBUTE";

    /**
     * These class names are kept as strings, so the view and evaluator classes are not loaded
     * until a caller resolves them by name.
     */
    private static String VIEW_CLASS_NAME = "oracle.dss.calculation.client.calcStepView.CrossoverStepView";
    private static String OLAP_API_EVALUATOR_CLASS_NAME    = "oracle.dss.dataSource.calcStepEvaluator.CrossoverStepEvaluator";
    private static String OLAP_DML_EVALUATOR_CLASS_NAME    = "oracle.dss.dataSource.calcStepEvaluator.AwCrossoverStepEvaluator";

    /**
     * Gets the CalcValue of the PriorOperand.
     *
     */
    public CalcValue getOperandPrior(){
        // Every operand accessor in this class delegates to CalcStep, which holds the state; the
        // overrides only give each operand its crossover-specific documentation.
        return super.getOperandPrior();
    }
    /**
     * Sets the CalcValue of the PriorOperand.
     *
     * @param   operand     The CalcValue of the PriorOperand.
     */
    public void setOperandPrior(CalcValue operand){
        super.setOperandPrior(operand);
    }
    /**
     * Sets PriorOperand to the given OlapQDR.
     *
     * @param   operand     The OlapQDR to be set as PriorOperand.
     */
    public void setOperandPrior(OlapQDR operand){
        super.setOperandPrior(operand);
    }
    /**
     * Gets the CalcValue of the PostOperand.
     *
     */
    public CalcValue getOperandPost(){
        return super.getOperandPost();
    }
    /**
     * Sets the CalcValue of the PostOperand.
     *
     * @param   operand     The CalcValue of the PostOperand.
     */
    public void setOperandPost(CalcValue operand){
        super.setOperandPost(operand);
    }
    /**
     * Sets PostOperand to the given OlapQDR.
     *
     * @param   operand     The OlapQDR to be set as PostOperand.
     */
    public void setOperandPost(OlapQDR operand){
        super.setOperandPost(operand);
    }

    /**
     * Gets the CalcValue of the time dimension on which the calculation is
     * performed.
     *
     * @return CalcValue of the time dimension on which the calculation is performed.
     */
    public CalcValue getOperandTimeDimension(){
        return super.getOperandTimeDimension();
    }
    /**
     * Sets the CalcValue of the time dimension on which the calculation is
     * performed.
     *
     * @param   operand     The CalcValue of the time dimension.
     */

    public void setOperandTimeDimension(CalcValue operand){
        super.setOperandTimeDimension(operand);
    }
    /**
     * Sets the time Dimension on which the calculation is performed.
     *
     * @param   operand     The time dimension.
     */
    public void setOperandTimeDimension(String operand){
        super.setOperandTimeDimension(operand);
    }
    /**
     * Gets the CalcValue of the time hierarchy on which calculation is
     * performed.
     *
     * @return CalcValue of the time hierarchy on which calculation is performed.
     */
    public CalcValue getOperandTimeHierarchy(){
        return super.getOperandTimeHierarchy();
    }
    /**
     * Sets the CalcValue of the time hierarchy on which the calculation is
     * performed.
     *
     * @param   operand     The CalcValue of the time hierarchy.
     */
    public void setOperandTimeHierarchy(CalcValue operand){
        super.setOperandTimeHierarchy(operand);
    }
    /**
     * Sets the time hierarchy on which calculation is performed.
     *
     * @param   operand     The time hierarchy.
     */
    public void setOperandTimeHierarchy(String operand){
        super.setOperandTimeHierarchy(operand);
    }
    /**
     * Gets the CalcValue of the time level on which calculation is performed.
     *
     * @return CalcValue of the time level on which calculation is performed.
     */
    public CalcValue getOperandTimeLevel(){
        return super.getOperandTimeLevel();
    }
    /**
     * Sets the CalcValue of the time level on which the calculation is
     * performed.
     *
     * @param   operand     The CalcValue of the time level.
     */
    public void setOperandTimeLevel(CalcValue operand){
        super.setOperandTimeLevel(operand);
    }
    /**
     * Sets the time level on which calculation is performed.
     *
     * @param   operand     The time level.
     */
    public void setOperandTimeLevel(String operand){
        super.setOperandTimeLevel(operand);
    }

    /**
     * Gets the CalcValue of the periods to search.
     *
     * @return CalcValue of the periods offset to search.
     */
    public CalcValue getOperandPeriods()
    {
        return super.getOperandPeriods();
    }
    /**
     * Sets the CalcValue of the periods to search.
     *
     * @param   operand     The CalcValue of the period to search.
     */
    public void setOperandPeriods(CalcValue operand)
    {
        super.setOperandPeriods(operand);
    }
    /**
     * Sets the periods to search.
     *
     * @param   operand     The period to search.
     */
    public void setOperandPeriods(int operand)
    {
        super.setOperandPeriods(operand);
    }
    /**
     * Gets the CalcValue of the dimension member.
     *
     * @return CalcValue of the dimension member.
     */
    public CalcValue getOperandDimMember()
    {
        return super.getOperandDimMember();
    }
    /**
     * Sets the CalcValue of the dimension member. It is required when
     * MemberType is MEMBERTYPE_DIMMEMBER.
     *
     * @param   operand     The CalcValue of the dimension member.
     */
    public void setOperandDimMember(CalcValue operand)
    {
        super.setOperandDimMember(operand);
    }
    /**
     * Sets the dimension member. It is required when MemberType is
     * MEMBERTYPE_DIMMEMBER.
     *
     * @param   operand     The dimension member.
     */
    public void setOperandDimMember(OlapQDR operand)
    {
        super.setOperandDimMember(operand);
    }
    /**
     * Gets the CalcValue of the memberType of reference time position.
     *
     * @return CalcValue of the memberType of reference time position.
     */
    public CalcValue getOperandMemberType()
    {
            return super.getOperandMemberType();
    }
    /**
     * Sets the CalcValue of memberType of reference time position. MemberType
     * is a String. It can be one of the following type:
     *
     *  MEMBERTYPE_CURRENT_TIME    specifies that the time position is Current Time.
     *  MEMBERTYPE_LATEST_TIME time position is Latest Time Period in Cube.
     *  MEMBERTYPE_DIMMEMBER time position is a Dimension Member.
     *  MEMBERTYPE_TIME_ATTRIBUTE time position based on a time attribute value.
     *
     * @param   operand     The CalcValue of memberType of reference time position.
     */
      public void setOperandMemberType(CalcValue operand)
    {
        super.setOperandMemberType(operand);
    }
    /**
     * Sets the memberType of reference time position. MemberType is a String.
     *  MEMBERTYPE_CURRENT_TIME    specifies that the time position is Current Time.
     *  MEMBERTYPE_LATEST_TIME time position is Latest Time Period in Cube.
     *  MEMBERTYPE_DIMMEMBER time position is a Dimension Member.
     *  MEMBERTYPE_TIME_ATTRIBUTE time position based on a time attribute value.
     *
     * @param   operand     The memberType of reference time position.
     */
      public void setOperandMemberType(String operand)
    {
        super.setOperandMemberType(operand);
    }
    /**
     * Gets the CalcValue of the name of the attribute for reference time position.
     *
     * @return CalcValue of the name of the attribute for reference time position.
     */
    public CalcValue getOperandTimeAttribute()
    {
        return super.getOperandTimeAttribute();
    }
    /**
     * Sets the CalcValue of the name of the attribute for reference time position.
     * It is required when MemberType is MEMBERTYPE_TIME_ATTRIBUTE.
     *
     * @param   operand     The CalcValue of the name of the attribute for reference time position.
     */
    public void setOperandTimeAttribute(CalcValue operand)
    {
        super.setOperandTimeAttribute(operand);
    }
    /**
     * Sets the name of the attribute for reference time position.
     * It is required when MemberType is MEMBERTYPE_TIME_ATTRIBUTE.
     *
     * @param   operand     The name of the attribute for reference time position.
     */
    public void setOperandTimeAttribute(String operand)
    {
        super.setOperandTimeAttribute(operand);
    }
    /**
     * Gets the CalcValue of the value of the attribute for reference time position.
     *
     * @return CalcValue of the value of the attribute for reference time position.
     */
    public CalcValue getOperandTimeAttributeValue()
    {
        return super.getOperandTimeAttributeValue();
    }
    /**
     * Sets the CalcValue of the value of the attribute for reference time position.
     * It is required when MemberType is MEMBERTYPE_TIME_ATTRIBUTE.
     *
     * @param   operand     The CalcValue of the value of the attribute for reference time position.
     */
    public void setOperandTimeAttributeValue(CalcValue operand)
    {
            super.setOperandTimeAttributeValue(operand);
    }
    /**
     * Sets the value of the attribute for reference time position.
     * It is required when MemberType is MEMBERTYPE_TIME_ATTRIBUTE.
     *
     * @param   operand     The value of the attribute for reference time position.
     */
      public void setOperandTimeAttributeValue(String operand)
    {
        super.setOperandTimeAttributeValue(operand);
    }

    /**
     * Gets the list of measure IDs on which the CalcStep result depends
     *
     * @return Vector of measure IDs. The Vector contains 2 measure IDs,
     *         the first is the ID of the prior measure,
     *         the second is the ID of the post measure.
     */
    public Vector getDependentIDs() {
        // The result always has two elements, prior first and post second, whatever getMeasureID
        // returns for each.
        Vector deps = new Vector();
        String str;

        str = getMeasureID(getOperandPrior());
        deps.addElement(str);
        str = getMeasureID(getOperandPost());
        deps.addElement(str);

        return deps;
    }

    /**
     * Sets the both prior and post measure IDs.
     * The vector should contain 2 measure IDs, the first is the ID of the
     * prior measure, the second is the ID of the post measure.
     *
     * @param   newIDs  The new prior and post measure IDs.
     */
    public void setDependentIDs(Vector newIDs) {
        // A null or empty vector leaves both operands unchanged.
        if((null == newIDs) || newIDs.isEmpty())
            return;

        int size = newIDs.size();
        String str;

        if(size > 0) {
            str = (String)(newIDs.elementAt(0));
            updateCalcValue(getOperandPrior(), str);
        }
        // With a single element only the prior operand is updated; elements after the second are
        // ignored.
        if(size > 1) {
            str = (String)(newIDs.elementAt(1));
            updateCalcValue(getOperandPost(), str);
        }
    }

    /**
     * Compares this CrossoverStep to the given object.  The result is true
     * if the object is of type CrossoverStep and all fields are equal.
     *
     * @param   o   Object to be compared.
     */
    public boolean equals(Object o) {
        if(o == null || !(o instanceof CrossoverStep))
            return false;

        CrossoverStep otherStep = (CrossoverStep)o;

        // super.equals is checked first, then every operand, each compared with
        // Utility.compareObj.
        return (super.equals(o) &&
                Utility.compareObj(this.getOperandPrior(), otherStep.getOperandPrior()) &&
                Utility.compareObj(this.getOperandPost(), otherStep.getOperandPost()) &&
                Utility.compareObj(this.getOperandTimeDimension(), otherStep.getOperandTimeDimension()) &&
                Utility.compareObj(this.getOperandTimeHierarchy(), otherStep.getOperandTimeHierarchy()) &&
                Utility.compareObj(this.getOperandTimeLevel(), otherStep.getOperandTimeLevel()) &&
                Utility.compareObj(this.getOperandPeriods(), otherStep.getOperandPeriods()) &&
                Utility.compareObj(this.getOperandDimMember(), otherStep.getOperandDimMember()) &&
                Utility.compareObj(this.getOperandMemberType(), otherStep.getOperandMemberType()) &&
                Utility.compareObj(this.getOperandTimeAttribute(), otherStep.getOperandTimeAttribute()) &&
                Utility.compareObj(this.getOperandTimeAttributeValue(), otherStep.getOperandTimeAttributeValue())
               );
    }

    /**
     * Gets the list of measure IDs that are dependencies of this CrossoverStep.
     *
     * @param   cubeName Cube name that the dependencies depending on.
     * @return Vector of measure IDs. The Vector contains 2 measure IDs, the first is the ID of prior measure,
     *         the second is the ID of the post measure.
     */
    public Vector getDependentIDs(String cubeName) {
        // Returns the same two IDs, prior then post, as getDependentIDs().
        Vector deps = new Vector();
        String str;

        str = getMeasureID(getOperandPrior());
        deps.addElement(str);
        str = getMeasureID(getOperandPost());
        deps.addElement(str);

        return deps;
    }

    /**
     * Sets IDs for the dependent measures.
     * vIDs should contain 2 measures, a prior measure and a post measure.
     *
     * @param   cubeName    Cube name that the dependencies depending on.
     * @param   vIDs new dependencies that derived from the dependee, replacing the same type of
     *            dependencies under dependee.
     * @return vIDs removed the elements that have been used, the left elements can return
     *          to the caller for other usage.
     */
    public Vector setDependentIDs(String cubeName, Vector vIDs) {
        // A null or empty vector is returned as given, and no operand is touched.
        if((null == vIDs) || vIDs.isEmpty())
            return vIDs;

        // IDs are consumed from the front, and only when updateCalcValue accepts them. For
        // example, [A, B, C] with both accepted comes back as [C]. If the prior operand rejects A,
        // A stays at the front and is offered to the post operand.
        if (updateCalcValue(getOperandPrior(), (String)vIDs.elementAt(0))){
            vIDs.removeElementAt(0);
        }

        // The post operand is tried only if an ID is left after the prior step.
        if (vIDs.isEmpty()){
            return vIDs;
        }else if (updateCalcValue(getOperandPost(), (String)vIDs.elementAt(0))){
            vIDs.removeElementAt(0);
        }

        return vIDs;
    }

    /**
     * Copys the properties of the source CrossoverStep to the object.
     *
     * @param   source  Source CrossoverStep to be copied.
     */
    public void copyFrom(Step source) {
        // The base properties are copied first. The crossover operands are then pushed from source
        // onto this step, and only when source is a CrossoverStep.
        super.copyFrom(source);
        if(source instanceof CrossoverStep)
            ((CrossoverStep)source).copyProps(this);
    }

    /**
     * Copys the properties of this CrossoverStep to the target CalcStep.
     *
     * @param   target  The target CalcStep.
     */
    public void copyProps(CalcStep target) {
        // A null target is ignored without error.
        if(target == null)
            return;

        super.copyProps(target);

        // Each operand is copied as a clone, so the target never receives this step's own
        // CalcValue instance. A null operand here leaves the target's current value in place
        // instead of clearing it.
        if (getOperandPrior() != null) { // CalcValue, content is clone
            target.setOperandPrior((getOperandPrior() != null) ? (CalcValue)getOperandPrior().clone() : null);
        }

        if (getOperandPost() != null) { // CalcValue, content is clone
            target.setOperandPost((getOperandPost() != null) ? (CalcValue)getOperandPost().clone() : null);
        }

        if (getOperandTimeDimension() != null) { // CalcValue, content is clone
            target.setOperandTimeDimension((getOperandTimeDimension() != null) ? (CalcValue)getOperandTimeDimension().clone() : null);
        }

        if (getOperandTimeHierarchy() != null) { // CalcValue, content is clone
            target.setOperandTimeHierarchy((getOperandTimeHierarchy() != null) ? (CalcValue)getOperandTimeHierarchy().clone() : null);
        }

        if (getOperandTimeLevel() != null) { // CalcValue, content is clone
            target.setOperandTimeLevel((getOperandTimeLevel() != null) ? (CalcValue)getOperandTimeLevel().clone() : null);
        }

        if (getOperandPeriods() != null) { // CalcValue, content is clone
            target.setOperandPeriods((getOperandPeriods() != null) ? (CalcValue)getOperandPeriods().clone() : null);
        }

        if (getOperandDimMember() != null) { // CalcValue, content is clone
            target.setOperandDimMember((getOperandDimMember() != null) ? (CalcValue)getOperandDimMember().clone() : null);
        }

        if (getOperandMemberType() != null) { // CalcValue, content is clone
            target.setOperandMemberType((getOperandMemberType() != null) ? (CalcValue)getOperandMemberType().clone() : null);
        }

        if (getOperandTimeAttribute() != null) { // CalcValue, content is clone
            target.setOperandTimeAttribute((getOperandTimeAttribute() != null) ? (CalcValue)getOperandTimeAttribute().clone() : null);
        }

        if (getOperandTimeAttributeValue() != null) { // CalcValue, content is clone
            target.setOperandTimeAttributeValue((getOperandTimeAttributeValue() != null) ? (CalcValue)getOperandTimeAttributeValue().clone() : null);
        }
    }

    /**
     * @see oracle.dss.selection.calcStep.CalcStep#clone()
     */
    public Object clone() {
        // Each non-null operand on the copy is set from a clone of this step's operand. Null
        // operands keep whatever super.clone produced.
        CrossoverStep newStep = (CrossoverStep)super.clone();

        if (getOperandPrior() != null) { // CalcValue, content is clone
            newStep.setOperandPrior((CalcValue)getOperandPrior().clone());
        }

        if (getOperandPost() != null) { // CalcValue, content is clone
            newStep.setOperandPost((CalcValue)getOperandPost().clone());
        }

        if (getOperandTimeDimension() != null) { // CalcValue, content is clone
            newStep.setOperandTimeDimension((CalcValue)getOperandTimeDimension().clone());
        }

        if (getOperandTimeHierarchy() != null) { // CalcValue, content is clone
            newStep.setOperandTimeHierarchy((CalcValue)getOperandTimeHierarchy().clone());
        }

        if (getOperandTimeLevel() != null) { // CalcValue, content is clone
            newStep.setOperandTimeLevel((CalcValue)getOperandTimeLevel().clone());
        }

        if (getOperandPeriods() != null) { // CalcValue, content is clone
            newStep.setOperandPeriods((CalcValue)getOperandPeriods().clone());
        }

        if (getOperandDimMember() != null) { // CalcValue, content is clone
            newStep.setOperandDimMember((CalcValue)getOperandDimMember().clone());
        }

        if (getOperandMemberType() != null) { // CalcValue, content is clone
            newStep.setOperandMemberType((CalcValue)getOperandMemberType().clone());
        }

        if (getOperandTimeAttribute() != null) { // CalcValue, content is clone
            newStep.setOperandTimeAttribute((CalcValue)getOperandTimeAttribute().clone());
        }

        if (getOperandTimeAttributeValue() != null) { // CalcValue, content is clone
            newStep.setOperandTimeAttributeValue((CalcValue)getOperandTimeAttributeValue().clone());
        }

        return newStep;
    }

    /**
     * Gets the view class used for viewing this step.
     *
     * @return String of the view class name.
     */
    public  String getViewClassName(){
        return VIEW_CLASS_NAME;
    }

    /**
     * Gets the Evaluator used for evaluating / calculating this CalcStep.
     *
     * @return String of Evaluator class name.
     */
    public String getEvaluatorClassName() {
        // The name is replaced only when the base returns the generic CalcStep evaluator; any
        // other evaluator name passes through unchanged.
        String str = super.getEvaluatorClassName();

        if(CalcStep.EVALUATOR_CLASS_NAME.equals(str)) {
            // Only a default evaluator type of exactly "OLAPDML" selects the DML evaluator. Any
            // other value, null included, selects the OLAP API evaluator.
            str = "OLAPDML".equals(getDefaultEvaluatorType()) ? OLAP_DML_EVALUATOR_CLASS_NAME : OLAP_API_EVALUATOR_CLASS_NAME;

        }

        return str;
    }

    /**
     * Gets the Evaluator class used for evaluating / calculating
     * this CalcStep.
     *
     * @return Evaluator Class object.
     * @throws SelectionException
     */
    public Class getEvaluatorClass() throws SelectionException {
        return _getEvaluatorClass(this.getEvaluatorClassName());
    }

    /**
     * Returns a string representation of this CrossoverStep.
     */
    public String toString() {
        String str = super.toString();

        // MemberType is printed last here, although setXML and equals handle it earlier.
        str += "\nPriorOperand: " + this.getOperandPrior() +
               "\nPostOperand: " + this.getOperandPost() +
               "\nTimeDimension: " + this.getOperandTimeDimension() +
               "\nTimeHierarchy: " + this.getOperandTimeHierarchy() +
               "\nTimeLevel: " + this.getOperandTimeLevel() +
               "\nPeriods: " + this.getOperandPeriods() +
               "\nDimMember: " + this.getOperandDimMember() +
               "\nTimeAttribute: " + this.getOperandTimeAttribute() +
               "\nTimeAttributeValue: " + this.getOperandTimeAttributeValue() +
               "\nMemberType: " + this.getOperandMemberType();

        return str;
    }


     /**
  * Returns an XML representation  (<code>ObjectNode</code>) of the object.
  *
  * @param context The context in which the object has being persisted.
  *
  * @return The XML representation of the object.
  */
  public Object getXML(XMLContext context) {
      int operand;
      // When the base class produces no model, nothing of this step is written.
      ObjectNode model = (ObjectNode)super.getXML(context);

      if (null == model) {
          return null;
      }

      // operand attribute indexes; setXML reads the same ones in the same order
      try  {
          operand = OPERAND_PRIOR;
          // setDependentID records the operand's measure ID in the context right after its element
          // is written. setXML reads it back with getDependentID at the matching point.
          addOperandElement(context, model, operand);
          setDependentID(context, getOperandPrior());

          operand = OPERAND_POST;
          addOperandElement(context, model, operand);
          setDependentID(context, getOperandPost());

          operand = OPERAND_TIME_DIMENSION;
          addOperandElement(context, model, operand);
          // The hierarchy, level, member, member type and time attribute are written only when
          // set; setXML tolerates their absence.
          if (getOperandTimeHierarchy() != null)
              addOperandElement(context, model, OPERAND_TIME_HIERARCHY);

          if (getOperandTimeLevel() != null)
              addOperandElement(context, model, OPERAND_TIME_LEVEL);

          if (getOperandDimMember() != null)
              addOperandElement(context, model, OPERAND_DIMMEMBER);

          if (getOperandMemberType() != null)
              addOperandElement(context, model, OPERAND_MEMBERTYPE);

          if (getOperandTimeAttribute() != null)
              addOperandElement(context, model, OPERAND_TIME_ATTRIBUTE);

          if (getOperandTimeAttributeValue() != null)
              addOperandElement(context, model, OPERAND_TIME_ATTRIBUTE_VALUE);

      }
      catch (Exception ex)  {
          return null;
      }
      // If any operand fails, no model is returned, so a partial step is never written.
      return model;
  }

  /** Sets the XML representation of the object based on the state stored within the
   * <code>ObjectNode</code> that is passed in. The context is a hierarchical identifier
   * that defines the current persistence state of the Object that is having
   * its XML representation persisted.
   *
   * @param   context  The context to be used in the XML output.
   * @param   XMLobj   The ObjectNode model of the object.
   *
   */
  public void setXML(XMLContext context, Object XMLobj) {
      int operand;

      // The base state is restored before this step's operands, including when XMLobj is not an
      // ObjectNode.
      super.setXML(context, XMLobj);

      // Any exception, including a ClassCastException on XMLobj or a missing prior, post or time
      // dimension, stops reading at that operand. Operands read earlier keep their new values, and
      // later ones keep their previous values. A missing optional operand is skipped.
      try {
          ObjectNode model = (ObjectNode)XMLobj;
          operand = OPERAND_PRIOR;
          setOperandElement(context, model, operand);
          // The prior operand must first be read by setOperandElement; getDependentID then maps
          // its stored measure ID back through the context.
          setOperandPrior(getDependentID(context, getOperandPrior()));

          operand = OPERAND_POST;
          setOperandElement(context, model, operand);
          setOperandPost(getDependentID(context, getOperandPost()));

          operand = OPERAND_TIME_DIMENSION;
          setOperandElement(context, model, operand);
          // the operands that getXML writes only when set
          int[] optional = {17, 18, 5, 9, 29, 31};
          for (int i = 0; i < optional.length; i++) {
              try {
                  setOperandElement(context, model, optional[i]);
              }
              catch (IllegalArgumentException ex) {
                  // element not set
              }
          }

      }
      catch (NoSuchPropertyException nspEx) {
          //Do nothing
      }
      catch (Exception e) {
        //do nothing
      }
  }

  /**
   * Return true if a member type is supported
   */
    public boolean isOperandMemberTypeSupported(String memberType)
    {
        // Null and MEMBERTYPE_TIME_ATTRIBUTE both give false. Matching is exact and case-sensitive
        // against the three constants.
        boolean ret = false;
        //check to see if the member type is vaild
        if (memberType != null)
        {
            if(memberType.equals(MEMBERTYPE_CURRENT_TIME))
            {
               ret = true;
            }
            else if(memberType.equals(MEMBERTYPE_LATEST_TIME))
            {
               ret = true;
            }
            else if(memberType.equals(MEMBERTYPE_DIMMEMBER))
            {
               ret = true;
            }

        }
        return ret;
    }
}
