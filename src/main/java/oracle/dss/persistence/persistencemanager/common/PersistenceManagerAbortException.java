package oracle.dss.persistence.persistencemanager.common;

import oracle.dss.util.BIBaseException;

/**
 * Thrown by a PersistenceManagerListener to skip the step it was told of.
 */
public class PersistenceManagerAbortException extends BIBaseException
{
  public PersistenceManagerAbortException()
  {
    super("Operation aborted by a listener", null);
  }

  protected PersistenceManagerAbortException(String message)
  {
    super(message, null);
  }
}
