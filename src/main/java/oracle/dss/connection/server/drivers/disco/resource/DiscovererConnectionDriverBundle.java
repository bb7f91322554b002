/*
 * Holds the English text for codes 16700 to 16702, which are the same code strings the catalog
 * driver's bundle uses. A code therefore names its message only together with the bundle class it
 * is looked up in.
 */
package oracle.dss.connection.server.drivers.disco.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the connection driver (English)
 */
public class DiscovererConnectionDriverBundle extends ListResourceBundle
{
  public static final String EXC_CONNECT_FAILED = "16700";
  public static final String EXC_OP_NOT_SUPPORTED = "16701";
  public static final String EXC_DISCONNECT_FAILED = "16702";

  protected Object[][] getContents()
  {
    return sMessages;
  }

  private static final Object[][] sMessages =
  {
    {EXC_CONNECT_FAILED, "Could not connect."},
    {EXC_OP_NOT_SUPPORTED, "The specified operation is not supported by this driver."},
    {EXC_DISCONNECT_FAILED, "Could not disconnect."},
  };
}
