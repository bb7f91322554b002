package oracle.dss.persistence.gui;

import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Edits the name of a folder of the explorer tree (a rename). The root cannot be renamed.
 */
class DirTreeCellEditor extends DefaultTreeCellEditor
{
  DirTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer)
  {
    super(tree, renderer);
  }

  public boolean isCellEditable(EventObject event)
  {
    TreePath path = tree.getSelectionPath();
    if (path == null || path.getPathCount() < 2)
      return false;
    return super.isCellEditable(event);
  }
}
