/*
 * Carries the Turkish messages for Discoverer mapping errors as a ListResourceBundle. The public
 * constants serve as keys, and sMessageStrings pairs them with Turkish texts. getContents returns
 * the table for ResourceBundle to index, and callers then resolve a text with getString. The text
 * for EXC_CANNOT_INIT_SM contains a {0} argument for MessageFormat to fill.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * The _tr suffix on the class name is what ResourceBundle.getBundle uses to select this bundle for
 * a Turkish locale.
 */
public class DiscoMappingBundle_tr extends ListResourceBundle
{



    // operation exception error messages
    //
    public static final String EXC_CANNOT_LOAD_WORKSHEET                        = "14850";
    /**
     * The key values duplicate those in the other locale bundles; each key must stay equal across
     * them for lookups to line up.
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
        // Exposes the single static table; ListResourceBundle reads it into a map and throws
        // NullPointerException if any key or value in it is null.
        return sMessageStrings;
    }


    /**
     * Each row is a {key, text} pair. The keys are compile-time constants, so they can be used
     * here regardless of where they are declared in the class.
     */
    private static final Object[][] sMessageStrings = new Object[][] {

            // operation exception error messages
            //
            { EXC_CANNOT_LOAD_WORKSHEET,    "Çalışma sayfası yüklenemiyor." },
            { EXC_CANNOT_LOAD_WORKBOOK,     "Çalışma kitabı yüklenemiyor." },
            { EXC_AUTHENTICATION_DRIVER,    "Eklenebilir doğruluk belgeleme sürücüsü istisnai hata oluşturdu." },
            { EXC_PLUGGABLE_DRIVER,         "Eklenebilir bağlantı sürücüsü istisnai hata oluşturdu." },
            { EXC_OBJ_NOT_FOUND,                    "Nesne bulunamadı." },
            { EXC_OP_NOT_SUPPORTED,                 "Bu işlem şu anda desteklenmiyor." },
            { EXC_CANNOT_INIT_SM ,                  "Discoverer tabanlı depolama yöneticisi başlatılamıyor. Nedeni: {0}" },
            { EXC_CANNOT_SAVE_WORKBOOK ,                  "Discoverer tabanlı depolama yöneticisi çalışma kitabını kaydedemiyor." },
    };

    /**
     * This and the next two English strings sit outside sMessageStrings, so they are read directly
     * as fields and getString never localizes them.
     */
    public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE =
            "The specified security driver manager was not of type SecurityDriverManager.";
    public static final String CONNECTION_FAILED                =
            "Connection could not be established.";
    public static final String UNKNOWN =
            "Not known";


}
