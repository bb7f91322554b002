/*
 * Keeps object-type-to-handler bindings in a Hashtable, with bind, unbind, lookup and list
 * synchronized on this object so callers on several threads share one consistent map. Binding an
 * already bound type replaces its handler.
 */
package oracle.dss.persistence.persistencemanager.common;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.dss.util.ErrorHandler;

/**
 * A HandlerRegistry kept in memory.
 */
public class HandlerRegistryImpl implements HandlerRegistry
{
  private Hashtable m_handlers = new Hashtable();
  private ErrorHandler m_eh;

  public HandlerRegistryImpl(ErrorHandler eh)
  {
    m_eh = eh;
  }

  /**
   * A null handler is ignored, so m_eh keeps its earlier value.
   */
  public void setErrorHandler(ErrorHandler eh)
  {
    if (eh != null)
      m_eh = eh;
  }

  protected ErrorHandler getErrorHandler()
  {
    return m_eh;
  }

  /**
   * A null type or handler is ignored.
   */
  public synchronized void bind(String objectType, StateHandler handler)
  {
    if (objectType == null || handler == null)
      return;
    m_handlers.put(objectType, handler);
    // Tracing is skipped while no error handler has been given.
    if (m_eh != null)
      m_eh.trace("handler bound for type " + objectType, getClass().getName(), "bind");
  }

  public synchronized void unbind(String objectType)
  {
    if (objectType != null)
      m_handlers.remove(objectType);
  }

  public synchronized StateHandler lookup(String objectType)
  {
    if (objectType == null)
      return null;
    return (StateHandler)m_handlers.get(objectType);
  }

  public synchronized String[] list()
  {
    // The array is sized and filled under the same lock, so no bind can change the count mid-loop;
    // the order follows the Hashtable's enumeration, not the bind order.
    String[] types = new String[m_handlers.size()];
    int i = 0;
    for (Enumeration e = m_handlers.keys(); e.hasMoreElements(); )
      types[i++] = (String)e.nextElement();
    return types;
  }
}
