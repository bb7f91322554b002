/*
 * Holds the English security messages, keyed by bare numbers plus a few named labels, and two
 * static helpers that turn a key into a coded message such as "BIB-17112 The configuration file
 * has not been initialized." Callers pass the bundle to read from, so the helpers work with
 * whichever locale of the family was loaded. The "BIB-" prefix ending at the first space is the
 * shape that BISecurityException.getErrorCode reads back.
 */
package oracle.dss.security.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * English messages, the base of the SecurityBundle family: every locale falls back here for a key
 * it lacks. Keys are the same in every locale.
 */
public class SecurityBundle extends ListResourceBundle
{
  /**
   * ListResourceBundle builds its key lookup from this array, which is shared by every instance of
   * the class.
   */
  public Object[][]  getContents()
  {
    return sMessageStrings;
  }

  /**
   * Each row is {key, text}. The numbered texts may hold MessageFormat placeholders such as {0},
   * filled only by the three-argument getResourceString.
   */
  private static final Object[][] sMessageStrings =
  {
     {"17100","Configuration settings have not been specified."},
     {"17101","Cannot find the configuration file {0}."},
     {"17102","The BISession object has not been populated with the required entries."},
     {"17103","An exception occurred while reading the configuration file."},
     {"17104","The class name of the pluggable authentication driver has not been specified."},
     {"17105","The class name of the pluggable connection driver has not been specified."},
     {"17106","Required entries are missing from the configuration settings. Specify 5 entries that correspond to the drivers."},
     {"17107","Invalid configuration file settings. Reason: {0}."},
     {"17108","Invalid first field on line number {0}."},
     {"17109","Invalid second field on line number {0}."},
     {"17110","Invalid third field on line number {0}."},
     {"17111","Invalid fourth field on line number {0}."},
     {"17112","The configuration file has not been initialized."},
     {"17113","The operation cannot continue. Reason: {0} "},
     {"17114","The class name of the pluggable user community driver has not been specified."},
     {"17115","A pluggable user community can be specified only for the session."},
     {"17116","Cannot find the pluggable user community driver class {0}."},

    {"17148","Invalid input stream."},
    {"17149","Unknown or unexpected SQLException."},
    {"17150","Unknown or unexpected Java exception."},
    {"17200","Cannot find the pluggable authentication driver class {0}."},
    {"17201","Cannot create an instance of the class {0}."},
    {"17202","Level {0} authentication failed."},
    {"17204","The BISession does not contain BISecurityConstants.BIUSER."},
    {"17250","Cannot find the pluggable connection driver class {0}."},
    {"17251","Cannot create an instance of the driver class {0}."},
    {"17252","Connection type {0} failed."},
    {"17254","RDBMS user information has not been specified."},
    {"17255","User information for the lightweight user has not been specified."},

    {"17300","Cannot find the DAD file {0}."},
    {"17301","The DAD file has not been initialized."},
    {"17302","The name of the DAD file has not been specified."},
    {"17309","An unknown or unexpected Java exception occurred."},
    {"17310","The DAD file contains more than two fields per entry."},
    {"17311","Invalid DAD file settings. Reason: {0}"},
    {"17312","The DAD file contains fewer than two fields per entry."},
    {"17313","The DAD file contains invalid fields."},

    {"17314","Cannot restore the decoding of the DAD file. Reason: {0}."},

// Various names
    {"MIDDLE_TIER", "Middle tier"},
    {"OLAP_AUTH_DRIVER", "OLAP authentication driver"},
    {"REPOS_AUTH_DRIVER", "Catalog authentication driver"},
    {"OLAP_CONN_DRIVER", "OLAP connection driver"},
    {"REPOS_CONN_DRIVER", "Catalog connection driver"},
    {"FEWER_FIELDS", "Not all fields have been specified."},
    {"NULL_ARGS", "The arguments are null."}

  };

  public static String getResourceString(String messageKey, ResourceBundle rb)
  {
    // The text is passed as an argument, not as a pattern, so any {0} in it stays literal.
    // rb.getString throws MissingResourceException for a key that the bundle and its parents lack.
    return MessageFormat.format(getFormatString(), new Object[]{getProductCode(), messageKey, rb.getString(messageKey)});
  }

  public static String getResourceString(String messageKey, Object[] messageArgumentArray, ResourceBundle rb)
  {
    // The message text is used as a pattern here, so a single quote in it would be read as
    // MessageFormat quoting. Example: key "17101" with argument "app.cfg" gives "Cannot find the
    // configuration file app.cfg."
    String formattedMessage = MessageFormat.format(rb.getString(messageKey), messageArgumentArray);
    // The formatted text goes in as an argument, so braces coming from the caller's values are not
    // expanded a second time.
    return MessageFormat.format(getFormatString(), new Object[]{getProductCode(), messageKey, formattedMessage});
  }

  static String getProductCode()
  {
    return "BIB";
  }

  static String getFormatString()
  {
    // {0} takes the product code, {1} the key and {2} the text, with a single space after the key.
    return "{0}-{1} {2}";
  }
}
