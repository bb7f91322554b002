/*
 * Supplies the English texts of the query components through the standard resource-bundle lookup.
 * ResourceBundle calls getContents once, copies each key/value pair of the static table into its
 * own map, and then answers getString by exact key. The table holds four kinds of rows: property
 * names and suppression-option labels whose value repeats the key, the two total labels, and
 * numbered error messages whose key is a plain English phrase.
 */
package oracle.dss.dataSource.common.resource;

import java.util.ListResourceBundle;

/**
 * English base bundle of the query components: property names, total labels, suppression
 * options and the BIB-90xx messages. Keys are the lookup strings the callers pass, matched
 * exactly; texts with {0}, {1}, {2} are MessageFormat patterns. Property-name keys map to the
 * same untranslated text. The language variants beside this class hold the same keys.
 */
public class QueryCommonBundle extends ListResourceBundle {
  /**
   * Keys must stay exactly as callers spell them, including trailing text such as the colon and
   * space in "Could not copy event: ", because a key absent here and in any parent makes getString
   * throw MissingResourceException. Placeholders follow argument order: formatting "Subtotal" with
   * "Region" gives "Region Subtotal", and the index message fills {0}, {1} and {2} with edge,
   * dimension and index, as in "0, 1 and 5". Values carry no apostrophes, since in a MessageFormat
   * pattern a single quote starts literal text and would hide the placeholders after it. Some
   * keys, such as "Invalid measure specified", are also keys of QueryBundle with another code, so
   * the bundle the caller loads decides which code is shown.
   */
  static final Object[][] resourceArray = {
    { "Query", "Query" },
    { "QueryManager", "QueryManager" },
    { "AutoUpdate", "AutoUpdate" },
    { "Database", "Database" },
    { "queryManager", "queryManager" },
    { "SuppressColumns", "SuppressColumns" },
    { "SuppressRows", "SuppressRows" },
    { "SuppressPages", "SuppressPages" },
    { "Grand Total", "Grand Total" },
    { "Subtotal", "{0} Subtotal" },
    { "Invalid edge for suppression", "BIB-9000 Invalid edge for suppression." },
    { "No Suppression", "No Suppression" },
    { "Suppress NA Only", "Suppress NA Only" },
    { "Suppress Zero Only", "Suppress Zero Only" },
    { "Suppress NA and Zero", "Suppress NA and Zero" },
    { "UndoCount", "UndoCount" },
    { "No constructor that takes a QueryManagerObject type", "BIB-9004 No constructor that takes a QueryManagerObject type." },
    { "Could not find createComponentObject on BISession object", "BIB-9005 Could not call createComponentObject on the BISession object." },
    { "Could not copy event: ", "BIB-9006 Could not copy event: {0}." },
    { "measure argument must not be null in initCubeQuery", "BIB-9007 The measure argument must not be null in initCubeQuery." },
    { "dimensions and measures arguments must not both be null in initQuery", "BIB-9008 The dimensions and measures arguments must not both be null in initQuery." },
    { "Could not create cursor", "BIB-9009 The OLAP server could not create the cursor." },
    { "Index out of range in metadata cursor for edge, dimension, index: ", "BIB-9010 Index out of range in metadata cursor for edge, dimension and index: {0}, {1} and {2}." },
    { "Dimension out of range in metadata cursor for edge, dimension: ", "BIB-9011 Dimension out of range in metadata cursor for edge and dimension: {0} and {1}." },
    { "Measures", "Measures" },
    { "DefaultColumnCount", "DefaultColumnCount" },
    { "DefaultRowCount", "DefaultRowCount" },
    { "Selection argument must not be null", "BIB-9012 The selection argument must not be null." },
    { "Could not create new instance of DataSource or subclass when cloning", "BIB-9013 Could not create a new instance of QueryManager or a subclass when cloning." },
    { "Dimension argument must not be null in setUniverse", "BIB-9014 The dimension argument must not be null in setUniverse." },
    { "Invalid dimension in getUniverseSelection", "BIB-9015 Invalid dimension in getUniverseSelection." },
    { "Could not find property", "BIB-9016 Could not find property." },
    { "Could not redo", "BIB-9017 Could not redo." },
    { "QueryManager has not been set", "BIB-9018 The QueryManager property has not been set." },
    { "No BISession object set", "BIB-9020 No BISession object has been set." },
    { "Middle tier proxy not set", "BIB-9021 Middle tier proxy not set; setSession must be called before QueryManager is used." },
    { "Could not construct a new BISession object.", "BIB-9022 Could not construct a new BISession object." },
    { "Could not call setDeploymentOption on new BISession object", "BIB-9023 Could not call setDeploymentOption on the new BISession object." },
    { "Could not call connect on new BISession object", "BIB-9024 Could not call connect on the new BISession object." },
    { "Could not call createComponentObject on BISession object", "BIB-9025 Could not call createComponentObject on the BISession object." },
    { "Could not find getApplicationModule in BISession class", "BIB-9026 Could not find getApplicationModule in the BISession class." },
    { "Call to createComponentObject on BISession object failed.", "BIB-9029 The call to createComponentObject on the BISession object failed." },
    { "Cloning not supported in design time.", "BIB-9030 Cloning is not supported at design time." },
    { "Could not initialize application module, middle tier, or get proxy", "BIB-9031 Could not initialize the application module or the middle tier, or could not get the proxy." },
    { "Invalid measure specified", "BIB-9032 Invalid measures specified: {0}." },
    { "Invalid hierarchy specified", "BIB-9033 Invalid hierarchy specified: {0}." },
    { "Invalid metadata specified", "BIB-9034 Invalid metadata specified." },
    { "Could not undo", "BIB-9036 Could not undo." },
    { "Dimension argument must not be null in setTotal", "BIB-9037 The dimension argument must not be null in setTotal." },
    { "Invalid dimension in getTotal", "BIB-9038 Invalid dimension in getTotal." },
    { "Bad edge argument", "BIB-9039 Invalid edge argument, or no layout available." },
    { "Bad layer argument", "BIB-9040 Invalid layer argument." },
    { "Cannot total the measure dimension", "BIB-9041 Cannot total the measure dimension." },
    { "Metadata Manager cannot return the measure dimension", "BIB-9042 MetadataManager cannot return the measure dimension." },
    { "Illegal property value", "BIB-9043 Illegal property value." }
  };

  /**
   * Returns the key/value table of this bundle.
   *
   * @return the shared table; each row holds a String key and its English value
   */
  protected Object[][] getContents() {
    // Returns the static array itself rather than a copy. The base class reads it only when it
    // first builds its lookup map, so later edits to the rows would not reach getString on a
    // bundle that is already loaded. A key listed twice would resolve to its last row, because
    // each pair is put into the map in order.
    return resourceArray;
  }
}
