/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui;

import java.util.concurrent.ConcurrentHashMap;

/** The name of a node attribute; one key per name. */
public final class AttributeKey
{
  private static final ConcurrentHashMap<String, AttributeKey> _KEYS = new ConcurrentHashMap<>();
  private final String _name;

  private AttributeKey(String name) { _name = name; }

  public static AttributeKey getAttributeKey(String name)
  {
    return _KEYS.computeIfAbsent(name, AttributeKey::new);
  }

  public String getAttributeName() { return _name; }

  public String toString() { return _name; }
}
