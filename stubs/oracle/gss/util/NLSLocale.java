/*
 * Stand-in for the locale-name table oracle.gss.util.NLSLocale, written for this project from its
 * callers: maps a Java locale to the database's NLS language and territory names, for the locales
 * of the project's resource bundles. A locale not in the table gives null.
 */
package oracle.gss.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NLSLocale
{
  private static final NLSLocale s_instance = new NLSLocale();

  // locale ("ll" or "ll_CC") -> { NLS language, NLS territory }
  private final Map<String, String[]> m_table = new HashMap<String, String[]>();

  private NLSLocale()
  {
    put("en", "AMERICAN", "AMERICA");
    put("en_US", "AMERICAN", "AMERICA");
    put("en_GB", "ENGLISH", "UNITED KINGDOM");
    put("ar", "ARABIC", "UNITED ARAB EMIRATES");
    put("cs", "CZECH", "CZECH REPUBLIC");
    put("da", "DANISH", "DENMARK");
    put("de", "GERMAN", "GERMANY");
    put("el", "GREEK", "GREECE");
    put("es", "SPANISH", "SPAIN");
    put("es_ES", "SPANISH", "SPAIN");
    put("fi", "FINNISH", "FINLAND");
    put("fr", "FRENCH", "FRANCE");
    put("fr_CA", "CANADIAN FRENCH", "CANADA");
    put("hu", "HUNGARIAN", "HUNGARY");
    put("iw", "HEBREW", "ISRAEL");
    put("he", "HEBREW", "ISRAEL");
    put("it", "ITALIAN", "ITALY");
    put("ja", "JAPANESE", "JAPAN");
    put("ko", "KOREAN", "KOREA");
    put("nl", "DUTCH", "THE NETHERLANDS");
    put("no", "NORWEGIAN", "NORWAY");
    put("pl", "POLISH", "POLAND");
    put("pt", "PORTUGUESE", "PORTUGAL");
    put("pt_BR", "BRAZILIAN PORTUGUESE", "BRAZIL");
    put("ro", "ROMANIAN", "ROMANIA");
    put("ru", "RUSSIAN", "RUSSIA");
    put("sk", "SLOVAK", "SLOVAKIA");
    put("sv", "SWEDISH", "SWEDEN");
    put("th", "THAI", "THAILAND");
    put("tr", "TURKISH", "TURKEY");
    put("zh", "SIMPLIFIED CHINESE", "CHINA");
    put("zh_CN", "SIMPLIFIED CHINESE", "CHINA");
    put("zh_TW", "TRADITIONAL CHINESE", "TAIWAN");
  }

  private void put(String locale, String language, String territory)
  {
    m_table.put(locale, new String[] { language, territory });
  }

  public static NLSLocale getInstance()
  {
    return s_instance;
  }

  /** The NLS language of the locale: its language and country if listed, else its language. */
  public String getNLSLanguage(Locale locale)
  {
    String[] e = lookup(locale);
    return e == null ? null : e[0];
  }

  /**
   * The NLS territory of the locale: that of its language and country if listed, else that of
   * its language.
   */
  public String getNLSTerritory(Locale locale)
  {
    String[] e = lookup(locale);
    return e == null ? null : e[1];
  }

  private String[] lookup(Locale locale)
  {
    if (locale == null)
      return null;
    String[] e = m_table.get(locale.getLanguage() + "_" + locale.getCountry());
    if (e == null)
      e = m_table.get(locale.getLanguage());
    return e;
  }
}
