/*
 * Supplies Arabic text for the storage manager's error messages as a ListResourceBundle, whose
 * getContents table maps each numeric key constant to its message.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

public class DiscoMappingBundle_ar extends ListResourceBundle
{

   /**
    * Key values match those in the other locale bundles, so a lookup with one constant finds the
    * translation for whichever locale is chosen.
    */
   public static final String EXC_CANNOT_LOAD_WORKSHEET  = "14850";
   public static final String EXC_CANNOT_LOAD_WORKBOOK = "14851";
   public static final String EXC_AUTHENTICATION_DRIVER  = "14852";
   public static final String EXC_PLUGGABLE_DRIVER  = "14853";
   public static final String EXC_OBJ_NOT_FOUND = "14854";
   public static final String EXC_OP_NOT_SUPPORTED = "14855";
   public static final String EXC_CANNOT_INIT_SM = "14856";
   public static final String EXC_CANNOT_SAVE_WORKBOOK = "14857";

   public Object[][] getContents()
   {
      return sMessageStrings;
   }
   
   /**
    * Only the CANNOT_INIT_SM message has a {0} placeholder, which takes the reason supplied when
    * the message is formatted.
    */
   private static final Object[][] sMessageStrings = {
      {EXC_CANNOT_LOAD_WORKSHEET, "لا يمكن تحميل ورقة العمل."},
      {EXC_CANNOT_LOAD_WORKBOOK, "لا يمكن تحميل المصنف."},
      {EXC_AUTHENTICATION_DRIVER, "أنتج برنامج تشغيل التصديق القابل للتركيب استثناءً."},
      {EXC_PLUGGABLE_DRIVER, "أنتج برنامج تشغيل الاتصال القابل للتركيب استثناءً."},
      {EXC_OBJ_NOT_FOUND, "لم يتم العثور على الكائن."},
      {EXC_OP_NOT_SUPPORTED, "هذه العملية غير مدعومة حاليًا."},
      {EXC_CANNOT_INIT_SM, "لا يمكن تهيئة مدير التخزين القائم على Discoverer. السبب: {0}"},
      {EXC_CANNOT_SAVE_WORKBOOK, "لا يمكن لمدير التخزين المستند إلى Discoverer حفظ المصنف."},
   };
   /**
    * These three constants hold English text, not keys, and have no table entries, so they stay
    * untranslated in every locale.
    */
   public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE = "The specified security driver manager was not of type SecurityDriverManager."; 
   public static final String CONNECTION_FAILED = "Connection could not be established.";
   public static final String UNKNOWN = "Not known";


}
