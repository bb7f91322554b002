/*
 * Provides Swedish messages for Discoverer mapping errors as a ListResourceBundle. The public
 * constants are the keys. sMessageStrings binds each key to a Swedish sentence, and getContents
 * passes that binding to ResourceBundle. Code that loads the bundle resolves a message with
 * getString(key) and can format the EXC_CANNOT_INIT_SM text, which has a {0} argument, through
 * MessageFormat.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * Found by ResourceBundle.getBundle from the _sv suffix in the class name when the requested
 * locale is Swedish.
 */
public class DiscoMappingBundle_sv extends ListResourceBundle
{



    // operation exception error messages
    //
    public static final String EXC_CANNOT_LOAD_WORKSHEET                        = "14850";
    /**
     * The keys repeat those of the sibling locale bundles. A mismatch makes getString miss this
     * message for Swedish and fall back to a parent bundle, if one exists.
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
        // Gives ListResourceBundle the static table as is; it reads the pairs into a lookup map
        // once, and a null key or value there throws NullPointerException.
        return sMessageStrings;
    }


    /**
     * Because the keys are compile-time constants, this initializer can reference them even though
     * it comes after the getContents method in the source.
     */
    private static final Object[][] sMessageStrings = new Object[][] {

            // operation exception error messages
            //
            { EXC_CANNOT_LOAD_WORKSHEET,    "Det gick inte att läsa in ett kalkylark" },
            { EXC_CANNOT_LOAD_WORKBOOK,     "Det gick inte att läsa in en arbetsbok" },
            { EXC_AUTHENTICATION_DRIVER,    "Den instickbara autentiseringsdrivrutinen genererade ett undantag." },
            { EXC_PLUGGABLE_DRIVER,         "Den instickbara anslutningsdrivrutinen genererade ett undantag." },
            { EXC_OBJ_NOT_FOUND,                    "Hittar inte objekt." },
            { EXC_OP_NOT_SUPPORTED,                 "Åtgärden stöds inte för närvarande." },
            { EXC_CANNOT_INIT_SM ,                  "Det gick inte att initiera den Discoverer-baserade lagringshanteraren. Orsak: {0}" },
            { EXC_CANNOT_SAVE_WORKBOOK ,                  "Det gick inte att spara arbetsboken med den Discoverer-baserade lagringshanteraren." },
    };

    /**
     * Like the two constants after it, this holds English text outside the lookup table, so
     * callers read it as a field and getString never supplies it.
     */
    public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE =
            "The specified security driver manager was not of type SecurityDriverManager.";
    public static final String CONNECTION_FAILED                =
            "Connection could not be established.";
    public static final String UNKNOWN =
            "Not known";


}
