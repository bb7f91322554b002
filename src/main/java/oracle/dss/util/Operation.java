package oracle.dss.util;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A queued call: the name of a method and its {@link Parameter}s, run later on a target by
 * reflection.
 */
public class Operation implements Serializable
{
  private String m_name;
  private Parameter[] m_params;
  private boolean m_blocking;

  /**
   * @param name the name of the method to call
   * @param params its arguments, null for none
   * @param blocking whether the caller waits for the result
   */
  public Operation(String name, Parameter[] params, boolean blocking)
  {
    m_name = name;
    m_params = params;
    m_blocking = blocking;
  }

  public String getName()
  {
    return m_name;
  }

  public Parameter[] getParameters()
  {
    return m_params;
  }

  public boolean isBlocking()
  {
    return m_blocking;
  }

  /**
   * Calls the named method on the target with the parameters' values and returns its result
   * (null for void). The method is the one of that name, public or not, on the target's class or a
   * superclass, whose parameter list accepts the parameters (by their declared types, else by
   * their values).
   * @throws NoSuchMethodException if the target has no such method
   * @throws java.lang.reflect.InvocationTargetException wrapping what the method threw
   */
  public Object execute(Object target) throws Exception
  {
    int n = m_params == null ? 0 : m_params.length;
    Object[] args = new Object[n];
    for (int i = 0; i < n; i++)
      args[i] = m_params[i] == null ? null : m_params[i].getValue();
    Method method = _find(target.getClass());
    if (method == null)
      throw new NoSuchMethodException(target.getClass().getName() + "." + m_name);
    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isPublic(method.getDeclaringClass().getModifiers()))
      method.setAccessible(true);
    return method.invoke(target, args);
  }

  private Method _find(Class c)
  {
    int n = m_params == null ? 0 : m_params.length;
    Method byType = null;
    Method byValue = null;
    for (Class k = c; k != null; k = k.getSuperclass())
    {
      Method[] methods = k.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++)
      {
        Method m = methods[i];
        if (!m.getName().equals(m_name) || m.getParameterTypes().length != n)
          continue;
        if (_accepts(m.getParameterTypes(), true))
          byType = _moreSpecific(byType, m);
        else if (_accepts(m.getParameterTypes(), false))
          byValue = _moreSpecific(byValue, m);
      }
    }
    if (byType != null)
      return byType;
    // public methods of interfaces (default methods)
    Method[] methods = c.getMethods();
    for (int i = 0; i < methods.length && byValue == null; i++)
      if (methods[i].getName().equals(m_name) && methods[i].getParameterTypes().length == n
          && _accepts(methods[i].getParameterTypes(), false))
        byValue = methods[i];
    return byValue;
  }

  /**
   * Of two candidates, the one whose parameter types are all assignable to the other's (the
   * first found when neither is).
   */
  private static Method _moreSpecific(Method found, Method m)
  {
    if (found == null)
      return m;
    Class[] a = m.getParameterTypes();
    Class[] b = found.getParameterTypes();
    for (int i = 0; i < a.length; i++)
      if (!_box(b[i]).isAssignableFrom(_box(a[i])))
        return found;
    return m;
  }

  /**
   * Whether each formal type accepts its parameter: by the parameter's declared type, or (when
   * <code>byType</code> is false) by its value.
   */
  private boolean _accepts(Class[] formals, boolean byType)
  {
    for (int i = 0; i < formals.length; i++)
    {
      Class formal = _box(formals[i]);
      Parameter p = m_params[i];
      Object value = p == null ? null : p.getValue();
      if (byType)
      {
        Class type = p == null ? null : p.getType();
        if (type == null || !formal.isAssignableFrom(_box(type)))
          return false;
      }
      else if (value == null ? formals[i].isPrimitive() : !formal.isInstance(value))
        return false;
    }
    return true;
  }

  private static final Map BOXES = new HashMap();
  static
  {
    BOXES.put(Boolean.TYPE, Boolean.class);
    BOXES.put(Byte.TYPE, Byte.class);
    BOXES.put(Character.TYPE, Character.class);
    BOXES.put(Short.TYPE, Short.class);
    BOXES.put(Integer.TYPE, Integer.class);
    BOXES.put(Long.TYPE, Long.class);
    BOXES.put(Float.TYPE, Float.class);
    BOXES.put(Double.TYPE, Double.class);
  }

  private static Class _box(Class c)
  {
    Class b = (Class)BOXES.get(c);
    return b == null ? c : b;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer(m_name).append('(');
    for (int i = 0; m_params != null && i < m_params.length; i++)
    {
      if (i > 0)
        buf.append(", ");
      buf.append(m_params[i]);
    }
    return buf.append(')').toString();
  }
}
