/*
 * Holds Slovak texts for storage-manager error messages, keyed by numeric codes from 14650 to
 * 14759 and by a few symbolic names, and supplies static helpers that turn a key into a display
 * string. Java's ResourceBundle lookup reaches the table through getContents, while the helpers
 * accept any ResourceBundle, read the text by key and, when asked, wrap it as product code,
 * hyphen, key, space, text. Texts containing {0} or {1} are MessageFormat patterns, and only the
 * helper that takes an argument array fills them in. The helpers keep no state, so they can be
 * called in any order.
 */
package oracle.dss.persistence.storagemanager.bi.mapping.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * The _sk suffix lets ResourceBundle.getBundle pick this class for a Slovak locale, and keys it
 * lacks are looked up in the parent bundle, if one is set.
 */
public class JdbcAdapterBundle_sk extends ListResourceBundle
{

  /**
   * ResourceBundle.getBundle creates the bundle by reflection through this public no-argument
   * constructor.
   */
  public JdbcAdapterBundle_sk()
  {
  }
  
  /**
   * Returns the shared static array itself, not a copy, and ListResourceBundle builds its key
   * lookup from these rows.
   */
  public Object[][] getContents() {
    return sMessageStrings;
  }
  /**
   * Each row pairs a String key with its message text. The numbered keys skip some values, such as
   * 14675 and 14743, and asking for one of those falls back to the parent bundle or ends in
   * MissingResourceException.
   */
  private static final Object[][] sMessageStrings =
  {
    {"14650", "Argument prostredia je nezadaný."},
    {"14651", "Správca ovládačov zabezpečenia nie je zadaný."},
    {"14652", "Pripojiteľný autentifikačný ovládač ohlásil výnimku."},
    {"14653", "Pripojiteľný pripojovací ovládač ohlásil výnimku."},
    {"14654", "Pripojiteľný ovládač komunity používateľov ohlásil výnimku."},
    {"14655", "Správca pamäťového priestoru na báze RDBMS sa nemôže iniciovať z nasledujúceho dôvodu: {0}"},
    {"14656", "Schéma katalógu BI Beans sa nenašla, alebo je neúplná"},
    {"14657", "Zistila sa nekompatibilná verzia schémy katalógu BI Beans. Verzia PLSQL je {0} a verzia Java je {1}."},  
    {"14665", "Atribút {0} nie je špecifikovaný."},
    {"14666", "Položky úpravy nemôžu byť nezadané."},
    {"14667", "Upravená hodnota nezadaná pre atribút {0}."},
    {"14668", "Pre atribút {0} existuje viacero hodnôt."}, 
    {"14669", "Atribút {0} je vložený viac ako raz."}, 
    {"14670", "Nemožno upraviť objekt; názov už existuje."},
    {"14671", "Atribút {0} nemôže byť upravený používateľom."}, 
    {"14672", "Hodnota {0} zadaná pre atribút {1} je neplatná."},
    {"14673", "Časový limit pre dopyt prekročený."},
    {"14674", "Objekt nemôže byť opätovne viazaný ako priečinok."},
    {"14676", "Počet identifikátorov vzájomných vzťahov sa nezhoduje s počtom pričlenení."},
    {"14679", "Pričlenenie nenájdené."},
    {"14680", "V hierarchii objektov existuje zacyklený odkaz."},
    {"14681", "Neplatná cesta k priečinku."},
    {"14682", "V operácii viazania nie je zadané ID priečinka."},
    {"14683", "Vzťah medzi dvoma objektmi už existuje."},
    {"14684", "Ovládač komunity používateľov je nezadaný."},
    {"14685", "Hodnota pre identifikátor asociácie nezadaná."},
    {"14686", "Hodnota pričlenenia nie je typu reťazec."},
    {"14687", "Argumenty zadané pre túto operáciu sú neplatné."},
    {"14688", "Neprípustná operácia kopírovania. Nemožno kopírovať hlavný priečinok."},
    {"14689", "Nemožno zrušiť viazanie priečinka."},
    {"14690", "Neplatná operácia premiestnenia. Cieľový priečinok je podpriečinkom zdrojového priečinka."},
    {"14691", "Neprípustná operácia premiestňovania. Nemožno premiestniť hlavný priečinok."},
    {"14692", "Neplatná operácia kopírovania. Cieľový priečinok je podpriečinkom zdrojového priečinka."},
    {"14694", "Operácia {0} nie je podporovaná."},
    {"14695", "Nedostatočné privilégiá pre priečinok."},
    {"14696", "Nedostatočné privilégiá pre zdrojový priečinok."},
    {"14697", "Nedostatočné privilégiá pre cieľový priečinok."},
    {"14698", "Nedostatočné privilégiá pre priečinok v hierarchii."},
    {"14699", "Žiadne privilégiá pre používateľa v tomto priečinku."},
    {"14700", "Žiadne privilégiá pre zdrojový priečinok."},
    {"14701", "Žiadne privilégiá pre cieľový priečinok."},
    {"14702", "Žiadne privilégiá pre priečinok v hierarchii."},
    {"14703", "Neplatné privilégium."},
    {"14715", "Hlavný priečinok sa nenašiel."},
    {"14716", "Priečinok sa nenašiel"},
    {"14717", "Zdrojový priečinok sa nenašiel."},
    {"14718", "Cieľový priečinok sa nenašiel."},
    {"14719", "Nadradený priečinok sa nenašiel."},
    {"14720", "Cieľ nie je priečinkom."},
    {"14721", "Priečinok už existuje."},
    {"14722", "Priečinok má závislé objekty"},
    {"14723", "Nemožno odstrániť priečinok."},
    {"14724", "Zadaná cesta sa nenašla."},
    {"14725", "Objekt sa nenašiel."},
    {"14726", "Objekt v tomto priečinku už existuje."},
    {"14727", "Objekt má závislé objekty."},
    {"14728", "Zdrojový objekt sa nenašiel."},
    {"14729", "Cieľový objekt sa nenašiel."},
    {"14730", "Pomenované objekty v zadanej hierarchii neexistujú. Objekt nemôže byť perzistovaný."},
    {"14731", "Hierarchia objektov obsahuje pomenovaný objekt bez hodnoty pre atribút OBJECT_ID."},
    {"14732", "Anonymný objekt nemožno zdieľať pomenovaným objektom a anonymným objektom."},
    {"14733", "Názov cesty priečinka prekračuje 2000 znakov."},
    {"14734", "Objekt so zadaným ID už existuje."},
    {"14735", "BIUser nie je platný."},
    {"14736", "BIUser neexistuje v katalógu BI Beans."},
    {"14737", "BIUser existuje viac ako raz."},
    {"14738", "BIUser nie je špecifikovaný."},
    {"14739", "Nemožno nájsť nasledujúcich používateľov v katalógu BI Beans: {0}."},
    {"14740", "Chyba počas transakcie."},
    {"14741", "Chyba počas potvrdzovania."},
    {"14742", "Chyba počas vykonávania rollbacku."},
    {"14745", "Neznáma alebo neočakávaná návratová hodnota."},
    {"14746", "Vyskytla sa neznáma alebo neočakávaná výnimka SQLException."},
    {"14747", "Vyskytla sa neznáma alebo neočakávaná výnimka NamingException."},
    {"14748", "Vyskytla sa neznáma alebo neočakávaná výnimka Java runtime."},
    {"14749", "Vyskytla sa neznáma alebo neočakávaná výnimka Java."},
    {"14750", "Operácia pričlenenia nemôže pokračovať z nasledujúceho dôvodu: {0}"},
    {"14751", "Operácia pričlenenia nemôže pokračovať."},
    {"14752", "Operácia odčlenenia nemôže pokračovať z nasledujúceho dôvodu: {0}"},
    {"14753", "Operácia odčlenenia nemôže pokračovať."},
    {"14754", "Neplatný typ kopírovania."},
    {"14755", "Ovládač komunity používateľov ohlásil výnimku pri vyvolaní getAllUsers."},
    {"14756", "Predikáty obsahujú neplatný atribút {0}"},
    {"14757", "Predikát SearchableAttribute obsahuje neplatný rozsah."},
    {"14758", "Kľúč atribútu aplikácie je neplatný."},
    {"14759", "Zadané lokálne nastavenie je neplatné."},
    {"UNKNOWN_SQLEXCEPTION_OCCURRED", "Vyskytla sa neznáma alebo neočakávaná výnimka SQLException."},
    {"SECURITY_DRIVER_MGR_NOT_PROPER_TYPE", "Zadaný správca ovládačov zabezpečenia nebol typu SecurityDriverManager."},
    {"CONNECTION_FAILED", "Pripojenie nebolo možné nadviazať."},
    {"NULL_ATTRIBUTE", "Nezadaný atribút"},
    {"NO_ASSOCIATION", "Pričlenenie neexistuje."},
    {"TARGET_SAME_AS_SOURCE", "Cieľový objekt je ten istý ako zdrojový objekt."},
    {"ASSOCIATION_EXISTS", "Pričlenenie s daným identifikátorom už existuje."},
    {"UNKNOWN", "Neznáme"}       
  };



