package oracle.dss.persistence;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds a resource bundle name and a locale, and formats the catalog's messages from it.
 */
public class LocaleHelper
{
  private String m_bundleName;
  private Locale m_locale;
  private ResourceBundle m_bundle;

  public LocaleHelper(String bundleName)
  {
    this(bundleName, Locale.getDefault());
  }

  public LocaleHelper(String bundleName, Locale locale)
  {
    m_bundleName = bundleName;
    m_locale = locale;
  }

  /**
   * Loaded on first use and again after each setLocale.
   */
  public ResourceBundle getBundle()
  {
    if (m_bundle == null)
      m_bundle = ResourceBundle.getBundle(m_bundleName, getLocale());
    return m_bundle;
  }

  public Locale getLocale()
  {
    if (m_locale == null)
      return Locale.getDefault();
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
    m_bundle = null;
  }

  public static String getResourceString(String key, ResourceBundle bundle)
  {
    return getResourceString(key, null, bundle);
  }

  /**
   * A null argument array returns the bundle text as it stands.
   */
  public static String getResourceString(String key, Object[] args, ResourceBundle bundle)
  {
    String text = bundle.getString(key);
    if (args == null)
      return text;
    MessageFormat format = new MessageFormat(text, bundle.getLocale());
    return format.format(args);
  }
}
