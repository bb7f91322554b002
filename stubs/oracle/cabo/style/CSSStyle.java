/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.style;

import java.util.LinkedHashMap;
import java.util.Map;

/** An inline style: CSS property names and values. */
public class CSSStyle
{
  private final Map<String, String> _properties = new LinkedHashMap<>();

  public void setProperty(String name, String value)
  {
    if (value == null) _properties.remove(name);
    else _properties.put(name, value);
  }

  public String getProperty(String name) { return _properties.get(name); }

  public String toInlineString()
  {
    StringBuilder b = new StringBuilder();
    for (Map.Entry<String, String> e : _properties.entrySet())
      b.append(e.getKey()).append(':').append(e.getValue()).append(';');
    return b.toString();
  }

  public String toString() { return toInlineString(); }
}
