/*
 * Supplies Hungarian text for grid view messages as a ListResourceBundle, which
 * ResourceBundle.getBundle selects by the _hu suffix of the class name. Each row pairs a key with
 * a MessageFormat pattern or a plain label, and getContents hands the whole table to the base
 * class for lookup.
 */
package oracle.dss.gridView.resource;

 public class GridViewBundle_hu extends java.util.ListResourceBundle
 { 
   /**
    * A key absent here is resolved in the parent bundle. For example, formatting "Sheet" with the
    * argument 3 gives "3. lap".
    */
   static final Object[][] resources = 
   {
	{"Graphic Image", "{0} grafikus képet tartalmaz."},
	{"Bar 1", "{0} és grafikus sáv"},
	{"Bar 2", "{0} grafikus sávot tartalmaz."},
	{"horiz break", "{0} Ezt a sort vízszintes oldaltörés követi."},
 	{"annotation 1", "{0} és jegyzet"},
	{"annotation 2", "{0} jegyzetet tartalmaz."},
	{"HeaderFormat", "Fejléc formátuma: {0}"},
	{"ConditionalFormat", "Feltételes formátum: {0}"},
	{"SelectionFormat", "Kijelölés formátuma: {0}"},
	{"StoplightFormat", "Jelzőlámpa formátuma: {0}"},
       {"HeaderFormatPrefix", "Fejléc formátuma "},
	{"ConditionalFormatPrefix", "Feltételes formátum "},
	{"SelectionFormatPrefix", "Kijelölés formátuma "},
	{"StoplightFormatPrefix", "Jelzőlámpa formátuma "},
	{"AnyDimension", "Bármely {0}"},
	{"TOC", "Tartalom"},
	{"TOContents", "Tartalomjegyzék"},
	{"pageFrames", "Ez az oldal kereteket tartalmaz, amit az Ön böngészője nem támogat."},
	{"generator", "Oracle BI Beans Excel/HTML Generator 1.0"},
	{"Sheet", "{0}. lap"},
	{"Unknown", "Ismeretlen"},
	{"Worksheet", "Munkalap"},
	{"Crosstab", "Kereszttábla"},
	{"Table", "Tábla"},
	{"Graph", "Diagram"},

        {"fm_InvalidBoolean", "''{0}'' vagy ''{1}'' értéket adjon meg"},
        {"fm_InvalidNumber", "Számot adjon meg, ne szimbólumot"},
        {"fm_InvalidDate", "A dátumot  nn-hhh-éééé formátumban adja meg (például: 15-Feb-2003)."},

   };
 
  /**
   * Return the resources array.
   */
  protected Object[][] getContents()
   {
     // Returns the shared static array itself, not a copy.
     return resources;
   }
 }
