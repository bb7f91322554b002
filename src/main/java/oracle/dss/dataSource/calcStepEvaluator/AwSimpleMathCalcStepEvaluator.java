package oracle.dss.dataSource.calcStepEvaluator;

import java.util.List;

import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.stepEvaluator.AwStepEvaluator;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.ErrorHandlerCallback;

/**
 * This class is a step evaluator for AW Simple Math Calculation Expressions
 *
 */
public class AwSimpleMathCalcStepEvaluator extends AwStepEvaluator  implements ErrorHandlerCallback
{
  /**
   * Name of the function invoked by the generated command: show BIB_C.ADDMATH (...). Unlike the
   * other evaluators, there is no CALCTYPE argument; the operator list in the last slot carries
   * the operation.
   */
  protected final static String OLAP_DML_FUNCTION = "BIB_C.ADDMATH";
  
  /**
   * Constructor.
   */ 
  public AwSimpleMathCalcStepEvaluator() 
  {    
  }
  
  /**
   * Constructor for setting step for this class
   * @param step
   * @throws IllegalArgException
   */
  public AwSimpleMathCalcStepEvaluator(Step step) throws IllegalArgException
  {
    // Callers pass a Step, which getOlapDMLcommand and both list builders cast to
    // SimpleMathCalcStep. Another step type fails with a ClassCastException.
    super(step);
  }
  
  /**
   * Initialize the step for this evaluator.
   * @param step
   */
  public void setStep(SimpleMathCalcStep step) 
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
      // A step must be set, because getAWID is called on it below. The list builders return null
      // for a null step instead.
      SimpleMathCalcStep simpleMathStep = (SimpleMathCalcStep)getStep();

      // Command name
      StringBuffer cmd = new StringBuffer("show");

      // OLAP DML function name
      cmd.append(" ");
      cmd.append(OLAP_DML_FUNCTION);

      cmd.append(" ");

      // param1 - Open Paren
      cmd.append("(");

      // param2 - Dimension to apply calculation to
      cmd.append(getOlapDMLstring(getDimension()));

