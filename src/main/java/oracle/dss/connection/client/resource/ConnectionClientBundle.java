/*
 * Maps the client tier's connection error codes to English message text, which ListResourceBundle
 * looks up by code string through getContents. None of the five messages takes an argument, so
 * each reads the same whatever a caller passes.
 */
package oracle.dss.connection.client.resource;

import java.util.ListResourceBundle;

/**
 * Resources for the connection infrastructure, client tier (English)
 */
public class ConnectionClientBundle extends ListResourceBundle
{
  public static final String EXC_APPMODULE = "16000";
  public static final String EXC_NO_BISESSION = "16001";
  public static final String EXC_CONNECT_NOT_INITIALIZED = "16002";
  public static final String EXC_SET_CONN_OBJ_FAILED = "16003";
  public static final String EXC_NON_SERIALIZABLE_OBJ = "16004";

  protected Object[][] getContents()
  {
    return sMessages;
  }

  /**
   * Each row pairs a code constant with its text; the codes run from 16000 to 16004, with one
   * message for each.
   */
  private static final Object[][] sMessages =
  {
    {EXC_APPMODULE, "Cannot initialize the application module or the middle tier, or the proxy cannot be found."},
    {EXC_NO_BISESSION, "BISession is not set."},
    {EXC_CONNECT_NOT_INITIALIZED, "The operation was not performed because there is no connection to the database."},
    {EXC_SET_CONN_OBJ_FAILED, "Cannot set the connection object because a connection already exists."},
    {EXC_NON_SERIALIZABLE_OBJ, "The operation is incomplete because the object returned is not serializable."},
  };
}
