package oracle.dss.metadataUtil;

import java.io.Serializable;

/**
 * A named value with flags. The flags are bits that the owner of a property bag gives each
 * property, telling where it comes from or how it is used; the bag keeps them with the value.
 */
public class Property implements Serializable
{
  private String m_name;
  private Object m_value;
  private int m_flags;

  public Property()
  {
  }

  public Property(String name, Object value, int flags)
  {
    m_name = name;
    m_value = value;
    m_flags = flags;
  }

  public String getName()
  {
    return m_name;
  }

  public Object getObjValue()
  {
    return m_value;
  }

  /**
   * Returns the value as a string, or null if there is none.
   */
  public String getStrValue()
  {
    return m_value == null ? null : m_value.toString();
  }

  public int getFlags()
  {
    return m_flags;
  }

  /**
   * Sets the name, a string value and the flags.
   */
  public void setStrValue(String name, String value, int flags)
  {
    setObjValue(name, value, flags);
  }

  /**
   * Sets the name, the value and the flags.
   */
  public void setObjValue(String name, Object value, int flags)
  {
    m_name = name;
    m_value = value;
    m_flags = flags;
  }

  public String toString()
  {
    return m_name + "=" + m_value;
  }
}
