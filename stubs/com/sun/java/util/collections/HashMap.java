/*
 * Stand-in for the old collections package (com.sun.java.util.collections), written for this
 * project from its callers: a type over java.util's.
 */
package com.sun.java.util.collections;

public class HashMap extends java.util.HashMap
{
  public HashMap()
  {
    super();
  }

  public HashMap(int initialCapacity)
  {
    super(initialCapacity);
  }

  public HashMap(java.util.Map m)
  {
    super(m);
  }

  public Set keySet()
  {
    return new Views.SetView(super.keySet());
  }

  public Collection values()
  {
    return new Views.CollectionView(super.values());
  }
}
