/*
 * Supplies Danish text for the query layer's labels and error messages, chosen by
 * ResourceBundle.getBundle for a Danish locale under the same base name as the Czech bundle. It
 * pairs the English keys used by the Czech bundle with Danish values, so a caller's key lookups
 * work unchanged across locales. Keys not found here fall back to the parent bundle, and failing
 * that getString throws MissingResourceException. getContents hands the platform the pair array,
 * which it reads into a lookup table.
 */
package oracle.dss.dataSource.common.resource;

import java.util.ListResourceBundle;

/**
 * Danish resource strings for the query components.
 */
public class QueryCommonBundle_da extends ListResourceBundle 
{

	/**
	 * The Czech bundle spells non-ASCII letters as Unicode escapes, but these values hold letters
	 * such as æ, ø and å directly. The source must therefore be compiled with the encoding it was
	 * saved in, or those letters come out garbled in the messages. Placeholders {0} to {2} are
	 * positional: for the index-out-of-range key, the caller's edge, dimension and index arguments
	 * fill them in that order. The two createComponentObject keys differ only in wording yet map
	 * to separate codes, 9005 and 9025, so a caller must pass the exact key it means.
	 */
	final static Object[][] resourceArray = 
	{
		{"Query", "Foresp\u00F8rgsel"},
		{"QueryManager", "QueryManager"},
		{"AutoUpdate", "AutoUpdate"},
		{"Database", "Database"},
		{"queryManager", "queryManager"},
		{"SuppressColumns", "SuppressColumns"},
		{"SuppressRows", "SuppressRows"},
		{"SuppressPages", "SuppressPages"},		// Grand Total - summarize across all elements
		{"Grand Total", "Samlet total"},
		{"Subtotal", "{0} Subtotal"},		//  summarize across a single dimension
		
		// Suppression.  NA = "Not Available.  A measure value that is missing"
		
		{"Invalid edge for suppression", "BIB-9000 Ugyldig kant for undertrykkelse."},
			
		// suppression options
		{"No Suppression", "Ingen undertrykkelse"},
		{"Suppress NA Only", "Undertryk kun ikke-gældende"},
		{"Suppress Zero Only", "Undertryk kun nul"},
		{"Suppress NA and Zero", "Undertryk ikke-gældende og nul"},	
		
		{"UndoCount", "UndoCount"},
		
		{"No constructor that takes a QueryManagerObject type", "BIB-9004 Ingen konstruktør, der accepterer en QueryManagerObject-type."},
		{"Could not find createComponentObject on BISession object", "BIB-9005 Kunne ikke kalde createComponentObject på BISession-objekt."},
		{"Could not copy event: ", "BIB-9006 Kunne ikke kopiere hændelse: {0}."},

		{"measure argument must not be null in initCubeQuery", "BIB-9007 Målingsargument må ikke være NULL i initCubeQuery."},
		{"dimensions and measures arguments must not both be null in initQuery", "BIB-9008 Dimensioner og målingsargumenter må ikke begge være NULL i initQuery."},
		{"Could not create cursor", "BIB-9009 Oracle OLAP kunne ikke oprette markør."}, 
		{"Index out of range in metadata cursor for edge, dimension, index: ", "BIB-9010 Indeks uden for interval i metadatamarkør for kant, dimension og indeks: {0}, {1} og {2}."},
		{"Dimension out of range in metadata cursor for edge, dimension: ", "BIB-9011 Dimension uden for interval i metadatamarkør for kant og dimension: {0} og {1}."},
		{"Measures", "Målinger"},
		
		{"DefaultColumnCount", "DefaultColumnCount"}, 
		{"DefaultRowCount", "DefaultRowCount"},
		{"Selection argument must not be null", "BIB-9012 Valgargument må ikke være NULL."}, 
		{"Could not create new instance of DataSource or subclass when cloning", "BIB-9013 Kunne ikke oprette ny instans af QueryManager eller underklasse under kloning."},
		{"Dimension argument must not be null in setUniverse", "BIB-9014 Dimensionsargument må ikke være NULL i setUniverse."}, 
		{"Invalid dimension in getUniverseSelection", "BIB-9015 Ugyldig dimension i getUniverseSelection."},
		{"Could not find property", "BIB-9016 Kunne ikke finde egenskab."}, 
		{"Could not redo", "BIB-9017 Kunne ikke ophæve fortryd."}, 
		{"QueryManager has not been set", "BIB-9018 QueryManager-egenskab er ikke blevet sat."}, 
		{"No BISession object set", "BIB-9020 Intet BISession-objekt er blevet sat."},
		
		{"Middle tier proxy not set", "BIB-9021 Middle tier-proxy ikke sat; skal kalde setSession før QueryManager bruges."},
		{"Could not construct a new BISession object.", "BIB-9022 Kunne ikke konstruere et nyt BISession-objekt."},
		{"Could not call setDeploymentOption on new BISession object", "BIB-9023 Kunne ikke kalde setDeploymentOption på nyt BISession-objekt."}, 
		{"Could not call connect on new BISession object", "BIB-9024 Kunne ikke kalde forbindelse på nyt BISession-objekt."},
		{"Could not call createComponentObject on BISession object", "BIB-9025 Kunne ikke kalde createComponentObject på BISession-objekt."},
		{"Could not find getApplicationModule in BISession class", "BIB-9026 Kunne ikke finde getApplicationModule i BISession-klasse."},
		{"Call to createComponentObject on BISession object failed.", "BIB-9029 Kald til createComponentObject på BISession-objekt fejlede."},
		{"Cloning not supported in design time.", "BIB-9030 Kloning ikke understøttet under design."},
		{"Could not initialize application module, middle tier, or get proxy", "BIB-9031 Kunne ikke initialisere applikationsmodul eller middle-tier eller kunne ikke hente proxy."},		
		{"Invalid measure specified", "BIB-9032 Ugyldige målinger er angivet: {0}."},
		
		{"Invalid hierarchy specified", "BIB-9033 Ugyldigt hierarki er angivet: {0}."},
		{"Invalid metadata specified", "BIB-9034 Ugyldige metadata er angivet."},
		{"Could not undo", "BIB-9036 Kunne ikke fortryde."},
		{"Dimension argument must not be null in setTotal", "BIB-9037 Dimensionsargument må ikke være NULL i setTotal."},
		{"Invalid dimension in getTotal", "BIB-9038 Ugyldig dimension i getTotal."},
		{"Bad edge argument", "BIB-9039 Ugyldigt kantargument eller intet layout tilgængeligt."},
		{"Bad layer argument", "BIB-9040 Ugyldigt lagargument."},
		{"Cannot total the measure dimension", "BIB-9041 Kan ikke udregne total for målingsdimension."},
		{"Metadata Manager cannot return the measure dimension", "BIB-9042 MetadataManager kan ikke returnere målingsdimensionen."},
		{"Illegal property value", "BIB-9043 Ugyldig egenskabsværdi."}
	};
	
	/**
	 * Read by ListResourceBundle once, when a lookup or key listing first needs the table; later
	 * calls do not rebuild it.
	 */
	protected Object[][] getContents()
	{
		// Returns the shared static array itself, so each instance sees the same pairs, and a null
		// key or value in it would make the table build fail.
		return resourceArray;
	}
}
