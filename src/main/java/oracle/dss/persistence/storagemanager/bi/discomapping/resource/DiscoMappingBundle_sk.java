/*
 * Holds the Slovak wording of the Discoverer mapping error messages in a ListResourceBundle. Each
 * public constant is a lookup key, and the private table sMessageStrings maps that key to its
 * translated text. ResourceBundle calls getContents to obtain the table, and callers then ask for
 * a message by key through getString.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * The _sk suffix lets ResourceBundle.getBundle find this class for a Slovak locale; without it the
 * lookup falls back to a parent bundle.
 */
public class DiscoMappingBundle_sk extends ListResourceBundle
{



    // operation exception error messages
    //
    public static final String EXC_CANNOT_LOAD_WORKSHEET                        = "14850";
    /**
     * All locale bundles share these key values, so changing one here breaks the match for this
     * message in Slovak only.
     */
    public static final String EXC_CANNOT_LOAD_WORKBOOK                         = "14851";
    public static final String EXC_AUTHENTICATION_DRIVER                        = "14852";
    public static final String EXC_PLUGGABLE_DRIVER                             = "14853";
    public static final String EXC_OBJ_NOT_FOUND                                = "14854";
    public static final String EXC_OP_NOT_SUPPORTED                             = "14855";
    public static final String EXC_CANNOT_INIT_SM                               = "14856";
    public static final String EXC_CANNOT_SAVE_WORKBOOK                         = "14857";


    /**
     * Returns the contents of this ResourceBundle.
     * <p>
     *
     * @return the contents of this ResourceBundle.
     */
    public Object[][] getContents()
    {
        // Hands back the same static array on every call; ListResourceBundle builds its key map
        // from it and rejects a null key or value with NullPointerException.
        return sMessageStrings;
    }


    /**
     * Filled at class initialization, before getContents can run. The {0} in the
     * EXC_CANNOT_INIT_SM entry is the slot MessageFormat fills with the cause text.
     */
    private static final Object[][] sMessageStrings = new Object[][] {

            // operation exception error messages
            //
            { EXC_CANNOT_LOAD_WORKSHEET,    "Nemožno zaviesť pracovný hárok." },
            { EXC_CANNOT_LOAD_WORKBOOK,     "Nemožno zaviesť zošit." },
            { EXC_AUTHENTICATION_DRIVER,    "Pripojiteľný autentifikačný ovládač ohlásil výnimku." },
            { EXC_PLUGGABLE_DRIVER,         "Pripojiteľný pripojovací ovládač ohlásil výnimku." },
            { EXC_OBJ_NOT_FOUND,                    "Objekt sa nenašiel." },
            { EXC_OP_NOT_SUPPORTED,                 "Táto operácia momentálne nie je podporovaná." },
            { EXC_CANNOT_INIT_SM ,                  "Správca pamäťového priestoru na báze aplikácie Discoverer sa nemôže inicializovať. Dôvod: {0}" },
            { EXC_CANNOT_SAVE_WORKBOOK ,                  "Správca pamäťového priestoru na báze aplikácie Discoverer nemôže uložiť zošit." },
    };
    /**
     * These three English strings are plain fields outside the table, so no getString lookup
     * reaches them and they do not vary by locale.
     */
    public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE =
            "The specified security driver manager was not of type SecurityDriverManager.";
    public static final String CONNECTION_FAILED                =
            "Connection could not be established.";
    public static final String UNKNOWN =
            "Not known";


}
