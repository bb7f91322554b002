/*
 * Provides Danish texts for the same error-code keys, served through ListResourceBundle. The
 * String constants are the keys, and sMessages maps each one to a text. ResourceBundle calls
 * getContents and turns those rows into a lookup map on the first lookup. The key strings must
 * match the other locale classes exactly, because callers look up by these values, not by the
 * constant names.
 */
package oracle.dss.connection.server.drivers.mdm.resource;

import java.util.ListResourceBundle;

/**
 * getBundle picks this class for the da locale from the _da suffix of its name.
 */
public class MDMConnectionDriverBundle_da extends ListResourceBundle
{
  /**
   * The values are inlined into calling code at build time, so editing one here needs those
   * callers rebuilt too, or their getString calls throw MissingResourceException.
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
  /**
   * Keys go up from 16600 but skip 16611: no constant or row uses it, so a lookup of that key gets
   * no answer from this class.
   */
  public static final String EXC_USER_PASS_NOT_SET = "16609";
  public static final String EXC_MISSING_CONNECT_INFO = "16610";
  public static final String EXC_INVALID_USER_PASS = "16612";
  public static final String EXC_JDBC_CONNECTION_FAIL = "16613";
  public static final String EXC_JDBC_CONNECTION_NULL = "16614";
  public static final String EXC_JDBC_STATEMENT_NULL = "16615";
  public static final String EXC_INCOMPAT_ORA_8X_DB = "16616";
  /**
   * Keys 16616 and 16617 map to the same text, {0} included, so a caller that needs to tell them
   * apart must keep the key itself.
   */
  public static final String EXC_INCOMPAT_ORA_92_DB = "16617";
  public static final String EXC_INCOMPAT_DB_EDITION = "16618";
  public static final String EXC_MISSING_INST_TABLE = "16619";
  public static final String EXC_IOR_RETRIEVE_FAILURE = "16620";
  public static final String EXC_IOR_STR_EMPTY = "16621";
  public static final String EXC_DUPLICATE_IOR = "16622";
  /**
   * The text for 16623 ends in {0}. The bundle returns it unchanged, and the caller must
   * substitute the argument.
   */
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
    {EXC_AUTHENTICATION, "Kan ikke oprette forbindelse til databasen, da den bruger, der blev angivet af applikationen, ikke kunne autentificeres."},
    {EXC_CONNECTION_FAILURE, "Kan ikke oprette forbindelse til databasen. (\u00C5rsag: Se fejlen {0})"},
    {EXC_OBJECT_CLOSED, "Oracle OLAP i databasen er ikke l\u00E6ngere tilg\u00E6ngelig."},
    {EXC_EXPRESS_SERVER, "Oracle OLAP kunne ikke udf\u00F8re operationen p\u00E5 grund af utilstr\u00E6kkelige ressourcer."},
    {EXC_BI_SECURITY, "Brugerautentificering fejlede, eller ukendt fejl opstod."},
    {EXC_UNKNOWN,  "Kan ikke oprette forbindelse til databasen."},
    {EXC_NOT_BOUND,  "ServerUrl indeholder ugyldig kontekst, intet bundet for {0}."},
    {EXC_DAD_FAILURE,  "Den angivne DAD-fil kan ikke findes."},
    /** Internal Messages */
    {EXC_PROVIDER_INIT_FAILURE, "Kan ikke oprette forbindelse til databasen."},
    {EXC_SPL_INIT_FAILURE,"Der opstod en databasefejl."},
    {EXC_INCOMPATIBLE_901_JAR, "OLAP 9.2-database er inkompatibel med OLAP 9.0.1-klient-jarfiler."},
    {EXC_INCOMPATIBLE_92_JAR, "OLAP 9.0.1-database er inkompatibel med OLAP 9.2-klient-jarfiler."},
    {EXC_INVALID_IOR, "Kan ikke oprette forbindelse til OLAP-instansen i databasen."},
    {EXC_USER_PASS_NOT_SET, "Kan ikke oprette forbindelse til databasen p\u00E5 grund af ufuldst\u00E6ndige brugeroplysninger."},
    {EXC_MISSING_CONNECT_INFO, "Oplysninger om databaseforbindelse var ufuldst\u00E6ndige eller blev ikke angivet."},
    {EXC_INVALID_USER_PASS, "Kan ikke oprette forbindelse til databasen, da den bruger, der blev angivet af applikationen, ikke kunne autentificeres."},
    {EXC_JDBC_CONNECTION_FAIL, "Databaseadgangsfejl opstod under oprettelse af forbindelse til OLAP-instansen."},
    {EXC_JDBC_CONNECTION_NULL, "Kunne ikke initialisere databaseforbindelsen."},
    {EXC_JDBC_STATEMENT_NULL, "Kunne ikke konstruere databaseforbindelsen."},
    {EXC_INCOMPAT_ORA_8X_DB, "Kan ikke oprette forbindelse til valgmuligheden OLAP i databasen, da denne version af databasen ({0}) ikke underst\u00F8tter den p\u00E5kr\u00E6vede OLAP-valgmulighed."},
    {EXC_INCOMPAT_ORA_92_DB, "Kan ikke oprette forbindelse til valgmuligheden OLAP i databasen, da denne version af databasen ({0}) ikke underst\u00F8tter den p\u00E5kr\u00E6vede OLAP-valgmulighed."},
    {EXC_INCOMPAT_DB_EDITION, "Kan ikke oprette forbindelse til valgmuligheden OLAP i databasen, da den kun er tilg\u00E6ngelig i en Enterprise edition af databasen."},
    {EXC_MISSING_INST_TABLE, "OLAP-instansen er ikke tilg\u00E6ngelig."},
    {EXC_IOR_RETRIEVE_FAILURE, "Kan ikke oprette forbindelse til OLAP-instansen."},
    {EXC_IOR_STR_EMPTY, "OLAP-instansen er ikke tilg\u00E6ngelig."},
    {EXC_DUPLICATE_IOR, "Kan ikke identificere OLAP-instansen."},
    {EXC_NULL_IOR, "Kan ikke finde den angivne OLAP-instans: {0}"},
    {EXC_SPL_ERROR, "Der opstod en fejl under udf\u00F8relse af kommandoen OLAP DML."},
    {EXC_SPL_INVOKE_ERROR, "Kan ikke udf\u00F8re kommandoen OLAP DML."},
    {EXC_MISSING_OLAP_JAR, "Kan ikke oprette forbindelse til databasen, da OLAP-klientklasser mangler."},
    {EXC_PATCH_MISSING, "Kan ikke oprette forbindelse til databasen, da en p\u00E5kr\u00E6vet programrettelse ikke er anvendt korrekt. P\u00E5kr\u00E6vede programrettelser er beskrevet i BI Beans-installationsvejledningen."},
    {EXC_INCOMPATIBLE_JDBC_JAR,"Kan ikke oprette forbindelse til databasen, da JDBC-driverversionen ikke er kompatibel med OLAP-valgets databaseversion."},
    {EXC_INCOMPATIBLE_DB,"Kan ikke oprette forbindelse, da databaseversionen er inkompatibel med denne BI Beans-version."}
  };

  /**
   * ListResourceBundle gets the same static array on every call and copies the rows into its own
   * map. Editing the array after the first lookup therefore has no visible effect.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }
}
