/*
 * Supplies Slovak text for database and OLAP connection errors through the standard Java
 * resource-bundle mechanism. Public string constants give each message a numeric key, the
 * sMessages table pairs each key with its text, and getContents hands that table to
 * ListResourceBundle, which builds its key lookup from it. Callers fetch a message by passing one
 * of the constants to the bundle, and ResourceBundle.getBundle picks this class when the requested
 * locale matches the _sk suffix of its name.
 */
package oracle.dss.connection.server.drivers.mdm.resource;

import java.util.ListResourceBundle;

/**
 * Keeps no per-instance state, so every instance answers lookups from the same static table.
 */
public class MDMConnectionDriverBundle_sk extends ListResourceBundle {
  /**
   * Keys are numeric strings because ListResourceBundle only accepts String keys. The Swedish
   * bundle uses identical values, which lets one key find its text in either locale; a key absent
   * here falls back to the parent bundle, and getObject throws MissingResourceException if no
   * bundle has it.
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
   * As compile-time constants these values are inlined into any class that references them, so
   * changing a key also means recompiling those callers.
   */
  public static final String EXC_INCOMPATIBLE_DB = "16633";

  /**
   * Each row pairs a key in column 0 with its text in column 1. Each of the 33 constants above has
   * exactly one row, and row order has no effect on lookup. Texts containing {0} come back
   * unformatted, so the caller must substitute the argument itself, for example with
   * MessageFormat, or the literal braces reach the user.
   */
  static final Object[][] sMessages = {
    { EXC_AUTHENTICATION, "Nemožno sa pripojiť k databáze, pretože používateľa, ktorého poskytla aplikácia, nebolo možné autentifikovať." },
    { EXC_CONNECTION_FAILURE, "Nie je možné pripojiť sa k databáze. (Dôvod: Pozrite chybu {0})" },
    { EXC_OBJECT_CLOSED, "Oracle OLAP v databáze už nie je k dispozícii." },
    { EXC_EXPRESS_SERVER, "Oracle OLAP nemohol vykonať operáciu v dôsledku nedostatočných prostriedkov." },
    { EXC_BI_SECURITY, "Autentifikácia používateľa zlyhala, alebo sa vyskytla neznáma chyba." },
    { EXC_UNKNOWN, "Nie je možné pripojiť sa k databáze." },
    { EXC_NOT_BOUND, "ServerUrl obsahuje neplatný kontext. Nie je čo viazať pre {0}." },
    { EXC_DAD_FAILURE, "Zadaný súbor DAD nemožno nájsť." },
    { EXC_PROVIDER_INIT_FAILURE, "Nie je možné pripojiť sa k databáze." },
    { EXC_SPL_INIT_FAILURE, "Vyskytla sa chyba databázy." },
    { EXC_INCOMPATIBLE_901_JAR, "Databáza OLAP 9.2 je nekompatibilná s klientskymi jar OLAP 9.0.1." },
    { EXC_INCOMPATIBLE_92_JAR, "Databáza OLAP 9.0.1 je nekompatibilná s klientskymi jar OLAP 9.2." },
    { EXC_INVALID_IOR, "Nemožno sa pripojiť k inštancii OLAP v databáze." },
    { EXC_USER_PASS_NOT_SET, "Nemožno sa pripojiť k databáze v dôsledku neúplných informácií používateľa." },
    { EXC_MISSING_CONNECT_INFO, "Informácie na pripojenie k databáze boli neúplné, alebo neboli zadané." },
    { EXC_INVALID_USER_PASS, "Nemožno sa pripojiť k databáze, pretože používateľa, ktorého poskytla aplikácia, nebolo možné autentifikovať." },
    { EXC_JDBC_CONNECTION_FAIL, "Počas pripájania k inštancii OLAP sa vyskytla chyba prístupu do databázy." },
    { EXC_JDBC_CONNECTION_NULL, "Nepodarilo sa iniciovať databázové pripojenie." },
    { EXC_JDBC_STATEMENT_NULL, "Nepodarilo sa skonštruovať databázové pripojenie." },
    { EXC_INCOMPAT_ORA_8X_DB, "Nemožno sa pripojiť k rozšíreniu OLAP v databáze, pretože táto verzia databázy ({0}) nepodporuje požadované rozšírenie OLAP." },
    { EXC_INCOMPAT_ORA_92_DB, "Nemožno sa pripojiť k rozšíreniu OLAP v databáze, pretože táto verzia databázy ({0}) nepodporuje požadované rozšírenie OLAP." },
    { EXC_INCOMPAT_DB_EDITION, "Nemožno sa pripojiť k rozšíreniu OLAP v databáze, pretože je dostupné len v Enterprise Edition tejto databázy." },
    { EXC_MISSING_INST_TABLE, "Inštancia OLAP nie je k dispozícii." },
    { EXC_IOR_RETRIEVE_FAILURE, "Nemožno sa pripojiť k inštancii OLAP." },
    { EXC_IOR_STR_EMPTY, "Inštancia OLAP nie je k dispozícii." },
    { EXC_DUPLICATE_IOR, "Nemožno identifikovať inštanciu OLAP." },
    { EXC_NULL_IOR, "Nemožno lokalizovať špecifikovanú inštanciu OLAP: {0}" },
    { EXC_SPL_ERROR, "Počas vykonávania DML príkazu OLAP sa vyskytla chyba." },
    { EXC_SPL_INVOKE_ERROR, "Nemožno vykonať DML príkaz OLAP." },
    { EXC_MISSING_OLAP_JAR, "Nemožno sa pripojiť k databáze, pretože chýbajú triedy klienta OLAP." },
	  { EXC_PATCH_MISSING, "Nemožno sa pripojiť k databáze, pretože vyžadovaná oprava nebola správne aplikovaná. Vyžadované opravy sú opísané v inštalačnej príručke BI Beans." },
	  { EXC_INCOMPATIBLE_JDBC_JAR, "Nemožno sa pripojiť k databáze, pretože verzia ovládača JDBC je nekompatibilná s verziou databázy rozšírenia OLAP." },
	  { EXC_INCOMPATIBLE_DB, "Nemožno sa pripojiť, pretože verzia databázy je nekompatibilná s touto verziou BI Beans." }

  };

  /**
   * Invoked by ListResourceBundle rather than application code. It returns the static array itself
   * on every call, not a copy, so all instances of this class see the same rows.
   */
  protected Object[][] getContents() {
    return sMessages;
  }
}
