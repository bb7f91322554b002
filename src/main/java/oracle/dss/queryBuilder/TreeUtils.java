package oracle.dss.queryBuilder;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.persistence.MDSelectionAttributes;
import oracle.dss.queryBuilder.stepView.StepNode;
import oracle.dss.queryBuilder.stepView.StepView;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;

/**
 * Provides static functions that can be used to manipulate data in or the presentation
 * of a JTree.
 */

public class TreeUtils {

  /**
   * Useful static method to expand the first child node of a JTree's root
   *
   * @param tree the tree whose first child of the root node is expanded
   */
  public static void expandFirstNode(JTree tree) {
    DefaultTreeModel model =  (DefaultTreeModel)tree.getModel();

    if (model!=null) {

      DefaultMutableTreeNode node = (DefaultMutableTreeNode)model.getRoot();

      if (node.getChildCount()>0) {
        // The tree's model must be a DefaultTreeModel with a non-null root, because both are cast
        // and dereferenced without checks.
        tree.expandPath(new TreePath(model.getPathToRoot(
        (DefaultMutableTreeNode)node.getFirstChild())));
      }
    }
  }

  /**
   * Expand a tree to a particular level
   *
   * @param tree the tree to be expanded
   * @param nLevel the level of nodes to expand
   */
  public static void expandLevel(JTree tree, int nLevel) {

    DefaultTreeModel model =  (DefaultTreeModel)tree.getModel();

    if (model!=null) {

      DefaultMutableTreeNode node = (DefaultMutableTreeNode)model.getRoot();

      DefaultMutableTreeNode child = null;
      Enumeration children = null;

      children = node.preorderEnumeration();

      while (children.hasMoreElements()) {
        node = (DefaultMutableTreeNode)children.nextElement();

        // The root is level 0. A level below zero or deeper than the tree expands nothing, and
        // expanding a leaf has no effect. Expanding a node also makes its ancestors viewable.
        if (node.getLevel()==nLevel) {
          tree.expandPath(new TreePath(model.getPathToRoot(node)));
        }
      }
    }
  }

  /**
   * Static function to return whether or not the passed in tree node has
   * either a {@link StepNode} object or a
   * {@link oracle.dss.bicontext.BISearchResult} object of type "Selection"
   * as its user object
   *
   * @param node DefaultMutableTreeNode whose user object is be tested
   * @return true if the user object is a {@link StepNode} or a
   * selection search result
   **/
  public static boolean hasStepNode(DefaultMutableTreeNode node) {

    boolean bRet = false;

    if (node!=null) {

      Object userObject = node.getUserObject();

      if (userObject!=null) {
        if (userObject instanceof StepNode) {
          bRet = true;
        } else if (userObject instanceof BISearchResult) {
          // Comparing from the constant side also handles a search result whose object type is
          // null.
          if ("Selection".equals(((BISearchResult)userObject).getObjectType())) {
            bRet = true;
          }
        }
      }
    }

    return bRet;
  }

  /**
   * Static function to return the {@link StepNode} object that is associated
   * with the passed in node
   *
   * @param node DefaultMutableTreeNode which is expected to store its step view definition
   * in its user object
   * @param builder {@link QueryBuilder} handle passed to a newly created {@link StepNode}
   * @return the {@link StepNode} instance or null if none exists
   **/
  public static StepNode getStepNode(DefaultMutableTreeNode node, QueryBuilder builder) {

    StepNode stepNode = null;

    if (node!=null) {

      Object userObject = node.getUserObject();

      if (userObject!=null) {
        if (userObject instanceof StepNode) {
          stepNode = (StepNode)userObject;
        } else if (userObject instanceof BISearchResult) {
          final BISearchResult result = (BISearchResult)userObject;
          if ("Selection".equals(result.getObjectType())) {
            String dim = MDSelectionAttributes.getDimension(result.getAttributes(), null);
            // Builds a fresh step for each call, so two calls on the same search-result node
            // return two distinct StepNode objects. The step's name is taken from the search
            // result rather than from the step itself.
            SavedSelectionStep step = new SavedSelectionStep(dim) {
              public String getName() {
                return result.getName();
              }
            };

            // Only search results of type "Selection" are wrapped. Any other user object yields
            // null.
            stepNode = new StepNode(step, builder, false, true);
          }
        }
      }
    }

    return stepNode;
  }

