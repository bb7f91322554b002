/*
 * Stand-in for the OLAP client API type oracle.olapi.transaction.NotCommittableException (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.transaction;

public class NotCommittableException extends RuntimeException
{
  public NotCommittableException(String message)
  {
    super(message);
  }
}
