/*
 * Stand-in for the Swing extension toolkit's help helpers, written for this project from its
 * callers. A help ID and a help provider can be attached to any component; a component without
 * one of its own uses the nearest ancestor's.
 */
package oracle.bali.ewt.help;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

public final class HelpUtils
{
  private static final Map s_helpIDs = new WeakHashMap();
  private static final Map s_providers = new WeakHashMap();

  private HelpUtils()
  {
  }

  public static void setHelpID(Component component, String helpID)
  {
    _put(s_helpIDs, component, helpID);
  }

  public static String getHelpID(Component component)
  {
    return (String) _find(s_helpIDs, component);
  }

  public static void setHelpProvider(Component component, HelpProvider provider)
  {
    _put(s_providers, component, provider);
  }

  public static HelpProvider getHelpProvider(Component component)
  {
    return (HelpProvider) _find(s_providers, component);
  }

  private static void _put(Map map, Component component, Object value)
  {
    if (component == null)
      return;
    synchronized (map)
    {
      if (value == null)
        map.remove(component);
      else
        map.put(component, value);
    }
  }

  private static Object _find(Map map, Component component)
  {
    synchronized (map)
    {
      for (Component c = component; c != null; c = c.getParent())
      {
        Object value = map.get(c);
        if (value != null)
          return value;
      }
    }
    return null;
  }
}
