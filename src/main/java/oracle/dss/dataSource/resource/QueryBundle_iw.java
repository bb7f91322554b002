/*
 * Supplies Hebrew text for query error messages through Java's ListResourceBundle lookup. A caller
 * asks the bundle for a key, which is the English message text, and gets back the translated
 * string. The whole table lives in one static array. getContents hands that array to the base
 * class, which builds its key lookup from it when the bundle is first used. Several values carry a
 * {0} slot, so callers fill it with a MessageFormat-style formatter after the lookup.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

// Hebrew messages for query errors
public class QueryBundle_iw extends ListResourceBundle {
  /**
   * Each row is a key and value pair. Index 0 is the lookup key, which is what callers pass to
   * getString. Index 1 is the message returned, starting with its BIB number. A key must match the
   * caller's string exactly, including the trailing space in "submit failed: " and "No dimension
   * source found for ". A lookup whose key is absent here, and absent from any parent bundle,
   * throws MissingResourceException. For example, looking up "commit failed: " and formatting it
   * with the argument "timeout" places "timeout" where {0} sits in the BIB-9526 text.
   */
  final static Object[][] resources = {
     {  "Could not invoke evaluator",
         "BIB-9505 לא הצליח להפעיל את ה-evaluator: {0}."},
             
     {  "MetadataManager not set",
         "BIB-9506 מנהל המטא דתא אינו מוגדר."},
      
     {  "No dimension source found for ",
         "BIB-9507 לא נמצא מקור ממד עבור {0}."},

     {  "OLAP service could not read cursor",
         "BIB-9508 Oracle OLAP נכשל בקריאת הסמן."},

     {  "OLAP service did not create cursor",
         "BIB-9509 Oracle OLAP נכשל ביצירת סמן."},

     {  "OLAP source definition is not valid",
         "BIB-9510 הגדרת מקור ה-OLAP אינה תקפה."},

     {  "Illegal pivot operation",
         "BIB-9511 פעולת הציר אינה חוקית."},

     {  "Illegal swap operation",
         "BIB-9512 פעולת ההחלפה אינה חוקית."},

     {  "Illegal swapEdges operation",
         "BIB-9513 פעולת החלפת הקצוות אינה חוקית."},

     {  "Invalid dimension in findSelection",
         "BIB-9514 ממד לא תקף ב-findSelection."},

     {  "No query defined",
         "BIB-9515 לא הוגדרה שאילתה."},

     {  "Invalid measure specified",
         "BIB-9516 המידות שצוינו אינן תקפות: {0}."},

     {  "Could not undo: can't go back to null query",
         "BIB-9517 לא ניתן לבטל את הפעולה: לא ניתן לחזור לשאילתה null."},

     {  "Could not set state: can't go back to null query",
         "BIB-9518 לא ניתן להגדיר מצב: לא ניתן לחזור לשאילתה null."},

     {  "Could not redo: can't go back to null query",
         "BIB-9519 לא ניתן לבצע שוב את הפעולה: לא ניתן לחזור לשאילתה null."},
         
      {  "Invalid saved DataSource state",
         "BIB-9520 מצב מקור הנתונים השמור אינו תקף."},

     {  "Could not commit OLAPI transaction",
         "BIB-9522 לא ניתן לבצע commit של טרנזאקציית OLAP."},

     {  "Could not find property",
         "BIB-9523 לא ניתן למצוא את המאפיין."},

     {  "No measures found in database",
         "BIB-9524 לא נמצאו מידות במסד הנתונים."},

     {  "submit failed: ",
         "BIB-9525 ההגשה נכשלה: {0}."},

     {  "commit failed: ",
         "BIB-9526 ביצוע ה-commit נכשל: {0}."},

     {  "Could not prepare OLAPI transaction",
         "BIB-9527 לא ניתן להכין טרנזאקציית OLAP."},

     {  "Could not commit OLAPI transaction",
         "BIB-9528 לא ניתן לבצע commit של טרנזאקציית OLAP."},

     {  "The OLAPI transaction is inactive",
         "BIB-9529 טרנזאקציית ה-OLAP אינה פעילה."},

     {  "The OLAPI transaction was not prepared",
         "BIB-9530 טרנזאקציית ה-OLAP אינה מוכנה."},

     {  "Invalid hierarchy specified",
       "BIB-9531 ההיררכיה שצוינה אינה תקפה: {0}."},

     {  "Invalid dimension specified",
       "BIB-9532 הממד שצוין אינו תקף: {0}."},

     {  "Invalid level specified",
       "BIB-9533 הרמה שצוינה אינה תקפה: {0}."},

     {  "Invalid member specified",
       "BIB-9534 האיבר שצוין אינו תקף: {0}."},

     {  "Invalid metadata specified",
       "BIB-9535 המטא דטה שצוין אינו תקף."},

     {  "Illegal layout",
       "BIB-9536 המתווה שצוין אינו חוקי"},

     { "MetadataManager could not load persistable object", 
         "BIB-9537 מנהל המטא דתא לא הצליח לטעון אובייקט שניתן להפוך אותו לתמידי."},

     {  "OLAP service interrupted",
         "BIB-9538 הקריאה למסד הנתונים הופסקה."},
         
      {  "Illegal asymmetric selection applied",
         "BIB-9539 הוחלה בחירה אסימטרית שלא הייתה אחידה עם המתווה."},
         
      {  "Cannot aggregate non-numeric measure.",
          "BIB-9542 אין אפשרות לצבור מידה שאינה מספרית."},

      {  "Feature not supported in this version of Oracle OLAP.",
          "BIB-9543 תכונה לא נתמכת בגרסה זו של Oracle OLAP."},
          
      {  "A time dimension is missing end date attribute information.",
          "BIB-9544 לממד זמן חסר מידע על תכונת תאריך סיום."},
          
      {  "A time dimension is missing time span attribute information.",
          "BIB-9545 לממד זמן חסר מידע על תכונת משך זמן."},
          
      {  "Possible asymmetric selection improperly missing QDR dimension without VARIES member type.",
          "BIB-9546 ייתכן שלבחירה אסימטרית חסר ממד ב-QDR בלי סוג האיבר VARIES."},
          
  };
  
  /**
   * The base class calls this to get every key and value pair. It reads the rows in order, so each
   * inner array must have exactly two elements, and the key must be a String.
   */
  protected Object[][] getContents() {
    // Returns the shared static array itself, not a copy, so every instance of this bundle serves
    // the same rows.
    return resources;
  }
}
