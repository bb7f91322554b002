package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * Spanish messages, used for any Spanish locale that has no more specific bundle. Lookups return
 * only the array text, not the Javadoc above each key.
 */
public class DiscoMappingBundle_es extends ListResourceBundle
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
     * Esta operaci\u00f3n no est\u00e1 soportada actualmente.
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
 	 * This returns the shared static array. ListResourceBundle builds its lookup table from it on
 	 * first use.
 	 */
 	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * The keys must match the numeric codes in the other bundles. A null key or message makes the
	 * table build throw NullPointerException. The {0} in EXC_CANNOT_INIT_SM receives the cause
	 * when formatted with java.text.MessageFormat.
	 */
	private static final Object[][] sMessageStrings = {
	 { EXC_CANNOT_LOAD_WORKSHEET, "No se puede cargar una hoja de trabajo."},
	 { EXC_CANNOT_LOAD_WORKBOOK, "No se puede cargar un libro de trabajo."}, 
	 { EXC_AUTHENTICATION_DRIVER, "El controlador de autenticaci\u00f3n de conexi\u00f3n ha devuelto una excepci\u00f3n."}, 
	 { EXC_PLUGGABLE_DRIVER, "El controlador de conexi\u00f3n ha devuelto una excepci\u00f3n."}, 
	 { EXC_OBJ_NOT_FOUND, "No se ha encontrado el objeto."}, 
	 { EXC_OP_NOT_SUPPORTED, "Esta operaci\u00f3n no est\u00e1 soportada actualmente."}, 
	 { EXC_CANNOT_INIT_SM, "No se puede inicializar el gestor de almacenamiento basado en Discoverer. Motivo: {0}"}, 
	 { EXC_CANNOT_SAVE_WORKBOOK, "El gestor de almacenamiento basado en Discoverer no puede guardar el libro de trabajo."}, 
	};
		
	//invisibles
	public final static String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE 	=	"The specified security driver manager was not of type SecurityDriverManager.";
	/**
	 * These are not in the contents array, so getString never returns them, and they are English
	 * in every locale.
	 */
	public final static String CONNECTION_FAILED 					=	"Connection could not be established.";
	public final static String UNKNOWN 								=	"Not known";		/* used for unknown errors */
}
