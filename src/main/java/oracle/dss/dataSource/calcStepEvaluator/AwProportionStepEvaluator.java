package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.ProportionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.ErrorHandlerCallback;

/**
 * This class is a step evaluator for AW Proportion Calculation
 */
public class AwProportionStepEvaluator extends AwStepEvaluator  implements ErrorHandlerCallback
{
  /**
   * Name of the function invoked by the generated command: show BIB_C.ADDPROPORT (p1, ..., p12).
   * Arguments are positional, so the append order matters.
   */
  protected final static String OLAP_DML_FUNCTION = "BIB_C.ADDPROPORT";
  
  /**
   * Constructor.
   */ 
  public AwProportionStepEvaluator() 
  {    
  }
  
  /**
   * Constructor for setting step for this class
   * @param step
   * @throws IllegalArgException
   */
  public AwProportionStepEvaluator(Step step) throws IllegalArgException
  {
    // Callers pass a Step, which getOlapDMLcommand casts to ProportionStep. Another step type
    // fails there with a ClassCastException.
    super(step);
  }
  
  /**
   * Initialize the step for this evaluator.
   * @param step
   */
  public void setStep(ProportionStep step) 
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
      // A step must be set, because getAWID is called on it below. getCalcType returns "NA" for a
      // null step instead.
      ProportionStep proportionStep = (ProportionStep)getStep();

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
      cmd.append(getOlapDMLstring(proportionStep.getAWID()));

      // p3 - Comma delimited list of complete Hierarchies of the added measure
      cmd.append(",");
      cmd.append(" ");
      // Appended as returned, without getOlapDMLstring. The same call also supplies p4.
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

      // p10 - Variable to apply to measure
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getOperand(false)));

      // p11 - Comma delimited list of bases to use as bases in proportion calculation
      cmd.append(",");
      cmd.append(" ");
      // The bases list is appended as returned, like the hierarchy lists. The member-types list in
      // p12 is wrapped by getOlapDMLstring.
      cmd.append(getOperandBases());

      // p12 - Comma delimited list of values indicating types of members to use as bases 
      cmd.append(",");
      cmd.append(" ");   
      cmd.append(getOlapDMLstring(getOperandMemberTypes()));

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
      // Only type code 510 maps to CALCTYPE_PROPORTION. A null step or any other code yields "NA".
      String stringCalcType = "NA";  // "NA" is the default calc type

      // get the ProportionStep object
      ProportionStep proportionStep = (ProportionStep)getStep();
      if (proportionStep != null)
      {
          // set appropriate calc type text
          switch (proportionStep.getType()) 
          {
              case CalcStep.CALCTYPE_PROPORTION:
                  stringCalcType = "CALCTYPE_PROPORTION";
              break;
          }
      }
      
      return stringCalcType;
  }
  
  private static final String CALCTYPE_PROPORTION = "CALCTYPE_PROPORTION";
  
}
