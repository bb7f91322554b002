package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * Messages for Canadian French. This bundle is searched before DiscoMappingBundle_fr. The Javadoc
 * above each key is English, but lookups return only the French array text.
 */
public class DiscoMappingBundle_fr_CA extends ListResourceBundle
{
    /**
     * EXC_CANNOT_LOAD_WORKSHEET = 14850;
     * Can't load a worksheet.
     */
    public final static String EXC_CANNOT_LOAD_WORKSHEET	=	"14850";
    /**
     * EXC_CANNOT_LOAD_WORKBOOK = 14851;
     * Can't load a workbook.
     */
    public final static String EXC_CANNOT_LOAD_WORKBOOK		=	"14851";
    /**
     * EXC_AUTHENTICATION_DRIVER = 14852;
     * The connection's pluggable authentication driver threw an exception.
     */
    public final static String EXC_AUTHENTICATION_DRIVER	=	"14852";
    /**
     * EXC_PLUGGABLE_DRIVER = 14853;
     * The connection's pluggable driver threw an exception.
     */
    public final static String EXC_PLUGGABLE_DRIVER			=	"14853";
    /**
     * EXC_OBJ_NOT_FOUND	= 14854;
     * Object not found.
     */
    public final static String EXC_OBJ_NOT_FOUND			=	"14854";    
    /**
     * EXC_OP_NOT_SUPPORTED	= 14855;
     * This operation is currently not supported.
     */
    public final static String EXC_OP_NOT_SUPPORTED			=	"14855";
    /**
     * EXC_CANNOT_INIT_SM	= 14856;
     * The Discoverer Storage Manager could not be initialized.
     */
    public final static String EXC_CANNOT_INIT_SM			=	"14856";
    /**
     * EXC_CANNOT_SAVE_WORKBOOK	= 14857;
     * The Discoverer Storage Manager could not save the workbook.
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
	 * Because every key is defined here, DiscoMappingBundle_fr is never consulted for these codes.
	 * The doubled apostrophe in EXC_CANNOT_INIT_SM prints as one after MessageFormat fills {0}.
	 */
	private static final Object[][] sMessageStrings = {
	 { EXC_CANNOT_LOAD_WORKSHEET, "Impossible de charger une feuille de calcul."},
	 { EXC_CANNOT_LOAD_WORKBOOK, "Impossible de charger un classeur."}, 
	 { EXC_AUTHENTICATION_DRIVER, "Le pilote d'authentification \"pluggable\" a g\u00e9n\u00e9r\u00e9 une exception."}, 
	 { EXC_PLUGGABLE_DRIVER, "Le pilote de connexion \"pluggable\" a g\u00e9n\u00e9r\u00e9 une exception."}, 
	 { EXC_OBJ_NOT_FOUND, "Objet introuvable."}, 
	 { EXC_OP_NOT_SUPPORTED, "Cette op\u00e9ration n'est pas prise en charge actuellement."}, 
	 { EXC_CANNOT_INIT_SM, "Impossible d''initialiser le gestionnaire de stockage Discoverer. Cause : {0}"}, 
	 { EXC_CANNOT_SAVE_WORKBOOK, "Le gestionnaire de stockage Discoverer ne peut pas enregistrer le classeur."}, 	};
	
	//invisibles
	public final static String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE 	=	"The specified security driver manager was not of type SecurityDriverManager.";
	/**
	 * These are outside the contents array, so ResourceBundle lookups never reach them.
	 */
	public final static String CONNECTION_FAILED 					=	"Connection could not be established.";
	public final static String UNKNOWN 								=	"Not known";		/* used for unknown errors */
}
