package oracle.dss.dataSource.common;

/**
 * Thrown when an OLAP API transaction cannot be begun, prepared, committed or rolled back.
 */
public class OLAPTransactionException extends QueryException
{
  public OLAPTransactionException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
