package oracle.dss.persistence.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;

/**
 * Dutch texts for the persistence server messages, looked up by the numeric codes below.
 * ResourceBundle.getBundle chooses this class by its _nl suffix for Dutch locales. A key that is
 * not listed here is looked up in the parent bundle, and if no bundle has it, getString throws
 * MissingResourceException.
 */
public class PersistenceServerBundle_nl extends ListResourceBundle {

    /** begin message numbers **/

    /**
     * ExModelPersister messages
     **/
    public static final String EXC_INVALID_ATTRS               = "14100";      // Es wurden ungüültige Attribute übergeben.
    /**
     * Every code here is a compile-time String constant, so each caller holds its own copy of the
     * value, and changing a value means recompiling every class that uses it. Lookup goes by the
     * string value, so each code must stay equal to the same constant in the other locale bundles.
     */
    public static final String EXC_NO_PERMISSION               = "14102";      // Benutzer verfügt über keine ausreichenden Berechtigungen, um Vorgang auszuführen.
    /**
     * Takes one argument, inserted at {0}. A call with no argument leaves the literal "{0}" in the
     * text.
     */
    public static final String EXC_NAME_ALREADY_BOUND          = "14110";      // Objekt mit dem Namen {0} ist bereits vorhanden.
    public static final String EXC_NAME_NOT_FOUND              = "14111";      // Objekt mit dem Namen {0} wurde nicht gefunden.
    public static final String EXC_INVALID_SEARCH_FILTER       = "14120";      // Der angegebene Filter ist ungültig.
    public static final String EXC_INVALID_SEARCH_CONTROL      = "14121";      // Eine ungültige Suchsteuerung wurde angegeben.
    /**
     * This group ends at 14122. The next group starts at 14400, so the codes are not contiguous.
     */
    public static final String EXC_SM_CREATE                   = "14122";      // Der angegebene Speichermanager kann nicht erstellt werden.


    /**
     * Cleanup messages
     **/
    public static final String INF_CLEANUP_USAGE                  = "14400";      // java oracle.dss.persistence.administration.Cleanup -u username [-p password] [-s servicename | [-h hostname -po portnumber -sid sid]] [-j oci8 | thin] [-c [jdbc | file | zip | storagemanager class]] [-o ownerfilter] [-a application filter] [-d database filter] [-f folder filter][-i initial pathname] [-z zipfile] [-lu BI Beans user]
    /**
     * Takes one argument at {0}. The trailing note is only a reminder; the text shown to the user
     * is the Dutch row in sMessageStrings.
     */
    public static final String ERR_CLEANUP_FOLDER_NOT_FOUND       = "14401";      // Ordner für Cleanup nicht gefunden: {0}.
    public static final String ERR_CLEANUP_FOLDER_CONTENTS_NOT_FOUND = "14402";      // Fehler beim Zugriff auf die Ordnerinhalt für Cleanup.
    public static final String INF_CLEANUP_LOADED_SM              = "14403";      // Speichermanager geladen: {0}
    public static final String ERR_EVAL_INVALID_OPTION            = "14404";      // Ungültige Option: {0}
    public static final String ERR_EVAL_OPTION_ARGUMENT           = "14405";      // Argument für Option [{0}] erwartet
    public static final String ERR_EVAL_MISSING_PARAM             = "14406";      // Fehlender Parameter [{0}]
    /**
     * Takes two arguments: {0} is the count given and {1} the count expected. With {2, 3} the text
     * reads "2 argument(en) gegeven, waar 3 argument(en) verwacht." Numbers are formatted by the
     * JVM default locale, not by Dutch rules, so 1500 may print as "1,500" or "1.500".
     */
    public static final String ERR_EVAL_ARGUMENT_MISMATCH         = "14407";      // {0} Argument(e) vorhanden, obwohl {1} Argument(e) erwartet wurden.


