/*
 * Supplies the Danish texts for persistence server errors, warnings and command-line usage lines,
 * keyed by five-digit message ids. As a ListResourceBundle, the class is answered by the standard
 * bundle lookup from the key/value pairs that getContents returns. The public constants give
 * callers those ids, and each one matches a key in the table. getResourceString turns an id and
 * its arguments into a finished line made of product code, id and localized text. It gets the
 * pattern and the code from the two static helpers, so both of its formatting passes follow
 * MessageFormat quoting rules.
 */
package oracle.dss.persistence.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;

/**
 * Holds no state of its own apart from the static message table. All lookup, caching and parent
 * fallback come from ListResourceBundle, which builds its key map from getContents the first time
 * a key is requested.
 */
public class PersistenceServerBundle_da extends ListResourceBundle
{

    /**
     * Returns the shared static array itself rather than a copy. ListResourceBundle reads every
     * pair into its lookup map once, so the texts that getString returns are fixed when that first
     * read happens.
     */
    public Object[][] getContents()
    {
        return sMessageStrings;
    }

    // Formats the message, then prefixes it with the product code and message id
    public String getResourceString(String name, Object args[])
    {
        // getString searches this bundle and then any parent bundle, and throws
        // MissingResourceException when no bundle has the id. MessageFormat then fills {0}, {1}
        // and so on from args. When args is null or too short, it leaves the unmatched
        // placeholders as written, so "14111" with no arguments still yields "Objekt med navnet
        // {0} kunne ikke findes."
        String msg = MessageFormat.format(getString(name), args);
        // The second pass places the already-formatted text into the "{0}-{1}: {2}" pattern.
        // Inserted string arguments are not parsed again, so braces or apostrophes in msg appear
        // unchanged. For example, getResourceString("14111", new Object[] {"Rapport"}) gives
        // "BIB-14111: Objekt med navnet Rapport kunne ikke findes.".
        return MessageFormat.format(getFormatString(), new Object[] {
            getProductCode(), name, msg
        });
    }

    /**
     * Supplies the first field of every line that getResourceString builds. Its package-private
     * static access lets the getResourceString pattern pick it up without creating a bundle
     * instance.
     */
    static String getProductCode()
    {
        return "BIB";
    }

    /**
     * Sets the order of the three pieces in the prefixed message: product code, then message id,
     * then text, with a hyphen and a colon between them. Changing this pattern changes every
     * message that getResourceString produces.
     */
    static String getFormatString()
    {
        return "{0}-{1}: {2}";
    }

