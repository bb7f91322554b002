/*
 * Supplies the Greek-locale text for eight storage-manager error messages as a Java resource
 * bundle. Each error key is a public numeric string constant, and a static table pairs each key
 * with its message. ResourceBundle builds its lookup from that table through getContents, so a
 * caller passes a constant such as EXC_OBJ_NOT_FOUND to getString and gets back the matching
 * message. The three constants at the end are plain fields and are not part of that lookup.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * Keys run from "14850" to "14857", one per EXC_ constant. The same strings are the keys in the
 * table below, so code can pass either the constant or its literal value.
 */
public class DiscoMappingBundle_el extends ListResourceBundle
{
    /**
     * EXC_CANNOT_LOAD_WORKSHEET = 14850;
     * No fue posible cargar la hoja de trabajo.
     */
    public final static String EXC_CANNOT_LOAD_WORKSHEET	=	"14850";
    /**
     * EXC_CANNOT_LOAD_WORKBOOK = 14851;
     * No fue posible cargar el libro de trabajo.
     */
    public final static String EXC_CANNOT_LOAD_WORKBOOK		=	"14851";
    /**
     * EXC_AUTHENTICATION_DRIVER = 14852;
     * El controlador de autenticaci\u00f3n 'plug and play' produjo una excepci\u00f3n.
     */
    public final static String EXC_AUTHENTICATION_DRIVER	=	"14852";
    /**
     * EXC_PLUGGABLE_DRIVER = 14853;
     * El controlador de conexi\u00f3n 'plug and play' produjo una excepci\u00f3n.
     */
    public final static String EXC_PLUGGABLE_DRIVER			=	"14853";
    /**
     * EXC_OBJ_NOT_FOUND	= 14854;
     * Objeto no encontrado.
     */
    public final static String EXC_OBJ_NOT_FOUND			=	"14854";    
    /**
     * EXC_OP_NOT_SUPPORTED	= 14855;
     * Esta operación no está soportada actualmente.
     */
    public final static String EXC_OP_NOT_SUPPORTED			=	"14855";
    /**
     * EXC_CANNOT_INIT_SM	= 14856;
     * Discoverer Storage Manager no pudo ser inicializado.
     */
    public final static String EXC_CANNOT_INIT_SM			=	"14856";
    /**
     * EXC_CANNOT_SAVE_WORKBOOK	= 14857;
     * Discoverer Storage Manager no pudo guardar el libro de trabajo.
     */
    public final static String EXC_CANNOT_SAVE_WORKBOOK		=	"14857";
 
 	/**
 	 * ListResourceBundle calls this to build its key-to-message map. Adding a message therefore
 	 * means adding both a key constant and a row in sMessageStrings.
 	 */
 	public Object[][] getContents() {
		// Returns the shared static table itself, not a copy.
		return sMessageStrings;
	}