    /**
     * Export messages
     **/
    public static final String INF_EXPORT_USAGE                   = "14408";      // java oracle.dss.persistence.administration.Export -u username [-p password] [-s servicename | [-h hostname -po portnumber -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class] [-o ownerfilter] [-a application filter] [-d database filter] [-f folder filter] [-v] [-i initial pathname] [-z zipfile] [-x a|n|u|r] [-lu BI Beans user] ExportFilename [name1 [name2 [...]]]
    public static final String EXC_EXPORT_CANNOT_OPEN_FILE        = "14409";      // Die Datei kann nicht zum Exportieren geöffnet werden: {0}.
    /**
     * Takes one argument at {0}, the encoding as the caller passes it.
     */
    public static final String EXC_EXPORT_ENCODING_NOT_SUPPORTED  = "14410";      // Codierung {0} wird nicht unterstützt.
    public static final String EXC_EXPORT_FOLDER_NOT_FOUND        = "14411";      // Ordner für Export nicht gefunden: {0}.
    public static final String EXC_EXPORT_NO_ACCESS               = "14412";      // Kein Zugriff auf das Objekt mit dem Namen: {0}.
    public static final String ERR_EXPORT_FOLDER_CONTENTS_NOT_FOUND = "14413";      // Fehler beim Zugriff auf die Ordnerinhalte für Export.
    public static final String ERR_EXPORT_PARENT_NO_MATCH         = "14414";      // Fehler in StateAggregate: Das übergeordnete Objekt entspricht nicht dem tatsächlichen Objekt. Untergeordnetes Objekt wird nicht exportiert.
    public static final String ERR_EXPORT_AGGREGATE_EMPTY         = "14415";      // Untergeordnetes Objekt der StateAggregate-Instanz ist leer. Untergeordnetes Objekt wird nicht exportiert.
    public static final String ERR_EXPORT_RETRIEVE_ATTRS          = "14416";      // Fehler beim Abrufen der Attribute der Objekte des Typs StateAgent. StateAgent wird nicht exportiert.
    public static final String ERR_EXPORT_ACL                     = "14417";      // Fehler beim Exportieren von ACLs.
    /**
     * Has the same text as INF_CLEANUP_LOADED_SM but its own code, so the two can be worded apart
     * without affecting each other.
     */
    public static final String INF_EXPORT_LOADED_SM               = "14418";      // Speichermanager geladen: {0}


    /**
     * Import messages
     **/
    public static final String INF_IMPORT_USAGE                   = "14419";      // java oracle.dss.persistence.administration.Import -u username [-p password] [-s servicename | [-h hostname -po portnumber -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class]] [-f Targetfolder] [-v] [-i initial pathname] [-z zipfile] [-x a|n|u|r] [-t] [-lu BI beans user] [-b] ImportFilename [name1 [name2 [...]]]
    public static final String ERR_IMPORT_ROOT_CLOSE              = "14420";      // Fehler beim Schließen des Stammordners, des Home-Ordners oder beider Ordner.
    public static final String ERR_IMPORT_OPEN_FILE               = "14421";      // Die Datei kann nicht zum Importieren geöffnet werden: {0}.
    public static final String EXC_IMPORT_FOLDER_NOT_FOUND        = "14422";      // Ordner für Import nicht gefunden: {0}.
    public static final String EXC_IMPORT_INIT_PARSER             = "14423";      // Fehler bei der Initialisierung des XML-Parsers.
    public static final String EXC_IMPORT_REMOVE_TEMP_DIR         = "14424";      // Temporäres Verzeichnis kann nicht gelöscht werden. Möglicherweise unzureichende Zugriffsrechte.
    public static final String INF_IMPORT_SUPPORT_OBJECTS         = "14425";      // Einige unterstützende Objekte, die für importierte Objekte erforderlich sind, sind in dem neu erstellten Ordner gespeichert: {0}.
    public static final String EXC_IMPORT_LOST_TEMP_DIR           = "14426";      // Das temporäre Verzeichnis ist nicht mehr verfügbar
    public static final String ERR_IMPORT_ADD_PERMISSION          = "14427";      // Fehler beim Hinzufügen von Berechtigungen.
    public static final String ERR_IMPORT_FOLDER_CLOSE            = "14428";      // Fehler beim Schließen des Ordners.
    /**
     * Takes one argument, the IDREF value, at {0}.
     */
    public static final String ERR_IMPORT_IDREF_NOT_FOUND         = "14429";      // IDREF: {0} nicht vorhanden.
    public static final String ERR_IMPORT_DATE_PARSE              = "14430";      // Ausnahme bei der Datumsanalyse.
    /**
     * The code after this one is 14433. 14432 is not assigned in this class.
     */
    public static final String ERR_INIT_SECURITYDRIVER                = "14431";      // Fehler bei der Initialisierung des Sicherheitstreibermanagers.
    public static final String ERR_IMPORT_TEMP_FOLDER_NOT_CREATED       = "14433";      // Temporärer Importordner kann nicht erstellt werden.
    public static final String INF_IMPORT_OPERATION_CANCELLED           = "14434";      // Vorgang wurde von der Anwendung abgebrochen.
    /**
     * Takes two arguments: {0} is the name and {1} the type. With {"Q1", "Report"} the text reads
     * "Naam: Q1 Type: Report".
     */
    public static final String INF_IMPORT_EVENT_MESSAGE                 = "14435";      // Name: {0} Typ: {1}
    public static final String ERR_IMPORT_FOLDER                        = "14436";      // Fehler beim Importieren des Ordners.
    public static final String ERR_IMPORT_FOLDER_IS_OBJECT              = "14437";      // Aufgrund eines Bindungsproblems kann der Ordner nicht importiert werden.
    public static final String ERR_EXPORT_ERROR                         = "14438";      // Fehler beim Exportieren
    public static final String INF_STACK_NOT_EMPTY                      = "14439";      // Warnung: Nicht alle Ereignisse wurden aus dem Stapel entfernt
    public static final String INF_STACK_EMPTY                          = "14440";      // Warnung: Alle Ereignisse wurden aus dem Stapel entfernt

