package oracle.dss.dataSource.common;

/**
 * Thrown when a query, its state or one of its parts cannot be copied.
 */
public class CloneException extends QueryException
{
  public CloneException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
