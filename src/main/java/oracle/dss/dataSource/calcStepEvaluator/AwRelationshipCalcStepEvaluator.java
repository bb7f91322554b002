package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.metadataManager.common.MetadataManagerException;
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
      StringBuffer stringbuffer = new StringBuffer("show");

      // OLAP DML function name
      stringbuffer.append(" ");
      stringbuffer.append(OLAP_DML_FUNCTION);

      stringbuffer.append(" ");
      stringbuffer.append("(");

      // p1 - Dimension
      stringbuffer.append(getOlapDMLstring(getDimension()));

      // p2 - Added measure and variable name
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getOlapDMLstring(relationshipStep.getAWID()));

      // p3 - Comma delimited list of complete Hierarchies of the added measure
      stringbuffer.append(",");
      stringbuffer.append(" ");
      // Appended as returned, without getOlapDMLstring. The same call fills p4.
      stringbuffer.append(getHierarchyList());

      // p4 - Comma delimited list of complete Hierarchies for variable
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getHierarchyList());

      // p5 - Label for measure
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getOlapDMLstring(getDescription(0)));

      // p6 - Label for EU member of variable
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getOlapDMLstring(getDescription(1)));

      // p7 - Label for base member term of variable
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getOlapDMLstring(getDescription(2)));

      // p8 - One variable (NA)
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append("NA");

      // p9 - CALCTYPE indicator
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getOlapDMLstring(getCalcType()));

      // p10 - Variable to apply to (measure) first operand of expression
      stringbuffer.append(",");
      stringbuffer.append(" ");
      // The left operand always precedes the right operand. Swapping the p10 and p11 appends swaps
      // the operands the function receives.
      stringbuffer.append(getOlapDMLstring(getLeftOperand()));

      // p11 - Variable to apply to (measure) second operand of expression  
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getOlapDMLstring(getRightOperand()));

      // Closing parenthesis
      stringbuffer.append(")");
      
      // return generated expression
      return stringbuffer != null ? stringbuffer.toString() : null;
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
              case 503:
                  stringCalcType = "CALCTYPE_PERCENTMARKUP";
              break;
              
              case 504:
                  stringCalcType = "CALCTYPE_PERCENTVARIANCE";
              break;
              
              case 506:
                  stringCalcType = "CALCTYPE_RATIO";
              break;
              
              case 508:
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
