/*
 * Turns message keys into localized error texts from the
 * oracle.dss.security.resource.SecurityBundle resource bundle and wraps them in
 * BISecurityException. Each text is built in up to two MessageFormat passes: the bundle entry
 * first receives its own arguments, then the "{0}-{1} {2}" pattern adds the product code and the
 * key. For example, key 17101 yields "BIB-17101 " followed by the entry's text.
 */
package oracle.dss.security;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class BIExceptionHelper {
  private ResourceBundle m_resources;
  private Locale m_locale;
  private LocaleHelper m_localeHelper;



  public BIExceptionHelper(Locale locale) {
    if (locale == null) {
      m_locale = Locale.getDefault();
    } else {
      m_locale = locale;
    }

    // The bundle is loaded in the constructor, so a missing bundle makes construction fail.
    m_resources = ResourceBundle.getBundle("oracle.dss.security.resource.SecurityBundle", m_locale);
  }


  public BIExceptionHelper() {
    this(null);
  }


  /**
   * The LocaleHelper is created on the first call and reused afterward; the bundle it returns
   * replaces the one the constructor loaded.
   */
  public void setLocale(Locale locale) {
     if (locale == null) locale = Locale.getDefault();
     if (m_localeHelper != null) {
        m_localeHelper.setLocale(locale);
     } else {
        m_localeHelper = new LocaleHelper("oracle.dss.security.resource.SecurityBundle", locale);
     }

     m_resources = m_localeHelper.getBundle();
  }

  public static String getResourceString(String key, ResourceBundle b) {
    Object[] args = new Object[3];
    args[0] = getProductCode();
    args[1] = key;
    // A missing key throws MissingResourceException here; only the instance methods below catch
    // it.
    args[2] = b.getString(key);
                          
    return MessageFormat.format(getFormatString(), args);
  }

  public static String getResourceString(String key, Object argv[], ResourceBundle b) {
    // Placeholders such as {0} in the bundle entry are filled from argv before the prefix is
    // added.
    String value = MessageFormat.format(b.getString(key), argv);
    Object[] args = new Object[3];
    args[0] = getProductCode();
    args[1] = key;
    args[2] = value;
                          
    return MessageFormat.format(getFormatString(), args);
  }

  static String getProductCode() {
    return "BIB";
  }

  static String getFormatString() {
    return "{0}-{1} {2}";
  }


  /**
   * Never throws for a missing key: a null key gives "NULL" and an unknown key gives a
   * lookup-failed text naming that key.
   */
  public String getResourceString(String pKey) {
    String rsrcStr;
    try {
      if (pKey != null) {
          rsrcStr = getResourceString(pKey, m_resources);
      } else {
          rsrcStr = "NULL";
      }
    } catch (MissingResourceException mre) {
        rsrcStr = "MissingResourceException : Resource lookup failed : " + pKey;
    }
    return rsrcStr;
  }

  
  public String getResourceString(String pKey, Object pArgs[]) {
     String rsrcStr;
     try {
         if (pKey != null) {
             rsrcStr = getResourceString(pKey, pArgs, m_resources);
         } else {
             rsrcStr = "NULL";
         }
     } catch (MissingResourceException mre) {
         rsrcStr =  "MissingResourceException : Resource lookup failed : " + pKey;
     }
    return rsrcStr;
  }
  

  public BISecurityException createSecurityException(String key, Exception e) {
    String exc = getResourceString(key);
    return (new BISecurityException(exc, e));
  }


  /**
   * The message for key receives one argument, taken from the text of keyarg.
   */
  public BISecurityException createSecurityException(String key, String keyarg, Exception e) {
    String exc = getResourceString(keyarg);
    // keep the text after the product code prefix as the message argument
    StringTokenizer st2 = new StringTokenizer(exc, ":");
    // After this loop exc is the second colon-separated segment of the looked-up text, or the
    // whole text when it contains no colon.
    for (int idx=0; idx<2; idx++) {
      if (st2.hasMoreTokens()) exc = st2.nextToken();
    }
    exc = getResourceString(key, new Object[] {exc});

    return (new BISecurityException(exc, e));
  }


  public BISecurityException createSecurityException(String key, Object arg[], Exception e) {
    String exc = getResourceString(key, arg);
    return (new BISecurityException(exc, e));
  }

}
