package oracle.dss.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Vector;

import oracle.dss.util.xml.PropertyNode;

/**
 * Static helpers for comparing, copying and converting values.
 */
public class Utility
{
  /**
   * Whether two values are equal: both null, equal by equals, or arrays of the same length whose
   * elements are equal in this sense.
   */
  public static boolean compareObj(Object o1, Object o2)
  {
    if (o1 == o2)
      return true;
    if (o1 == null || o2 == null)
      return false;
    if (o1.getClass().isArray() && o2.getClass().isArray())
    {
      int len = Array.getLength(o1);
      if (len != Array.getLength(o2))
        return false;
      for (int i = 0; i < len; i++)
        if (!compareObj(Array.get(o1, i), Array.get(o2, i)))
          return false;
      return true;
    }
    return o1.equals(o2);
  }

  /**
   * Whether two vectors hold equal elements (by {@link #compareObj}) in the same order; two nulls
   * are equal.
   */
  public static boolean compareVectors(Vector v1, Vector v2)
  {
    if (v1 == v2)
      return true;
    if (v1 == null || v2 == null || v1.size() != v2.size())
      return false;
    for (int i = 0; i < v1.size(); i++)
      if (!compareObj(v1.elementAt(i), v2.elementAt(i)))
        return false;
    return true;
  }

  /**
   * Whether two arrays hold the same elements in any order; two nulls are equal.
   */
  public static boolean compareLists(Object[] a1, Object[] a2)
  {
    if (a1 == a2)
      return true;
    if (a1 == null || a2 == null || a1.length != a2.length)
      return false;
    boolean[] used = new boolean[a2.length];
    for (int i = 0; i < a1.length; i++)
    {
      boolean found = false;
      for (int j = 0; j < a2.length && !found; j++)
      {
        if (!used[j] && compareObj(a1[i], a2[j]))
        {
          used[j] = true;
          found = true;
        }
      }
      if (!found)
        return false;
    }
    return true;
  }

  /**
   * Whether every element of <code>v2</code> is an element of <code>v1</code>.
   */
  public static boolean contains(Vector v1, Vector v2)
  {
    if (v2 == null)
      return true;
    if (v1 == null)
      return v2.isEmpty();
    for (int i = 0; i < v2.size(); i++)
    {
      boolean found = false;
      for (int j = 0; j < v1.size() && !found; j++)
        found = compareObj(v1.elementAt(j), v2.elementAt(i));
      if (!found)
        return false;
    }
    return true;
  }

  /**
   * The elements in an array typed by the most specific class common to them (so a vector of
   * strings gives a String[]); null for a null or empty vector.
   */
  public static Object[] copyVectorToArray(Vector v)
  {
    if (v == null || v.isEmpty())
      return null;
    Class type = null;
    for (int i = 0; i < v.size(); i++)
    {
      Object o = v.elementAt(i);
      if (o == null)
        continue;
      if (type == null)
        type = o.getClass();
      else
        while (!type.isInstance(o))
          type = type.getSuperclass();
    }
    if (type == null)
      type = Object.class;
    Object[] array = (Object[])Array.newInstance(type, v.size());
    v.copyInto(array);
    return array;
  }

  /**
   * The elements of the array in a new vector; null gives an empty one.
   */
  public static Vector copyArrayToVector(Object[] array)
  {
    if (array == null)
      return new Vector();
    Vector v = new Vector(array.length);
    for (int i = 0; i < array.length; i++)
      v.addElement(array[i]);
    return v;
  }

  /**
   * A copy of the vector in which each element that is a {@link VectorClone} is cloned.
   */
  public static Vector cloneVector(Vector v)
  {
    if (v == null)
      return null;
    Vector copy = new Vector(v.size());
    for (int i = 0; i < v.size(); i++)
    {
      Object o = v.elementAt(i);
      if (o instanceof VectorClone)
      {
        try
        {
          o = ((VectorClone)o).clone();
        }
        catch (CloneNotSupportedException e)
        {
          // kept shared
        }
      }
      copy.addElement(o);
    }
    return copy;
  }

  /**
   * A copy of the array, of the same array type; null gives null.
   */
  public static Object[] arraycopy(Object[] array)
  {
    return array == null ? null : array.clone();
  }

  /**
   * The non-null elements of the array, in order.
   */
  public static String[] flattenArray(String[] array)
  {
    if (array == null)
      return null;
    Vector v = new Vector();
    for (int i = 0; i < array.length; i++)
      if (array[i] != null)
        v.addElement(array[i]);
    String[] flat = new String[v.size()];
    v.copyInto(flat);
    return flat;
  }

  /**
   * The non-null elements of the rows of the array, row after row.
   */
  public static String[] flattenArray(String[][] array)
  {
    if (array == null)
      return null;
    Vector v = new Vector();
    for (int i = 0; i < array.length; i++)
      for (int j = 0; array[i] != null && j < array[i].length; j++)
        if (array[i][j] != null)
          v.addElement(array[i][j]);
    String[] flat = new String[v.size()];
    v.copyInto(flat);
    return flat;
  }

  /**
   * The value as text; arrays (nested too) as "[a, b]".
   */
  public static String arrayToString(Object o)
  {
    if (o == null)
      return "null";
    if (!o.getClass().isArray())
      return o.toString();
    StringBuffer buf = new StringBuffer("[");
    int len = Array.getLength(o);
    for (int i = 0; i < len; i++)
    {
      if (i > 0)
        buf.append(", ");
      buf.append(arrayToString(Array.get(o, i)));
    }
    return buf.append(']').toString();
  }

  /**
   * Loads a class by name, through the thread's context class loader when it has one.
   */
  public static Class loadClass(String className) throws ClassNotFoundException
  {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader != null)
    {
      try
      {
        return Class.forName(className, true, loader);
      }
      catch (ClassNotFoundException e)
      {
        // falls back to this class's loader
      }
    }
    return Class.forName(className);
  }

  /**
   * A new instance of the named class made by its constructor of the given argument types, loaded
   * through the given class loader (or {@link #loadClass} when null).
   */
  public static Object instantiateClass(String className, Class[] argTypes, Object[] args, ClassLoader loader)
    throws Exception
  {
    Class c = loader != null ? Class.forName(className, true, loader) : loadClass(className);
    Constructor constructor = c.getConstructor(argTypes);
    return constructor.newInstance(args);
  }

  /**
   * The value of a property written with {@link #getBooleanAsChar} (or as "true"/"false").
   */
  public static boolean getValueAsBoolean(PropertyNode node)
  {
    return node != null && node.getValueAsBoolean();
  }

  /**
   * 'T' for true, 'F' for false.
   */
  public static char getBooleanAsChar(boolean b)
  {
    return b ? 'T' : 'F';
  }
}
