package oracle.dss.connection.server.drivers.mdm.resource;

import java.util.ListResourceBundle;

/**
 * The Hungarian resource bundle for the MDM database connection driver.<br>
 * 
 * Messages that take arguments use <code>{0}</code> style format specifiers.
 * 
 */
public class MDMConnectionDriverBundle_hu extends ListResourceBundle {

	/*
	 * Exception messages or error messages.
	 */
	public static final String EXC_AUTHENTICATION = "16600";
	/**
	 * 16601 places its {0} argument inside the parenthesised explanation. The Hungarian texts
	 * contain no apostrophes, so unlike the French bundles they need no doubled quotes around
	 * argument patterns.
	 */
	public static final String EXC_CONNECTION_FAILURE = "16601";
	public static final String EXC_OBJECT_CLOSED = "16602";
	public static final String EXC_EXPRESS_SERVER = "16603";
	public static final String EXC_BI_SECURITY = "16604";
	public static final String EXC_UNKNOWN = "16605";
	/**
	 * 16606 splits its sentence across two concatenated literals and ends with {0} after a colon.
	 * The space at the start of the second piece keeps the words apart once joined.
	 */
	public static final String EXC_NOT_BOUND = "16606";
	public static final String EXC_DAD_FAILURE = "16607";

	public static final String EXC_INVALID_IOR = "16608";
	public static final String EXC_USER_PASS_NOT_SET = "16609";
	/**
	 * No key 16611 follows, so the numbering resumes at 16612.
	 */
	public static final String EXC_MISSING_CONNECT_INFO = "16610";

	/**
	 * 16612 maps to the same sentence as 16600, so a user sees identical wording for both and only
	 * the key separates them.
	 */
	public static final String EXC_INVALID_USER_PASS = "16612";

	public static final String EXC_JDBC_CONNECTION_FAIL = "16613";
	public static final String EXC_JDBC_CONNECTION_NULL = "16614";
	public static final String EXC_JDBC_STATEMENT_NULL = "16615";

	/**
	 * 16616 and 16617 place the break between their two literals differently, one space after the
	 * comma and one before "mert". After concatenation both yield the same string with a {0}
	 * version slot.
	 */
	public static final String EXC_INCOMPAT_ORA_8X_DB = "16616";
	public static final String EXC_INCOMPAT_ORA_92_DB = "16617";
	public static final String EXC_INCOMPAT_DB_EDITION = "16618";
	public static final String EXC_MISSING_INST_TABLE = "16619";

	/**
	 * 16621 repeats the message of 16619. 16623 is the only key here that takes an argument,
	 * printed after the colon.
	 */
	public static final String EXC_IOR_RETRIEVE_FAILURE = "16620";
	public static final String EXC_IOR_STR_EMPTY = "16621";
	public static final String EXC_DUPLICATE_IOR = "16622";
	public static final String EXC_NULL_IOR = "16623";

	/**
	 * Both texts concern an OLAP DML command and take no argument. One reports an error during
	 * execution and the other that the command could not be run.
	 */
	public static final String EXC_SPL_ERROR = "16624";
	public static final String EXC_SPL_INVOKE_ERROR = "16625";

	public static final String EXC_MISSING_OLAP_JAR = "16626";
	/**
	 * 16627 shares the short text of 16605. These entries sit before 16608 in sMessages, and that
	 * order has no effect because ListResourceBundle stores the pairs in a map keyed by the first
	 * element.
	 */
	public static final String EXC_PROVIDER_INIT_FAILURE = "16627";
	public static final String EXC_SPL_INIT_FAILURE = "16628";

		/**
		 * The release numbers in these two messages are literal text, not {0} arguments, so
		 * formatting them with arguments changes nothing.
		 */
		public static final String EXC_INCOMPATIBLE_901_JAR="16629";
		public static final String EXC_INCOMPATIBLE_92_JAR="16630";
	public static final String EXC_PATCH_MISSING = "16631";

	/**
	 * New keys go after 16633. Each needs a pair in sMessages here and in every other locale
	 * bundle, or a Hungarian lookup falls back to a parent bundle or throws
	 * MissingResourceException.
	 */
	public static final String EXC_INCOMPATIBLE_JDBC_JAR = "16632";
    public static final String EXC_INCOMPATIBLE_DB = "16633";
	
	
	
