package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

/**
 * Simplified Chinese bundle for language zh, country CN. Lookup tries zh_CN first, then zh, then
 * the base name. The keys "10100" to "10110" must match the other bundles, or that lookup falls
 * through to the next candidate.
 */
public class MetadataManagerClientBundle_zh_CN extends ListResourceBundle {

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
      { EXC_SET_CONNECTION_FAILURE, "无法连接到数据库。(原因: 请参阅错误 {0})"},
      { EXC_HANDLER_FAILURE, "处理程序处理 UserObject 时失败。"},
      { EXC_INSTANTIATION, "无法实例化永久性处理程序。"},
      { EXC_ILLEAGAL_ACCESS, "非法访问永久性处理程序。"},
      { EXC_HANDLER_NOT_FOUND, "找不到永久性处理程序。"},
      { EXC_NO_BISESSION, "未指定 BISession。"},
      { EXC_APPMODULE, "无法初始化应用程序模块或中间层, 或者无法获取代理。"},
      { EXC_ILLEGAL_PROPERTY, "用户无法设置指定属性: {0}。"},
      { EXC_CANNOT_DISCONNECT, "MetadataManager 无法断开连接。"},
      { EXC_CANNOT_FREE_CONNECTION, "MetadataManager 无法释放连接。"},
      { EXC_NO_JDBC_CONNECTION, "MetadataManager 无法检索 OracleConnection。"}
   };

   /**
    * This constructor must stay public and take no arguments, because ResourceBundle.getBundle
    * creates the bundle through it by reflection.
    */
   public MetadataManagerClientBundle_zh_CN(){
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
