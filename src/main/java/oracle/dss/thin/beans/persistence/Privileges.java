package oracle.dss.thin.beans.persistence;

import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.appmodule.client.BISession;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.persistence.security.common.AclEntryImpl;
import oracle.dss.thin.beans.DialogEvent;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinBeanDialog;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * Presentation bean for Oracle BI Thin Client persistence layer's <b>Privileges</b> dialog.
 * <p>
 * In summary, the primary features of the Oracle BI Thin Client <b>Privileges</b> dialog include:
 * <ul>
 *      <li> Modifying the access privileges for an object in the Analysis Tree
 * </ul>
 *
 * @see PrivilegesBean
 */
public class Privileges extends ThinBeanDialog
{

  /**
 * Constructs a <code>Privileges</code> instance.
 */
public Privileges()
  {
    // Defaults match the ones setObjectFullPathName restores: update child objects on, update
    // subfolders off.
    setThinBeanName(m_defaultName);

    // Set to default values
    setUpdateChildPrivileges(true);
    setUpdateSubfolderPrivileges(false);
  }

  /**
 * Called to process component events.
 * <p>
 * Handles the show users/roles, delete, apply and cancel events of this dialog.
 * When the apply button of the dialog is pressed, the privileges are applied,
 * the dialog is closed and a dialog OK event is fired.
 * <p>
 * When the cancel button is pressed, the dialog is closed and a dialog
 * canceled event is fired.
 * <p>
 *
 * @param provider The query parameter provider.
 */
  public int handleComponentEvent( QueryParameterProvider provider )
    throws ThinException
  {
    // Events not handled here, and the ones handled without an early return, still go to the
    // superclass below. Delete and applyProps return 0 and skip it.
    String event = provider.getQueryParameter("event");
    if (event!=null)
    {
      if (event.equals("bi_showUsersRoles"))
      {
        showAddUsersRoles();
      }
      else if (event.equals("bi_delete"))
      {
        return handleDeleteEvent( provider );
      }
      else if (event.equals("bi_applyProps"))
      {
        return handleApplyEvent( provider, m_objectPath );
      }
      else if (event.equals("bi_applyDlg"))
      {
        // handleApplyEvent fires the DialogEvent with id 0, so it is not fired again here.
        handleApplyEvent( provider, m_objectPath );
        setCanceled(false);
        close(provider);
      }
      else if (event.equals("bi_cancel"))
      {
        setCanceled(true);
        close(provider);
        fireDialogEvent(new DialogEvent(this,1,provider));
      }
    }
    return super.handleComponentEvent(provider);
  }

/**
 * The users/roles dialog is created once and then reused. It is given the same m_entries Vector,
 * so entries it adds or removes show up in this dialog's list. Later changes to context, entries
 * and type reach it through this class's setters.
 */
protected void showAddUsersRoles() throws ThinException
  {
    if ( m_usersRoles == null )
    {
      m_usersRoles = new AddUsersRoles();
      m_usersRoles.setBIContext( m_BIContext );
      m_usersRoles.setPrivilegeEntries( m_entries );
      m_usersRoles.setObjectType( m_objectType );
    }

    // The root name and object name are refreshed on every show. The base and checkpoint states
    // are reset so the child's state is measured from the moment it opens.
    addChild( m_usersRoles );
    m_usersRoles.setRootName( m_rootName );
    m_usersRoles.setObjectName( getObjectName() );
    m_usersRoles.updateUserLists();
    m_usersRoles.setCanceled( false );
    m_usersRoles.establishBaseState();
    m_usersRoles.establishCheckpointState();
    setChildDialog( m_usersRoles );
  }

/**
 * Closes a child dialog contained within this dialog.
 * In particular, this releases the reference to the child dialog as well
 * as removing the child dialog from this manager.
 *
 * @param provider The query parameter provider.
 */
public void closeChildDialog(QueryParameterProvider provider) throws ThinException
  {
    // Only the users/roles child is removed from the children here. m_usersRoles is kept so the
    // next show can reuse it.
    if (getChildDialog()==m_usersRoles)
    {
      removeChild(m_usersRoles);
    }
    super.closeChildDialog(provider);
  }

/**
 * The bi_pi parameter is present only when this instance's form was posted. Each checkbox counts
 * as ticked when its parameter is present at all, since HTML forms leave unticked boxes out.
 * Failures are logged, not rethrown, and the OK event fires and 0 is returned either way.
 */
protected int handleApplyEvent( QueryParameterProvider provider, String objectPath )
  {

    String pi = getEventOrigin();

    if ( provider.getQueryParameter("bi_pi"+pi) != null &&
         m_BIContext != null )
    {
      String updateSubfolders   = provider.getQueryParameter("bi_updateSubfolders"+pi);
      String updateChildObjects = provider.getQueryParameter("bi_updateChildObjects"+pi);

      try
      {
        m_BIContext.setEntries( objectPath,
                                m_entries, (updateSubfolders!=null),
                                (updateChildObjects!=null) );
      }
      catch(Exception e)
      {
        getErrorHandler().log(e.getMessage(),getClass().getName(), "handleApplyEvent");
      }
    }
    fireDialogEvent(new DialogEvent(this,0,provider));
    return 0;
  }


/**
 * Entries are matched by user name, and only the last match is removed. The name is always added
 * to m_removedUsers, even when nothing matched or the parameter was missing and is null.
 */
protected int handleDeleteEvent( QueryParameterProvider provider )
  {
    String removeUser = provider.getQueryParameter("bi_usersRoles");
    m_removedUsers.addElement( removeUser );
    AclEntry aclEntryToRemove = null;
    if ( m_entries != null )
    {
      for ( Enumeration e = m_entries.elements(); e.hasMoreElements();)
      {
        AclEntry entry = (AclEntry)e.nextElement();
        if ( entry.getUser() != null && entry.getUser().getName().equals( removeUser ) )
        {
          aclEntryToRemove  = entry;
        }
      }
      if ( aclEntryToRemove != null )
        m_entries.removeElement( aclEntryToRemove );
    }

    return 0;
  }


/**
 * The two update flags are read only when this instance's form was posted. Privilege selections
 * are read regardless.
 */
protected void processComponentInput( QueryParameterProvider provider)
  {

    String pi = getEventOrigin();

    if ( provider.getQueryParameter("bi_pi"+pi) != null  )
    {
      // Privileges attributes
      String updateChildObjects = provider.getQueryParameter("bi_updateChildObjects"+pi);
      setUpdateChildPrivileges( updateChildObjects != null );

      String updateSubfolders   = provider.getQueryParameter("bi_updateSubfolders"+pi);
      setUpdateSubfolderPrivileges( updateSubfolders != null );

    }

    // Modified existing Privilege entries
    if ( m_entries != null )
    {
      for ( Enumeration e = m_entries.elements(); e.hasMoreElements(); )
      {
        AclEntry entry = (AclEntry)e.nextElement();
        if ( entry.getUser() != null )
        {
          // Each entry's selection comes from a parameter named after the user plus the event
          // origin. A missing parameter or a string Privilege.getPrivilege does not recognise
          // leaves the privilege unchanged. The entry is changed in place, which is why the
          // snapshots hold copies.
          String selection = provider.getQueryParameter(entry.getUser().getName()+pi);
          if ( selection != null )
          {
            Privilege privilege = Privilege.getPrivilege( selection );
            if ( privilege != null )
            {
              entry.setPrivilege( privilege );
            }
          }
        }
      }
    }
  }


