/*
 * Maps numeric message ids to English message patterns and formats them for display.
 * ListResourceBundle reads the id and pattern pairs from getContents. getResourceString looks up a
 * pattern by id with getString, fills its numbered placeholders with MessageFormat, and then wraps
 * the result as product code, id and text. Each id constant below appears exactly once as a key in
 * the table, so changing a constant's value moves its message to another key, and every locale of
 * this bundle must use the same new value.
 */
package oracle.dss.persistence.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;

/**
 * English (base) message bundle of the catalog's server side and tools. The translations beside
 * it fall back to it for keys they lack. Each key is a numeric id string, and the same id maps to
 * the text in every locale of this bundle.
 */
public class PersistenceServerBundle extends ListResourceBundle
{

  /**
   * Ids 14100 to 14122 hold naming and storage-manager errors; only 14110 and 14111 have a
   * placeholder, {0}, which receives the object name.
   */
  public static final String EXC_INVALID_ATTRS = "14100";
  public static final String EXC_NO_PERMISSION = "14102";
  public static final String EXC_NAME_ALREADY_BOUND = "14110";
  public static final String EXC_NAME_NOT_FOUND = "14111";
  public static final String EXC_INVALID_SEARCH_FILTER = "14120";
  public static final String EXC_INVALID_SEARCH_CONTROL = "14121";
  public static final String EXC_SM_CREATE = "14122";

  /**
   * Cleanup tool messages: 14400 is its full usage line, 14401 takes the folder as {0}, and 14403
   * takes the loaded storage manager as {0}.
   */
  public static final String INF_CLEANUP_USAGE = "14400";
  public static final String ERR_CLEANUP_FOLDER_NOT_FOUND = "14401";
  public static final String ERR_CLEANUP_FOLDER_CONTENTS_NOT_FOUND = "14402";
  public static final String INF_CLEANUP_LOADED_SM = "14403";

  /**
   * Option-parsing messages. 14404 to 14406 each take one value as {0}; 14407 takes two, the count
   * given as {0} and the count expected as {1}.
   */
  public static final String ERR_EVAL_INVALID_OPTION = "14404";
  public static final String ERR_EVAL_OPTION_ARGUMENT = "14405";
  public static final String ERR_EVAL_MISSING_PARAM = "14406";
  public static final String ERR_EVAL_ARGUMENT_MISMATCH = "14407";

  /**
   * Export tool messages. 14408 is the usage line, and 14409 to 14412 take a file, an encoding, a
   * folder or an object name as {0}.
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
   * Import tool messages. 14419 is the usage line; 14421, 14422, 14425 and 14429 each take one
   * value as {0}.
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

  public static final String ERR_INIT_SECURITYDRIVER = "14431";

  public static final String ERR_IMPORT_TEMP_FOLDER_NOT_CREATED = "14433";

  /**
   * 14435 takes the name as {0} and the type as {1}, for example "Name: Sales Type: Report".
   */
  public static final String INF_IMPORT_OPERATION_CANCELLED = "14434";
  public static final String INF_IMPORT_EVENT_MESSAGE = "14435";

  public static final String ERR_IMPORT_FOLDER ="14436";
  public static final String ERR_IMPORT_FOLDER_IS_OBJECT ="14437";

  public static final String ERR_EXPORT_ERROR ="14438";

  public static final String INF_STACK_NOT_EMPTY ="14439";
  public static final String INF_STACK_EMPTY ="14440";

  /**
   * 14441 takes a reason as {0}; 14442 has no placeholder, and 14445 is the same text with a
   * reason added.
   */
  public static final String ERR_CANNOT_CONNECT_TO_CATALOG = "14441";
  public static final String ERR_CANNOT_CONNECT_TO_DB = "14442";

  public static final String INF_INSTALL_USAGE = "14443";

  public static final String INF_UPGRADE_USAGE = "14444";

  public static final String ERR_CANNOT_CONNECT_TO_DB_REASON = "14445";

  public static final String ERR_CANNOT_LINK_TO_FOLDER = "14446";

  /**
   * Shortcut messages: 14446 to 14448 and 14452 take no arguments.
   */
  public static final String ERR_NO_TARGET = "14447";
  public static final String ERR_SHORTCUT_NULL_TARGET = "14448";

  /**
   * 14449 to 14451 cover generating a globally unique id; 14453 and 14454 have no placeholders, so
   * any arguments passed with them are ignored by MessageFormat.
   */
  public static final String ERR_RETRIEVE_OBJ_IDS = "14449";
  public static final String ERR_NO_JDBC_CONN = "14450";
  public static final String ERR_NOT_A_JDBC_CONN = "14451";
  public static final String ERR_SHORTCUT_NO_PERMISSION = "14452";
  public static final String CANNOT_CONNECT_TO_DATABASE = "14453";
  public static final String PROVIDE_CONNECT_INFO = "14454";


