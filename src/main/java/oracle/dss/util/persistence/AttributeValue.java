package oracle.dss.util.persistence;

import java.io.Serializable;

/**
 * A typed attribute value, held as text with its type code. Types: 1 byte, 2 char, 3 double,
 * 4 float, 5 int, 6 long, 7 short, 8 boolean, 9 string, 10 date (as milliseconds).
 */
public class AttributeValue implements Serializable
{
  public static final int BYTE = 1;
  public static final int CHAR = 2;
  public static final int DOUBLE = 3;
  public static final int FLOAT = 4;
  public static final int INTEGER = 5;
  public static final int LONG = 6;
  public static final int SHORT = 7;
  public static final int BOOLEAN = 8;
  public static final int STRING = 9;
  public static final int DATE = 10;

  private int m_type;
  private String m_value;

  public AttributeValue(int type, Object value)
  {
    m_type = type;
    if (value instanceof java.util.Date)
      m_value = Long.toString(((java.util.Date)value).getTime());
    else
      m_value = value == null ? null : value.toString();
  }

  public int getType()
  {
    return m_type;
  }

  /**
   * The value as text (a date as its milliseconds), or null.
   */
  public String getValue()
  {
    return m_value;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof AttributeValue))
      return false;
    AttributeValue v = (AttributeValue)o;
    return m_type == v.m_type && (m_value == null ? v.m_value == null : m_value.equals(v.m_value));
  }

  public int hashCode()
  {
    return m_type + (m_value == null ? 0 : m_value.hashCode());
  }

  public String toString()
  {
    return m_value;
  }
}
