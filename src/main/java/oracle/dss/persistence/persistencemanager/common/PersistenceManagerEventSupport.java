package oracle.dss.persistence.persistencemanager.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * Keeps PersistenceManagerListeners and fires events to them in the order they were added.
 */
public class PersistenceManagerEventSupport implements Serializable
{
  private Vector m_listeners = new Vector();

  public PersistenceManagerEventSupport()
  {
  }

  /**
   * A listener already added is not added twice.
   */
  public synchronized void addPersistenceManagerListener(PersistenceManagerListener listener)
  {
    if (listener != null && !m_listeners.contains(listener))
      m_listeners.addElement(listener);
  }

  public synchronized void removePersistenceManagerListener(PersistenceManagerListener listener)
  {
    m_listeners.removeElement(listener);
  }

  /**
   * A copy of the listeners.
   */
  public synchronized Vector getPersistenceManagerListeners()
  {
    return (Vector)m_listeners.clone();
  }

  /**
   * The first listener that throws stops the firing; the exception reaches the caller.
   */
  public void firePersistenceManagerEvent(PersistenceManagerEvent event) throws PersistenceManagerAbortException
  {
    Vector listeners = getPersistenceManagerListeners();
    for (int i = 0; i < listeners.size(); i++)
      ((PersistenceManagerListener)listeners.elementAt(i)).persistenceManagerAction(event);
  }
}
