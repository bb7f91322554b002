/*
 * Supplies the Swedish texts for the persistence layer's numbered messages as a
 * ListResourceBundle. Each public constant is a numeric key string, and the static table pairs
 * every key with its text. getContents hands that table to the ResourceBundle machinery, which
 * builds the lookup from it. getResourceString looks up a key through the inherited getString,
 * fills the text's {n} placeholders from the caller's arguments, and then wraps the result with a
 * product code and the key using a second pattern. Callers pass one of the constants below as the
 * key; any other string makes getString throw MissingResourceException.
 */
package oracle.dss.persistence.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;

/**
 * The _sv suffix is the locale part of the bundle name, so ResourceBundle.getBundle picks this
 * class for Swedish locales when asked for the base name
 * oracle.dss.persistence.resource.PersistenceServerBundle.
 */
public class PersistenceServerBundle_sv extends ListResourceBundle
{

  /**
   * Keys are numeric strings, not ints, and they also appear as the visible code in formatted
   * output, so 14110 shows as BIB-14110. This group covers attribute, permission, naming, search
   * and StorageManager-creation errors; 14110 and 14111 take the object name as {0}.
   */
  public static final String EXC_INVALID_ATTRS = "14100";
  public static final String EXC_NO_PERMISSION = "14102";
  public static final String EXC_NAME_ALREADY_BOUND = "14110";
  public static final String EXC_NAME_NOT_FOUND = "14111";
  public static final String EXC_INVALID_SEARCH_FILTER = "14120";
  public static final String EXC_INVALID_SEARCH_CONTROL = "14121";
  public static final String EXC_SM_CREATE = "14122";

  /**
   * Messages of the Cleanup command-line tool: its usage text, two folder-lookup errors, and the
   * name of the loaded storage manager in {0}.
   */
  public static final String INF_CLEANUP_USAGE = "14400";
  public static final String ERR_CLEANUP_FOLDER_NOT_FOUND = "14401";
  public static final String ERR_CLEANUP_FOLDER_CONTENTS_NOT_FOUND = "14402";
  public static final String INF_CLEANUP_LOADED_SM = "14403";

  /**
   * Argument-parsing messages; 14404 to 14406 take the option or parameter as {0}, and 14407 takes
   * the number of arguments given as {0} and the number expected as {1}.
   */
  public static final String ERR_EVAL_INVALID_OPTION = "14404";
  public static final String ERR_EVAL_OPTION_ARGUMENT = "14405";
  public static final String ERR_EVAL_MISSING_PARAM = "14406";
  public static final String ERR_EVAL_ARGUMENT_MISMATCH = "14407";

  /**
   * Messages of the Export tool, from its usage text and file or encoding errors to failures
   * reading folders, aggregates, attributes and ACLs.
   */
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

  /**
   * Messages of the Import tool covering file opening, XML parser setup, the temporary directory,
   * permissions, IDREF lookup and date parsing.
   */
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
  public static final String ERR_IMPORT_IDREF_NOT_FOUND= "14429";
  public static final String ERR_IMPORT_DATE_PARSE = "14430";

  /**
   * Reported when the security driver manager cannot be initialized; the text takes no arguments.
   */
  public static final String ERR_INIT_SECURITYDRIVER = "14431";

  public static final String ERR_IMPORT_TEMP_FOLDER_NOT_CREATED = "14433";

  /**
   * 14435 describes an import event with the object name as {0} and its type as {1}.
   */
  public static final String INF_IMPORT_OPERATION_CANCELLED = "14434";
  public static final String INF_IMPORT_EVENT_MESSAGE = "14435";

  /**
   * Folder import failures; 14437 is the variant whose text blames a binding problem.
   */
  public static final String ERR_IMPORT_FOLDER ="14436";
  public static final String ERR_IMPORT_FOLDER_IS_OBJECT ="14437";

  public static final String ERR_EXPORT_ERROR ="14438";

  /**
   * Warnings about whether every event was removed from the stack; neither text has a placeholder.
   */
  public static final String INF_STACK_NOT_EMPTY ="14439";
  public static final String INF_STACK_EMPTY ="14440";

  /**
   * 14441 takes the cause in {0}; 14442 is the plain variant without a cause, and 14445 below adds
   * one.
   */
  public static final String ERR_CANNOT_CONNECT_TO_CATALOG = "14441";
  public static final String ERR_CANNOT_CONNECT_TO_DB = "14442";

  /**
   * Usage text of the InstallPersistence script, listing its tablespace options.
   */
  public static final String INF_INSTALL_USAGE = "14443";

  /**
   * Usage text of the UpgradeCatalog script.
   */
  public static final String INF_UPGRADE_USAGE = "14444";

