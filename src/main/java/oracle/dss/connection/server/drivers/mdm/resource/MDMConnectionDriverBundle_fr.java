/*
 * Supplies French text for the connection driver's error messages, keyed by numeric strings. Each
 * public constant is a key, and sMessages pairs every key with its message. getContents hands that
 * table to ListResourceBundle, which answers getString lookups from it. For texts that contain
 * {0}, the caller fills in the argument. The keys must stay identical to those in the driver's
 * other locale bundles; otherwise a lookup under a changed key misses this bundle and falls back
 * to a parent bundle or fails with MissingResourceException.
 */
package oracle.dss.connection.server.drivers.mdm.resource;

import java.util.ListResourceBundle;

/**
 * The French resource bundle for the MDM database connection driver.<br>
 * 
 * Messages that take arguments use <code>{0}</code> style format specifiers.
 * 
 */
public class MDMConnectionDriverBundle_fr extends ListResourceBundle {

	/*
	 * Exception messages or error messages.
	 */
	public static final String EXC_AUTHENTICATION = "16600";
	/**
	 * The text for 16601 ends with a {0} slot for the underlying error. Because that pattern takes
	 * an argument, its apostrophe is written doubled, which message-format patterns print as a
	 * single apostrophe. Texts without arguments use a single one.
	 */
	public static final String EXC_CONNECTION_FAILURE = "16601";
	public static final String EXC_OBJECT_CLOSED = "16602";
	public static final String EXC_EXPRESS_SERVER = "16603";
	public static final String EXC_BI_SECURITY = "16604";
	public static final String EXC_UNKNOWN = "16605";
	public static final String EXC_NOT_BOUND = "16606";
	/**
	 * The text for 16606 also takes {0}, placed after the words saying no binding is defined, so
	 * the caller must pass the name that failed to bind.
	 */
	public static final String EXC_DAD_FAILURE = "16607";

	public static final String EXC_INVALID_IOR = "16608";
	public static final String EXC_USER_PASS_NOT_SET = "16609";
	public static final String EXC_MISSING_CONNECT_INFO = "16610";

	/**
	 * No constant uses 16611, so the keys jump from 16610 to 16612 and cannot be walked as a
	 * continuous range. 16612 maps to the very same sentence as 16600, so only the key tells those
	 * two cases apart.
	 */
	public static final String EXC_INVALID_USER_PASS = "16612";

	public static final String EXC_JDBC_CONNECTION_FAIL = "16613";
	public static final String EXC_JDBC_CONNECTION_NULL = "16614";
	public static final String EXC_JDBC_STATEMENT_NULL = "16615";

	/**
	 * 16616 and 16617 map to the identical sentence, each with a {0} slot for the database version
	 * and doubled apostrophes to match. 16618 takes no argument.
	 */
	public static final String EXC_INCOMPAT_ORA_8X_DB = "16616";
	public static final String EXC_INCOMPAT_ORA_92_DB = "16617";
	public static final String EXC_INCOMPAT_DB_EDITION = "16618";
	public static final String EXC_MISSING_INST_TABLE = "16619";

	/**
	 * Of these four keys only 16623 takes an argument, printed after the colon. 16621 shares its
	 * wording with 16619.
	 */
	public static final String EXC_IOR_RETRIEVE_FAILURE = "16620";
	public static final String EXC_IOR_STR_EMPTY = "16621";
	public static final String EXC_DUPLICATE_IOR = "16622";
	public static final String EXC_NULL_IOR = "16623";

	public static final String EXC_SPL_ERROR = "16624";
	public static final String EXC_SPL_INVOKE_ERROR = "16625";

	/**
	 * The array lists 16627 and 16628 before 16608 rather than in numeric order.
	 * ListResourceBundle copies the pairs into a map, so position in sMessages does not affect
	 * lookup. 16627 reuses the text of 16605.
	 */
	public static final String EXC_MISSING_OLAP_JAR = "16626";
	public static final String EXC_PROVIDER_INIT_FAILURE = "16627";
	public static final String EXC_SPL_INIT_FAILURE = "16628";

		/**
		 * The release numbers in the texts for 16629 and 16630 are written into the words, not
		 * passed as {0}, so callers supply no arguments for them.
		 */
		public static final String EXC_INCOMPATIBLE_901_JAR="16629";
		public static final String EXC_INCOMPATIBLE_92_JAR="16630";
	public static final String EXC_PATCH_MISSING = "16631";

	/**
	 * These are the last keys. A new message needs a constant here and a matching pair in
	 * sMessages, repeated in every locale bundle of the driver, or lookups in the other locales
	 * will not find it here.
	 */
	public static final String EXC_INCOMPATIBLE_JDBC_JAR = "16632";
    public static final String EXC_INCOMPATIBLE_DB = "16633";
	
	
	
