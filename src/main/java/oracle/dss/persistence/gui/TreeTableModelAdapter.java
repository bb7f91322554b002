/*
 * Turns a TreeTableModel and the JTree that displays it into a table model, mapping each table row
 * to the node on the same visible tree row. Row count and cell access always go through the tree's
 * current row layout, and every listener only announces that all table data changed, so the table
 * re-reads its rows after an expansion, a collapse or a model edit.
 */
package oracle.dss.persistence.gui;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Shows a tree table model as a table: one row per visible row of the tree, so expanding or
 * collapsing a node, or a change of the model, changes the rows.
 */
class TreeTableModelAdapter extends AbstractTableModel
{
  private JTree m_tree;
  private TreeTableModel m_model;

  TreeTableModelAdapter(TreeTableModel model, JTree tree)
  {
    m_tree = tree;
    m_model = model;

    tree.addTreeExpansionListener(new TreeExpansionListener()
    {
      public void treeExpanded(TreeExpansionEvent event)
      {
        fireTableDataChanged();
      }

      public void treeCollapsed(TreeExpansionEvent event)
      {
        fireTableDataChanged();
      }
    });

    // the tree updates its rows on these events first; the table follows later
    model.addTreeModelListener(new TreeModelListener()
    {
      public void treeNodesChanged(TreeModelEvent e)
      {
        delayedFireTableDataChanged();
      }

      public void treeNodesInserted(TreeModelEvent e)
      {
        delayedFireTableDataChanged();
      }

      public void treeNodesRemoved(TreeModelEvent e)
      {
        delayedFireTableDataChanged();
      }

      public void treeStructureChanged(TreeModelEvent e)
      {
        delayedFireTableDataChanged();
      }
    });
  }

  public int getColumnCount()
  {
    return m_model.getColumnCount();
  }

  public String getColumnName(int column)
  {
    return m_model.getColumnName(column);
  }

  public Class getColumnClass(int column)
  {
    return m_model.getColumnClass(column);
  }

  public int getRowCount()
  {
    return m_tree.getRowCount();
  }

  Object nodeForRow(int row)
  {
    // getPathForRow returns null for a row outside 0 to getRowCount() - 1, so such a row throws
    // NullPointerException here.
    return m_tree.getPathForRow(row).getLastPathComponent();
  }

  public Object getValueAt(int row, int column)
  {
    return m_model.getValueAt(nodeForRow(row), column);
  }

  public boolean isCellEditable(int row, int column)
  {
    return m_model.isCellEditable(nodeForRow(row), column);
  }

  public void setValueAt(Object value, int row, int column)
  {
    m_model.setValueAt(value, nodeForRow(row), column);
  }

  private void delayedFireTableDataChanged()
  {
    // invokeLater runs the refresh on the event dispatch thread after the events already queued,
    // even when the model event arrives on another thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        fireTableDataChanged();
      }
    });
  }
}
