/*
 * Pairs the Hashtable entries with a Vector of keys in first-put order. Put, remove and clear keep
 * the two in step, and keys, elements and clone follow that order instead of hash order.
 */
package oracle.dss.metadataUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable whose keys and elements enumerate in the order the keys were first put.
 */
public class OrderedHashtable extends Hashtable
{
  private Vector m_keys;

  public OrderedHashtable(int initialCapacity)
  {
    super(initialCapacity);
    m_keys = new Vector(initialCapacity);
  }

  public synchronized Object put(Object key, Object value)
  {
    Object old = super.put(key, value);
    // A replaced value keeps its key's first place: put a, put b, then put a again still
    // enumerates a, b.
    if (old == null)
      m_keys.addElement(key);
    return old;
  }

  public synchronized Object remove(Object key)
  {
    Object old = super.remove(key);
    if (old != null)
      m_keys.removeElement(key);
    return old;
  }

  public synchronized void clear()
  {
    super.clear();
    m_keys.removeAllElements();
  }

  public synchronized Enumeration keys()
  {
    // Enumerates a copy, so later puts and removes do not change it.
    return ((Vector)m_keys.clone()).elements();
  }

  public synchronized Enumeration elements()
  {
    Vector values = new Vector(m_keys.size());
    for (int i = 0; i < m_keys.size(); i++)
      values.addElement(get(m_keys.elementAt(i)));
    return values.elements();
  }

  public synchronized Object clone()
  {
    OrderedHashtable copy = (OrderedHashtable)super.clone();
    copy.m_keys = (Vector)m_keys.clone();
    return copy;
  }
}
