/*
 * Gives the English text of the MDM driver's error codes: each constant is a code string, and
 * sMessages pairs every one of the 33 codes with its message, which ListResourceBundle finds by
 * key through getContents. The order of rows in sMessages does not follow code order and does not
 * matter, because lookup goes by key. Five messages take a {0} argument that MessageFormat fills
 * in; the others read the same whatever arguments are passed. Several codes share one text, so a
 * caller that must tell failures apart has to go by the code, not the message.
 */
package oracle.dss.connection.server.drivers.mdm.resource;

import java.util.ListResourceBundle;

/**
 * The English (base) resource bundle for the MDM database connection driver.<br>
 * 
 * Messages that take arguments use <code>{0}</code> style format specifiers; an apostrophe in such a
 * message is written twice for java.text.MessageFormat.
 * 
 */
public class MDMConnectionDriverBundle extends ListResourceBundle {

	/*
	 * Exception messages or error messages.
	 */
	public static final String EXC_AUTHENTICATION = "16600";
	/**
	 * Its text names the underlying error through {0}, so a caller must pass that error as the
	 * first argument, or the reason shows as the bare placeholder.
	 */
	public static final String EXC_CONNECTION_FAILURE = "16601";
	public static final String EXC_OBJECT_CLOSED = "16602";
	public static final String EXC_EXPRESS_SERVER = "16603";
	public static final String EXC_BI_SECURITY = "16604";
	public static final String EXC_UNKNOWN = "16605";
	/**
	 * The {0} argument is the name to which the server URL's context had nothing bound.
	 */
	public static final String EXC_NOT_BOUND = "16606";
	public static final String EXC_DAD_FAILURE = "16607";

	public static final String EXC_INVALID_IOR = "16608";
	public static final String EXC_USER_PASS_NOT_SET = "16609";
	public static final String EXC_MISSING_CONNECT_INFO = "16610";

	/**
	 * No constant here uses 16611, so the codes do not form an unbroken range and must be referred
	 * to by constant, not computed from a neighbour. This code's text is identical to
	 * EXC_AUTHENTICATION's.
	 */
	public static final String EXC_INVALID_USER_PASS = "16612";

	public static final String EXC_JDBC_CONNECTION_FAIL = "16613";
	public static final String EXC_JDBC_CONNECTION_NULL = "16614";
	public static final String EXC_JDBC_STATEMENT_NULL = "16615";

	/**
	 * EXC_INCOMPAT_ORA_8X_DB and EXC_INCOMPAT_ORA_92_DB share one text whose {0} is the database
	 * version the caller passes.
	 */
	public static final String EXC_INCOMPAT_ORA_8X_DB = "16616";
	public static final String EXC_INCOMPAT_ORA_92_DB = "16617";
	public static final String EXC_INCOMPAT_DB_EDITION = "16618";
	/**
	 * Shares its text with EXC_IOR_STR_EMPTY, so only the code tells these two apart.
	 */
	public static final String EXC_MISSING_INST_TABLE = "16619";

	public static final String EXC_IOR_RETRIEVE_FAILURE = "16620";
	public static final String EXC_IOR_STR_EMPTY = "16621";
	public static final String EXC_DUPLICATE_IOR = "16622";
	/**
	 * Its text ends with {0}, the instance the caller looked for.
	 */
	public static final String EXC_NULL_IOR = "16623";

	public static final String EXC_SPL_ERROR = "16624";
	public static final String EXC_SPL_INVOKE_ERROR = "16625";

	public static final String EXC_MISSING_OLAP_JAR = "16626";
	/**
	 * Shares its text with EXC_UNKNOWN.
	 */
	public static final String EXC_PROVIDER_INIT_FAILURE = "16627";
	public static final String EXC_SPL_INIT_FAILURE = "16628";

	/**
	 * EXC_INCOMPATIBLE_901_JAR and EXC_INCOMPATIBLE_92_JAR describe opposite mismatches between
	 * the database and client jar releases, and neither text takes an argument.
	 */
	public static final String EXC_INCOMPATIBLE_901_JAR = "16629";
	public static final String EXC_INCOMPATIBLE_92_JAR = "16630";
	public static final String EXC_PATCH_MISSING = "16631";

