/*
 * Supplies the grid view's English texts through ListResourceBundle, which looks each text up by
 * its key in the table that getContents returns.
 */
package oracle.dss.gridView.resource;

 /**
  * English texts for the grid view (the base bundle); the keys are those of the translations
  * beside it.
  */
 public class GridViewBundle extends java.util.ListResourceBundle
 { 
   /**
    * Each row pairs a key with its text. {0} and {1} mark arguments filled in when the text is
    * formatted with MessageFormat, which also turns doubled single quotes into one literal quote.
    * The Prefix entries repeat the matching formats without the placeholder and keep the trailing
    * space.
    */
   static final Object[][] resources = 
   {
	{"Graphic Image", "{0} contains a graphic image"},
	{"Bar 1", "{0} and graph bar"},
	{"Bar 2", "{0} contains a graph bar"},
	{"horiz break", "{0} This row is followed by a horizontal page break"},
	{"annotation 1", "{0} and annotation"},
	{"annotation 2", "{0} contains an annotation"},

	{"HeaderFormat", "Header Format {0}"},
	{"ConditionalFormat", "Conditional Format {0}"},
	{"SelectionFormat", "Selection Format {0}"},
	{"StoplightFormat", "Stoplight Format {0}"},

       {"HeaderFormatPrefix", "Header Format "},
	{"ConditionalFormatPrefix", "Conditional Format "},
	{"SelectionFormatPrefix", "Selection Format "},
	{"StoplightFormatPrefix", "Stoplight Format "},

	{"AnyDimension", "Any {0}"},
	{"TOC", "Contents"},
	{"TOContents", "Table of Contents"},
	{"pageFrames", "This page uses frames, but your browser does not support them."},
	{"generator", "Excel/HTML Generator 1.0"},
	{"Sheet", "Sheet{0}"},
	{"Unknown", "Unknown"},
	{"Worksheet", "Worksheet"},
	{"Crosstab", "Crosstab"},
	{"Table", "Table"},
	{"Graph", "Graph"},

        {"fm_InvalidBoolean", "Enter ''{0}'' or ''{1}''"},
        {"fm_InvalidNumber", "Enter a number. Do not use symbols."},
        {"fm_InvalidDate", "Enter a date in the format dd-mon-yyyy (example: 15-Feb-2003)."},

   };
 
  /**
   * Return the resources array.
   */
  protected Object[][] getContents()
   {
     // Returns the shared array itself, not a copy. ListResourceBundle builds its key lookup from
     // these rows.
     return resources;
   }
 }
