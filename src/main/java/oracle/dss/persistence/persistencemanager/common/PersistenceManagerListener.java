package oracle.dss.persistence.persistencemanager.common;

import java.util.EventListener;

/**
 * Told of each step of an export, import or transfer. Throwing PersistenceManagerAbortException
 * skips the step; throwing PersistenceManagerCancelException stops the whole operation.
 */
public interface PersistenceManagerListener extends EventListener
{
  void persistenceManagerAction(PersistenceManagerEvent event) throws PersistenceManagerAbortException;
}
