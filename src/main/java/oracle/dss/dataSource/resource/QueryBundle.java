/*
 * Supplies the English messages of the query data-source objects, the BIB-95xx codes, through the
 * standard resource-bundle lookup, where getContents is read once into a map keyed by exact
 * string. Callers pass the English phrase as the key. Where that phrase ends in a colon or in "for
 * ", the value adds a {0} slot that takes the detail text.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * English base bundle of the messages and exceptions raised by the query data source objects.
 * Each key is the English message text the caller passes, matched exactly (trailing spaces
 * included); each value starts with its BIB code, and {0} is filled in when the message is
 * formatted. The language variants beside this class hold the same keys.
 */
public class QueryBundle extends ListResourceBundle {
  /**
   * Keys are compared exactly, so "submit failed: " with its trailing space differs from "submit
   * failed:", and a key absent here and in any parent makes getString throw
   * MissingResourceException. The same phrase may also be a key of QueryCommonBundle with another
   * code: "Could not find property" maps to BIB-9523 here and to BIB-9016 there. Rows are put into
   * the lookup map in order, so a key listed twice resolves to its later row, and "Could not
   * commit OLAPI transaction" yields BIB-9528, not BIB-9522. Values avoid apostrophes, which
   * MessageFormat would treat as quotes.
   */
  static final Object[][] resources = {
    { "Could not invoke evaluator", "BIB-9505 Could not invoke the evaluator: {0}." },
    { "MetadataManager not set", "BIB-9506 MetadataManager not set." },
    { "No dimension source found for ", "BIB-9507 No dimension source found for {0}." },
    { "OLAP service could not read cursor", "BIB-9508 The OLAP server could not read the cursor." },
    { "OLAP service did not create cursor", "BIB-9509 The OLAP server did not create the cursor." },
    { "OLAP source definition is not valid", "BIB-9510 The OLAP source definition is not valid." },
    { "Illegal pivot operation", "BIB-9511 Illegal pivot operation." },
    { "Illegal swap operation", "BIB-9512 Illegal swap operation." },
    { "Illegal swapEdges operation", "BIB-9513 Illegal swapEdges operation." },
    { "Invalid dimension in findSelection", "BIB-9514 Invalid dimension in findSelection." },
    { "No query defined", "BIB-9515 No query defined." },
    { "Invalid measure specified", "BIB-9516 Invalid measures specified: {0}." },
    { "Could not undo: can't go back to null query", "BIB-9517 Could not undo: cannot go back to a null query." },
    { "Could not set state: can't go back to null query", "BIB-9518 Could not set state: cannot go back to a null query." },
    { "Could not redo: can't go back to null query", "BIB-9519 Could not redo: cannot go back to a null query." },
    { "Invalid saved DataSource state", "BIB-9520 Invalid saved DataSource state." },
    { "Could not commit OLAPI transaction", "BIB-9522 Could not commit the OLAP transaction." },
    { "Could not find property", "BIB-9523 Could not find property." },
    { "No measures found in database", "BIB-9524 No measures found in the database." },
    { "submit failed: ", "BIB-9525 Submit failed: {0}." },
    { "commit failed: ", "BIB-9526 Commit failed: {0}." },
    { "Could not prepare OLAPI transaction", "BIB-9527 Could not prepare the OLAP transaction." },
    { "Could not commit OLAPI transaction", "BIB-9528 Could not commit the OLAP transaction." },
    { "The OLAPI transaction is inactive", "BIB-9529 The OLAP transaction is inactive." },
    { "The OLAPI transaction was not prepared", "BIB-9530 The OLAP transaction was not prepared." },
    { "Invalid hierarchy specified", "BIB-9531 Invalid hierarchy specified: {0}." },
    { "Invalid dimension specified", "BIB-9532 Invalid dimension specified: {0}." },
    { "Invalid level specified", "BIB-9533 Invalid level specified: {0}." },
    { "Invalid member specified", "BIB-9534 Invalid member specified: {0}." },
    { "Invalid metadata specified", "BIB-9535 Invalid metadata specified." },
    { "Illegal layout", "BIB-9536 Illegal layout specified." },
    { "MetadataManager could not load persistable object", "BIB-9537 MetadataManager could not load a persistable object." },
    { "OLAP service interrupted", "BIB-9538 The call to the database was interrupted." },
    { "Illegal asymmetric selection applied", "BIB-9539 An asymmetric selection that is inconsistent with the layout was applied." },
    { "Cannot aggregate non-numeric measure.", "BIB-9542 Cannot aggregate a non-numeric measure." },
    { "Feature not supported in this version of Oracle OLAP.", "BIB-9543 Feature not supported in this version of the OLAP server." },
    { "A time dimension is missing end date attribute information.", "BIB-9544 A time dimension is missing end date attribute information." },
    { "A time dimension is missing time span attribute information.", "BIB-9545 A time dimension is missing time span attribute information." },
    { "Possible asymmetric selection improperly missing QDR dimension without VARIES member type.", "BIB-9546 An asymmetric selection may be missing a dimension in its QDR without the VARIES member type." }
  };

  /**
   * Returns the key/value table of this bundle.
   *
   * @return the shared table; each row holds a String key and its English value
   */
  protected Object[][] getContents() {
    // Hands the shared static table to the base class, which builds its lookup map from it on
    // first access. The rows are not copied here, so every instance of this bundle reads the same
    // array.
    return resources;
  }
}
