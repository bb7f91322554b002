/*
 * Supplies Slovak message texts for the security resource keys through the standard
 * ListResourceBundle lookup. It also adds static helpers that turn a key into a prefixed error
 * line. Each getResourceString overload looks the key up in the bundle the caller passes. It may
 * fill the message's placeholders, then wraps the text with the product code and the key.
 */
package oracle.dss.security.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class SecurityBundle_sk extends ListResourceBundle
{
  /**
   * Hands back the static array itself, and ListResourceBundle builds its key lookup from it, so
   * every row must be a String key followed by its value.
   */
  public Object[][]  getContents()
  {
    return sMessageStrings;
  }

  /**
   * Texts containing {0} need the overload that takes an argument array; the other overload prints
   * the placeholder literally.
   */
  private static final Object[][] sMessageStrings =
  {
     {"17100","Konfiguračné nastavenia nezadané."},
     {"17101","Konfiguračný súbor {0} nenájdený."},
     {"17102","Objekt BISession nebol osadený požadovanými položkami."},
     {"17103","Počas čítania konfiguračného súboru sa vyskytla výnimka."},
     {"17104","Názov triedy pripojiteľného autentifikačného ovládača nebol zadaný."},
     {"17105","Názov triedy pripojiteľného pripojovacieho ovládača nebol zadaný."},
     {"17106","V konfiguračných nastaveniach chýbajú požadované položky. Zadajte 5 položiek, ktoré zodpovedajú ovládačom."},
     {"17107","Neplatné nastavenia konfiguračného súboru z nasledujúceho dôvodu: {0}."},
     {"17108","Neplatné prvé pole na riadku číslo {0}."},
     {"17109","Neplatné druhé pole na riadku číslo {0}."},
     {"17110","Neplatné tretie pole na riadku číslo {0}."},
     {"17111","Neplatné štvrté pole na riadku číslo {0}."},
     {"17112","Konfiguračný súbor neiniciovaný."},
     {"17113","Operácia nemôže pokračovať z nasledujúceho dôvodu: {0} "},
      {"17114","Názov triedy pripojiteľného ovládača komunity používateľov nebol zadaný."},
      {"17115","Pripojiteľná komunita používateľov môže byť zadaná len pre reláciu."},
      {"17116","Trieda pripojiteľného ovládača komunity používateľov {0} sa nenašla."},

    {"17148","Neplatný vstupný tok."},
    {"17149","Neznáma alebo neočakávaná výnimka SQLException."},
    {"17150","Neznáma alebo neočakávaná výnimka Java."},
    {"17200","Trieda pripojiteľného autentifikačného ovládača {0} sa nenašla."},
    {"17201","Triedu {0} nebolo možné inštanciovať."},
    {"17202","Autentifikácia \u00farovne {0} zlyhala."},
    {"17204","BISession neobsahuje BISecurityConstants.BIUSER."},
    {"17250","Trieda pripojiteľného pripojovacieho ovládača {0} sa nenašla."},
    {"17251","Triedu ovládača {0} nebolo možné inštanciovať."},
    {"17252","Typ pripojenia {0} zlyhal."},
    {"17254","Informácie o používateľovi RDBMS neboli zadané."},
    {"17255","Informácie o používateľovi zjednodušeného systému neboli zadané."},

    {"17300","Súbor DAD {0} nenájdený."},
    {"17301","Súbor DAD neiniciovaný."},
    {"17302","Názov súboru DAD nezadaný."},
    {"17309","Vyskytla sa neznáma alebo neočakávaná výnimka Java."},
    {"17310","Súbor DAD obsahuje viac ako dve polia na jednu položku."},
    {"17311","Neplatné nastavenia súboru DAD z nasledujúceho dôvodu: {0}"},
    {"17312","Súbor DAD obsahuje menej ako dve polia na jednu položku."},
    {"17313","Súbor DAD obsahuje neplatné polia."},

    {"17314","Odstránenie zatemnenia pre súbor DAD zlyhalo z nasledujúceho dôvodu: {0}."},

// Various names
    {"MIDDLE_TIER", "Stredná vrstva BI Beans"},
    {"OLAP_AUTH_DRIVER", "Autentifikačný ovládač OLAP"},
    {"REPOS_AUTH_DRIVER", "Autentifikačný ovládač katalógu BI Beans"},
    {"OLAP_CONN_DRIVER", "Pripojovací ovládač OLAP"},
    {"REPOS_CONN_DRIVER", "Pripojovací ovládač katalógu BI Beans"},
    {"FEWER_FIELDS", "Nie sú zadané všetky polia."},
    {"NULL_ARGS", "Argumenty sú nezadané."}

  };

  /**
   * The text goes in as argument {2} without its own formatting, so for key "17112" the result is
   * "BIB-17112 " followed by the message. A key absent from rb makes getString throw
   * MissingResourceException.
   */
  public static String getResourceString(String messageKey, ResourceBundle rb)
  {
    return MessageFormat.format(getFormatString(), new Object[]{getProductCode(), messageKey, rb.getString(messageKey)});
  }

  public static String getResourceString(String messageKey, Object[] messageArgumentArray, ResourceBundle rb)
  {
    // The first pass fills the message's placeholders, e.g. "17108" with {Integer 12} puts 12
    // where {0} was; numbers follow default-locale formatting.
    String formattedMessage = MessageFormat.format(rb.getString(messageKey), messageArgumentArray);
    // The filled text is passed as an argument, not a pattern, so any braces left in it are not
    // parsed a second time.
    return MessageFormat.format(getFormatString(), new Object[]{getProductCode(), messageKey, formattedMessage});
  }

  static String getProductCode()
  {
    return "BIB";
  }

  /**
   * Arguments are product code, key and message, giving "code-key message".
   */
  static String getFormatString()
  {
    return "{0}-{1} {2}";
  }
}
