package oracle.dss.thin.beans.persistence;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.gui.PersistenceUtilities;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.persistence.security.common.AclEntryImpl;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinBeanDialog;
import oracle.dss.thin.beans.ThinException;

/**
 * Dialog for choosing users and roles to add as ACL entries. The available lists come from the
 * BIContext, minus anyone who already has an entry.
 */
public class AddUsersRoles extends ThinBeanDialog
{
    /**
     * Constructor.
     */
    public AddUsersRoles()
    {
        super();
        // Field initializers have run by this point, so the name set here is "aur".
        setThinBeanName(m_defaultName);
    }

    /**
     * Overridable method for handling events. By default event is 
     * dispatched as following:
     * <LI> bi_addUsersRoles: <B>handleAddUsersRolesEvent</B></LI>
     * <LI> bi_cancel: dialog is canceled and closed, then the
     * superclass handles the event.</LI>
     * <LI> default: handled by the superclass.</LI> 
     * @param dataProvider  undelying data source
     */
    public int handleComponentEvent(QueryParameterProvider dataProvider) 
                                throws ThinException
    {
        String event = dataProvider.getQueryParameter("event");
        if (event != null)
        {
            if (event.equals("bi_addUsersRoles"))
            {
                return handleAddUsersRolesEvent(dataProvider);
            }

			// Cancel does not return early. After closing, the event still goes to the superclass.
			if (event.equals("bi_cancel"))
			{
				setCanceled(true);
				close(dataProvider);
			}
		}

        return super.handleComponentEvent(dataProvider);
    }

    /**
     * Handles add users/roles button event.
     */
    protected int handleAddUsersRolesEvent(QueryParameterProvider dataProvider) 
        throws ThinException
    {
        BaseThinBeanUI.getEventOrigin(dataProvider);

        // Each call also removes the matched users from the given available list, so a name cannot
        // be picked again until updateUserLists rebuilds the lists.
        m_selectedUsers = processShuttleResults(dataProvider, 
                                                   m_availableUsers, "bi_roles");
        m_selectedRoles = processShuttleResults(dataProvider, 
                                                   m_availableRoles, "bi_users");
        // Picks are appended to the existing entries. The vector is created only when no entries
        // were ever set.
        if (m_entries == null)
        {
            m_entries = new Vector();
        }

        if (m_selectedUsers != null)
        {
            int size = m_selectedUsers.size();
            for (int i = 0; i < size; i ++)
            {
                m_entries.addElement(m_selectedUsers.get(i));
            }
        }

        if (m_selectedRoles != null)
        {
            int size = m_selectedRoles.size();
            for (int i = 0; i < size; i ++)
            {
                m_entries.addElement(m_selectedRoles.get(i));
            }
        }

        // The event is fully handled here and the superclass is not called.
        close(dataProvider);
        return 0;
    }

    /**
     * Given the query, returns users and roles that are selected 
     * on supplied shuttles.
     * @param dataProvider undelying data source
     * @param prefix   if <i>prefix_shuttleName</i> is supplied,
     * this tells method for what prefix it should test
     */
    protected ArrayList processShuttleResults(QueryParameterProvider dataProvider, 
                                              ArrayList users, String prefix)
    {
        // Parameter names are built from the origin. For example, origin "x1" with prefix
        // "bi_users" reads "bi_privilegex1" and "bi_usersx1:trailing:items".
        String origin = BaseThinBeanUI.getEventOrigin(dataProvider);

        String value = 
            dataProvider.getQueryParameter(String.valueOf("bi_privilege") + origin);
        Privilege privilege = Privilege.getPrivilege(value);

        String shuttleNames = 
            dataProvider.getQueryParameter(prefix + origin + ":trailing:items");

        // Names are separated by ";" and empty tokens are skipped, so "a;;b" yields a and b. The
        // items parameter must be present, because StringTokenizer throws on a null string.
        StringTokenizer st = new StringTokenizer(shuttleNames, ";");

        ArrayList result = new ArrayList();

        if (users != null)
        {
            while(st.hasMoreTokens())
            {
                String name = st.nextToken();
                // Every user whose name equals the token gets an entry, all with the same
                // privilege. A token matching nobody adds nothing.
                for (int i = 0; i < users.size(); i ++)
                {
                    User user = (User) users.get(i);
                    if (user != null)
                    {
                        if (user.getName().equals(name) )
                        {
                            result.add(new AclEntryImpl(user, privilege));
                        }
                    }
                }
            }

            // Removal runs after the scan so the list is not changed while its indices are being
            // walked.
            for (int i = 0; i < result.size(); i ++)
            {
                users.remove(((AclEntry) result.get(i)).getUser());
            }
            // With no users list, the result is an empty list, never null.
            return result;
        }
        else 
            return result;
    }


