package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Spanish messages for the persistence driver's error codes. ResourceBundle.getBundle finds this
 * class through the "_es" suffix on its name. The class must stay public with its implicit
 * no-argument constructor, because the bundle loader creates it by reflection. The code strings
 * "10800" to "10816" are the lookup keys and must match those in the other locale classes, or a
 * code will resolve in some languages and not in others.
 */
public class PersistenceMetadataDriverBundle_es extends ListResourceBundle 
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
     * Supplies the rows that ListResourceBundle turns into its lookup table the first time a
     * message is asked for. Each row must hold a String key followed by a non-null value. A null
     * key or value makes loading fail with NullPointerException, and if a key appears twice only
     * the later row is kept.
     */
    protected Object[][] getContents() 
    {
        // Returns the shared static array without copying it. The table is built from it once per
        // bundle instance, so changes made to the array after the first lookup do not reach that
        // instance.
        return sMessages;
    }
}
