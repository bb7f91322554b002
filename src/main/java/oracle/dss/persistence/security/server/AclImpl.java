package oracle.dss.persistence.security.server;

import java.util.Locale;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.OperationNotSupportedException;

import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.persistence.security.common.AclObject;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.jbo.server.ComponentObjectImpl;

/** AclImpl implements the AclObject as a server side component.
 *  It provides methods for obtaining
 *  an Acl's entries, modifying its entries and checking the
 *  privileges of its entries (privileges associated with a User).
 *  <P>
 */
public class AclImpl extends ComponentObjectImpl implements AclObject {
    /**
     * The principal used by checkPrivilege and getPrivilege; it can be replaced with setPrincipal.
     */
    private User m_principal;
    /**
     * Every ACL call delegates here, so setStorageManager must be called before any API method.
     */
    private StorageManager m_sMgr;
    /**
     * Identifies which stored ACL the storage manager acts on.
     */
    private Name m_name;
    private ErrorHandler m_handler;
    private Locale m_locale;

    public AclImpl() {
        try {
            // The default name is parsed from the empty string. If parsing fails, m_name stays
            // null until setName or the two-argument constructor sets it.
            m_name = PersistenceNameParserImpl.parseName("");
        } catch (NamingException ne) {
            // the name stays unset
        }
        // Register the client proxy classes
        setProxyClassName( "VB", "oracle.dss.appmodule.client.corba.AclObjectImpl" );
        setProxyClassName( "8i", "oracle.dss.appmodule.client.corba.AclObjectImpl" );
        setProxyClassName( "Ejb", "oracle.dss.appmodule.client.ejb.AclObjectImpl" );
    }

    public AclImpl( User p ) {
        // Runs the default constructor first so proxy registration happens, then sets the
        // principal.
        this();
        m_principal = p;
    }

    public AclImpl( Name name, User p ) {
        // The default name from this() is replaced by the given name.
        this();
        m_name = name;
        m_principal = p;
    }

    // IMPLEMENTATION HELPERS
    public void setStorageManager( StorageManager sMgr ) {
        m_sMgr = sMgr;
    }

    public void setName( Name name ) {
        m_name = name;
    }

    public void setLocale( Locale locale ) {
        m_locale = locale;
    }

    public void setErrorHandler( ErrorHandler eHandler ) {
        m_handler = eHandler;
    }

    public void setPrincipal( User p ) {
        m_principal = p;
    }

    // End Helpers
    private ErrorHandler getErrorHandler() {
        // Created on first use, so errors can be logged even when no handler was set.
        if ( m_handler == null ) {
            m_handler = new DefaultErrorHandler();
        }
        return m_handler;
    }

    private Locale getLocale() {
        // Falls back to the JVM default locale for error messages when none was set.
        if ( m_locale == null ) {
            m_locale = Locale.getDefault();
        }
        return m_locale;
    }

