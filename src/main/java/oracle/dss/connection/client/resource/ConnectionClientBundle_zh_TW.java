package oracle.dss.connection.client.resource;

import java.util.ListResourceBundle;

/**
 * This class contains resources for the client side dss database connection layer
 *
 */
public class ConnectionClientBundle_zh_TW extends ListResourceBundle
{
  /**
   * Each message number is also the lookup key, so changing a value changes which text a caller
   * gets for that code.
   */
  public final static String EXC_APPMODULE = "16000";
  public final static String EXC_NO_BISESSION = "16001";
  public final static String EXC_CONNECT_NOT_INITIALIZED = "16002";
  public final static String EXC_SET_CONN_OBJ_FAILED = "16003";
  public final static String EXC_NON_SERIALIZABLE_OBJ = "16004";

  /**
   * Each row pairs a key with its text; a null key or text makes ListResourceBundle throw when the
   * bundle loads.
   */
  static final Object[][] sMessages ={
/* 16000 */  {EXC_APPMODULE, "無法起始應用程式模組或中間層，或無法取得代理主機。"},
 /* 16001 */ {EXC_NO_BISESSION, "未指定 BISession。"},
 /* 16002 */ {EXC_CONNECT_NOT_INITIALIZED, "作業未完成，因為未連線至資料庫。"},
 /* 16003 */ {EXC_SET_CONN_OBJ_FAILED, "已經有連線，無法設定連線物件。"},
 /* 16004 */ {EXC_NON_SERIALIZABLE_OBJ, "擷取的物件是非序列物件，作業未完成。"}
  };


  /**
   * Returns the content of this resource bundle.
   *
   * @return contents of this resource bundle
   */

   protected Object[][] getContents()
   {
     return sMessages;
   }
}