	/**
	 * Resource for French
	 */
	static final Object[][] sMessages = new Object[][] {
			{
					EXC_AUTHENTICATION,
					"La connexion \u00e0 la base de donn\u00e9es est impossible car l\'utilisateur indiqu\u00e9"
							+ " par l\'application n\'a pas pu \u00eatre authentifi\u00e9." },
			{
					EXC_CONNECTION_FAILURE,
					"Connexion impossible \u00e0 la base de donn\u00e9es. (Raison : voir l\'\'erreur {0})" },
			{
					EXC_OBJECT_CLOSED,
					"Oracle OLAP n\'est plus disponible dans la base de donn\u00e9es." },
			{
					EXC_EXPRESS_SERVER,
					"Oracle OLAP n\'a pas pu effectuer l\'op\u00e9ration car les ressources sont insuffisantes." },
			{
					EXC_BI_SECURITY,
					"L\'authentification de l\'utilisateur a \u00e9chou\u00e9 ou une erreur inconnue est survenue." },
			{
					EXC_UNKNOWN,
					"Connexion impossible \u00e0 la base de donn\u00e9es." },
			{
					EXC_NOT_BOUND,
					"ServerUrl contient un contexte non valide ; aucune liaison d\u00e9finie pour {0}." },
			{
					EXC_DAD_FAILURE,
					"Impossible de trouver le fichier DAD indiqu\u00e9." },
			{
					EXC_PROVIDER_INIT_FAILURE,
					"Connexion impossible \u00e0 la base de donn\u00e9es." },
			{
					EXC_SPL_INIT_FAILURE,
					"Une erreur de base de donn\u00e9es est survenue." },
			{
					EXC_INCOMPATIBLE_901_JAR,
					"La base de donn\u00e9es OLAP 9.2 est incompatible avec les fichiers jar client OLAP 9.0.1." },
			{
					EXC_INCOMPATIBLE_92_JAR,
					"La base de donn\u00e9es OLAP 9.0.1 est incompatible avec les fichiers jar client OLAP 9.2." },
			{
					EXC_INVALID_IOR,
					"Connexion impossible \u00e0 l\'instance OLAP dans la base de donn\u00e9es." },
			{
					EXC_USER_PASS_NOT_SET,
					"Impossible d\'\u00e9tablir la connexion \u00e0 la base de donn\u00e9es car les informations"
							+ " utilisateur sont incompl\u00e8tes." },
			{
					EXC_MISSING_CONNECT_INFO,
					"Les informations de connexion \u00e0 la base de donn\u00e9es sont incompl\u00e8tes ou n\'ont pas \u00e9t\u00e9 fournies." },
			{
					EXC_INVALID_USER_PASS,
					"La connexion \u00e0 la base de donn\u00e9es est impossible car l\'utilisateur indiqu\u00e9"
							+ " par l\'application n\'a pas pu \u00eatre authentifi\u00e9." },
			{
					EXC_JDBC_CONNECTION_FAIL,
					"Une erreur d\'acc\u00e8s \u00e0 la base de donn\u00e9es est survenue lors de la connexion"
							+ " \u00e0 l\'instance OLAP." },
			{
					EXC_JDBC_CONNECTION_NULL,
					"Echec d\'initialisation de la connexion \u00e0 la base de donn\u00e9es." },
			{
					EXC_JDBC_STATEMENT_NULL,
					"Echec d\'\u00e9tablissement de la connexion \u00e0 la base de donn\u00e9es." },
			{
					EXC_INCOMPAT_ORA_8X_DB,
					"La connexion \u00e0 l\'\'option OLAP dans la base de donn\u00e9es est impossible"
							+ " car cette version de la base de donn\u00e9es ({0}) ne prend pas en charge l\'\'option OLAP requise." },
			{
					EXC_INCOMPAT_ORA_92_DB,
					"La connexion \u00e0 l\'\'option OLAP dans la base de donn\u00e9es est impossible"
							+ " car cette version de la base de donn\u00e9es ({0}) ne prend pas en charge l\'\'option OLAP requise." },
			{
					EXC_INCOMPAT_DB_EDITION,
					"La connexion \u00e0 l\'option OLAP dans la base de donn\u00e9es est impossible"
							+ " car elle n\'est disponible que dans l\'\u00e9dition Enterprise de la base de donn\u00e9es." },
			{
					EXC_MISSING_INST_TABLE,
					"L\'instance OLAP n\'est pas disponible." },
			{
					EXC_IOR_RETRIEVE_FAILURE,
					"Impossible d\'\u00e9tablir la connexion \u00e0 l\'instance OLAP." },
			{
					EXC_IOR_STR_EMPTY,
					"L\'instance OLAP n\'est pas disponible." },
			{
					EXC_DUPLICATE_IOR,
					"Impossible d\'identifier l\'instance OLAP." },
			{
					EXC_NULL_IOR,
					"Impossible de localiser l\'\'instance OLAP indiqu\u00e9e : {0}" },
			{
					EXC_SPL_ERROR,
					"Une erreur est survenue pendant l\'ex\u00e9cution de la commande OLAP DML." },
			{
					EXC_SPL_INVOKE_ERROR,
					"Impossible d\'ex\u00e9cuter la commande OLAP DML." },
			{
					EXC_MISSING_OLAP_JAR,
					"Impossible d\'\u00e9tablir la connexion \u00e0 la base de donn\u00e9es car il manque des classes client OLAP." },
			{
					EXC_PATCH_MISSING,
					"Impossible d\'\u00e9tablir la connexion \u00e0 la base de donn\u00e9es car un patch obligatoire a \u00e9t\u00e9" 
							+ " incorrectement appliqu\u00e9. Les patches obligatoires sont d\u00e9crits dans le guide d\'installation BI Beans." },
			{ EXC_INCOMPATIBLE_JDBC_JAR,
				"Connexion \u00e0 la base de donn\u00e9es impossible car la version du pilote JDBC est incompatible avec la version de la base de donn\u00e9es de l\'option OLAP." },
			{ EXC_INCOMPATIBLE_DB,
			"Connexion impossible car la version de la base de donn\u00e9es est incompatible avec cette version de BI Beans."}
			};

	/**
	 * Returns the shared static table itself, not a copy. Each pair must hold the String key first
	 * and the message second, and a null key or message makes ListResourceBundle throw
	 * NullPointerException when it builds its lookup.
	 */
	protected Object[][] getContents() {
		return sMessages;
	}
}
