package oracle.dss.util;

/**
 * Thrown when a drill names an invalid path.
 */
public class InvalidDrillPathException extends DataException
{
  public InvalidDrillPathException(String message)
  {
    super(message);
  }

  public InvalidDrillPathException(String message, Throwable previous)
  {
    super(message, previous);
  }
}