    /**
     * Returns current BIContext.
     */
    public BIContext getBIContext()
    {
        return m_BIContext;
    }

    /**
     * Sets the BIContext used for security operations.
     */
    public void setBIContext(BIContext context)
    {
        m_BIContext = context;
    }

    /**
     * Returns the content node, created on first use.
     */
    public UINode getContentUINode(RenderingContext context)
    {
        // Built once and cached. Later calls return the same node whatever context is passed.
        if (m_UINode == null)
        {
            m_UINode = new AddUsersRolesBean(this);
        }

        return m_UINode;
    }

    /**
     * This method returns a list of attributes about the default 
     * buttons that appear at the bottom of the container.
     */
    public String[] getPageButtonEvents()
    {
        // Buttons appear in this order. Each event must also be handled by handleComponentEvent
        // and the label methods.
        return new String[]  
		{
            "bi_cancel",
            "bi_addUsersRoles"
        };
    }

    /** Get i18n-enabled label for button event
     * @param buttonEvent the button-event from getPageButtonEvents
     * @see #getPageButtonEvents */
    public String getPageButtonEventLabel(String buttonEvent) 
    {
        if (buttonEvent == null) 
            return null;

        if (buttonEvent.equals("bi_cancel")) 
        {
            return getResourceString("cancel");
        }

        if (buttonEvent.equals("bi_addUsersRoles")) 
        {
            return getResourceString("apply");
        }

		// Unknown events get no label.
		return null;
    }

    /**
     * Creates the short description for the button label. 
     */
    public String getPageButtonEventShortDesc(String buttonEvent)
    {
        if (buttonEvent == null) 
            return null;

        if (buttonEvent.equals("bi_cancel"))
        {
            return getResourceString("cancelDesc");
        }

        if (buttonEvent.equals("bi_addUsersRoles"))
        {
            return getResourceString("applyDesc");
        }
        return null;
    }
	
    /**
     * Sets the object type of the object to which ACLEntries belong
     */
    public void setObjectType(String value)
    {
        m_objectType = value;
    }

    /**
     * Returns the object type of the object to which ACLEntries belong
     */
    public String getObjectType()
    {
        return m_objectType;
    }

    /**
     * Sets the object name of the object to which ACLEntries belong
     */
    public void setObjectName(String value)
    {
        m_objectName = value;
    }

    /**
     * Returns object name of the object to which ACLEntries belong
     */
    public String getObjectName()
    {
        return m_objectName;
    }

    /**
     * Returns the name of the root node
     * @return name of the root node
     */
    public String getRootName()
    {
        if (m_rootName != null)
            return m_rootName;

        // Falls back to the "rootName" resource when no name was set.
        return getResourceString("rootName");
    }

    /**
     * Sets the name of the root node
     * @param name the name of the root node
     */
    public void setRootName(String name)
    {
        m_rootName = name;
    }

    /**
     * Sets whether to display users in Available users list.
     */
    public void setDisplayUsers(boolean bDisplayUsers)
    {
        m_bDisplayUsers = bDisplayUsers;
    }

    /**
     * Checks whether to display users in Available users list.
     */
    public boolean isDisplayUsers()
    {
        return m_bDisplayUsers;
    }

    /**
     * Sets value of Privilege Entries.
     */
    public void setPrivilegeEntries(Vector entries)
    {
        // Set the BIContext first. Without it, the rebuilt available lists stay empty.
        m_entries = entries;
        updateUserLists();
    }

