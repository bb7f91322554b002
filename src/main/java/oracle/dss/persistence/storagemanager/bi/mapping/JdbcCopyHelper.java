package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.SQLException;
import java.util.StringTokenizer;

import oracle.dss.bicontext.BICircularReferenceException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * Helper that copies stored objects and folders through the copy statement of the session.
 */
public class JdbcCopyHelper {
    private JdbcSessionVariables m_jdbcSessionVariables;
    private JdbcCommonUtil m_jdbcCommonUtil;
    private OracleCallableStatement m_copyObjectStmt;
    private boolean TRACE;

    public JdbcCopyHelper(JdbcSessionVariables jdbcSessionVariables, boolean trace) {
        m_jdbcSessionVariables = jdbcSessionVariables;
        m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();
        m_jdbcSessionVariables.createCopyStatement();
        m_copyObjectStmt = m_jdbcSessionVariables.getCopyStatement();
        TRACE = trace;
    }

    /**
     * Copies the object or folder at fromPath (below the folder startid) to toPath (below the
     * folder toID). options is 0 or 1, as the storage manager's copy operation.
     */
    public void copy(String fromPath, BIStorageManagerID startid, String toPath, BIStorageManagerID toID, int options)
        throws BICircularReferenceException, BINoPermissionException,
            BINameNotFoundException, BINameAlreadyBoundException, BINamingException {
        try {
            if (TRACE) m_jdbcCommonUtil.trace(null, "Entered", "copy()");
            if (fromPath == null || startid == null || toID == null)
                throw JdbcAdapterExceptionHandler.getBINamingException("GENERAL_INVALID_ARGUMENTS", null);
            if (options != 0 && options != 1)
                throw JdbcAdapterExceptionHandler.getBINamingException("14754", null);
            // The bound parameters are 1 user id, 2 source path, 3 start folder id, 4 target
            // path, 5 target folder id and 6 the copy option.
            m_copyObjectStmt.clearParameters();
            m_copyObjectStmt.setBytes(1, m_jdbcSessionVariables.getUser().toByteArray());
            m_copyObjectStmt.setString(2, fromPath);
            m_copyObjectStmt.setBytes(3, startid.toByteArray());
            m_copyObjectStmt.setString(4, toPath);
            m_copyObjectStmt.setBytes(5, toID.toByteArray());
            m_copyObjectStmt.setInt(6, options);
            m_copyObjectStmt.execute();
            m_copyObjectStmt.clearParameters();
            if (TRACE) m_jdbcCommonUtil.trace(null, "Exiting", "copy()");
        } catch (SQLException se) {
            String message = se.getMessage();
            String code = message == null ? "" : new StringTokenizer(message, ":").nextToken();
            // A unique-constraint error on BISM_OBJECTS_UK1 means the target name is taken.
            if (code.equals("ORA-00001") && message.indexOf("BISM_OBJECTS_UK1") != -1)
                throw JdbcAdapterExceptionHandler.getBINameAlreadyBoundException("JDBC_OBJ_EXISTS", null);
            JdbcAdapterExceptionHandler.throwException(se);
        }
    }

    public void close() throws BINamingException {
        try {
            if (m_copyObjectStmt != null)
                m_copyObjectStmt.close();
        } catch (SQLException se) {
            throw JdbcAdapterExceptionHandler.getBINamingException(se, null);
        }
    }
}
