/*
 * Wraps an existing Attribute and forwards every call to it, except the no-argument get, which
 * walks the values one at a time with a private cursor. The cursor starts at zero and moves up
 * after each get until it reaches the last index. From then on the last value comes back on every
 * call until resetCounter sets the cursor back to zero.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;

/**
 * Implementation of javax.naming.directory.Attribute interface.
 */
class AttributeHelper  implements Attribute {

  private Attribute m_attr;
  /**
   * Index that the next no-argument get reads; it is never moved past size minus one.
   */
  private int m_counter;

  AttributeHelper(Attribute attribute) {
    m_attr = attribute;
  }

  public boolean add(Object attrVal) {
     return m_attr.add(attrVal);
  }
  public void add(int ix, Object attrVal) {
     m_attr.add(ix,attrVal);
  }
  public void clear() {
     m_attr.clear();
  }
  public Object set(int ix, Object attrVal)
  {
     return m_attr.set(ix, attrVal);
  }
  public Object get(int ix) throws NamingException {
     return m_attr.get(ix);
  }
  /**
   * With three values, successive calls return index 0, 1, 2, then 2 again.
   */
  public Object get() throws NamingException {
    Object val = get(m_counter);
    if(m_counter < m_attr.size()-1)
      m_counter++;
    return val;
  }


  public Object clone() {
     return m_attr.clone();
  }

 public boolean contains(Object attrVal) {
   return m_attr.contains(attrVal);
 }
 public NamingEnumeration getAll() throws NamingException {
   return m_attr.getAll();
 }
 public DirContext getAttributeDefinition() throws NamingException {
   return m_attr.getAttributeDefinition();
 }
 public DirContext getAttributeSyntaxDefinition() throws NamingException {
   return m_attr.getAttributeSyntaxDefinition();
 }
 public String getID() {
   return m_attr.getID();
 }
 public boolean remove(Object attrVal) {
   return m_attr.remove(attrVal);
 }
 public Object remove(int ix) {
   return m_attr.remove(ix);
 }
 public boolean isOrdered() {
   return m_attr.isOrdered();
 }

 public int size() {
   return m_attr.size();
 }

 void resetCounter() {
  m_counter = 0;
 }

}
