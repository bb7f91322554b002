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
   * Without a root object a new hierarchy node becomes the root; otherwise the given node must be
   * a HierarchyDirTreeNode and is attached to this model.
   */
  protected void initialize(Object paramObject, String paramRootName, String paramRootIconKey)
  {
    if (paramObject == null)
      paramObject = new AvailableItemsPanel.HierarchyDirTreeNode(this.panel, this, paramRootName, paramRootIconKey);
    else {
      ((AvailableItemsPanel.HierarchyDirTreeNode)paramObject).setModel(this);
    }

    setRoot((TreeNode)paramObject);
  }

  AvailableItemsTreeModel(AvailableItemsPanel paramAvailableItemsPanel, MDRoot paramMDRoot, BasicAttributes paramBasicAttributes, MDSearchControls paramMDSearchControls, TreeSorter paramTreeSorter, String paramRootName, String paramRootIconKey, ErrorHandler paramErrorHandler)
  {
    super(paramMDRoot, paramBasicAttributes, paramMDSearchControls, paramTreeSorter, paramRootName, paramRootIconKey, paramErrorHandler);
    // The panel field is assigned only after super(...) returns, so any code run during the super
    // constructor sees it as null.
    this.panel = paramAvailableItemsPanel;
  }
}
