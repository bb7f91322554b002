/*
 * Gives the text for the codes that ConnectionImpl.createDriver raises, each with the failure's
 * message as {0}. For example, an unknown driver type such as "XYZ" gives
 * ClassNotFoundException("XYZ"), so code 16402 reads: The connection driver class cannot be found:
 * XYZ.
 */
package oracle.dss.connection.server.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the connection infrastructure, server tier (English)
 */
public class ConnectionServerBundle extends ListResourceBundle
{
  public static final String EXC_INSTANTIATION = "16400";
  public static final String EXC_ILLEGAL_ACCESS = "16401";
  public static final String EXC_CLASS_NOT_FOUND = "16402";

  protected Object[][] getContents()
  {
    return sMessages;
  }

  private static final Object[][] sMessages =
  {
    {EXC_INSTANTIATION, "Cannot instantiate the connection driver: {0}"},
    {EXC_ILLEGAL_ACCESS, "Illegal access to the connection driver: {0}"},
    {EXC_CLASS_NOT_FOUND, "The connection driver class cannot be found: {0}"},
  };
}
