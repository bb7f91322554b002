/*
 * Provides the Dutch messages for the data utility error codes by extending ListResourceBundle.
 * The public constants name the keys, and getContents exposes a two-column table pairing each key
 * with its text; the base class loads that table lazily into a map on the first lookup. For
 * example, getString(EXC_CONNECT_ERR) looks up "BIB-18004" and returns "Fout opgetreden bij
 * verbinden." when the bundle was chosen by ResourceBundle.getBundle for a Dutch locale.
 */
package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * Resourcebundle voor Data Utility BaseBeans
 */
public class DataUtilClientBundle_nl extends ListResourceBundle

{
	/**
	 * The codes are numbered consecutively from BIB-18000, one per constant, and each is used by
	 * exactly one row below. Keeping the values identical to those in the other language bundles
	 * lets one key resolve in every locale.
	 */
	public static final String EXC_NO_PERSISTENCEMANAGER = "BIB-18000";
	public static final String EXC_NOT_CONTEXT = "BIB-18001";
	public static final String EXC_NOT_METADATAMANAGER = "BIB-18002";
	public static final String EXC_LOOKUP_ERR = "BIB-18003";
	public static final String EXC_CONNECT_ERR = "BIB-18004";
	public static final String EXC_ATTACH_ERR = "BIB-18005";
	public static final String EXC_PARSE_ERR = "BIB-18006";
	public static final String EXC_METADATAMANAGER_ERR = "BIB-18007";
	public static final String EXC_QUERYCONTEXT_NOT_SET = "BIB-18008";
	public static final String EXC_SELECTION_NOT_SET = "BIB-18009";
	public static final String EXC_QUERYACCESS_NOT_CREATED = "BIB-18010";
	public static final String EXC_DATAACCESS_NOT_CREATED = "BIB-18011";
	public static final String EXC_UNEXPECTED_ERROR = "BIB-18012";
	public static final String EXC_PERSISTENCEMANAGER_ERR = "BIB-18013";
	/**
	 * The message for this key uses a {0} placeholder, as does the next key's message. getString
	 * returns the pattern as stored, so the caller supplies the calculation name when formatting.
	 */
	public static final String EXC_CIRCULAR_REFERENCE = "BIB-18014";
	public static final String EXC_OVERWRITE_CALCULATION = "BIB-18015";
	public static final String EXC_CALCSTEP_NOT_SET = "BIB-18016";
	public static final String EXC_METADATAMANAGER_NOT_SET = "BIB-18017";
	public static final String EXC_CALCULATION_NOT_CREATED = "BIB-18018";
	public static final String EXC_FOLDER_NOT_FOUND = "BIB-18019";
	public static final String EXC_PERSISTENCE_NOT_SET = "BIB-18020";
	public static final String EXC_CALCULATION_NOT_SAVED = "BIB-18021";
	/**
	 * Last key, paired with the final row of the table; a new message needs both a constant here
	 * and a row there, or getString throws MissingResourceException for it.
	 */
	public static final String EXC_AWINSTALL_ERROR = "BIB-18022";
	
	/**
	 * Retourneert de inhoud van ResourceBundle.
	 * @return De inhoud van de ResourceBundle
	 */
	public Object[][] getContents()
	{
		// Static initialization completes before any instance exists, so the table declared below
		// is already built when this runs; a null key or message in it would make
		// ListResourceBundle throw NullPointerException on first lookup.
		return sMessageStrings;
	}

	/**
	 * ResourceKeys en tekenreeksen.
	 */
	private static final Object[][] sMessageStrings = 
	{
		{ EXC_NO_PERSISTENCEMANAGER,"InitialPersistenceManager is niet geregistreerd bij de ManagerFactory."},
		{ EXC_NOT_CONTEXT,"Het omgezette pad is geen map."},
		{ EXC_NOT_METADATAMANAGER,"Het geladen object is geen MetadataManager-object."},
		{ EXC_LOOKUP_ERR, "Fout opgetreden bij zoeken."},
		{ EXC_CONNECT_ERR, "Fout opgetreden bij verbinden."},
		{ EXC_ATTACH_ERR, "Fout opgetreden bij koppelen."},
		{ EXC_PARSE_ERR, "Fout opgetreden bij ontleden van het configuratiebestand."},
		{ EXC_METADATAMANAGER_ERR, "MetadataManager-uitzondering opgetreden."},
		{ EXC_QUERYCONTEXT_NOT_SET, "Geen QueryContext gedefinieerd."},
		{ EXC_SELECTION_NOT_SET, "Geen selectie gedefinieerd." },
		{ EXC_QUERYACCESS_NOT_CREATED, "QueryAccess kon niet worden aangemaakt." },
		{ EXC_DATAACCESS_NOT_CREATED, "DataAccess kon niet worden aangemaakt." },
		{ EXC_UNEXPECTED_ERROR, "Er heeft zich een onverwachte fout voorgedaan." },
		{ EXC_PERSISTENCEMANAGER_ERR, "PersistenceManager-uitzondering opgetreden." },
		{ EXC_CIRCULAR_REFERENCE, "De berekening kan niet onder de naam {0} worden opgeslagen, omdat deze naam in de berekening zelf wordt gebruikt." },
		{ EXC_OVERWRITE_CALCULATION, "{0} bestaat reeds. Wilt u dit vervangen?" },
		{ EXC_CALCSTEP_NOT_SET, "Kan geen berekening bewerken die niet is gedefinieerd." },
		{ EXC_METADATAMANAGER_NOT_SET, "De eigenschap MetadataManager is niet ingesteld." },
		{ EXC_CALCULATION_NOT_CREATED, "Voor de opgegeven berekeningsstap kon geen berekening worden aangemaakt." },
		{ EXC_FOLDER_NOT_FOUND, "De mapnaam kan niet uit de berekeningsstap worden opgehaald."},
		{ EXC_PERSISTENCE_NOT_SET, "Er is geen permanente verbinding opgegeven voor de MetadataManager."},
		{ EXC_CALCULATION_NOT_SAVED,"De berekening kon niet in de opgegeven map worden opgeslagen."},
		{ EXC_AWINSTALL_ERROR, "Er is een fout opgetreden bij het massaal laden van de dimensieberekeningen naar de analytische werkruimte." }
	};
}