  /**
   * Returns the message prefixed with product code and key when the flag is set,
   * otherwise the plain message.
   */
  public static String getResourceString( String key, boolean useGeneratedKeys, 
                                          ResourceBundle sBundle)
  {  
    // With the flag false the raw text comes back unchanged, so a pattern such as the 14665 text
    // keeps its literal {0}.
    if(useGeneratedKeys)
      return getResourceString(key, sBundle);
    else
      return sBundle.getString(key);
  }

  /**
   * Wraps without message arguments. For example, key "14681" yields "BIB-14681 Neplatná cesta k
   * priečinku." The text enters as the value of {2}, so any {0} inside it is printed as is rather
   * than filled. A missing key throws MissingResourceException from getString.
   */
  public static String getResourceString( String key, ResourceBundle sBundle)
  {
    return MessageFormat.format(
        getFormatString(),new Object[]
        {
          getProductCode(), key, sBundle.getString(key)
        });
  }

  public static String getResourceString(String key,
      Object[] arguments, ResourceBundle sBundle)
  {
    // Throws MissingResourceException when neither this bundle nor its parents hold the key.
    String s = sBundle.getString(key);
    // Fills the text's own placeholders first. For example, key "14694" with arguments {"copy"}
    // gives "Operácia copy nie je podporovaná.". Arguments beyond the text's placeholders are
    // ignored, and placeholders without an argument stay as a literal {n}.
    s = MessageFormat.format(s, arguments);
    // Only the filled text is wrapped here, giving "BIB-14694 Operácia copy nie je podporovaná.".
    // Wrapping first would leave the inner placeholders unfilled, because {2} is inserted
    // verbatim.
    return MessageFormat.format(getFormatString(), new Object[]
        {
          getProductCode(), key, s
        });
  }

  /**
   * This code sits before the hyphen in every wrapped message.
   */
  static String getProductCode() {
    return "BIB";
  }

  /**
   * In the wrapped pattern, {0} is the product code, {1} the key and {2} the message text.
   */
  static String getFormatString() {
    return "{0}-{1} {2}";
  }
}