    /**
     * Depending on supplied ACLEntry objects, updates the lists of
     * available users and roles. Users that already have an entry
     * are left out of the available lists.
     **/
    protected void updateUserLists()
    {
        // All four lists are replaced, so selections from earlier events are discarded.
        m_availableUsers = new ArrayList();
        m_selectedUsers  = new ArrayList();
        m_availableRoles = new ArrayList();
        m_selectedRoles = new ArrayList();

        ArrayList selectedList = new ArrayList();
        Enumeration enumeration;
        if (m_entries != null)
        {
            enumeration = m_entries.elements();
            while( enumeration.hasMoreElements())
            {
                AclEntry ae = (AclEntry) enumeration.nextElement();
                selectedList.add(ae.getUser());
            }
        }

		if (m_BIContext != null)
		{
			try
			{
				Vector allUsers = m_BIContext.getAllUsers();
				if (allUsers != null)
				{
					enumeration = allUsers.elements();
					while(enumeration.hasMoreElements())
					{
						User user = (User) enumeration.nextElement();

						// Users already holding an entry are matched by equals and left out.
						if (selectedList.contains(user))
						{
							continue;
						}

						ArrayList availableList = null;
						// Groups go to the roles list and every other user goes to the users list.
						if (user instanceof Group)
						{
							availableList = m_availableRoles;
						}
						else
						{
							availableList = m_availableUsers;
						}

						// Sort in alphabetical order
						boolean added = false;
						// Insertion sort: the user goes before the first entry whose full name
						// collates after it, so equal names keep arrival order. For example,
						// adding "Bob" to [Ann, Carl] puts it at index 1.
						for (int i = 0; i < availableList.size(); i ++)
						{
							User availUser = (User) availableList.get(i);
							Collator coll = null;
							if (getLocale() == null)
								coll = Collator.getInstance();
							else
								coll = Collator.getInstance(getLocale());

							if (coll.compare(availUser.getFullName(), 
                                             user.getFullName()) > 0)
							{
								added = true;
								availableList.add(i, user);
								break;
							}
						}
						if (!added)
							availableList.add(user);
					}
				}
			}
			catch(Exception e)
			{
				// Any failure is logged and swallowed. The lists keep whatever was filled before
				// it.
				getErrorHandler().log(e.getMessage(), 
                                      getClass().getName(), "updateUserLists");
			}
		}
    }

    /**
     * Gets all modified privilege entries.
     */
    public Vector getPrivilegeEntries()
    {
        return m_entries;
    }

    /**
     * Gets available users as array list.
     */
    public ArrayList getAvailableUsers()
    {
        return m_availableUsers;
    }

    /**
     * Gets selected users as array list.
     */
    public ArrayList getSelectedUsers()
    {
        return m_selectedUsers;
    }

    /**
     * Gets available roles as array list.
     */
    public ArrayList getAvailableRoles()
    {
        return m_availableRoles;
    }

    /**
     * Gets selected roles as array list.
     */
    public ArrayList getSelectedRoles()
    {
        return m_selectedRoles;
    }

    /**
     * Returns title for this dialog, i.e Add users/Roles.
     * @param	context Rendering context
     */
    public String getComponentPageTitle(RenderingContext context) 
    {
        String retVal = null;

        // A null name gives the generic title. An empty name gives the root title with
        // getRootName(). Otherwise the title is formatted with {object type name, object name}.
        if (getObjectName() != null)
        {
            if (getObjectName().length() > 0)
            {
                ObjectTypeDef oDef = 
                    ObjectTypeDef.getObjectTypeDef(context, getObjectType());

                String strObjType = 
                         ObjectTypeDef.getObjectTypeName(context, oDef, this, 
                              m_persistenceGUIBundle, getObjectType());
                retVal = 
                    MessageFormat.format(getResourceString("addUsersRolesTitle"), 
                                         new String[] {strObjType, getObjectName()});
            }
            else
            {
                retVal = MessageFormat.format(
                            getResourceString("addUsersRolesRootTitle"), 
                            new String[] {getRootName()});
            }
        }
        else
        {
            retVal = getResourceString("addUsersRoles");
        }

		return retVal;
    }

	/**
	 * Returns the message to show when dialog is shown
	 */
    protected String getPageStatusText()
    {
        return getResourceString("addUsersRolesIntro");
    }

    /**
     * Returns the persistence GUI resource string for the given key.
     */    
    public String getPersistenceGUIResourceString(String key)
    {
        return getResourceString(key, m_persistenceGUIBundle);
    }
	
    protected void updateResourceBundle()
    {
        super.updateResourceBundle();
        
        try
        {
            m_persistenceGUIBundle = 
                PersistenceUtilities.getUIMessageBundle(getLocale());
        }
        catch(MissingResourceException ex)
        {
            if (getErrorHandler() != null)
                getErrorHandler().log(ex.toString(), getClass().getName(), 
                                      "updateResourceBundle()");
            // With the bundle missing, it is set to null, and getPersistenceGUIResourceString
            // passes that null bundle on.
            m_persistenceGUIBundle = null;
        }        
    }	

    protected String                m_defaultName = "aur";
	protected BIContext				m_BIContext;
	protected UINode                m_UINode;
	protected String				m_objectType;
	protected String				m_objectName;
	protected String				m_rootName;
    protected boolean               m_bDisplayUsers = true;
	protected Vector				m_entries;
	protected ArrayList				m_availableUsers;
	protected ArrayList				m_availableRoles;
	protected ArrayList 			m_selectedUsers;
	protected ArrayList 			m_selectedRoles;
    protected ResourceBundle        m_persistenceGUIBundle;

}
