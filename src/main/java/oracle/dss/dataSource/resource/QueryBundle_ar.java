/*
 * Supplies the Arabic text for the query data source error messages through the standard Java
 * ResourceBundle mechanism. Because the class extends ListResourceBundle and its name carries the
 * ar suffix, ResourceBundle.getBundle can pick it for an Arabic locale under the QueryBundle base
 * name. On the first lookup the base class calls getContents and builds its key table from the
 * returned rows. A caller must pass the exact English key, including any trailing space or colon,
 * or the lookup throws MissingResourceException. The bundle only returns text and never fills the
 * {0} placeholders itself.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * This class contains error messages from query data source objects.
 *
 */
public class QueryBundle_ar extends ListResourceBundle {
  /**
   * Rows in the two-column form that getContents must return: column 0 is the lookup key and
   * column 1 is the Arabic message headed by its BIB code. The key "Could not commit OLAPI
   * transaction" appears twice, first with BIB-9522 and then with BIB-9528. ListResourceBundle
   * puts the rows into its table in order, so the later row wins and a lookup yields the BIB-9528
   * text. Values holding {0} expect one argument from the caller's formatter; for example, "submit
   * failed: " maps to a message that ends with that argument.
   */
  static final Object[][] resources =
  {
    {"Could not invoke evaluator", "BIB-9505 تعذر استدعاء المُقَيم: {0}."},
    {"MetadataManager not set", "BIB-9506 لم يتم تحديد مدير بيانات التعريف."},
    {"No dimension source found for ", "BIB-9507 لم يتم إيجاد مصدر بعد لـ {0}."},
    {"OLAP service could not read cursor", "BIB-9508 Oracle OLAP لم يتمكن من قراءة المؤشر."},
    {"OLAP service did not create cursor", "BIB-9509 Oracle OLAP لم يقم بإنشاء المؤشر."},
    {"OLAP source definition is not valid", "تعريف مصدر BIB-9510 OLAPغير صالح"},
    {"Illegal pivot operation", "BIB-9511 عملية محورية غير مشروعة."},
    {"Illegal swap operation", "BIB-9512 عملية تبديل غير مشروعة."},
    {"Illegal swapEdges operation", "BIB-9513 عملية تبديل حواف غير مشروعة."},
    {"Invalid dimension in findSelection", "BIB-9514 بعد غير صالح في إيجاد الاختيار."},
    {"No query defined", "BIB-9515 لم يتم تعريف استعلام."},
    {"Invalid measure specified", "BIB-9516 تم تحديد مقاييس غير صالحة: {0}."},
    {"Could not undo: can't go back to null query", "BIB-9517 لا يمكن التراجع: لا يمكن الرجوع إلى استعلام خالي."},
    {"Could not set state: can't go back to null query", "BIB-9518 لا يمكن تحديد الحالة: لا يمكن العودة إلى استعلام خالي."},
    {"Could not redo: can't go back to null query", "BIB-9519 لا يمكن الإعادة: لا يمكن الرجوع إلى استعلام خالي."},
    {"Invalid saved DataSource state", "BIB-9520 حالة مصدر بيانات محفوظ غير صالحة."},
    {"Could not commit OLAPI transaction", "BIB-9522 تعذر تثبيت عملية OLAP."},
    {"Could not find property", "BIB-9523 تعذر العثور على الخاصية."},
    {"No measures found in database", "BIB-9524 لم يتم العثور على مقاييس في قاعدة البيانات."},
    {"submit failed: ", "BIB-9525 فشل التقديم: {0}."},
    {"commit failed: ", "BIB-9526 فشل التثبيت: {0}."},
    {"Could not prepare OLAPI transaction", "BIB-9527 تعذر تجهيز عملية OLAP."},
    {"Could not commit OLAPI transaction", "BIB-9528 تعذر تثبيت عملية OLAP."},
    {"The OLAPI transaction is inactive", "BIB-9529 عملية OLAP غير نشطة."},
    {"The OLAPI transaction was not prepared", "BIB-9530 لم يتم تجهيز عملية OLAP."},
    {"Invalid hierarchy specified", "BIB-9531 تم تحديد تدرج غير صالح: {0}."},
    {"Invalid dimension specified", "BIB-9532 تم تحديد بعد غير صالح: {0}."},
    {"Invalid level specified", "BIB-9533 تم تحديد مستوى غير صالح: {0}."},
    {"Invalid member specified", "BIB-9534 تم تحديد عضو غير صالح: {0}."},
    {"Invalid metadata specified", "BIB-9535 تم تحديد بيانات تعريف غير صالحة."},
    {"Illegal layout", "BIB-9536 تم تحديد نسق غير مشروع"},
    {"MetadataManager could not load persistable object", "BIB-9537 تعذر على مدير بيانات التعريف تحميل الكائن الدائم."},
    {"OLAP service interrupted", "BIB-9538 تمت مقاطعة استدعاء قاعدة البيانات."},
    {"Illegal asymmetric selection applied", "BIB-9539 تم تطبيق تحديد غير متماثل لم يكن متناسقًا مع النسق."},
    {"Cannot aggregate non-numeric measure.", "BIB-9542 لا يمكن تجميع المقياس غير الرقمي."},
    {"Feature not supported in this version of Oracle OLAP.", "BIB-9543 السمة غير مدعومة في هذا الإصدار من Oracle OLAP."},
    {"A time dimension is missing end date attribute information.", "BIB-9544 معلومات سمة تاريخ الانتهاء مفقودة من البعد الزمني."},
    {"A time dimension is missing time span attribute information.", "BIB-9545 معلومات سمة الامتداد الزمني مفقودة من البعد الزمني."},
    {"Possible asymmetric selection improperly missing QDR dimension without VARIES member type.", "BIB-9546 قد يكون هناك بعد مفقود في الاختيار غير المتوازن في QDR دون نوع العضو VARIES."}
  };

/**
 * Returns the resources in the resource bundle.
 * @return the resources in the resource bundle
 */
  protected Object[][] getContents() { return resources; }
}
