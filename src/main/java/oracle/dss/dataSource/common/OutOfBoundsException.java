package oracle.dss.dataSource.common;

/**
 * Thrown when a cursor is positioned outside its extent.
 */
public class OutOfBoundsException extends QueryException
{
  public OutOfBoundsException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
