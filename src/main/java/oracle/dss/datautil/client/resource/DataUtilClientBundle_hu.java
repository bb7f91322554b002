/*
 * Supplies Hungarian text for the DataUtilClient error IDs through the standard ListResourceBundle
 * mechanism. Each public constant is a message key. getContents hands the table of key and text
 * pairs to ResourceBundle, which builds its lookup map from it on first use. Calls such as
 * getString for a Hungarian locale are then answered from that map.
 */
package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * Hungarian Resource definitions for the DataUtilClient services
 */
public class DataUtilClientBundle_hu extends ListResourceBundle {
  // Exception IDs
  public static final String EXC_NO_PERSISTENCEMANAGER = "BIB-18000";
  /**
   * The IDs rise by one from BIB-18000. A new message needs the next free ID here and a matching
   * row in sMessageStrings. Without the row, a lookup of that key throws MissingResourceException
   * unless a parent bundle supplies it.
   */
  public static final String EXC_NOT_CONTEXT = "BIB-18001";
  public static final String EXC_NOT_METADATAMANAGER = "BIB-18002";
  public static final String EXC_LOOKUP_ERR = "BIB-18003";
  public static final String EXC_CONNECT_ERR = "BIB-18004";
  public static final String EXC_ATTACH_ERR = "BIB-18005";
  public static final String EXC_PARSE_ERR = "BIB-18006";
  public static final String EXC_METADATAMANAGER_ERR = "BIB-18007";
  public static final String EXC_QUERYCONTEXT_NOT_SET = "BIB-18008";
  public static final String EXC_SELECTION_NOT_SET = "BIB-18009";
  public static final String EXC_QUERYACCESS_NOT_CREATED = "BIB-18010";
  public static final String EXC_DATAACCESS_NOT_CREATED = "BIB-18011";
  public static final String EXC_UNEXPECTED_ERROR = "BIB-18012";
  public static final String EXC_PERSISTENCEMANAGER_ERR = "BIB-18013";
  /**
   * Its text carries a {0} slot. The bundle stores the text unformatted, so callers must
   * substitute the argument themselves, or the braces show up literally.
   */
  public static final String EXC_CIRCULAR_REFERENCE = "BIB-18014";
  /**
   * This text also has a single {0} slot that the caller fills before display.
   */
  public static final String EXC_OVERWRITE_CALCULATION = "BIB-18015";
  public static final String EXC_CALCSTEP_NOT_SET = "BIB-18016";
  public static final String EXC_METADATAMANAGER_NOT_SET = "BIB-18017";
  public static final String EXC_CALCULATION_NOT_CREATED = "BIB-18018";
  public static final String EXC_FOLDER_NOT_FOUND = "BIB-18019";
  public static final String EXC_PERSISTENCE_NOT_SET = "BIB-18020";
  public static final String EXC_CALCULATION_NOT_SAVED = "BIB-18021";
  public static final String EXC_AWINSTALL_ERROR = "BIB-18022";

  /**
   * ListResourceBundle calls this to build its lookup map on the first key access, so later
   * lookups read that map rather than this method.
   */
  public Object[][] getContents() {
    // Returns the shared static table itself, not a copy, so every instance of this bundle hands
    // back the same rows.
    return sMessageStrings;
  }

  private static final Object[][] sMessageStrings = {
    {EXC_NO_PERSISTENCEMANAGER, "Az InitialPersistenceManager nincs regisztr\u00e1lva a ManagerFactoryban."},
    {EXC_NOT_CONTEXT, "A feloldott \u00FAtvonal nem mappa."},
    {EXC_NOT_METADATAMANAGER, "A bet\u00F6lt\u00F6tt objektum nem MetadataManager-objektum."},
    {EXC_LOOKUP_ERR, "Hiba t\u00F6rt\u00E9nt a keres\u00E9s k\u00F6zben."},
    {EXC_CONNECT_ERR, "Hiba t\u00F6rt\u00E9nt a kapcsol\u00F3d\u00E1s k\u00F6zben."},
    {EXC_ATTACH_ERR, "Hiba t\u00F6rt\u00E9nt a csatol\u00E1s k\u00F6zben."},
    {EXC_PARSE_ERR, "Hiba t\u00F6rt\u00E9nt a konfigur\u00E1ci\u00F3s f\u00E1jl elemz\u00E9se k\u00F6zben."},
    {EXC_METADATAMANAGER_ERR, "MetadataManager-kiv\u00E9tel t\u00F6rt\u00E9nt."},
    {EXC_QUERYCONTEXT_NOT_SET, "Nincs megadva QueryContext."},
    {EXC_SELECTION_NOT_SET, "Nincs megadva Selection."},
    {EXC_QUERYACCESS_NOT_CREATED, "Nem siker\u00FClt QueryAccesst l\u00E9trehozni."},
    {EXC_DATAACCESS_NOT_CREATED, "Nem siker\u00FClt DataAccesst l\u00E9trehozni."},
    {EXC_UNEXPECTED_ERROR, "V\u00E1ratlan hiba t\u00F6rt\u00E9nt."},
    {EXC_PERSISTENCEMANAGER_ERR, "PersistenceManager-kiv\u00E9tel t\u00F6rt\u00E9nt."},
    {EXC_CIRCULAR_REFERENCE, "A sz\u00E1m\u00EDt\u00E1s nem menthet\u0151 {0} n\u00E9ven, mivel ez a n\u00E9v mag\u00E1n a sz\u00E1m\u00EDt\u00E1son bel\u00FCl is el\u0151fordul."},
    {EXC_OVERWRITE_CALCULATION, "{0} m\u00E1r l\u00E9tezik. Fel\u00FCl\u00EDrja?"},
    {EXC_CALCSTEP_NOT_SET, "Nem defini\u00E1lt sz\u00E1m\u00EDt\u00E1s nem szerkeszthet\u0151."},
    {EXC_METADATAMANAGER_NOT_SET, "Nincs megadva a MetadataManager tulajdons\u00E1g."},
    {EXC_CALCULATION_NOT_CREATED, "A megadott sz\u00E1m\u00EDt\u00E1si l\u00E9p\u00E9st nem siker\u00FClt kisz\u00E1m\u00EDtani."},
    {EXC_FOLDER_NOT_FOUND, "Nem siker\u00FClt a mappan\u00E9v beolvas\u00E1sa a sz\u00E1m\u00EDt\u00E1si l\u00E9p\u00E9sb\u0151l."},
    {EXC_PERSISTENCE_NOT_SET, "A MetadataManagerhez nem lett be\u00E1ll\u00EDtva \u00E1lland\u00F3 kapcsolat."},
    {EXC_CALCULATION_NOT_SAVED, "A sz\u00E1m\u00EDt\u00E1st nem lehetett a megadott mapp\u00E1ba menteni."},
    {EXC_AWINSTALL_ERROR, "Hiba t\u00F6rt\u00E9nt a dimenzi\u00F3sz\u00E1m\u00EDt\u00E1soknak az elemz\u0151i munkater\u00FCletre val\u00F3 t\u00F6meges bet\u00F6lt\u00E9sekor."},
  };
}
