/*
 * Holds the German texts for the error-code keys, exposed through ListResourceBundle. The public
 * constants name the keys, sMessages pairs each key with its message, and getContents returns that
 * table. ResourceBundle reads the table and builds a map from it on the first lookup. A caller
 * gets a message by passing one of these constants to getString on the bundle that getBundle chose
 * for the German locale.
 */
package oracle.dss.connection.server.drivers.mdm.resource;

import java.util.ListResourceBundle;

/**
 * getBundle matches this class to the de locale through the _de suffix, so the class name must
 * keep that suffix.
 */
public class MDMConnectionDriverBundle_de extends ListResourceBundle
{
  /**
   * Each constant is a compile-time String constant, copied into any code that refers to it.
   * Changing a value here without rebuilding that code makes its lookups throw
   * MissingResourceException.
   */
  public static final String EXC_AUTHENTICATION = "16600";
  /**
   * The text for 16601 holds {0}. getString returns it as written, and the caller must insert the
   * argument itself.
   */
  public static final String EXC_CONNECTION_FAILURE = "16601";
  public static final String EXC_OBJECT_CLOSED = "16602";
  public static final String EXC_EXPRESS_SERVER = "16603";
  public static final String EXC_BI_SECURITY = "16604";
  public static final String EXC_UNKNOWN = "16605";
  public static final String EXC_NOT_BOUND = "16606";
  public static final String EXC_DAD_FAILURE = "16607";
  public static final String EXC_INVALID_IOR = "16608";
  public static final String EXC_USER_PASS_NOT_SET = "16609";
  public static final String EXC_MISSING_CONNECT_INFO = "16610";
  /**
   * This key shares its German text with EXC_AUTHENTICATION, so log or UI output alone cannot tell
   * the two apart.
   */
  public static final String EXC_INVALID_USER_PASS = "16612";
  public static final String EXC_JDBC_CONNECTION_FAIL = "16613";
  public static final String EXC_JDBC_CONNECTION_NULL = "16614";
  public static final String EXC_JDBC_STATEMENT_NULL = "16615";
  /**
   * Keys 16616 and 16617 also map to one text with a {0} slot, which is the version value the
   * caller supplies.
   */
  public static final String EXC_INCOMPAT_ORA_8X_DB = "16616";
  public static final String EXC_INCOMPAT_ORA_92_DB = "16617";
  public static final String EXC_INCOMPAT_DB_EDITION = "16618";
  public static final String EXC_MISSING_INST_TABLE = "16619";
  public static final String EXC_IOR_RETRIEVE_FAILURE = "16620";
  public static final String EXC_IOR_STR_EMPTY = "16621";
  public static final String EXC_DUPLICATE_IOR = "16622";
  public static final String EXC_NULL_IOR = "16623";
  public static final String EXC_SPL_ERROR = "16624";
  public static final String EXC_SPL_INVOKE_ERROR = "16625";
  public static final String EXC_MISSING_OLAP_JAR = "16626";
  public static final String EXC_PROVIDER_INIT_FAILURE = "16627";
  public static final String EXC_SPL_INIT_FAILURE = "16628";
  public static final String EXC_INCOMPATIBLE_901_JAR = "16629";
  public static final String EXC_INCOMPATIBLE_92_JAR = "16630";
  public static final String EXC_PATCH_MISSING = "16631";
  public static final String EXC_INCOMPATIBLE_JDBC_JAR = "16632";
  public static final String EXC_INCOMPATIBLE_DB = "16633";

