package oracle.dss.dataSource.common;

/**
 * Thrown when an OLAP API transaction cannot be begun, prepared, committed or rolled back.
 */
public class OLAPTransactionException extends OLAPException
{
  /** The type of the OLAP API errors about transactions. */
  public static final int TRANSACTION = 4;

  public OLAPTransactionException(String msg, Throwable cause)
  {
    super(msg, TRANSACTION, cause);
  }
}
