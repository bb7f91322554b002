package oracle.dss.dataSource.common;

import oracle.dss.util.Operation;

/**
 * <code>IllegalOperationException</code> is throwable when an Operation is
 * illegal for the QueryManager.
 */

public class IllegalOperationException extends QueryException
{
  /** The illegal operation. */
  protected Operation m_oper;

  /**
   * Constructor
   * @param msg String message explaining the Exception
   * @param op Operation of which incurred the Exception
   */
  public IllegalOperationException(String msg, Operation op)
  {
    // No cause is passed; use the three-argument constructor to keep one.
    super(msg, null);
    m_oper = op;
  }

  /**
   * Constructor
   * @param msg String message explaining the Exception
   * @param op Operation of which incurred the Exception
   * @param cause Throwable of the source of the problem
   */
  public IllegalOperationException(String msg, Operation op, Throwable cause)
  {
    super(msg, cause);
    m_oper = op;
  }

  /**
   * get the <code>Operation </code> that was illegal for the query.
   * @return the operation object
   */
  public Operation getOperation()
  {
    return m_oper;
  }

  /**
   * Provides the exception message, including the operation.
   * @return a String
   */
  public String getMessage()
  {
    // The operation is rendered through its toString, or as "null" if absent.
    return super.getMessage() + ": Operation: " + m_oper;
  }
}
