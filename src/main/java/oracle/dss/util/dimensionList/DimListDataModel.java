package oracle.dss.util.dimensionList;

import javax.swing.ListModel;

/**
 * The members a dimension list shows, as DimListDataItem objects, and the operations the list
 * offers on them.
 */
public interface DimListDataModel extends ListModel
{
  /**
   * Returns the item at the index (a DimListDataItem), or null.
   */
  public Object elementAt(int index);

  /**
   * Expands or collapses the member at the index.
   *
   * @return true when the list changed
   */
  public boolean drill(int member, int option);

  /** Shows the children of every member; true when the list changed. */
  public boolean expandAll();

  /** Hides the children of every member; true when the list changed. */
  public boolean collapseAll();

  /** Reads the members again and tells the listeners. */
  public void refresh();

  /** Can the item at the index be dragged to another place? */
  public boolean isDragable(long index);

  /** Can the object be dropped at the index? */
  public boolean isDropTarget(long index, Object testObj);
}
