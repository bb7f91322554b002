package oracle.dss.persistence.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;

/**
 * Norwegian texts for the same message codes. Under the default ResourceBundle lookup, a locale
 * with language nb also falls back to this _no class. Keys not listed here go on to the parent
 * bundle, and if none has them, MissingResourceException is thrown.
 */
public class PersistenceServerBundle_no extends ListResourceBundle {

    /** begin message numbers **/

    /**
     * ExModelPersister messages
     **/
    public static final String EXC_INVALID_ATTRS               = "14100";      // Funnet ugyldige attributter.
    /**
     * These codes are compile-time constants that get inlined into callers, so a changed value
     * only takes effect after those callers are recompiled. Each value must match the same
     * constant in the other locale bundles, because the lookup uses the string.
     */
    public static final String EXC_NO_PERMISSION               = "14102";      // Brukeren mangler tilstrekkelige privilegier til å utføre denne operasjonen.
    /**
     * Takes one argument at {0}. Calling it without args leaves "{0}" literally in the message.
     */
    public static final String EXC_NAME_ALREADY_BOUND          = "14110";      // Et objekt med navnet {0} finnes allerede.
    public static final String EXC_NAME_NOT_FOUND              = "14111";      // Objektet med navnet {0} ble ikke funnet.
    public static final String EXC_INVALID_SEARCH_FILTER       = "14120";      // Det angitte filteret var ugyldig.
    public static final String EXC_INVALID_SEARCH_CONTROL      = "14121";      // En ugyldig søkekontroll er angitt.
    /**
     * This group ends at 14122, and the Cleanup group resumes at 14400.
     */
    public static final String EXC_SM_CREATE                   = "14122";      // Den angitte StorageManager kunne ikke opprettes.


    /**
     * Cleanup messages
     **/
    public static final String INF_CLEANUP_USAGE                  = "14400";      // Bruk: java oracle.dss.persistence.administration.Cleanup -u username [-p password] [-s servicename | [-h hostname -po portnumber -sid sid]] [-j oci8 | thin] [-c [jdbc | file | zip | storagemanager class]] [-o ownerfilter] [-a application filter] [-d database filter] [-f folder filter][-i initial pathname] [-z zipfile] [-lu BI Beans user]
    /**
     * Takes one argument at {0}. The user sees the row in sMessageStrings, not this trailing note.
     */
    public static final String ERR_CLEANUP_FOLDER_NOT_FOUND       = "14401";      // Finner ikke mappen for opprydding: {0}.
    public static final String ERR_CLEANUP_FOLDER_CONTENTS_NOT_FOUND    = "14402";      // Feil ved henting av mappeinnhold for opprydding.
    public static final String INF_CLEANUP_LOADED_SM              = "14403";      // Lastet storagemanager: {0}
    public static final String ERR_EVAL_INVALID_OPTION            = "14404";      // Ugyldig alternativ [{0}].
    public static final String ERR_EVAL_OPTION_ARGUMENT           = "14405";      // Forventet et argument for alternativet [{0}].
    public static final String ERR_EVAL_MISSING_PARAM             = "14406";      // Manglende parameter [{0}]
    /**
     * Takes two arguments, the count given at {0} and the count expected at {1}. With {1, 2} the
     * text reads "1 argument(er) finnes der 2 argument(er) var forventet." Numeric arguments
     * follow the JVM default locale, not Norwegian formatting.
     */
    public static final String ERR_EVAL_ARGUMENT_MISMATCH         = "14407";      // {0} argument(er) finnes der {1} argument(er) var forventet.


