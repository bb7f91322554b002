package oracle.dss.dataSource.common;

/**
 * Thrown when data is asked for and none is available yet.
 */
public class NoDataException extends QueryException
{
  public NoDataException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
