package oracle.dss.util;

/**
 * Thrown when a data director operation fails.
 */
public class DataDirectorException extends DataException
{
  public DataDirectorException(String message)
  {
    super(message);
  }

  public DataDirectorException(String message, Throwable previous)
  {
    super(message, previous);
  }
}
