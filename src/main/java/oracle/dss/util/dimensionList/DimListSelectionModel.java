package oracle.dss.util.dimensionList;

import javax.swing.DefaultListSelectionModel;

import oracle.dss.util.Range;
import oracle.dss.util.RangeCollection;

/**
 * The selection of a dimension list, which can also be read as ranges of indices.
 */
public class DimListSelectionModel extends DefaultListSelectionModel
{
  /**
   * Returns the selected indices as ranges, or null when nothing is selected.
   */
  public RangeCollection getRangeCollection()
  {
    if (isSelectionEmpty())
      return null;
    RangeCollection ranges = new RangeCollection();
    int begin = -1;
    for (int i = getMinSelectionIndex(); i <= getMaxSelectionIndex() + 1; i++)
    {
      boolean selected = i <= getMaxSelectionIndex() && isSelectedIndex(i);
      if (selected && begin < 0)
        begin = i;
      else if (!selected && begin >= 0)
      {
        ranges.include(new Range(begin, i - 1));
        begin = -1;
      }
    }
    return ranges;
  }
}