  /**
 * Retrieves the BIContext instance with which this bean is associated.
 * The BIContext is the object that provides the session for accessing the
 * underlying Oracle BI Thin Client persistence layer server code and environment.
 *
 * @return The instance of BIContext associated with this bean.
 */
public BIContext getBIContext()
  {
    return m_BIContext;
  }


  /**
 * Sets the BIContext instance with which this bean is to be associated.
 * The BIContext is the object that provides the session for accessing the
 * underlying Oracle BI Thin Client persistence layer server code and environment.
 * This method may set the BIContext instance for sub-dialogs of the <b>Privileges</b> dialog,
 * as well as for the dialog.
 *
 * @param cntxt The BIContext instance to be associated with this bean.
 */
public void setBIContext( BIContext cntxt)
  {
    // cntxt must not be null, because its environment is read below. It is passed on to an
    // existing users/roles dialog so both use the same context.
    m_BIContext = cntxt;
    if ( m_usersRoles != null )
    {
      m_usersRoles.setBIContext( cntxt );
    }

    // get the user name from the session, if available.
    try
    {

      if (m_BIContext.getEnvironment()!=null)
      {
        BISession sess = (BISession)m_BIContext.getEnvironment().get("session");
        // The user name changes only when the environment holds a session with a BI user.
        // Otherwise the previous name stays.
        if ((sess!=null)&&(sess.getBIUser()!=null))
        {
          setUserName(sess.getBIUser().getName());
        }
      }
    }
    catch(NamingException n)
    {
      getErrorHandler().log(n.getMessage(),getClass().getName(), "setBIContext");
    }
  }


