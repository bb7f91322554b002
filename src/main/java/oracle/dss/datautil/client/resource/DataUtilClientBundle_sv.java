/*
 * Holds the Swedish texts for the data utility client's error messages, keyed by the BIB-18000 to
 * BIB-18022 codes declared as public constants. The private two-column table links each code to
 * its message, and getContents exposes that table to ListResourceBundle. ListResourceBundle loads
 * the table once, when a lookup first reaches this bundle, and resolves later getString calls from
 * its own map, so adding a message needs both a new constant and a matching row.
 */
package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * Messages for DataUtilClient
 */
public class DataUtilClientBundle_sv extends ListResourceBundle
{
  /**
   * Each constant is a compile-time String, so its value is copied into calling classes at compile
   * time. A renumbered key only works once those callers are rebuilt and every other locale bundle
   * uses the same code; until then, lookups fall back to a parent bundle, if any, or throw
   * MissingResourceException.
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
  /**
   * The text under this key contains a {0} slot that getString does not fill; the caller supplies
   * the value, for instance MessageFormat.format(text, "Margin") places Margin at {0}.
   */
  public static final String EXC_CIRCULAR_REFERENCE           = "BIB-18014";
  public static final String EXC_OVERWRITE_CALCULATION        = "BIB-18015";
  public static final String EXC_CALCSTEP_NOT_SET             = "BIB-18016";
  public static final String EXC_METADATAMANAGER_NOT_SET      = "BIB-18017";
  public static final String EXC_CALCULATION_NOT_CREATED      = "BIB-18018";
  public static final String EXC_FOLDER_NOT_FOUND             = "BIB-18019";
  public static final String EXC_PERSISTENCE_NOT_SET          = "BIB-18020";
  public static final String EXC_CALCULATION_NOT_SAVED        = "BIB-18021";
  public static final String EXC_AWINSTALL_ERROR              = "BIB-18022";

  /**
   * Returns the single static table, not a copy, so anything written into the returned rows
   * affects all later message lookups from this bundle.
   */
  public Object[][] getContents()
  {
      return sMessageStrings;
  }

  /**
   * Each inner array is one key/value pair, with 23 rows for the 23 constants. ListResourceBundle
   * rejects a null key or value with NullPointerException. If a key were repeated, the later row's
   * text would replace the earlier one.
   */
  private static final Object[][] sMessageStrings = {
          {EXC_NO_PERSISTENCEMANAGER,         "InitialPersistenceManager har inte registrerats i ManagerFactory"},
          {EXC_NOT_CONTEXT,                   "Den tolkade sökvägen pekar inte på en mapp"},
          {EXC_NOT_METADATAMANAGER,           "Det inlästa objektet är inte ett MetadataManager-objekt"},
          {EXC_LOOKUP_ERR,                    "Ett fel har uppstått under uppslagningen."},
          {EXC_CONNECT_ERR,                   "Ett fel har uppstått vid anslutningen."},
          {EXC_ATTACH_ERR,                    "Ett fel har uppstått under kopplingen."},
          {EXC_PARSE_ERR,                     "Ett fel har uppstått vid analys av konfigurationsfilen."},
          {EXC_METADATAMANAGER_ERR,           "Ett MetadataManager-undantag har uppstått."},
          {EXC_QUERYCONTEXT_NOT_SET,          "Ingen QueryContext har definierats"},
          {EXC_SELECTION_NOT_SET,             "Inget Selection-objekt har definierats"},
          {EXC_QUERYACCESS_NOT_CREATED,       "Det gick inte att skapa QueryAccess"},
          {EXC_DATAACCESS_NOT_CREATED,        "Det gick inte att skapa DataAccess"},
          {EXC_UNEXPECTED_ERROR,              "Ett oväntat fel har uppstått."},
          {EXC_PERSISTENCEMANAGER_ERR,        "Ett PersistenceManager-undantag har uppstått."},
          {EXC_CIRCULAR_REFERENCE,            "Kan inte spara beräkningen med namnet {0}, eftersom namnet för närvarande används i beräkningen. "},
          {EXC_OVERWRITE_CALCULATION,         "{0} finns redan. Vill du ersätta den?"},
          {EXC_CALCSTEP_NOT_SET,              "Kan inte redigera en beräkning som inte är definierad."},
          {EXC_METADATAMANAGER_NOT_SET,       "Egenskapen MetadataManager är inte inställd."},
          {EXC_CALCULATION_NOT_CREATED,       "Det gick inte att skapa en beräkning för det angivna beräkningssteget."},
          {EXC_FOLDER_NOT_FOUND,              "Det gick inte att hämta mappnamnet från det angivna beräkningssteget."},
          {EXC_PERSISTENCE_NOT_SET,           "En Persistence-anslutning avgavs inte för MetadataManager."},
          {EXC_CALCULATION_NOT_SAVED,         "Det gick inte att spara beräkningen i den angivna mappen."},
          {EXC_AWINSTALL_ERROR,               "Det uppstod ett fel när dimensionsberäkningarna massladdades i det analytiska arbetsutrymmet."}
  };


}
