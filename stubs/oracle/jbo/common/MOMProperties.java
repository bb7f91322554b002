// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.common;

import java.util.Properties;

/**
 * The framework's own settings, kept apart from the system properties.
 */
public class MOMProperties
{
  private static final Properties s_props = new Properties();

  public static String getProperty(String key, String def)
  {
    return s_props.getProperty(key, def);
  }

  public static void setProperty(String key, String value)
  {
    if (value == null)
      s_props.remove(key);
    else
      s_props.setProperty(key, value);
  }
}
