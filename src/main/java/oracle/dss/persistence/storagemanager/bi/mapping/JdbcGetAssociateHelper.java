/*
 * Finds the object tied to a stored object by a named association in two steps. First the callable
 * get-associate function returns the associate's object id, then a plain query reads its name,
 * type name and XML. These are packed into a StateAgentImpl. The callable statement is kept by the
 * helper across calls, while the query and its result set are created per call and closed in a
 * finally block.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * Helper that reads the object associated with a stored object through
 * bism_weakaggregates.get_associate.
 */
public class JdbcGetAssociateHelper {
    private JdbcSessionVariables m_jdbcSessionVariables;
    private OracleCallableStatement m_getAssociateStmt;

    public JdbcGetAssociateHelper(JdbcSessionVariables jdbcSessionVariables) {
        m_jdbcSessionVariables = jdbcSessionVariables;
        m_jdbcSessionVariables.createGetAssociateStatement();
        m_getAssociateStmt = m_jdbcSessionVariables.getGetAssociateStatement();
    }

    /**
     * The object associated with the object at the path (relative to the folder) by the
     * association (type and identifier), as a StateAgent with its name, type, id and XML.
     */
    public Object getAssociateObject(BIStorageManagerID folderId, String path, Attribute association)
        throws BINameNotFoundException, BINoPermissionException, BINamingException {
        // Declared outside the try so the finally block can close whatever was opened, whichever
        // step fails.
        PreparedStatement fetch = null;
        ResultSet rs = null;
        try {
            // The function returns the associate's object id; the bound parameters are 2 user id,
            // 3 folder id, 4 path, 5 association type and 6 association identifier.
            m_getAssociateStmt.clearParameters();
            m_getAssociateStmt.registerOutParameter(1, Types.VARBINARY);
            m_getAssociateStmt.setBytes(2, m_jdbcSessionVariables.getUser().toByteArray());
            m_getAssociateStmt.setBytes(3, folderId.toByteArray());
            m_getAssociateStmt.setString(4, path);
            // association must be non-null, and its value must be a String or the cast fails.
            m_getAssociateStmt.setString(5, association.getID());
            m_getAssociateStmt.setString(6, (String)association.get());
            m_getAssociateStmt.execute();
            byte[] id = m_getAssociateStmt.getBytes(1);
            m_getAssociateStmt.clearParameters();
            // A null id means no associate exists; it is reported as JDBC_OBJ_NOT_FOUND, key
            // 14725.
            if (id == null)
                throw JdbcAdapterExceptionHandler.getBINameNotFoundException("JDBC_OBJ_NOT_FOUND", null);

            // Prepared on each call on the session's connection rather than cached like the
            // callable statement.
            fetch = m_jdbcSessionVariables.getConnection().prepareStatement(
                "select o.object_name, t.object_type_name, o.xml from bism_objects o, bism_object_types t"
                + " where o.object_id = ? and t.object_type_id = o.object_type_id");
            fetch.setBytes(1, id);
            rs = fetch.executeQuery();
            // The inner join also yields no row when the object has no matching type row, which is
            // reported the same as a missing object.
            if (!rs.next())
                throw JdbcAdapterExceptionHandler.getBINameNotFoundException("JDBC_OBJ_NOT_FOUND", null);
            StateAgentImpl agent = new StateAgentImpl();
            BasicAttributes attrs = new BasicAttributes();
            attrs.put("object_name", rs.getString(1));
            attrs.put("object_type", rs.getString(2));
            attrs.put("object_id", JdbcCommonUtil.toString(id));
            // Set on every agent returned here, whatever the stored object holds.
            attrs.put("user_visible", Boolean.TRUE);
            agent.setAttributes(attrs);
            agent.setXMLStream(rs.getString(3));
            return agent;
        } catch (SQLException se) {
            // throwException always throws, so this return is never reached at run time.
            JdbcAdapterExceptionHandler.throwException(se);
            return null;
        } catch (NamingException ne) {
            if (ne instanceof BINamingException)
                throw (BINamingException)ne;
            if (ne instanceof BINameNotFoundException)
                throw (BINameNotFoundException)ne;
            throw JdbcAdapterExceptionHandler.getBINamingException(ne, null);
        } finally {
            // Close failures are ignored so they cannot replace the returned agent or the
            // exception already in flight.
            try {
                if (rs != null)
                    rs.close();
                if (fetch != null)
                    fetch.close();
            } catch (SQLException se) {
            }
        }
    }
}