  /**
 * Sets the full path name for the selected object for which access privileges are to be set.
 *
 * @param name The name of the object for which access privileges are to be set.
 */
public void setObjectFullPathName( String name )
  {
    setObjectFullPathName( name, "object_name");
  }


  /**
 * Sets the full path name and display name for the selected object for which access privileges are to be set.
 * <p>
 * The display name is the string used to identify the object to the user, typically the name
 * of the object.
 *
 * @param fullPathName The name of the object for which access privileges are to be set.
 * @param propertyName The object property to use as the display name.
 */
public void setObjectFullPathName( String fullPathName, String propertyName )
  {
  	// The path is stored, and the flags reset to defaults, even when there is no context or the
  	// path is null. In that case the entries, type and name keep their earlier values.
  	m_objectPath = fullPathName;
    setUpdateChildPrivileges( true ); // default
    setUpdateSubfolderPrivileges( false ); // default
    if ( m_BIContext != null && fullPathName != null )
    {

      try
      {
        Vector entries = m_BIContext.entries( fullPathName );

        // Entries are set before the attributes are read. If the attribute lookup fails (including
        // a missing attribute, which surfaces as an exception and is logged), the new entries stay
        // with the old type and name.
        setPrivilegeEntries( entries );

        if ( !isCreatingNewFolder())
        {
          // An empty path is the root. It is treated as a folder with an empty name, while a new
          // folder gets a null name.
          if ( fullPathName.length() > 0 )
          {
            Attributes attributes = m_BIContext.getAttributes(
                fullPathName, new String[] {"object_type", propertyName});
            if(attributes != null)
            {
              setObjectType(
                (String)attributes.get("object_type").get());
              setObjectName(
                (String)attributes.get(propertyName).get());
            }

          }
          else // not a new folder, but path is root.
          {
            setObjectType( "Folder" );
            setObjectName( "" );
          }
        }
        else // new folder.
        {
          setObjectType( "Folder" );
          setObjectName( null );
        }
      }
      catch (Exception be)
      {
        getErrorHandler().log(be.getMessage(),getClass().getName(),"setObjectFullPathName");
      }
    }
  }

  /**
 * Sets the object type for the selected object for which access privileges are to be set.
 *
 * @param type The object type of the object for which access privileges are to be set.
 */
public void setObjectType( String type )
  {
    m_objectType = type;
    if ( m_usersRoles != null )
    {
      m_usersRoles.setObjectType( type );
    }
  }

  /**
 * Retrieves the object type for the selected object for which access privileges are to be set.
 *
 * @return The object type of the selected object for which access privileges are to be set.
 */
public String getObjectType()
  {
    return m_objectType;
  }

  /**
 * Sets the selected object for which access privileges are to be set.
 *
 * @param objectName The selected object for which access privileges are to be set.
 */
public void setObjectName( String objectName )
  {
    m_objectName = objectName;
    if ( m_usersRoles != null )
    {
      m_usersRoles.setObjectName( objectName );
    }
  }

