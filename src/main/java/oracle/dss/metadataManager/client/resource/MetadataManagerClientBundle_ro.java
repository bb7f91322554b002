/*
 * Gives the Romanian message texts for the metadata manager client's error codes, selected by
 * ResourceBundle.getBundle through the _ro suffix on MetadataManagerClientBundle. Public constants
 * act as keys, sMessages pairs them with texts, and getContents supplies that table to
 * ListResourceBundle, which builds its lookup map from it when a key is first requested.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

/**
 * Message resource bundle used by the Meta Data Manager
 */
public class MetadataManagerClientBundle_ro extends ListResourceBundle
{
  /**
   * The eleven keys "10100" to "10110" equal those in every sibling bundle; a key not present here
   * is resolved from the parent bundle instead.
   */
  public static final String EXC_SET_CONNECTION_FAILURE  = "10100";
  public static final String EXC_HANDLER_FAILURE         = "10101";
  public static final String EXC_INSTANTIATION           = "10102";
  public static final String EXC_ILLEAGAL_ACCESS         = "10103";
  public static final String EXC_HANDLER_NOT_FOUND       = "10104";
  public static final String EXC_NO_BISESSION            = "10105";
  public static final String EXC_APPMODULE               = "10106";
  public static final String EXC_ILLEGAL_PROPERTY        = "10107";
  public static final String EXC_CANNOT_DISCONNECT       = "10108";
  public static final String EXC_CANNOT_FREE_CONNECTION  = "10109";
  public static final String EXC_NO_JDBC_CONNECTION      = "10110";

  /**
   * Texts contain raw Romanian diacritics, so the source must be compiled with a matching encoding
   * such as UTF-8; a null key or text would make the base class throw NullPointerException, and
   * the {0} in entries 10100 and 10107 is returned unformatted.
   */
  static final Object[][] sMessages =
  {
     {EXC_SET_CONNECTION_FAILURE,  "Nu s-a reuşit conectarea la BD. (Motiv: Vezi eroarea {0})"},
     {EXC_HANDLER_FAILURE,         "Rutina nu a reuşit să trateze UserObject."},
     {EXC_INSTANTIATION,           "Rutina de tratare a persistenţelor nu a putut fi instanţiată."},
     {EXC_ILLEAGAL_ACCESS,         "Accesul la rutina de tratare a persistenţelor nu este permis."},
     {EXC_HANDLER_NOT_FOUND,       "Rutina de tratare a persistenţelor nu a fost găsită."},
     {EXC_NO_BISESSION,            "BISession nu a fost specificată."},
     {EXC_APPMODULE,               "Modulul de aplicaţii sau middle-tier nu au fost iniţializate sau nu au fost preluate informaţiile proxy."},
     {EXC_ILLEGAL_PROPERTY,        "Utilizatorul nu a reuşit să seteze proprietatea specificată: {0}."},
     {EXC_CANNOT_DISCONNECT,       "Gestionarul de metadate nu a putut întrerupe conexiunea."},
     {EXC_CANNOT_FREE_CONNECTION,  "Gestionarul de metadate nu a putut elibera conexiunea."},
     {EXC_NO_JDBC_CONNECTION,      "MetadataManager nu a putut prelua OracleConnection."}
  };

  /**
   * Supplies the shared static table to the base class, which reads it into its own map on the
   * first lookup.
   */
  protected Object[][] getContents(){
    return sMessages;
  }
}
