/*
 * Keeps the explorer's directory tree in step with the rest of the explorer through property
 * change events with names such as "NEW FOLDER", "DELETE", "REFRESH" and "RENAME FOLDER". Most
 * handlers act on the selected node, or on the root when nothing is selected: they change its
 * children and then fire the matching model event. Around these changes m_isSelectionPathSet is
 * raised, so code checking isSelectionPathSet can tell that the change came from the tree itself;
 * rename does the same with m_isRename. getChild and getChildIndex find children by matching
 * toString against a name.
 */
package oracle.dss.persistence.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.naming.directory.SearchResult;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.dss.bicontext.gui.DefaultDirTreeNode;
import oracle.dss.bicontext.gui.DirTree;
import oracle.dss.bicontext.gui.DirTreeModel;
import oracle.dss.bicontext.gui.DirTreeNode;

/**
 * A directory tree for the explorer, updated through property change events.
 *
 * @see DirTree
 */
public class ExplorerTree extends DirTree implements PropertyChangeListener
{
  /**
   * Set while the code itself changes the tree or its selection, so that
   * the change is not handled as a directory change made by the user.
   */
  protected boolean m_isSelectionPathSet = false;

  /**
   * True only while "RENAME FOLDER" removes and reinserts a child, so observers can tell that
   * removal from a real delete.
   */
  private boolean m_isRename;


  /**
   * Creates an explorer tree.
   *
   * @param dataModel the tree data model.
   */
  public ExplorerTree(DirTreeModel dataModel)
  {
    super(dataModel);
    // initialize runs before the renderer and editor are set, so subclasses overriding it act on a
    // tree that does not yet have them.
    initialize();
    setEditable(true);
    ExplorerTreeCellRenderer renderer = new ExplorerTreeCellRenderer();
    setCellRenderer(renderer);
    // The editor is built from the renderer just installed; the cast holds because
    // ExplorerTreeCellRenderer extends DefaultTreeCellRenderer.
    DirTreeCellEditor editor = new DirTreeCellEditor(this, (DefaultTreeCellRenderer) getCellRenderer());
    setCellEditor(editor);
  }


  boolean isRename()
  {
    return m_isRename;
  }

  protected void initialize()
  {
    setRootVisible(true);
    setShowsRootHandles(true);
    // change the line style
    putClientProperty("JTree.lineStyle", "Angled");

    // change the selection mode
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    // repaint the tree when the focus changes
    addFocusListener(new ExplorerTreeFocusListener(this));
  }

  boolean isSelectionPathSet()
  {
    return m_isSelectionPathSet;
  }