  /**
 * Retrieves the selected object for which access privileges are to be set.
 *
 * @return The selected object for which access privileges are to be set.
 */
public String getObjectName()
  {
    return m_objectName;
  }


  /**
 * Retrieves the UINode instance which represents the visual presentation of the <b>Privileges</b> dialog
 * contents, i.e., the <b>Privileges</b> bean.
 * <p>
 * <em>Note: This method is only intended to used when constructing a suitable renderer
 * for this bean and should not otherwise be needed by the application developer.</em>
 *
 * @return The UINode component representing the renderable <b>Privileges</b> dialog contents.
 */
public UINode getContentUINode(RenderingContext context)
  {
    // The presentation bean is created on first use and cached for the life of this dialog.
    if ( m_UINode == null )
    {
      m_UINode = new PrivilegesBean( this );
    }
    return m_UINode;
  }
  /**
 * Returns an array of the dialog event identifiers for the buttons or links
 * supported by the <b>Privileges</b> dialog.
 * <p>
 * <em>Note: This method is only intended to assist subclasses that want to override the button behavior
 * of this dialog, and should not otherwise be needed by the application developer.</em>.
 *
 * @return An array of event identifiers.
 */
public String[] getPageButtonEvents()
  {
    // Buttons appear in this order: cancel, then apply.
    return new String[] {"bi_cancel", "bi_applyDlg"};
  }

  /**
 * Returns the label for the buttons or links for the dialog event
 * supported by the <b>Privileges</b> dialog that is identified by <i>eventId</i>. If <i>eventId</i> is
 * null or there is no button or link label associated with the event specified by the
 * <i>eventId</i> argument, this method returns null.
 * <p>
 * <em>Note: This method is only intended to assist subclasses that want to override the button behavior
 * of this dialog, and should not otherwise be needed by the application developer.</em>.
 *
 * @param eventId The dialog event identifier.
 *
 * @return The button or link label.
 */
public String getPageButtonEventLabel( String eventId )
  {
    if ( eventId == null )
      return null;

    if ( eventId.equals("bi_cancel") )
    {
      return getResourceString("cancel");
    } else if ( eventId.equals("bi_applyDlg") )
    {
      return getResourceString("apply");
    } else
      return null;
  }

  /**
 * Returns the short description for the buttons or links for the dialog event
 * supported by the <b>Privileges</b> dialog that is identified by <i>eventId</i>. If <i>eventId</i> is
 * null or there is no button or link description associated with the event specified by the
 * <i>eventId</i> argument, this method returns null.
 * <p>
 * <em>Note: This method is only intended to assist subclasses that want to override the button behavior
 * of this dialog, and should not otherwise be needed by the application developer.</em>.
 *
 * @param eventId The identifier associated with the button or link used to trigger a dialog event.
 *
 * @return The short description of the button or link that triggers the dialog event.
 */
public String getPageButtonEventShortDesc( String eventId )
  {
    if ( eventId == null )
      return null;
    else if ( eventId.equals("bi_cancel") )
    {
      return getResourceString("cancelDesc");
    } else if ( eventId.equals("bi_applyDlg") )
    {
      return getResourceString("applyDesc");
    } else
      return null;
  }

  /**
 * Sets the access privilege entries for the object for which access privileges are to be set.
 *
 * @param entries The access privilege entries for the selected object.
 */
public void setPrivilegeEntries( Vector entries )
  {
    m_entries = entries;
    if ( m_usersRoles != null )
    {
      m_usersRoles.setPrivilegeEntries( entries );
    }
  }

  /**
 * Retrieves the access privilege entries for the object for which access privileges are to be set.
 *
 * @return The access privilege entries for the selected object.
 */
public Vector getPrivilegeEntries()
  {
    return m_entries;
  }

  /**
 * Sets the default privilege value. This method is only intended for internal use to facilitate <b>Privileges</b>
 * dialog processing. The application developer does not need to set this property.
 *
 * @param privilege The privilege value.
 */
public void setPrivilege( Privilege privilege )
  {
    m_privilege = privilege;
  }

