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
 * Helper that removes associations of a stored object through bism_weakaggregates.dissociate.
 */
public class JdbcDissociateHelper {
    private JdbcSessionVariables m_jdbcSessionVariables;
    private OracleCallableStatement m_dissociateStmt;

    public JdbcDissociateHelper(JdbcSessionVariables jdbcSessionVariables) {
        m_jdbcSessionVariables = jdbcSessionVariables;
        m_jdbcSessionVariables.createDissociateStatement();
        m_dissociateStmt = m_jdbcSessionVariables.getDissociateStatement();
    }

    /**
     * Removes the associations of the object at the path (relative to the folder) whose type (attribute id) and, when the
     * attribute has a value, identifier match one of the attributes. No attributes remove all.
     */
    public void dissociate(BIStorageManagerID folderId, String path, Attribute[] attributes)
        throws BINamingException, BINameNotFoundException, BINoPermissionException {
        try {
            Attribute[] types = (attributes == null || attributes.length == 0) ? new Attribute[] {null} : attributes;
            for (int i = 0; i < types.length; i++) {
                // The bound parameters are 1 user id, 2 folder id, 3 path, 4 association type and
                // 5 association identifier; a null type or identifier matches any.
                m_dissociateStmt.clearParameters();
                m_dissociateStmt.setBytes(1, m_jdbcSessionVariables.getUser().toByteArray());
                m_dissociateStmt.setBytes(2, folderId.toByteArray());
                m_dissociateStmt.setString(3, path);
                m_dissociateStmt.setString(4, types[i] == null ? null : types[i].getID());
                Object value = types[i] == null ? null : types[i].get();
                m_dissociateStmt.setString(5, value == null ? null : value.toString());
                m_dissociateStmt.execute();
            }
            m_dissociateStmt.clearParameters();
        } catch (SQLException se) {
            JdbcAdapterExceptionHandler.throwException(se);
        } catch (NamingException ne) {
            throw JdbcAdapterExceptionHandler.getBINamingException(ne, null);
        }
    }
}
