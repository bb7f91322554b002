package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * Italian messages, used when the locale's language is Italian. A key missing here is looked up in
 * the more general parent bundle. Lookups return only the array text, not the Javadoc above each
 * key.
 */
public class DiscoMappingBundle_it extends ListResourceBundle
{
    /**
     * EXC_CANNOT_LOAD_WORKSHEET = 14850;
     * Impossibile caricare un foglio di lavoro.
     */
    public final static String EXC_CANNOT_LOAD_WORKSHEET	=	"14850";
    /**
     * EXC_CANNOT_LOAD_WORKBOOK = 14851;
     * Impossibile caricare una cartella di lavoro.
     */
    public final static String EXC_CANNOT_LOAD_WORKBOOK		=	"14851";
    /**
     * EXC_AUTHENTICATION_DRIVER = 14852;
     * \u00c8 stata generata un'eccezione dal driver di autenticazione collegabile.
     */
    public final static String EXC_AUTHENTICATION_DRIVER	=	"14852";
    /**
     * EXC_PLUGGABLE_DRIVER = 14853;
     * \u00c8 stata generata un'eccezione dal driver di connessione collegabile.
     */
    public final static String EXC_PLUGGABLE_DRIVER			=	"14853";
    /**
     * EXC_OBJ_NOT_FOUND	= 14854;
     * Oggetto non trovato.
     */
    public final static String EXC_OBJ_NOT_FOUND			=	"14854";    
    /**
     * EXC_OP_NOT_SUPPORTED	= 14855;
     * Questa operazione non \u00e8 attualmente supportata.
     */
    public final static String EXC_OP_NOT_SUPPORTED			=	"14855";
    /**
     * EXC_CANNOT_INIT_SM	= 14856;
     * Impossibile inizializzare Storage Manager basato su Discoverer.
     */
    public final static String EXC_CANNOT_INIT_SM			=	"14856";
    /**
     * EXC_CANNOT_SAVE_WORKBOOK	= 14857;
     * Impossibile per Storage Manager basato su Discoverer salvare la cartella di lavoro.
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
	 * The keys must match the numeric codes in the other bundles, and neither a key nor a message
	 * may be null. The EXC_CANNOT_INIT_SM message expects the cause as argument {0}.
	 */
	private static final Object[][] sMessageStrings = {
	 { EXC_CANNOT_LOAD_WORKSHEET, "Impossibile caricare un foglio di lavoro."},
	 { EXC_CANNOT_LOAD_WORKBOOK, "Impossibile caricare una cartella di lavoro."}, 
	 { EXC_AUTHENTICATION_DRIVER, "\u00c8 stata generata un'eccezione dal driver di autenticazione collegabile."}, 
	 { EXC_PLUGGABLE_DRIVER, "\u00c8 stata generata un'eccezione dal driver di connessione collegabile."}, 
	 { EXC_OBJ_NOT_FOUND, "Oggetto non trovato."}, 
	 { EXC_OP_NOT_SUPPORTED, "Questa operazione non \u00e8 attualmente supportata."}, 
	 { EXC_CANNOT_INIT_SM, "Impossibile inizializzare Storage Manager basato su Discoverer. Motivo: {0}"}, 
	 { EXC_CANNOT_SAVE_WORKBOOK, "Impossibile per Storage Manager basato su Discoverer salvare la cartella di lavoro."}, 	};
	
	//invisibles
	public final static String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE 	=	"The specified security driver manager was not of type SecurityDriverManager.";
	/**
	 * These are not in the contents array, so getString never returns them, and they are English
	 * in every locale.
	 */
	public final static String CONNECTION_FAILED 					=	"Connection could not be established.";
	public final static String UNKNOWN 								=	"Not known";		/* used for unknown errors */
}
