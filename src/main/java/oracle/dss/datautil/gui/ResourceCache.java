package oracle.dss.datautil.gui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds a resource bundle for a locale and gives its strings. The bundle is
 * loaded when first asked for and again after the locale changes.
 */
public class ResourceCache
{
  private String m_strBundleName;
  private Locale m_locale = Locale.getDefault();
  private ResourceBundle m_bundle;

  /**
   * A cache of the shared builder widgets' bundle.
   */
  public ResourceCache()
  {
    this(Utils.BUNDLE_NAME);
  }

  public ResourceCache(String strBundleName)
  {
    m_strBundleName = strBundleName;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    if (locale == null)
      locale = Locale.getDefault();
    if (!locale.equals(m_locale))
    {
      m_locale = locale;
      m_bundle = null;
    }
  }

  /**
   * Returns the string for a resource id in the current locale, or the id
   * itself when the bundle lacks it.
   */
  public String getIntlString(String strResourceId)
  {
    if (m_strBundleName == null || strResourceId == null)
      return strResourceId;

    try
    {
      if (m_bundle == null)
        m_bundle = ResourceBundle.getBundle(m_strBundleName, m_locale);
      return m_bundle.getString(strResourceId);
    }
    catch (MissingResourceException e)
    {
      return strResourceId;
    }
  }
}
