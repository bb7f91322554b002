package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * Finnish messages, used when the locale's language is Finnish. A key missing here is looked up in
 * the more general parent bundle. Lookups return only the array text, not the Javadoc above each
 * key.
 */
public class DiscoMappingBundle_fi extends ListResourceBundle
{
    /**
     * EXC_CANNOT_LOAD_WORKSHEET = 14850;
     * Ty\u00f6arkkia ei voi ladata.
     */
    public final static String EXC_CANNOT_LOAD_WORKSHEET	=	"14850";
    /**
     * EXC_CANNOT_LOAD_WORKBOOK = 14851;
     * Ty\u00f6kirjaa ei voi ladata.
     */
    public final static String EXC_CANNOT_LOAD_WORKBOOK		=	"14851";
    /**
     * EXC_AUTHENTICATION_DRIVER = 14852;
     * Vaihdettava todentamisajuri aiheutti poikkeuksen.
     */
    public final static String EXC_AUTHENTICATION_DRIVER	=	"14852";
    /**
     * EXC_PLUGGABLE_DRIVER = 14853;
     * Vaihdettava yhteysajuri aiheutti poikkeuksen.
     */
    public final static String EXC_PLUGGABLE_DRIVER			=	"14853";
    /**
     * EXC_OBJ_NOT_FOUND	= 14854;
     * Objektia ei l\u00f6ydy.
     */
    public final static String EXC_OBJ_NOT_FOUND			=	"14854";    
    /**
     * EXC_OP_NOT_SUPPORTED	= 14855;
     * T\u00e4t\u00e4 toimintoa ei tueta t\u00e4ll\u00e4 hetkell\u00e4.
     */
    public final static String EXC_OP_NOT_SUPPORTED			=	"14855";
    /**
     * EXC_CANNOT_INIT_SM	= 14856;
     * Discoverer-ohjelmaan perustuvaa muistinhallintaa ei voi alustaa.
     */
    public final static String EXC_CANNOT_INIT_SM			=	"14856";
    /**
     * EXC_CANNOT_SAVE_WORKBOOK	= 14857;
     * Discoverer-perustainen tallenuksen hallintaohjelma ei voi tallentaa ty\u00f6kirjaa.
     */
    public final static String EXC_CANNOT_SAVE_WORKBOOK		=	"14857";
 
 	/**
 	 * This returns the shared static array. ListResourceBundle builds its lookup table from it on
 	 * first use.
 	 */
 	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * The keys must match the numeric codes in the other bundles, and no entry may be null.
	 * EXC_CANNOT_INIT_SM takes the cause as {0}.
	 */
	private static final Object[][] sMessageStrings = {
	 { EXC_CANNOT_LOAD_WORKSHEET, "Ty\u00f6arkkia ei voi ladata."},
	 { EXC_CANNOT_LOAD_WORKBOOK, "Ty\u00f6kirjaa ei voi ladata."}, 
	 { EXC_AUTHENTICATION_DRIVER, "Vaihdettava todentamisajuri aiheutti poikkeuksen."}, 
	 { EXC_PLUGGABLE_DRIVER, "Vaihdettava yhteysajuri aiheutti poikkeuksen."}, 
	 { EXC_OBJ_NOT_FOUND, "Objektia ei l\u00f6ydy."}, 
	 { EXC_OP_NOT_SUPPORTED, "T\u00e4t\u00e4 toimintoa ei tueta t\u00e4ll\u00e4 hetkell\u00e4."}, 
	 { EXC_CANNOT_INIT_SM, "Discoverer-ohjelmaan perustuvaa muistinhallintaa ei voi alustaa. Syy: {0}"}, 
	 { EXC_CANNOT_SAVE_WORKBOOK, "Discoverer-perustainen tallenuksen hallintaohjelma ei voi tallentaa ty\u00f6kirjaa."}, 	};
	
	//invisibles
	public final static String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE 	=	"The specified security driver manager was not of type SecurityDriverManager.";
	/**
	 * These are outside the contents array, so getString never returns them, and they remain
	 * English.
	 */
	public final static String CONNECTION_FAILED 					=	"Connection could not be established.";
	public final static String UNKNOWN 								=	"Not known";		/* used for unknown errors */
}