  public static final String ERR_CANNOT_CONNECT_TO_DB_REASON = "14445";

  /**
   * Shortcut errors: linking to a folder, an unusable target name, a target that cannot be found,
   * and insufficient permission on the target.
   */
  public static final String ERR_CANNOT_LINK_TO_FOLDER = "14446";

  public static final String ERR_NO_TARGET = "14447";
  public static final String ERR_SHORTCUT_NULL_TARGET = "14448";

  /**
   * GUID generation errors: the ids cannot be produced, no JDBC connection is present, or the
   * connection is not a usable JDBC one.
   */
  public static final String ERR_RETRIEVE_OBJ_IDS = "14449";
  public static final String ERR_NO_JDBC_CONN = "14450";
  public static final String ERR_NOT_A_JDBC_CONN = "14451";
  public static final String ERR_SHORTCUT_NO_PERMISSION = "14452";
  /**
   * This text takes no arguments and ends in a colon and a space.
   */
  public static final String CANNOT_CONNECT_TO_DATABASE = "14453";
  /**
   * Names host, port, SID, user name and password as the information required for StorageManager
   * drivers that are not database based.
   */
  public static final String PROVIDE_CONNECT_INFO = "14454";


  /**
   * ListResourceBundle calls this when it builds its key-to-text map, so the table below is the
   * only source of the Swedish texts. The shared static array itself is returned, not a copy.
   */
  public Object[][] getContents()
  {
    return sMessageStrings;
  }

