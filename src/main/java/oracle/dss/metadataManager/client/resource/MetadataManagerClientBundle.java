/*
 * Holds the English messages of the client-side metadata manager, keyed by numeric string codes
 * that MetadataManagerException looks up together with this class. The constants name those codes;
 * the manager passes the same codes as literals.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the metadata manager, client tier (English)
 */
public class MetadataManagerClientBundle extends ListResourceBundle
{
  /**
   * Code 10100 uses {0}, which the manager fills with the connection error's message.
   */
  public static final String EXC_SET_CONNECTION_FAILURE = "10100";
  public static final String EXC_HANDLER_FAILURE = "10101";
  public static final String EXC_INSTANTIATION = "10102";
  public static final String EXC_ILLEAGAL_ACCESS = "10103";
  public static final String EXC_HANDLER_NOT_FOUND = "10104";
  public static final String EXC_NO_BISESSION = "10105";
  public static final String EXC_APPMODULE = "10106";
  public static final String EXC_ILLEGAL_PROPERTY = "10107";
  public static final String EXC_CANNOT_DISCONNECT = "10108";
  public static final String EXC_CANNOT_FREE_CONNECTION = "10109";
  public static final String EXC_NO_JDBC_CONNECTION = "10110";

  protected Object[][] getContents()
  {
    return sMessages;
  }

  /**
   * Each row pairs a code with its text; a {0} placeholder is filled from the arguments passed
   * with the exception.
   */
  private static final Object[][] sMessages =
  {
    {EXC_SET_CONNECTION_FAILURE, "Cannot connect to the database. (Reason: see error {0})"},
    {EXC_HANDLER_FAILURE, "The handler could not process the UserObject."},
    {EXC_INSTANTIATION, "Cannot instantiate a handler of the persistence service."},
    {EXC_ILLEAGAL_ACCESS, "Illegal access to the handler of the persistence service."},
    {EXC_HANDLER_NOT_FOUND, "The handler of the persistence service cannot be found"},
    {EXC_NO_BISESSION, "BISession is not set."},
    {EXC_APPMODULE, "Cannot initialize the application module or the middle tier, or the proxy cannot be found."},
    {EXC_ILLEGAL_PROPERTY, "The user could not set the specified property: {0}. "},
    {EXC_CANNOT_DISCONNECT, "The metadata manager could not disconnect the connection."},
    {EXC_CANNOT_FREE_CONNECTION, "The metadata manager could not free the connection."},
    {EXC_NO_JDBC_CONNECTION, "The metadata manager could not get the JDBC connection."},
  };
}
