package oracle.dss.queryBuilder;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeNode;

/**
 * The tree of the builder's tree panels. It is registered for tooltips, so a subclass that
 * overrides getToolTipText has its tips shown.
 */
public class StandardTree extends JTree
{
	public StandardTree(TreeNode root) {
		super(root);
		ToolTipManager.sharedInstance().registerComponent(this);
	}
}
