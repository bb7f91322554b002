package oracle.dss.persistence.gui;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have column values, shown by a TreeTable: the tree in the first
 * column, the values in the others.
 */
public interface TreeTableModel extends TreeModel
{
  public int getColumnCount();

  public String getColumnName(int column);

  public Class getColumnClass(int column);

  public Object getValueAt(Object node, int column);

  public boolean isCellEditable(Object node, int column);

  public void setValueAt(Object value, Object node, int column);
}