    // BEGIN Methods that comprise the actual API
    /** ------------------------------------------------------------------
     *  Acl Methods
     *  ------------------------------------------------------------------
     *  Adds the specified map of AclEntry to the ACL.
     *  @param entryList the list of entries to be added
     *  @param proxy a boolean valued specifying whether proxies
     *              should be added
     *  @throws NamingException
     *  @return true if succeeds
     */
    public synchronized boolean addEntries( Vector entryList, boolean proxy )
            throws NamingException {
        // The outer try catches ClassNotFoundException from Class.forName on the message bundles
        // and rethrows it unchecked.
        try {
            try {
                // The proxy flag is passed through unchanged to the storage manager.
                return m_sMgr.addEntries( m_name, entryList, proxy );
            } catch (NamingException ne) {
                // The original message is logged before translation, because the
                // OperationNotSupported case below drops the cause.
                getErrorHandler().log(ne.getMessage(), this.getClass().getName(), "addEntries");
                // A permission failure uses the server bundle message and keeps the original
                // exception as cause.
                if (ne instanceof NoPermissionException) {
                    throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14102", null,
                            getLocale(), ne);
                } else if (ne instanceof OperationNotSupportedException) {
                    // The cause is passed as null, so the original exception survives only in the
                    // log.
                    throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14098", null,
                            getLocale(), null);
                } else {
                    // Any other NamingException becomes a generic BINamingException with the
                    // original as cause.
                    throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14099", null, getLocale(), ne);
                }
            }
        } catch (ClassNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    /** Removes the specified map of AclEntry from the ACL.
     *  The list of entryUsers should correspond to the entry names
     *  that will be removed from the ACL.
     *  @param entryList the list of entries to be removed
     *  @param proxied a boolean valued specifying whether this list contains proxies
     *  @throws NamingException
     *  @return true if succeeds
     */
    public synchronized boolean removeEntries( Vector entryList, boolean proxied )
            throws NamingException {
        try {
            try {
                // Same logging and exception translation as addEntries.
                return m_sMgr.removeEntries( m_name, entryList, proxied );
            } catch (NamingException ne) {
                getErrorHandler().log(ne.getMessage(), this.getClass().getName(), "removeEntries");
                if (ne instanceof NoPermissionException) {
                    throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14102", null,
                            getLocale(), ne);
                } else if (ne instanceof OperationNotSupportedException) {
                    throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14098", null,
                            getLocale(), null);
                } else {
                    throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14099", null, getLocale(), ne);
                }
            }
        } catch (ClassNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    /** Checks the specified Privilege (single).
     *  @param priv the Privilege to check
     *  @throws NamingException
     *  @return true if acl implies privilege
     */
    public boolean checkPrivilege( Privilege priv )
            throws NamingException {
        // Not synchronized itself; the lock is taken by checkUserPrivilege.
        return checkUserPrivilege( m_principal, priv );
    }

    /** Checks the specified Privilege (single) wrt to the specified user.
     *  @param user the user who's entry needs to be check
     *  @param priv The privilege to check.
     *  @throws NamingException
     *  @return true if privilege is implied, false otherwise
     */
    public synchronized boolean checkUserPrivilege( User user, Privilege priv )
            throws NamingException {
        try {
            try {
                // Same logging and exception translation as addEntries.
                return m_sMgr.checkUserPrivilege( m_name, user, priv );
            } catch (NamingException ne) {
                getErrorHandler().log(ne.getMessage(), this.getClass().getName(), "checkUserPrivilege");
                if (ne instanceof NoPermissionException) {
                    throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14102", null,
                            this.getLocale(), ne);
                } else if (ne instanceof OperationNotSupportedException) {
                    throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14098", null,
                            getLocale(), null);
                } else {
                    throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14099", null, getLocale(), ne);
                }
            }
        } catch (ClassNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    /** Obtains the complete privileges of entries associated with principal.
     *  @throws NamingException An error occurred while processing the request.
     *  @return The Privilege or null if none exists.
     */
    public Privilege getPrivilege()
            throws NamingException {
        // The lock is taken by getUserPrivilege; a null result means no privilege exists for the
        // principal.
        return getUserPrivilege( m_principal );
    }

    /** Obtains the complete privileges of entries associated with user.
     *  @param user Whose Privilege to fetch.
     *  @throws NamingException An error occurred while processing the request.
     *  @return The Privilege or null if none exists.
     */
    public synchronized Privilege getUserPrivilege( User user )
            throws NamingException {
        try {
            try {
                // Same logging and exception translation as addEntries.
                return m_sMgr.getUserPrivilege( m_name, user );
            } catch (NamingException ne) {
                getErrorHandler().log(ne.getMessage(), this.getClass().getName(), "getUserPrivilege");
                if (ne instanceof NoPermissionException) {
                    throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14102", null,
                            this.getLocale(), ne);
                } else if (ne instanceof OperationNotSupportedException) {
                    throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14098", null,
                            getLocale(), null);
                } else {
                    throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14099", null, getLocale(), ne);
                }
            }
        } catch (ClassNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    /** Obtain the entry associated with a specific user.
     *  @return  The AclEntry that contains the user.
     */
    public synchronized AclEntry getEntry( User u )
            throws NamingException {
        try {
            try {
                // Same logging and exception translation as addEntries.
                return m_sMgr.getEntry( m_name, u );
            } catch (NamingException ne) {
                getErrorHandler().log(ne.getMessage(), this.getClass().getName(), "getEntry");
                if (ne instanceof NoPermissionException) {
                    throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14102", null,
                            this.getLocale(), ne);
                } else if (ne instanceof OperationNotSupportedException) {
                    throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14098", null,
                            getLocale(), null);
                } else {
                    throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14099", null, getLocale(), ne);
                }
            }
        } catch (ClassNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    /** Obtains the entries associated with ACL
     *  @return The Vector containing list of entries
     */
    public synchronized Vector entries()
            throws NamingException {
        try {
            try {
                // Same logging and exception translation as addEntries.
                return m_sMgr.entries( m_name );
            } catch (NamingException ne) {
                getErrorHandler().log(ne.getMessage(), this.getClass().getName(), "entries");
                if (ne instanceof NoPermissionException) {
                    throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14102", null,
                            this.getLocale(), ne);
                } else if (ne instanceof OperationNotSupportedException) {
                    throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14098", null,
                            getLocale(), null);
                } else {
                    throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14099", null, getLocale(), ne);
                }
            }
        } catch (ClassNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    /** Does nothing in this implementation.
     *  @param user An instance implementing the User or Group
     *  @throws NamingException An error occurred while processing the request.
     *  @param privilege The privilege to be set.
     *  @param proxy denotes whether to add privilege to group's members
     */
    public void setUserPrivilege( User user, Privilege privilege, boolean proxy )
            throws NamingException {
    }

    /** Does nothing in this implementation.
     *  @param users a vector of users to add
     *  @throws NamingException
     */
    public void addUsers( Vector users )
            throws NamingException {
    }

    /** Does nothing in this implementation.
     *  @param users the names of the users to remove
     *  @throws NamingException
     */
    public void removeUsers( String[] users )
            throws NamingException {
    }

    /** ------------------------------------------------------------------
     *  User role and groups methods
     *  ------------------------------------------------------------------
     *  Obtains a vector all users or groups
     *  @throws NamingException
     *  @return a Vector of users/groups
     */
    public synchronized Vector getAllUsers()
            throws NamingException {
        try {
            try {
                // Not scoped to this ACL: m_name is not passed. The error translation matches
                // addEntries.
                return m_sMgr.getAllUsers();
            } catch (NamingException ne) {
                getErrorHandler().log(ne.getMessage(), this.getClass().getName(), "getAllUsers");
                if (ne instanceof NoPermissionException) {
                    throw new BINoPermissionException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14102", null,
                            this.getLocale(), ne);
                } else if (ne instanceof OperationNotSupportedException) {
                    throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14098", null,
                            getLocale(), null);
                } else {
                    throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14099", null, getLocale(), ne);
                }
            }
        } catch (ClassNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    /** Always returns null in this implementation.
     *  @param name The name of the user
     *  @return null
     *  @throws NamingException An error occurred while processing the request.
     */
    public User getUser( String name )
            throws NamingException {
        // Returns null for every name, including names returned by getAllUsers.
        return null;
    }

    /** Does nothing in this implementation.
     *  @param groupname the group's name
     *  @param users vector of User to add to the group
     *  @throws NamingException
     */
    public void addMembersToGroup( String groupname, Vector users )
            throws NamingException {
    }

    /** Does nothing in this implementation.
     *  @param groupname the group's name
     *  @param users names of the Users to remove
     *  @throws NamingException
     */
    public void removeMembersFromGroup( String groupname, String[] users )
            throws NamingException {
    }

    /** Does nothing in this implementation.
     *  @throws NamingException
     */
    public void setGroup( String groupName, Group group )
            throws NamingException {
    }

    // END Methods that pertain to the actual Implementation of the AclObject API
    // No text form; always returns null
    public String toString() {
        return null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        // The unchecked cast lets the checked exception propagate without being declared or
        // wrapped.
        throw (T) thrown;
    }
}
