package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.HierarchyRefStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.ErrorHandlerCallback;

/**
 * This class is a step evaluator for AW Hierarchy Reference calculation
 */
public class AwHierarchyRefStepEvaluator extends AwStepEvaluator  implements ErrorHandlerCallback
{
  /**
   * Name of the function invoked by the generated command: show BIB_C.ADDHIERREF (p1, ..., p15).
   * Argument positions are fixed, so the appends below must keep their order.
   */
  protected final static String OLAP_DML_FUNCTION = "BIB_C.ADDHIERREF";
  
  /**
   * Constructor.
   */ 
  public AwHierarchyRefStepEvaluator() 
  {    
  }
  
  /**
   * Constructor for setting step for this class
   * @param step
   * @throws IllegalArgException
   */
  public AwHierarchyRefStepEvaluator(Step step) throws IllegalArgException
  {
    // There is no HierarchyRefStep-typed constructor. Callers pass a Step, and getOlapDMLcommand
    // casts it to HierarchyRefStep, throwing ClassCastException for any other type.
    super(step);
  }
  
  /**
   * Initialize the step for this evaluator.
   * @param step
   */
  public void setStep(HierarchyRefStep step) 
  {
    super.setStep(step);
  }
   
  /**
   * Get the OLAP DML command for this calc step.
   * @return the OLAP DML command String for the calculation
   * @throws MetadataManagerException
   */
  public String getOlapDMLcommand() throws MetadataManagerException
  {
      // Requires a step to be set, since getAWID is called on it below. getCalcType instead
      // returns "NA" for a null step.
      HierarchyRefStep hierarchyRefStep = (HierarchyRefStep)getStep();

      // Command name
      StringBuffer cmd = new StringBuffer("show");

      // OLAP DML function name
      cmd.append(" ");
      cmd.append(OLAP_DML_FUNCTION);

      cmd.append(" ");
      cmd.append("(");

      // p1 - Dimension
      cmd.append(getOlapDMLstring(getDimension()));

      // p2 - Added measure and variable name
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(hierarchyRefStep.getAWID()));

      // p3 - Comma delimited list of complete Hierarchies of the added measure
      cmd.append(",");
      cmd.append(" ");
      // The hierarchy list is appended as returned, without getOlapDMLstring. The same call fills
      // p4.
      cmd.append(getHierarchyList());

      // p4 - Comma delimited list of complete Hierarchies for variable
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getHierarchyList());

      // p5 - Label for measure
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getDescription(0)));

      // p6 - Label for EU member of variable
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getDescription(1)));

      // p7 - Label for base member term of variable
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getDescription(2)));

      // p8 - One variable (NA)
      cmd.append(",");
      cmd.append(" ");
      // Fixed literal placed without wrapping, in the same slot as in the other evaluators.
      cmd.append("NA");

      // p9 - CALCTYPE indicator
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getCalcType()));

      // p10 - Variable to apply to measure
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getOperand(false)));

      // p11 - Dimension whose members are used to reference child values 
      cmd.append(",");
      cmd.append(" ");
      // Dimension, hierarchy and level (p11 to p13) must stay in this order, followed by the
      // parent member and its type (p14, p15).
      cmd.append(getOlapDMLstring(getOperandDimension()));

      // p12 - Name of Hierarchy to use for traversing members of dimension during computation
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getOperandHierarchy()));

      // p13 - Name of level to use for traversing members of hierarchy during computation
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getOperandLevel()));

      // p14 - Name of member that refers to parent member  
      cmd.append(",");
      cmd.append(" ");   
      cmd.append(getOlapDMLstring(getOperandDimMember()));

      // p15 - Calc Type of operation 
      cmd.append(",");
      cmd.append(" ");   
      cmd.append(getOlapDMLstring(getOperandMemberType()));

      // Closing parenthesis
      cmd.append(")");

      // return generated expression
      return cmd != null ? cmd.toString() : null;
  }

  /**
   * Returns the calc type string for this step.
   * @return the calc type string for this step
   */
  protected String getCalcType()
  {
      // Only type code 509 maps to CALCTYPE_HIERREF. A null step or any other code yields "NA".
      String stringCalcType = "NA";  // "NA" is the default calc type

      // get the HierarchyRefStep object
      HierarchyRefStep hierarchyRefStep = (HierarchyRefStep)getStep();
      if (hierarchyRefStep != null)
      {
          // set appropriate calc type text
          switch (hierarchyRefStep.getType()) 
          {
              case CalcStep.CALCTYPE_HIERREF:
                  stringCalcType = "CALCTYPE_HIERREF";
              break;
          }
      }
      
      return stringCalcType;
  }
  
  private static final String CALCTYPE_HIERREF = "CALCTYPE_HIERREF";
  
}
