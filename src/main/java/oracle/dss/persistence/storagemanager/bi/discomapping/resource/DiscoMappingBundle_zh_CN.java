/*
 * Holds the Simplified Chinese texts of the Discoverer mapping error messages in a
 * ListResourceBundle. The public constants are lookup keys, and the private table maps each one to
 * its message. ResourceBundle gets the table from getContents, and callers ask for a message
 * through getString with a key.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle selects this class for the zh_CN locale because of its name suffix.
 */
public class DiscoMappingBundle_zh_CN extends ListResourceBundle
{



    // operation exception error messages
    //
    public static final String EXC_CANNOT_LOAD_WORKSHEET                        = "14850";
    /**
     * Every locale bundle uses these same keys, so a changed value breaks lookup of that message
     * here.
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
        // Returns the static array unchanged; ListResourceBundle fills its lookup map from it and
        // throws NullPointerException on a null key or value.
        return sMessageStrings;
    }


    /**
     * Built during class initialization. The EXC_CANNOT_INIT_SM text carries {0}, which
     * MessageFormat replaces with the failure reason.
     */
    private static final Object[][] sMessageStrings = new Object[][] {

            // operation exception error messages
            //
            { EXC_CANNOT_LOAD_WORKSHEET,    "无法加载工作表。" },
            { EXC_CANNOT_LOAD_WORKBOOK,     "无法加载工作簿。" },
            { EXC_AUTHENTICATION_DRIVER,    "可插入验证驱动程序产生异常错误。" },
            { EXC_PLUGGABLE_DRIVER,         "可插入连接驱动程序产生异常错误。" },
            { EXC_OBJ_NOT_FOUND,                    "未找到对象。" },
            { EXC_OP_NOT_SUPPORTED,                 "当前不支持此操作。" },
            { EXC_CANNOT_INIT_SM ,                  "基于 Discoverer 的存储管理器无法初始化。原因: {0}" },
            { EXC_CANNOT_SAVE_WORKBOOK ,                  "基于 Discoverer 的存储管理器无法保存工作簿。" },
    };

    /**
     * Like the next two, this English string is a plain field rather than a table entry, so
     * getString does not return it.
     */
    public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE =
            "The specified security driver manager was not of type SecurityDriverManager.";
    public static final String CONNECTION_FAILED                =
            "Connection could not be established.";
    public static final String UNKNOWN =
            "Not known";


}
