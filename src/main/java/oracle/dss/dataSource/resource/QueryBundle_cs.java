/*
 * Supplies the Czech text for the query data source error messages as a ListResourceBundle, so
 * locale-based ResourceBundle lookup can choose it for Czech under the QueryBundle base name.
 * Callers look messages up by the English text used as the key. Each Czech value starts with a BIB
 * code, and the same keys carry the same codes in the Arabic and Danish bundles, so a code
 * identifies one error whatever the language. The base class reads getContents lazily and caches
 * the result. A key missing from this table is looked up in the parent bundle, if one is set.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * This class contains error messages from query data source objects.
 *
 */
public class QueryBundle_cs extends ListResourceBundle {
  /**
   * Key and value pairs, one row per message, which getContents returns as this same array rather
   * than a copy. Column 0 must be a String key; column 1 is the Czech text. The key "Could not
   * commit OLAPI transaction" is listed twice, and since ListResourceBundle fills its table row by
   * row, the BIB-9528 row replaces the BIB-9522 row. Keys such as "No dimension source found for "
   * end in a space that is part of the key. Values with {0}, such as the BIB-9531 to BIB-9534
   * entries, leave that slot for the caller to fill with the offending hierarchy, dimension, level
   * or member.
   */
  static final Object[][] resources =
  {
    {"Could not invoke evaluator", "BIB-9505 Nebylo možné vyvolat vyhodnocení: {0}."},
    {"MetadataManager not set", "BIB-9506 MetadataManager není nastaven."},
    {"No dimension source found for ", "BIB-9507 Nebyl nalezen žádný zdroj dimenze pro {0}."},
    {"OLAP service could not read cursor", "BIB-9508 Oracle OLAP nemohl načíst kurzor."},
    {"OLAP service did not create cursor", "BIB-9509 Oracle OLAP nevytvořil kurzor."},
    {"OLAP source definition is not valid", "BIB-9510 Definice zdroje OLAP není platná."},
    {"Illegal pivot operation", "BIB-9511 Nedovolená operace pivot."},
    {"Illegal swap operation", "BIB-9512 Nedovolená operace záměny."},
    {"Illegal swapEdges operation", "BIB-9513 Nedovolená operace záměny okrajů."},
    {"Invalid dimension in findSelection", "BIB-9514 Neplatná dimenze ve findSelection."},
    {"No query defined", "BIB-9515 Nebyl definován žádný dotaz."},
    {"Invalid measure specified", "BIB-9516 Byly specifikovány neplatné ukazatele: {0}."},
    {"Could not undo: can't go back to null query", "BIB-9517 Nelze vrátit zpět: nelze se vrátit k dotazu s hodnotou null."},
    {"Could not set state: can't go back to null query", "BIB-9518 Nelze nastavit stav: nelze se vrátit k dotazu s hodnotou null."},
    {"Could not redo: can't go back to null query", "BIB-9519 Nelze opakovat: nelze se vrátit k dotazu s hodnotou null."},
    {"Invalid saved DataSource state", "BIB-9520 Neplatný uložený stav DataSource."},
    {"Could not commit OLAPI transaction", "BIB-9522 Nebylo možné potvrdit transakci OLAP."},
    {"Could not find property", "BIB-9523 Nebylo možné najít vlastnost."},
    {"No measures found in database", "BIB-9524 V databázi nebyly nalezeny žádné ukazatele."},
    {"submit failed: ", "BIB-9525 Odeslání selhalo: {0}."},
    {"commit failed: ", "BIB-9526 Potvrzení selhalo: {0}."},
    {"Could not prepare OLAPI transaction", "BIB-9527 Nebylo možné připravit transakci OLAP."},
    {"Could not commit OLAPI transaction", "BIB-9528 Nebylo možné potvrdit transakci OLAP."},
    {"The OLAPI transaction is inactive", "BIB-9529 Transakce OLAP je neaktivní."},
    {"The OLAPI transaction was not prepared", "BIB-9530 Transakce OLAP nebyla připravena."},
    {"Invalid hierarchy specified", "BIB-9531 Byla specifikována neplatná hierarchie: {0}."},
    {"Invalid dimension specified", "BIB-9532 Byla specifikována neplatná dimenze: {0}."},
    {"Invalid level specified", "BIB-9533 Byla specifikována neplatná úroveň: {0}."},
    {"Invalid member specified", "BIB-9534 Byl specifikován neplatný prvek: {0}."},
    {"Invalid metadata specified", "BIB-9535 Byla specifikována neplatná metadata."},
    {"Illegal layout", "BIB-9536 Bylo specifikováno nedovolené rozvržení"},
    {"MetadataManager could not load persistable object", "BIB-9537 MetadataManager nemohl načíst trvalý objekt."},
    {"OLAP service interrupted", "BIB-9538 Volání databáze bylo přerušeno."},
    {"Illegal asymmetric selection applied", "BIB-9539 Byl použit asymetrický výběr, který není konzistentní s rozvržením."},
    {"Cannot aggregate non-numeric measure.", "BIB-9542 Nelze agregovat nenumerický ukazatel."},
    {"Feature not supported in this version of Oracle OLAP.", "BIB-9543 Funkce není v této verzi Oracle OLAP podporována."},
    {"A time dimension is missing end date attribute information.", "BIB-9544 V časové dimenzi chybějí údaje o konečném datu."},
    {"A time dimension is missing time span attribute information.", "BIB-9545 V časové dimenzi chybějí údaje o časovém rozsahu."},
    {"Possible asymmetric selection improperly missing QDR dimension without VARIES member type.", "BIB-9546 V QDR asymetrického výběru možná chybí dimenze bez typu prvku VARIES."}
  };

/**
 * Returns the resources in the resource bundle.
 * @return the resources in the resource bundle
 */
  protected Object[][] getContents() { return resources; }
}