    /**
     * Export messages
     **/
    public static final String INF_EXPORT_USAGE                   = "14408";      // Bruk: java oracle.dss.persistence.administration.Export -u username [-p password] [-s servicename | [-h hostname -po portnumber -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class] [-o ownerfilter] [-a application filter] [-d database filter] [-f folder filter] [-v] [-i initial pathname] [-z zipfile] [-x a|n|u|r] [-lu BI Beans user] ExportFilename [name1 [name2 [...]]]
    public static final String EXC_EXPORT_CANNOT_OPEN_FILE        = "14409";      // Kan ikke åpne filen for eksport: {0}.
    /**
     * Takes one argument, the encoding, at {0}.
     */
    public static final String EXC_EXPORT_ENCODING_NOT_SUPPORTED  = "14410";      // Kodingen {0} støttes ikke.
    public static final String EXC_EXPORT_FOLDER_NOT_FOUND        = "14411";      // Finner ikke mappen for eksport: {0}.
    public static final String EXC_EXPORT_NO_ACCESS               = "14412";      // Ikke tilgang til objektet med navnet: {0}.
    public static final String ERR_EXPORT_FOLDER_CONTENTS_NOT_FOUND = "14413";      // Feil ved henting av mappeinnhold for eksport.
    public static final String ERR_EXPORT_PARENT_NO_MATCH         = "14414";      // Feil i StateAggregate. Det overordnede objektet samsvarer ikke med det faktiske overordnede objektet. Det underordnede objektet ble ikke eksportert.
    public static final String ERR_EXPORT_AGGREGATE_EMPTY         = "14415";      // Det underordnede mengdeobjektet er tomt. Det underordnede objektet ble ikke eksportert.
    public static final String ERR_EXPORT_RETRIEVE_ATTRS          = "14416";      // Feil ved henting av StateAgent-attributter. StateAgent ble ikke eksportert.
    public static final String ERR_EXPORT_ACL                     = "14417";      // Feil ved eksport av ACLer.
    /**
     * Same wording as INF_CLEANUP_LOADED_SM under a separate code, so each can be changed on its
     * own.
     */
    public static final String INF_EXPORT_LOADED_SM               = "14418";      // Lastet storagemanager: {0}


    /**
     * Import messages
     **/
    public static final String INF_IMPORT_USAGE                   = "14419";      // java oracle.dss.persistence.administration.Import -u username [-p password] [-s servicename | [-h hostname -po portnumber -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class]] [-f Targetfolder] [-v] [-i initial pathname] [-z zipfile] [-x a|n|u|r] [-t] [-lu BI Beans user] [-b] ImportFilename [name1 [name2 [...]]]
    public static final String ERR_IMPORT_ROOT_CLOSE              = "14420";      // Feil ved lukking av rotmappen, startmappen eller begge.
    public static final String ERR_IMPORT_OPEN_FILE               = "14421";      // Kan ikke åpne filen for import: {0}.
    public static final String EXC_IMPORT_FOLDER_NOT_FOUND        = "14422";      // Finner ikke mappen for import: {0}.
    public static final String EXC_IMPORT_INIT_PARSER             = "14423";      // Feil ved initialisering av XML-analysatoren.
    public static final String EXC_IMPORT_REMOVE_TEMP_DIR         = "14424";      // Kan ikke fjerne den midlertidige katalogen. Utilstrekkelige privilegier.
    public static final String INF_IMPORT_SUPPORT_OBJECTS         = "14425";      // Noen støtteobjekter som kreves av de importerte objektene, er lagret i den nylig opprettede mappen: {0}.
    public static final String EXC_IMPORT_LOST_TEMP_DIR           = "14426";      // Den midlertidige katalogen er ikke lenger tilgjengelig
    public static final String ERR_IMPORT_ADD_PERMISSION          = "14427";      // Feil ved tilføying av tillatelser.
    public static final String ERR_IMPORT_FOLDER_CLOSE            = "14428";      // Feil ved lukking av mappen.
    /**
     * Takes one argument at {0}, the IDREF that was looked for.
     */
    public static final String ERR_IMPORT_IDREF_NOT_FOUND         = "14429";      // IDREF: {0} finnes ikke.
    public static final String ERR_IMPORT_DATE_PARSE              = "14430";      // Unntak ved datoanalyse.
    /**
     * The next code is 14433. 14432 is not assigned in this class.
     */
    public static final String ERR_INIT_SECURITYDRIVER                = "14431";      // Feil ved initialisering av styrer for sikkerhetsdriver.
    public static final String ERR_IMPORT_TEMP_FOLDER_NOT_CREATED       = "14433";      // Kan ikke opprette en midlertidig mappe
    public static final String INF_IMPORT_OPERATION_CANCELLED           = "14434";      // Operasjonen ble avbrutt av programmet.
    /**
     * Takes two arguments: {0} is the name and {1} the type. With {"Q1", "Report"} the text reads
     * "Navn: Q1 Type: Report".
     */
    public static final String INF_IMPORT_EVENT_MESSAGE                 = "14435";      // Navn: {0} Type: {1}
    public static final String ERR_IMPORT_FOLDER                        = "14436";      // Feil ved import av mappen.
    public static final String ERR_IMPORT_FOLDER_IS_OBJECT              = "14437";      // Feil ved import av mappen på grunn av et bindingsproblem.
    public static final String ERR_EXPORT_ERROR                         = "14438";      // Feil under eksport
    public static final String INF_STACK_NOT_EMPTY                      = "14439";      // Advarsel: ikke alle hendelser er fjernet fra stakken
    public static final String INF_STACK_EMPTY                          = "14440";      // Advarsel. Alle hendelser er fjernet fra stakken

