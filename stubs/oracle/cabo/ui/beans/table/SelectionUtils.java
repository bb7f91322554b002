/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.data.DataObject;

/**
 * Reads a table's selection from the submitted data: the row indexes sent under "selected"
 * (the table renders one radio button or check box per row, named TABLE:selected).
 */
public class SelectionUtils
{
  public static final String SELECTED_KEY = "selected";
  public static final String LENGTH_KEY = "length";

  /** The first selected row, or -1. */
  public static int getSelectedIndex(DataObject data)
  {
    int[] rows = getSelectedIndices(data);
    return rows.length == 0 ? -1 : rows[0];
  }

  /** The selected rows, none when nothing was selected. */
  public static int[] getSelectedIndices(DataObject data)
  {
    Object value = data == null ? null : data.selectValue(null, SELECTED_KEY);
    String[] values = value instanceof String[] ? (String[]) value : value == null ? new String[0] : new String[] {value.toString()};
    int[] rows = new int[values.length];
    int n = 0;
    for (String v : values)
    {
      try
      {
        rows[n++] = Integer.parseInt(v.trim());
      }
      catch (NumberFormatException e)
      {
        n--;
      }
    }
    return java.util.Arrays.copyOf(rows, n);
  }
}