	/**
	 * Resource for Hungarian
	 */
	static final Object[][] sMessages = new Object[][] {
			{
					EXC_AUTHENTICATION,
					"Nem hozhat\u00f3 l\u00e9tre adatb\u00e1zis-kapcsolat, mert az alkalmaz\u00e1s \u00e1ltal"
							+ " megadott felhaszn\u00e1l\u00f3t nem siker\u00fclt hiteles\u00edteni." },
			{
					EXC_CONNECTION_FAILURE,
					"Nem hozhat\u00f3 l\u00e9tre adatb\u00e1zis-kapcsolat. (Magyar\u00e1zat: l\u00e1sd {0} hiba)" },
			{
					EXC_OBJECT_CLOSED,
					"Az Oracle OLAP m\u00e1r nem haszn\u00e1lhat\u00f3 az adatb\u00e1zisban." },
			{
					EXC_EXPRESS_SERVER,
					"Az Oracle OLAP nem tudta v\u00e9grehajtani a m\u0171veletet, mert nem volt elegend\u0151 er\u0151forr\u00e1s." },
			{
					EXC_BI_SECURITY,
					"Nem siker\u00fclt a felhaszn\u00e1l\u00f3 hiteles\u00edt\u00e9se, illetve ismeretlen hiba t\u00f6rt\u00e9nt." },
			{
					EXC_UNKNOWN,
					"Nem hozhat\u00f3 l\u00e9tre adatb\u00e1zis-kapcsolat." },
			{
					EXC_NOT_BOUND,
					"A ServerUrl \u00e9rv\u00e9nytelen k\u00f6rnyezetet tartalmaz; nincs hozz\u00e1rendel\u00e9s"
							+ " a k\u00f6vetkez\u0151h\u00f6z: {0}." },
			{
					EXC_DAD_FAILURE,
					"Nem tal\u00e1lhat\u00f3 a megadott DAD-f\u00e1jl." },
			{
					EXC_PROVIDER_INIT_FAILURE,
					"Nem hozhat\u00f3 l\u00e9tre adatb\u00e1zis-kapcsolat." },
			{
					EXC_SPL_INIT_FAILURE,
					"Hiba az adatb\u00e1zisban." },
					{
							EXC_INCOMPATIBLE_901_JAR,
							"Az OLAP 9.2 adatb\u00e1zis nem kompatibilis az OLAP 9.0.1 \u00fcgyf\u00e9l jar-f\u00e1jljaival." },
							{
							EXC_INCOMPATIBLE_92_JAR,
							"Az OLAP 9.0.1 adatb\u00e1zis nem kompatibilis az OLAP 9.2 \u00fcgyf\u00e9l jar-f\u00e1jljaival." },
			{
					EXC_INVALID_IOR,
					"Nem hozhat\u00f3 l\u00e9tre kapcsolat az adatb\u00e1zisban tal\u00e1lhat\u00f3 OLAP-p\u00e9ld\u00e1nnyal." },
			{
					EXC_USER_PASS_NOT_SET,
					"Nem hozhat\u00f3 l\u00e9tre adatb\u00e1zis-kapcsolat, mert hi\u00e1nyosak a felhaszn\u00e1l\u00f3i adatok." },
			{
					EXC_MISSING_CONNECT_INFO,
					"Az adatb\u00e1zis-kapcsolat adatai nem lettek megadva vagy hi\u00e1nyosak." },
			{
					EXC_INVALID_USER_PASS,
					"Nem hozhat\u00f3 l\u00e9tre adatb\u00e1zis-kapcsolat, mert az alkalmaz\u00e1s \u00e1ltal"
							+ " megadott felhaszn\u00e1l\u00f3t nem siker\u00fclt hiteles\u00edteni." },
			{
					EXC_JDBC_CONNECTION_FAIL,
					"Adatb\u00e1zis-hozz\u00e1f\u00e9r\u00e9si hiba t\u00f6rt\u00e9nt az OLAP-p\u00e9ld\u00e1nyhoz t\u00f6rt\u00e9n\u0151"
							+ " kapcsol\u00f3d\u00e1s k\u00f6zben." },
			{
					EXC_JDBC_CONNECTION_NULL,
					"Az adatb\u00e1zis-kapcsolat inicializ\u00e1l\u00e1sa nem siker\u00fclt." },
			{
					EXC_JDBC_STATEMENT_NULL,
					"Az adatb\u00e1zis-kapcsolat fel\u00e9p\u00edt\u00e9se nem siker\u00fclt." },
			{
					EXC_INCOMPAT_ORA_8X_DB,
					"Nem hozhat\u00f3 l\u00e9tre kapcsolat az adatb\u00e1zisban tal\u00e1lhat\u00f3 OLAP-b\u0151v\u00edtm\u00e9nnyel,"
							+ " mert ez az adatb\u00e1zis-verzi\u00f3 ({0}) nem t\u00e1mogatja a k\u00e9rt OLAP-b\u0151v\u00edtm\u00e9nyt." },
			{
					EXC_INCOMPAT_ORA_92_DB,
					"Nem hozhat\u00f3 l\u00e9tre kapcsolat az adatb\u00e1zisban tal\u00e1lhat\u00f3 OLAP-b\u0151v\u00edtm\u00e9nnyel, "
							+ "mert ez az adatb\u00e1zis-verzi\u00f3 ({0}) nem t\u00e1mogatja a k\u00e9rt OLAP-b\u0151v\u00edtm\u00e9nyt." },
			{
					EXC_INCOMPAT_DB_EDITION,
					"Nem hozhat\u00f3 l\u00e9tre kapcsolat az adatb\u00e1zisban tal\u00e1lhat\u00f3 OLAP-b\u0151v\u00edtm\u00e9nnyel,"
							+ " mert az csak az adatb\u00e1zis \u00fczleti verzi\u00f3j\u00e1ban (Enterprise edition) tal\u00e1lhat\u00f3 meg. " },
			{
					EXC_MISSING_INST_TABLE,
					"Az OLAP-p\u00e9ld\u00e1ny nem \u00e9rhet\u0151 el." },
			{
					EXC_IOR_RETRIEVE_FAILURE,
					"Nem hozhat\u00f3 l\u00e9tre kapcsolat az OLAP-p\u00e9ld\u00e1nnyal." },
			{
					EXC_IOR_STR_EMPTY,
					"Az OLAP-p\u00e9ld\u00e1ny nem \u00e9rhet\u0151 el." },
			{
					EXC_DUPLICATE_IOR,
					"Az OLAP-p\u00e9ld\u00e1ny nem azonos\u00edthat\u00f3." },
			{
					EXC_NULL_IOR,
					"A megadott OLAP-p\u00e9ld\u00e1ny nem tal\u00e1lhat\u00f3: {0}" },
			{
					EXC_SPL_ERROR,
					"Hiba t\u00f6rt\u00e9nt az OLAP DML parancs v\u00e9grehajt\u00e1sa k\u00f6zben." },
			{
					EXC_SPL_INVOKE_ERROR,
					"Az OLAP DML parancs nem hajthat\u00f3 v\u00e9gre." },
			{
					EXC_MISSING_OLAP_JAR,
					"Nem hozhat\u00f3 l\u00e9tre adatb\u00e1zis-kapcsolat, mert egyes OLAP-\u00fcgyf\u00e9loszt\u00e1lyok hi\u00e1nyoznak." },
			{
					EXC_PATCH_MISSING,
					"Nem hozhat\u00f3 l\u00e9tre adatb\u00e1zis-kapcsolat, mert egy ahhoz sz\u00fcks\u00e9ges jav\u00edt\u00f3csomagot nem alkalmaztak"
							+ " megfelel\u0151en. A sz\u00fcks\u00e9ges jav\u00edt\u00f3csomagokat a BI Beans telep\u00edt\u00e9si \u00fatmutat\u00f3ja ismerteti." },
			{ EXC_INCOMPATIBLE_JDBC_JAR,
			"Nem hozhat\u00f3 l\u00e9tre adatb\u00e1zis-kapcsolat, mert a JDBC-illeszt\u0151program adott verzi\u00f3ja nem kompatibilis az OLAP-b\u0151v\u00edtm\u00e9ny adatb\u00e1zis\u00e1nak ezzel a verzi\u00f3j\u00e1val."},
			{ EXC_INCOMPATIBLE_DB,
			"A csatlakoz\u00e1s nem lehets\u00e9ges, mert az adatb\u00e1zis verzi\u00f3ja nem kompatibilis ezzel a BI Beans verzi\u00f3val."}
			};

	/**
	 * Returns the static array itself on each call, not a copy. Every pair must hold a non-null
	 * String key and a non-null message, since ListResourceBundle throws NullPointerException on a
	 * null key or value while building its lookup.
	 */
	protected Object[][] getContents() {
		return sMessages;
	}
}
