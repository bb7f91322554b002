/*
 * Supplies the crosstab's display strings as a key-to-text table; the {0}, {1} and {2}
 * placeholders are filled by the code that formats the looked-up text.
 */
package oracle.dss.crosstab.resource;

import java.util.ListResourceBundle;

public class CrosstabBundle extends ListResourceBundle
{
  /**
   * Callers look strings up by the first column, so renaming a key breaks its lookups; only the
   * second column is shown text.
   */
  static final Object resources[][] = {
    {"No data", "No data."},
    {"AccessibleNameForTable", "Column {0}, row {1}, cell value {2}"},
    {"Column Handle for", "Column handle for {0}"},
    {"Row Handle for", "Row handle for {0}"},
    {"Pivot Handle for", "Pivot handle for {0}"},
    {"toolbarformat", "Selection Format {0}"},
  };

  protected Object[][] getContents()
  {
    // Hands back the shared array itself, not a copy.
    return resources;
  }
}
