/*
 * Supplies Thai text for seventeen persistence-driver error codes through the standard
 * ListResourceBundle mechanism. ResourceBundle.getBundle selects this class by its _th suffix for
 * a Thai locale. On first lookup it calls getContents and indexes the rows, so getString("10803")
 * returns the text paired with EXC_GETMDOBJ_ERR.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * The class name must stay the base bundle name plus _th, since getBundle locates locale variants
 * by that suffix alone.
 */
public class PersistenceMetadataDriverBundle_th extends ListResourceBundle
{
   /**
    * Key values run consecutively from 10800 to 10816. Each must match the same constant in the
    * sibling locale bundles, or a lookup for that code misses here and falls through to the parent
    * bundle, if any.
    */
   public static final String EXC_NO_USR_OBJ = "10800";
   public static final String EXC_SETMDOBJ_ERR = "10801";
   public static final String EXC_REMOVEMDOBJ_ERR = "10802";
   public static final String EXC_GETMDOBJ_ERR = "10803";
   public static final String EXC_NOT_FOLDER = "10804";
   public static final String EXC_COPY_ERR = "10805";
   public static final String EXC_MOVE_ERR = "10806";
   public static final String EXC_ADDENTRIES_ERR = "10807";
   public static final String EXC_REMOVEENTRIES_ERR = "10808";
   public static final String EXC_ENTRIES_ERR = "10809";
   public static final String EXC_GETUSERS_ERR = "10810";
   public static final String EXC_FOLDER_NOT_FOUND_ERR = "10811";
   public static final String EXC_ROOT_NOT_FOLDER_ERR = "10812";
   public static final String EXC_GETPRIV_ERR = "10813";
   public static final String EXC_GETATTR_ERR = "10814";
   public static final String EXC_GETUSROBJ_ERR = "10815";
   /**
    * This is the last code in the range. A new code needs a constant, a row in sMessages and the
    * same key value in every sibling bundle.
    */
   public static final String EXC_REFRESH_ERR = "10816";
   /**
    * The contents of this resource bundle.
    */
   static final Object[][] sMessages =
   {
      { EXC_NO_USR_OBJ, "ไม่พบ UserObject หรือ UserObject ไม่มีข้อมูล" },
      { EXC_SETMDOBJ_ERR, "เกิดข้อผิดพลาดขณะบันทึก MDObject" },
      { EXC_REMOVEMDOBJ_ERR, "เกิดข้อผิดพลาดขณะลบ MDObject" },
      { EXC_GETMDOBJ_ERR, "เกิดข้อผิดพลาดขณะดึงข้อมูล MDObject" },
      { EXC_NOT_FOLDER,"ไม่สามารถดำเนินการกับออบเจกต์ที่ไม่ใช่โฟลเดอร์" },
      { EXC_COPY_ERR,"เกิดข้อผิดพลาดขณะคัดลอก MDObject ไปยังโฟลเดอร์อื่น" },
      { EXC_MOVE_ERR,"เกิดข้อผิดพลาดขณะย้าย MDObject ไปยังโฟลเดอร์อื่น" },
      { EXC_ADDENTRIES_ERR,"เกิดข้อผิดพลาดขณะเพิ่มรายการ ACL" },
      { EXC_REMOVEENTRIES_ERR,"เกิดข้อผิดพลาดขณะลบรายการ ACL" },
      { EXC_ENTRIES_ERR,"เกิดข้อผิดพลาดขณะดึงข้อมูลรายการ ACL" },
      { EXC_GETUSERS_ERR,"เกิดข้อผิดพลาดขณะดึงข้อมูลผู้ใช้ทั้งหมด" },
      { EXC_FOLDER_NOT_FOUND_ERR,"เกิดข้อผิดพลาดขณะดึงข้อมูลคอนเท็กซ์นี้" },
      { EXC_ROOT_NOT_FOLDER_ERR,"ชื่อของรูทไม่ได้เชื่อมโยงกับออบเจกต์ที่เป็นโฟลเดอร์" },
      { EXC_GETPRIV_ERR,"เกิดข้อผิดพลาดขณะดึงข้อมูลสิทธิ์ของผู้ใช้" },
      { EXC_GETATTR_ERR,"เกิดข้อผิดพลาดขณะดึงข้อมูลแอททริบิวของออบเจกต์" },
      { EXC_GETUSROBJ_ERR, "เกิดข้อผิดพลาดขณะโหลดออบเจกต์ถาวร" },
      { EXC_REFRESH_ERR, "เกิดข้อผิดพลาดขณะรีเฟรชการทำงาน" }
    };
    /**
     * Returns the contents of this resource bundle.
     */
    protected Object[][] getContents() {
      // Returns the static array itself. ListResourceBundle reads it into a lookup map once and
      // throws NullPointerException if any key or value is null.
      return sMessages;
    }
}
