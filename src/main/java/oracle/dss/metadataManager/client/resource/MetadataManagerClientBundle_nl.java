/*
 * Holds the Dutch message texts for the metadata manager client's error codes, found by
 * ResourceBundle.getBundle through the _nl suffix on MetadataManagerClientBundle. The key
 * constants, the sMessages table of {key, text} rows and getContents together meet the
 * ListResourceBundle contract: the base class calls getContents on its first lookup and answers
 * getString from the map it builds from the rows.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

/**
 * Message resource bundle used by the Meta Data Manager
 */
public class MetadataManagerClientBundle_nl extends ListResourceBundle
{
  /**
   * The same eleven keys, "10100" to "10110", appear in each sibling bundle; if a value here
   * differed, that message would fall back to the parent bundle's text.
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
   * Non-ASCII letters are written as Unicode escapes so the source stays ASCII-only; entries 10100
   * and 10107 carry a {0} placeholder that getString returns unfilled, leaving the caller to
   * insert the error or property name.
   */
  static final Object[][] sMessages =
  {
     {EXC_SET_CONNECTION_FAILURE, "Kan geen verbinding maken met de database. (Reden: zie fout {0})"},   
     {EXC_HANDLER_FAILURE,        "De handler kon UserObject niet verwerken."},
     {EXC_INSTANTIATION,      "Permanente handler kon niet worden ge\u00efnstantieerd."},
     {EXC_ILLEAGAL_ACCESS,    "Ongeldige toegang tot de permanente handler."},
     {EXC_HANDLER_NOT_FOUND,  "De permanente handler is niet gevonden."},
     {EXC_NO_BISESSION, "BISession is niet opgegeven."},
     {EXC_APPMODULE,          "Kon applicatiemodule of middelste laag niet initialiseren of kon proxy niet ophalen."},
     {EXC_ILLEGAL_PROPERTY,  "De gebruiker kon de opgegeven eigenschap {0} niet instellen."},
     {EXC_CANNOT_DISCONNECT,  "MetadataManager kan verbinding niet verbreken."},
     {EXC_CANNOT_FREE_CONNECTION,  "MetadataManager kan verbinding niet vrijgeven."},
     {EXC_NO_JDBC_CONNECTION,  "MetadataManager kan OracleConnection niet ophalen."}                   
  };

  /**
   * Returns the shared array itself, not a copy; because the base class copies the pairs into its
   * own map, edits to the array after the first lookup do not change the answers.
   */
  protected Object[][] getContents(){
    return sMessages;
  }
}
