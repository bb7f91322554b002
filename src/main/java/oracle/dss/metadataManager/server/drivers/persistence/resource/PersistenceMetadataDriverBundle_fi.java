package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Finnish messages, chosen by ResourceBundle.getBundle for Finnish locales through the "_fi"
 * suffix. The loader creates the class by reflection, so it needs to stay public with a
 * no-argument constructor. Every code must match the one used in the other locale classes. A code
 * absent here falls back to a less specific bundle if one exists, and otherwise the lookup throws
 * MissingResourceException.
 */
public class PersistenceMetadataDriverBundle_fi extends ListResourceBundle 
{
	/** UserObject-objektia ei löydy, tai UserObject-objekti oli tyhjä. */
	public static final String EXC_NO_USR_OBJ 			= "10800";
    /** MDObject-objektin tallennus epäonnistui. */
	public static final String EXC_SETMDOBJ_ERR			= "10801";
    /** MDObject-objektin poisto epäonnistui. */
	public static final String EXC_REMOVEMDOBJ_ERR		= "10802";
    /** MDObject-objektin haku epäonnistui. */
	public static final String EXC_GETMDOBJ_ERR			= "10803";
    /** Yritettiin tehdä operaatio objektille, joka ei ole kansio */
	public static final String EXC_NOT_FOLDER			= "10804";
    /** MDObject-objektin kopioiminen toiseen kansioon epäonnistui. */
	public static final String EXC_COPY_ERR				= "10805";						
    /** MDObject-objektin siirtäminen toiseen kansioon epäonnistui. */
	public static final String EXC_MOVE_ERR				= "10806";						
    /** ACL-syötteiden lisääminen epäonnistui. */
	public static final String EXC_ADDENTRIES_ERR		= "10807";
    /** ACL-syötteiden poistaminen epäonnistui. */
	public static final String EXC_REMOVEENTRIES_ERR	= "10808";
    /** ACL-syötteiden hakeminen epäonnistui. */
	public static final String EXC_ENTRIES_ERR			= "10809";
    /** Kaikkien käyttäjien hakeminen epäonnistui. */
	public static final String EXC_GETUSERS_ERR			= "10810"; 
    /** Kontekstin nouto epäonnistui. */
	public static final String EXC_FOLDER_NOT_FOUND_ERR	= "10811";
    /** Juurisolmun nimeä ei ole yhdistetty kansio-objektiin. */
	public static final String EXC_ROOT_NOT_FOLDER_ERR	= "10812";
    /** Oikeuksien hakeminen epäonnistui. */
	public static final String EXC_GETPRIV_ERR			= "10813";
    /** Määritteiden hakeminen epäonnistui. */
	public static final String EXC_GETATTR_ERR			= "10814";
    /** Pysyvien objektien hakeminen epäonnistui. */
	public static final String EXC_GETUSROBJ_ERR		= "10815";
	/** Päivittäminen epäonnistui. */
	public static final String EXC_REFRESH_ERR        = "10816";
    
    /** Sisältää pareina virhekoodin ja -viestin. */
    static final Object[][] sMessages = {
                    { EXC_NO_USR_OBJ, "UserObject-objektia ei löydy tai UserObject oli tyhjä." },
						{ EXC_SETMDOBJ_ERR, "MDObject-tallennusvirhe." },
						{ EXC_REMOVEMDOBJ_ERR, "MDObject-poistovirhe." },
						{ EXC_GETMDOBJ_ERR, "MDObject-hakuvirhe." },
						{ EXC_NOT_FOLDER, "Toimintoa ei voitu suorittaa objektille, joka ei ole kansio." },
						{ EXC_COPY_ERR, "Virhe kopioitaessa MDObject-objektia toiseen kansioon." },						
						{ EXC_MOVE_ERR, "Virhe siirrettäessä MDObject-objektia toiseen kansioon." },						
						{ EXC_ADDENTRIES_ERR, "ACL-syötteiden lisäysvirhe." },
						{ EXC_REMOVEENTRIES_ERR, "ACL-syötteiden poistovirhe." },
						{ EXC_ENTRIES_ERR, "ACL-syötteiden hakuvirhe." },
						{ EXC_GETUSERS_ERR, "Kaikkien käyttäjien hakuvirhe." }, 
						{ EXC_FOLDER_NOT_FOUND_ERR, "Kontekstin hakuvirhe." },
						{ EXC_ROOT_NOT_FOLDER_ERR, "Pääkansion nimeä ei ole sidottu kansio-objektiin." },
						{ EXC_GETPRIV_ERR, "Käyttäjän oikeuksien hakuvirhe." },
						{ EXC_GETATTR_ERR, "Objektin määritteiden hakuvirhe." },
						{ EXC_GETUSROBJ_ERR, "Virhe ladattaessa Persistable-objektia." },
						{ EXC_REFRESH_ERR, "Virhe päivitystoiminnossa." }
    };
    /**
     * Rows of code and message read by ListResourceBundle when the first lookup happens. A null
     * key or value stops loading with NullPointerException, and a duplicated code keeps only the
     * later message.
     */
    protected Object[][] getContents() 
    {
        // Hands back the shared array as is. Because the table is built from it once, changes to
        // the array after that do not show up in lookups.
        return sMessages;
    }
}
