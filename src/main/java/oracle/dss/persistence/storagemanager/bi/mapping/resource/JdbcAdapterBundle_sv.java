/*
 * Holds Swedish texts for storage-manager error messages under numeric codes from 14650 to 14759
 * plus a few symbolic keys, and offers static helpers that build a display string from a key.
 * ResourceBundle lookups get the table through getContents. The helpers instead take any
 * ResourceBundle, fetch the text by key and can prefix it with product code and key in the form
 * "BIB-<key> <text>". Texts holding {0} or {1} are MessageFormat patterns, filled only by the
 * helper that receives an argument array. No state is shared between the helpers, so they can be
 * called in any order.
 */
package oracle.dss.persistence.storagemanager.bi.mapping.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * The _sv suffix makes ResourceBundle.getBundle choose this class for a Swedish locale. Keys
 * missing here are looked up in the parent bundle, if one is set.
 */
public class JdbcAdapterBundle_sv extends ListResourceBundle
{

  /**
   * This public no-argument constructor is what ResourceBundle.getBundle uses to create the bundle
   * by reflection.
   */
  public JdbcAdapterBundle_sv()
  {
  }
  
  /**
   * Hands back the shared static array itself, not a copy, and ListResourceBundle builds its key
   * lookup from these rows.
   */
  public Object[][] getContents() {
    return sMessageStrings;
  }
  /**
   * Each row is a String key followed by its message text. Numbered keys have gaps, such as 14675
   * and 14743, so a request for one of those goes to the parent bundle or fails with
   * MissingResourceException.
   */
  private static final Object[][] sMessageStrings =
  {
    {"14650", "Miljöargumentet är null."},
    {"14651", "Hanteraren för säkerhetsdrivrutin har inte angetts."},
    {"14652", "Den instickbara autentiseringsdrivrutinen genererade ett undantag."},
    {"14653", "Den instickbara anslutningsdrivrutinen genererade ett undantag."},
    {"14654", "Drivrutinen för instickbar användargrupp genererade ett undantag."},
    {"14655", "Den RDBMS-baserade lagringshanteraren kan inte initieras. Orsak: {0}"},
    {"14656", "BI Beans-katalogens schema hittades inte eller är ofullständigt"},
    {"14657", "En inkompatibel version av BI Beans-katalogschemat hittades. PLSQL-versionen är {0} och Java-versionen är {1}."},  
    {"14665", "Attributet {0} har inte angetts."},
    {"14666", "Ändringselementen kan inte vara null."},
    {"14667", "Inget ändringsvärde har angetts för attributet {0}."},
    {"14668", "Det finns flera värden för attributet {0}."}, 
    {"14669", "Attributet {0} har infogats fler än en gång."}, 
    {"14670", "Det går inte att ändra objektet. Namnet finns redan."},
    {"14671", "Attributet {0} kan inte ändras av användaren."}, 
    {"14672", "Värdet {0} som har angetts för attributet {1} är ogiltigt."},
    {"14673", "Tidsgränsen överskreds för frågan."},
    {"14674", "Det går inte att återbinda ett objekt som en mapp."},
    {"14676", "Antalet relationsidentifierare stämmer inte överens med antalet associationer."},
    {"14679", "Ingen association hittades."},
    {"14680", "Det finns en cirkelreferens i objekthierarkin."},
    {"14681", "Ogiltig mappsökväg."},
    {"14682", "Mapp-ID har inte angetts i bindningsåtgärden."},
    {"14683", "Relationen mellan två objekt finns redan."},
    {"14684", "Drivrutinen för användargrupp är null."},
    {"14685", "Värdet för associationsidentifierare har inte angetts."},
    {"14686", "Associationsvärdet har inte typen Sträng."},
    {"14687", "De angivna argumenten för åtgärden är ogiltiga."},
    {"14688", "Otillåten kopieringsåtgärd. Det går inte att kopiera rotmappen."},
    {"14689", "Det går inte att ta bort bindningen från mappen."},
    {"14690", "Ogiltig flyttningsåtgärd. Målmappen är en undermapp till källmappen."},
    {"14691", "Otillåten flyttningsåtgärd. Det går inte att flytta rotmappen."},
    {"14692", "Ogiltig kopieringsåtgärd. Målmappen är en undermapp till källmappen."},
    {"14694", "Åtgärden {0} stöds inte."},
    {"14695", "Otillräcklig behörighet för mappen."},
    {"14696", "Otillräcklig behörighet för källmappen."},
    {"14697", "Otillräcklig behörighet för målmappen."},
    {"14698", "Otillräcklig behörighet för en mapp i hierarkin."},
    {"14699", "Användaren har ingen behörighet för denna mapp."},
    {"14700", "Ingen behörighet för källmappen."},
    {"14701", "Ingen behörighet för målmappen."},
    {"14702", "Behörighet saknas för en mapp i hierarkin."},
    {"14703", "Ogiltig behörighet."},
    {"14715", "Det gick inte att hitta rotmappen."},
    {"14716", "Det gick inte att hitta mappen."},
    {"14717", "Det gick inte att hitta källmappen."},
    {"14718", "Det gick inte att hitta målmappen."},
    {"14719", "Det gick inte att hitta den överordnade mappen."},
    {"14720", "Målet är inte en mapp."},
    {"14721", "Mappen finns redan."},
    {"14722", "Mappen har underordnade."},
    {"14723", "Det går inte att ta bort mappen."},
    {"14724", "Det gick inte att hitta den angivna sökvägen."},
    {"14725", "Hittar inte objekt."},
    {"14726", "Objektet finns redan i den här mappen."},
    {"14727", "Objektet har underordnade."},
    {"14728", "Det gick inte att hitta källobjektet."},
    {"14729", "Det gick inte att hitta målobjektet."},
    {"14730", "Namngivna objekt i den angivna hierarkin finns inte. Objektet kan inte lagras."},
    {"14731", "Objekthierarkin innehåller ett namngivet objekt utan värde för attributet OBJECT_ID."},
    {"14732", "Ett namngivet objekt och ett anonymt objekt kan inte dela på ett anonymt objekt."},
    {"14733", "Mappens sökvägsnamn överskrider 2000 tecken."},
    {"14734", "Det finns redan ett objekt med angivet id."},
    {"14735", "BI-användaren är ogiltig."},
    {"14736", "BI-användaren finns inte i BI Beans-katalogen."},
    {"14737", "BI-användaren förekommer mer än en gång."},
    {"14738", "BI-användaren har inte angetts."},
    {"14739", "Det går inte att hitta följande användare i BI Beans-katalogen: {0}."},
    {"14740", "Fel vid transaktion."},
    {"14741", "Fel vid bekräftelse."},
    {"14742", "Fel vid återställning."},
    {"14745", "Okänt eller oväntat returvärde."},
    {"14746", "Ett okänt eller oväntat SQLException uppstod."},
    {"14747", "Ett okänt eller oväntat NamingException uppstod."},
    {"14748", "Ett okänt eller oväntat Java-körningsundantag uppstod."},
    {"14749", "Ett okänt eller oväntat Java-undantag uppstod."},
    {"14750", "Associeringsåtgärden kan inte fortsätta. Orsak: {0}"},
    {"14751", "Associeringsåtgärden kan inte fortsätta."},
    {"14752", "Dissocieringsåtgärden kan inte fortsätta. Orsak: {0}"},
    {"14753", "Dissocieringsåtgärden kan inte fortsätta."},
    {"14754", "Ogiltig kopieringstyp."},
    {"14755", "Drivrutinen för användargrupp genererade ett undantag när getAllUsers startades."},
    {"14756", "Utsagan (utsagorna) innehåller ett ogiltigt attribut {0}"},
    {"14757", "Utsagan SearchableAttribute har ogiltigt omfång."},
    {"14758", "Nyckeln ApplicationAttribute är ogiltig."},
    {"14759", "Angivet språk är ogiltigt."},
    {"UNKNOWN_SQLEXCEPTION_OCCURRED", "Ett okänt eller oväntat SQLException uppstod."},
    {"SECURITY_DRIVER_MGR_NOT_PROPER_TYPE", "Den angivna hanteraren för säkerhetsdrivrutin var inte av typen SecurityDriverManager."},
    {"CONNECTION_FAILED", "Det gick inte att upprätta anslutningen."},
    {"NULL_ATTRIBUTE", "Null-attribut"},
    {"NO_ASSOCIATION", "Associationen finns inte."},
    {"TARGET_SAME_AS_SOURCE", "Målobjektet är samma som källobjektet."},
    {"ASSOCIATION_EXISTS", "Det finns redan en association med den identifieraren."},
    {"UNKNOWN", "Okänd"}       
  };



