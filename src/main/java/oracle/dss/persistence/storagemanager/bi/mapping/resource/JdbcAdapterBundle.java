/*
 * Holds the base message texts of the storage manager's JDBC adapter, keyed by five-digit codes
 * and by a few symbolic names, and formats those messages for display. ResourceBundle loading
 * reads the key/text pairs through getContents. The static helpers then fetch a text from the
 * bundle passed to them and can fill its {n} placeholders. They can also wrap the result as
 * "product-key text". The association and copy helpers raise some of these keys, such as 14676,
 * 14685, 14686 and 14754, through JdbcAdapterExceptionHandler.
 */
package oracle.dss.persistence.storagemanager.bi.mapping.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * English (base) messages for the JdbcAdapterBundle family; the translations beside it fall back
 * to it. The static helpers below read from whatever bundle is passed in, not from this instance.
 */
public class JdbcAdapterBundle extends ListResourceBundle
{

  /**
   * ResourceBundle.getBundle creates bundle classes through a public no-argument constructor, so
   * this constructor must stay public and take no parameters.
   */
  public JdbcAdapterBundle()
  {
  }
  
  /**
   * Returns the static table itself rather than a copy, so the same array comes back on every
   * call. ListResourceBundle builds its key lookup from these pairs, and each pair is a key
   * followed by its text.
   */
  public Object[][] getContents() {
    return sMessageStrings;
  }
  /**
   * Key/text pairs, where texts with {0} or {1} expect arguments through the three-argument
   * helper. Some symbolic keys repeat the text of a numbered one, for example
   * UNKNOWN_SQLEXCEPTION_OCCURRED and 14746. Each key has to stay unique, and a translation bundle
   * must use the same keys to override a text.
   */
  private static final Object[][] sMessageStrings =
  {
    {"14650", "The environment argument is null."},
    {"14651", "The security driver manager has not been specified."},
    {"14652", "The pluggable authentication driver threw an exception."},
    {"14653", "The pluggable connection driver threw an exception."},
    {"14654", "The pluggable user community driver threw an exception."},
    {"14655", "The RDBMS-based storage manager cannot be initialized. Reason: {0}"},
    {"14656", "The catalog schema was not found or is incomplete"},
    {"14657", "An incompatible version of the catalog schema was found. The PLSQL version is {0} and the Java version is {1}."},  
    {"14665", "The attribute {0} has not been specified."},
    {"14666", "The modification items cannot be null."},
    {"14667", "No modification value has been specified for the attribute {0}."},
    {"14668", "There are several values for the attribute {0}."}, 
    {"14669", "The attribute {0} has been inserted more than once."}, 
    {"14670", "Cannot modify the object. The name already exists."},
    {"14671", "The attribute {0} cannot be modified by the user."}, 
    {"14672", "The value {0} specified for the attribute {1} is invalid."},
    {"14673", "The query timed out."},
    {"14674", "Cannot rebind an object as a folder."},
    {"14676", "The number of relationship identifiers does not match the number of associations."},
    {"14679", "No association was found."},
    {"14680", "There is a circular reference in the object hierarchy."},
    {"14681", "Invalid folder path."},
    {"14682", "The folder ID has not been specified in the bind operation."},
    {"14683", "The relationship between the two objects already exists."},
    {"14684", "The user community driver is null."},
    {"14685", "The association identifier value has not been specified."},
    {"14686", "The association value is not of type String."},
    {"14687", "The arguments specified for the operation are invalid."},
    {"14688", "Illegal copy operation. The root folder cannot be copied."},
    {"14689", "Cannot unbind the folder."},
    {"14690", "Invalid move operation. The target folder is a subfolder of the source folder."},
    {"14691", "Illegal move operation. The root folder cannot be moved."},
    {"14692", "Invalid copy operation. The target folder is a subfolder of the source folder."},
    {"14694", "The operation {0} is not supported."},
    {"14695", "Insufficient privileges on the folder."},
    {"14696", "Insufficient privileges on the source folder."},
    {"14697", "Insufficient privileges on the target folder."},
    {"14698", "Insufficient privileges on a folder in the hierarchy."},
    {"14699", "The user has no privileges on this folder."},
    {"14700", "No privileges on the source folder."},
    {"14701", "No privileges on the target folder."},
    {"14702", "No privileges on a folder in the hierarchy."},
    {"14703", "Invalid privilege."},
    {"14715", "The root folder could not be found."},
    {"14716", "The folder could not be found."},
    {"14717", "The source folder could not be found."},
    {"14718", "The target folder could not be found."},
    {"14719", "The parent folder could not be found."},
    {"14720", "The target is not a folder."},
    {"14721", "The folder already exists."},
    {"14722", "The folder has children."},
    {"14723", "Cannot remove the folder."},
    {"14724", "The specified path could not be found."},
    {"14725", "Cannot find the object."},
    {"14726", "The object already exists in this folder."},
    {"14727", "The object has children."},
    {"14728", "The source object could not be found."},
    {"14729", "The target object could not be found."},
    {"14730", "Named objects in the given hierarchy do not exist. The object cannot be stored."},
    {"14731", "The object hierarchy contains a named object without a value for the OBJECT_ID attribute."},
    {"14732", "A named object and an anonymous object cannot share an anonymous object."},
    {"14733", "The folder path name exceeds 2000 characters."},
    {"14734", "An object with the given id already exists."},
    {"14735", "The BI user is invalid."},
    {"14736", "The BI user does not exist in the catalog."},
    {"14737", "The BI user occurs more than once."},
    {"14738", "The BI user has not been specified."},
    {"14739", "The following users cannot be found in the catalog: {0}."},
    {"14740", "Transaction error."},
    {"14741", "Commit error."},
    {"14742", "Rollback error."},
    {"14745", "Unknown or unexpected return value."},
    {"14746", "An unknown or unexpected SQLException occurred."},
    {"14747", "An unknown or unexpected NamingException occurred."},
    {"14748", "An unknown or unexpected Java runtime exception occurred."},
    {"14749", "An unknown or unexpected Java exception occurred."},
    {"14750", "The associate operation cannot proceed. Reason: {0}"},
    {"14751", "The associate operation cannot proceed."},
    {"14752", "The dissociate operation cannot proceed. Reason: {0}"},
    {"14753", "The dissociate operation cannot proceed."},
    {"14754", "Invalid copy type."},
    {"14755", "The user community driver threw an exception when getAllUsers was called."},
    {"14756", "The predicate(s) contain an invalid attribute {0}"},
    {"14757", "The SearchableAttribute predicate has an invalid scope."},
    {"14758", "The ApplicationAttribute key is invalid."},
    {"14759", "The specified language is invalid."},
    {"UNKNOWN_SQLEXCEPTION_OCCURRED", "An unknown or unexpected SQLException occurred."},
    {"SECURITY_DRIVER_MGR_NOT_PROPER_TYPE", "The specified security driver manager was not of type SecurityDriverManager."},
    {"CONNECTION_FAILED", "The connection could not be established."},
    {"NULL_ATTRIBUTE", "Null attribute"},
    {"NO_ASSOCIATION", "The association does not exist."},
    {"TARGET_SAME_AS_SOURCE", "The target object is the same as the source object."},
    {"ASSOCIATION_EXISTS", "An association with that identifier already exists."},
    {"UNKNOWN", "Unknown"}       
  };



