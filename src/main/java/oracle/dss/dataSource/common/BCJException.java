package oracle.dss.dataSource.common;

/**
 * Thrown by the component layer of the query when a call to it fails.
 */
public class BCJException extends QueryException
{
  public BCJException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
