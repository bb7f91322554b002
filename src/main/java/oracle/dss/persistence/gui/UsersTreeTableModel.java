/*
 * Builds a tree under a plain root node with two folder nodes: the users folder at child index 0
 * and the roles folder at index 1. Each folder holds AclEntry leaves kept sorted by name. The
 * model answers two columns, the user and the privilege, and only AclEntry nodes give values.
 * Editing a privilege updates the entry and appends it to a change list that callers read and
 * trim. For the session user, a change to their own privilege shows a warning instead and leaves
 * the entry as it was.
 */
package oracle.dss.persistence.gui;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.security.common.AclEntry;

/**
 * The model used to display the users and roles in a TreeTable.
 */

public class  UsersTreeTableModel extends DefaultTreeModel implements TreeTableModel {
    /**
     * These are resource keys, not display text; getColumnName looks them up in the model's
     * locale.
     */
    protected static String[]  s_colNames = {"PROPDIALOG.USERROLE", "PROPDIALOG.PRIVILEGE"};

    /** Types of the columns. */
    protected static Class[]  s_colClass = { oracle.dss.persistence.gui.TreeTableModel.class, java.lang.String.class };
    
    /**
     * Each accepted edit appends its AclEntry, so an entry edited twice appears twice.
     */
    private Vector m_changes = new Vector(10);
    private Locale m_locale;
    /**
     * Login name set through setSessionUser; while it is null no edit triggers the self-access
     * warning.
     */
    private String m_user;
    /**
     * Non-null only while the warning dialog is showing, so gainFocus has an effect only then.
     */
    private JDialog m_dialog;


    /* 
     * Constructs a UsersTreeTableModel from a Vector of AclEntry objects.
     */
    public UsersTreeTableModel(Vector userArray, Locale loc) { 
	super(new DefaultMutableTreeNode());
	if (loc == null) {
	    m_locale = Locale.getDefault();
	}
	else {
	    m_locale = loc;
	}
	ResourceBundle resources = PersistenceUtilities.getUITextBundle(m_locale);
	String s_usr = resources.getString("PROPDIALOG.USERS");
	String s_role = resources.getString("PROPDIALOG.ROLES");
	// The leading letter is part of the stored string. UsersTreeCellRenderer drops it for the
	// label and uses 'U' to pick the user folder icon.
	DefaultMutableTreeNode defUsers = new DefaultMutableTreeNode("U" + s_usr);
	DefaultMutableTreeNode defRoles = new DefaultMutableTreeNode("R" + s_role);

	// folders for roles and users
	((DefaultMutableTreeNode)root).add(defUsers);
	((DefaultMutableTreeNode)root).add(defRoles);

	setEntries(userArray);
    }

    /**
     * Relies on the folder order set up in the constructor. Any earlier children are cleared, so a
     * second call replaces the entries, and a null vector leaves both folders empty.
     */
    public void setEntries(Vector userArray) {
	DefaultMutableTreeNode defUsers = (DefaultMutableTreeNode)root.
					    getChildAt(0);
	DefaultMutableTreeNode defRoles = (DefaultMutableTreeNode)root.
					    getChildAt(1);
	if (defUsers.getChildCount() > 0) {
	    defUsers.removeAllChildren();
	}
	if (defRoles.getChildCount() > 0) {
	    defRoles.removeAllChildren();
	}
	if (userArray != null) {
	    Enumeration users = userArray.elements();
	    //iterate through the list to divide to roles and users nodes
	    while (users.hasMoreElements()) {
		AclEntry entry = (AclEntry) users.nextElement();
		DefaultMutableTreeNode  aLeaf =  
		    new  DefaultMutableTreeNode(entry);
		// Group entries go to the roles folder; every other user goes to the users folder.
		if (entry.getUser() instanceof Group) {
		    orderInsert(defRoles, aLeaf);
		}
		else {
		    orderInsert(defUsers, aLeaf);
		}
	    }
	}
    }