  /**
   * Returns the shared array itself; ListResourceBundle builds its lookup table from it when a key
   * is first requested.
   */
  public Object[][] getContents()
  {
    return sMessageStrings;
  }

  /**
   * The key constants are compile-time String constants, so this initializer can use them whatever
   * their order of declaration. Every pattern here passes through MessageFormat in
   * getResourceString, so a literal apostrophe in a new text must be written twice and a literal
   * brace must be quoted; none of the current texts contain either.
   */
  private static final Object[][] sMessageStrings = 
  {
    {EXC_INVALID_ATTRS, "Invalid attributes were specified."},
    {EXC_NO_PERMISSION, "The user does not have permission to perform this operation."},
    {EXC_NAME_ALREADY_BOUND, "An object named {0} already exists."},
    {EXC_NAME_NOT_FOUND, "The object named {0} could not be found."},
    {EXC_INVALID_SEARCH_FILTER, "The specified filter was invalid."},
    {EXC_INVALID_SEARCH_CONTROL, "An invalid search control was specified."},
    {EXC_SM_CREATE, "The specified StorageManager could not be created."},

    {INF_CLEANUP_USAGE, "Usage: java oracle.dss.persistence.administration.Cleanup -u username [-p password] [-s service | [-h hostname -po portnumber -sid sid]] [-j oci8 | thin] [-c [jdbc | file | zip | storagemanager class]] [-o owner filter] [-a application filter] [-d database filter] [-f folder filter][-i initial path] [-z zip-file [-lu catalog user]"},
    {ERR_CLEANUP_FOLDER_NOT_FOUND, "Cannot find the folder to clean up: {0}."},
    {ERR_CLEANUP_FOLDER_CONTENTS_NOT_FOUND, "An error occurred while retrieving the folder contents for cleanup."},
    {INF_CLEANUP_LOADED_SM, "Storage manager loaded: {0}"},

    {ERR_EVAL_INVALID_OPTION, "Invalid option [{0}]."},
    {ERR_EVAL_OPTION_ARGUMENT, "An argument was expected for the option [{0}]."},
    {ERR_EVAL_MISSING_PARAM, "Missing parameter [{0}]"},
    {ERR_EVAL_ARGUMENT_MISMATCH, "{0} arguments were specified, but {1} arguments were expected."},

    {INF_EXPORT_USAGE, "Usage: java oracle.dss.persistence.administration.Export -u username [-p password] [-s service | [-h hostname -po portnumber -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class] [-o owner filter] [-a application filter] [-d database filter] [-f folder filter] [-v] [-i initial path] [-z zip-file] [-x a|n|u|r] [-lu catalog user] ExportFilename [name1 [name2 [...]]]"},
    {EXC_EXPORT_CANNOT_OPEN_FILE, "Cannot open the file for export: {0}."},
    {EXC_EXPORT_ENCODING_NOT_SUPPORTED, "The encoding {0} is not supported."},
    {EXC_EXPORT_FOLDER_NOT_FOUND, "Cannot find the folder to export: {0}."},
    {EXC_EXPORT_NO_ACCESS, "No access to the object named: {0}."},
    {ERR_EXPORT_FOLDER_CONTENTS_NOT_FOUND, "An error occurred while retrieving the folder contents for export."},
    {ERR_EXPORT_PARENT_NO_MATCH, "Error in StateAggregate: the parent does not match the actual parent. The child was not exported."},
    {ERR_EXPORT_AGGREGATE_EMPTY, "The aggregate child is empty. The child was not exported."},
    {ERR_EXPORT_RETRIEVE_ATTRS, "An error occurred while retrieving the StateAgent attributes. The StateAgent was not exported."},
    {ERR_EXPORT_ACL, "Error while exporting the ACL."},
    {INF_EXPORT_LOADED_SM, "Storage manager loaded: {0}"},

    {INF_IMPORT_USAGE, "java oracle.dss.persistence.administration.Import -u username [-p password] [-s service | [-h hostname -po portnumber -sid sid]] [-j oci8|thin] [-c [jdbc | file | zip | storagemanager class]] [-f target folder] [-v] [-i initial path] [-z zip-file] [-x a|n|u|r] [-t] [-lu catalog user] [-b] ImportFilename [name1 [name2 [...]]]"},
    {ERR_IMPORT_ROOT_CLOSE, "An error occurred while closing the root folder, the initial folder, or both."},
    {ERR_IMPORT_OPEN_FILE, "Cannot open the file for import: {0}."},
    {EXC_IMPORT_FOLDER_NOT_FOUND, "Cannot find the folder for import: {0}."},
    {EXC_IMPORT_INIT_PARSER, "Error while initializing the XML parser."},
    {EXC_IMPORT_REMOVE_TEMP_DIR, "Cannot remove the temporary directory. Insufficient privileges."},
    {INF_IMPORT_SUPPORT_OBJECTS, "Some supporting objects that the imported objects need are stored in the new folder: {0}."},
    {EXC_IMPORT_LOST_TEMP_DIR, "The temporary directory is no longer available."},
    {ERR_IMPORT_ADD_PERMISSION, "Error while adding permissions."},
    {ERR_IMPORT_FOLDER_CLOSE, "Error while closing the folder."},
    {ERR_IMPORT_IDREF_NOT_FOUND, "IDREF: {0} does not exist."},
    {ERR_IMPORT_DATE_PARSE, "Date parse exception."},

    {ERR_INIT_SECURITYDRIVER, "Error while initializing the security driver manager."},

    {ERR_IMPORT_TEMP_FOLDER_NOT_CREATED, "Cannot create a temporary import folder"},

    {INF_IMPORT_OPERATION_CANCELLED, "The operation was cancelled by the application."},
    {INF_IMPORT_EVENT_MESSAGE, "Name: {0} Type: {1}"},

    {ERR_IMPORT_FOLDER, "An error occurred while importing the folder."},
    {ERR_IMPORT_FOLDER_IS_OBJECT, "An error caused by a binding problem occurred while importing the folder."},
    {ERR_EXPORT_ERROR, "An error occurred during export"},
    {INF_STACK_NOT_EMPTY, "Warning: not all events have been removed from the stack"},
    {INF_STACK_EMPTY, "Warning: all events have been removed from the stack"},
    {ERR_CANNOT_CONNECT_TO_CATALOG, "Cannot connect to the catalog. (Reason: {0})."},
    {ERR_CANNOT_CONNECT_TO_DB, "Cannot connect to the database."},
    {INF_INSTALL_USAGE, "Usage: java oracle.dss.persistence.storagemanager.scripts.InstallPersistence username password [servicename]|[-h hostname -po portnumber -sid sid] [-j oci8|thin] [-ts system_tablespace] [-ti index_tablespace] [-ta attributes_tablespace1;a_t2;..;a_tn] [-tc clob_tablespace1;c_t2;..;c_tn] [-v(erbose)]"},
    {INF_UPGRADE_USAGE, "Usage: java oracle.dss.persistence.storagemanager.scripts.UpgradeCatalog -u username -p password [-j oci8|thin] [-s servicename]|[-h hostname -po portnumber -sid sid] [-v(erbose)] [-b backupFileNamePath] [-path fileBasedCatalogPath] [-lu BIUser] [-version versionNumber]"},

    {ERR_CANNOT_CONNECT_TO_DB_REASON, "Cannot connect to the database. (Reason: {0})."},
    {ERR_CANNOT_LINK_TO_FOLDER, "Cannot create a shortcut to a folder."},
    {ERR_NO_TARGET, "Cannot create the shortcut to the specified target name."},
    {ERR_SHORTCUT_NULL_TARGET, "Cannot find the object that this shortcut refers to."},
    {ERR_RETRIEVE_OBJ_IDS, "Cannot generate a globally unique ID (GUID)."},
    {ERR_NO_JDBC_CONN, "There is no JDBC connection for generating a globally unique ID (GUID)."},
    {ERR_NOT_A_JDBC_CONN, "The JDBC connection for generating a globally unique ID (GUID) is invalid."},
    {ERR_SHORTCUT_NO_PERMISSION, "The user does not have sufficient privileges on the object that the shortcut refers to."},
    {CANNOT_CONNECT_TO_DATABASE, "Cannot connect to the database because of the following problem: "},
{PROVIDE_CONNECT_INFO, "For StorageManager drivers that are not based on a database, the following information must be given: host, port, SID, user name and password."}
  };

