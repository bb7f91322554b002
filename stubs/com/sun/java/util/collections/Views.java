/*
 * Stand-in for the old collections package (com.sun.java.util.collections), written for this
 * project from its callers: a type over java.util's.
 */
package com.sun.java.util.collections;

/** Views of java.util collections under this package's types. */
class Views
{
  static Iterator iterator(final java.util.Iterator it)
  {
    return new Iterator()
    {
      public boolean hasNext()
      {
        return it.hasNext();
      }

      public Object next()
      {
        return it.next();
      }

      public void remove()
      {
        it.remove();
      }
    };
  }

  static class CollectionView extends java.util.AbstractCollection implements Collection
  {
    private final java.util.Collection m_c;

    CollectionView(java.util.Collection c)
    {
      m_c = c;
    }

    public Iterator iterator()
    {
      return Views.iterator(m_c.iterator());
    }

    public int size()
    {
      return m_c.size();
    }

    public boolean contains(Object o)
    {
      return m_c.contains(o);
    }

    public boolean remove(Object o)
    {
      return m_c.remove(o);
    }

    public void clear()
    {
      m_c.clear();
    }
  }

  static class SetView extends java.util.AbstractSet implements Set
  {
    private final java.util.Set m_s;

    SetView(java.util.Set s)
    {
      m_s = s;
    }

    public Iterator iterator()
    {
      return Views.iterator(m_s.iterator());
    }

    public int size()
    {
      return m_s.size();
    }

    public boolean contains(Object o)
    {
      return m_s.contains(o);
    }

    public boolean remove(Object o)
    {
      return m_s.remove(o);
    }

    public void clear()
    {
      m_s.clear();
    }
  }
}