    /* Install messages */
    public static final String ERR_CANNOT_CONNECT_TO_CATALOG            = "14441";      // Kan ikke koble til BI Beans-katalogen. (Årsak: {0}).
    /**
     * Takes no argument. ERR_CANNOT_CONNECT_TO_DB_REASON is the variant whose text carries a cause
     * at {0}.
     */
    public static final String ERR_CANNOT_CONNECT_TO_DB                 = "14442";      // Kan ikke koble til databasen.
    public static final String INF_INSTALL_USAGE                        = "14443";      // Bruk: java oracle.dss.persistence.storagemanager.scripts.InstallPersistence username password [servicename]|[-h hostname -po portnumber -sid sid] [-j oci8|thin] [-ts system_tablespace] [-ti index_tablespace] [-ta attributes_tablespace1;a_t2;..;a_tn] [-tc clob_tablespace1;c_t2;..;c_tn] [-v(erbose)]
    public static final String INF_UPGRADE_USAGE                        = "14444";      // Bruk: java oracle.dss.persistence.storagemanager.scripts.UpgradeCatalog -u username -p password [-j oci8|thin] [-s servicename]|[-h hostname -po portnumber -sid sid] [-v(erbose)] [-b backupFileNamePath] [-path fileBasedCatalogPath] [-lu BIUser] [-version versionNumber]
    public static final String ERR_CANNOT_CONNECT_TO_DB_REASON          = "14445";      // Kan ikke koble til databasen. (Årsak: {0}).
    public static final String ERR_CANNOT_LINK_TO_FOLDER                = "14446";      // Kan ikke opprette en snarvei til en mappe.
    public static final String ERR_NO_TARGET                            = "14447";      // Kan ikke opprette en snarvei til det angitte målnavnet.
    public static final String ERR_SHORTCUT_NULL_TARGET                 = "14448";      // Finner ikke objektet denne snarveien refererer til.
    public static final String ERR_RETRIEVE_OBJ_IDS                     = "14449";      // Kan ikke generere en global unik ID (GUID).
    public static final String ERR_NO_JDBC_CONN                         = "14450";      // Ingen JDBC-forbindelse for generering av global unik ID (GUID).
    public static final String ERR_NOT_A_JDBC_CONN                      = "14451";      // Ugyldig JDBC-forbindelse for generering av global unik ID (GUID).
    public static final String ERR_SHORTCUT_NO_PERMISSION               = "14452";      // Brukeren mangler tilstrekkelige privilegier på objektet som refereres av snarveien.
    /**
     * This text ends in ": " with the trailing space kept, so any text placed after the formatted
     * message follows that space. Neither this code nor the next has a placeholder.
     */
    public static final String CANNOT_CONNECT_TO_DATABASE                  = "14453";      // Kan ikke koble til databasen på grunn av følgende problem:
    public static final String PROVIDE_CONNECT_INFO                        = "14454";      // Når det gjelder ikke-databasebaserte StorageManager-drivere, må følgende informasjon være angitt: vert, port, SID, brukernavn og passord.
    /** end message numbers **/


