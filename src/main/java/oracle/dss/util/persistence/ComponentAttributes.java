/*
 * Holds an ordered list of attribute objects that allows duplicates; clone gives a holder with its
 * own list.
 */
package oracle.dss.util.persistence;

import java.io.Serializable;
import java.util.Vector;

/**
 * The extensible component attributes of a persistable object.
 */
public class ComponentAttributes implements Serializable, Cloneable
{
  private Vector m_attributes = new Vector();

  public void put(ComponentAttribute a)
  {
    m_attributes.addElement(a);
  }

  public Vector get()
  {
    // Returns the live list, not a copy, so changes made through it change this holder.
    return m_attributes;
  }

  public void clear()
  {
    m_attributes.removeAllElements();
  }

  public boolean remove(ComponentAttribute a)
  {
    return m_attributes.removeElement(a);
  }

  public Object clone()
  {
    ComponentAttributes c = new ComponentAttributes();
    // Vector.clone copies the list but not its elements, so both holders share the same attribute
    // objects.
    c.m_attributes = (Vector)m_attributes.clone();
    return c;
  }
}
