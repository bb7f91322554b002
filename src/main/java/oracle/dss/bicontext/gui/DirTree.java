package oracle.dss.bicontext.gui;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree over a directory tree model. The model hears the tree's expansions, so a node reads its
 * children when it is first expanded; the root is read when the model is set. The tool tip of a
 * node is its full path.
 */
public class DirTree extends JTree
{
    public DirTree(DirTreeModel model)
    {
        super(model);
        initialize();
    }

    /**
     * A directory tree node as root brings its own model.
     */
    public DirTree(TreeNode root)
    {
        super(getModel(root));
        initialize();
    }

    private static TreeModel getModel(TreeNode root)
    {
        if (root instanceof DefaultDirTreeNode && ((DefaultDirTreeNode)root).getModel() != null)
        {
            return ((DefaultDirTreeNode)root).getModel();
        }
        return new DefaultTreeModel(root);
    }

    private void initialize()
    {
        setCellRenderer(new DirTreeCellRenderer());
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public void setModel(TreeModel model)
    {
        // The constructors reach here too, so the model hears expansions from the start.
        if (getModel() instanceof TreeExpansionListener)
        {
            removeTreeExpansionListener((TreeExpansionListener)getModel());
        }
        super.setModel(model);
        if (model instanceof TreeExpansionListener)
        {
            addTreeExpansionListener((TreeExpansionListener)model);
        }
        if (model != null && model.getRoot() instanceof DirTreeNode)
        {
            DirTreeNode root = (DirTreeNode)model.getRoot();
            if (!root.isLoaded())
            {
                root.load();
            }
        }
    }

    public void disableToolTip()
    {
        ToolTipManager.sharedInstance().unregisterComponent(this);
    }

    public String getToolTipText(MouseEvent event)
    {
        TreePath path = getPathForLocation(event.getX(), event.getY());
        if (path != null && path.getLastPathComponent() instanceof DirTreeNode)
        {
            DirTreeNode node = (DirTreeNode)path.getLastPathComponent();
            String path1 = node.getFullPathName();
            return (path1 == null || path1.length() == 0) ? node.getName() : path1;
        }
        return null;
    }
}