    /**
     * Inserts before the first child whose name sorts after this one, ignoring case. Equal names
     * go after the existing ones. For example, with children "adams" and "Clark", "baker" goes in
     * at index 1. A missing full name falls back to the login name.
     */
    void orderInsert(DefaultMutableTreeNode folder, 
		     DefaultMutableTreeNode node) {
	// order nodes with users and roles
	Object orig = node.getUserObject();
	String origStr;
	if (orig instanceof AclEntry) {
	    AclEntry aclEnt = (AclEntry)orig;
	    // Only a null full name falls back. An empty one compares below any non-empty name, so it
	    // is inserted at index 0.
	    origStr = aclEnt.getUser().getFullName() != null ? aclEnt.getUser().getFullName() : aclEnt.getUser().getName();
	}
	else if (orig instanceof oracle.dss.bicontext.User) {
	    oracle.dss.bicontext.User u = (oracle.dss.bicontext.User)orig;
	    origStr = u.getFullName() != null ? u.getFullName() : u.getName();
	}
	else 
	    origStr = orig.toString();
	int count = folder.getChildCount();
	for (int i = 0 ; i < count ; i++) {
	    DefaultMutableTreeNode n =
		(DefaultMutableTreeNode)folder.getChildAt(i);
	    Object userObject = n.getUserObject();
	    String objStr;
	    if (userObject instanceof AclEntry) {
		AclEntry aclEnt = (AclEntry)userObject;
		objStr = aclEnt.getUser().getFullName() != null ? aclEnt.getUser().getFullName() : aclEnt.getUser().getName();
	    }
	    else if (userObject instanceof oracle.dss.bicontext.User) {
		oracle.dss.bicontext.User u = (oracle.dss.bicontext.User)userObject;
		objStr = u.getFullName() != null ? u.getFullName() : u.getName();
	    }
	    else
		objStr = userObject.toString();
	    if (origStr.compareToIgnoreCase(objStr) < 0) {
		folder.insert(node, i);
		return;
	    }
	}
	// Reached when no child sorts after the new node; an empty folder has count 0, so the node
	// becomes its first child.
	folder.insert(node, count);
    }


    public int getChildCount(Object node) {
	return ((DefaultMutableTreeNode)node).getChildCount();
    }
    
    public Object getChild(Object node, int i) {
	return ((DefaultMutableTreeNode)node).getChildAt(i);
    }
    
    public boolean isLeaf(Object node) {
	return ((DefaultMutableTreeNode)node).isLeaf();
    }

    /**
     * Returns true for every node and column; TreeTable.isCellEditable decides which cells can
     * actually be edited.
     */
    public boolean isCellEditable(Object node, int column) {

	return (true);
 
    }


    public int getColumnCount() {
	return (s_colNames.length);
    }

    public String  getColumnName(int column) {
	ResourceBundle resources = PersistenceUtilities.getUITextBundle(m_locale);
	// Column must be 0 or 1, the length of s_colNames; other values throw
	// ArrayIndexOutOfBoundsException.
	return resources.getString(s_colNames[column]);
    }

    public Class   getColumnClass(int column) {
      // Column 0 reports the TreeTableModel interface; TreeTable.getEditingRow compares against
      // that class to detect the tree column.
      return (s_colClass[column]); }

    void gainFocus() {
	if (m_dialog != null) {
	    m_dialog.requestFocus();
	}
    }

    public void setValueAt(Object aValue, Object node, int column) {

	if (node instanceof DefaultMutableTreeNode) {
	    Object userObject = ((DefaultMutableTreeNode)node).getUserObject();
	    if (userObject instanceof AclEntry) {
		AclEntry entry = (AclEntry)userObject;
		if (m_user != null) {
		    //warn the user about possibility of losing access if 
		    //they change their privilege
		    if (entry.getUser().getName().equals(m_user) && 
			!aValue.equals(entry.getPrivilege())) {
			ResourceBundle resources = PersistenceUtilities.getUIMessageBundle(m_locale);
			
			JOptionPane pane = new JOptionPane(
				resources.getString("PROPDIALOG.REMOVESELF"),
				JOptionPane.WARNING_MESSAGE);
			m_dialog = pane.createDialog(null, resources.getString("WARNING.TITLE"));
			// The dialog from createDialog is modal, so this blocks until it closes; the new
			// privilege is neither applied nor recorded.
			m_dialog.setVisible(true);
			m_dialog = null;
		    }
		    else {
			// aValue must be a Privilege, or the cast throws ClassCastException.
			entry.setPrivilege((Privilege)aValue);
			m_changes.addElement(userObject);//insert aclEntry Obj.
		    }
		}
		else {
		    entry.setPrivilege((Privilege)aValue);
		    m_changes.addElement(userObject);//insert aclEntry Obj.
		}
	    }
	}
    }

    public Object getValueAt(Object node, int column) {

	if (node instanceof DefaultMutableTreeNode) {
	    Object userObject = ((DefaultMutableTreeNode)node).getUserObject();
	    // Root and folder nodes hold Strings, so both columns return null for them, and TreeTable
	    // refuses privilege editing on those rows.
	    if (userObject instanceof AclEntry) {
		AclEntry entry = (AclEntry)userObject;
		switch (column) {
			case 0:
			    return (entry.getUser());
			case 1:
			    return (entry.getPrivilege());
			default:
			    return null;
		}
	    }
	}
	return  null;
    }

    void setSessionUser(String n) {
	m_user = n;
    }

    Vector getPrivilegeChanges() {
	return m_changes;
    }

    void removePrivilegeChange(AclEntry aEntry) {
	for (int i = 0 ; i < m_changes.size() ; i++) {
	    AclEntry fromList = (AclEntry)m_changes.elementAt(i);
	    // Matches by login name rather than object identity, so every recorded change for that
	    // user is removed.
	    if (fromList.getUser().getName().equals(aEntry.getUser().getName())) {
		m_changes.removeElementAt(i);
		// stay on this index, the next element moved into it
		i--;
	    }
	}
    }
}
