package oracle.dss.persistence.persistencemanager.common;

/**
 * Thrown by a PersistenceManagerListener to stop the whole operation.
 */
public class PersistenceManagerCancelException extends PersistenceManagerAbortException
{
  public PersistenceManagerCancelException()
  {
    super("Operation cancelled by a listener");
  }
}
