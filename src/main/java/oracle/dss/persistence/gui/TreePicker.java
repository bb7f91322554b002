package oracle.dss.persistence.gui;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.shuttle.ShuttlePicker;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.security.common.AclEntryImpl;

/**
 * One side of the shuttle of the "add users and roles" dialog: a tree whose root has a users
 * folder (first child) and a roles folder (second child) holding the users and roles.
 */
class TreePicker implements ShuttlePicker
{
  private JTree m_tree;
  private JScrollPane m_scroll;

  /**
   * @param available true for the side of the users that can be added, false for the side of
   *                  those chosen; it names the tree for accessibility.
   */
  TreePicker(JTree tree, boolean available)
  {
    m_tree = tree;
    m_scroll = new JScrollPane(tree);
    String key = available ? "PROPDIALOG.AVAILABLE" : "PROPDIALOG.SELECTED";
    if (tree.getAccessibleContext() != null)
      tree.getAccessibleContext().setAccessibleName(
        PersistenceUtilities.getUITextBundle(tree.getLocale()).getString(key));
    expandFolders();
  }

  public Component getComponent()
  {
    return m_scroll;
  }

  /**
   * Every user and role of the tree.
   */
  public Object[] getItems()
  {
    Vector items = new Vector();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)m_tree.getModel().getRoot();
    Enumeration nodes = root.depthFirstEnumeration();
    while (nodes.hasMoreElements())
    {
      Object user = ((DefaultMutableTreeNode)nodes.nextElement()).getUserObject();
      if (user instanceof User)
        items.addElement(user);
    }
    return items.toArray();
  }

  /**
   * The selected users and roles; a selected folder stands for all of its users.
   */
  public Object[] getSelectedItems()
  {
    Vector items = new Vector();
    TreePath[] paths = m_tree.getSelectionPaths();
    if (paths != null)
    {
      for (int i = 0; i < paths.length; i++)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
        if (node.getUserObject() instanceof User)
        {
          if (!items.contains(node.getUserObject()))
            items.addElement(node.getUserObject());
        }
        else
        {
          for (int j = 0; j < node.getChildCount(); j++)
          {
            Object user = ((DefaultMutableTreeNode)node.getChildAt(j)).getUserObject();
            if (user instanceof User && !items.contains(user))
              items.addElement(user);
          }
        }
      }
    }
    return items.toArray();
  }

  /**
   * Puts each user under the users folder and each role (a Group) under the roles folder, in
   * order of name.
   */
  public void addItems(Object[] items)
  {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)m_tree.getModel().getRoot();
    DefaultMutableTreeNode users = (DefaultMutableTreeNode)root.getChildAt(0);
    DefaultMutableTreeNode roles = (DefaultMutableTreeNode)root.getChildAt(1);
    for (int i = 0; i < items.length; i++)
    {
      User user = (User)items[i];
      DefaultMutableTreeNode folder = user instanceof Group ? roles : users;
      int index = folder.getChildCount();
      for (int j = 0; j < folder.getChildCount(); j++)
      {
        User other = (User)((DefaultMutableTreeNode)folder.getChildAt(j)).getUserObject();
        if (getName(user).compareToIgnoreCase(getName(other)) < 0)
        {
          index = j;
          break;
        }
      }
      folder.insert(new DefaultMutableTreeNode(user), index);
    }
    reload();
  }

  public void removeItems(Object[] items)
  {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)m_tree.getModel().getRoot();
    for (int f = 0; f < root.getChildCount(); f++)
    {
      DefaultMutableTreeNode folder = (DefaultMutableTreeNode)root.getChildAt(f);
      for (int j = folder.getChildCount() - 1; j >= 0; j--)
      {
        Object user = ((DefaultMutableTreeNode)folder.getChildAt(j)).getUserObject();
        for (int i = 0; i < items.length; i++)
        {
          if (items[i].equals(user))
          {
            folder.remove(j);
            break;
          }
        }
      }
    }
    m_tree.clearSelection();
    reload();
  }

  /**
   * An access control entry (without privilege) for each user and role of the tree.
   */
  Vector getAddedUsers()
  {
    Vector entries = new Vector();
    Object[] users = getItems();
    for (int i = 0; i < users.length; i++)
      entries.addElement(new AclEntryImpl((User)users[i]));
    return entries;
  }

  private static String getName(User user)
  {
    String name = user.getFullName();
    return (name == null || name.length() == 0) ? user.getName() : name;
  }

  private void reload()
  {
    ((DefaultTreeModel)m_tree.getModel()).reload();
    expandFolders();
  }

  private void expandFolders()
  {
    m_tree.expandRow(1);
    m_tree.expandRow(0);
  }
}
