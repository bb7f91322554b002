/*
 * Supplies Swedish text for query and OLAP error messages as a standard Java ListResourceBundle.
 * Each row pairs an English lookup key with a translated message that begins with a BIB-95xx code,
 * so the same key asked for in another locale yields the same code. The ResourceBundle machinery
 * calls getContents on the first lookup, copies the pairs into its own table and answers later
 * getString calls from that table; the class keeps no other state.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * The _sv suffix is what lets ResourceBundle.getBundle choose this class for a Swedish locale
 * under the base name oracle.dss.dataSource.resource.QueryBundle, so renaming the class or moving
 * the package breaks that match.
 */
public class QueryBundle_sv extends ListResourceBundle {
    /**
     * A key must equal the caller's string exactly, trailing colon and space included, as in
     * "submit failed: " and "No dimension source found for ". Values holding {0} are MessageFormat
     * patterns whose first argument replaces {0}. The key "Could not commit OLAPI transaction"
     * occurs twice, and because the bundle stores the pairs in array order, the later row wins: a
     * lookup returns the BIB-9528 text, not BIB-9522. A null key or value in any row makes loading
     * fail with a NullPointerException.
     */
    static final Object[][] resources = new Object[][] {
	{ "Could not invoke evaluator",
	    "BIB-9505 Det gick inte att starta utvärderaren: {0}."},
	{ "MetadataManager not set",
	    "BIB-9506 MetadataManager inte inställd."},
	{ "No dimension source found for ",
	    "BIB-9507 Hittade ingen dimensionskälla för {0}."},
	{ "OLAP service could not read cursor",
	    "BIB-9508 Oracle OLAP kunde inte läsa markören."},
	{ "OLAP service did not create cursor",
	    "BIB-9509 Oracle OLAP skapade inte markören."},
	{ "OLAP source definition is not valid",
	    "BIB-9510 OLAP-källdefinitionen är inte giltig."},
        { "Illegal pivot operation",
            "BIB-9511 Otillåten pivotåtgärd."},
        { "Illegal swap operation",
            "BIB-9512 Otillåten växlingsåtgärd."},
        { "Illegal swapEdges operation",
            "BIB-9513 Otillåten kantväxlingsåtgärd."},
        { "Invalid dimension in findSelection",
            "BIB-9514 Ogiltig dimension i findSelection."},
        { "No query defined",
            "BIB-9515 Ingen fråga har definierats."},
        { "Invalid measure specified",
            "BIB-9516 Ogiltiga mått har angetts: {0}."},
        { "Could not undo: can't go back to null query",
            "BIB-9517 Det går inte att ångra: det går inte att återgå till null-fråga."},
        { "Could not set state: can't go back to null query",
            "BIB-9518 Det går inte att ställa in läge: det går inte att återgå till null-fråga."},
        { "Could not redo: can't go back to null query",
            "BIB-9519 Det går inte att göra om: det går inte att återgå till null-fråga."},
        { "Invalid saved DataSource state",
            "BIB-9520 Ogiltigt sparat DataSource-tillstånd."},
        { "Could not commit OLAPI transaction",
            "BIB-9522 Det gick inte att bekräfta OLAP-transaktionen."},
        { "Could not find property",
            "BIB-9523 Det gick inte att hitta egenskapen."},
        { "No measures found in database",
            "BIB-9524 Inga mått hittades i databasen."},
	{ "submit failed: ",
	    "BIB-9525 Det gick inte att skicka: {0}."},
	{ "commit failed: ",
	    "BIB-9526 Det gick inte att bekräfta: {0}."},
        { "Could not prepare OLAPI transaction",
            "BIB-9527 Det gick inte att förbereda OLAP-transaktionen."},
        { "Could not commit OLAPI transaction",
            "BIB-9528 Det gick inte att bekräfta OLAP-transaktionen."},
        { "The OLAPI transaction is inactive",
            "BIB-9529 OLAP-transaktionen är inaktiv."},
        { "The OLAPI transaction was not prepared",
            "BIB-9530 OLAP-transaktionen hade inte förberetts."},
	{ "Invalid hierarchy specified",
	    "BIB-9531 En ogiltig hierarki har angetts: {0}."},
	{ "Invalid dimension specified",
	    "BIB-9532 En ogiltig dimension har angetts: {0}."},
	{ "Invalid level specified",
	    "BIB-9533 En ogiltig nivå har angetts: {0}."},
	{ "Invalid member specified",
	    "BIB-9534 En ogiltig medlem har angetts: {0}."},
	{ "Invalid metadata specified",
	    "BIB-9535 Ogiltiga metadata har angetts."},
	{ "Illegal layout",
	    "BIB-9536 En otillåten layout har angetts"},
	{ "MetadataManager could not load persistable object",
	    "BIB-9537 MetadataManager kunde inte ladda beständigt objekt."},
	{ "OLAP service interrupted",
	    "BIB-9538 Databasanropet avbröts."},
	{ "Illegal asymmetric selection applied",
	    "BIB-9539 Ett asymmetriskt urval som är inkonsekvent med layouten användes."},
	{ "Cannot aggregate non-numeric measure.",
	    "BIB-9542 Det går inte att gruppera icke-numeriska mått."},
	{ "Feature not supported in this version of Oracle OLAP.",
	    "BIB-9543 Den här funktionen kan inte användas i den här versionen av Oracle OLAP."},
	{ "A time dimension is missing end date attribute information.",
	    "BIB-9544 En tidsdimension saknar attributinformation om slutdatum."},
	{ "A time dimension is missing time span attribute information.",
	    "BIB-9545 En tidsdimension saknar attributinformation om tidsomfång."},
	{ "Possible asymmetric selection improperly missing QDR dimension without VARIES member type.",
	    "BIB-9546 Ett asymmetriskt urval kanske saknar en dimension i den kvalificerade datareferensen utan medlemstypen VARIES."}
    };

    /**
     * Returns the shared static array itself rather than a copy; the base class reads it once
     * while building its lookup table.
     */
    protected Object[][] getContents() {
        return resources;
    }
}
