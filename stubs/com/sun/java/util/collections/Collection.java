/*
 * Stand-in for the old collections package (com.sun.java.util.collections), written for this
 * project from its callers: a type over java.util's.
 */
package com.sun.java.util.collections;

public interface Collection extends java.util.Collection
{
  Iterator iterator();
}
