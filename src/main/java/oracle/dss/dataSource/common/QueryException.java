package oracle.dss.dataSource.common;

import oracle.dss.util.BIBaseException;

/**
 * Base of the checked exceptions that the query components throw.
 */
public class QueryException extends BIBaseException
{
  /**
   * @param msg message explaining the exception
   * @param cause exception that caused this one, or null
   */
  public QueryException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
