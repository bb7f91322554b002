/*
 * Draws rows of a directory tree: the default Swing renderer sets colours and icons first, then a
 * DirTreeNode value gets its own name as text and, when it has one, its own icon.
 */
package oracle.dss.bicontext.gui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a directory tree node by its name and icon.
 */
public class DirTreeCellRenderer extends DefaultTreeCellRenderer
{
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus)
    {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof DirTreeNode)
        {
            DirTreeNode node = (DirTreeNode)value;
            setText(node.getName());
            // A node without an icon keeps the default leaf, open or closed icon that the
            // superclass chose.
            if (node.getIcon() != null)
            {
                setIcon(node.getIcon());
            }
        }
        return this;
    }
}
