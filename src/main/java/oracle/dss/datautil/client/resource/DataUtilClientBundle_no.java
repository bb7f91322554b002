/*
 * Supplies Norwegian text for the data utility error codes as a ListResourceBundle. The public
 * string constants are the keys, and getContents returns the table in which each key is paired
 * with its message; the base class copies that table into a lookup map the first time any key is
 * requested. A bundle obtained from ResourceBundle.getBundle for a Norwegian locale then maps, for
 * example, EXC_UNEXPECTED_ERROR ("BIB-18012") to "Det har oppstått en uventet feil."
 */
package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * Ressurspakke for Data Utility BaseBeans
 */
public class DataUtilClientBundle_no extends ListResourceBundle

{
	/**
	 * All 23 constants hold distinct codes from BIB-18000 to BIB-18022, each matched by one row in
	 * sMessageStrings. They must equal the keys used in the other language bundles or lookups in
	 * this locale would miss.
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
	 * This message and the next one carry a {0} placeholder for a calculation name, which
	 * getString leaves in place; callers fill it in themselves, for example with
	 * java.text.MessageFormat.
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
	 * The final key must keep a matching last row in the table below; a key without a row makes
	 * getString throw MissingResourceException unless a parent bundle supplies it.
	 */
	public static final String EXC_AWINSTALL_ERROR = "BIB-18022";
	
	/**
	 * Returnerer innholdet i ressurspakken.
	 * @return Innholdet i ressurspakken
	 */
	public Object[][] getContents()
	{
		// The table, declared below, is ready before any instance can call this method; row order
		// is irrelevant because lookup goes through the base class's map.
		return sMessageStrings;
	}

	/**
	 * Ressursnøkler og strenger.
	 */
	private static final Object[][] sMessageStrings = 
	{
		{ EXC_NO_PERSISTENCEMANAGER,"InitialPersistenceManager er ikke registrert med ManagerFactory"},
		{ EXC_NOT_CONTEXT,"Den tolkede banen er ikke en mappe"},
		{ EXC_NOT_METADATAMANAGER,"Det lastede objektet er ikke et MetadataManager-objekt"},
		{ EXC_LOOKUP_ERR, "Det har oppstått en feil under oppslag."},
		{ EXC_CONNECT_ERR, "Det har oppstått en feil under tilkobling."},
		{ EXC_ATTACH_ERR, "Det har oppstått en feil under tilknytning."},
		{ EXC_PARSE_ERR, "Det har oppstått en feil under analyse av konfigurasjonsfilen."},
		{ EXC_METADATAMANAGER_ERR, "Det har oppstått et MetadataManager-unntak."},
		{ EXC_QUERYCONTEXT_NOT_SET, "Ingen spørringskontekst er definert"},
		{ EXC_SELECTION_NOT_SET, "Ingen utvalg er definert"},
		{ EXC_QUERYACCESS_NOT_CREATED, "Spørringstilgang kunne ikke opprettes" },
		{ EXC_DATAACCESS_NOT_CREATED, "Datatilgang kunne ikke opprettes" },
		{ EXC_UNEXPECTED_ERROR, "Det har oppstått en uventet feil."},
		{ EXC_PERSISTENCEMANAGER_ERR, "Det har oppstått et PersistenceManager-unntak."},
		{ EXC_CIRCULAR_REFERENCE, "Kan ikke lagre beregningen med navnet {0}, fordi navnet brukes i selve beregningen."},
		{ EXC_OVERWRITE_CALCULATION, "{0} finnes allerede. Vil du erstatte den?"},
		{ EXC_CALCSTEP_NOT_SET, "Kan ikke redigere en beregning som ikke er definert."},
		{ EXC_METADATAMANAGER_NOT_SET, "MetadataManager-egenskap ikke angitt."},
		{ EXC_CALCULATION_NOT_CREATED, "Det kunne ikke opprettes en beregning for det angitte beregningstrinnet."},
		{ EXC_FOLDER_NOT_FOUND, "Mappenavnet kan ikke hentes fra beregningstrinnet."},		
		{ EXC_PERSISTENCE_NOT_SET, "En vedvarende tilkobling var ikke angitt for MetadataManager."},
		{ EXC_CALCULATION_NOT_SAVED, "Beregningen kunne ikke lagres i den angitte mappen."},
		{ EXC_AWINSTALL_ERROR,"Det oppstod en feil under masselasting av målberegningene i det analytiske arbeidsområdet."}
	};
}