      // param3 - Name of measure/variable to add
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(simpleMathStep.getAWID()));

      // param4 - Comma delimited list of complete Hierarchies of the added measure
      cmd.append(",");
      cmd.append(" ");
      // Appended as returned, without getOlapDMLstring. The same call fills the next argument.
      cmd.append(getHierarchyList());

      // param5 - Comma delimited list of complete Hierarchies for variable
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getHierarchyList());

      // param6 - Label for measure
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getDescription(0)));

      // param7 - Label for EU member of variable
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getDescription(1)));

      // param8 - Label for base member term of variable
      cmd.append(",");
      cmd.append(" ");
      cmd.append(getOlapDMLstring(getDescription(2)));

      // param9 - One variable (NA)
      cmd.append(",");
      cmd.append(" ");
      cmd.append("NA");

      // param10 - List of operands (measures, strings, values, etc)
      cmd.append(",");
      cmd.append(" ");
      // Operands and operators are each sent as one string argument. getOperandList and
      // getOperatorList can return null, which is passed to getOlapDMLstring as is.
      cmd.append(getOlapDMLstring(getOperandList()));

      // param11 - List of Simple Math Calc types to apply between operands 
      cmd.append(",");
      cmd.append(" ");   
      cmd.append(getOlapDMLstring(getOperatorList()));

      // Closing parenthesis
      cmd.append(")");
      
      // return generated expression
      return cmd != null ? cmd.toString() : null;
  }
  
  /**
   * Gets the operand list from the SimpleMathCalcStep object and returns it
   * as a string with the values separated by "-" and a line break
   * @return the operand list for the Simple Math step
   */
  protected String getOperandList()
  {
        // Operand list String buffer
        StringBuffer sb = null;
        
        // get the SimpleMathCalcStep object
        SimpleMathCalcStep simpleMathStep = (SimpleMathCalcStep)getStep();
        // Operands are formatted with getStringValue(calcValue, true) and joined with "-" plus a
        // newline. For example, operands A, B and C give "A-\nB-\nC".
        if (simpleMathStep != null)
        {
              // get the operands of the step
              CalcValue operandsValue = simpleMathStep.getOperands();
              
              if (operandsValue != null)
              {
                    // loop through list of values
                    List<CalcValue> valueList = operandsValue.getValueList();
                    String stringValue = null;
                    for (CalcValue calcValue : valueList)
                    {
                          // Null entries are skipped without leaving a separator. A list that is
                          // empty or holds only nulls yields null rather than an empty string.
                          if (calcValue != null)
                          {
                                // get string value
                                stringValue = getStringValue(calcValue, true);

                                // Start the buffer or append to it
                                if (sb == null)
                                {
                                      sb = new StringBuffer(stringValue);
                                }
                                else
                                {
                                      // The separator goes before every value after the first, so
                                      // the result never starts or ends with "-\n".
                                      sb.append("-\n");
                                      sb.append(stringValue);
                                }
                          }
                    }
              }                            
        }
      
        // return operand list String (or null if none were found)
        return sb != null ? sb.toString() : null;
  }
  
  /**
   * Gets the operator list from the SimpleMathCalcStep object and returns it
   * as a string with the values separated by "-" and a line break
   * @return the operator list for the Simple Math step
   */
  protected String getOperatorList()
  {
        // Operator list String buffer
        StringBuffer sb = null;

        // get the SimpleMathCalcStep object
        SimpleMathCalcStep simpleMathStep = (SimpleMathCalcStep)getStep();
        // Explicit operators take precedence over the step type. Only a null operator value falls
        // back to the type mapping below. A present but empty operator list yields null, with no
        // fallback.
        if (simpleMathStep != null)
        {
            // get the operators for the step
            CalcValue operatorsValue = simpleMathStep.getOperandOperators();
                
            // First look to see if operands operators are specified               
            if (operatorsValue != null) 
            {
              // loop through list of values
              List<CalcValue> valueList = operatorsValue.getValueList();
              String stringValue = null;
              for (CalcValue calcValue : valueList)
              {
                  if (calcValue != null)
                  {
                        // get string value
                        stringValue = calcValue.getValueString();
                      
                        // Start the buffer or append to it
                        if (sb == null)
                        {
                              sb = new StringBuffer(stringValue);
                        }
                        else
                        {
                              sb.append("-\n");
                              sb.append(stringValue);
                        }
                  }
              }
            } 
            // If no operands operators were specified, get the operators from the step type 
            else
            {                    
                // Without explicit operators, the step type code selects a single operator. Codes
                // 203 and 500 both mean SUBTRACT.
                switch (simpleMathStep.getType()) 
                {
                  case CalcStep.CALCTYPE_ADDITION:
                    sb = new StringBuffer("ADD");
                  break;
                  
                  case CalcStep.CALCTYPE_SUBTRACTION:
                  case CalcStep.CALCTYPE_DIFFERENCE:
                    sb = new StringBuffer("SUBTRACT");
                  break;
                  
                  case CalcStep.CALCTYPE_MULTIPLICATION:
                    sb = new StringBuffer("MULTIPLY");
                  break;
                  
                  case CalcStep.CALCTYPE_DIVISION:
                    sb = new StringBuffer("DIVIDE");
                  break;
                  
                  case CalcStep.CALCTYPE_REMAINDER:
                    sb = new StringBuffer("REMAINDER");
                  break;
                  
                  case CalcStep.CALCTYPE_MOD:
                    sb = new StringBuffer("MOD");
                  break;
                  
                  case CalcStep.CALCTYPE_EXPONENT:
                    sb = new StringBuffer("EXPONENT");
                  break;
                  
                  case CalcStep.CALCTYPE_ABS:
                    sb = new StringBuffer("ABS");
                  break;
                  
                  // Any other type code leaves the buffer null, so the method returns null.
                  default:
                  break;
                }
            }
        }
        
        
        // return operator list String (or null if none were found)
        return sb != null ? sb.toString() : null;
        
  }
  
}
