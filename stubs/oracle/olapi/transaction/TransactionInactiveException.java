/*
 * Stand-in for the OLAP client API type oracle.olapi.transaction.TransactionInactiveException (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.transaction;

public class TransactionInactiveException extends RuntimeException
{
  public TransactionInactiveException(String message)
  {
    super(message);
  }
}
