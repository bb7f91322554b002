package oracle.dss.util.persistence;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Named objects shared while a tree of objects is written or read.
 */
public class ObjectScope
{
  private Hashtable m_objects = new Hashtable();

  public ObjectScope()
  {
  }

  /**
   * Stores an object under a name; a null object removes the name.
   */
  public void addObject(String name, Object obj)
  {
    if (name == null)
      return;
    if (obj == null)
      m_objects.remove(name);
    else
      m_objects.put(name, obj);
  }

  public Object getObject(String name)
  {
    return name == null ? null : m_objects.get(name);
  }

  public Object removeObject(String name)
  {
    return name == null ? null : m_objects.remove(name);
  }

  public Enumeration getObjectNames()
  {
    return m_objects.keys();
  }
}
