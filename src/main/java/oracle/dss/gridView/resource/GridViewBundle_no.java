/*
 * Supplies Norwegian text for grid view messages as a ListResourceBundle, which
 * ResourceBundle.getBundle finds through the _no suffix of the class name. Each row maps a key to
 * a MessageFormat pattern or a plain label, and getContents gives the table to the base class for
 * key lookup.
 */
package oracle.dss.gridView.resource;

 public class GridViewBundle_no extends java.util.ListResourceBundle
 { 
   /**
    * Here fm_InvalidBoolean has no quote marks, so the arguments "true" and "false" give "Angi
    * true eller false".
    */
   static final Object[][] resources = 
   {
	{"Graphic Image", "{0} inneholder grafikkbilde"},
	{"Bar 1", "{0} og grafikklinje"},
	{"Bar 2", "{0} inneholder grafikklinje"},
	{"horiz break", "{0} Denne raden er fulgt av et vannrett sideskift"},
	{"annotation 1", "{0} og merknad"},
	{"annotation 2", "{0} inneholder merknad"},

	{"HeaderFormat", "Topptekstformat {0}"},
	{"ConditionalFormat", "Betinget format {0}"},
	{"SelectionFormat", "Valgformat {0}"},
	{"StoplightFormat", "Stopplysformat {0}"},

	{"HeaderFormatPrefix", "Topptekstformat "},
	{"ConditionalFormatPrefix", "Betinget format "},
	{"SelectionFormatPrefix", "Utvalgsformat "},
	{"StoplightFormatPrefix", "Stopplysformat "},

	{"AnyDimension", "Hvilke som helst {0}"},
	{"TOC", "Innhold"},
	{"TOContents", "Innholdsfortegnelse"},
	{"pageFrames", "Denne siden bruker rammer, men nettleseren støtter ikke rammer."},
	{"generator", "Oracle BI Beans Excel/HTML Generator 1.0"},
	{"Sheet", "Ark{0}"},
	{"Unknown", "Ukjent"},
	{"Worksheet", "Regneark"},
	{"Crosstab", "Krysstabell"},
	{"Table", "Tabell"},
	{"Graph", "Diagram"},

        {"fm_InvalidBoolean", "Angi {0} eller {1}"},
        {"fm_InvalidNumber", "Angi et tall. Ikke bruk symboler."},
        {"fm_InvalidDate", "Angi en dato med formatet dd-mon-yyyy (eksempel: 15-feb-2003)."},
   };
 
  /**
   * Return the resources array.
   */
  protected Object[][] getContents()
   {
     // Returns the shared static array, not a copy.
     return resources;
   }
 }
