/*
 * Carries the German texts for metadata-manager error messages as a ListResourceBundle. The
 * constants are the keys shared with the other locale classes, sMessages maps each to its German
 * text, and getContents gives that table to the base class, which builds its lookup map on first
 * use. The _de suffix lets ResourceBundle.getBundle pick this class for German locales.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

public class MetadataManagerClientBundle_de
  extends ListResourceBundle
{

  /**
   * Eleven keys, 10100 to 10110, each with exactly one row in sMessages below.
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

  /**
   * Rows hold a String key and a String text; a key that is not a String would cause a
   * ClassCastException when the base class loads the table.
   */
  static final Object sMessages[][] =
  {
    {
      EXC_SET_CONNECTION_FAILURE, "Anmeldung bei der Datenbank nicht möglich. (Grund: Siehe Fehler {0}.)"
    }
    ,
    {
      EXC_HANDLER_FAILURE, "Handler konnte UserObject nicht bearbeiten."
    }
    ,
    {
      EXC_INSTANTIATION, "Instantiieren von Persistence-Handler nicht möglich."
    }
    ,
    {
      EXC_ILLEAGAL_ACCESS, "Ungültiger Zugriff auf den Persistence-Handler."
    }
    ,
    {
      EXC_HANDLER_NOT_FOUND, "Persistence-Handler nicht gefunden."
    }
    ,
    {
      EXC_NO_BISESSION, "BISession wurde nicht angegeben."
    }
    ,
    {
      EXC_APPMODULE, "Initialisieren von Anwendungsmodul oder Middle-Tier bzw. Abrufen von Proxy nicht möglich."
    }
    ,
    {
        EXC_ILLEGAL_PROPERTY, "Benutzer konnte die angegebene Eigenschaft nicht festlegen: {0}."
    }
    ,
    {
        EXC_CANNOT_DISCONNECT, "MetadataManager konnte die Verbindung nicht trennen."
    }
    ,
    {
        EXC_CANNOT_FREE_CONNECTION, "MetadataManager konnte die Verbindung nicht freigeben."
    }
    ,
    {
        EXC_NO_JDBC_CONNECTION, "MetadataManager konnte die OracleConnection nicht abrufen."
    }
  };

  /**
   * Returns the static array directly, so the base class sees the same table on every call.
   */
  protected Object[][] getContents()




  { 
    return sMessages;
  }

}