  /**
 * Retrieves the default privilege value. This method is only intended for internal use to facilitate <b>Privileges</b>
 * dialog processing. The application developer does not need to access this property.
 *
 * @return The privilege value.
 */
public Privilege getPrivilege()
  {
    return m_privilege;
  }

  /**
 * Sets the name of the current user. This method is only intended for internal use to facilitate <b>Privileges</b>
 * dialog processing.  The application developer does not need to set this property.
 *
 * @param name The name of the current user.
 */
public void setUserName(String name)
  {
    m_userName = name;
  }

  /**
 * Retrieves the name of the current user. This method is only intended for internal use to facilitate <b>Privileges</b>
 * dialog processing.  The application developer does not need to access this property.
 *
 * @return The name of the current user.
 */
public String getUserName()
  {
    return m_userName;
  }

  /**
 * Determines if this component is used to assign privileges for a new folder.
 * <em>Note: This method is only intended for internal use to facilitate <b>Privileges</b>
 * dialog processing.  The application developer does not need to use this method.</em>
 *
 * @return true if this component is being used to make privilege assignments for a new folder.
 */
public boolean isCreatingNewFolder()
  {
    return m_bNewFolder;
  }

  /**
 * Sets whether to use this component is used to assign privileges for a new folder.
 * <em>Note: This method is only intended for internal use to facilitate <b>Privileges</b>
 * dialog processing.  The application developer does not need to use this method.</em>
 *
 * @param b true if this component is to be used to make privilege assignments for a new folder.
 */
public void setCreatingNewFolder( boolean b )
  {
    m_bNewFolder = b;
  }

  /**
 * Determines if the access privileges should be updated for all child objects of the selected object
 * for which access privileges are to be set.
 *
 * @return true to update the access privileges for all child objects of the selected object, false if not.
 */
public boolean isUpdateChildPrivileges()
  {
    return m_bUpdateChildPrivileges;
  }

  /**
 * Sets whether the access privileges should be updated for all child objects of the selected object
 * for which access privileges are to be set.
 *
 * @param b true to update the access privileges for all child objects of the selected object, false if not.
 */
public void setUpdateChildPrivileges( boolean b)
  {
    m_bUpdateChildPrivileges = b;
  }

  /**
 * Determines if the access privileges should be updated for all subfolders of the selected object
 * for which access privileges are to be set.
 *
 * @return true to update the access privileges for all subfolders of the selected object, false if not.
 */
public boolean isUpdateSubfolderPrivileges()
  {
    return m_bUpdateSubfolderPrivileges;
  }

  /**
 * Sets whether the access privileges should be updated for all subfolders of the selected object
 * for which access privileges are to be set.
 *
 * @param b true to update the access privileges for all subfolders of the selected object, false if not.
 */
public void setUpdateSubfolderPrivileges( boolean b)
  {
    m_bUpdateSubfolderPrivileges = b;
  }

  /**
 * Get the root name of the <b>Privileges</b> dialog.
 *<em>Note: This method is not intended for use by the application developer.
 *<em>
 * @return the root name of the dialog
 */
public String getRootName()
  {
    // A null root name falls back to the "rootName" resource string. An explicitly set name, even
    // an empty one, is returned as it is.
    if ( m_rootName != null )
      return m_rootName;
    else
      return getResourceString("rootName");
  }
  
  /**
   * Set the root name to the given name of the <b>Privileges</b> dialog
   * <em>Note: This method is not intended for use by the application developer.
   * @param name the name of the root.
   */
  public void setRootName(String name)
  {
    m_rootName = name;
    if ( m_usersRoles != null )
    {
      m_usersRoles.setRootName( name );
    }
  }

  /**
   * A snapshot of the dialog state. getStateAsObjectNode records only the differences from it, and
   * setStateAsObjectNode rebuilds from it.
   */
  class BaseState
  {
    public boolean bUsersRolesActive;
    public boolean bUpdateChildPrivileges;
    public boolean bUpdateSubfolderPrivileges;
    public Vector entries;
  }

