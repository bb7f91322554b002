/*
 * Provides the Dutch wording of the persistence metadata driver's seventeen error messages as a
 * ListResourceBundle, chosen by ResourceBundle.getBundle for a locale with the nl suffix. The
 * public constants name each numeric code, and sMessages pairs those same codes with their Dutch
 * text. getContents exposes the table to the library, which builds its key map from it once per
 * instance. A lookup for a code absent from the table moves on to the parent bundle. If nothing in
 * the chain has the code, MissingResourceException is thrown.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceMetadataDriverBundle_nl extends ListResourceBundle
{
	/**
	 * Each code is unique, from 10800 here to 10816 for EXC_REFRESH_ERR. Only the string values
	 * matter for lookup, not the order in which the constants are declared.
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
     * Row order does not affect lookup because rows are found by key. For example, EXC_COPY_ERR is
     * "10805", so getString("10805") returns the sixth row's text about copying an MDObject to
     * another folder.
     */
    static final Object[][] sMessages =
    {    
			{
					EXC_NO_USR_OBJ , 
					"Geen gebruikersobject gevonden of gebruikersobject was leeg."
			}, 
			{
					EXC_SETMDOBJ_ERR,	
					"Fout opgetreden bij opslaan van een MDObject."
			}, 
			{
					EXC_REMOVEMDOBJ_ERR,
					"Fout opgetreden bij verwijderen van een MDObject."
			},
			{
					EXC_GETMDOBJ_ERR,
					"Fout opgetreden bij ophalen van een MDObject."
			},
			{
					EXC_NOT_FOLDER,
					"De bewerking kon niet worden uitgevoerd op een object dat geen map is."
			},
			{
					EXC_COPY_ERR,
					"Fout opgetreden bij kopiëren van een MDObject naar een andere map."
			},
			{
					EXC_MOVE_ERR,
					"Fout opgetreden bij verplaatsen van een MDObject naar een andere map."
			},
			{
					EXC_ADDENTRIES_ERR,
					"Fout opgetreden bij toevoegen van ingangen aan toegangslijst." 
			},
			{
					EXC_REMOVEENTRIES_ERR,
					"Fout opgetreden bij verwijderen van ingangen uit toegangslijst."  	
			},
			{
					EXC_ENTRIES_ERR,
					"Fout opgetreden bij ophalen van ingangen uit toegangslijst."     
			},
			{
					EXC_GETUSERS_ERR,
					"Fout opgetreden bij ophalen van alle gebruikers." 
			},
			{
					EXC_FOLDER_NOT_FOUND_ERR,
					"Fout opgetreden bij ophalen van de context." 
			},
			{
					EXC_ROOT_NOT_FOLDER_ERR,
					"De naam van de startmap is niet gebonden aan een mapobject." 		
			},
			{
					EXC_GETPRIV_ERR,
					"Fout opgetreden bij ophalen van het recht van een gebruiker." 
			},
			{
					EXC_GETATTR_ERR,
					"Fout opgetreden bij ophalen van attributen van een object."
			},
			{
					EXC_GETUSROBJ_ERR,
					"Er heeft zich een fout voorgedaan tijdens het laden van een duurzaam object."
			},
			{
					EXC_REFRESH_ERR,
					"Er is een fout opgetreden tijdens de vernieuwingsbewerking."
			}
    }; 		
 
    /**
     * Returns the static table itself rather than a copy, so every instance of this bundle reads
     * the same rows.
     */
    protected Object[][] getContents() 
    { 
        return sMessages; 
    } 
}
