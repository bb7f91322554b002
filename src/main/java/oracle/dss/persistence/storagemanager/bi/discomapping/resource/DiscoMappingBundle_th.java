/*
 * Defines the Thai texts for Discoverer mapping error messages in a ListResourceBundle. The public
 * constants supply the keys, and the private two-column table sMessageStrings matches each key to
 * its Thai message. ResourceBundle obtains the table through getContents, and callers retrieve a
 * message by passing a key to getString.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle loads this class for Thai locales because its name ends in _th.
 */
public class DiscoMappingBundle_th extends ListResourceBundle
{



    // operation exception error messages
    //
    public static final String EXC_CANNOT_LOAD_WORKSHEET                        = "14850";
    /**
     * Key values must stay identical across the locale bundles so that one key finds the same
     * message in each language.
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
        // Returns the static table without copying; ListResourceBundle turns it into a lookup map,
        // failing with NullPointerException on a null key or value.
        return sMessageStrings;
    }


    /**
     * Initialized once when the class loads. The EXC_CANNOT_INIT_SM entry keeps the {0} marker so
     * that MessageFormat can insert the reason into the Thai sentence.
     */
    private static final Object[][] sMessageStrings = new Object[][] {

            // operation exception error messages
            //
            { EXC_CANNOT_LOAD_WORKSHEET,    "ไม่สามารถโหลดเวิร์กชีท" },
            { EXC_CANNOT_LOAD_WORKBOOK,     "ไม่สามารถโหลดเวิร์กบุค" },
            { EXC_AUTHENTICATION_DRIVER,    "ไดรเวอร์การตรวจสอบสิทธิ์แบบปลั๊กได้แสดงข้อผิดพลาด" },
            { EXC_PLUGGABLE_DRIVER,         "ไดรเวอร์การเชื่อมต่อแบบปลั๊กได้แสดงข้อผิดพลาด" },
            { EXC_OBJ_NOT_FOUND,                    "ไม่พบออบเจกต์" },
            { EXC_OP_NOT_SUPPORTED,                 "ยังไม่รองรับการดำเนินการนี้" },
            { EXC_CANNOT_INIT_SM ,                  "ไม่สามารถเริ่มต้นโปรแกรมจัดการเก็บข้อมูลของ Discoverer สาเหตุ: {0}" },
            { EXC_CANNOT_SAVE_WORKBOOK ,                  "โปรแกรมจัดการเก็บข้อมูลของ Discoverer ไม่สามารถบันทึกเวิร์กบุค" },
    };

    /**
     * This constant and the two after it are English-only fields with no table entry, so a
     * getString lookup cannot return them for any locale.
     */
    public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE =
            "The specified security driver manager was not of type SecurityDriverManager.";
    public static final String CONNECTION_FAILED                =
            "Connection could not be established.";
    public static final String UNKNOWN =
            "Not known";


}