  /**
   * Each row is {key, text}, and every key constant above appears exactly once, so no row shadows
   * another. The texts use Java Unicode escapes for Swedish letters and stay MessageFormat
   * patterns, where {n} marks an argument and a single quote would start quoted text. Static
   * initialization completes before getContents can run, so declaring the table after the method
   * is fine.
   */
  private static final Object[][] sMessageStrings = 
  {
    {EXC_INVALID_ATTRS,"Ogiltiga attribut har angetts."},
    {EXC_NO_PERMISSION,"Anv\u00e4ndaren saknar beh\u00f6righet att utf\u00f6ra denna \u00e5tg\u00e4rd."},
    {EXC_NAME_ALREADY_BOUND,"Det finns redan ett objekt med namnet {0}."},
    {EXC_NAME_NOT_FOUND,"Det gick inte att hitta objektet med namnet {0}."},
    {EXC_INVALID_SEARCH_FILTER,"Det angivna filtret var ogiltigt."},
    {EXC_INVALID_SEARCH_CONTROL,"En ogiltig s\u00f6kkontroll har angetts."},
    {EXC_SM_CREATE,"Det gick inte att skapa angiven StorageManager."},

    {INF_CLEANUP_USAGE, "Syntax: java oracle.dss.persistence.administration.Cleanup -u anv\u00e4ndarnamn [-p l\u00f6senord] [-s tj\u00e4nst | [-h v\u00e4rdnamn -po portnummer -sid sid]] [-j oci8 | thin] [-c [jdbc | file | zip | storagemanager class]] [-o \u00e4garefilter] [-a applikationsfilter] [-d databasfilter] [-f mappfilter][-i ursprunglig s\u00f6kv\u00e4g] [-z zip-file [-lu BI Beans-anv\u00e4ndare]"},
    {ERR_CLEANUP_FOLDER_NOT_FOUND, "Det g\u00e5r inte att hitta mappen f\u00f6r rensning: {0}."},
    {ERR_CLEANUP_FOLDER_CONTENTS_NOT_FOUND, "Ett fel uppstod n\u00e4r mappinneh\u00e5llet skulle h\u00e4mtas f\u00f6r rensning."},
    {INF_CLEANUP_LOADED_SM, "Lagerhanterare som laddats: {0}"},

    {ERR_EVAL_INVALID_OPTION, "Ogiltigt alternativ [{0}]."},
    {ERR_EVAL_OPTION_ARGUMENT, "Ett argument f\u00f6rv\u00e4ntades f\u00f6r alternativet [{0}]."},
    {ERR_EVAL_MISSING_PARAM, "Parameter saknas [{0}]"},
    {ERR_EVAL_ARGUMENT_MISMATCH, "{0} argument har angetts, men {1} argument f\u00f6rv\u00e4ntades."},

    {INF_EXPORT_USAGE, "Syntax: java oracle.dss.persistence.administration.Export -u anv\u00e4ndarnamn [-p l\u00f6senord] [-s tj\u00e4nst | [-h v\u00e4rdnamn -po portnummer -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class] [-o \u00e4garfilter] [-a applikationsfilter] [-d databasfilter] [-f mappfilter] [-v] [-i ursprunglig s\u00f6kv\u00e4g] [-z zip-fil] [-x a|n|u|r] [-lu BI Beans-anv\u00e4ndare] ExportFilename [namn1 [namn2 [...]]]"},
    {EXC_EXPORT_CANNOT_OPEN_FILE, "Det g\u00e5r inte att \u00f6ppna filen f\u00f6r export: {0}."},
    {EXC_EXPORT_ENCODING_NOT_SUPPORTED, "Kodningen {0} st\u00f6ds inte."},
    {EXC_EXPORT_FOLDER_NOT_FOUND, "Det g\u00e5r inte att hitta mappen f\u00f6r export: {0}."},
    {EXC_EXPORT_NO_ACCESS, "Ingen \u00e5tkomst till objektet med namnet: {0}."},
    {ERR_EXPORT_FOLDER_CONTENTS_NOT_FOUND, "Ett fel uppstod vid h\u00e4mtningen av mappinneh\u00e5llet f\u00f6r export."},
    {ERR_EXPORT_PARENT_NO_MATCH, "Fel i StateAggregate; den \u00f6verordnade svarar inte mot den faktiskt \u00f6verordnade. Den underordnade exporterades inte."},
    {ERR_EXPORT_AGGREGATE_EMPTY, "M\u00e4ngdfunktionens underordnade \u00e4r tom. Den underordnade exporterades inte."},
    {ERR_EXPORT_RETRIEVE_ATTRS, "Ett fel uppstod vid h\u00e4mtning av StateAgent-attribut. StateAgent exporterades inte."},
    {ERR_EXPORT_ACL, "Fel vid exporten av ACL."},
    {INF_EXPORT_LOADED_SM, "Lagerhanterare som laddats: {0}"},

    {INF_IMPORT_USAGE, "java oracle.dss.persistence.administration.Import -u anv\u00e4ndarnamn [-p l\u00f6senord] [-s tj\u00e4nst | [-h v\u00e4rdnamn -po portnummer -sid sid]] [-j oci8|thin] [-c [jdbc | fil | zip | StorageManager-klass]] [-f m\u00e5lmapp] [-v] [-i starts\u00f6kv\u00e4g] [-z zip-fil] [-x a|n|u|r] [-t] [-lu BI Beans-anv\u00e4ndare] [-b] ImportFilename [namn1 [namn [...]]]"},
    {ERR_IMPORT_ROOT_CLOSE, "Ett fel uppstod n\u00e4r rotmappen eller startmappen, eller b\u00e5da, skulle st\u00e4ngas."},
    {ERR_IMPORT_OPEN_FILE, "Det gick inte att \u00f6ppna filen f\u00f6r import: {0}."},
    {EXC_IMPORT_FOLDER_NOT_FOUND, "Det gick inte att hitta mappen f\u00f6r import: {0}."},
    {EXC_IMPORT_INIT_PARSER, "Fel vid initieringen av XML-analyseraren."},
    {EXC_IMPORT_REMOVE_TEMP_DIR, "Det gick inte att ta bort den tempor\u00e4ra katalogen. Otillr\u00e4cklig beh\u00f6righet."},
    {INF_IMPORT_SUPPORT_OBJECTS, "Vissa st\u00f6dobjekt som \u00e4r n\u00f6dv\u00e4ndiga f\u00f6r de importerade objekten lagras i den nya mappen: {0}."},
    {EXC_IMPORT_LOST_TEMP_DIR, "Den tempor\u00e4ra katalogen \u00e4r inte l\u00e4ngre tillg\u00e4nglig."},
    {ERR_IMPORT_ADD_PERMISSION, "Fel n\u00e4r beh\u00f6righeter skulle l\u00e4ggas till."},
    {ERR_IMPORT_FOLDER_CLOSE, "Fel n\u00e4r mappen skulle st\u00e4ngas."},
    {ERR_IMPORT_IDREF_NOT_FOUND, "IDREF: {0} finns inte."},
    {ERR_IMPORT_DATE_PARSE, "Undantag vid datumanalys."},

    {ERR_INIT_SECURITYDRIVER, "Fel n\u00e4r s\u00e4kerhetsdrivrutinhanteraren skulle initieras."},

    {ERR_IMPORT_TEMP_FOLDER_NOT_CREATED, "Det gick inte att skapa en tempor\u00e4r importmapp"},

    {INF_IMPORT_OPERATION_CANCELLED, "\u00c5tg\u00e4rden avbr\u00f6ts av applikationen."},
    {INF_IMPORT_EVENT_MESSAGE, "Namn: {0} Typ: {1}"},

    {ERR_IMPORT_FOLDER, "Ett fel uppstod n\u00e4r mappen importerades."},
    {ERR_IMPORT_FOLDER_IS_OBJECT, "Ett fel orsakat av ett bindningsproblem uppstod n\u00e4r mappen importerades."},
    {ERR_EXPORT_ERROR, "Ett fel uppstod vid export"},
    {INF_STACK_NOT_EMPTY, "Varning alla h\u00e4ndelser har inte tagits bort fr\u00e5n stacken"},
    {INF_STACK_EMPTY, "Varning alla h\u00e4ndelser har tagits bort fr\u00e5n stacken"},
    {ERR_CANNOT_CONNECT_TO_CATALOG, "Det g\u00e5r inte att ansluta till BI Beans-katalogen. (Orsak: {0})."},
    {ERR_CANNOT_CONNECT_TO_DB, "Det g\u00e5r inte att ansluta till databasen."},
    {INF_INSTALL_USAGE, "Syntax: java oracle.dss.persistence.storagemanager.scripts.InstallPersistence anv\u00e4ndarnamn l\u00f6senord [servicename]|[-h hostname -po portnumber -sid sid] [-j oci8|thin] [-ts system_tablespace] [-ti index_tablespace] [-ta attributes_tablespace1;a_t2;..;a_tn] [-tc clob_tablespace1;c_t2;..;c_tn] [-v(erbose)]"},
    {INF_UPGRADE_USAGE, "Anv\u00e4ndning: java oracle.dss.persistence.storagemanager.scripts.UpgradeCatalog -u anv\u00e4ndarnamn -p l\u00f6senord [-j oci8|thin] [-s tj\u00e4nstnamn]|[-h v\u00e4rdnamn -po portnummer -sid sid] [-v utf\u00f6rligt_l\u00e4ge] [-b s\u00f6kv\u00e4g_till_s\u00e4kerhetskoperingsfil] [-path s\u00f6kv\u00e4g_till_filbaserad_katalog] [-lu BI-anv\u00e4ndare] [-version versionsnummer]"},

    {ERR_CANNOT_CONNECT_TO_DB_REASON, "Det g\u00e5r inte att ansluta till databasen. (Orsak: {0})."},
    {ERR_CANNOT_LINK_TO_FOLDER, "Det g\u00e5r inte att skapa genv\u00e4gen till en mapp."},
    {ERR_NO_TARGET, "Det g\u00e5r inte att skapa genv\u00e4gen till angivet m\u00e5lnamn."},
    {ERR_SHORTCUT_NULL_TARGET, "Det g\u00e5r inte att hitta det objekt som refereras med den h\u00e4r genv\u00e4gen."},
    {ERR_RETRIEVE_OBJ_IDS, "Det g\u00e5r inte att generera ett globalt unikt id (GUID)."},
    {ERR_NO_JDBC_CONN, "Ingen JDBC-anslutning f\u00f6r att generera ett globalt unikt id (GUID)."},
    {ERR_NOT_A_JDBC_CONN, "Ogiltig JDBC-anslutning f\u00f6r att generera ett globalt unikt id (GUID)."},
    {ERR_SHORTCUT_NO_PERMISSION, "Anv\u00e4ndaren saknar tillr\u00e4cklig beh\u00f6righet f\u00f6r objektet som genv\u00e4gen refererar till."},
    {CANNOT_CONNECT_TO_DATABASE, "Det g\u00e5r inte att ansluta till databasen p\u00e5 grund av f\u00f6ljande problem: "},
{PROVIDE_CONNECT_INFO, "F\u00f6r icke-databasbaserade StorageManager-drivrutiner m\u00e5ste f\u00f6ljande information anges: v\u00e4rd, port, SID, anv\u00e4ndarnamn och l\u00f6senord."}
  };

  // Formats the message for the key and prefixes it with the product code and the key.
  public String getResourceString(final String key, final Object[] arguments)
  {
    // getString searches this bundle and its parents and throws MissingResourceException for an
    // unknown key. A placeholder with no matching argument stays in the output as literal {n}; for
    // example, key 14111 with an empty array yields a text still ending in {0}.
    String formattedMessage = MessageFormat.format(getString(key), arguments);
    // The filled message is passed as an argument, not as the pattern, so braces or quotes inside
    // it are not parsed a second time. Example: key 14110 with arguments {"Rapport1"} gives
    // "BIB-14110: Det finns redan ett objekt med namnet Rapport1."
    return MessageFormat.format(getFormatString(),
      new Object[] { getProductCode(), key, formattedMessage });

  }


  /**
   * Package-private and static, so other classes in this package can use the same prefix; it fills
   * {0} of the outer pattern.
   */
  static String getProductCode() { return "BIB"; }
  /**
   * Outer pattern: {0} takes the product code, {1} the key and {2} the already formatted text,
   * giving the shape code-key: text.
   */
  static String getFormatString() { return "{0}-{1}: {2}"; }

}
