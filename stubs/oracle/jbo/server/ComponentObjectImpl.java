// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.server;

import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ComponentObject;

/**
 * Base class of the server-side component objects that an application module creates.
 */
public class ComponentObjectImpl implements ComponentObject
{
  private ApplicationModule m_am;
  private Hashtable m_proxyClassNames = new Hashtable(3);
  private Vector m_listeners = new Vector();

  public ComponentObjectImpl()
  {
  }

  /**
   * Set by the application module that created this object.
   */
  public void setApplicationModule(ApplicationModule am)
  {
    m_am = am;
  }

  public ApplicationModule getApplicationModule()
  {
    return m_am;
  }

  /**
   * Names the client proxy class used for this object on a kind of connection.
   */
  protected void setProxyClassName(String kind, String className)
  {
    m_proxyClassNames.put(kind, className);
  }

  /**
   * The name of the component object: its class's name, as no definition names it here.
   */
  public String getName()
  {
    return getClass().getName();
  }

  public String getProxyClassName(String kind)
  {
    return (String)m_proxyClassNames.get(kind);
  }

  /**
   * Releases the object: it no longer belongs to its application module and has no listeners.
   */
  public void remove()
  {
    m_am = null;
    m_listeners.removeAllElements();
  }

  /**
   * The listeners of a client connected to this object (ComponentObjectListener).
   */
  protected Vector getCompListeners()
  {
    return m_listeners;
  }
}
