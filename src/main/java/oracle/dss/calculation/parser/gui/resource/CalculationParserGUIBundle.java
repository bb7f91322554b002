/*
 * Supplies the calculation parser's message texts as a key-to-text table, in the
 * ListResourceBundle form of key and value pairs; in unknownToken, {0} takes the unexpected text
 * and {1} its column.
 */
package oracle.dss.calculation.parser.gui.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the calculation parser.
 */
public class CalculationParserGUIBundle extends ListResourceBundle {

  static final Object[][] contents =
  {
    {"unknownToken", "Unexpected \"{0}\" at column {1}."},
    {"unknownTokenExpected1", "Expected:"},
    {"unknownTokenExpected2", "Expected one of:"},
    {"noMetadataManager", "No metadata manager is set."},
    {"noQueryContext", "No query context is set."},
  };

  public Object[][] getContents() {
    return contents;
  }
}
