/*
 * Supplies Italian text for grid view messages as a ListResourceBundle, which
 * ResourceBundle.getBundle chooses from the _it suffix of the class name. Rows pair keys with
 * MessageFormat patterns or labels, and getContents passes the table to the base class, which
 * builds its key lookup from it.
 */
package oracle.dss.gridView.resource;

 public class GridViewBundle_it extends java.util.ListResourceBundle
 { 
   /**
    * MessageFormat prints a doubled apostrophe as one, so "Graphic Image" with "A1" gives "A1
    * contiene un'immagine grafica". "Sheet" with 3 gives "Foglio3", with no space.
    */
   static final Object[][] resources = 
   {
	{"Graphic Image", "{0} contiene un''immagine grafica"},
	{"Bar 1", "{0} e barra del grafico"},
	{"Bar 2", "{0} contiene la barra del grafico"},
	{"horiz break", "{0} Questa riga è seguita da un''interruzione di pagina orizzontale"},
	{"annotation 1", "{0} e annotazione"},
	{"annotation 2", "{0} contiene annotazione"},

	{"HeaderFormat", "Formato dell''intestazione {0}"},
	{"ConditionalFormat", "Formato condizionale {0}"},
	{"SelectionFormat", "Formato di selezione {0}"},
	{"StoplightFormat", "Formato selettivo {0}"},

       {"HeaderFormatPrefix", "Formato dell'intestazione"},
	{"ConditionalFormatPrefix", "Formato condizionale"},
	{"SelectionFormatPrefix", "Formato di selezione"},
	{"StoplightFormatPrefix", "Formato selettivo"},

	{"AnyDimension", "Qualsiasi {0}"},
	{"TOC", "Sommario"},
	{"TOContents", "Sommario"},
	{"pageFrames", "Questa pagina utilizza i frame, ma il browser utilizzato non li supporta."},
	{"generator", "Oracle BI Beans Excel/HTML Generator 1.0"},
	{"Sheet", "Foglio{0}"},
	{"Unknown", "Sconosciuto"},
	{"Worksheet", "Foglio di lavoro"},
	{"Crosstab", "Campi incrociati"},
	{"Table", "Tabella"},
	{"Graph", "Grafico"},

        {"fm_InvalidBoolean", "Immettere ''{0}'' o ''{1}''"},
        {"fm_InvalidNumber", "Immettere un numero. Non utilizzare simboli."},
        {"fm_InvalidDate", "Immettere una data nel formato dd-mon-yyyy (esempio: 15-feb-2003)."},

   };
 
  /**
   * Return the resources array.
   */
  protected Object[][] getContents()
   {
     // Hands back the shared static array rather than a copy.
     return resources;
   }
 }
