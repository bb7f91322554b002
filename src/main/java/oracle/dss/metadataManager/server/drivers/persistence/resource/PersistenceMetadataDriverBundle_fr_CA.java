package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * French messages for Canada. For that locale ResourceBundle.getBundle takes this class ahead of
 * "_fr" and makes "_fr" its parent. The two tables currently hold the same codes and texts. A code
 * left out here is still served from "_fr", but a text changed in only one file makes Canadian and
 * other French users see different wording. The loader creates the class by reflection, so it must
 * stay public with a no-argument constructor.
 */
public class PersistenceMetadataDriverBundle_fr_CA extends ListResourceBundle 
{
	/** Objet UserObject introuvable ou vide. */
	public static final String EXC_NO_USR_OBJ 			= "10800";
    /** Une erreur est survenue pendant l'enregistrement d'un objet MDObject. */
	public static final String EXC_SETMDOBJ_ERR			= "10801";
    /** Une erreur est survenue pendant la suppression d'un MDObject. */
	public static final String EXC_REMOVEMDOBJ_ERR		= "10802";
    /** Une erreur est survenue pendant l'extraction d'un MDObject. */
	public static final String EXC_GETMDOBJ_ERR			= "10803";
    /** Impossible d'exécuter cette opération sur un objet qui n'est pas un dossier. */
	public static final String EXC_NOT_FOLDER			= "10804";
    /** Une erreur est survenue pendant la copie d'un MDObject vers un autre dossier. */
	public static final String EXC_COPY_ERR				= "10805";						
    /** Une erreur est survenue pendant le déplacement d'un MDObject vers un autre dossier. */
	public static final String EXC_MOVE_ERR				= "10806";						
    /** Une erreur est survenue pendant l'ajout d'entrées ACL. */
	public static final String EXC_ADDENTRIES_ERR		= "10807";
    /** Une erreur est survenue pendant la suppression d'entrées ACL. */
	public static final String EXC_REMOVEENTRIES_ERR	= "10808";
    /** Une erreur est survenue pendant l'extraction d'entrées ACL. */
	public static final String EXC_ENTRIES_ERR			= "10809";
    /** Une erreur est survenue pendant l'extraction de tous les utilisateurs. */
	public static final String EXC_GETUSERS_ERR			= "10810"; 
    /** Une erreur est survenue pendant l'extraction du contexte. */
	public static final String EXC_FOLDER_NOT_FOUND_ERR	= "10811";
    /** Le nom de la racine n'est pas lié à un objet Folder. */
	public static final String EXC_ROOT_NOT_FOLDER_ERR	= "10812";
    /** Une erreur est survenue pendant l'extraction du privilège d'un utilisateur. */
	public static final String EXC_GETPRIV_ERR			= "10813";
    /** Une erreur est survenue pendant l'extraction des attributs d'un objet. */
	public static final String EXC_GETATTR_ERR			= "10814";
    /** Une erreur s'est produite pendant le chargement d'un objet persistant (Persistable). */
	public static final String EXC_GETUSROBJ_ERR		= "10815";
	/** Erreur lors de l'opération de régénération. */
	public static final String EXC_REFRESH_ERR          = "10816";
    
    /** Contient les paires de code/messages erreur. */
    static final Object[][] sMessages = {
                    { EXC_NO_USR_OBJ, "Objet UserObject introuvable ou vide." },
						{ EXC_SETMDOBJ_ERR, "Une erreur est survenue pendant l'enregistrement d'un objet MDObject." },
						{ EXC_REMOVEMDOBJ_ERR, "Une erreur est survenue pendant la suppression d'un MDObject." },
						{ EXC_GETMDOBJ_ERR, "Une erreur est survenue pendant l'extraction d'un MDObject." },
						{ EXC_NOT_FOLDER, "Impossible d'exécuter cette opération sur un objet qui n'est pas un dossier." },
						{ EXC_COPY_ERR, "Une erreur est survenue pendant la copie d'un MDObject vers un autre dossier." },						
						{ EXC_MOVE_ERR, "Une erreur est survenue pendant le déplacement d'un MDObject vers un autre dossier." },						
						{ EXC_ADDENTRIES_ERR, "Une erreur est survenue pendant l'ajout d'entrées ACL." },
						{ EXC_REMOVEENTRIES_ERR, "Une erreur est survenue pendant la suppression d'entrées ACL." },
						{ EXC_ENTRIES_ERR, "Une erreur est survenue pendant l'extraction d'entrées ACL." },
						{ EXC_GETUSERS_ERR, "Une erreur est survenue pendant l'extraction de tous les utilisateurs." }, 
						{ EXC_FOLDER_NOT_FOUND_ERR, "Une erreur est survenue pendant l'extraction du contexte." },
						{ EXC_ROOT_NOT_FOLDER_ERR, "Le nom de la racine n'est pas lié à un objet Folder." },
						{ EXC_GETPRIV_ERR, "Une erreur est survenue pendant l'extraction du privilège d'un utilisateur." },
						{ EXC_GETATTR_ERR, "Une erreur est survenue pendant l'extraction des attributs d'un objet." },
						{ EXC_GETUSROBJ_ERR, "Une erreur s'est produite pendant le chargement d'un objet persistant (Persistable)." },
						{ EXC_REFRESH_ERR, "Erreur lors de l'opération de régénération." }
    };
    /**
     * Rows that ListResourceBundle reads once to fill its lookup table. Keys must be Strings and
     * values non-null, otherwise loading throws NullPointerException. When a code is repeated, the
     * later row replaces the earlier one.
     */
    protected Object[][] getContents() 
    {
        // Returns the shared static array without a copy. It is read only when the bundle first
        // loads, so changes made afterwards do not affect that bundle.
        return sMessages;
    }
}