  public void establishBaseState() throws ThinException
  {
    _establishBaseState(m_baseState);

    super.establishBaseState();
  }
  
  public void establishCheckpointState() throws ThinException
  {
    _establishBaseState(m_checkpointState);

    super.establishCheckpointState();
  }

  /**
   * Used for both the base and checkpoint snapshots, so both hold the same fields.
   */
  private void _establishBaseState(BaseState state)
  {
    // record whether the users/roles dialog is the active child dialog.
    if ( m_usersRoles != null && getChildDialog()==m_usersRoles )
      state.bUsersRolesActive = true;
    else
      state.bUsersRolesActive = false;

    // A copy is needed because processComponentInput calls setPrivilege on the live entries. A
    // shared reference would make the snapshot change too, and no privilege edit would ever show
    // up as a difference.
    state.entries = cloneEntries(m_entries);

    state.bUpdateChildPrivileges = isUpdateChildPrivileges();
    state.bUpdateSubfolderPrivileges = isUpdateSubfolderPrivileges();
  }

  /**
   * A shallow copy: new AclEntryImpl objects that share the same User and Privilege. Null stays
   * null.
   */
  private Vector cloneEntries(Vector source)
  {
    if (source!=null)
    {
      Vector v = new Vector();
      for (int i=0;i<source.size();i++)
      {
        AclEntry entry = (AclEntry)source.elementAt(i);
        v.addElement(new AclEntryImpl(entry.getUser(),entry.getPrivilege()));
      }
      return v;
    }
    return null;
  }

  /**
   * Removes whichever child dialog is active, not only the users/roles dialog.
   */
  public void resetChildDialog()
  {
    PageThinBeanUI dlg = getChildDialog();
    if (dlg!=null)
    {
      removeChild(dlg);
      setChildDialog(null);
    }
  }

