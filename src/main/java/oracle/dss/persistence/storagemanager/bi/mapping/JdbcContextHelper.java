/*
 * Creates and deletes catalog folders by binding the session user's id and the folder ids to three
 * callable statements that the shared JdbcSessionVariables builds and hands over at construction.
 * createSubcontext maps a folder's Attributes onto positional parameters, runs the call and wraps
 * the id it returns. The two destroySubcontext forms delete a folder either by its own id or by a
 * path below a start folder. Any SQLException goes to JdbcAdapterExceptionHandler.throwException,
 * which turns the catalog's error codes into the matching BI exceptions. close closes the three
 * statements.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.persistence.BIUserNotFoundException;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * Helper that creates and removes folders through bism_core.create_subcontext_30 and
 * bism_core.delete_folder.
 */
public class JdbcContextHelper {
    /**
     * Supplies the user id bound as the first input of every call, plus the statements and the
     * common utility.
     */
    private JdbcSessionVariables m_jdbcSessionVariables;
    private JdbcCommonUtil m_jdbcCommonUtil;
    /**
     * Bound to the folder-creating function, with an out parameter at position 1.
     */
    private OracleCallableStatement m_subContextStmt;
    /**
     * Used by the path-based destroySubcontext.
     */
    private OracleCallableStatement m_deleteFolderStmt;
    /**
     * Used by the id-based destroySubcontext.
     */
    private OracleCallableStatement m_deleteFolder2Stmt;
    /**
     * Gates the entry and exit trace calls in createSubcontext.
     */
    private boolean TRACE;
    private boolean m_preserveObjectIds;

    /**
     * @param preserveObjectIds true to create a folder with the object_id its attributes carry
     */
    public JdbcContextHelper(JdbcSessionVariables jdbcSessionVariables, boolean trace, boolean preserveObjectIds) {
        // Each statement is created on the session before it is fetched, so each getter returns a
        // statement that already exists.
        m_jdbcSessionVariables = jdbcSessionVariables;
        m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();
        m_jdbcSessionVariables.createSubContextStatement();
        m_subContextStmt = m_jdbcSessionVariables.getSubContextStatement();
        m_jdbcSessionVariables.createDeleteFolderStatement();
        m_deleteFolderStmt = m_jdbcSessionVariables.getDeleteFolderStatement();
        m_jdbcSessionVariables.createDeleteFolder2Statement();
        m_deleteFolder2Stmt = m_jdbcSessionVariables.getDeleteFolder2Statement();
        TRACE = trace;
        m_preserveObjectIds = preserveObjectIds;
    }

    /**
     * Creates the folder name in the folder startid with the attributes given and returns its id.
     */
    public BIStorageManagerID createSubcontext(BIStorageManagerID startid, String name, Attributes attributes)
        throws BIUserNotFoundException, BINamingException, BINoPermissionException,
            BINameNotFoundException, BINameAlreadyBoundException {
        try {
            if (TRACE) m_jdbcCommonUtil.trace(null, "Entered", "createSubcontext()");
            // An empty name is rejected the same as null, with key 14687
            // (GENERAL_INVALID_ARGUMENTS).
            if (startid == null || name == null || name.length() == 0)
                throw JdbcAdapterExceptionHandler.getBINamingException("GENERAL_INVALID_ARGUMENTS", null);
            // Without preservation the id parameter is bound to null, so every folder gets a new
            // id; with it, a missing object_id attribute also gives null.
            String oid = m_preserveObjectIds ? (String)value(attributes, "object_id") : null;
            // The function returns the new folder's id. The bound parameters are 2 user id,
            // 3 parent folder id, 4 name, 5 the id to keep (or null for a new one), 6 title,
            // 7 application, 8 database, 9 description, 10 keywords, 11 application_subtype1,
            // 12-14 comp_subtype1-3, 15 created_by, 16 modified_by, 17 time created, 18 time
            // modified, 19 time last accessed and 20 version.
            m_subContextStmt.clearParameters();
            m_subContextStmt.registerOutParameter(1, Types.VARBINARY);
            m_subContextStmt.setBytes(2, m_jdbcSessionVariables.getUser().toByteArray());
            m_subContextStmt.setBytes(3, startid.toByteArray());
            m_subContextStmt.setString(4, name);
            m_subContextStmt.setBytes(5, oid == null ? null : m_jdbcCommonUtil.toByteArray(oid));
            // Each name binds at 6 plus its index, so title (0) goes to 6 and modified_by (10) to
            // 16; an absent attribute binds SQL NULL, and any other value binds its toString.
            String[] strings = {"title", "application", "database", "description", "keywords",
                "application_subtype1", "comp_subtype1", "comp_subtype2", "comp_subtype3", "created_by", "modified_by"};
            for (int i = 0; i < strings.length; i++) {
                Object v = value(attributes, strings[i]);
                m_subContextStmt.setString(6 + i, v == null ? null : v.toString());
            }
            // These bind at 17 to 19; a value that is not a java.util.Date binds NULL rather than
            // being parsed.
            String[] dates = {"time_date_created", "time_date_modified", "time_date_last_accessed"};
            for (int i = 0; i < dates.length; i++) {
                Object v = value(attributes, dates[i]);
                m_subContextStmt.setTimestamp(17 + i, v instanceof Date ? new Timestamp(((Date)v).getTime()) : null);
            }
            // Any Number is narrowed to int, so a Long 3 binds 3; any non-Number, including a
            // String, binds NULL.
            Object version = value(attributes, "version");
            if (version instanceof Number)
                m_subContextStmt.setInt(20, ((Number)version).intValue());
            else
                m_subContextStmt.setNull(20, Types.NUMERIC);
            m_subContextStmt.execute();
            // The out value must be read before clearParameters resets the statement.
            byte[] id = m_subContextStmt.getBytes(1);
            m_subContextStmt.clearParameters();
            if (TRACE) m_jdbcCommonUtil.trace(null, "Exiting", "createSubcontext()");
            return new BIStorageManagerID(name, id);
        } catch (SQLException se) {
            // throwException ends in a throw on every path, so the return below only satisfies the
            // compiler.
            JdbcAdapterExceptionHandler.throwException(se);
            return null;
        }
    }

