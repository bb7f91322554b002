package oracle.dss.security;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds a resource bundle family and the bundle of its current locale.
 */
public class LocaleHelper {
  private String m_bundleName;
  private ResourceBundle m_bundle;

  public LocaleHelper(String bundleName, Locale locale) {
    m_bundleName = bundleName;
    setLocale(locale);
  }

  /**
   * Loads the family's bundle for the locale; null means the default locale.
   */
  public void setLocale(Locale locale) {
    m_bundle = ResourceBundle.getBundle(m_bundleName, locale != null ? locale : Locale.getDefault());
  }

  public ResourceBundle getBundle() {
    return m_bundle;
  }
}
