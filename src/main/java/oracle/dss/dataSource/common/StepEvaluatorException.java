package oracle.dss.dataSource.common;


/**
 * <code>StepEvaluatorException</code> is thrown when the evaluator of a step
 * cannot be found, created or run.
 */

public class StepEvaluatorException extends QueryException
{
  /** The class name of the evaluator (or step) involved. */
  protected String m_evaluator;

  /**
   * Constructor
   * @param msg String message explaining the Exception
   * @param evaluator class name of the evaluator or step involved
   * @param cause throwable causing problem
   */
  public StepEvaluatorException(String msg, String evaluator, Throwable cause)
  {
    super(msg, cause);
    m_evaluator = evaluator;
  }
}
