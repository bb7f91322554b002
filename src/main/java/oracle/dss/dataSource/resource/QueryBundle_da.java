/*
 * Supplies the Danish text for the query data source error messages as a ListResourceBundle, which
 * ResourceBundle.getBundle can select for a Danish locale under the QueryBundle base name. A
 * caller looks a message up with its English key text and gets a Danish string that starts with a
 * BIB code shared with the other language bundles. The base class calls getContents on first use
 * and keeps the resulting table, so the array is read only at that point. Placeholders such as {0}
 * are passed through unchanged for the caller to format.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * This class contains error messages from query data source objects.
 *
 */
public class QueryBundle_da extends ListResourceBundle {
  /**
   * Message rows in the two-column form ListResourceBundle expects: column 0 holds the English
   * lookup key and column 1 the Danish text. Keys must match exactly; "commit failed: " includes
   * its colon and trailing space, so a lookup with "commit failed" alone finds nothing here. As in
   * the other bundles, "Could not commit OLAPI transaction" occurs twice. Because the table is
   * filled in row order, the later BIB-9528 text replaces BIB-9522. Six values take a {0}
   * argument: BIB-9507, BIB-9525, BIB-9526 and BIB-9531 to BIB-9533. BIB-9505, BIB-9516 and
   * BIB-9534 take one as well.
   */
  static final Object[][] resources =
  {
    {"Could not invoke evaluator", "BIB-9505 Kunne ikke kalde evaluator: {0}."},
    {"MetadataManager not set", "BIB-9506 MetadataManager ikke sat."},
    {"No dimension source found for ", "BIB-9507 Ingen dimensionskilde fundet for {0}."},
    {"OLAP service could not read cursor", "BIB-9508 Oracle OLAP kunne ikke læse markør."},
    {"OLAP service did not create cursor", "BIB-9509 Oracle OLAP oprettede ikke markør."},
    {"OLAP source definition is not valid", "BIB-9510 OLAP-kildedefinition er ikke gyldig."},
    {"Illegal pivot operation", "BIB-9511 Ugyldig pivot-operation."},
    {"Illegal swap operation", "BIB-9512 Ugyldig udskiftningsoperation."},
    {"Illegal swapEdges operation", "BIB-9513 Ugyldig kantudskiftningsoperation."},
    {"Invalid dimension in findSelection", "BIB-9514 Ugyldig dimension i findSelection."},
    {"No query defined", "BIB-9515 Ingen forespørgsel defineret."},
    {"Invalid measure specified", "BIB-9516 Ugyldige målinger er angivet: {0}."},
    {"Could not undo: can't go back to null query", "BIB-9517 Kan ikke fortryde: kan ikke returnere til NULL-forespørgsel."},
    {"Could not set state: can't go back to null query", "BIB-9518 Kan ikke sætte tilstand: kan ikke returnere til NULL-forespørgsel."},
    {"Could not redo: can't go back to null query", "BIB-9519 Kan ikke fortryde: kan ikke returnere til NULL-forespørgsel."},
    {"Invalid saved DataSource state", "BIB-9520 Ugyldig gemt DataSource-tilstand."},
    {"Could not commit OLAPI transaction", "BIB-9522 Kunne ikke bekræfte OLAP-transaktionen."},
    {"Could not find property", "BIB-9523 Kunne ikke finde egenskab."},
    {"No measures found in database", "BIB-9524 Ingen målinger blev fundet i database."},
    {"submit failed: ", "BIB-9525 Afsendelse fejlede: {0}."},
    {"commit failed: ", "BIB-9526 Bekræftelse fejlede: {0}."},
    {"Could not prepare OLAPI transaction", "BIB-9527 Kunne ikke forberede OLAP-transaktion."},
    {"Could not commit OLAPI transaction", "BIB-9528 Kunne ikke bekræfte OLAP-transaktion."},
    {"The OLAPI transaction is inactive", "BIB-9529 OLAP-transaktionen er inaktiv."},
    {"The OLAPI transaction was not prepared", "BIB-9530 OLAP-transaktionen var ikke forberedt."},
    {"Invalid hierarchy specified", "BIB-9531 Ugyldigt hierarki angivet: {0}."},
    {"Invalid dimension specified", "BIB-9532 Ugyldig dimension angivet: {0}."},
    {"Invalid level specified", "BIB-9533 Ugyldigt niveau angivet: {0}."},
    {"Invalid member specified", "BIB-9534 Ugyldigt medlem angivet: {0}."},
    {"Invalid metadata specified", "BIB-9535 Ugyldige metadata angivet."},
    {"Illegal layout", "BIB-9536 Ugyldigt layout angivet"},
    {"MetadataManager could not load persistable object", "BIB-9537 MetadataManager kunne ikke indlæse persistens-objekt."},
    {"OLAP service interrupted", "BIB-9538 Databasekaldet blev afbrudt."},
    {"Illegal asymmetric selection applied", "BIB-9539 Der blev anvendt et assymetrisk valg, der var inkonsistent med layoutet."},
    {"Cannot aggregate non-numeric measure.", "BIB-9542 Kan ikke aggregere ikke-numeriske målinger."},
    {"Feature not supported in this version of Oracle OLAP.", "BIB-9543 Facilitet understøttes ikke i denne version af Oracle OLAP."},
    {"A time dimension is missing end date attribute information.", "BIB-9544 En tidsdimension mangler slutdato-attributoplysninger."},
    {"A time dimension is missing time span attribute information.", "BIB-9545 En tidsdimension mangler tidsrum-attributoplysninger."},
    {"Possible asymmetric selection improperly missing QDR dimension without VARIES member type.", "BIB-9546 Et asymmetrisk valg mangler muligvis en dimension i sit QDR uden medlemstypen VARIES."}
  };

/**
 * Returns the resources in the resource bundle.
 * @return the resources in the resource bundle
 */
  protected Object[][] getContents() { return resources; }
}
