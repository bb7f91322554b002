package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Hungarian messages, located by ResourceBundle.getBundle through the "_hu" suffix. The class is
 * created by reflection, so it must stay public with a no-argument constructor. Each code must
 * match the same code in the other locale classes. A code missing here falls back to a less
 * specific bundle if there is one, and otherwise the lookup throws MissingResourceException.
 */
public class PersistenceMetadataDriverBundle_hu extends ListResourceBundle 
{
	/** Nem található, vagy üres a UserObject. */
	public static final String EXC_NO_USR_OBJ 			= "10800";
    /** Hiba történt az egyik MDObject mentése közben. */
	public static final String EXC_SETMDOBJ_ERR			= "10801";
    /** Hiba történt az egyik MDObject eltávolítása közben. */
	public static final String EXC_REMOVEMDOBJ_ERR		= "10802";
    /** Hiba történt az egyik MDObject betöltése közben. */
	public static final String EXC_GETMDOBJ_ERR			= "10803";
    /** A művelet nem hajtható végre nem mappa típusú objektumon. */
	public static final String EXC_NOT_FOLDER			= "10804";
    /** Hiba történt az egyik MDObject másik mappába másolása közben. */
	public static final String EXC_COPY_ERR				= "10805";						
    /** Hiba történt az egyik MDObject másik mappába történő áthelyezése közben. */
	public static final String EXC_MOVE_ERR				= "10806";						
    /** Hiba történt az ACL-bejegyzések hozzáadása közben. */
	public static final String EXC_ADDENTRIES_ERR		= "10807";
    /** Hiba történt az ACL-bejegyzések eltávolítása közben. */
	public static final String EXC_REMOVEENTRIES_ERR	= "10808";
    /** Hiba történt az ACL-bejegyzések betöltése közben. */
	public static final String EXC_ENTRIES_ERR			= "10809";
    /** Hiba történt a felhasználók betöltése közben. */
	public static final String EXC_GETUSERS_ERR			= "10810"; 
    /** Hiba történt a környezet betöltése közben. */
	public static final String EXC_FOLDER_NOT_FOUND_ERR	= "10811";
    /** A gyökérnév nincs mappaobjektumhoz rendelve. */
	public static final String EXC_ROOT_NOT_FOLDER_ERR	= "10812";
    /** Hiba történt a felhasználó jogosultságának betöltése közben. */
	public static final String EXC_GETPRIV_ERR			= "10813";
    /** Hiba történt az objektum attribútumainak betöltése közben. */
	public static final String EXC_GETATTR_ERR			= "10814";
    /** Hiba történt egy perzisztenssé tehető objektum betöltése közben. */
	public static final String EXC_GETUSROBJ_ERR		= "10815";
	/** Hiba történt a művelet frissítésekor. */
	public static final String EXC_REFRESH_ERR        = "10816";
    
    /** Párosítja a hibakódokat a hibaüzenetekkel. */
    static final Object[][] sMessages = {
                    { EXC_NO_USR_OBJ, "Nem található, vagy üres a UserObject." },
						{ EXC_SETMDOBJ_ERR, "Hiba történt az egyik MDObject mentése közben." },
						{ EXC_REMOVEMDOBJ_ERR, "Hiba történt az egyik MDObject eltávolítása közben." },
						{ EXC_GETMDOBJ_ERR, "Hiba történt az egyik MDObject betöltése közben." },
						{ EXC_NOT_FOLDER, "A művelet nem hajtható végre nem mappa típusú objektumon." },
						{ EXC_COPY_ERR, "Hiba történt az egyik MDObject másik mappába másolása közben." },						
						{ EXC_MOVE_ERR, "Hiba történt az egyik MDObject másik mappába történő áthelyezése közben." },						
						{ EXC_ADDENTRIES_ERR, "Hiba történt az ACL-bejegyzések hozzáadása közben." },
						{ EXC_REMOVEENTRIES_ERR, "Hiba történt az ACL-bejegyzések eltávolítása közben." },
						{ EXC_ENTRIES_ERR, "Hiba történt az ACL-bejegyzések betöltése közben." },
						{ EXC_GETUSERS_ERR, "Hiba történt a felhasználók betöltése közben." }, 
						{ EXC_FOLDER_NOT_FOUND_ERR, "Hiba történt a környezet betöltése közben." },
						{ EXC_ROOT_NOT_FOLDER_ERR, "A gyökérnév nincs mappaobjektumhoz rendelve." },
						{ EXC_GETPRIV_ERR, "Hiba történt a felhasználó jogosultságának betöltése közben." },
						{ EXC_GETATTR_ERR, "Hiba történt az objektum attribútumainak betöltése közben." },
						{ EXC_GETUSROBJ_ERR, "Hiba történt egy perzisztenssé tehető objektum betöltése közben." },
						{ EXC_REFRESH_ERR, "Hiba történt a művelet frissítésekor." }
						
    };
    /**
     * Supplies the code/message rows that ListResourceBundle turns into its table on the first
     * lookup. A null key or value makes loading fail with NullPointerException, and a repeated
     * code keeps only the last message.
     */
    protected Object[][] getContents() 
    {
        // The shared array is returned as is. Since the table is built from it only once, later
        // changes to the array never reach the loaded bundle.
        return sMessages;
    }
}
