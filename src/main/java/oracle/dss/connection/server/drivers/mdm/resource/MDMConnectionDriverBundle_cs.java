/*
 * Supplies Czech message texts for error codes through the standard ResourceBundle lookup. The
 * public String constants are the keys, and sMessages pairs each of them with one text.
 * getContents hands that table to ListResourceBundle, which builds its key-to-text map from it the
 * first time a key is looked up. Callers pass the constants to getString, so each key here must
 * equal the key used for the same message in the sibling locale classes.
 */
package oracle.dss.connection.server.drivers.mdm.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class for the cs locale by its name suffix, so renaming the
 * class stops it from being found.
 */
public class MDMConnectionDriverBundle_cs extends ListResourceBundle
{
  /**
   * These are compile-time constants, so code that uses them keeps its own copy of the value.
   * Changing a value here without rebuilding those callers makes their lookups miss, and getString
   * then throws MissingResourceException.
   */
  public static final String EXC_AUTHENTICATION = "16600";
  /**
   * For key 16601, getString returns the text with {0} still in it; filling in that argument is
   * the caller's job.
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
   * This key has the same text as EXC_AUTHENTICATION, so only the key tells the two cases apart.
   */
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
  public static final String EXC_INCOMPATIBLE_DB = "16633";

  static final Object[][] sMessages = {
    {EXC_AUTHENTICATION, "Nelze se připojit k databázi, protože u\u017Eivatele poskytnutého aplikací nebylo možné ověřit."},
    {EXC_CONNECTION_FAILURE, "Nelze se připojit k databázi. (Důvod: Viz chyba {0})"},
    {EXC_OBJECT_CLOSED, "Oracle OLAP v databázi již není k dispozici."},
    {EXC_EXPRESS_SERVER, "Oracle OLAP nemohl provést operaci z důvodu nedostatku zdrojů."},
    {EXC_BI_SECURITY, "Selhalo ověření u\u017Eivatele nebo došlo k neznámé chybě."},
    {EXC_UNKNOWN,  "Nelze se připojit k databázi."},
    {EXC_NOT_BOUND,  "ServerUrl obsahuje neznámý kontext; pro {0} nebylo nic svázáno."},
    {EXC_DAD_FAILURE,  "Nelze nalézt zadaný soubor DAD."},
    /** Internal Messages */
    {EXC_PROVIDER_INIT_FAILURE, "Nelze se připojit k databázi."},
    {EXC_SPL_INIT_FAILURE,"Vyskytla se chyba databáze."},
    {EXC_INCOMPATIBLE_901_JAR, "Databáze OLAP 9.2 není kompatibilní se soubory typu jar klientů OLAP 9.0.1."},
    {EXC_INCOMPATIBLE_92_JAR, "Databáze OLAP 9.0.1 není kompatibilní se soubory typu jar klientů OLAP 9.2."},
    {EXC_INVALID_IOR, "Nelze se připojit k instanci OLAP v databázi."},
    {EXC_USER_PASS_NOT_SET, "Nelze se připojit k databázi z důvodu neúplných informací o u\u017Eivateli."},
    {EXC_MISSING_CONNECT_INFO, "Informace pro připojení k databázi nebyly úplné nebo nebyly zadány."},
    {EXC_INVALID_USER_PASS, "Nelze se připojit k databázi, protože u\u017Eivatele poskytnutého aplikací nebylo možné ověřit."},
    {EXC_JDBC_CONNECTION_FAIL, "Při připojování k instanci OLAP se vyskytla chyba přístupu k databázi."},
    {EXC_JDBC_CONNECTION_NULL, "Inicializace připojení k databázi selhala."},
    {EXC_JDBC_STATEMENT_NULL, "Vytváření připojení k databázi selhalo."},
    {EXC_INCOMPAT_ORA_8X_DB, "K možnosti OLAP v databázi se nelze připojit, protože tato verze databáze ({0}) požadovanou možnost OLAP nepodporuje."},
    {EXC_INCOMPAT_ORA_92_DB, "K možnosti OLAP v databázi se nelze připojit, protože tato verze databáze ({0}) požadovanou možnost OLAP nepodporuje."},
    {EXC_INCOMPAT_DB_EDITION, "K možnosti OLAP v databázi se nelze připojit, protože ta je k dispozici pouze ve vydání Enterprise databáze."},
    {EXC_MISSING_INST_TABLE, "Instance OLAP není k dispozici."},
    {EXC_IOR_RETRIEVE_FAILURE, "K instanci OLAP se nelze připojit."},
    {EXC_IOR_STR_EMPTY, "Instance OLAP není k dispozici."},
    {EXC_DUPLICATE_IOR, "Nelze identifikovat instanci OLAP."},
    {EXC_NULL_IOR, "Nelze najít specifikovanou instanci OLAP: {0}"},
    {EXC_SPL_ERROR, "Při provádění příkazu OLAP DML se vyskytla chyba."},
    {EXC_SPL_INVOKE_ERROR, "Příkaz OLAP DML nelze provést."},
    {EXC_MISSING_OLAP_JAR, "K databázi se nelze připojit, protože chybí klientské třídy OLAP."},
    {EXC_PATCH_MISSING, "K databázi se nelze připojit, protože nebyla správně použita povinná oprava. Povinné opravy jsou popsány v instalační příručce BI Beans."},
    {EXC_INCOMPATIBLE_JDBC_JAR,"K databázi se nelze připojit, protože verze ovladače JDBC není kompatibilní s verzí databáze ve volbě OLAP."},
    {EXC_INCOMPATIBLE_DB,"Nelze se připojit, protože verze databáze není kompatibilní s touto verzí BI Beans."}
  };

  /**
   * Returns the shared static array itself, not a copy. Once ListResourceBundle has filled its map
   * from it, later changes to the array are not seen by lookups.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }
}
