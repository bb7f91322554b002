package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Messages for Spanish as used in Spain. For that locale ResourceBundle.getBundle picks this class
 * ahead of the "_es" class and uses "_es" as its parent. Both classes list the same codes and
 * texts, so a code missing here would still be served from "_es". If a text is edited in only one
 * of the two files, Spain and other Spanish locales show different wording. The class must stay
 * public with a no-argument constructor so the loader can create it by reflection.
 */
public class PersistenceMetadataDriverBundle_es_ES extends ListResourceBundle 
{
	/** Indica que no se encontró ningún UserObject o éste estaba vacío. */
	public static final String EXC_NO_USR_OBJ 			= "10800";
    /** Indica que se ha producido un error al guardar un MDObject. */
	public static final String EXC_SETMDOBJ_ERR			= "10801";
    /** Indica que se ha producido un error al eliminar un MDObject. */
	public static final String EXC_REMOVEMDOBJ_ERR		= "10802";
    /** Indica que se ha producido un error al recuperar un MDObject. */
	public static final String EXC_GETMDOBJ_ERR			= "10803";
    /** Indica que el objeto sobre el que se quiere realizar la operación no es una carpeta. */
	public static final String EXC_NOT_FOLDER			= "10804";
    /** Indica que se ha producido un error al copiar un MDObject en otra carpeta. */
	public static final String EXC_COPY_ERR				= "10805";						
    /** Indica que se ha producido un error al mover un MDObject a otra carpeta. */
	public static final String EXC_MOVE_ERR				= "10806";						
    /** Indica que se ha producido un error al agregar entradas de ACL. */
	public static final String EXC_ADDENTRIES_ERR		= "10807";
    /** Indica que se ha producido un error al eliminar entradas de ACL. */
	public static final String EXC_REMOVEENTRIES_ERR	= "10808";
    /** Indica que se ha producido un error al recuperar entradas de ACL. */
	public static final String EXC_ENTRIES_ERR			= "10809";
    /** Indica que se ha producido un error al recuperar todos los usuarios. */
	public static final String EXC_GETUSERS_ERR			= "10810"; 
    /** Indica que se ha producido un error al obtener el contexto. */
	public static final String EXC_FOLDER_NOT_FOUND_ERR	= "10811";
    /** Indica que el nombre de la raíz no estaba enlazado con un objeto de carpeta. */
	public static final String EXC_ROOT_NOT_FOLDER_ERR	= "10812";
    /** Indica que se ha producido un error al seleccionar los privilegios. */
	public static final String EXC_GETPRIV_ERR			= "10813";
    /** Indica que se ha producido un error al seleccionar los atributos. */
	public static final String EXC_GETATTR_ERR			= "10814";
    /** Indica que se ha producido un error al leer los objetos persistentes. */
	public static final String EXC_GETUSROBJ_ERR		= "10815";
	/** Indica que se ha producido un error en la operación de refrescamiento. */
	public static final String EXC_REFRESH_ERR        = "10816";
    
    /** Contiene los pares códigos-mensajes (errores). */
    static final Object[][] sMessages = {
                    { EXC_NO_USR_OBJ, "No se ha encontrado UserObject o estaba vacío." },
						{ EXC_SETMDOBJ_ERR, "Se ha producido un error al guardar un MDObject." },
						{ EXC_REMOVEMDOBJ_ERR, "Se ha producido un error al eliminar un MDObject." },
						{ EXC_GETMDOBJ_ERR, "Se ha producido un error al recuperar un MDObject." },
						{ EXC_NOT_FOLDER, "No se ha podido realizar la operación en un objeto que no es una carpeta." },
						{ EXC_COPY_ERR, "Se ha producido un error al copiar un MDObject en otra carpeta." },						
						{ EXC_MOVE_ERR, "Se ha producido un error al mover un MDObject a otra carpeta." },						
						{ EXC_ADDENTRIES_ERR, "Se ha producido un error al agregar entradas de ACL." },
						{ EXC_REMOVEENTRIES_ERR, "Se ha producido un error al eliminar entradas de ACL." },
						{ EXC_ENTRIES_ERR, "Se ha producido un error al recuperar entradas de ACL." },
						{ EXC_GETUSERS_ERR, "Se ha producido un error al recuperar todos los usuarios." }, 
						{ EXC_FOLDER_NOT_FOUND_ERR, "Se ha producido un error al recuperar el contexto." },
						{ EXC_ROOT_NOT_FOLDER_ERR, "El nombre de la raíz no estaba enlazado a un objeto de carpeta." },
						{ EXC_GETPRIV_ERR, "Se ha producido un error al recuperar el privilegio de un usuario." },
						{ EXC_GETATTR_ERR, "Se ha producido un error al recuperar los atributos de un objeto." },
						{ EXC_GETUSROBJ_ERR, "Se ha producido un error al cargar un objeto persistente." },
						{ EXC_REFRESH_ERR, "Se ha producido un error al realizar la operación de refrescamiento." }
    };
    /**
     * Gives ListResourceBundle the code/message rows, which it reads once to build the table. Keys
     * must be Strings and no entry may be null, or loading throws NullPointerException. When a key
     * is repeated, the last row wins.
     */
    protected Object[][] getContents() 
    {
        // The static array itself is returned. A bundle instance builds its table from it only
        // once, so later changes to the array have no effect on that instance.
        return sMessages;
    }
}
