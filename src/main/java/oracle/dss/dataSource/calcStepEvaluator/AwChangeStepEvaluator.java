package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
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
      cmd.append(getOlapDMLstring(changeStep.getAWID()));

      // p3 - Comma delimited list of complete Hierarchies of the added measure
      cmd.append(",");
      cmd.append(" ");
      // The hierarchy list is appended as returned, without the getOlapDMLstring wrapping that the
      // other arguments get. The same call also fills p4.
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
      // This literal is appended unwrapped, unlike the computed arguments around it.
      cmd.append("NA");

      // p9 - CALCTYPE indicator
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getCalcType()));

      // p10 - Variable to apply to measure
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getOperand(false)));

      // p11 - Name of dimension of comparative time
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getOperandTimeDimension()));

      // p12 - Name of hierarchy of comparative time
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getOperandTimeHierarchy()));

      // p13 - Name of level of comparative time  
      cmd.append(",");
      cmd.append(" ");   
      cmd.append(getOlapDMLstring(getOperandTimeLevel()));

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
              case CalcStep.CALCTYPE_CHANGE:
              case CalcStep.CALCTYPE_CHANGEPERCENT:
                  stringCalcType = "CALCTYPE_CHANGE";
              break;
          }
      }
      
      return stringCalcType;
  }
  
  private static final String CALCTYPE_CHANGE = "CALCTYPE_CHANGE";
  
}
