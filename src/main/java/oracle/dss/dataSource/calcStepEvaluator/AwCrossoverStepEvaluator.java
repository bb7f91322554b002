package oracle.dss.dataSource.calcStepEvaluator;

import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CrossoverStep;
import oracle.dss.selection.step.Step;

/**
 * Builds the OLAP DML "show" command that calls BIB_C.ADDCROSSOV for a crossover calc step. This
 * function takes sixteen positional arguments, three more than the change command, so appends must
 * keep their order.
 */
public class AwCrossoverStepEvaluator extends AwStepEvaluator 
{
  /**
   * The resulting text has the shape show BIB_C.ADDCROSSOV (p1, ..., p16).
   */
  private final static String OLAP_DML_FUNCTION = "BIB_C.ADDCROSSOV";
  
  /**
   * Constructor.
   */ 
  public AwCrossoverStepEvaluator() 
  {    
  }

  
  /**
   * Constructor for setting step for this class
   * @param step
   * @throws IllegalArgException
   */
  public AwCrossoverStepEvaluator(CrossoverStep step) throws IllegalArgException
  {
    super(step);
  }
  
  /**
   * Constructor for setting step for this class
   * @param step
   * @throws IllegalArgException
   */
  public AwCrossoverStepEvaluator(Step step) throws IllegalArgException
  {
    // Any Step is accepted here, but getOlapDMLcommand casts to CrossoverStep and fails with a
    // ClassCastException for other step types.
    super(step);
  }
  
  /**
   * Initialize the step for this evaluator.
   * @param step
   */
  public void setStep(CrossoverStep step) 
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
      // A null step makes the getAWID call below throw. Only getCalcType tolerates a missing step.
      CrossoverStep crossoverStep = (CrossoverStep)getStep();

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
      cmd.append(getOlapDMLstring(crossoverStep.getAWID()));

      // p3 - Comma delimited list of complete Hierarchies of the added measure
      cmd.append(",");
      cmd.append(" ");
      // Appended as returned, without getOlapDMLstring. The same call supplies p4.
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

      // p10 - Variable name for first (prior) operand of measure
      cmd.append(",");
      cmd.append(" ");
      // The prior operand must precede the post operand; swapping these two appends swaps the
      // operands the function receives.
      cmd.append(getOlapDMLstring(getOperandPrior(false)));

      // p11 - Variable name for second (post) operand of measure
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getOperandPost(false)));

      // p12 - Name of dimension of comparative time
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getOperandTimeDimension()));

      // p13 - Name of hierarchy of comparative time
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getOperandTimeHierarchy()));

      // p14 - Name of level of comparative time  
      cmd.append(",");
      cmd.append(" ");   
      cmd.append(getOlapDMLstring(getOperandTimeLevel()));

      // p15 - Dimension member whose relationship to the comp time is being measured
      cmd.append(",");
      cmd.append(" ");   
      // The member and its type (p15, p16) follow the three comparative-time arguments. This
      // trailing position is what distinguishes this command from the change command.
      cmd.append(getOlapDMLstring(getOperandDimMember()));

      // p16 - Crossover calc type  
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
      // Only type code 613 maps to CALCTYPE_CROSSOVER. A null step or any other code yields "NA".
      String stringCalcType = "NA";  // "NA" is the default calc type

      // get the CrossoverStep object
      CrossoverStep crossoverStep = (CrossoverStep)getStep();
      if (crossoverStep != null)
      {
          // set appropriate calc type text
          switch (crossoverStep.getType()) 
          {
              case CalcStep.CALCTYPE_CROSSOVER:
                  stringCalcType = "CALCTYPE_CROSSOVER";
              break;
          }
      }
      
      return stringCalcType;
  }
  
  private static final String CALCTYPE_CROSSOVER = "CALCTYPE_CROSSOVER";
  
}
