/*
 * Stand-in for the OLAP client API type oracle.express.TaskInterruptedException (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.express;

/** A server task that was interrupted. */
public class TaskInterruptedException extends RuntimeException
{
  public TaskInterruptedException(String message)
  {
    super(message);
  }
}
