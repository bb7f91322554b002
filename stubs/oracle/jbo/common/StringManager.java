// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StringManager
{
  /**
   * The text of key in the named bundle with the parameters filled in; def when the bundle or
   * key is missing.
   */
  public static String getString(String bundleName, String key, String def, Object[] params)
  {
    String text = def;
    try
    {
      text = ResourceBundle.getBundle(bundleName).getString(key);
    }
    catch (MissingResourceException e)
    {
    }
    return (text == null || params == null) ? text : MessageFormat.format(text, params);
  }
}
