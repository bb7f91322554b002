/*
 * Maps the data utility client's error codes to Slovak message texts using Java's locale-suffixed
 * ResourceBundle naming. The public constants serve as the lookup keys, and sMessageStrings pairs
 * each of them with one translated string. ListResourceBundle reads those pairs through
 * getContents once, on first use, and after that it answers getString calls from its own index, so
 * the table and the constants must stay in step.
 */
package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * Messages for DataUtilClient
 */
public class DataUtilClientBundle_sk extends ListResourceBundle
{
  /**
   * All 23 keys share the BIB-18 prefix and count up from 18000 to 18022. Being static final
   * String literals, they are inlined into any class that uses them. A key changed here without a
   * rebuild of those classes, and without the same change in the other locale bundles, no longer
   * matches and the lookup ends in a fallback bundle or a MissingResourceException.
   */
  public static final String EXC_NO_PERSISTENCEMANAGER        = "BIB-18000";
  public static final String EXC_NOT_CONTEXT                  = "BIB-18001";
  public static final String EXC_NOT_METADATAMANAGER          = "BIB-18002";
  public static final String EXC_LOOKUP_ERR                   = "BIB-18003";
  public static final String EXC_CONNECT_ERR                  = "BIB-18004";
  public static final String EXC_ATTACH_ERR                   = "BIB-18005";
  public static final String EXC_PARSE_ERR                    = "BIB-18006";
  public static final String EXC_METADATAMANAGER_ERR          = "BIB-18007";
  public static final String EXC_QUERYCONTEXT_NOT_SET         = "BIB-18008";
  public static final String EXC_SELECTION_NOT_SET            = "BIB-18009";
  public static final String EXC_QUERYACCESS_NOT_CREATED      = "BIB-18010";
  public static final String EXC_DATAACCESS_NOT_CREATED       = "BIB-18011";
  public static final String EXC_UNEXPECTED_ERROR             = "BIB-18012";
  public static final String EXC_PERSISTENCEMANAGER_ERR       = "BIB-18013";
  public static final String EXC_CIRCULAR_REFERENCE           = "BIB-18014";
  /**
   * Like BIB-18014, this message carries a {0} argument slot that getString leaves in place. A
   * caller fills it with one value, for example MessageFormat.format(text, "Sales") yields the
   * text with Sales where {0} stood.
   */
  public static final String EXC_OVERWRITE_CALCULATION        = "BIB-18015";
  public static final String EXC_CALCSTEP_NOT_SET             = "BIB-18016";
  public static final String EXC_METADATAMANAGER_NOT_SET      = "BIB-18017";
  public static final String EXC_CALCULATION_NOT_CREATED      = "BIB-18018";
  public static final String EXC_FOLDER_NOT_FOUND             = "BIB-18019";
  public static final String EXC_PERSISTENCE_NOT_SET          = "BIB-18020";
  public static final String EXC_CALCULATION_NOT_SAVED        = "BIB-18021";
  public static final String EXC_AWINSTALL_ERROR              = "BIB-18022";

  /**
   * Hands back the shared static array itself; no copy is made, so edits to the returned rows
   * would alter this bundle for every later caller.
   */
  public Object[][] getContents()
  {
      return sMessageStrings;
  }

  /**
   * Column 0 of every row is the key and column 1 the text. A null in either column makes
   * ListResourceBundle throw NullPointerException while building its index. A key listed twice
   * would keep only the later text.
   */
  private static final Object[][] sMessageStrings = {
          {EXC_NO_PERSISTENCEMANAGER,         "InitialPersistenceManager nie je zaregistrovaný v ManagerFactory"},
          {EXC_NOT_CONTEXT,                   "Rozpoznaná cesta nie je priečinkom"},
          {EXC_NOT_METADATAMANAGER,           "Zavedený objekt nie je objektom systému MetadataManager"},
          {EXC_LOOKUP_ERR,                    "Počas vyhľadávania sa vyskytla chyba."},
          {EXC_CONNECT_ERR,                   "Počas pripájania sa vyskytla chyba."},
          {EXC_ATTACH_ERR,                    "Počas priloženia sa vyskytla chyba."},
          {EXC_PARSE_ERR,                     "Chyba počas syntaktickej analýzy konfiguračného súboru."},
          {EXC_METADATAMANAGER_ERR,           "Vyskytla sa výnimka správcu MetadataManager."},
          {EXC_QUERYCONTEXT_NOT_SET,          "Nebol definovaný žiadny QueryContext"},
          {EXC_SELECTION_NOT_SET,             "Nebol definovaný žiadny výber"},
          {EXC_QUERYACCESS_NOT_CREATED,       "Nebolo možné vytvoriť QueryAccess"},
          {EXC_DATAACCESS_NOT_CREATED,        "Nebolo možné vytvoriť DataAccess"},
          {EXC_UNEXPECTED_ERROR,              "Vyskytla sa neočakávaná chyba."},
          {EXC_PERSISTENCEMANAGER_ERR,        "Vyskytla sa výnimka správcu PersistenceManager."},
          {EXC_CIRCULAR_REFERENCE,            "Nemožno uložiť výpočet s názvom {0}, pretože tento názov sa aktuálne používa vo výpočte samotnom."},
          {EXC_OVERWRITE_CALCULATION,         "{0} už existuje. Chcete ho nahradiť?"},
          {EXC_CALCSTEP_NOT_SET,              "Nemožno upravovať výpočet, ktorý nebol definovaný."},
          {EXC_METADATAMANAGER_NOT_SET,       "Vlastnosť pre MetadataManager nie je nastavená."},
          {EXC_CALCULATION_NOT_CREATED,       "Pre zadaný krok výpočtu nebolo možné vytvoriť výpočet."},
          {EXC_FOLDER_NOT_FOUND,              "V kroku výpočtu sa nepodarilo nájsť názov priečinka."},
          {EXC_PERSISTENCE_NOT_SET,           "Pre MetadataManager nebolo zadané perzistentné pripojenie."},
          {EXC_CALCULATION_NOT_SAVED,         "Výpočet nebolo možné uložiť do zadaného priečinka."},
          {EXC_AWINSTALL_ERROR,               "Počas hromadného zavedenia výpočtov dimenzie do analytického pracovného priestoru nastala chyba."}
  };


}
