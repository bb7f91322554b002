/*
 * Supplies Brazilian Portuguese text for grid view messages as a ListResourceBundle, which
 * ResourceBundle.getBundle matches to the pt_BR locale through the class name suffix. Rows map
 * keys to MessageFormat patterns or plain labels, and getContents gives the table to the base
 * class for lookup.
 */
package oracle.dss.gridView.resource;

 public class GridViewBundle_pt_BR extends java.util.ListResourceBundle
 { 
   /**
    * Keys are the same strings the other locale bundles use, and a key absent here falls back to
    * the parent bundle. With the arguments "S" and "N", fm_InvalidBoolean gives "Informe 'S' ou
    * 'N'".
    */
   static final Object[][] resources = 
   {
	{"Graphic Image", "{0} contém Imagem Gráfica"},
	{"Bar 1", "{0} e Barra gráfica"},
	{"Bar 2", "{0} contém Barra gráfica"},
	{"horiz break", "{0} Esta linha é seguida de uma quebra de página horizontal"},
	{"annotation 1", "{0} e anotação"},
	{"annotation 2", "{0} contém anotação"},

	{"HeaderFormat", "Formato do Cabeçalho {0}"},
	{"ConditionalFormat", "Formato Condicional {0}"},
	{"SelectionFormat", "Formato da Seleção {0}"},
	{"StoplightFormat", "Formato de Stoplight {0}"},

	{"HeaderFormatPrefix", "Formato do Cabeçalho"},
	{"ConditionalFormatPrefix", "Formato Condicional "},
	{"SelectionFormatPrefix", "Formato da Seleção"},
	{"StoplightFormatPrefix", "Formato de Stoplight"},
	{"AnyDimension", "Qualquer {0}"},
	{"TOC", "Conteúdo"},
	{"TOContents", "Sumário"},
	{"pageFrames", "Esta página utiliza quadros que o seu browser não suporta."},
	{"generator", "Oracle BI Beans Excel/HTML Generator 1.0"},
	{"Sheet", "Folha{0}"},
	{"Unknown", "Desconhecido"},
	{"Worksheet", "Folha de Trabalho"},
	{"Crosstab", "Tabela de Referência Cruzada"},
	{"Table", "Tabela"},
	{"Graph", "Gráfico"},

        {"fm_InvalidBoolean", "Informe ''{0}'' ou ''{1}''"},
        {"fm_InvalidNumber", "Informe um número. Não use símbolos"},
        {"fm_InvalidDate", "Informe uma data no formato dd-mmm-aaaa (exemplo: 15-Fev-2003)."},
   };
 
  /**
   * Return the resources array.
   */
  protected Object[][] getContents()
   {
     // Returns the shared static array itself.
     return resources;
   }
 }