  /**
   * Returns the message prefixed with product code and key when the flag is set,
   * otherwise the plain message.
   */
  public static String getResourceString( String key, boolean useGeneratedKeys, 
                                          ResourceBundle sBundle)
  {  
    // When the flag is false, the text comes back exactly as stored, so the 14672 text still shows
    // its literal {0} and {1}.
    if(useGeneratedKeys)
      return getResourceString(key, sBundle);
    else
      return sBundle.getString(key);
  }

  /**
   * Wraps the stored text without arguments. For example, key "14681" becomes "BIB-14681 Ogiltig
   * mappsökväg.". Since the text is only the value of {2}, placeholders inside it are not filled.
   * An unknown key makes getString throw MissingResourceException.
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
    // Fails with MissingResourceException if the key is absent here and in every parent bundle.
    String s = sBundle.getString(key);
    // The message's own placeholders are filled before wrapping. For example, key "14694" with
    // arguments {"copy"} gives "Åtgärden copy stöds inte.". Surplus arguments are ignored, and a
    // placeholder with no matching argument stays as a literal {n}.
    s = MessageFormat.format(s, arguments);
    // Produces "BIB-14694 Åtgärden copy stöds inte." for that example. Reversing the two steps
    // would leave the inner placeholders unfilled, because the wrapper inserts {2} verbatim.
    return MessageFormat.format(getFormatString(), new Object[]
        {
          getProductCode(), key, s
        });
  }

  /**
   * Every wrapped message starts with this code, followed by a hyphen.
   */
  static String getProductCode() {
    return "BIB";
  }

  /**
   * The wrapping pattern places the product code at {0}, the key at {1} and the message text at
   * {2}.
   */
  static String getFormatString() {
    return "{0}-{1} {2}";
  }
}
