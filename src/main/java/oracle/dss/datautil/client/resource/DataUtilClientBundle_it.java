/*
 * Maps the same DataUtilClient error IDs to Italian message text as a ListResourceBundle. Code
 * elsewhere looks up one of the constant keys. ResourceBundle then finds this class by its _it
 * suffix for an Italian locale and reads the text from the table that getContents returns.
 */
package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * Italian resource definitions for the DataUtilClient services
 */
public class DataUtilClientBundle_it extends ListResourceBundle {

  // Exception IDs
  public static final String EXC_NO_PERSISTENCEMANAGER = "BIB-18000";
  /**
   * Key strings must stay identical across the locale bundles because ResourceBundle matches on
   * the exact string. Renaming an ID here alone leaves Italian users with a parent bundle's text
   * for it, or a MissingResourceException if no parent has that key.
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
   * The message contains a {0} placeholder for one argument. It is returned raw, so whoever shows
   * it must format it with that argument.
   */
  public static final String EXC_CIRCULAR_REFERENCE = "BIB-18014";
  /**
   * This text also has one {0} placeholder to fill before display.
   */
  public static final String EXC_OVERWRITE_CALCULATION = "BIB-18015";
  public static final String EXC_CALCSTEP_NOT_SET = "BIB-18016";
  public static final String EXC_METADATAMANAGER_NOT_SET = "BIB-18017";
  public static final String EXC_CALCULATION_NOT_CREATED = "BIB-18018";
  public static final String EXC_FOLDER_NOT_FOUND = "BIB-18019";
  public static final String EXC_PERSISTENCE_NOT_SET = "BIB-18020";
  public static final String EXC_CALCULATION_NOT_SAVED = "BIB-18021";
  /**
   * This is the highest ID in the range. Any new constant should take the next one and get a row
   * in sMessageStrings.
   */
  public static final String EXC_AWINSTALL_ERROR = "BIB-18022";

  /**
   * This is the only override ListResourceBundle needs. Its handleGetObject and getKeys work from
   * the pairs returned here.
   */
  public Object[][] getContents() {
    // The static array is returned directly, so all instances share one table.
    return sMessageStrings;
  }

  /**
   * Lookup goes by key, not by position, so the row order need not match the constant order. The
   * trailing comma after the last row is legal Java. The constants are compile-time values, so
   * using them in this initializer does not depend on the order of declarations.
   */
  private static final Object[][] sMessageStrings = {
    {EXC_NO_PERSISTENCEMANAGER, "InitialPersistenceManager non registrato con ManagerFactory"},
    {EXC_NOT_CONTEXT, "Il percorso risolto non \u00E8 una cartella"},
    {EXC_NOT_METADATAMANAGER, "L'oggetto caricato non \u00E8 un oggetto Metadata Manager"},
    {EXC_LOOKUP_ERR, "Si \u00E8 verificato un errore durante la ricerca."},
    {EXC_CONNECT_ERR, "Si \u00E8 verificato un errore durante la connessione."},
    {EXC_ATTACH_ERR, "Si \u00E8 verificato un errore durante il collegamento."},
    {EXC_PARSE_ERR, "Si \u00E8 verificato un errore durante l'analisi del file di configurazione."},
    {EXC_METADATAMANAGER_ERR, "Si \u00E8 verificata un'eccezione di Metadata Manager."},
    {EXC_QUERYCONTEXT_NOT_SET, "Nessun QueryContext definito"},
    {EXC_SELECTION_NOT_SET, "Nessuna Selection definita"},
    {EXC_QUERYACCESS_NOT_CREATED, "Impossibile creare QueryAccess"},
    {EXC_DATAACCESS_NOT_CREATED, "Impossibile creare DataAccess"},
    {EXC_UNEXPECTED_ERROR, "Si \u00E8 verificato un errore imprevisto."},
    {EXC_PERSISTENCEMANAGER_ERR, "Si \u00E8 verificata un'eccezione di PersistenceManager."},
    {EXC_CIRCULAR_REFERENCE, "Impossibile salvare il calcolo con il nome {0}. Questo nome \u00E8 attualmente utilizzato nel calcolo stesso."},
    {EXC_OVERWRITE_CALCULATION, "{0} esiste gi\u00E0. Sostituirlo?"},
    {EXC_CALCSTEP_NOT_SET, "Impossibile modificare un calcolo che non \u00E8 stato definito."},
    {EXC_METADATAMANAGER_NOT_SET, "Propriet\u00E0 Metadata Manager non impostata."},
    {EXC_CALCULATION_NOT_CREATED, "Impossibile creare un calcolo per il passo di calcolo specificato."},
    {EXC_FOLDER_NOT_FOUND, "Impossibile recuperare il nome della cartella dal passo di calcolo."},
    {EXC_PERSISTENCE_NOT_SET, "Non \u00E8 stata specificata una connessione di persistenza per Metadata Manager."},
    {EXC_CALCULATION_NOT_SAVED, "Impossibile salvare il calcolo nella cartella specificata."},
    {EXC_AWINSTALL_ERROR, "Si \u00E8 verificato un errore durante il bulk load dei calcoli della dimensione nell'area di lavoro analitica."},
  };
}