  // PropertyChangeListener implementation
  public void propertyChange(PropertyChangeEvent event)
  {
    String property = event.getPropertyName();
    // Property names are compared exactly, and names that match no branch are ignored.
    if (property.equals("NEW FOLDER"))
    {
      TreePath path = getSelectionPath();
      DirTreeNode parent = null;
      if (path != null)
        parent = (DirTreeNode) path.getLastPathComponent();
      else
        parent = (DirTreeNode) getModel().getRoot();
      DefaultDirTreeNode node = new DefaultDirTreeNode((DirTreeModel) getModel(),
        parent.getFullPathName(), (SearchResult) event.getNewValue());
      // The node is inserted before the event fires, using the index that orderInsert returns.
      int index = ((DefaultDirTreeNode) parent).orderInsert(node);
      m_isSelectionPathSet = true; // do not trigger directory change
      ((DirTreeModel) getModel()).fireTreeNodeInserted(parent, index);
      m_isSelectionPathSet = false;
    }
    else if (property.equals("DELETE"))
    {
      TreePath path = getSelectionPath();
      DirTreeNode parent = null;
      if (path != null)
        parent = (DirTreeNode) path.getLastPathComponent();
      else
        parent = (DirTreeNode) getModel().getRoot();
      // The new value is an array of child names; each name is looked up again after earlier
      // removals so its index is current, and names that are not found are skipped.
      String[] arr = (String[]) event.getNewValue();
      for (int i = 0; i < arr.length; i++)
      {
        int index = getChildIndex(parent, arr[i]);
        if (index > -1)
        {
          ((DefaultDirTreeNode) parent).remove(index);
          m_isSelectionPathSet = true; // do not trigger directory change
          ((DirTreeModel) getModel()).fireTreeNodesRemoved(parent, new int[]{index});
          m_isSelectionPathSet = false;
        }
      }
    }

    // reload the selected node
    else if (property.equals("REFRESH") ||
      property.equals("FULLREFRESH"))
    {
      // The flag stays raised through setSelectionPath, so putting back the selection is not taken
      // as a user directory change.
      m_isSelectionPathSet = true;
      TreePath path = getSelectionPath();
      if (path != null)
      {
        DirTreeNode node = (DirTreeNode) path.getLastPathComponent();
        node.load();
        ((DirTreeModel) getModel()).fireTreeStructureChanged(node);
      }
      else
      {
        DirTreeNode root = (DirTreeNode) getModel().getRoot();
        // With no selection, the root is reloaded and a structure event is fired for it.
        root.load();
        ((DirTreeModel) getModel()).fireTreeStructureChanged(root);
      }
      // Reselects the previous path after the structure event; when nothing was selected, path is
      // null and the selection stays empty.
      setSelectionPath(path);
      m_isSelectionPathSet = false;
      scrollPathToVisible(path);
    }
    else if (property.equals("RENAME FOLDER"))
    {
      TreePath path = getSelectionPath();
      DirTreeNode parent = null;
      if (path != null)
        parent = (DirTreeNode) path.getLastPathComponent();
      else
        parent = (DirTreeNode) getModel().getRoot();
      // The old value is the current child name; if no child matches, nothing changes.
      DirTreeNode child = (DirTreeNode) getChild(parent, (String) event.getOldValue());
      if (child != null)
      {
        child.resetContext();
        child.setName((String) event.getNewValue());
        m_isRename = true;

        // rename is done as delete from tree/insert
        int index = parent.getIndex(child);

        // delete
        child.removeFromParent();
        ((DirTreeModel) getModel()).fireTreeNodesRemoved(parent, new int[]{index});

        // insert
        index = ((DefaultDirTreeNode) parent).orderInsert(child);
        ((DirTreeModel) getModel()).fireTreeNodeInserted(parent, index);
        m_isRename = false;
      }

    }
    else if (property.equals("DIRECTORY CHANGE"))
    {
      // Descends from the current selection, or from the root, into the child named by the list
      // node.
      Object newValue = event.getNewValue();
      if (newValue instanceof DirListNode)
      {
        DirListNode dirListNode = (DirListNode) newValue;

        TreePath path = getSelectionPath();
        TreePath newPath = null;
        // Expands the selection so the child row can be shown.
        expandPath(path);

        // compute new path
        if (path == null)
        {
          Object root = getModel().getRoot();
          Object child = getChild(root, dirListNode.getName());
          if (child != null)
            newPath = new TreePath(new Object[]{root, child});
          else
          {
            ((DirTreeNode) root).load();
            // If the child is not found, the node is loaded and searched once more.
            child = getChild(root, dirListNode.getName());
            if (child != null)
              newPath = new TreePath(new Object[]{root, child});
          }
        }
        else
        {
          Object lastpath = path.getLastPathComponent();
          Object child = getChild(lastpath, dirListNode.getName());
          if (child != null)
            newPath = path.pathByAddingChild(child);
          else
          {
            ((DirTreeNode) lastpath).load();
            child = getChild(lastpath, dirListNode.getName());
            if (child != null)
              newPath = path.pathByAddingChild(child);
          }
        }

        m_isSelectionPathSet = true;
        setSelectionPath(newPath);
        m_isSelectionPathSet = false;

        // newPath stays null if even the reloaded node has no such child, which clears the
        // selection.
        scrollPathToVisible(newPath);
      }
    }
    else if (property.equals("DIRECTORY COMBO CHANGE"))
    {
      Object newValue = event.getNewValue();
      if (newValue instanceof DirListNode)
      {
        DirListNode dirListNode = (DirListNode) newValue;
        TreePath path = getSelectionPath();
        int count = 0;
        if (path != null)
        {
          count = path.getPathCount();
        }
        // A list node at depth d matches a path of d+1 components, so n > 0 only for a strict
        // ancestor. For example, selection root/a/b/c (count 4) with depth 1 gives depth 2 and n
        // 2, which selects root/a.
        int depth = dirListNode.getDepth() + 1;

        int n = count - depth;
        // only select an ancestor of the current selection
        if (n > 0)
        {
          Object[] list = path.getPath();
          Object[] newList = new Object[depth];
          for (int i = 0; i < depth; i++)
            newList[i] = list[i];
          TreePath newPath = new TreePath(newList);
          m_isSelectionPathSet = true;
          setSelectionPath(newPath);
          m_isSelectionPathSet = false;
          scrollPathToVisible(newPath);
        }
      }
    }
  }

  /**
   * Finds the child with the given name.
   * 
   * @param parent the parent path component.
   * @param name the child name.
   * @return the searched child.
   */
  Object getChild(Object parent, String name)
  {
    // Returns the first child whose toString equals the name, or null if none does.
    TreeNode parentNode = (TreeNode) parent;
    int count = parentNode.getChildCount();
    for (int i = 0; i < count; i++)
    {
      TreeNode childNode = parentNode.getChildAt(i);
      if (name.equals(childNode.toString()))
        return childNode;
    }
    return null;
  }

  int getChildIndex(Object parent, String name)
  {
    TreeNode parentNode = (TreeNode) parent;
    int count = parentNode.getChildCount();
    for (int i = 0; i < count; i++)
    {
      // Unlike getChild, this goes through the model's getChild and returns the position, or -1
      // when no child matches.
      TreeNode childNode = (TreeNode) getModel().getChild(parentNode, i);
      if (name.equals(childNode.toString()))
        return i;
    }
    return -1;
  }
}