    /* Install messages */
    public static final String ERR_CANNOT_CONNECT_TO_CATALOG            = "14441";      // BI Bean-Catalog-Verbindung kann nicht hergestellt werden. Ursache: {0}.
    /**
     * Takes no argument. ERR_CANNOT_CONNECT_TO_DB_REASON is the variant that carries a cause at
     * {0}.
     */
    public static final String ERR_CANNOT_CONNECT_TO_DB                 = "14442";      // Keine Datenbankverbindung.
    public static final String INF_INSTALL_USAGE                        = "14443";      // java oracle.dss.persistence.storagemanager.scripts.InstallPersistence username password [servicename]|[-h hostname -po portnumber -sid sid] [-j oci8|thin] [-ts system_tablespace] [-ti index_tablespace] [-ta attributes_tablespace1;a_t2;..;a_tn] [-tc clob_tablespace1;c_t2;..;c_tn] [-v(erbose)]
    public static final String INF_UPGRADE_USAGE                        = "14444";      // java oracle.dss.persistence.storagemanager.scripts.UpgradeCatalog -u username -p password [-j oci8|thin] [-s servicename]|[-h hostname -po portnumber -sid sid]][-v(erbose)] [-b backupFileNamePath] [-path fileBasedCatalogPath] [-lu BIUser] [-version versionNumber]
    public static final String ERR_CANNOT_CONNECT_TO_DB_REASON          = "14445";      // Keine Datenbankverbindung. Ursache: {0}
    public static final String ERR_CANNOT_LINK_TO_FOLDER                = "14446";      // Verknüpfung zu einem Ordner kann nicht erstellt werden.
    public static final String ERR_NO_TARGET                            = "14447";      // Verknüpfung zum angegebenen Ziel kann nicht erstellt werden.
    public static final String ERR_SHORTCUT_NULL_TARGET                 = "14448";      // Das Objekt, auf das von der Verknüpfung verwiesen wird, wurde nicht gefunden.
    public static final String ERR_RETRIEVE_OBJ_IDS                     = "14449";      // Global eindeutige ID (GUID) kann nicht generiert werden.
    public static final String ERR_NO_JDBC_CONN                         = "14450";      // Keine JDBC-Verbindung zum Generieren einer global eindeutigen ID (GUID).
    public static final String ERR_NOT_A_JDBC_CONN                      = "14451";      // Ungültige JDBC-Verbindung zum Generieren einer global eindeutigen ID (GUID).
    public static final String ERR_SHORTCUT_NO_PERMISSION               = "14452";      // Benutzer besitzt möglicherweise unzureichende Berechtigungen für das Objekt, auf das von der Verknüpfung verwiesen wird.
    /**
     * These two codes have no trailing note, and their texts exist only in sMessageStrings.
     * Neither text has a placeholder, so formatting inserts nothing into them.
     */
    public static final String CANNOT_CONNECT_TO_DATABASE                  = "14453";
    public static final String PROVIDE_CONNECT_INFO                        = "14454";
    /** end message numbers **/


