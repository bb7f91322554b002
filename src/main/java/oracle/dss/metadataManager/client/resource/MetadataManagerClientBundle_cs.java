/*
 * Holds the Czech texts for metadata-manager error messages as a ListResourceBundle. Eleven string
 * constants serve as keys, the sMessages table maps each to its Czech text, and getContents
 * exposes that table so the base class can build its key lookup. The class name's _cs suffix is
 * what lets ResourceBundle.getBundle choose it for Czech locales.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

public class MetadataManagerClientBundle_cs
  extends ListResourceBundle
{

  /**
   * These are compile-time constants, so other classes that use them get the literal value
   * inlined; changing a key needs those callers recompiled.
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
   * Each row is a key and text pair; when the base class builds its map, a repeated key lets the
   * later row replace the earlier one, and a null key or text throws NullPointerException.
   */
  static final Object sMessages[][] =
  {
    {
      EXC_SET_CONNECTION_FAILURE, "Nelze se připojit k databázi. (Důvod: Viz chyba {0})"
    }
    ,
    {
      EXC_HANDLER_FAILURE, "Deskriptor selhal při popisu UserObject."
    }
    ,
    {
      EXC_INSTANTIATION, "Nebylo možné vytvořit instanci trvalého deskriptoru."
    }
    ,
    {
      EXC_ILLEAGAL_ACCESS, "Nedovolený přístup k trvalému deskriptoru."
    }
    ,
    {
      EXC_HANDLER_NOT_FOUND, "Trvalý deskriptor nebyl nalezen."
    }
    ,
    {
      EXC_NO_BISESSION, "BISession nebyla specifikována."
    }
    ,
    {
      EXC_APPMODULE, "Nebylo možné inicializovat modul aplikace nebo střední vrstvu nebo nebylo možné získat proxy server."
    }
    ,
    {
        EXC_ILLEGAL_PROPERTY, "Uživatel nemohl nastavit specifikovanou vlastnost: {0}."
    }
    ,
    {
        EXC_CANNOT_DISCONNECT, "MetadataManager nemohl odpojit připojení."
    }
    ,
    {
        EXC_CANNOT_FREE_CONNECTION, "MetadataManager nemohl uvolnit připojení."
    }
    ,
    {
        EXC_NO_JDBC_CONNECTION, "MetadataManager nemohl načíst OracleConnection."
    }
  };

  /**
   * Hands the shared table to ListResourceBundle, which reads it once and caches the resulting
   * map.
   */
  protected Object[][] getContents()

  { 
    return sMessages;
  }

}