  /**
   * Rebuilds state from the checkpoint snapshot when confirmed is true, otherwise from the base
   * snapshot, then applies the differences stored in node. Any property missing from node keeps
   * the snapshot value.
   */
  public void setStateAsObjectNode(ObjectNode node, boolean confirmed)
    throws ThinException
  {
    super.setStateAsObjectNode(node,confirmed);

    PropertyNode pn = null;
    boolean bUsersRolesActive = false;


    if (node!=null)
      pn = node.getProperty(ADDUSERSROLES_ACTIVE_ID);

    if (pn!=null)
      bUsersRolesActive = pn.getValueAsBoolean();
    else
      bUsersRolesActive = confirmed ? m_checkpointState.bUsersRolesActive :
                                      m_baseState.bUsersRolesActive;

    // usersRoles
    if (bUsersRolesActive)
    {
      showAddUsersRoles();
    }
    else
    {
      resetChildDialog();
    }

    if (m_usersRoles!=null)
    {
      m_usersRoles.setCanceled(false);
    }

    // entries
    int n = 0;

    // Working from a copy keeps later edits out of the snapshot.
    setPrivilegeEntries( cloneEntries( confirmed ? m_checkpointState.entries :
                                      m_baseState.entries) );


    // special case: remove entries
    if (node!=null)
    {
      // Removal keys are read as r0, r1, ... up to the first missing index, so the writer must
      // number them without gaps. Names no longer present are ignored.
      do
      {
        String key = REMOVED_ACL_ID + Integer.toString(n++);
        pn = node.getProperty(key);

        if (pn!=null)
        {
          String  user = pn.getValueAsString();

          int entryIndex = getAclEntryIndex(m_entries,user);
          if (entryIndex>=0)
            m_entries.remove(entryIndex);
        }
      }
      while (pn != null);
    // end special case: remove entries
    // special case: add updated entries
    //  this includes privilege changes and new entries

      n=0;
      Vector users=null;
      do
      {
        String key = UPDATED_ACL_USER_ID + Integer.toString(n++);
        pn = node.getProperty(key);

        if (pn!=null)
        {
          if (users==null)
          {
            try
            {
              // The user list is fetched at most once. If the fetch fails, every remaining update
              // is skipped.
              users = m_BIContext.getAllUsers();
            }
            catch(NamingException ne)
            {
              getErrorHandler().log(ne.getMessage(),this.getClass().getName(),"setStateAsObjectNode()");
            }
          }

          if (users==null)
            break;

          String  user = pn.getValueAsString();

          // n was already incremented when the user key was built, so n-1 pairs them: user key
          // "u0" goes with privilege key "p0". Every user key needs a matching privilege key.
          key = UPDATED_ACL_PRIVILEGE_ID+Integer.toString(n-1);

          pn = node.getProperty(key);
          Privilege p = new Privilege(pn.getValueAsInteger());

          // The name must match a user from getAllUsers, otherwise the entry is created with a
          // null user.
          AclEntryImpl aceNew=new AclEntryImpl(getUser(users,user),p);

          int entryIndex = getAclEntryIndex(m_entries,user);
          if (entryIndex==-1)
            m_entries.add(aceNew);
          else
            m_entries.setElementAt(aceNew,entryIndex);
        }
      }
      while ( pn != null);
    }
    //end special cases

    pn = null;
    if (node!=null)
      pn = node.getProperty(UPDATE_CHILD_PRIVILEGES_ID);
    boolean ucp;
    if (pn!=null)
      ucp = pn.getValueAsBoolean();
    else
      ucp = confirmed ? m_checkpointState.bUpdateChildPrivileges :
                        m_baseState.bUpdateChildPrivileges;
    setUpdateChildPrivileges(ucp);

    pn = null;
    if (node!=null)
      pn = node.getProperty(UPDATE_SUBFOLDER_PRIVILEGES_ID);
    boolean usp;
    if (pn!=null)
      usp = pn.getValueAsBoolean();
    else
      usp = confirmed ? m_checkpointState.bUpdateSubfolderPrivileges :
                        m_baseState.bUpdateSubfolderPrivileges;
    setUpdateSubfolderPrivileges(usp);
  }
  /**
   * Linear search by exact name. Returns the first match, or null when there is none.
   */
  User getUser(Vector users,String name)
  {
    for (int i=0;i<users.size();i++)
    {
      User user = (User)users.elementAt(i);
      if (user.getName().equals(name))
        return user;
    }
    return null;
  }

