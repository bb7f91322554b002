/*
 * Stand-in for the OLAP client API type oracle.olapi.data.cursor.NoDataAvailableException (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.data.cursor;

public class NoDataAvailableException extends RuntimeException
{
  public NoDataAvailableException()
  {
  }

  public NoDataAvailableException(String message)
  {
    super(message);
  }
}
