package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * French messages, also the parent of DiscoMappingBundle_fr_CA. Lookups return only the array
 * text, not the Javadoc above each key.
 */
public class DiscoMappingBundle_fr extends ListResourceBundle
{
    /**
     * EXC_CANNOT_LOAD_WORKSHEET = 14850;
     * Impossible de charger une feuille de calcul.
     */
    public final static String EXC_CANNOT_LOAD_WORKSHEET	=	"14850";
    /**
     * EXC_CANNOT_LOAD_WORKBOOK = 14851;
     * Impossible de charger un classeur.
     */
    public final static String EXC_CANNOT_LOAD_WORKBOOK		=	"14851";
    /**
     * EXC_AUTHENTICATION_DRIVER = 14852;
     * Le pilote d'authentification "pluggable" a g\u00e9n\u00e9r\u00e9 une exception.
     */
    public final static String EXC_AUTHENTICATION_DRIVER	=	"14852";
    /**
     * EXC_PLUGGABLE_DRIVER = 14853;
     * Le pilote de connexion "pluggable" a g\u00e9n\u00e9r\u00e9 une exception.
     */
    public final static String EXC_PLUGGABLE_DRIVER			=	"14853";
    /**
     * EXC_OBJ_NOT_FOUND	= 14854;
     * Objet introuvable.
     */
    public final static String EXC_OBJ_NOT_FOUND			=	"14854";    
    /**
     * EXC_OP_NOT_SUPPORTED	= 14855;
     * Cette op\u00e9ration n'est pas prise en charge actuellement.
     */
    public final static String EXC_OP_NOT_SUPPORTED			=	"14855";
    /**
     * EXC_CANNOT_INIT_SM	= 14856;
     * Impossible d'initialiser le gestionnaire de stockage Discoverer.
     */
    public final static String EXC_CANNOT_INIT_SM			=	"14856";
    /**
     * EXC_CANNOT_SAVE_WORKBOOK	= 14857;
     * Le gestionnaire de stockage Discoverer ne peut pas enregistrer le classeur.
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
	 * The EXC_CANNOT_INIT_SM text doubles its apostrophe because MessageFormat treats a single
	 * quote as the start of quoted text. For example, "d''initialiser" prints as "d'initialiser"
	 * while {0} is still replaced. The keys must match the other bundles, and no entry may be
	 * null.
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
	 * These are not in the contents array, so getString never returns them, and they are English
	 * in every locale.
	 */
	public final static String CONNECTION_FAILED 					=	"Connection could not be established.";
	public final static String UNKNOWN 								=	"Not known";		/* used for unknown errors */
}