  public static StepView getStepView(DefaultMutableTreeNode node, QueryBuilder builder) {

    StepView rStepView = null;
    // For a search-result node, the view comes from a newly built StepNode, not a stored one.
    StepNode step = getStepNode(node, builder);

    if (step!=null) {
      rStepView = step.getStepView();
    }
    return rStepView;
  }

  /**
   * Static function to return the {@link Step} object that is associated
   * with the object that is stored as the user object of the associated node passed
   * to the function
   *
   * @param node DefaultMutableTreeNode which is expected to store its step view definition
   * in its user object
   * @param builder {@link QueryBuilder} handle passed to a newly created {@link StepNode}
   * @return the {@link Step} instance or null if none exists
   **/
  public static Step getStep(DefaultMutableTreeNode node, QueryBuilder builder) {

    Step rStep = null;
    StepNode step = getStepNode(node, builder);

    if (step!=null) {
      rStep = step.getStep();
    }

    return rStep;
  }

  /**
   * Compares two {@link DefaultMutableTreeNode} nodes by the unique IDs
   * (or string forms) of their user objects.
   *
   * @param mtNode ( {@link DefaultMutableTreeNode} node to compare)
   * @param dmtNode ( {@link DefaultMutableTreeNode} node to compare to)
   *
   * @return true if both nodes' user objects have the same identifier
   */
  private static boolean searchNode(DefaultMutableTreeNode mtNode, DefaultMutableTreeNode dmtNode) {

    Object obj1 = mtNode.getUserObject();
    Object obj2 = dmtNode.getUserObject();

    // Distinct fallbacks so that two nodes without user objects never match
    String id1 = Utils.getUniqueID(obj1, false, null);
    if (id1==null) {
      id1 = (obj1!=null) ? obj1.toString(): "a";
    }
    String id2 = Utils.getUniqueID(obj2, false, null);
    if (id2==null) {
      id2 = (obj2!=null) ? obj2.toString(): "b";
    }

    // Nodes are matched by identifier string, not by reference. A node from another tree, or a
    // copy, matches whenever its ID or string form is equal.
    return id1.equals(id2);
  }

  /**
   * Returns all the user objects of the parent node and its subtree.
   *
   * @param parent root {@link DefaultMutableTreeNode} node to start retrieving
   * each child's respective user object
   * @return a {@link Vector} of user value property objects, or an empty Vector
   */
  public static Vector getUserObjects(DefaultMutableTreeNode parent) {

    Vector vUserObjects = new Vector();
    DefaultMutableTreeNode node = null;
    // The parent's own user object comes first. Nodes without a user object add a null entry, so
    // the Vector's size equals the subtree's node count.
    Enumeration enumNodes = parent.preorderEnumeration();

    while (enumNodes.hasMoreElements()) {
      node = (DefaultMutableTreeNode) enumNodes.nextElement();
      vUserObjects.addElement(node.getUserObject());
    }
    return vUserObjects;
  }

  /**
  * Returns the user objects of the parent node and its descendents whose
  * class is exactly the passed class.
  *
  * @param oParent node which is the starting point of the returned list
  * @param className class the user objects must have to be returned
  *
  * @return list of matching user objects, or an empty Vector
  */
 public static Vector getNodes(DefaultMutableTreeNode oParent, Class className) {

   Vector vUserObjects = new Vector();
   DefaultMutableTreeNode node = null;
   Object oUserObject = null;
   Enumeration enumNodes = oParent.preorderEnumeration();

   while (enumNodes.hasMoreElements()) {
     node = (DefaultMutableTreeNode) enumNodes.nextElement();
     oUserObject = node.getUserObject();

     // The class must match exactly, so instances of subclasses are left out. Every node in the
     // subtree needs a non-null user object, since getClass() is called on each one.
     if (oUserObject.getClass()==className) {
       vUserObjects.addElement(oUserObject);
     }
   }
   return vUserObjects;
 }

