/*
 * Supplies German message text for the query and data-source layer as a ListResourceBundle keyed
 * by English message strings. ListResourceBundle calls getContents on first lookup and then
 * answers getString and getObject from that static table. Each value starts with a BIB- error
 * number, and many hold a {0} placeholder in MessageFormat pattern syntax for the caller to fill
 * with a detail such as a dimension or measure name.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * The _de suffix lets ResourceBundle pick this class when the QueryBundle base name in this
 * package is asked for under a German locale. Keys missing here are looked up in the parent bundle
 * chain instead.
 */
public class QueryBundle_de extends ListResourceBundle
{
  static final Object[][] resources =
  {
    {"Could not invoke evaluator", "BIB-9505 Aufrufen von Auswertungsroutine nicht m\u00f6glich: {0}."},
    {"MetadataManager not set", "BIB-9506 MetadataManager nicht festgelegt."},
    {"No dimension source found for ", "BIB-9507 Keine Dimensions-Quelle gefunden f\u00fcr {0}."},
    {"OLAP service could not read cursor", "BIB-9508 Oracle OLAP konnte den Cursor nicht lesen"},
    {"OLAP service did not create cursor", "BIB-9509 Oracle OLAP hat keinen Cursor erstellt."},
    {"OLAP source definition is not valid", "BIB-9510 OLAP-Quelldefinition ist nicht g\u00fcltig."},
    {"Illegal pivot operation", "BIB-9511 Ung\u00fcltiger Pivot-Vorgang."},
    {"Illegal swap operation", "BIB-9512 Ung\u00fcltiger Swap-Vorgang."},
    {"Illegal swapEdges operation", "BIB-9513 Ung\u00fcltiger SwapEdges-Vorgang."},
    {"Invalid dimension in findSelection", "BIB-9514 Ung\u00fcltige Dimension in findSelection."},
    {"No query defined", "BIB-9515 Keine Abfrage definiert."},
    {"Invalid measure specified", "BIB-9516 Ung\u00fcltige Gr\u00f6\u00dfen angegeben: {0}."},
    {"Could not undo: can't go back to null query", "BIB-9517 R\u00fcckg\u00e4ngig nicht m\u00f6glich: R\u00fcckkehr zu Null-Abfrage nicht m\u00f6glich."},
    {"Could not set state: can't go back to null query", "BIB-9518 Festlegen von Status nicht m\u00f6glich: R\u00fcckkehr zu Null-Abfrage nicht m\u00f6glich."},
    {"Could not redo: can't go back to null query", "BIB-9519 Wiederholen nicht m\u00f6glich: R\u00fcckkehr zu Null-Abfrage nicht m\u00f6glich."},
    {"Invalid saved DataSource state", "BIB-9520 Ung\u00fcltiger gespeicherter DataSource-Status."},
    {"Could not commit OLAPI transaction", "BIB-9522 Commit der OLAP-Transaktion nicht m\u00f6glich."},
    {"Could not find property", "BIB-9523 Eigenschaft nicht gefunden."},
    {"No measures found in database", "BIB-9524 Keine Gr\u00f6\u00dfen in der Datenbank gefunden."},
    {"submit failed: ", "BIB-9525 Submit nicht m\u00f6glich: {0}."},
    {"commit failed: ", "BIB-9526 Commit nicht m\u00f6glich: {0}."},
    {"Could not prepare OLAPI transaction", "BIB-9527 Vorbereiten der OLAP-Transaktion nicht m\u00f6glich."},
    {"Could not commit OLAPI transaction", "BIB-9528 Commit der OLAP-Transaktion nicht m\u00f6glich."},
    {"The OLAPI transaction is inactive", "BIB-9529 Die OLAP-Transaktion ist inaktiv."},
    {"The OLAPI transaction was not prepared", "BIB-9530 Die OLAP-Transaktion wurde nicht vorbereitet."},
    {"Invalid hierarchy specified", "BIB-9531 Ung\u00fcltige Hierarchie angegeben: {0}."},
    {"Invalid dimension specified", "BIB-9532 Ung\u00fcltige Dimension angegeben: {0}."},
    {"Invalid level specified", "BIB-9533 Ung\u00fcltige Ebene angegeben: {0}."},
    {"Invalid member specified", "BIB-9534 Ung\u00fcltiges Element angegeben: {0}."},
    {"Invalid metadata specified", "BIB-9535 Ung\u00fcltige Metadaten angegeben:"},
    {"Illegal layout", "BIB-9536 Ung\u00fcltiges Layout angegeben."},
    {"MetadataManager could not load persistable object", "BIB-9537 MetadataManager konnte kein Persistable-Objekt laden."},
    {"OLAP service interrupted", "BIB-9538 Der Aufruf der Datenbank wurde unterbrochen."},
    {"Illegal asymmetric selection applied", "BIB-9539 Es wurde eine asymmetrische Auswahl angewendet, die inkonsistent mit dem Layout ist."},
    {"Cannot aggregate non-numeric measure.", "BIB-9542 Aggregieren von nicht numerischer Gr\u00f6\u00dfe nicht erfolgreich."},
    {"Feature not supported in this version of Oracle OLAP.", "BIB-9543 Feature in dieser Version von Oracle OLAP nicht unterst\u00fctzt."},
    {"A time dimension is missing end date attribute information.", "BIB-9544 Bei einer Zeitdimension fehlen Informationen zum Enddatum-Attribut."},
    {"A time dimension is missing time span attribute information.", "BIB-9545 Bei einer Zeitdimension fehlen Informationen zum Zeitspannen-Attribut."},
    {"Possible asymmetric selection improperly missing QDR dimension without VARIES member type.", "BIB-9546 Bei einer asymmetrischen Auswahl fehlt m\u00f6glicherweise eine Dimension in QDR ohne den Elementtyp VARIES."},
  };
    
  /**
   * ListResourceBundle calls this once to build its lookup map, and it throws NullPointerException
   * if any key or value in the table is null.
   */
  @Override
  protected Object[][] getContents()
  {
    // Hands back the shared static array itself, so any change made to its rows would be seen by
    // every later reader of this field.
    return resources;
  }
}
