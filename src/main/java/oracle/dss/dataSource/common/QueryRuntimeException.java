package oracle.dss.dataSource.common;

import oracle.dss.util.BIBaseRuntimeException;

/**
 * Base of the unchecked exceptions that the query components throw.
 */
public class QueryRuntimeException extends BIBaseRuntimeException
{
  /**
   * @param msg message explaining the exception
   * @param cause exception that caused this one, or null
   */
  public QueryRuntimeException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
