/*
 * Supplies Swedish text for the same database and OLAP connection errors, using the same key
 * values as the Slovak bundle so that either locale resolves any given key. Public string
 * constants name the keys, sMessages maps each key to its Swedish text, and getContents exposes
 * that table to ListResourceBundle for lookup. ResourceBundle.getBundle selects this class when
 * the requested locale matches the _sv suffix of its name; unknown keys fall through to the parent
 * bundle.
 */
package oracle.dss.connection.server.drivers.mdm.resource;

import java.util.ListResourceBundle;

/**
 * Holds no instance fields; every lookup is answered from the shared static table.
 */
public class MDMConnectionDriverBundle_sv extends ListResourceBundle {
  /**
   * Each constant is a String key, as ListResourceBundle requires, and its value matches the
   * constant of the same name in the Slovak bundle, so code can pass either class's constant and
   * get the text for the active locale.
   */
  public static final String EXC_AUTHENTICATION = "16600";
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
  public static final String EXC_INVALID_USER_PASS = "16612";
  public static final String EXC_JDBC_CONNECTION_FAIL = "16613";
  public static final String EXC_JDBC_CONNECTION_NULL = "16614";
  public static final String EXC_JDBC_STATEMENT_NULL = "16615";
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
  /**
   * These are compile-time constants, so callers compile their values in directly; a changed key
   * takes effect in a caller only after that caller is recompiled.
   */
  public static final String EXC_INCOMPATIBLE_DB = "16633";

  /**
   * Rows are key-text pairs read as column 0 and column 1; the table holds one row for each of the
   * 33 constants, and lookups do not depend on row order. A text with {0}, such as the
   * connection-failure or not-bound messages, is returned with the placeholder intact and must be
   * formatted by the caller with the relevant value before display.
   */
  static final Object[][] sMessages = {
    { EXC_AUTHENTICATION, "Det går inte att ansluta till databasen eftersom användaren som anges av applikationen inte kunde autentiseras." },
    { EXC_CONNECTION_FAILURE, "Det går inte att ansluta till databasen. (Orsak: Se felmeddelande {0})" },
    { EXC_OBJECT_CLOSED, "Oracle OLAP är inte längre tillgängligt i databasen." },
    { EXC_EXPRESS_SERVER, "Oracle OLAP kunde inte utföra åtgärden beroende på otillräckliga resurser." },
    { EXC_BI_SECURITY, "Användarautentiseringen misslyckades eller ett okänt fel uppstod." },
    { EXC_UNKNOWN, "Det går inte att ansluta till databasen." },
    { EXC_NOT_BOUND, "ServerUrl innehåller ogiltig kontext; ingenting har bundits för {0}." },
    { EXC_DAD_FAILURE, "Det gick inte att hitta den angivna DAD-filen." },
    { EXC_PROVIDER_INIT_FAILURE, "Det går inte att ansluta till databasen." },
    { EXC_SPL_INIT_FAILURE, "Ett databasfel har uppstått." },
    { EXC_INCOMPATIBLE_901_JAR, "OLAP 9.2-databaser är inkompatibla med jar-filer från OLAP 9.0.1-klienter." },
    { EXC_INCOMPATIBLE_92_JAR, "OLAP 9.0.1-databaser är inkompatibla med jar-filer från OLAP 9.2-klienter." },
    { EXC_INVALID_IOR, "Det går inte att ansluta till OLAP-instansen i databasen." },
    { EXC_USER_PASS_NOT_SET, "Det går inte att ansluta till databasen på grund av ofullständig användarinformation." },
    { EXC_MISSING_CONNECT_INFO, "Databasanslutningsinformationen var ofullständig eller saknades." },
    { EXC_INVALID_USER_PASS, "Det går inte att ansluta till databasen eftersom användaren som anges av applikationen inte kunde autentiseras." },
    { EXC_JDBC_CONNECTION_FAIL, "Databasåtkomstfel uppstod vid anslutning till OLAP-instansen." },
    { EXC_JDBC_CONNECTION_NULL, "Det gick inte att initiera databasanslutning." },
    { EXC_JDBC_STATEMENT_NULL, "Det gick inte att skapa databasanslutningen." },
    { EXC_INCOMPAT_ORA_8X_DB, "Det går inte att ansluta till OLAP-alternativet i databasen eftersom den här versionen av databasen ({0}) inte kan hantera det OLAP-alternativ som krävs." },
    { EXC_INCOMPAT_ORA_92_DB, "Det går inte att ansluta till OLAP-alternativet i databasen eftersom den här versionen av databasen ({0}) inte kan hantera det OLAP-alternativ som krävs." },
    { EXC_INCOMPAT_DB_EDITION, "Det går inte att ansluta till OLAP-alternativet i databasen eftersom det endast är tillgängligt i Enterprise-utgåvan av databasen." },
    { EXC_MISSING_INST_TABLE, "OLAP-instansen är inte tillgänglig." },
    { EXC_IOR_RETRIEVE_FAILURE, "Det går inte att ansluta till OLAP-instansen." },
    { EXC_IOR_STR_EMPTY, "OLAP-instansen är inte tillgänglig." },
    { EXC_DUPLICATE_IOR, "Det går inte att identifiera OLAP-instansen." },
    { EXC_NULL_IOR, "Det går inte att hitta den angivna OLAP-instansen: {0}" },
    { EXC_SPL_ERROR, "Ett fel uppstod när DML-kommandot kördes i OLAP." },
    { EXC_SPL_INVOKE_ERROR, "Det gick inte att utföra DML-kommandot i OLAP." },
    { EXC_MISSING_OLAP_JAR, "Det går inte att ansluta till databasen eftersom OLAP-klientklasserna saknas." },
	  { EXC_PATCH_MISSING, "Det går inte att ansluta till databasen eftersom en nödvändig korrigering inte använts på rätt sätt. Nödvändiga  korrigeringar beskrivs i installationsanvisningen för BI Beans." },
	  { EXC_INCOMPATIBLE_JDBC_JAR, "Det går inte att ansluta till databasen eftersom JDBC-drivrutinsversionen inte är kompatibel med OLAP-alternativets databasversion." },
	  { EXC_INCOMPATIBLE_DB, "Det går inte att ansluta eftersom databasversionen är inkompatibel med den här BI Beans-versionen." }
  };
  /**
   * Called by ListResourceBundle when it builds its lookup, not meant for direct use. It returns
   * the static sMessages array itself rather than a copy, so every instance of this class shares
   * the same rows.
   */
  protected Object[][] getContents() {
    return sMessages;
  }
}
