package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.ChangeStep;
import oracle.dss.selection.step.Step;

/**
 * Builds the OLAP DML "show" command that calls BIB_C.ADDCHANGE for a change calc step. The
 * function reads its thirteen arguments by position, so the order of the appends below is part of
 * the contract.
 */
public class AwChangeStepEvaluator extends AwStepEvaluator 
{
  /**
   * This name goes right after "show". The finished text has the shape show BIB_C.ADDCHANGE (p1,
   * p2, ..., p13), with each argument after the first preceded by a comma and a space.
   */
  private final static String OLAP_DML_FUNCTION = "BIB_C.ADDCHANGE";
  
  /**
   * Constructor.
   */ 
  public AwChangeStepEvaluator() 
  {    
  }

  /**
   * Constructor for setting step for this class
   * @param step the ChangeStep
   * @throws IllegalArgException
   */
  public AwChangeStepEvaluator(ChangeStep step) throws IllegalArgException
  {
    super(step);
  }
  
  /**
   * Constructor for setting step for this class
   * @param step
   * @throws IllegalArgException
   */
  public AwChangeStepEvaluator(Step step) throws IllegalArgException
  {
    // Accepts any Step, but getOlapDMLcommand casts the stored step to ChangeStep. A step of
    // another type therefore fails there with a ClassCastException.
    super(step);
  }

  /**
   * Initialize the step for this evaluator.
   * @param step
   */
  public void setStep(ChangeStep step) 
  {
    super.setStep(step);
  }
  
  /**
   * Get the OLAP DML command for this calc step.
   * @return the OLAP DML command String
   * @throws MetadataManagerException
   */
  public String getOlapDMLcommand() throws MetadataManagerException
  {
      // A step must be set before this is called. A null step makes the getAWID call below throw,
      // while getCalcType falls back to "NA" instead.
      ChangeStep changeStep = (ChangeStep)getStep();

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
      stringbuffer.append(getOlapDMLstring(changeStep.getAWID()));

      // p3 - Comma delimited list of complete Hierarchies of the added measure
      stringbuffer.append(",");
      stringbuffer.append(" ");
      // The hierarchy list is appended as returned, without the getOlapDMLstring wrapping that the
      // other arguments get. The same call also fills p4.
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
      // This literal is appended unwrapped, unlike the computed arguments around it.
      stringbuffer.append("NA");

      // p9 - CALCTYPE indicator
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getOlapDMLstring(getCalcType()));

      // p10 - Variable to apply to measure
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getOlapDMLstring(getOperand(false)));

      // p11 - Name of dimension of comparative time
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getOlapDMLstring(getOperandTimeDimension()));

      // p12 - Name of hierarchy of comparative time
      stringbuffer.append(",");
      stringbuffer.append(" ");
      stringbuffer.append(getOlapDMLstring(getOperandTimeHierarchy()));

      // p13 - Name of level of comparative time  
      stringbuffer.append(",");
      stringbuffer.append(" ");   
      stringbuffer.append(getOlapDMLstring(getOperandTimeLevel()));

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
      // Type codes 611 and 612 both map to CALCTYPE_CHANGE. A null step or any other type code
      // yields "NA".
      String stringCalcType = "NA";  // "NA" is the default calc type

      // get the ChangeStep object
      ChangeStep changeStep = (ChangeStep)getStep();
      if (changeStep != null)
      {
          // set appropriate calc type text
          switch (changeStep.getType()) 
          {
              case 611:
              case 612:
                  stringCalcType = "CALCTYPE_CHANGE";
              break;
          }
      }
      
      return stringCalcType;
  }
  
  private static final String CALCTYPE_CHANGE = "CALCTYPE_CHANGE";
  
}
