package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese bundle for language zh, country TW. Lookup tries zh_TW first, then zh, then
 * the base name. The keys "10100" to "10110" must match the other bundles, or that lookup falls
 * through to the next candidate.
 */
public class MetadataManagerClientBundle_zh_TW extends ListResourceBundle {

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
      { EXC_SET_CONNECTION_FAILURE, "無法連線至資料庫。(原因：請參閱錯誤 {0})"},
      { EXC_HANDLER_FAILURE, "處理程式無法處理 UserObject。"},
      { EXC_INSTANTIATION, "無法建立持續性處理程式。"},
      { EXC_ILLEAGAL_ACCESS, "存取持續性處理程式無效。"},
      { EXC_HANDLER_NOT_FOUND, "找不到持續性處理程式。"},
      { EXC_NO_BISESSION, "未指定 BISession。"},
      { EXC_APPMODULE, "無法起始應用程式模組或中間層，或無法取得代理主機。"},
      { EXC_ILLEGAL_PROPERTY, "使用者無法設定指定的特性：{0}。"},
      { EXC_CANNOT_DISCONNECT, "MetadataManager 無法中斷連線。"},
      { EXC_CANNOT_FREE_CONNECTION, "MetadataManager 無法釋出連線。"},
      { EXC_NO_JDBC_CONNECTION, "MetadataManager 無法擷取 OracleConnection。"}
   };

   /**
    * This constructor must stay public and take no arguments, because ResourceBundle.getBundle
    * creates the bundle through it by reflection.
    */
   public MetadataManagerClientBundle_zh_TW(){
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