	public static final String EXC_INCOMPATIBLE_JDBC_JAR = "16632";
	/**
	 * This is the last code of the bundle. A new code needs both a constant here and a row in
	 * sMessages, or looking it up throws MissingResourceException.
	 */
	public static final String EXC_INCOMPATIBLE_DB = "16633";

	/**
	 * Resource for English
	 */
	static final Object[][] sMessages = new Object[][] {
			{ EXC_AUTHENTICATION,
				"Cannot connect to the database because the user that the application specified could not be authenticated." },
			{ EXC_CONNECTION_FAILURE,
				"Cannot connect to the database. (Reason: see error {0})" },
			{ EXC_OBJECT_CLOSED,
				"The OLAP option is no longer available in the database." },
			{ EXC_EXPRESS_SERVER,
				"The OLAP option could not perform the operation because there are not enough resources." },
			{ EXC_BI_SECURITY,
				"User authentication failed or an unknown error occurred." },
			{ EXC_UNKNOWN,
				"Cannot connect to the database." },
			{ EXC_NOT_BOUND,
				"ServerUrl contains an invalid context; nothing is bound to {0}." },
			{ EXC_DAD_FAILURE,
				"Cannot find the specified DAD file." },
			{ EXC_PROVIDER_INIT_FAILURE,
				"Cannot connect to the database." },
			{ EXC_SPL_INIT_FAILURE,
				"A database error occurred." },
			{ EXC_INCOMPATIBLE_901_JAR,
				"The OLAP 9.2 database is incompatible with the OLAP 9.0.1 client jar files." },
			{ EXC_INCOMPATIBLE_92_JAR,
				"The OLAP 9.0.1 database is incompatible with the OLAP 9.2 client jar files." },
			{ EXC_INVALID_IOR,
				"Cannot connect to the OLAP instance in the database." },
			{ EXC_USER_PASS_NOT_SET,
				"Cannot connect to the database because the user information is incomplete." },
			{ EXC_MISSING_CONNECT_INFO,
				"The database connection information is incomplete or was not supplied." },
			{ EXC_INVALID_USER_PASS,
				"Cannot connect to the database because the user that the application specified could not be authenticated." },
			{ EXC_JDBC_CONNECTION_FAIL,
				"A database access error occurred while connecting to the OLAP instance." },
			{ EXC_JDBC_CONNECTION_NULL,
				"The database connection could not be initialized." },
			{ EXC_JDBC_STATEMENT_NULL,
				"The database connection could not be established." },
			{ EXC_INCOMPAT_ORA_8X_DB,
				"Cannot connect to the OLAP option in the database because this database version ({0}) does not support the required OLAP option." },
			{ EXC_INCOMPAT_ORA_92_DB,
				"Cannot connect to the OLAP option in the database because this database version ({0}) does not support the required OLAP option." },
			{ EXC_INCOMPAT_DB_EDITION,
				"Cannot connect to the OLAP option in the database because it is available only in the Enterprise Edition of the database." },
			{ EXC_MISSING_INST_TABLE,
				"The OLAP instance is not available." },
			{ EXC_IOR_RETRIEVE_FAILURE,
				"Cannot connect to the OLAP instance." },
			{ EXC_IOR_STR_EMPTY,
				"The OLAP instance is not available." },
			{ EXC_DUPLICATE_IOR,
				"Cannot identify the OLAP instance." },
			{ EXC_NULL_IOR,
				"Cannot find the specified OLAP instance: {0}" },
			{ EXC_SPL_ERROR,
				"An error occurred while running the OLAP DML command." },
			{ EXC_SPL_INVOKE_ERROR,
				"Cannot run the OLAP DML command." },
			{ EXC_MISSING_OLAP_JAR,
				"Cannot connect to the database because OLAP client classes are missing." },
			{ EXC_PATCH_MISSING,
				"Cannot connect to the database because a required patch was not applied correctly. The required patches are described in the installation guide." },
			{ EXC_INCOMPATIBLE_JDBC_JAR,
				"Cannot connect to the database because the JDBC driver version is incompatible with the database version of the OLAP option." },
			{ EXC_INCOMPATIBLE_DB,
				"Cannot connect because the database version is incompatible with this version of the software." }
			};

	/**
	 * Returns the shared static array itself, not a copy. ListResourceBundle builds its key lookup
	 * from it, so each key must stay a distinct non-null String and each value must be non-null.
	 */
	protected Object[][] getContents() {
		return sMessages;
	}
}
