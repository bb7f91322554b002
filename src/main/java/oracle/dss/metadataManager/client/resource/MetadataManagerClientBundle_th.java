package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

/**
 * Thai message bundle, which ResourceBundle.getBundle picks for the th locale by its _th suffix.
 * The keys "10100" to "10110" must match those in the other locale bundles. If one is missing,
 * that lookup falls back to a parent bundle, or throws MissingResourceException when no bundle has
 * it.
 */
public class MetadataManagerClientBundle_th extends ListResourceBundle {

   /**
    * Exception message specifying setConnection failure.
    */
   public static final String EXC_SET_CONNECTION_FAILURE = "10100";

   /**
    * Exception message specifying that the handler failed to handle the UserObject.
    */
   public static final String EXC_HANDLER_FAILURE = "10101";

   /**
    * Exception message specifying instantiation failure for persistence handler.
    */
   public static final String EXC_INSTANTIATION = "10102";

   /**
    * Exception message specifying illegal access error for persistence handler.
    */
   public static final String EXC_ILLEAGAL_ACCESS = "10103";

   /**
    * Exception message specifying persistence handler not found.
    */
   public static final String EXC_HANDLER_NOT_FOUND = "10104";

   /**
    * Exception message specifying BISession was not specified.
    */
   public static final String EXC_NO_BISESSION = "10105";

   /**
    * Exception message specifying unable to initialize Application Module or Middle tier, or get proxy.
    */
   public static final String EXC_APPMODULE = "10106";

   /**
    * Exception message specifying that illegal property was set.
    */
   public static final String EXC_ILLEGAL_PROPERTY = "10107";

   /**
    * Exception message specifying failure to disconnect.
    */
   public static final String EXC_CANNOT_DISCONNECT = "10108";

   /**
    * Exception message specifying failure to free connection.
    */
   public static final String EXC_CANNOT_FREE_CONNECTION = "10109";

   /**
    * Exception message specifying failure to get connection.
    */
   public static final String EXC_NO_JDBC_CONNECTION = "10110";

   // creates the static member variable sMessages which holds the message ID and message pairs
   static final Object[][] sMessages = {
      { EXC_SET_CONNECTION_FAILURE, "เชื่อมต่อฐานข้อมูลไม่ได้ (สาเหตุ: โปรดดูข้อผิดพลาด {0})"},
      { EXC_HANDLER_FAILURE, "แฮนด์เลอร์ไม่สามารถจัดการ UserObject"},
      { EXC_INSTANTIATION, "ไม่สามารถเริ่มต้นอินสแตนซ์ของแฮนด์เลอร์ถาวร"},
      { EXC_ILLEAGAL_ACCESS, "การเข้าใช้แฮนด์เลอร์ถาวรไม่ถูกต้อง"},
      { EXC_HANDLER_NOT_FOUND, "ไม่พบแฮนด์เลอร์ถาวร"},
      { EXC_NO_BISESSION, "ไม่ได้ระบุ BISession"},
      { EXC_APPMODULE, "ไม่สามารถเริ่มต้นโมดูลแอปพลิเคชันหรือเทียร์กลาง หรือไม่สามารถเรียกพร็อกซี่"},
      { EXC_ILLEGAL_PROPERTY, "ผู้ใช้ไม่สามารถกำหนดคุณสมบัติที่ระบุ: {0}"},
      { EXC_CANNOT_DISCONNECT, "MetadataManager ไม่สามารถตัดการเชื่อมต่อ"},
      { EXC_CANNOT_FREE_CONNECTION, "MetadataManager ไม่สามารถทำให้การเชื่อมต่อว่าง"},
      { EXC_NO_JDBC_CONNECTION, "MetadataManager ไม่สามารถดึงข้อมูล OracleConnection"}
   };

   /**
    * This constructor must stay public and take no arguments, because ResourceBundle.getBundle
    * creates the bundle through it by reflection.
    */
   public MetadataManagerClientBundle_th(){
		super();
   }

   // overrides the getContents() method in the super class
   // - returns the string messages stored in sMessages as key (messageID) and value (message) pairs
   protected Object[][] getContents() {
      // Every row is {key, message}. A null key or message makes the first lookup throw
      // NullPointerException. The {0} placeholders are returned unformatted, and the caller fills
      // them in.
      return sMessages;
   }//getContents
}
