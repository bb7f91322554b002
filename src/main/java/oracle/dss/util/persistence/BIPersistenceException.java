package oracle.dss.util.persistence;

import oracle.dss.util.BIBaseException;

/**
 * Thrown when an object cannot be saved or restored.
 */
public class BIPersistenceException extends BIBaseException
{
  public BIPersistenceException(String message)
  {
    super(message);
  }

  public BIPersistenceException(String message, Throwable previous)
  {
    super(message, previous);
  }
}
