/*
 * Provides the Traditional Chinese texts for Discoverer mapping error messages in a
 * ListResourceBundle. The public constants are the keys, and sMessageStrings links each key to its
 * translated message. getContents gives that table to ResourceBundle, and callers resolve a
 * message by key with getString.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle matches the zh_TW suffix of the class name to load this class for
 * Taiwan Chinese.
 */
public class DiscoMappingBundle_zh_TW extends ListResourceBundle
{



    // operation exception error messages
    //
    public static final String EXC_CANNOT_LOAD_WORKSHEET                        = "14850";
    /**
     * The keys must equal those in the other locale bundles so that each key finds the same
     * message in every language.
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
        // Hands the shared static table to ListResourceBundle, which maps it by key and throws
        // NullPointerException if an entry holds null.
        return sMessageStrings;
    }


    /**
     * The {0} in the EXC_CANNOT_INIT_SM entry is the MessageFormat argument for the reason; keep
     * it in any edit of that text.
     */
    private static final Object[][] sMessageStrings = new Object[][] {

            // operation exception error messages
            //
            { EXC_CANNOT_LOAD_WORKSHEET,    "無法載入工作表。" },
            { EXC_CANNOT_LOAD_WORKBOOK,     "無法載入工作簿。" },
            { EXC_AUTHENTICATION_DRIVER,    "隨插即用的認證驅動程式發生異常狀況。" },
            { EXC_PLUGGABLE_DRIVER,         "隨插即用的連線驅動程式發生異常狀況。" },
            { EXC_OBJ_NOT_FOUND,                    "找不到物件。" },
            { EXC_OP_NOT_SUPPORTED,                 "目前不支援這項作業。" },
            { EXC_CANNOT_INIT_SM ,                  "無法起始應用 Discoverer 的儲存體管理員。原因：{0}" },
            { EXC_CANNOT_SAVE_WORKBOOK ,                  "應用 Discoverer 的儲存體管理員無法儲存工作簿。" },
    };

    /**
     * This constant and the following two hold fixed English text outside the table, so no locale
     * lookup supplies or translates them.
     */
    public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE =
            "The specified security driver manager was not of type SecurityDriverManager.";
    public static final String CONNECTION_FAILED                =
            "Connection could not be established.";
    public static final String UNKNOWN =
            "Not known";


}
