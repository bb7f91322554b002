/*
 * Stand-in for the OLAP client API type oracle.olapi.data.cursor.StructureUpdatedException (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.data.cursor;

public class StructureUpdatedException extends RuntimeException
{
  public StructureUpdatedException(String message)
  {
    super(message);
  }
}
