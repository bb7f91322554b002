/*
 * Tree model for the available-items tree whose root is a HierarchyDirTreeNode tied to the owning
 * panel, so child listing follows the panel's dimension-to-hierarchy rules.
 */
package oracle.dss.queryBuilder;

import javax.naming.directory.BasicAttributes;
import javax.swing.tree.TreeNode;

import oracle.dss.bicontext.gui.DefaultDirTreeModel;
import oracle.dss.bicontext.gui.TreeSorter;
import oracle.dss.metadataManager.common.MDRoot;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.util.ErrorHandler;

class AvailableItemsTreeModel extends DefaultDirTreeModel
{
  final AvailableItemsPanel panel;

  /**
   * Creates a root when none is given; an existing root is cast to HierarchyDirTreeNode and
   * rebound to this model.
   */
  protected void initialize(Object rootNode, String rootName, String rootIconKey)
  {
    if (rootNode == null)
      rootNode = new AvailableItemsPanel.HierarchyDirTreeNode(this.panel, this, rootName, rootIconKey);
    else {
      ((AvailableItemsPanel.HierarchyDirTreeNode)rootNode).setModel(this);
    }

    setRoot((TreeNode)rootNode);
  }

  AvailableItemsTreeModel(AvailableItemsPanel panel, MDRoot mdRoot, BasicAttributes attributes, MDSearchControls searchControls, TreeSorter sorter, String rootName, String rootIconKey, ErrorHandler errorHandler)
  {
    super(mdRoot, attributes, searchControls, sorter, rootName, rootIconKey, errorHandler);
    this.panel = panel;
  }
}
