package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.persistence.persistencemanager.common.PersistenceAssociationImpl;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;

/**
 * Helper that lists the associates of a stored object through
 * bism_weakaggregates.list_associates, in either direction.
 */
public class JdbcListAssociatesHelper {
    private JdbcSessionVariables m_jdbcSessionVariables;

    public JdbcListAssociatesHelper(JdbcSessionVariables jdbcSessionVariables) {
        m_jdbcSessionVariables = jdbcSessionVariables;
    }

    /**
     * The associates of the object at the path (relative to the folder) as
     * PersistenceAssociationImpl entries: the objects it refers to (container true) or those that
     * refer to it (false). A filter attribute keeps the associations of its type and, when it has
     * a value, of that identifier. Each entry carries the object_name, object_type and object_id
     * attributes, or those of them that returningAttrs names.
     */
    public Vector listAssociates(BIStorageManagerID folderId, String path, String[] returningAttrs, Attribute filter, boolean container)
        throws BINameNotFoundException, BINoPermissionException, BINamingException {
        Vector result = new Vector();
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            Object value = filter == null ? null : filter.get();
            // The cursor rows hold 1 object name, 2 object id, 3 object type name, 4 association
            // type and 5 association identifier.
            stmt = m_jdbcSessionVariables.getConnection().prepareCall("{ ? = call bism_weakaggregates.list_associates(?,?,?,?,?,?) }");
            stmt.registerOutParameter(1, Types.REF_CURSOR);
            stmt.setBytes(2, m_jdbcSessionVariables.getUser().toByteArray());
            stmt.setBytes(3, folderId.toByteArray());
            stmt.setString(4, path);
            stmt.setString(5, filter == null ? null : filter.getID());
            stmt.setString(6, value == null ? null : value.toString());
            stmt.setString(7, container ? "Y" : "N");
            stmt.execute();
            rs = (ResultSet)stmt.getObject(1);
            while (rs != null && rs.next()) {
                String name = rs.getString(1);
                String id = JdbcCommonUtil.toString(rs.getBytes(2));
                String type = rs.getString(3);
                BasicAttributes attrs = new BasicAttributes();
                if (returns(returningAttrs, "object_name"))
                    attrs.put("object_name", name);
                if (returns(returningAttrs, "object_type"))
                    attrs.put("object_type", type);
                if (returns(returningAttrs, "object_id"))
                    attrs.put("object_id", id);
                result.addElement(new PersistenceAssociationImpl(name, id, attrs, type, new BasicAttribute(rs.getString(4), rs.getString(5))));
            }
        } catch (SQLException se) {
            JdbcAdapterExceptionHandler.throwException(se);
        } catch (NamingException ne) {
            throw JdbcAdapterExceptionHandler.getBINamingException(ne, null);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            } catch (SQLException se) {
            }
        }
        return result;
    }

    private static boolean returns(String[] returningAttrs, String id) {
        if (returningAttrs == null)
            return true;
        for (int i = 0; i < returningAttrs.length; i++) {
            if (id.equals(returningAttrs[i]))
                return true;
        }
        return false;
    }
}
