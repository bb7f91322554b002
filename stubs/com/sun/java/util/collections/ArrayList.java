/*
 * Stand-in for the old collections package (com.sun.java.util.collections), written for this
 * project from its callers: a type over java.util's.
 */
package com.sun.java.util.collections;

public class ArrayList extends java.util.ArrayList implements List
{
  public ArrayList()
  {
    super();
  }

  public ArrayList(int initialCapacity)
  {
    super(initialCapacity);
  }

  public ArrayList(java.util.Collection c)
  {
    super(c);
  }

  public Iterator iterator()
  {
    return Views.iterator(super.iterator());
  }
}
