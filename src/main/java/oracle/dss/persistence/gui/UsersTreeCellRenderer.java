package oracle.dss.persistence.gui;

import java.awt.Component;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.bali.ewt.graphics.ImageUtils;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.security.common.AclEntry;

/**
 * The role/user tree cell renderer. This renderer renders user and role
 * nodes with their name and icon, and the 'folder' nodes for users and
 * roles with their folder icon.
 */
public class UsersTreeCellRenderer extends DefaultTreeCellRenderer {
    
    private boolean m_selectable = true;
    private Locale m_locale = Locale.getDefault();
    /**
     * -1 means setFocus has not been called, so the tree's own hasFocus is used. After the first
     * call, 1 or 0 overrides it.
     */
    private int m_focus = -1; //initial state
    
    public UsersTreeCellRenderer(Locale loc) {
	super();
	
	if (loc != null)
	    m_locale = loc;
	setHorizontalAlignment(SwingConstants.LEFT);
    }        
    
    void setFocus(boolean b) {
	if (b)
	    m_focus = 1;
	else
	    m_focus = 0;
    }


    public Component getTreeCellRendererComponent(JTree tree, Object value, 
						  boolean sel, boolean expanded,
						  boolean leaf, int row, boolean hasFocus) {
	
	if (m_focus == -1)
	    // render the initial renderer with the focus value given
	    super.getTreeCellRendererComponent(
		tree, value, sel, expanded, leaf, row, hasFocus);
	
	else if (m_focus == 1)
	    //render the renderer with focus even when the table does not 
	    //show it has focus
	    super.getTreeCellRendererComponent(
		tree, value, sel, expanded, leaf, row, true);
	else 

	    //render the renderer without focus even when the table show it has focus
	    super.getTreeCellRendererComponent(
		tree, value, sel, expanded, leaf, row, false);

	// This runs after super, so the text and icon set here replace the defaults.
	if (value instanceof DefaultMutableTreeNode) {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
	    
	    Object userObj = node.getUserObject();
	    if (userObj instanceof AclEntry) {
		AclEntry aclEnt = (AclEntry)userObj;
		renderUser(aclEnt.getUser(), aclEnt.getPrivilege());	
	    }
	    else if (userObj instanceof oracle.dss.bicontext.User)
		renderUser((oracle.dss.bicontext.User)userObj, null);
	    // render folders: user and role folders
	    else if (userObj instanceof String) {
		String folder = (String)userObj;
		setText(folder.substring(1, folder.length()));
		// The first character marks the folder type. 'U' means users and anything else means
		// roles, so the string needs at least one character.
		if (folder.charAt(0) == 'U')
		    setIcon(new ImageIcon(ImageUtils.getImageResource(getClass(),
				    "images/UserFolder.gif")));
		else
		    setIcon(new ImageIcon(ImageUtils.getImageResource(getClass(),
				    "images/RoleFolder.gif")));
	    }
	}

	return this;
    }

    
    
    private void renderUser(oracle.dss.bicontext.User user, 
			    Privilege p) {
	if (user instanceof Group)  {
	    setIcon(new ImageIcon(ImageUtils.getImageResource(getClass(), "images/role.gif")));
       }else {
	   setIcon(new ImageIcon(ImageUtils.getImageResource(getClass(), "images/user.gif")));
       }

       // Set text as full name, if it exists.
       String fullName;
       // Falls back to the login name when the full name is null or empty.
       if ((user.getFullName() != null) && !"".equals(user.getFullName())) {
	   fullName = user.getFullName();
       }
       else {
	   fullName = user.getName();
       }
       setText(fullName);

	// The accessible name is the users or roles label, the name, then the privilege label and p's
	// toString. No separators are added here.
	if (getAccessibleContext() != null) {
	    StringBuffer sb = new StringBuffer();
	    if(user instanceof Group)
		sb.append(PersistenceUtilities.getUITextBundle(m_locale).getString("PROPDIALOG.ROLES"));
	    else
		sb.append(PersistenceUtilities.getUITextBundle(m_locale).getString("PROPDIALOG.USERS"));
	    sb.append(fullName);
	    if(p != null) {
		sb.append(PersistenceUtilities.getUITextBundle(m_locale).getString("PROPDIALOG.PRIVILEGE"));
		sb.append(p);
	    }
	    getAccessibleContext().setAccessibleName(sb.toString());
	}
	
    }
    

}