  /**
   * Each row pairs a key constant with its message. The table covers all 33 constants once each,
   * and lookup does not depend on row order. Unlike escaped text, the umlauts and ß are written
   * literally, so the source must be read in the encoding it was saved in. Otherwise getString
   * returns garbled letters. Null keys or texts would make ListResourceBundle throw
   * NullPointerException when it loads the rows.
   */
  static final Object[][] sMessages = {
    {EXC_AUTHENTICATION,"Anmeldung bei der Datenbank nicht möglich, weil bei dem Benutzer, der den Antrag gestellt hat, keine Berechtigungsprüfung durchgeführt werden konnte."},
    {EXC_CONNECTION_FAILURE,"Anmeldung bei der Datenbank nicht möglich. (Grund: Siehe Fehler {0}.)"},
    {EXC_OBJECT_CLOSED,"Oracle OLAP in der Datenbank ist nicht mehr verfügbar."},
    {EXC_EXPRESS_SERVER,"Oracle OLAP konnte den Vorgang wegen unzureichender Ressourcen nicht ausführen."},
    {EXC_BI_SECURITY,"Benutzer-Berechtigungsprüfung nicht möglich, oder es ist ein unbekannter Fehler aufgetreten."},
    {EXC_UNKNOWN,  "Anmeldung bei der Datenbank nicht möglich."},
    {EXC_NOT_BOUND,  "ServerUrl enthält ungültigen Kontext. Für {0} ist nichts gebunden."},
    {EXC_DAD_FAILURE,  "Die angegebene DAD-Datei kann nicht gefunden werden."},
    /** Internal Messages */
    {EXC_PROVIDER_INIT_FAILURE, "Anmeldung bei der Datenbank nicht möglich."},
    {EXC_SPL_INIT_FAILURE,"Ein Datenbankfehler ist aufgetreten."},
    {EXC_INCOMPATIBLE_901_JAR, "OLAP 9.2-Datenbank ist nicht mit den OLAP 9.0.1-Client-JAR-Dateien kompatibel."},
    {EXC_INCOMPATIBLE_92_JAR, "OLAP .9.0.1-Datenbank ist nicht mit den OLAP 9.2-Client-JAR-Dateien kompatibel."},
    {EXC_INVALID_IOR,"Verbindung zur OLAP-Instance in der Datenbank nicht möglich."},
    {EXC_USER_PASS_NOT_SET,"Verbindung zur Datenbank wegen unvollständiger Benutzerinformationen nicht möglich."},
    {EXC_MISSING_CONNECT_INFO,"Informationen zur Datenbankanmeldung waren unvollständig oder nicht bereitgestellt."},
    {EXC_INVALID_USER_PASS,"Anmeldung bei der Datenbank nicht möglich, weil bei dem Benutzer, der den Antrag gestellt hat, keine Berechtigungsprüfung durchgeführt werden konnte."},
    {EXC_JDBC_CONNECTION_FAIL,"Datenbankzugriffsfehler beim Herstellen einer Verbindung zur OLAP-Instance."},
    {EXC_JDBC_CONNECTION_NULL,"Initialisieren einer Datenbankanmeldung nicht möglich."},
    {EXC_JDBC_STATEMENT_NULL,"Aufbau einer Datenbankanmeldung nicht möglich."},
    {EXC_INCOMPAT_ORA_8X_DB,"Verbindung zur OLAP-Option in der Datenbank nicht möglich, weil diese Version der Datenbank ({0}) die erforderliche OLAP-Option nicht unterstützt."},
    {EXC_INCOMPAT_ORA_92_DB,"Verbindung zur OLAP-Option in der Datenbank nicht möglich, weil diese Version der Datenbank ({0}) die erforderliche OLAP-Option nicht unterstützt."},
    {EXC_INCOMPAT_DB_EDITION,"Verbindung zur OLAP-Option in der Datenbank nicht möglich. Diese Option ist nur in der Enterprise-Edition der Datenbank verfügbar."},
    {EXC_MISSING_INST_TABLE,"Die OLAP-Instance ist nicht verfügbar."},
    {EXC_IOR_RETRIEVE_FAILURE,"Herstellen einer Verbindung zur OLAP-Instance nicht möglich."},
    {EXC_IOR_STR_EMPTY,"Die OLAP-Instance ist nicht verfügbar."},
    {EXC_DUPLICATE_IOR,"Identifizieren der OLAP-Instance nicht möglich."},
    {EXC_NULL_IOR,"Ermitteln der angegebenen OLAP-Instance {0} nicht möglich."},
    {EXC_SPL_ERROR,"Bei der Ausführung des OLAP-DML-Befehls ist ein Fehler aufgetreten."},
    {EXC_SPL_INVOKE_ERROR,"Ausführung des OLAP-DML-Befehls nicht möglich."},
    {EXC_MISSING_OLAP_JAR, "Anmeldung bei der Datenbank wegen fehlender OLAP-Client-Klassen nicht möglich."},
    {EXC_PATCH_MISSING, "Anmeldung bei der Datenbank nicht möglich, weil ein erforderliches Patch nicht korrekt angewendet wurde. Erforderliche Patches werden im BI Beans-Installationshandbuch beschrieben."},
    {EXC_INCOMPATIBLE_JDBC_JAR,"Anmeldung bei Datenbank nicht möglich, weil die Version des JDBC-Treibers nicht mit der Datenbankversion der OLAP-Option kompatibel ist."},
    {EXC_INCOMPATIBLE_DB,"Anmeldung nicht möglich, weil die Datenbankversion nicht mit der BI Beans-Version kompatibel ist."}
  };

  /**
   * Hands back the static array itself each time. ListResourceBundle copies it into a map once, so
   * changes made to the array after the first lookup are not seen.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }
}
