/*
 * Walks every object of a metadata catalog and writes each one back in place, passing a context
 * table that carries a QueryManager, the migration prefix and a GUIDConverterImpl to every lookup
 * and rebind. The public migrate overloads each build a PSR Connection, either file storage with a
 * ready JDBC connection or database storage given host, port and SID or a service name, and hand
 * it to the private migrate, which opens a BISession and MetadataManager, runs traverseFolder from
 * the root and then detaches. Progress reaches listeners as before/after event pairs:
 * fireBeforeEvent pushes the matching after event onto m_events and each fireAfterEvent pops one,
 * so the two calls must stay balanced. A listener abort skips the current folder or object, while
 * a cancel is rethrown and ends the run. An error handler should be set before migrate, because
 * the code logs through it without a null check.
 */
package oracle.dss.datautil.migration;

import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.bicontext.BINameClassPair;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataView.Dataview;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerAbortException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerCancelException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEvent;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEventSupport;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;
import oracle.dss.security.BIUser;
import oracle.dss.util.BIException;
import oracle.dss.util.ErrorHandler;
import oracle.jdbc.driver.OracleDriver;

public class MigrateCatalog {
    /**
     * Receives warnings and errors from the run; it is also handed to the session and the metadata
     * manager, so their errors arrive here too.
     */
    ErrorHandler m_errorHandler;

    PersistenceManagerEventSupport m_listenerSupport = new PersistenceManagerEventSupport();
    /**
     * Pending after events; the top always belongs to the most recently opened folder or object,
     * so nested events close in reverse order of opening.
     */
    Stack m_events = new Stack();

    /**
     * Returns true only when the whole traversal finishes. Any exception, including a listener
     * cancel, is passed to the error handler and gives false, as does an abort of the opening
     * event. The finally block detaches the metadata manager if it is still attached and
     * disconnects the session whichever way the method leaves.
     */
    private boolean migrate(String username, Connection conn, String migrationPrefix) throws NamingException {
        BISession session = null;
        MetadataManager mm = null;
        try {
            // Event 1016 opens the whole run with an empty name; its after event is closed by the
            // fireAfterEvent call after the traversal.
            if (fireBeforeEvent(1016, newCompoundName("")) == false)
                return false;

            session = new BISession();
            BIUser biuser = new BIUser(username);
            session.setBIUser(biuser);
            session.addErrorHandler(getErrorHandler());
            session.setDeploymentOption("LOCAL");
            session.connect();
            conn.setSession(session);
            mm = new MetadataManager();
            mm.addErrorHandler(getErrorHandler());
            mm.setSession(session);
            mm.setConnection(conn);
            mm.attach();
            // The converter reads ids from the same metadata root that is traversed, so ids come
            // from the catalog being migrated.
            GUIDConverterImpl fp = new GUIDConverterImpl(mm.getMDRoot());

            QueryManager qm = new QueryManager();
            qm.setSession(session);
            qm.createQuery();

            // This table is the environment handed to every lookup and rebind in traverseFolder,
            // so its keys are what the storage layer receives.
            Hashtable context = new Hashtable();
            context.put("QueryManager", qm);
            context.put("migration", migrationPrefix);
            context.put("full_path_to_guid_converter", fp);

            // "root" is used only as the name on the folder event for the top folder.
            traverseFolder(mm.getMDRoot(), context, "root");

            mm.detach();
            // Clearing mm keeps the finally block from detaching it a second time.
            mm = null;

            // Closes the 1016 event; anything still on the stack after this is an after event
            // whose before event was never closed.
            fireAfterEvent();

            // Leftover after events are fired so listeners see every opened event closed;
            // exceptions from listeners are swallowed here so draining continues.
            while (m_events.size() > 0) {
                // send out an error message
                getErrorHandler().log("Warning: Event stack is not empt.", this.getClass().getName(), "migrate");
                // terminate the unclosed events
                PersistenceManagerEvent event = (PersistenceManagerEvent) m_events.pop();
                try {
                    m_listenerSupport.firePersistenceManagerEvent(event);
                } catch (Exception ee) {
                }
            }

            return true;
        } catch (Exception ex) {
            getErrorHandler().error(ex, "oracle.dss.persistence.storagemanager.bi.scripts.UpgradeCatalog", "migrate");
        } finally {
            try {
                if (mm != null)
                    mm.detach();
            } catch (Exception ex) {
                getErrorHandler().error(ex, "oracle.dss.persistence.storagemanager.bi.scripts.UpgradeCatalog", "migrate");
            }
            try {
                if (session != null)
                    session.disconnect();
            } catch (Exception ex) {
                getErrorHandler().error(ex, "oracle.dss.persistence.storagemanager.bi.scripts.UpgradeCatalog", "migrate");
            }
        }
        // Reached only after an exception has been handled in the catch block.
        return false;
    }

