/*
 * Holds the Norwegian texts for the persistence metadata driver's error codes, in the form
 * ResourceBundle.getBundle loads for a locale with the no suffix. The seventeen constants give the
 * codes, and the sMessages table lists each code beside its message. ListResourceBundle obtains
 * the table through getContents and answers getString or getObject by matching the code. For a
 * code not listed here, the lookup continues in the parent bundle. MissingResourceException is
 * thrown only when no bundle in the chain has that code.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceMetadataDriverBundle_no extends ListResourceBundle
{
	/**
	 * The codes are consecutive from 10800 to 10816, seventeen in all, and each one keys exactly
	 * one row in sMessages below.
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
     * Example: EXC_REFRESH_ERR is "10816", the last row, so getString("10816") yields the
     * refresh-operation message. A null in any row would make ListResourceBundle throw
     * NullPointerException when it builds its map.
     */
    static final Object[][] sMessages =
    {    
			{
					EXC_NO_USR_OBJ , 
					"Ingen UserObject ble funnet eller UserObject var tomt."
			}, 
			{
					EXC_SETMDOBJ_ERR,	
					"Det oppstod en feil under lagring av et MD-objekt."
			}, 
			{
					EXC_REMOVEMDOBJ_ERR,
					"Det oppstod en feil under fjerning av et MD-objekt."
			},
			{
					EXC_GETMDOBJ_ERR,
					"Det oppstod en feil under henting av et MD-objekt."
			},
			{
					EXC_NOT_FOLDER,
					"Operasjonen kunne ikke utføres på et objekt som ikke er en mappe."
			},
			{
					EXC_COPY_ERR,
					"Det oppstod en feil under kopiering av et MD-objekt til en annen mappe."
			},
			{
					EXC_MOVE_ERR,
					"Det oppstod en feil under flytting av et MD-objekt til en annen mappe."
			},
			{
					EXC_ADDENTRIES_ERR,
					"Det oppstod en feil under tilføying av ACL-oppføringer." 
			},
			{
					EXC_REMOVEENTRIES_ERR,
					"Det oppstod en feil under fjerning av ACL-oppføringer."  	
			},
			{
					EXC_ENTRIES_ERR,
					"Det oppstod en feil under henting av ACL-oppføringer."     
			},
			{
					EXC_GETUSERS_ERR,
					"Det oppstod en feil under henting av alle brukerne." 
			},
			{
					EXC_FOLDER_NOT_FOUND_ERR,
					"Det oppstod en feil under henting av konteksten." 
			},
			{
					EXC_ROOT_NOT_FOLDER_ERR,
					"Navnet på roten var ikke bundet til et mappeobjekt." 		
			},
			{
					EXC_GETPRIV_ERR,
					"Det oppstod en feil under henting av privilegiet for en bruker." 
			},
			{
					EXC_GETATTR_ERR,
					"Det oppstod en feil under henting av attributter for et objekt."
			},
			{
					EXC_GETUSROBJ_ERR,
					"Det oppstod en feil under lasting av et vedvarende objekt."
			},
			{
					EXC_REFRESH_ERR,
					"Det oppstod en feil under oppdateringsoperasjonen."
			}
    }; 		
 
    /**
     * Being protected, this is reached through ListResourceBundle's own lookup rather than by
     * callers, who use getString with a code instead.
     */
    protected Object[][] getContents() 
    { 
        return sMessages; 
    } 
}
