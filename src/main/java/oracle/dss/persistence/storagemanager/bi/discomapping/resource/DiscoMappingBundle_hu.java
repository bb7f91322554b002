package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * Hungarian messages, used when the locale's language is Hungarian. A key missing here is looked
 * up in the more general parent bundle. Lookups return only the array text, not the Javadoc above
 * each key.
 */
public class DiscoMappingBundle_hu extends ListResourceBundle
{
    /**
     * EXC_CANNOT_LOAD_WORKSHEET = 14850;
     * Egy munkalap nem t\u00f6lthet\u0151 be.
     */
    public final static String EXC_CANNOT_LOAD_WORKSHEET	=	"14850";
    /**
     * EXC_CANNOT_LOAD_WORKBOOK = 14851;
     * Egy munkaf\u00fczet nem t\u00f6lthet\u0151 be.
     */
    public final static String EXC_CANNOT_LOAD_WORKBOOK		=	"14851";
    /**
     * EXC_AUTHENTICATION_DRIVER = 14852;
     * A csatlakoztathat\u00f3 hiteles\u00edt\u00e9si illeszt\u0151program kiv\u00e9telt id\u00e9zett el\u0151.
     */
    public final static String EXC_AUTHENTICATION_DRIVER	=	"14852";
    /**
     * EXC_PLUGGABLE_DRIVER = 14853;
     * A csatlakoztathat\u00f3 kapcsolati illeszt\u0151program kiv\u00e9telt id\u00e9zett el\u0151.
     */
    public final static String EXC_PLUGGABLE_DRIVER			=	"14853";
    /**
     * EXC_OBJ_NOT_FOUND	= 14854;
     * Az objektum nem tal\u00e1lhat\u00f3.
     */
    public final static String EXC_OBJ_NOT_FOUND			=	"14854";    
    /**
     * EXC_OP_NOT_SUPPORTED	= 14855;
     * Ez a m\u0171velet jelenleg nem t\u00e1mogatott.
     */
    public final static String EXC_OP_NOT_SUPPORTED			=	"14855";
    /**
     * EXC_CANNOT_INIT_SM	= 14856;
     * A Discoverer alap\u00fa t\u00e1rkezel\u0151 nem inicializ\u00e1lhat\u00f3.
     */
    public final static String EXC_CANNOT_INIT_SM			=	"14856";
    /**
     * EXC_CANNOT_SAVE_WORKBOOK	= 14857;
     * A Discoverer alap\u00fa t\u00e1rkezel\u0151 nem tudja menteni a munkaf\u00fczetet.
     */
    public final static String EXC_CANNOT_SAVE_WORKBOOK		=	"14857";
 
 	/**
 	 * This returns the same static array on each call. ListResourceBundle builds its lookup table
 	 * from it on first use.
 	 */
 	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * The keys must match the numeric codes in the other bundles. A null key or message throws
	 * NullPointerException when the table is built. EXC_CANNOT_INIT_SM takes the cause as {0} when
	 * formatted with java.text.MessageFormat.
	 */
	private static final Object[][] sMessageStrings = {
	 { EXC_CANNOT_LOAD_WORKSHEET, "Egy munkalap nem t\u00f6lthet\u0151 be."},
	 { EXC_CANNOT_LOAD_WORKBOOK, "Egy munkaf\u00fczet nem t\u00f6lthet\u0151 be."}, 
	 { EXC_AUTHENTICATION_DRIVER, "A csatlakoztathat\u00f3 hiteles\u00edt\u00e9si illeszt\u0151program kiv\u00e9telt id\u00e9zett el\u0151."}, 
	 { EXC_PLUGGABLE_DRIVER, "A csatlakoztathat\u00f3 kapcsolati illeszt\u0151program kiv\u00e9telt id\u00e9zett el\u0151."}, 
	 { EXC_OBJ_NOT_FOUND, "Az objektum nem tal\u00e1lhat\u00f3."}, 
	 { EXC_OP_NOT_SUPPORTED, "Ez a m\u0171velet jelenleg nem t\u00e1mogatott."}, 
	 { EXC_CANNOT_INIT_SM, "A Discoverer alap\u00fa t\u00e1rkezel\u0151 nem inicializ\u00e1lhat\u00f3. Ok: {0}"}, 
	 { EXC_CANNOT_SAVE_WORKBOOK, "A Discoverer alap\u00fa t\u00e1rkezel\u0151 nem tudja menteni a munkaf\u00fczetet."}, 	};
	
	//invisibles
	public final static String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE 	=	"The specified security driver manager was not of type SecurityDriverManager.";
	/**
	 * These constants are not in the contents array, so getString never returns them, and they
	 * stay English.
	 */
	public final static String CONNECTION_FAILED 					=	"Connection could not be established.";
	public final static String UNKNOWN 								=	"Not known";		/* used for unknown errors */
}
