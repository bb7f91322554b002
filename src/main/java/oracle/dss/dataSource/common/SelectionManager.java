package oracle.dss.dataSource.common;

import oracle.dss.selection.Selection;

/**
 * The selection part of a query: the selections applied to its dimensions.
 */
public interface SelectionManager extends BaseManager
{
  public void applySelection(Selection sel) throws Exception;

  public Selection findSelection(String dimension);
}