    /** contents array **/
    public Object[][] getContents() {
        // Hands out the static array itself rather than a copy. Each row pairs a String key with
        // its text. Row order does not affect lookup, and when a key appears twice, only one of
        // its texts can be reached.
        return sMessageStrings;
    }

    /** begin message strings **/

    private static final Object[][] sMessageStrings = {
            // LOCALIZE THIS

        /**
         * ExModelPersister messages 14100-14122
         **/
        {EXC_INVALID_ATTRS            , "Ugyldige attributter er angitt."},
        {EXC_NO_PERMISSION            , "Brukeren mangler tilstrekkelige privilegier til å utføre denne operasjonen."},
        {EXC_NAME_ALREADY_BOUND       , "Et objekt med navnet {0} finnes allerede."},
        {EXC_NAME_NOT_FOUND           , "Objektet med navnet {0} ble ikke funnet."},
        {EXC_INVALID_SEARCH_FILTER    , "Det angitte filteret var ugyldig."},
        {EXC_INVALID_SEARCH_CONTROL   , "En ugyldig søkekontroll er angitt."},
        {EXC_SM_CREATE                , "Den angitte StorageManager kunne ikke opprettes."},
        /**
         * Cleanup messages 14400-14403
         **/
        {INF_CLEANUP_USAGE            , "Bruk: java oracle.dss.persistence.administration.Cleanup -u username [-p password] [-s servicename | [-h hostname -po portnumber -sid sid]] [-j oci8 | thin] [-c [jdbc | file | zip | storagemanager class]] [-o ownerfilter] [-a application filter] [-d database filter] [-f folder filter][-i initial pathname] [-z zipfile] [-lu BI Beans user]"},
        {ERR_CLEANUP_FOLDER_NOT_FOUND , "Finner ikke mappen for opprydding: {0}."},
        {ERR_CLEANUP_FOLDER_CONTENTS_NOT_FOUND      , "Feil ved henting av mappeinnhold for opprydding."},
        {INF_CLEANUP_LOADED_SM        , "Lastet storagemanager: {0}"},
        {ERR_EVAL_INVALID_OPTION      ,"Ugyldig alternativ [{0}]."},
        {ERR_EVAL_OPTION_ARGUMENT     ,"Forventet et argument for alternativet [{0}]."},
        {ERR_EVAL_MISSING_PARAM       ,"Manglende parameter [{0}]"},
        {ERR_EVAL_ARGUMENT_MISMATCH   ,"{0} argument(er) finnes der {1} argument(er) var forventet."},
        /**
         * Export messages 14408-14418
         **/
        {INF_EXPORT_USAGE             , "Bruk: java oracle.dss.persistence.administration.Export -u username [-p password] [-s servicename | [-h hostname -po portnumber -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class] [-o ownerfilter] [-a application filter] [-d database filter] [-f folder filter] [-v] [-i initial pathname] [-z zipfile] [-x a|n|u|r] [-lu BI Beans user] ExportFilename [name1 [name2 [...]]]"},
        {EXC_EXPORT_CANNOT_OPEN_FILE  , "Kan ikke åpne filen for eksport: {0}."},
        {EXC_EXPORT_ENCODING_NOT_SUPPORTED ,"Kodingen {0} støttes ikke."},
        {EXC_EXPORT_FOLDER_NOT_FOUND  , "Finner ikke mappen for eksport: {0}."},
        {EXC_EXPORT_NO_ACCESS         , "Ikke tilgang til objektet med navnet: {0}."},
        {ERR_EXPORT_FOLDER_CONTENTS_NOT_FOUND      , "Feil ved henting av mappeinnhold for eksport."},
        {ERR_EXPORT_PARENT_NO_MATCH   , "Feil i StateAggregate. Det overordnede objektet samsvarer ikke med det faktiske overordnede objektet. Det underordnede objektet ble ikke eksportert."},
        {ERR_EXPORT_AGGREGATE_EMPTY  , "Det underordnede mengdeobjektet er tomt. Det underordnede objektet ble ikke eksportert."},
        {ERR_EXPORT_RETRIEVE_ATTRS    , "Feil ved henting av StateAgent-attributter. StateAgent ble ikke eksportert."},
        {ERR_EXPORT_ACL               , "Feil ved eksport av ACLer."},
        {INF_EXPORT_LOADED_SM         , "Lastet storagemanager: {0}"},
        /**
         * Import messages 14419-14434, 14436-14437, 14443-14445
         **/
        {INF_IMPORT_USAGE             , "java oracle.dss.persistence.administration.Import -u username [-p password] [-s servicename | [-h hostname -po portnumber -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class]] [-f Targetfolder] [-v] [-i initial pathname] [-z zipfile] [-x a|n|u|r] [-t] [-lu BI Beans user] [-b] ImportFilename [name1 [name2 [...]]]"},
        {ERR_IMPORT_ROOT_CLOSE        , "Feil ved lukking av rotmappen, startmappen eller begge."},
        {ERR_IMPORT_OPEN_FILE         , "Kan ikke åpne filen for import: {0}."},
        {EXC_IMPORT_FOLDER_NOT_FOUND  , "Finner ikke mappen for import: {0}."},
        {EXC_IMPORT_INIT_PARSER       , "Feil ved initialisering av XML-analysatoren."},
        {EXC_IMPORT_REMOVE_TEMP_DIR   , "Kan ikke fjerne den midlertidige katalogen. Utilstrekkelige privilegier."},
        {INF_IMPORT_SUPPORT_OBJECTS   , "Noen støtteobjekter som kreves av de importerte objektene, er lagret i den nylig opprettede mappen: {0}."},
        {EXC_IMPORT_LOST_TEMP_DIR     , "Den midlertidige katalogen er ikke lenger tilgjengelig"},
        {ERR_IMPORT_ADD_PERMISSION    , "Feil ved tilføying av tillatelser."},
        {ERR_IMPORT_FOLDER_CLOSE      , "Feil ved lukking av mappen."},
        {ERR_IMPORT_IDREF_NOT_FOUND   , "IDREF: {0} finnes ikke."},
        {ERR_IMPORT_DATE_PARSE        , "Unntak ved datoanalyse."},
        {ERR_INIT_SECURITYDRIVER      , "Feil ved initialisering av styrer for sikkerhetsdriver."},
        {ERR_IMPORT_TEMP_FOLDER_NOT_CREATED           , "Kan ikke opprette en midlertidig mappe"},
        {INF_IMPORT_OPERATION_CANCELLED               , "Operasjonen ble avbrutt av programmet."},
        {INF_IMPORT_EVENT_MESSAGE                     , "Navn: {0} Type: {1}"},
        {ERR_IMPORT_FOLDER                            , "Feil ved import av mappen."},           // Failed to import folder.
        {ERR_IMPORT_FOLDER_IS_OBJECT                  , "Feil ved import av mappen på grunn av et bindingsproblem."},
        {ERR_EXPORT_ERROR                             , "Feil under eksport"},
        {INF_STACK_NOT_EMPTY                          , "Advarsel: ikke alle hendelser er fjernet fra stakken"},
        {INF_STACK_EMPTY                              , "Advarsel. Alle hendelser er fjernet fra stakken"},
        {ERR_CANNOT_CONNECT_TO_CATALOG                       , "Kan ikke koble til BI Beans-katalogen. (Årsak: {0})."},
        {ERR_CANNOT_CONNECT_TO_DB                           , "Kan ikke koble til databasen."},
        {INF_INSTALL_USAGE                          , "Bruk: java oracle.dss.persistence.storagemanager.scripts.InstallPersistence username password [servicename]|[-h hostname -po portnumber -sid sid] [-j oci8|thin] [-ts system_tablespace] [-ti index_tablespace] [-ta attributes_tablespace1;a_t2;..;a_tn] [-tc clob_tablespace1;c_t2;..;c_tn] [-v(erbose)]"},
        {INF_UPGRADE_USAGE                          , "Bruk: java oracle.dss.persistence.storagemanager.scripts.UpgradeCatalog -u username -p password [-j oci8|thin] [-s servicename]|[-h hostname -po portnumber -sid sid] [-v(erbose)] [-b backupFileNamePath] [-path fileBasedCatalogPath] [-lu BIUser] [-version versionNumber]"},
        {ERR_CANNOT_CONNECT_TO_DB_REASON                      , "Kan ikke koble til databasen. (Årsak: {0})."},
        {ERR_CANNOT_LINK_TO_FOLDER                             , "Kan ikke opprette en snarvei til en mappe."},
        {ERR_NO_TARGET                                         , "Kan ikke opprette en snarvei til det angitte målnavnet."},
        {ERR_SHORTCUT_NULL_TARGET                              , "Finner ikke objektet denne snarveien refererer til."},
        {ERR_RETRIEVE_OBJ_IDS                                  , "Kan ikke generere en global unik ID (GUID)."},
        {ERR_NO_JDBC_CONN                                      , "Ingen JDBC-forbindelse for generering av global unik ID (GUID)."},
        {ERR_NOT_A_JDBC_CONN                                   , "Ugyldig JDBC-forbindelse for generering av global unik ID (GUID)."},
        {ERR_SHORTCUT_NO_PERMISSION                            , "Brukeren mangler tilstrekkelige privilegier på objektet som refereres av snarveien."},
        {CANNOT_CONNECT_TO_DATABASE                                , "Kan ikke koble til databasen på grunn av følgende problem: "},
        {PROVIDE_CONNECT_INFO                                      , "Når det gjelder ikke-databasebaserte StorageManager-drivere, må følgende informasjon være angitt: vert, port, SID, brukernavn og passord."}

  }; /** end message strings **/


  /**
   * ResourceBundle stuff
   **/
  public String getResourceString(String key, Object[] args) {
      // The localized text is formatted first. A single quote in a message opens quoted text in
      // MessageFormat, so a literal apostrophe has to be written as two. A null or short args
      // array leaves the unmatched placeholders as literal "{n}".
      String formattedMessage = MessageFormat.format( getString(key), args );
      // The formatted text is then placed into the outer pattern as an argument, so any braces it
      // contains are not read as placeholders again. The key is a String and is copied without
      // number formatting. For key "14110" with args {"Sales"} the result is "BIB-14110: Et objekt
      // med navnet Sales finnes allerede."
      return MessageFormat.format( getFormatString(), getProductCode(), key, formattedMessage );
  }

  /**
   * The product code that prefixes every message from getResourceString. It is package-private and
   * static, so no bundle instance is needed to read it.
   */
  static String getProductCode() {
      return "BIB";
  }

  /**
   * The outer pattern: {0} takes the product code, {1} the message code and {2} the formatted
   * text.
   */
  static String getFormatString() {
      return "{0}-{1}: {2}";
  }

}
