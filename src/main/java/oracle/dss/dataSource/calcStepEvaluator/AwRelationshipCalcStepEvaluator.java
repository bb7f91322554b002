package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.RelationshipCalcStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.ErrorHandlerCallback;

/**
 * This class is a step evaluator for AW Relationship Calculation Expressions
 */
public class AwRelationshipCalcStepEvaluator extends AwStepEvaluator  implements ErrorHandlerCallback
{
  /**
   * Name of the function invoked by the generated command: show BIB_C.ADDRELATE (p1, ..., p11).
   * Arguments are positional, so the append order matters.
   */
  protected final static String OLAP_DML_FUNCTION = "BIB_C.ADDRELATE";
  
  /**
   * Constructor.
   */ 
  public AwRelationshipCalcStepEvaluator() 
  {    
  }
  
  /**
   * Constructor for setting step for this class
   * @param step
   * @throws IllegalArgException
   */
  public AwRelationshipCalcStepEvaluator(Step step) throws IllegalArgException
  {
    // Callers pass a Step, which getOlapDMLcommand casts to RelationshipCalcStep. Other step types
    // fail there with a ClassCastException.
    super(step);
  }
  
 /**
  * Initialize the step for this evaluator.
  * @param step
  */
 public void setStep(RelationshipCalcStep step) 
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
      // A step must be set, because getAWID is called on it below. getCalcType returns "NA" when
      // the step is null.
      RelationshipCalcStep relationshipStep = (RelationshipCalcStep)getStep();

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
      cmd.append(getOlapDMLstring(relationshipStep.getAWID()));

      // p3 - Comma delimited list of complete Hierarchies of the added measure
      cmd.append(",");
      cmd.append(" ");
      // Appended as returned, without getOlapDMLstring. The same call fills p4.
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
      cmd.append("NA");

      // p9 - CALCTYPE indicator
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getCalcType()));

      // p10 - Variable to apply to (measure) first operand of expression
      cmd.append(",");
      cmd.append(" ");
      // The left operand always precedes the right operand. Swapping the p10 and p11 appends swaps
      // the operands the function receives.
      cmd.append(getOlapDMLstring(getLeftOperand()));

      // p11 - Variable to apply to (measure) second operand of expression  
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getRightOperand()));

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
      // Type codes 503, 504, 506 and 508 each map to their own calc type. A null step or any other
      // code yields "NA", which still fills the p9 slot.
      String stringCalcType = "NA";  // "NA" is the default calc type

      // get the RelationshipCalcStep object
      RelationshipCalcStep relationshipStep = (RelationshipCalcStep)getStep();
      if (relationshipStep != null)
      {
          // set appropriate calc type text
          switch (relationshipStep.getType()) 
          {
              case CalcStep.CALCTYPE_PERCENTMARKUP:
                  stringCalcType = "CALCTYPE_PERCENTMARKUP";
              break;
              
              case CalcStep.CALCTYPE_PERCENTVARIANCE:
                  stringCalcType = "CALCTYPE_PERCENTVARIANCE";
              break;
              
              case CalcStep.CALCTYPE_RATIO:
                  stringCalcType = "CALCTYPE_RATIO";
              break;
              
              case CalcStep.CALCTYPE_VARIANCE:
                  stringCalcType = "CALCTYPE_VARIANCE";
              break;
          }
      }
      
      return stringCalcType;
  }
  
  private static final String CALCTYPE_VARIANCE = "CALCTYPE_VARIANCE";
  private static final String CALCTYPE_PERCENTMARKUP = "CALCTYPE_PERCENTMARKUP";
  private static final String CALCTYPE_RATIO = "CALCTYPE_RATIO";
  private static final String CALCTYPE_PERCENTVARIANCE = "CALCTYPE_PERCENTVARIANCE";
  
}
