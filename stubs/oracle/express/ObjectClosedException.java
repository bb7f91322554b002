/*
 * Stand-in for the OLAP client API type oracle.express.ObjectClosedException (the OLAP server's
 * client library can't be had here). Written for this project from its callers: thrown when an
 * object of a closed data provider is used.
 */
package oracle.express;

public class ObjectClosedException extends RuntimeException
{
  public ObjectClosedException(String message)
  {
    super(message);
  }
}