  /**
   * Returns null when super returned null and nothing differs from the chosen snapshot, so
   * unchanged dialogs add nothing to the stored state.
   */
  public ObjectNode getStateAsObjectNode(String name, boolean confirmed) throws ThinException
  {
    ObjectNode node = super.getStateAsObjectNode(name,confirmed);

    boolean bUseNode = false;

    if (node!=null)
      bUseNode = true;
    else
      node = new ObjectNode(name);

    // usersRolesActive.
    boolean bUsersRolesActive = false;
    if (m_usersRoles != null && getChildDialog()==m_usersRoles)
      bUsersRolesActive = true;
    // The users/roles flag is written only when it differs from the snapshot.
    boolean bMatch = (confirmed ? m_checkpointState.bUsersRolesActive :
                                 m_baseState.bUsersRolesActive) == bUsersRolesActive;
    if (!bMatch)
    {
      bUseNode = true;
      node.addProperty(ADDUSERSROLES_ACTIVE_ID, bUsersRolesActive);
    }

    // entries
    Vector entries = confirmed ? m_checkpointState.entries : m_baseState.entries;
    // ir and i count only the entries actually written, so the keys stay contiguous from 0. This
    // matters because setStateAsObjectNode stops reading at the first gap.
    int ir = 0;
    if ( entries!=null)
    {
      // add removal nodes
      for (int a=0;a<entries.size();a++)
      {
        String username = ((AclEntry)entries.elementAt(a)).getUser().getName();
        if (getAclEntry(m_entries,username)==null)
        {
          bUseNode = true;
          String key = REMOVED_ACL_ID + Integer.toString(ir);
          node.addProperty(key,username);
          ir++;
        }
      }

      // add updates (entry privilege changes or new entries)
      int i=0;
      // Users that are new, or whose privilege differs from the snapshot, are written as a
      // user/privilege key pair under the same index. The privilege is stored as its integer value
      // and rebuilt with new Privilege(int).
      for (int a=0;a<m_entries.size();a++)
      {
        AclEntry entry = (AclEntry)m_entries.elementAt(a);
        AclEntry aclMatch = getAclEntry(entries,entry.getUser().getName());
        if (aclMatch==null || !aclMatch.getPrivilege().equals(entry.getPrivilege()))
        {
          bUseNode = true;

          String key = UPDATED_ACL_USER_ID + Integer.toString(i);
          node.addProperty(key,entry.getUser().getName());
          key = UPDATED_ACL_PRIVILEGE_ID + Integer.toString(i);
          node.addProperty(key,entry.getPrivilege().getValue());
          i++;
        }
      }
    }

    boolean ucp = isUpdateChildPrivileges();
    bMatch = (confirmed ? m_checkpointState.bUpdateChildPrivileges :
                                 m_baseState.bUpdateChildPrivileges) == ucp;
    if (!bMatch)
    {
      bUseNode = true;
      node.addProperty(UPDATE_CHILD_PRIVILEGES_ID, ucp);
    }

    boolean usp = isUpdateSubfolderPrivileges();
    bMatch = (confirmed ? m_checkpointState.bUpdateSubfolderPrivileges :
                                 m_baseState.bUpdateSubfolderPrivileges) == usp;
    if (!bMatch)
    {
      bUseNode = true;
      node.addProperty(UPDATE_SUBFOLDER_PRIVILEGES_ID, usp);
    }

    if (bUseNode)
      return node;
    else
      return null;
  }
  /**
   * Matches by user name, so every entry must have a non-null user. Returns the first match.
   */
  private AclEntry getAclEntry(Vector entries, String name)
  {
    for (int i=0;i<entries.size();i++)
    {
      AclEntry entry = (AclEntry)entries.elementAt(i);
      String entryName = entry.getUser().getName();
      if (entryName.equals(name))
        return entry;

    }
    return null;
  }
  /**
   * Same name match as getAclEntry, but returns the position, or -1 when no entry matches.
   */
  private int getAclEntryIndex(Vector entries, String name)
  {
    for (int i=0;i<entries.size();i++)
    {
      AclEntry entry = (AclEntry)entries.elementAt(i);
      String entryName = entry.getUser().getName();
      if (entryName.equals(name))
        return i;

    }
    return -1;
  }

  // end state handling
  protected String m_defaultName = "priv";
  protected BIContext   m_BIContext;
  protected UINode      m_UINode;
  protected Vector      m_entries;
  protected Vector      m_removedUsers = new Vector();
  protected String      m_objectPath;
  protected String      m_objectType;
  protected String      m_objectName;
  protected String        m_userName;
  protected String        m_rootName;

  protected AddUsersRoles m_usersRoles;
  protected Privilege       m_privilege;

  protected boolean         m_bNewFolder;
  protected boolean         m_bUpdateChildPrivileges;
  protected boolean         m_bUpdateSubfolderPrivileges;

  /**
   * The base snapshot is used when confirmed is false, the checkpoint when it is true.
   */
  private BaseState m_baseState = new BaseState();
  private BaseState m_checkpointState = new BaseState();

  // state property keys
  private static final String ADDUSERSROLES_ACTIVE_ID = "aur";
  /**
   * These prefixes are followed by a zero-based index, for example "r0", "u1", "p1".
   */
  private static final String REMOVED_ACL_ID = "r";
  private static final String UPDATED_ACL_USER_ID = "u";
  private static final String UPDATED_ACL_PRIVILEGE_ID = "p";
  private static final String UPDATE_CHILD_PRIVILEGES_ID = "ucp";
  private static final String UPDATE_SUBFOLDER_PRIVILEGES_ID = "usp";

}
