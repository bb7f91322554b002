/*
 * Holds the English text for the catalog driver's codes 16700 to 16702. The same three codes
 * appear in the other driver bundle with different wording, so a message can only be found through
 * the pair of bundle class and code.
 */
package oracle.dss.connection.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the catalog connection driver (English)
 */
public class PersistenceConnectionDriverBundle extends ListResourceBundle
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
    {EXC_CONNECT_FAILED, "Could not connect to the catalog."},
    {EXC_OP_NOT_SUPPORTED, "The specified operation is not supported by the catalog connection driver."},
    {EXC_DISCONNECT_FAILED, "Could not disconnect from the catalog."},
  };
}
