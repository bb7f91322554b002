/*
 * Supplies Czech text for the query layer's labels and error messages by extending
 * ListResourceBundle. ResourceBundle.getBundle loads this class when the requested locale is Czech
 * and the base name is QueryCommonBundle in this package. Callers look up a string by its English
 * key, and the platform builds its lookup table from the array that getContents returns. A key
 * absent here is resolved through the parent bundle chain, and if no bundle has it, getString
 * throws MissingResourceException.
 */
package oracle.dss.dataSource.common.resource;

import java.util.ListResourceBundle;

/**
 * Czech resource strings for the query components.
 */
public class QueryCommonBundle_cs extends ListResourceBundle 
{

	/**
	 * Each row is a key-value pair, and a lookup must match the key exactly, including trailing
	 * text: the copy-event key ends in a colon and a space, so a caller passing the same words
	 * without that space gets no hit here. Keys must be Strings and neither key nor value may be
	 * null, or building the lookup table fails. Placeholders are positional and filled by the
	 * caller: for the dimension out-of-range key, arguments 2 and 5 put edge 2 into {0} and
	 * dimension 5 into {1}. The BIB number is part of the value text itself, so it reaches the
	 * user with the translation. Entries such as QueryManager or UndoCount map to themselves and
	 * stay untranslated.
	 */
	final static Object[][] resourceArray = 
	{
		{"Query", "Dotaz"},
		{"QueryManager", "QueryManager"},
		{"AutoUpdate", "AutoUpdate"},
		{"Database", "Datab\u00E1ze"},
		{"queryManager", "queryManager"},
		{"SuppressColumns", "SuppressColumns"},
		{"SuppressRows", "SuppressRows"},
		{"SuppressPages", "SuppressPages"},		// Grand Total - summarize across all elements
		{"Grand Total", "Celkov\u00FD sou\u010Det"},
		{"Subtotal", "{0} Mezisou\u010Det"},		//  summarize across a single dimension
		
		// Suppression.  NA = "Not Available.  A measure value that is missing"
		
		{"Invalid edge for suppression", "BIB-9000 Neplatn\u00FD okraj pro potla\u010Den\u00ED."},
			
		// suppression options
		{"No Suppression", "Bez potla\u010Den\u00ED"},
		{"Suppress NA Only", "Potla\u010Dit jen NA"},
		{"Suppress Zero Only", "Potla\u010Dit jen nulu"},
		{"Suppress NA and Zero", "Potla\u010Dit NA a nulu"},	
		
		{"UndoCount", "UndoCount"},
		
		{"No constructor that takes a QueryManagerObject type", "BIB-9004 Neexistuje konstruktor, kter\u00FD p\u0159evezme typ QueryManagerObject."},
		{"Could not find createComponentObject on BISession object", "BIB-9005 Nebylo mo\u017En\u00E9 volat createComponentObject na nov\u00FD objekt BISession."},
		{"Could not copy event: ", "BIB-9006 Nebylo mo\u017En\u00E9 kop\u00EDrovat ud\u00E1lost: {0}."},

		{"measure argument must not be null in initCubeQuery", "BIB-9007 Argument ukazatel nesm\u00ED m\u00EDt v initCubeQuery hodnotu null."},
		{"dimensions and measures arguments must not both be null in initQuery", "BIB-9008 Argumenty dimenz\u00ED a ukazatel\u016F nesm\u00ED m\u00EDt oba v initQuery hodnotu null."},
		{"Could not create cursor", "BIB-9009 Slu\u017Eba Oracle OLAP nemohla vytvo\u0159it kurzor."}, 
		{"Index out of range in metadata cursor for edge, dimension, index: ", "BIB-9010 Index je mimo rozsah v kurzoru metadat pro okraj, dimenzi a index: {0}, {1} a {2}."},
		{"Dimension out of range in metadata cursor for edge, dimension: ", "BIB-9011 Dimenze je mimo rozsah v kurzoru metadat pro okraj a dimenzi: {0} a {1}."},
		{"Measures", "Ukazatele"},
		
		{"DefaultColumnCount", "DefaultColumnCount"}, 
		{"DefaultRowCount", "DefaultRowCount"},
		{"Selection argument must not be null", "BIB-9012 Argument v\u00FDb\u011Br nesm\u00ED m\u00EDt hodnotu null."}, 
		{"Could not create new instance of DataSource or subclass when cloning", "BIB-9013 P\u0159i klonov\u00E1n\u00ED nemohla b\u00FDt vytvo\u0159ena nov\u00E1 instance QueryManager nebo pod\u0159\u00EDzen\u00E1 t\u0159\u00EDda."},
		{"Dimension argument must not be null in setUniverse", "BIB-9014 Argument dimenze nesm\u00ED m\u00EDt v setUniverse hodnotu null."}, 
		{"Invalid dimension in getUniverseSelection", "BIB-9015 Neplatn\u00E1 dimenze v getUniverseSelection."},
		{"Could not find property", "BIB-9016 Nemohla b\u00FDt nalezena vlastnost."}, 
		{"Could not redo", "BIB-9017 Nebylo mo\u017En\u00E9 opakovat p\u0159edchoz\u00ED operaci."}, 
		{"QueryManager has not been set", "BIB-9018 Vlastnost QueryManager nebyla nastavena."}, 
		{"No BISession object set", "BIB-9020 Nebyl nastaven \u017E\u00E1dn\u00FD objekt BISession."},
		
		{"Middle tier proxy not set", "BIB-9021 Proxy server st\u0159edn\u00ED vrstvy aplikace nen\u00ED nasatven; p\u0159ed pou\u017Eit\u00EDm QueryManager je nutno volat setSession."},
		{"Could not construct a new BISession object.", "BIB-9022 Nebylo mo\u017En\u00E9 sestavit nov\u00FD objekt BISession."},
		{"Could not call setDeploymentOption on new BISession object", "BIB-9023 Nebylo mo\u017En\u00E9 volat setDeploymentOption na nov\u00FD objekt BISession."}, 
		{"Could not call connect on new BISession object", "BIB-9024 Nebylo mo\u017En\u00E9 volat p\u0159ipojen\u00ED k nov\u00E9mu objektu BISession."},
		{"Could not call createComponentObject on BISession object", "BIB-9025 Nebylo mo\u017En\u00E9 volat createComponentObject na objekt BISession."},
		{"Could not find getApplicationModule in BISession class", "BIB-9026 Nebylo mo\u017En\u00E9 nal\u00E9zt getApplicationModule v t\u0159\u00EDd\u011B BISession."},
		{"Call to createComponentObject on BISession object failed.", "BIB-9029 Vol\u00E1n\u00ED createComponentObject na objektu BISession selhalo."},
		{"Cloning not supported in design time.", "BIB-9030 Klonov\u00E1n\u00ED nen\u00ED b\u011Bhem n\u00E1vrhu podporov\u00E1no."},
		{"Could not initialize application module, middle tier, or get proxy", "BIB-9031 Nebylo mo\u017En\u00E9 inicializovat modul aplikace nebo st\u0159edn\u00ED vrstvu nebo nebylo mo\u017En\u00E9 z\u00EDskat proxy server."},		
		{"Invalid measure specified", "BIB-9032 Byly specifikov\u00E1ny neplatn\u00E9 ukazatele: {0}."},
		
		{"Invalid hierarchy specified", "BIB-9033 Byla specifikov\u00E1na neplatn\u00E1 hierarchie: {0}."},
		{"Invalid metadata specified", "BIB-9034 Byla specifikov\u00E1na neplatn\u00E1 metadata."},
		{"Could not undo", "BIB-9036 Nelze prov\u00E9st n\u00E1vrat p\u0159edchoz\u00ED operace."},
		{"Dimension argument must not be null in setTotal", "BIB-9037 Argument dimenze nesm\u00ED b\u00FDt null v setTotal."},
		{"Invalid dimension in getTotal", "BIB-9038 Neplatn\u00E1 dimenze v getTotal."},
		{"Bad edge argument", "BIB-9039 Neplatn\u00FD okrajov\u00FD argument nebo nedostupn\u00E9 rozvr\u017Een\u00ED."},
		{"Bad layer argument", "BIB-9040 Neplatn\u00FD argument vrstvy."},
		{"Cannot total the measure dimension", "BIB-9041 Nelze vypo\u010D\u00EDtat sou\u010Det dimenze ukazatele."},
		{"Metadata Manager cannot return the measure dimension", "BIB-9042 MetadataManager nem\u016F\u017Ee vr\u00E1tit dimenzi ukazatele."},
		{"Illegal property value", "BIB-9043 Neplatn\u00E1 hodnota vlastnosti."}
	};
	
	/**
	 * ListResourceBundle calls this when a lookup or key listing first needs its table, not on
	 * every lookup, so the array's contents at that moment decide what the bundle holds.
	 */
	protected Object[][] getContents()
	{
		// The same static array is returned on each call instead of a copy, so every instance of
		// this class shares one set of pairs.
		return resourceArray;
	}
}
