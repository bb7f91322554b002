/*
 * Supplies the Arabic texts for metadata-manager error messages through the standard
 * ListResourceBundle mechanism. The public constants are the lookup keys, sMessages pairs each key
 * with its text, and getContents hands that table to the base class, which indexes it on first
 * lookup. ResourceBundle.getBundle picks this class for Arabic locales by its _ar suffix.
 */
package oracle.dss.metadataManager.client.resource;

import java.util.ListResourceBundle;

public class MetadataManagerClientBundle_ar
  extends ListResourceBundle
{

  /**
   * Keys run as numeric strings from 10100 to 10110 and must match the other locale classes
   * exactly, or a lookup falls back to a parent bundle.
   */
  public static final String EXC_SET_CONNECTION_FAILURE = "10100";

  public static final String EXC_HANDLER_FAILURE = "10101";

  public static final String EXC_INSTANTIATION = "10102";

  public static final String EXC_ILLEAGAL_ACCESS = "10103";

  public static final String EXC_HANDLER_NOT_FOUND = "10104";

  public static final String EXC_NO_BISESSION = "10105";

  public static final String EXC_APPMODULE = "10106";

  public static final String EXC_ILLEGAL_PROPERTY = "10107";

  public static final String EXC_CANNOT_DISCONNECT = "10108";

  public static final String EXC_CANNOT_FREE_CONNECTION = "10109"; 

  public static final String EXC_NO_JDBC_CONNECTION = "10110"; 

  static final Object sMessages[][] =
  {
    {
      EXC_SET_CONNECTION_FAILURE, "لا يمكن الاتصال بقاعدة البيانات. [السبب: انظر الخطأ {0}]"
    }
    ,
    {
      EXC_HANDLER_FAILURE, "فشل المرجع في معالجة UserObject."
    }
    ,
    {
      EXC_INSTANTIATION, "تعذر تكوين طبقة لمعالج الدوام."
    }
    ,
    {
      EXC_ILLEAGAL_ACCESS, "وصول غير مشروع إلى معالج الدوام."
    }
    ,
    {
      EXC_HANDLER_NOT_FOUND, "تعذر العثور على معالج الدوام."
    }
    ,
    {
      EXC_NO_BISESSION, "لم يتم تحديد BISession."
    }
    ,
    {
      EXC_APPMODULE, "تعذرت تهيئة وحدة التطبيق النمطية أو الطبقة الوسطى أو تعذر إحضار البروكسي."
    }
    ,
    {
        EXC_ILLEGAL_PROPERTY, "تعذر على المستخدم تحديد الخاصية المحددة: {0}."
    }
    ,
    {
        EXC_CANNOT_DISCONNECT, "تعذر على مدير بيانات التعريف إيقاف الاتصال."
    }
    ,
    {
        EXC_CANNOT_FREE_CONNECTION, "تعذر على مدير بيانات التعريف تحرير الاتصال."
    }
    ,
    {
        EXC_NO_JDBC_CONNECTION, "تعذر على مدير بيانات التعريف MetadataManager استرجاع اتصال أوراكل OracleConnection."
    }
  };

  /**
   * Returns the static table itself, not a copy; every row must be a String key followed by a
   * non-null text.
   */
  protected Object[][] getContents()
  { 
    return sMessages;
  }

}
