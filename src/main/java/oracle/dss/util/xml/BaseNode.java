package oracle.dss.util.xml;

import java.io.Serializable;

/**
 * Base of the XML object model: every node has a name, which is its element tag in XML text.
 */
public abstract class BaseNode implements Serializable
{
  protected String m_name;

  public BaseNode(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  /**
   * Replaces the characters that XML reserves (&amp; &lt; &gt; &quot; &apos;) by their entity
   * references; null gives null.
   */
  public static String createEscapes(String str)
  {
    if (str == null)
      return null;
    StringBuffer buf = null;
    for (int i = 0; i < str.length(); i++)
    {
      char c = str.charAt(i);
      String rep = null;
      switch (c)
      {
        case '&': rep = "&amp;"; break;
        case '<': rep = "&lt;"; break;
        case '>': rep = "&gt;"; break;
        case '"': rep = "&quot;"; break;
        case '\'': rep = "&apos;"; break;
        case '\r': rep = "&#13;"; break;
      }
      if (rep != null && buf == null)
      {
        buf = new StringBuffer(str.length() + 16);
        buf.append(str, 0, i);
      }
      if (buf != null)
      {
        if (rep != null)
          buf.append(rep);
        else
          buf.append(c);
      }
    }
    return buf == null ? str : buf.toString();
  }

  public String toString()
  {
    return m_name;
  }
}
