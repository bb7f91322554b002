package oracle.dss.util;

/**
 * Thrown when a drill names an invalid target.
 */
public class InvalidDrillTargetException extends DataException
{
  public InvalidDrillTargetException(String message)
  {
    super(message);
  }

  public InvalidDrillTargetException(String message, Throwable previous)
  {
    super(message, previous);
  }
}