  /**
   * Returns the message prefixed with product code and key when the flag is set,
   * otherwise the plain message.
   */
  public static String getResourceString( String key, boolean useGeneratedKeys, 
                                          ResourceBundle sBundle)
  {  
    // With the flag set, the text gets the product and key prefix; otherwise the raw text returns
    // unformatted, with any {0} marks still in it. For example, key 14665 with the flag false
    // gives "The attribute {0} has not been specified.".
    if(useGeneratedKeys)
      return getResourceString(key, sBundle);
    else
      return sBundle.getString(key);
  }

  /**
   * Gives the prefixed form without filling any placeholders, so use the three-argument overload
   * for texts that take arguments.
   */
  public static String getResourceString( String key, ResourceBundle sBundle)
  {
    // The bundle text is argument {2}, not a pattern, so its own {0} marks stay literal. Key
    // "14673" gives "BIB-14673 The query timed out."
    return MessageFormat.format(
        getFormatString(),new Object[]
        {
          getProductCode(), key, sBundle.getString(key)
        });
  }

  /**
   * Fills the text's placeholders first and then prefixes it, so two MessageFormat passes run, in
   * that order.
   */
  public static String getResourceString(String key,
      Object[] arguments, ResourceBundle sBundle)
  {
    // ResourceBundle.getString throws MissingResourceException when the key is in neither this
    // bundle nor its parents. Nothing here catches it, so it reaches the caller.
    String s = sBundle.getString(key);
    // The text is used as a MessageFormat pattern, so an apostrophe in it starts quoted text. A
    // placeholder with no matching argument stays as "{n}" in the result. For example, 14657 with
    // {"2", "3"} gives "The PLSQL version is 2 and the Java version is 3.", but with only {"2"} it
    // ends "the Java version is {1}.".
    s = MessageFormat.format(s, arguments);
    // The first pass's result is an argument of the second, so braces or quotes coming from
    // argument values are printed as they are. Key "14665" with {"NAME"} gives "BIB-14665
    // The attribute NAME has not been specified."
    return MessageFormat.format(getFormatString(), new Object[]
        {
          getProductCode(), key, s
        });
  }

  /**
   * The product code is argument {0} of the format string, so it prefixes every message built by
   * the two formatting helpers.
   */
  static String getProductCode() {
    return "BIB";
  }

  /**
   * The pattern takes arguments in the order product code, key, message text. Changing it changes
   * every prefixed message, though not the plain-text path of the flagged helper.
   */
  static String getFormatString() {
    return "{0}-{1} {2}";
  }
}