    /**
     * Each constant holds a message id, and the same string is used as a key in sMessageStrings.
     * Callers pass these constants as the name argument to getResourceString or getString, so
     * changing a value without changing the matching table key makes the lookup fail.
     */
    public static final String EXC_INVALID_ATTRS = "14100";
    public static final String EXC_NO_PERMISSION = "14102";
    public static final String EXC_NAME_ALREADY_BOUND = "14110";
    public static final String EXC_NAME_NOT_FOUND = "14111";
    public static final String EXC_INVALID_SEARCH_FILTER = "14120";
    public static final String EXC_INVALID_SEARCH_CONTROL = "14121";
    public static final String EXC_SM_CREATE = "14122";
    public static final String INF_CLEANUP_USAGE = "14400";
    public static final String ERR_CLEANUP_FOLDER_NOT_FOUND = "14401";
    public static final String ERR_CLEANUP_FOLDER_CONTENTS_NOT_FOUND = "14402";
    public static final String INF_CLEANUP_LOADED_SM = "14403";
    public static final String ERR_EVAL_INVALID_OPTION = "14404";
    public static final String ERR_EVAL_OPTION_ARGUMENT = "14405";
    public static final String ERR_EVAL_MISSING_PARAM = "14406";
    public static final String ERR_EVAL_ARGUMENT_MISMATCH = "14407";
    public static final String INF_EXPORT_USAGE = "14408";
    public static final String EXC_EXPORT_CANNOT_OPEN_FILE = "14409";
    public static final String EXC_EXPORT_ENCODING_NOT_SUPPORTED = "14410";
    public static final String EXC_EXPORT_FOLDER_NOT_FOUND = "14411";
    public static final String EXC_EXPORT_NO_ACCESS = "14412";
    public static final String ERR_EXPORT_FOLDER_CONTENTS_NOT_FOUND = "14413";
    public static final String ERR_EXPORT_PARENT_NO_MATCH = "14414";
    public static final String ERR_EXPORT_AGGREGATE_EMPTY = "14415";
    public static final String ERR_EXPORT_RETRIEVE_ATTRS = "14416";
    public static final String ERR_EXPORT_ACL = "14417";
    public static final String INF_EXPORT_LOADED_SM = "14418";
    public static final String INF_IMPORT_USAGE = "14419";
    public static final String ERR_IMPORT_ROOT_CLOSE = "14420";
    public static final String ERR_IMPORT_OPEN_FILE = "14421";
    public static final String EXC_IMPORT_FOLDER_NOT_FOUND = "14422";
    public static final String EXC_IMPORT_INIT_PARSER = "14423";
    public static final String EXC_IMPORT_REMOVE_TEMP_DIR = "14424";
    public static final String INF_IMPORT_SUPPORT_OBJECTS = "14425";
    public static final String EXC_IMPORT_LOST_TEMP_DIR = "14426";
    public static final String ERR_IMPORT_ADD_PERMISSION = "14427";
    public static final String ERR_IMPORT_FOLDER_CLOSE = "14428";
    public static final String ERR_IMPORT_IDREF_NOT_FOUND = "14429";
    public static final String ERR_IMPORT_DATE_PARSE = "14430";
    public static final String ERR_INIT_SECURITYDRIVER = "14431";
    public static final String ERR_IMPORT_TEMP_FOLDER_NOT_CREATED = "14433";
    public static final String INF_IMPORT_OPERATION_CANCELLED = "14434";
    public static final String INF_IMPORT_EVENT_MESSAGE = "14435";
    public static final String ERR_IMPORT_FOLDER = "14436";
    public static final String ERR_IMPORT_FOLDER_IS_OBJECT = "14437";
    public static final String ERR_EXPORT_ERROR = "14438";
    public static final String INF_STACK_NOT_EMPTY = "14439";
    public static final String INF_STACK_EMPTY = "14440";
    public static final String ERR_CANNOT_CONNECT_TO_CATALOG = "14441";
    public static final String ERR_CANNOT_CONNECT_TO_DB = "14442";
    public static final String INF_INSTALL_USAGE = "14443";
    public static final String INF_UPGRADE_USAGE = "14444";
    public static final String ERR_CANNOT_CONNECT_TO_DB_REASON = "14445";
    public static final String ERR_CANNOT_LINK_TO_FOLDER = "14446";
    public static final String ERR_NO_TARGET = "14447";
    public static final String ERR_SHORTCUT_NULL_TARGET = "14448";
    public static final String ERR_RETRIEVE_OBJ_IDS = "14449";
    public static final String ERR_NO_JDBC_CONN = "14450";
    public static final String ERR_NOT_A_JDBC_CONN = "14451";
    public static final String ERR_SHORTCUT_NO_PERMISSION = "14452";
    /**
     * The table text for this id ends in a colon and a space, so any text added after the
     * formatted result reads as the problem being described.
     */
    public static final String CANNOT_CONNECT_TO_DATABASE = "14453";
    public static final String PROVIDE_CONNECT_INFO = "14454";
    /**
     * Each row is an id paired with a MessageFormat pattern. Because of that, a single apostrophe
     * must be doubled, as in "ACL''er", or it will start a quoted section and vanish from the
     * output, and a literal brace would have to be quoted. If a key appeared twice, the later row
     * would replace the earlier one in the lookup map, and a null key or value would make the
     * first lookup fail. The usage rows contain only square brackets, which MessageFormat copies
     * literally. Ids 14403 and 14418 share the same text but remain separate keys.
     */
    private static final Object sMessageStrings[][] = {
        {
            "14100", "Ugyldige attributter angivet."
        }, {
            "14102", "Bruger mangler tilstr\u00E6kkelige privilegier til at udf\u00F8re denne operation."
        }, {
            "14110", "Objekt med navnet {0} findes allerede."
        }, {
            "14111", "Objekt med navnet {0} kunne ikke findes."
        }, {
            "14120", "Det angivne filter var ugyldigt."
        }, {
            "14121", "Ugyldig s\u00F8gekontrol angivet."
        }, {
            "14122", "Den angivne StorageManager kunne ikke oprettes."
        }, {
            "14400", "Format: java oracle.dss.persistence.administration.Cleanup -u brugernavn [-p adgangskode] [-s servicenavn | [-h v\u00E6rtsnavn -po portnummer -sid sid]] [-j oci8 | thin] [-c [jdbc | file | zip | storagemanager class]] [-o ejerfilter] [-a applikationsfilter] [-d databasefilter] [-f mappefilter][-i startstinavn] [-z zipfil] [-lu BI Beans-bruger]"
        }, {
            "14401", "Kan ikke finde mappe, der skal ryddes op: {0}."
        }, {
            "14402", "Fejl ved hentning af mappeindhold til oprydning."
        }, {
            "14403", "Indl\u00E6ste storagemanager: {0}"
        }, {
            "14404", "Ugyldigt valg [{0}]."
        }, {
            "14405", "Forventede et argument for valg [{0}]."
        }, {
            "14406", "Manglende parameter [{0}]"
        }, {
            "14407", "{0} argument(er) angivet, hvor {1} argument(er) var forventede."
        }, {
            "14408", "Format: java oracle.dss.persistence.administration.Export -u brugernavn [-p adgangskode] [-s servicenavn | [-h v\u00E6rtsnavn -po portnummer -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class] [-o ejerfilter] [-a applikationsfilter] [-d databasefilter] [-f mappefilter] [-v] [-i startstinavn] [-z zipfil] [-x a|n|u|r] [-lu BI Beans-bruger] ExportFilename [navn1 [navn2 [...]]]"
        }, {
            "14409", "Kan ikke \u00E5bne fil til eksport: {0}."
        }, {
            "14410", "Kodning {0} ikke underst\u00F8ttet."
        }, {
            "14411", "Kan ikke finde mappe til eksport: {0}."
        }, {
            "14412", "Ingen adgang til objekt med navnet: {0}."
        }, {
            "14413", "Fejl ved hentning af mappeindhold til eksport."
        }, {
            "14414", "Fejl i StateAggregate; overordnet matcher ikke faktiske overordnet; underordnet ikke eksporteret."
        }, {
            "14415", "Aggregeret underordnet er tom; underordnet ikke eksporteret."
        }, {
            "14416", "Fejl ved hentning af StateAgent-attributter; StateAgent ikke eksporteret."
        }, {
            "14417", "Fejl ved eksport af ACL''er."
        }, {
            "14418", "Indl\u00E6ste storagemanager: {0}"
        }, {
            "14419", "java oracle.dss.persistence.administration.Import -u username [-p password] [-s servicename | [-h hostname -po portnumber -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class]] [-f Targetfolder] [-v] [-i initial pathname] [-z zipfile] [-x a|n|u|r] [-t] [-lu BI Beans user] [-b] ImportFilename [name1 [name2 [...]]]"
        }, {
            "14420", "Fejl ved lukning af rodmappe, startmappe eller begge."
        }, {
            "14421", "Kan ikke \u00E5bne fil til import: {0}."
        }, {
            "14422", "Kan ikke finde mappe til import: {0}."
        }, {
            "14423", "Fejl ved initialisering af XML-parser."
        }, {
            "14424", "Kan ikke fjerne midlertidigt katalog; utilstr\u00E6kkelige privilegier."
        }, {
            "14425", "Nogle underst\u00F8ttende objekter, der kr\u00E6ves af de importerede objekter, er lagret i den nyligt oprettede mappe: {0}."
        }, {
            "14426", "Det midlertidige katalog er ikke l\u00E6ngere tilg\u00E6ngeligt"
        }, {
            "14427", "Fejl ved tilf\u00F8jelse af tilladelser."
        }, {
            "14428", "Fejl ved lukning af mappe."
        }, {
            "14429", "IDREF: {0} findes ikke."
        }, {
            "14430", "Datoanalyseundtagelse"
        }, {
            "14431", "Fejl ved initialisering af sikkerhedsdriverstyring."
        }, {
            "14433", "Kan ikke oprette en midlertidig importmappe"
        }, {
            "14434", "Operation annulleret af applikationen."
        }, {
            "14435", "Navn: {0} Type: {1}"
        }, {
            "14436", "Fejl ved import af mappen."
        }, {
            "14437", "Fejl ved import af mappen p\u00E5 grund af et tilknytningsproblem."
        }, {
            "14438", "Fejl under eksport"
        }, {
            "14439", "Advarsel om at ikke alle h\u00E6ndelser er fjernet fra stakken"
        }, {
            "14440", "Advarsel om, at alle h\u00E6ndelser er blevet fjernet fra stakken"
        }, {
            "14441", "Kan ikke oprette forbindelse til BI Beans-katalog. (\u00C5rsag: {0})."
        }, {
            "14442", "Kan ikke oprette forbindelse til databasen."
        }, {
            "14443", "Format: java oracle.dss.persistence.storagemanager.scripts.InstallPersistence brugernavn adgangskode [servicenavn]|[-h v\u00E6rtsnavn -po portnummer -sid sid] [-j oci8|thin] [-ts system_tablespace] [-ti index_tablespace] [-ta attributes_tablespace1;a_t2;..;a_tn] [-tc clob_tablespace1;c_t2;..;c_tn] [-v(erbose)]"
        }, {
            "14444", "Format: java oracle.dss.persistence.storagemanager.scripts.UpgradeCatalog -u brugernavn -p adgangskode [-j oci8|thin] [-s servicenavn]|[-h v\u00E6rtsnavn -po portnummer -sid sid] [-v(erbose)] [-b backupFileNamePath] [-path fileBasedCatalogPath] [-lu BIUser] [-version versionNumber]"
        }, {
            "14445", "Kan ikke oprette forbindelse til databasen. (\u00C5rsag: {0})."
        }, {
            "14446", "Kan ikke oprette en genvej til en mappe."
        }, {
            "14447", "Kan ikke oprette en genvej til det angivne destinationsnavn."
        }, {
            "14448", "Det objekt, der refereres til af genvejen, kan ikke findes."
        }, {
            "14449", "Kan ikke generere et GUID (Globally Unique ID)."
        }, {
            "14450", "Ingen JDBC-forbindelse til generering af et GUID (Globally Unique ID)."
        }, {
            "14451", "Ugyldig JDBC-forbindelse til generering af et GUID (Globally Unique ID)."
        }, {
            "14452", "Bruger mangler tilstr\u00E6kkelige privilegier til det objekt, som genvejen refererer til."
        }, {
            "14453", "Kan ikke oprette forbindelse til databasen p\u00E5 grund af f\u00F8lgende problem: "
        }, {
            "14454", "I forbindelse med ikke-databasebaserede StorageManager-drivere skal f\u00F8lgende oplysninger angives: v\u00E6rt, port, SID, brugernavn og adgangskode."
        }
    };

}
