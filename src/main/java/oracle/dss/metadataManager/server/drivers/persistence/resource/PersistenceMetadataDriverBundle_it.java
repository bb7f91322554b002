package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Italian messages, found by ResourceBundle.getBundle through the "_it" suffix. The loader creates
 * the class by reflection, so it must remain public and keep its implicit no-argument constructor.
 * The codes "10800" to "10816" are the lookup keys and must stay equal to those in the other
 * locale classes. A code absent here falls back to a less specific bundle if one exists, and
 * otherwise the lookup throws MissingResourceException.
 */
public class PersistenceMetadataDriverBundle_it extends ListResourceBundle 
{
	/** Nessun UserObject trovato oppure UserObject era vuoto. */
	public static final String EXC_NO_USR_OBJ 			= "10800";
    /** Si è verificato un errore durante il salvataggio di un oggetto MDObject. */
	public static final String EXC_SETMDOBJ_ERR			= "10801";
    /** Si è verificato un errore durante la rimozione di un oggetto MDObject. */
	public static final String EXC_REMOVEMDOBJ_ERR		= "10802";
    /** Si è verificato un errore durante il recupero di un oggetto MDObject. */
	public static final String EXC_GETMDOBJ_ERR			= "10803";
    /** Impossibile eseguire l'operazione su un oggetto non appartenente alla cartella. */
	public static final String EXC_NOT_FOLDER			= "10804";
    /** Si è verificato un errore durante la copia di un oggetto MDObject in un'altra cartella. */
	public static final String EXC_COPY_ERR				= "10805";						
    /** Si è verificato un errore durante lo spostamento di un oggetto MDObject in un'altra cartella. */
	public static final String EXC_MOVE_ERR				= "10806";						
    /** Si è verificato un errore durante l'aggiunta delle voci ACL. */
	public static final String EXC_ADDENTRIES_ERR		= "10807";
    /** Si è verificato un errore durante la rimozione delle voci ACL. */
	public static final String EXC_REMOVEENTRIES_ERR	= "10808";
    /** Si è verificato un errore durante il recupero delle voci ACL. */
	public static final String EXC_ENTRIES_ERR			= "10809";
    /** Si è verificato un errore durante il recupero di tutti gli utenti. */
	public static final String EXC_GETUSERS_ERR			= "10810"; 
    /** Si è verificato un errore durante il recupero del contesto. */
	public static final String EXC_FOLDER_NOT_FOUND_ERR	= "10811";
    /** Il nome della radice non è stato associato a un oggetto della cartella. */
	public static final String EXC_ROOT_NOT_FOLDER_ERR	= "10812";
    /** Si è verificato un errore durante il recupero del privilegio di un utente. */
	public static final String EXC_GETPRIV_ERR			= "10813";
    /** Si è verificato un errore durante il recupero degli attributi di un oggetto. */
	public static final String EXC_GETATTR_ERR			= "10814";
    /** Si è verificato un errore durante il caricamento di un oggetto di persistenza. */
	public static final String EXC_GETUSROBJ_ERR		= "10815";
	/** Si è verificato un errore durante l'operazione di aggiornamento. */
	public static final String EXC_REFRESH_ERR        = "10816";
    
    /** Contiene i codici coppie-messaggi dell'errore. */
    static final Object[][] sMessages = {
                    { EXC_NO_USR_OBJ, "Nessun UserObject trovato oppure UserObject era vuoto." },
						{ EXC_SETMDOBJ_ERR, "Si è verificato un errore durante il salvataggio di un oggetto MDObject." },
						{ EXC_REMOVEMDOBJ_ERR, "Si è verificato un errore durante la rimozione di un oggetto MDObject." },
						{ EXC_GETMDOBJ_ERR, "Si è verificato un errore durante il recupero di un oggetto MDObject." },
						{ EXC_NOT_FOLDER, "Impossibile eseguire l'operazione su un oggetto non appartenente alla cartella." },
						{ EXC_COPY_ERR, "Si è verificato un errore durante la copia di un oggetto MDObject in un'altra cartella." },						
						{ EXC_MOVE_ERR, "Si è verificato un errore durante lo spostamento di un oggetto MDObject in un'altra cartella." },						
						{ EXC_ADDENTRIES_ERR, "Si è verificato un errore durante l'aggiunta delle voci ACL." },
						{ EXC_REMOVEENTRIES_ERR, "Si è verificato un errore durante la rimozione delle voci ACL." },
						{ EXC_ENTRIES_ERR, "Si è verificato un errore durante il recupero delle voci ACL." },
						{ EXC_GETUSERS_ERR, "Si è verificato un errore durante il recupero di tutti gli utenti." }, 
						{ EXC_FOLDER_NOT_FOUND_ERR, "Si è verificato un errore durante il recupero del contesto." },
						{ EXC_ROOT_NOT_FOLDER_ERR, "Il nome della radice non è stato associato a un oggetto della cartella." },
						{ EXC_GETPRIV_ERR, "Si è verificato un errore durante il recupero del privilegio di un utente." },
						{ EXC_GETATTR_ERR, "Si è verificato un errore durante il recupero degli attributi di un oggetto." },
						{ EXC_GETUSROBJ_ERR, "Si è verificato un errore durante il caricamento di un oggetto di persistenza." },
						{ EXC_REFRESH_ERR, "Si è verificato un errore durante l'operazione di aggiornamento." }
    };
    /**
     * Gives ListResourceBundle the rows from which it builds its lookup table the first time a
     * message is requested. Every row must hold a String key and a non-null value, or loading
     * fails with NullPointerException. If a code is listed twice, only its later message is kept.
     */
    protected Object[][] getContents() 
    {
        // Returns the static array itself rather than a copy. Each bundle instance reads it once,
        // so changes made to the array after the first lookup have no effect on that instance.
        return sMessages;
    }
}
