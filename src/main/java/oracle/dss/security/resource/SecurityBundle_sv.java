/*
 * Supplies Swedish message texts for the security resource keys via ListResourceBundle, which
 * resolves getString calls against the table returned by getContents. The static getResourceString
 * helpers work with any bundle the caller passes, so they are usually given the bundle resolved
 * for the current locale. Both produce a single line made of a fixed product code, a dash, the
 * message key, a space and the message. Only the second one substitutes caller arguments into the
 * message first.
 */
package oracle.dss.security.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class SecurityBundle_sv extends ListResourceBundle
{
  /**
   * The same array instance is returned on every call; the bundle machinery reads its pairs to
   * answer key lookups.
   */
  public Object[][]  getContents()
  {
    return sMessageStrings;
  }

  /**
   * Keys are strings of digits plus a few named labels; entries with {0} expect exactly one
   * argument when formatted.
   */
  private static final Object[][] sMessageStrings =
  {
     {"17100","Konfigurationsinst\u00e4llningar har inte angetts."},
     {"17101","Det gick inte att hitta konfigurationsfilen {0}."},
     {"17102","BISession-objektet fylldes inte med de n\u00f6dv\u00e4ndiga posterna."},
     {"17103","Ett undantag uppstod vid l\u00e4sningen av konfigurationsfilen."},
     {"17104","Klassnamnet f\u00f6r den instickbara autentiseringsdrivrutinen har inte angetts."},
     {"17105","Klassnamnet f\u00f6r den instickbara anslutningsdrivrutinen har inte angetts."},
     {"17106","Obligatoriska poster saknas i konfigurationsinst\u00e4llningarna. Ange 5 poster som svarar mot drivrutinerna."},
     {"17107","Ogiltiga konfigurationsfilinst\u00e4llningar. Orsak: {0}."},
     {"17108","Ogiltigt f\u00f6rsta f\u00e4lt p\u00e5 rad nummer {0}."},
     {"17109","Ogiltigt andra f\u00e4lt p\u00e5 rad nummer {0}."},
     {"17110","Ogiltigt tredje f\u00e4lt p\u00e5 rad nummer {0}."},
     {"17111","Ogiltigt fj\u00e4rde f\u00e4lt p\u00e5 rad nummer {0}."},
     {"17112","Konfigurationsfilen har inte initierats."},
     {"17113","\u00c5tg\u00e4rden kan inte forts\u00e4tta. Orsak: {0} "},
     {"17114","Namnet p\u00e5 drivrutinklassen f\u00f6r instickbar anv\u00e4ndargrupp har inte angetts."},
     {"17115","Instickbar anv\u00e4ndargrupp kan bara anges f\u00f6r sessionen."},
     {"17116","Det gick inte att hitta drivrutinklassen {0} f\u00f6r instickbar anv\u00e4ndargrupp."},

    {"17148","Ogiltigt indatafl\u00f6de."},
    {"17149","Ok\u00e4nt eller ov\u00e4ntat SQLException-undantag."},
    {"17150","Ok\u00e4nt eller ov\u00e4ntat Java-undantag."},
    {"17200","Det gick inte att hitta den instickbara autentiseringsdrivrutinens klass {0}."},
    {"17201","Det gick inte att skapa en instans av klassen {0}."},
    {"17202","Niv\u00e5 {0}-autentisering misslyckades."},
    {"17204","BISession inneh\u00e5ller inte BISecurityConstants.BIUSER."},
    {"17250","Det gick inte att hitta den instickbara anslutningsdrivrutinens klass {0}."},
    {"17251","Det gick inte att skapa en instans av drivrutinklassen {0}."},
    {"17252","Anslutningstypen {0} misslyckades."},
    {"17254","RDBMS-anv\u00e4ndarinformation har inte angetts."},
    {"17255","Anv\u00e4ndarinformation f\u00f6r lightweight-anv\u00e4ndare har inte angetts."},

    {"17300","Det gick inte att hitta DAD-filen {0}."},
    {"17301","DAD-filen \u00e4r inte initierad."},
    {"17302","Namnet p\u00e5 DAD-filen har inte angetts."},
    {"17309","Ett ok\u00e4nt eller ov\u00e4ntat Java-undantag uppstod."},
    {"17310","DAD-filen inneh\u00e5ller fler \u00e4n tv\u00e5 f\u00e4lt per post."},
    {"17311","Ogiltiga DAD-filinst\u00e4llningar. Orsak: {0}"},
    {"17312","DAD-filen inneh\u00e5ller f\u00e4rre \u00e4n tv\u00e5 f\u00e4lt per post."},
    {"17313","DAD-filen inneh\u00e5ller ogiltiga f\u00e4lt."},

    {"17314","Det gick inte att \u00e5terst\u00e4lla avkodningen av DAD-filen. Orsak: {0}."},

// Various names
    {"MIDDLE_TIER", "BI Beans mellanniv\u00e5"},
    {"OLAP_AUTH_DRIVER", "OLAP autentiseringsdrivrutin"},
    {"REPOS_AUTH_DRIVER", "BI Beans-katalogen autentiseringsdrivrutin"},
    {"OLAP_CONN_DRIVER", "OLAP anslutningsdrivrutin"},
    {"REPOS_CONN_DRIVER", "BI Beans-katalogen anslutningsdrivrutin"},
    {"FEWER_FIELDS", "Alla f\u00e4lt har inte angetts."},
    {"NULL_ARGS", "Argumenten \u00e4r null."}

  };

  /**
   * Because the message is inserted as a plain argument, a text like the one for "17101" keeps its
   * literal {0}. If rb lacks the key, getString throws MissingResourceException instead of
   * returning null.
   */
  public static String getResourceString(String messageKey, ResourceBundle rb)
  {
    return MessageFormat.format(getFormatString(), new Object[]{getProductCode(), messageKey, rb.getString(messageKey)});
  }

  /**
   * Two formatting passes are needed: placeholders in the message cannot be filled by the outer
   * prefix pattern, which only knows its own three arguments.
   */
  public static String getResourceString(String messageKey, Object[] messageArgumentArray, ResourceBundle rb)
  {
    // For "17252" with {"TCP"} this yields the failure text naming TCP. An argument array shorter
    // than the placeholders leaves the unmatched ones as written.
    String formattedMessage = MessageFormat.format(rb.getString(messageKey), messageArgumentArray);
    return MessageFormat.format(getFormatString(), new Object[]{getProductCode(), messageKey, formattedMessage});
  }

  /**
   * Fixed code that appears before the dash in each formatted line, e.g. "BIB-17300 ...".
   */
  static String getProductCode()
  {
    return "BIB";
  }

  /**
   * Pattern for the final line; {1} is the raw key, so named keys such as "NULL_ARGS" appear
   * verbatim too.
   */
  static String getFormatString()
  {
    return "{0}-{1} {2}";
  }
}