    /**
     * File storage at pimFolderName, with a thin JDBC connection to host, port and SID stored as
     * the "olap_jdbc_connection" property.
     */
    public boolean migrate(String username, String pimFolderName, String migrationPrefix, String psrUsername, String psrPwd, String host, String port, String sid,
            String fsRootFolder) throws NamingException {
        Connection conn = new Connection();
        conn.setDriverType("PSR");
        conn.setProperty("path", pimFolderName);
        conn.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
        // getConnection throws a RuntimeException on failure, which leaves this method before any
        // session is opened.
        java.sql.Connection olapConnection = getConnection(host, port, sid, psrUsername, psrPwd);
        conn.setProperty("olap_jdbc_connection", olapConnection);

        return migrate(username, conn, migrationPrefix);
    }

    /**
     * Same as the host, port and SID file storage variant, but the JDBC connection goes through
     * OCI using a TNS name.
     */
    public boolean migrate(String username, String pimFolderName, String migrationPrefix, String psrUsername, String psrPwd, String tnsName, String fsRootFolder) throws NamingException {
        Connection conn = new Connection();
        conn.setDriverType("PSR");
        conn.setProperty("path", pimFolderName);
        conn.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
        java.sql.Connection olapConnection = getConnection(tnsName, psrUsername, psrPwd);
        conn.setProperty("olap_jdbc_connection", olapConnection);

        return migrate(username, conn, migrationPrefix);
    }

    /**
     * Database storage through BIStorageManagerImpl; credentials, host, port and SID are set on
     * the Connection itself instead of passing a prepared JDBC connection, and driver selects the
     * JDBC driver type.
     */
    public boolean migrate(String username, String psrUsername, String psrPwd, String host, String port, String sid, String driver, String migrationPrefix)
            throws NamingException {
        Connection conn = new Connection();
        conn.setDriverType("PSR");
        conn.setUsername(psrUsername);
        conn.setPassword(psrPwd);
        conn.setHostName(host);
        // Integer.valueOf throws NumberFormatException for a non-numeric port, before any session
        // exists.
        conn.setPortNumber(Integer.valueOf(port));
        conn.setSID(sid);
        conn.setUsername(psrUsername);
        conn.setPassword(psrPwd);
        conn.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl");
        conn.setJdbcDriverType(driver);
        return migrate(username, conn, migrationPrefix);
    }

    /**
     * Database storage variant addressed by a service name instead of host, port and SID.
     */
    public boolean migrate(String username, String psrUsername, String psrPwd, String tns, String driver, String migrationPrefix) throws NamingException {
        Connection conn = new Connection();
        conn.setDriverType("PSR");
        conn.setUsername(psrUsername);
        conn.setPassword(psrPwd);
        conn.setService(tns);
        conn.setUsername(psrUsername);
        conn.setPassword(psrPwd);
        conn.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl");
        conn.setJdbcDriverType(driver);
        return migrate(username, conn, migrationPrefix);
    }

    /**
     * Depth-first walk: the folder gets a 1018 event, child folders recurse, and every other child
     * gets a 1020 event around a lookup and rebind. Aborting the folder event skips its whole
     * subtree, and aborting an object event skips only that object. The final fireAfterEvent
     * closes this folder's own 1018 event, so each call leaves the stack as it found it.
     */
    private void traverseFolder(MDFolder folder, Hashtable context, String name) throws PersistenceManagerCancelException, NamingException {
        if (fireBeforeEvent(1018, newCompoundName(name)) == false)
            return;
        NamingEnumeration enumeration = folder.list("");
        while (enumeration.hasMoreElements()) {
            BINameClassPair pair = (BINameClassPair) enumeration.nextElement();
            // Children are told apart by the "Folder" object type reported by list, not by the
            // class of the looked-up object.
            if ("Folder".equals(pair.getObjectType())) {
                traverseFolder((MDFolder) folder.lookup(pair.getName()), context, pair.getName());
            } else {
                if (fireBeforeEvent(1020, newCompoundName(pair.getName())) == false)
                    continue;
                // Each object is read with the context and rebound under the same name with the
                // same context, so the same stored object is written back.
                Object obj = folder.lookup(pair.getName(), null, context);
                folder.rebind(pair.getName(), obj, null, context);
                // Dataview objects are cleaned up only after the rebind.
                if (obj instanceof Dataview)
                    ((Dataview) obj).cleanUp();
                fireAfterEvent();
            }
        }
        fireAfterEvent();
    }

