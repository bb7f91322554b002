// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message helper whose text comes from a resource bundle class and a key.
 */
public class JboExHelperLocalized extends JboExceptionHelper
{
  private Class m_resourceClass;
  private String m_resourceName;

  public JboExHelperLocalized(JboMessage je, Class resourceClass, String resourceName, Object[] params)
  {
    super(je, null, resourceName, params);
    m_resourceClass = resourceClass;
    m_resourceName = resourceName;
  }

  public Class getResourceClass()
  {
    return m_resourceClass;
  }

  public String getResourceName()
  {
    return m_resourceName;
  }

  public String getBaseMessage()
  {
    return getLocalizedBaseMessage(null);
  }

  /**
   * The text of the key in the bundle for the locale; the key itself when there is none.
   */
  public String getLocalizedBaseMessage(Locale l)
  {
    if (m_resourceClass == null || m_resourceName == null)
      return m_resourceName;
    try
    {
      ResourceBundle rb = ResourceBundle.getBundle(m_resourceClass.getName(), l != null ? l : Locale.getDefault(),
                                                   m_resourceClass.getClassLoader());
      return rb.getString(m_resourceName);
    }
    catch (MissingResourceException e)
    {
      return m_resourceName;
    }
  }

  protected String getErrorMsg(Locale l, Object[] errorParms)
  {
    String text = getLocalizedBaseMessage(l);
    return (text == null) ? null : MessageFormat.format(text, errorParms);
  }
}
