package oracle.dss.dataSource.common;

/**
 * Thrown when an operation needs a defined query and none is.
 */
public class NoQueryDefinedException extends QueryException
{
  public NoQueryDefinedException(String msg)
  {
    super(msg, null);
  }
}