    private java.sql.Connection getConnection(String host, String port, String sid, String userName, String pwd) {
        java.sql.Connection result = null;
        java.sql.Connection conn = null;

        try {
            // Thin driver connect descriptor; host db1, port 1521 and SID orcl give
            // jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=db1)(PROTOCOL=tcp)(PORT=
            // 1521))(CONNECT_DATA=(SID=orcl))).
            String description = "(DESCRIPTION=" + "(ADDRESS=" + "(HOST=" + host + ")" + "(PROTOCOL=tcp)" + "(PORT= " + port + "))" + "(CONNECT_DATA=(SID=" + sid + ")))";
            // The driver is registered on every call; any failure, including a refused login, is
            // rethrown as a RuntimeException carrying only a fixed message.
            DriverManager.registerDriver(new OracleDriver());
            String url = "jdbc:oracle:thin:@" + description;
            result = DriverManager.getConnection(url, userName, pwd);
        } catch (Exception exc) {
            throw new RuntimeException("Cannot retrieve object ids");
        }
        return result;
    }

    private java.sql.Connection getConnection(String tnsName, String userName, String pwd) {
        java.sql.Connection result = null;
        java.sql.Connection conn = null;
        try {
            DriverManager.registerDriver(new OracleDriver());
            // The OCI URL resolves the TNS name through the native client rather than the thin
            // driver.
            String url = "jdbc:oracle:oci8:@" + tnsName;
            result = DriverManager.getConnection(url, userName, pwd);
        } catch (Exception exc) {
            throw new RuntimeException("Cannot retrieve object ids");
        }
        return result;
    }

    public void addPersistenceManagerListener(PersistenceManagerListener l) {
        m_listenerSupport.addPersistenceManagerListener(l);
    }

    public void removePersistenceManagerListener(PersistenceManagerListener l) {
        m_listenerSupport.removePersistenceManagerListener(l);
    }

    /**
     * Pushes the matching after event before firing, so it is already queued if a listener throws.
     * On abort that after event is fired at once with the exception attached and false is
     * returned; on cancel it is fired the same way and the cancel is rethrown to stop the caller.
     */
    private boolean fireBeforeEvent(int eventType, Name pathName) throws PersistenceManagerCancelException {
        try {
            m_events.push(new PersistenceManagerEvent(PersistenceManagerEvent.getAfterEventType(eventType), pathName));
            m_listenerSupport.firePersistenceManagerEvent(new PersistenceManagerEvent(eventType, pathName));
            return true;
        } catch (PersistenceManagerCancelException e) {
            fireAfterEvent(e);
            throw e;
        } catch (PersistenceManagerAbortException e) {
            fireAfterEvent(e);
        }
        return false;
    }

    /**
     * Pops and fires the newest queued after event; an empty stack is only logged. A cancel from a
     * listener is rethrown, while an abort is swallowed and gives false.
     */
    private boolean fireAfterEvent() throws PersistenceManagerCancelException {
        try {
            if (m_events.size() == 0) {
                getErrorHandler().log("Warning: Out of events", this.getClass().getName(), "fireAfterEvent()");
            } else {
                PersistenceManagerEvent event = (PersistenceManagerEvent) m_events.pop();
                m_listenerSupport.firePersistenceManagerEvent(event);
            }
            return true;
        } catch (PersistenceManagerCancelException e) {
            throw e;
        } catch (PersistenceManagerAbortException e) {
        }
        return false;
    }

    /**
     * Same as fireAfterEvent() but attaches the listener's exception to the event first, so
     * after-event listeners can see why the step ended.
     */
    private boolean fireAfterEvent(BIException biExcp) throws PersistenceManagerCancelException {
        try {
            if (m_events.size() == 0) {
                getErrorHandler().log("Warning: Out of events", this.getClass().getName(), "fireAfterEvent");
            } else {
                PersistenceManagerEvent event = (PersistenceManagerEvent) m_events.pop();
                event.setBIException(biExcp);
                m_listenerSupport.firePersistenceManagerEvent(event);
            }
            return true;
        } catch (PersistenceManagerCancelException e) {
            throw e;
        } catch (PersistenceManagerAbortException e) {
        }
        return false;
    }

    /**
     * Parses a slash-separated, left-to-right name for events, so "a/b" has two components. An
     * invalid name is printed and null is returned, and the event then carries a null name.
     */
    private static Name newCompoundName(String namestr) {
        Properties mysyntax = new Properties();

        mysyntax.put("jndi.syntax.direction", "left_to_right");
        mysyntax.put("jndi.syntax.separator", "/");

        CompoundName compName = null;

        try {
            compName = new CompoundName(namestr, mysyntax);
        } catch (InvalidNameException ignored) {
            ignored.printStackTrace();
        }

        return compName;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        m_errorHandler = errorHandler;
    }

    public ErrorHandler getErrorHandler() {
        return m_errorHandler;
    }
}