	/**
	 * Each row is a pair: the key in column 0 and the message in column 1. A lookup matches on the
	 * key, so row order does not matter. For example, getString("14854") finds the fifth row and
	 * returns its text. The EXC_CANNOT_INIT_SM text ends in a {0} placeholder. A caller fills it
	 * with a reason string through MessageFormat, because getString returns the pattern unchanged.
	 */
	private static final Object[][] sMessageStrings = {
	 { EXC_CANNOT_LOAD_WORKSHEET, "\u0394\u03b5\u03bd \u03b5\u03af\u03bd\u03b1\u03b9 \u03b4\u03c5\u03bd\u03b1\u03c4\u03ae \u03b7 \u03c6\u03cc\u03c1\u03c4\u03c9\u03c3\u03b7 \u03c6\u03cd\u03bb\u03bb\u03bf\u03c5 \u03b5\u03c1\u03b3\u03b1\u03c3\u03af\u03b1\u03c2."},
	 { EXC_CANNOT_LOAD_WORKBOOK, "\u0394\u03b5\u03bd \u03b5\u03af\u03bd\u03b1\u03b9 \u03b4\u03c5\u03bd\u03b1\u03c4\u03ae \u03b7 \u03c6\u03cc\u03c1\u03c4\u03c9\u03c3\u03b7 \u03b2\u03b9\u03b2\u03bb\u03af\u03bf\u03c5 \u03b5\u03c1\u03b3\u03b1\u03c3\u03af\u03b1\u03c2."}, 
	 { EXC_AUTHENTICATION_DRIVER, "\u03a4\u03bf \u03ac\u03bc\u03b5\u03c3\u03b1 \u03c4\u03bf\u03c0\u03bf\u03b8\u03b5\u03c4\u03b7\u03bc\u03ad\u03bd\u03bf \u03c0\u03c1\u03cc\u03b3\u03c1\u03b1\u03bc\u03bc\u03b1 \u03bf\u03b4\u03ae\u03b3\u03b7\u03c3\u03b7\u03c2 \u03b5\u03bb\u03ad\u03b3\u03c7\u03bf\u03c5 \u03c4\u03b1\u03c5\u03c4\u03cc\u03c4\u03b7\u03c4\u03b1\u03c2 \u03ad\u03b4\u03c9\u03c3\u03b5 \u03bc\u03b9\u03b1 \u03b5\u03be\u03b1\u03af\u03c1\u03b5\u03c3\u03b7."}, 
	 { EXC_PLUGGABLE_DRIVER, "\u03a4\u03bf \u03ac\u03bc\u03b5\u03c3\u03b1 \u03c4\u03bf\u03c0\u03bf\u03b8\u03b5\u03c4\u03b7\u03bc\u03ad\u03bd\u03bf \u03c0\u03c1\u03cc\u03b3\u03c1\u03b1\u03bc\u03bc\u03b1 \u03bf\u03b4\u03ae\u03b3\u03b7\u03c3\u03b7\u03c2 \u03c3\u03cd\u03bd\u03b4\u03b5\u03c3\u03b7\u03c2 \u03ad\u03b4\u03c9\u03c3\u03b5 \u03bc\u03b9\u03b1 \u03b5\u03be\u03b1\u03af\u03c1\u03b5\u03c3\u03b7."}, 
	 { EXC_OBJ_NOT_FOUND, "\u03a4\u03bf \u03b1\u03bd\u03c4\u03b9\u03ba\u03b5\u03af\u03bc\u03b5\u03bd\u03bf \u03b4\u03b5\u03bd \u03b2\u03c1\u03ad\u03b8\u03b7\u03ba\u03b5."}, 
	 { EXC_OP_NOT_SUPPORTED, "\u0397 \u03c3\u03c5\u03b3\u03ba\u03b5\u03ba\u03c1\u03b9\u03bc\u03ad\u03bd\u03b7 \u03bb\u03b5\u03b9\u03c4\u03bf\u03c5\u03c1\u03b3\u03af\u03b1 \u03b4\u03b5\u03bd \u03c5\u03c0\u03bf\u03c3\u03c4\u03b7\u03c1\u03af\u03b6\u03b5\u03c4\u03b1\u03b9 \u03c0\u03c1\u03bf\u03c2 \u03c4\u03bf \u03c0\u03b1\u03c1\u03cc\u03bd."}, 
	 { EXC_CANNOT_INIT_SM, "\u0394\u03b5\u03bd \u03b5\u03af\u03bd\u03b1\u03b9 \u03b4\u03c5\u03bd\u03b1\u03c4\u03ae \u03b7 \u03c0\u03c1\u03bf\u03b5\u03c4\u03bf\u03b9\u03bc\u03b1\u03c3\u03af\u03b1 \u03c4\u03b7\u03c2 \u03b4\u03b9\u03b1\u03c7\u03b5\u03af\u03c1\u03b9\u03c3\u03b7\u03c2 \u03b1\u03c0\u03bf\u03b8\u03ae\u03ba\u03b5\u03c5\u03c3\u03b7\u03c2 \u03c4\u03bf\u03c5 Discoverer. \u0391\u03b9\u03c4\u03af\u03b1: {0}"}, 
	 { EXC_CANNOT_SAVE_WORKBOOK, "\u0394\u03b5\u03bd \u03b5\u03af\u03bd\u03b1\u03b9 \u03b4\u03c5\u03bd\u03b1\u03c4\u03ae \u03b7 \u03b1\u03c0\u03bf\u03b8\u03ae\u03ba\u03b5\u03c5\u03c3\u03b7 \u03c4\u03bf\u03c5 \u03b2\u03b9\u03b2\u03bb\u03af\u03bf\u03c5 \u03b5\u03c1\u03b3\u03b1\u03c3\u03af\u03b1\u03c2 \u03b1\u03c0\u03cc \u03c4\u03b7 \u03b4\u03b9\u03b1\u03c7\u03b5\u03af\u03c1\u03b9\u03c3\u03b7 \u03b1\u03c0\u03bf\u03b8\u03ae\u03ba\u03b5\u03c5\u03c3\u03b7\u03c2 \u03c4\u03bf\u03c5 Discoverer."}, 
	};
	
	//invisibles
	public final static String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE 	=	"The specified security driver manager was not of type SecurityDriverManager.";
	/**
	 * None of these three constants appears in sMessageStrings, so getString cannot find them.
	 * They are read directly as fields and stay in English under this locale.
	 */
	public final static String CONNECTION_FAILED 					=	"Connection could not be established.";
	/**
	 * Like CONNECTION_FAILED, this is a direct English constant, not a bundle entry.
	 */
	public final static String UNKNOWN 								=	"Not known";		/* used for unknown errors */
}