  /**
   * Useful static method that returns the passed in node and all of its
   * descendents in preorder.
   *
   * @param parent node whose subtree is returned
   *
   * @return the nodes, or null if parent is null
   */
  public static Object[] getNodes(DefaultMutableTreeNode parent) {

    Object nodes[] = null;
    DefaultMutableTreeNode node = null;

    if (parent!=null) {

      Vector vNodes = new Vector();
      DefaultMutableTreeNode child = null;
      Enumeration children = null;

      children = parent.preorderEnumeration();

      while (children.hasMoreElements()) {
        child = (DefaultMutableTreeNode)children.nextElement();
        vNodes.addElement(child);
      }

      // The preorder walk always includes parent, so the array holds at least one node. Null is
      // only returned for a null parent.
      if (vNodes.size()>0) {
        nodes = new Object[vNodes.size()];
        vNodes.copyInto(nodes);
      }
    }

    return nodes;
  }

  /**
   * Static method to assist in removing the children nodes off the passed in node
   *
   * @param tree the tree who's model will be notified that the structure has changed.
   * If null, nothing is removed
   * @param node parent node whose children is about the be removed
   */
  public static void removeNodes(javax.swing.JTree tree, DefaultMutableTreeNode node) {

    if (tree!=null && node!=null && node.getChildCount()>0) {

      javax.swing.tree.DefaultTreeModel model = (javax.swing.tree.DefaultTreeModel)tree.getModel();
      if (model!=null) {
        // Remove the children of each node
        Enumeration enum2 = node.children();
        // Only children and grandchildren are detached. Deeper descendants stay attached under the
        // detached grandchildren.
        while (enum2.hasMoreElements()) {
          ((DefaultMutableTreeNode)enum2.nextElement()).removeAllChildren();
        }

        // Finally, remove the child nodes
        node.removeAllChildren();
        // Removing children directly on the nodes fires no model events, so one structure-changed
        // event is sent for the node to refresh the tree.
        model.nodeStructureChanged(node);
      }
    }
  }

  /**
   * Externally called method to perform an in-depth check for existence of a particular
   * {@link DefaultMutableTreeNode} node in the descendent sub-tree of the passed in
   * {@link DefaultMutableTreeNode} node.
   *
   * @param parent node whose descendents are checked to see if {@link DefaultMutableTreeNode}
   * node exists in the tree
   * @param mtNode node to search for
   *
   * @return the node if found or null if nonexistent
   */
  public static DefaultMutableTreeNode allNodeSearching(DefaultMutableTreeNode parent, DefaultMutableTreeNode mtNode) {

    Enumeration children = null;
    DefaultMutableTreeNode child = null;
    int nCount = 0;

    // The preorder walk starts with parent itself, so parent is returned if it matches. Otherwise
    // the first match in preorder wins. A null parent is not allowed.
    children = parent.preorderEnumeration();

    while (children.hasMoreElements()) {
      child = (DefaultMutableTreeNode) children.nextElement();

      if (searchNode(child, mtNode)) {
        return child;
      }
    }
    return null;
  }

