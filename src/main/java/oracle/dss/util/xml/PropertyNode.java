package oracle.dss.util.xml;

/**
 * A named value. In XML text it is an element whose text is the value:
 * <code>&lt;Name&gt;value&lt;/Name&gt;</code>. A null value is written as empty text.
 */
public class PropertyNode extends BaseNode
{
  protected String m_value;

  public PropertyNode(String name, String value)
  {
    super(name);
    m_value = value;
  }

  public String getValueAsString()
  {
    return m_value;
  }

  public void setValue(String value)
  {
    m_value = value;
  }

  /**
   * "true" in any letter case, or "T", gives true; anything else false.
   */
  public boolean getValueAsBoolean()
  {
    return toBoolean(m_value);
  }

  public int getValueAsInteger()
  {
    return Integer.parseInt(m_value.trim());
  }

  public long getValueAsLong()
  {
    return Long.parseLong(m_value.trim());
  }

  public double getValueAsDouble()
  {
    return Double.parseDouble(m_value.trim());
  }

  static boolean toBoolean(String value)
  {
    if (value == null)
      return false;
    value = value.trim();
    return value.equalsIgnoreCase("true") || value.equals("T");
  }
}