  // Formats the message for the key and prefixes it with the product code and the key.
  public String getResourceString(final String key, final Object[] arguments)
  {
    // getString searches this bundle and then any parent bundle, and it throws
    // MissingResourceException for an unknown key. If arguments is null, or shorter than a
    // placeholder's index, MessageFormat leaves that placeholder as it stands. For example, key
    // "14111" with null arguments yields "The object named {0} could not be found.", and key
    // "14407" with {"3", "2"} yields "3 arguments were specified, but 2 arguments were expected.".
    // Number arguments are formatted for the default locale, so Integer 1000 shows as "1,000" in
    // English.
    String formattedMessage = MessageFormat.format(getString(key), arguments);
    // The formatted message goes in as an argument, not as part of the pattern, so braces or
    // quotes that came from the caller's values are not parsed a second time. For example, key
    // "14110" with arguments {"Report"} gives "BIB-14110: An object named Report already exists."

    return MessageFormat.format(getFormatString(),
      new Object[] { getProductCode(), key, formattedMessage });

  }


  /**
   * The product code and layout are static, so getResourceString binds to them at compile time. A
   * subclass that declares static methods with the same names would not change the prefix that the
   * inherited getResourceString produces.
   */
  static String getProductCode() { return "BIB"; }
  /**
   * Placeholder {0} receives the product code, {1} the id string, and {2} the already formatted
   * message. The id is passed as a String, so it is never given number formatting such as
   * grouping.
   */
  static String getFormatString() { return "{0}-{1}: {2}"; }

}
