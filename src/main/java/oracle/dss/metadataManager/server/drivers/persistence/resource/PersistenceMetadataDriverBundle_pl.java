/*
 * Provides the Polish messages for the persistence metadata driver's error codes as a
 * ListResourceBundle, loaded by ResourceBundle.getBundle for a locale with the pl suffix. Public
 * constants fix the seventeen codes, and sMessages binds each code to a Polish sentence.
 * getContents gives that table to the library, which maps codes to texts on first use. A code
 * missing here is resolved by the parent bundle. If no bundle in the chain holds it,
 * MissingResourceException is thrown.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceMetadataDriverBundle_pl extends ListResourceBundle
{
	/**
	 * The string values, not the constant names, are the keys. Here they span 10800 to 10816 and
	 * are unique within this bundle.
	 */
	public static final String EXC_NO_USR_OBJ			    = "10800";
	public static final String EXC_SETMDOBJ_ERR	        = "10801";
	public static final String EXC_REMOVEMDOBJ_ERR	        = "10802";
	public static final String EXC_GETMDOBJ_ERR	            = "10803";
	public static final String EXC_NOT_FOLDER               = "10804";
	public static final String EXC_COPY_ERR                 = "10805";
	public static final String EXC_MOVE_ERR                 = "10806";
	public static final String EXC_ADDENTRIES_ERR		    = "10807";
	public static final String EXC_REMOVEENTRIES_ERR        = "10808";
	public static final String EXC_ENTRIES_ERR              = "10809";
	public static final String EXC_GETUSERS_ERR             = "10810";
	public static final String EXC_FOLDER_NOT_FOUND_ERR     = "10811";
	public static final String EXC_ROOT_NOT_FOLDER_ERR      = "10812";
	public static final String EXC_GETPRIV_ERR              = "10813";
	public static final String EXC_GETATTR_ERR              = "10814";
	public static final String EXC_GETUSROBJ_ERR            = "10815";
	public static final String EXC_REFRESH_ERR              = "10816";
	
    /**
     * The escaped quotes in the first row put literal quotation marks into the returned text.
     * Example: EXC_MOVE_ERR is "10806", so getString("10806") returns the seventh row's message
     * about moving an MDObject.
     */
    static final Object[][] sMessages =
    {    
			{
					EXC_NO_USR_OBJ , 
					"Nie znaleziono obiektu \"użytkownik\" lub obiekt ten był pusty."
			}, 
			{
					EXC_SETMDOBJ_ERR,	
					"Wystąpił błąd podczas zapisywania obiektu MD."
			}, 
			{
					EXC_REMOVEMDOBJ_ERR,
					"Wystąpił błąd podczas usuwania obiektu MD."
			},
			{
					EXC_GETMDOBJ_ERR,
					"Wystąpił błąd podczas wyszukiwania obiektu MD."
			},
			{
					EXC_NOT_FOLDER,
					"Ta operacja nie może być wykonana na obiekcie nie będącym folderem."
			},
			{
					EXC_COPY_ERR,
					"Wystąpił błąd podczas kopiowania obiektu MD do innego folderu."
			},
			{
					EXC_MOVE_ERR,
					"Wystąpił błąd podczas przenoszenia obiektu MD do innego folderu."
			},
			{
					EXC_ADDENTRIES_ERR,
					"Wystąpił błąd podczas dodawania wpisów ACL." 
			},
			{
					EXC_REMOVEENTRIES_ERR,
					"Wystąpił błąd podczas usuwania wpisów ACL."  	
			},
			{
					EXC_ENTRIES_ERR,
					"Wystąpił błąd podczas wyszukiwania wpisów ACL."     
			},
			{
					EXC_GETUSERS_ERR,
					"Wystąpił błąd podczas wyszukiwania wszystkich użytkowników." 
			},
			{
					EXC_FOLDER_NOT_FOUND_ERR,
					"Wystąpił błąd podczas wyszukiwania kontekstu." 
			},
			{
					EXC_ROOT_NOT_FOLDER_ERR,
					"Nazwa katalogu głównego nie była związana z obiektem folder." 		
			},
			{
					EXC_GETPRIV_ERR,
					"Wystąpił błąd podczas wyszukiwania uprawnienia użytkownika." 
			},
			{
					EXC_GETATTR_ERR,
					"Wystąpił błąd podczas wyszukiwania atrybutów obiektu."
			},
			{
					EXC_GETUSROBJ_ERR,
					"Wystąpił błąd podczas ładowania obiektu możliwego do utrwalenia."
			},
			{
					EXC_REFRESH_ERR,
					"Wystąpił błąd podczas operacji odświeżania."
			}
    }; 		
 
    /**
     * ListResourceBundle invokes this once per instance and caches the pairs, so this method only
     * has to return the table.
     */
    protected Object[][] getContents() 
    { 
        return sMessages; 
    } 
}