    /**
     * Returns null when attributes is null or has no attribute with this id; a NamingException
     * from get becomes key 14747.
     */
    private static Object value(Attributes attributes, String id) throws BINamingException {
        Attribute attr = attributes == null ? null : attributes.get(id);
        try {
            return attr == null ? null : attr.get();
        } catch (NamingException ne) {
            throw JdbcAdapterExceptionHandler.getBINamingException(ne, null);
        }
    }

    /**
     * Removes the folder startid with all it holds.
     */
    public void destroySubcontext(BIStorageManagerID startid)
        throws BINameNotFoundException, BINoPermissionException, BINamingException {
        try {
            // The bound parameters are 1 user id and 2 folder id.
            m_deleteFolder2Stmt.clearParameters();
            // Only the user id and folder id are bound here; no path is involved, unlike the other
            // overload.
            m_deleteFolder2Stmt.setBytes(1, m_jdbcSessionVariables.getUser().toByteArray());
            m_deleteFolder2Stmt.setBytes(2, startid.toByteArray());
            m_deleteFolder2Stmt.execute();
            m_deleteFolder2Stmt.clearParameters();
        } catch (SQLException se) {
            JdbcAdapterExceptionHandler.throwException(se);
        }
    }

    /**
     * Removes the folder at the path below the folder startid with all it holds.
     */
    public void destroySubcontext(BIStorageManagerID startid, String[] objectName)
        throws BICannotProceedException, BINameNotFoundException, BINoPermissionException, BINamingException {
        try {
            // The bound parameters are 1 user id, 2 start folder id and 3 the folder's path.
            m_deleteFolderStmt.clearParameters();
            m_deleteFolderStmt.setBytes(1, m_jdbcSessionVariables.getUser().toByteArray());
            m_deleteFolderStmt.setBytes(2, startid.toByteArray());
            // The name components are joined by JdbcCommonUtil.constructPath into the one string
            // the call takes.
            m_deleteFolderStmt.setString(3, m_jdbcCommonUtil.constructPath(objectName));
            m_deleteFolderStmt.execute();
            m_deleteFolderStmt.clearParameters();
        } catch (SQLException se) {
            JdbcAdapterExceptionHandler.throwException(se);
        }
    }

    /**
     * Each statement is checked for null on its own before closing; an SQLException is wrapped
     * through the generic handler, giving key 14746.
     */
    public void close() throws BINamingException {
        try {
            if (m_subContextStmt != null)
                m_subContextStmt.close();
            if (m_deleteFolderStmt != null)
                m_deleteFolderStmt.close();
            if (m_deleteFolder2Stmt != null)
                m_deleteFolder2Stmt.close();
        } catch (SQLException se) {
            throw JdbcAdapterExceptionHandler.getBINamingException(se, null);
        }
    }
}