    /** contents array **/
    public Object[][] getContents() {
        // Returns the shared static array itself. Each row is {key, text}, and every key must be a
        // String because getString looks values up by String key. The row order does not matter
        // for lookup. If two rows share a key, only one of their texts can be reached.
        return sMessageStrings;
    }

    /** begin message strings **/

    private static final Object[][] sMessageStrings = {
            // LOCALIZE THIS

        /**
         * ExModelPersister messages 14100-14122
         **/
        {EXC_INVALID_ATTRS            , "Er zijn ongeldige attributen opgegeven."},
        {EXC_NO_PERMISSION            , "De gebruiker heeft onvoldoende rechten om deze bewerking te kunnen uitvoeren."},
        {EXC_NAME_ALREADY_BOUND       , "Het object met de naam {0} bestaat reeds."},
        {EXC_NAME_NOT_FOUND           , "Het object met de naam {0} kon niet worden gevonden."},
        {EXC_INVALID_SEARCH_FILTER    , "De opgegeven filter is ongeldig."},
        {EXC_INVALID_SEARCH_CONTROL   , "Er is een ongeldige zoekbesturing opgegeven."},
        {EXC_SM_CREATE                , "De opgegeven StorageManager kan niet worden aangemaakt."},
        /**
         * Cleanup messages 14400-14403
         **/
        {INF_CLEANUP_USAGE            , "Gebruik: java oracle.dss.persistence.administration.Cleanup -u gebruikersnaam [-p wachtwoord] [-s servicenaam | [-h hostnaam -po poortnummer -sid sid]] [-j oci8 | thin] [-c [jdbc | bestand | zip | opslagbeheerklasse]] [-o eigenaarsfilter] [-a applicatiefilter] [-d databasefilter] [-f mapfilter][-i initiële padnaam] [-z zip-bestand] [-lu BI Beans gebruiker]"},
        {ERR_CLEANUP_FOLDER_NOT_FOUND , "Kan map voor opschonen niet vinden: {0}."},
        {ERR_CLEANUP_FOLDER_CONTENTS_NOT_FOUND      , "Fout bij het ophalen van mapinhoud voor opschonen."},
        {INF_CLEANUP_LOADED_SM        , "Geladen opslagbeheer: {0}"},
        {ERR_EVAL_INVALID_OPTION      ,"Ongeldige optie [{0}]."},
        {ERR_EVAL_OPTION_ARGUMENT     ,"Er wordt een argument verwacht voor optie [{0}]."},
        {ERR_EVAL_MISSING_PARAM       ,"Ontbrekende parameter [{0}]."},
        {ERR_EVAL_ARGUMENT_MISMATCH   ,"{0} argument(en) gegeven, waar {1} argument(en) verwacht."},
        /**
         * Export messages 14408-14418
         **/
        {INF_EXPORT_USAGE             , "Gebruik: java oracle.dss.persistence.administration.Export -u gebruikersnaam [-p wachtwoord] [-s servicenaam | [-h hostnaam -po poortnummer -sid sid]] [-j oci8|thin] [-c [jdbc | bestand | zip | opslagbeheerklasse] [-o eigenaarsfilter] [-a applicatiefilter] [-d databasefilter] [-f mapfilter] [-v] [-i initiële padnaam] [-z zip-bestand] [-x a|n|u|r] [-lu BI Beans gebruiker] ExportFilename [naam1 [naam2 [...]]]"},
        {EXC_EXPORT_CANNOT_OPEN_FILE  , "Kan bestand niet openen voor export: {0}."},
        {EXC_EXPORT_ENCODING_NOT_SUPPORTED ,"Coderen van {0} wordt niet ondersteund."},
        {EXC_EXPORT_FOLDER_NOT_FOUND  , "Kan map niet vinden voor export: {0}."},
        {EXC_EXPORT_NO_ACCESS         , "Geen toegang tot object met naam: {0}."},
        {ERR_EXPORT_FOLDER_CONTENTS_NOT_FOUND      , "Fout bij het ophalen van mapinhoud voor export."},
        {ERR_EXPORT_PARENT_NO_MATCH   , "Fout in StateAggregate. Bovenliggend niveau komt niet overeen met eigenlijk bovenliggend niveau. Sub wordt niet geëxporteerd."},
        {ERR_EXPORT_AGGREGATE_EMPTY  , "Aggregatiesub is leeg. Sub wordt niet geëxporteerd."},
        {ERR_EXPORT_RETRIEVE_ATTRS    , "Fout bij het ophalen van StateAgent-attributen. StateAgent wordt niet geëxporteerd."},
        {ERR_EXPORT_ACL               , "Fout bij het exporteren van ACL''s."},
        {INF_EXPORT_LOADED_SM         , "Geladen opslagbeheer: {0}"},
        /**
         * Import messages 14419-14434, 14436-14437, 14443-14445
         **/
        {INF_IMPORT_USAGE          , "java oracle.dss.persistence.administration.Import -u gebruikersnaam [-p wachtwoord] [-s servicenaam | [-h hostnaam -po poortnummer -sid sid]] [-j oci8|thin] [-c [jdbc | bestand | zip | opslagbeheerklasse]] [-f doelmap] [-v] [-i initiële padnaam] [-z zip-bestand] [-x a|n|u|r] [-t] [-lu BI beansgebruiker] [-b] ImportFilename [naam1 [naam2 [...]]]"},
        {ERR_IMPORT_ROOT_CLOSE        , "Fout bij het sluiten van startmap, startmap of beide mappen."},
        {ERR_IMPORT_OPEN_FILE         , "Kan bestand niet openen voor import: {0}."},
        {EXC_IMPORT_FOLDER_NOT_FOUND  , "Kan map niet vinden voor import: {0}."},
        {EXC_IMPORT_INIT_PARSER       , "Fout bij het initialiseren van XML-parser."},
        {EXC_IMPORT_REMOVE_TEMP_DIR   , "Kan tijdelijke directory niet verwijderen. Onvoldoende rechten."},
        {INF_IMPORT_SUPPORT_OBJECTS   , "Sommige ondersteuningsobjecten die nodig zijn voor de geïmporteerde objecten, worden opgeslagen in de nieuwe map: {0}."},
        {EXC_IMPORT_LOST_TEMP_DIR     , "De tijdelijke directory is niet langer beschikbaar."},
        {ERR_IMPORT_ADD_PERMISSION    , "Fout bij het toevoegen van toestemmingen."},
        {ERR_IMPORT_FOLDER_CLOSE      , "Fout bij het sluiten van map."},
        {ERR_IMPORT_IDREF_NOT_FOUND   , "IDREF: {0} bestaat niet."},
        {ERR_IMPORT_DATE_PARSE        , "Ontleeduitzondering datum."},
        {ERR_INIT_SECURITYDRIVER      , "Fout bij het initialiseren van het driverbeheer voor de beveiliging."},
        {ERR_IMPORT_TEMP_FOLDER_NOT_CREATED           , "Kan geen tijdelijke importmap maken"},
        {INF_IMPORT_OPERATION_CANCELLED               , "Bewerking is geannuleerd door de applicatie."},
        {INF_IMPORT_EVENT_MESSAGE                     , "Naam: {0} Type: {1}"},
        {ERR_IMPORT_FOLDER                            , "Fout bij het importeren van de map."},           // Failed to import folder.
        {ERR_IMPORT_FOLDER_IS_OBJECT                  , "Fout bij het importeren van de map vanwege een binding-probleem."},
        {ERR_EXPORT_ERROR                             , "Fout tijdens het exporteren"},
        {INF_STACK_NOT_EMPTY                          , "Waarschuwing: niet alle events zijn uit de stapel verwijderd"},
        {INF_STACK_EMPTY                              , "Waarschuwing: alle events zijn uit de stapel verwijderd."},
        {ERR_CANNOT_CONNECT_TO_CATALOG                       , "Kan geen verbinding met de BI Beans catalogus maken. (Reden: {0})."},
        {ERR_CANNOT_CONNECT_TO_DB                           , "Er kan geen verbinding worden gemaakt met de database."},
        {INF_INSTALL_USAGE                          , "Gebruik: java oracle.dss.persistence.storagemanager.scripts.InstallPersistence gebruikersnaam wachtwoord [servicenaam]|[-h hostnaam -po poortnummer -sid sid] [-j oci8|thin] [-ts systeem_tabelruimte] [-ti index_tabelruimte] [-ta attributen_tabelruimte1;a_t2;..;a_tn] [-tc clob_tabelruimte1;c_t2;..;c_tn] [-v(erbose)]"},
        {INF_UPGRADE_USAGE                          , "Gebruik: java oracle.dss.persistence.storagemanager.scripts.UpgradeCatalog -u gebruikersnaam -p wachtwoord [-j oci8|thin] [-s servicenaam]|[-h hostnaam -po poortnummer -sid sid]][-v(erbose)] [-b backupFileNamePath] [-path fileBasedCatalogPath] [-lu BIUser] [-version versionNumber]"},
        {ERR_CANNOT_CONNECT_TO_DB_REASON                      , "Kan geen verbinding met de database maken. (Reden: {0})."},
        {ERR_CANNOT_LINK_TO_FOLDER                             , "Kan geen snelkoppeling naar een map aanmaken."},
        {ERR_NO_TARGET                                         , "Kan geen snelkoppeling naar de opgegeven doelnaam aanmaken."},
        {ERR_SHORTCUT_NULL_TARGET                              , "Het object waarnaar de snelkoppeling verwijst, is niet gevonden."},
        {ERR_RETRIEVE_OBJ_IDS                                  , "Er kan geen GUID (Globally Unique ID) worden gegenereerd."},
        {ERR_NO_JDBC_CONN                                      , "Er is geen JDBC-verbinding voor het genereren van een GUID (Globally Unique ID)."},
        {ERR_NOT_A_JDBC_CONN                                   , "De JDBC-verbinding voor het genereren van een GUID (Globally Unique ID) is ongeldig."},
        {ERR_SHORTCUT_NO_PERMISSION                            , "De gebruiker heeft onvoldoende toegangsrechten voor het object waarnaar de snelkoppeling verwijst."},
        {CANNOT_CONNECT_TO_DATABASE                                , "Er kan geen verbinding worden gemaakt met de database wegens het volgende probleem:"},
        {PROVIDE_CONNECT_INFO                                      , "Voor StorageManager-drivers die niet op een database zijn gebaseerd, moeten de volgende gegevens worden opgegeven: host, poort, SID, gebruikersnaam en wachtwoord."}

  }; /** end message strings **/


  /**
   * ResourceBundle stuff
   **/
  public String getResourceString(String key, Object[] args) {
      // Step one fills the placeholders of the localized text. MessageFormat reads a single quote
      // as the start of quoted text, so an apostrophe meant literally must be written twice in a
      // message. When args is null or too short, the missing placeholders stay in the output as
      // literal "{n}".
      String formattedMessage = MessageFormat.format( getString(key), args );
      // Step two wraps the result as "product-code: text". formattedMessage goes in as an argument, not as a
      // pattern, so braces or quotes produced in step one are not parsed a second time. The key is
      // passed as a String and copied unchanged; an Integer would be grouped by locale. For key
      // "14111" with args {"Sales"} the result is "BIB-14111: Het object met de naam Sales kon
      // niet worden gevonden."
      return MessageFormat.format( getFormatString(), getProductCode(), key, formattedMessage );
  }

  /**
   * The prefix for every message built by getResourceString. It is static and package-private, so
   * classes in this package can use it without an instance.
   */
  static String getProductCode() {
      return "BIB";
  }

  /**
   * The pattern for the final text: {0} is the product code, {1} the message code and {2} the
   * already formatted message.
   */
  static String getFormatString() {
      return "{0}-{1}: {2}";
  }

}