  /**
   * Convenience method to quickly do a boolean check to see if the passed
   * in node exists in the sub-tree of the parent
   *
   * @param parent node whose descendents are checked to see if {@link DefaultMutableTreeNode}
   * node exists in the tree
   * @param mtNode node to search for
   *
   * @return true if found or false if nonexistent
   */
  public static boolean contains(DefaultMutableTreeNode parent, DefaultMutableTreeNode mtNode) {

    Enumeration children = null;
    DefaultMutableTreeNode child = null;

    // Like allNodeSearching, this includes parent itself and matches by identifier rather than by
    // reference.
    children = parent.preorderEnumeration();

    while (children.hasMoreElements()) {
      child = (DefaultMutableTreeNode) children.nextElement();

      if (searchNode(child, mtNode)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Utility method to return the first selected child of the passed
   * in node in the passed in <code>tree</code> handle, or else its
   * first child.
   *
   * @param tree to check to see if a child is selected or not
   * @param node parent node whose children are checked
   *
   * @return the {@link DefaultMutableTreeNode} object representing the
   * first selected child, the first child, or null if none exists
   */
  public static DefaultMutableTreeNode getFirstChild(JTree tree, DefaultMutableTreeNode node) {

    DefaultMutableTreeNode rNode = null;

    if (tree!=null && node!=null) {
      DefaultMutableTreeNode selectedNode = getFirstSelectedChild(tree, node);
      if (selectedNode!=null) {
        // First try to return the first selected child
        rNode = selectedNode;

      } else if (node.getChildCount()>0) {
        // Then fall back to the first child node
        rNode = (DefaultMutableTreeNode)node.getFirstChild();
      }
    }

    return rNode;
  }

  /**
   * Gets the first selected child of the passed in node
   *
   * @param tree to check to see if a child is selected or not
   * @param node parent node whose children are checked
   *
   * @return the {@link DefaultMutableTreeNode} object representing the first
   * child that is currently selected or null if none exists
   */
  public static DefaultMutableTreeNode getFirstSelectedChild(JTree tree, DefaultMutableTreeNode node) {

    DefaultMutableTreeNode selectedNode = null;

    if (tree!=null && node!=null) {
      DefaultMutableTreeNode child = null;

      // Check for a selected node
      for (int i=0; i<node.getChildCount(); i++) {
        child = (DefaultMutableTreeNode)node.getChildAt(i);
        // The path runs from the node's own root, so a child only counts as selected if its root
        // is the tree's model root.
        if (tree.isPathSelected(new TreePath(child.getPath()))) {
          selectedNode = child;
          break;
        }
      }
    }

    return selectedNode;
  }

  /**
   * Searches the direct children of the model's root for a node matching the node passed in
   *
   * @param treeModel the model containing the data attached to a JTree
   * @param node the node that will be compared with the children of the root
   *
   * @return boolean value indicating whether or not the passed in node was found in the tree
   */
  public static boolean contains(DefaultTreeModel treeModel, DefaultMutableTreeNode node) {

    DefaultMutableTreeNode child = null;
    boolean bRet = false;

    if (treeModel!=null && node!=null) {
      Object root = treeModel.getRoot();

      // Only the root's direct children are compared. Neither the root nor deeper descendants are
      // checked.
      for (int nChild=0, nMax=treeModel.getChildCount(root); nChild<nMax; nChild++) {
        child = (DefaultMutableTreeNode)treeModel.getChild(root, nChild);
        if (searchNode(child, node)) {
          bRet = true;
          break;
        }
      }
    }

    return bRet;
  }

  /**
   * Function to return the selected items of a tree as an array
   * of {@link TreeNode} objects. The root is left out unless it is visible.
   *
   * @param tree tree component whose selected nodes are returned
   *
   * @return an array of {@link TreeNode} objects or null
   */
  public static Object[] getSelectedItems(JTree tree) {

    TreePath treePaths[] = null;
    TreeNode treeNodes[] = null;
    Vector vItems = new Vector();

    // The selection count is checked first because getSelectionPaths() returns null when nothing
    // is selected.
    if (tree.getSelectionCount()>0) {

      treePaths = tree.getSelectionPaths();
      boolean bShowRoot = tree.isRootVisible();

      for (int i=0; i<treePaths.length; i++) {

        TreeNode item = (TreeNode)treePaths[i].getLastPathComponent();
        // A node without a parent is the root. It is only reported while the root is shown.
        if (bShowRoot || item.getParent()!=null) {
          vItems.addElement(item);
        }
      }
    }

    // Returns null rather than an empty array when no node qualifies.
    if (vItems.size()>0) {
      treeNodes = new TreeNode[vItems.size()];
      int i = 0;

      // The loop body is empty; the update clause copies each element and advances i.
      for (Enumeration enum2 = vItems.elements(); enum2.hasMoreElements(); treeNodes[i++] = (TreeNode)enum2.nextElement());
    }

    return treeNodes;
  }
}
