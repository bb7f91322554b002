/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.table;

import java.util.ArrayList;
import java.util.List;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataSet;

/**
 * Reads a table's posted selection: a DataSet over the request, one item per posted row, each
 * answering "selected".
 */
public class SelectionUtils
{
  public static final String SELECTED_KEY = "selected";

  private SelectionUtils()
  {
  }

  /** The first selected row, or -1. */
  public static int getSelectedIndex(DataSet rows)
  {
    int[] selected = getSelectedIndices(rows);
    return selected.length == 0 ? -1 : selected[0];
  }

  /** The selected rows, in ascending order. */
  public static int[] getSelectedIndices(DataSet rows)
  {
    List<Integer> list = new ArrayList<>();
    for (int i = 0; rows != null && i < rows.getLength(); i++)
    {
      DataObject row = rows.getItem(i);
      if (row != null && Boolean.TRUE.equals(row.selectValue(null, SELECTED_KEY)))
        list.add(i);
    }
    int[] result = new int[list.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = list.get(i);
    return result;
  }
}
