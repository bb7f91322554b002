/*
 * When a JTree, JList or JTable gains focus with no selection, selects its first row, then scrolls
 * the selected row into view. Other component types and other focus event types are ignored.
 */
package oracle.dss.util;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * Focus helpers for list-like components.
 */
public class FocusUtility
{
  /**
   * When a list, tree or table gains focus with nothing selected, selects its first row; the
   * selected row is scrolled into view.
   */
  public static void setFocusToFirstSelectedRow(Object component, FocusEvent e)
  {
    // A null event counts as focus gained, so the method can also be called with no event.
    if (e != null && e.getID() != FocusEvent.FOCUS_GAINED)
      return;
    if (component instanceof JTree)
    {
      JTree tree = (JTree)component;
      // Each branch returns early when there are no rows. For a table, setRowSelectionInterval(0,
      // 0) on zero rows would throw.
      if (tree.getRowCount() == 0)
        return;
      if (tree.getSelectionCount() == 0)
        tree.setSelectionRow(0);
      // With several rows selected, only the first entry of getSelectionRows is scrolled to.
      int[] rows = tree.getSelectionRows();
      if (rows != null && rows.length > 0)
        tree.scrollRowToVisible(rows[0]);
    }
    else if (component instanceof JList)
    {
      JList list = (JList)component;
      if (list.getModel().getSize() == 0)
        return;
      if (list.getSelectedIndex() < 0)
        list.setSelectedIndex(0);
      list.ensureIndexIsVisible(list.getSelectedIndex());
    }
    else if (component instanceof JTable)
    {
      JTable table = (JTable)component;
      if (table.getRowCount() == 0)
        return;
      if (table.getSelectedRow() < 0)
        table.setRowSelectionInterval(0, 0);
      // getSelectedRow gives the lowest selected row; the rect of its column 0, spacing included,
      // is what gets scrolled into view.
      Rectangle r = table.getCellRect(table.getSelectedRow(), 0, true);
      table.scrollRectToVisible(r);
    }
  }
}
