package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * Helper that records associations (weak aggregates) between stored objects through
 * bism_weakaggregates.associate.
 */
public class JdbcAssociateHelper {
    private JdbcSessionVariables m_jdbcSessionVariables;
    private OracleCallableStatement m_associateStmt;

    public JdbcAssociateHelper(JdbcSessionVariables jdbcSessionVariables) {
        m_jdbcSessionVariables = jdbcSessionVariables;
        m_jdbcSessionVariables.createAssociateStatement();
        m_associateStmt = m_jdbcSessionVariables.getAssociateStatement();
    }

    /**
     * Associates each child path with the parent path, both relative to the folder. The attribute
     * at the same index gives the association: its id is the association type and its String
     * value the identifier.
     */
    public void associate(BIStorageManagerID folderId, String parentPath, String[] childPaths, Attribute[] attributes)
        throws BINamingException, BINameNotFoundException, BINoPermissionException {
        if (childPaths.length != attributes.length)
            throw JdbcAdapterExceptionHandler.getBINamingException("14676", null);
        try {
            for (int i = 0; i < childPaths.length; i++) {
                Object value = attributes[i] == null ? null : attributes[i].get();
                if (value == null)
                    throw JdbcAdapterExceptionHandler.getBINamingException("14685", null);
                if (!(value instanceof String))
                    throw JdbcAdapterExceptionHandler.getBINamingException("14686", null);
                // The bound parameters are 1 user id, 2 folder id, 3 parent path, 4 child path,
                // 5 association type and 6 association identifier.
                m_associateStmt.clearParameters();
                m_associateStmt.setBytes(1, m_jdbcSessionVariables.getUser().toByteArray());
                m_associateStmt.setBytes(2, folderId.toByteArray());
                m_associateStmt.setString(3, parentPath);
                m_associateStmt.setString(4, childPaths[i]);
                m_associateStmt.setString(5, attributes[i].getID());
                m_associateStmt.setString(6, (String)value);
                m_associateStmt.execute();
            }
            m_associateStmt.clearParameters();
        } catch (SQLException se) {
            JdbcAdapterExceptionHandler.throwException(se);
        } catch (NamingException ne) {
            if (ne instanceof BINamingException)
                throw (BINamingException)ne;
            throw JdbcAdapterExceptionHandler.getBINamingException(ne, null);
        }
    }
}
