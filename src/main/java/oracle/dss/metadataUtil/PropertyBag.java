package oracle.dss.metadataUtil;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Named values kept in the order they were first set, each with flags.
 * <ul>
 * <li>A value set with flags takes those flags; a value set without flags keeps the flags the
 * property already had (0 for a new property).</li>
 * <li>Values are typed by the setter used. A string read of a value that is not a string gives its
 * text; an int read gives the value of a number or of a string holding a whole number, and
 * NO_VALUE (-9999) for a missing property or any other value.</li>
 * <li>setPropertyBag copies another bag in, adding the given flags to the flags each property had
 * there. mergePropertyBags copies one bag into another as it is, values and flags; in both a
 * property of the same name is replaced, and properties the other bag lacks are kept.</li>
 * </ul>
 */
public class PropertyBag implements Serializable
{
  /**
   * What getIntPropertyValue returns when there is no int value.
   */
  public static final int NO_VALUE = -9999;

  private Hashtable m_properties = new Hashtable();
  private Vector m_names = new Vector();

  public PropertyBag()
  {
  }

  public Property getProperty(String name)
  {
    return (Property)m_properties.get(name);
  }

  /**
   * @return the properties in the order their names were first set
   */
  public Property[] getProperties()
  {
    Property[] props = new Property[m_names.size()];
    for (int i = 0; i < props.length; i++)
      props[i] = (Property)m_properties.get(m_names.elementAt(i));
    return props;
  }

  public int size()
  {
    return m_names.size();
  }

  /**
   * Adds a property without a value, or returns the one of that name.
   */
  public Property createProperty(String name)
  {
    Property prop = getProperty(name);
    if (prop == null)
    {
      prop = new Property(name, null, 0);
      m_properties.put(name, prop);
      m_names.addElement(name);
    }
    return prop;
  }

  /**
   * @return the removed property, or null
   */
  public Property removeProperty(String name)
  {
    m_names.removeElement(name);
    return (Property)m_properties.remove(name);
  }

  public Object getObjPropertyValue(String name)
  {
    Property prop = getProperty(name);
    return prop == null ? null : prop.getObjValue();
  }

  public String getStrPropertyValue(String name)
  {
    Object value = getObjPropertyValue(name);
    return value == null ? null : value.toString();
  }

  public int getIntPropertyValue(String name)
  {
    Object value = getObjPropertyValue(name);
    if (value instanceof Number)
      return ((Number)value).intValue();
    if (value instanceof String)
    {
      try
      {
        return Integer.parseInt(((String)value).trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
    return NO_VALUE;
  }

  public void setObjPropertyValue(String name, Object value)
  {
    Property prop = getProperty(name);
    setObjPropertyValue(name, value, prop == null ? 0 : prop.getFlags());
  }

  public void setObjPropertyValue(String name, Object value, int flags)
  {
    createProperty(name).setObjValue(name, value, flags);
  }

  public void setStrPropertyValue(String name, String value)
  {
    setObjPropertyValue(name, value);
  }

  public void setStrPropertyValue(String name, String value, int flags)
  {
    setObjPropertyValue(name, value, flags);
  }

  public void setIntPropertyValue(String name, int value)
  {
    setObjPropertyValue(name, Integer.valueOf(value));
  }

  public void setIntPropertyValue(String name, int value, int flags)
  {
    setObjPropertyValue(name, Integer.valueOf(value), flags);
  }

  /**
   * Copies every property of bag into this bag, adding flags to the flags it had in bag.
   * A null bag copies nothing.
   */
  public void setPropertyBag(PropertyBag bag, int flags)
  {
    if (bag == null)
      return;
    Property[] props = bag.getProperties();
    for (int i = 0; i < props.length; i++)
      setObjPropertyValue(props[i].getName(), props[i].getObjValue(), props[i].getFlags() | flags);
  }

  /**
   * Copies every property of source into target, value and flags as they are.
   */
  public static void mergePropertyBags(PropertyBag target, PropertyBag source)
  {
    target.setPropertyBag(source, 0);
  }
}
