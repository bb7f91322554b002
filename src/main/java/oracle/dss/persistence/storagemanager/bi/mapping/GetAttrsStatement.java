package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.Privilege;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleResultSetMetaData;

/**
 * Builds and runs a single-row attribute lookup for one named object in a folder.
 * addTableNameAndRequiredKeywords writes SQL with five placeholders, and setBindVariables fills
 * them on a statement that is kept for reuse. getAttributes turns the first result row into
 * BasicAttributes, converting the privilege mask into a Privilege object, then closes the result
 * set.
 */
public class GetAttrsStatement extends SelectStatement{

  public GetAttrsStatement(JdbcSessionVariables jdbcSessVars, TypeHandlerManager tHManager, ExtensibleAttributesHelper attrbsHelper) {
      super(jdbcSessVars, tHManager, attrbsHelper);
  }

  void addRequiredColumns() {
  }

    void addTableNameAndRequiredKeywords() {
        //  append table name  //
        setTableName(m_tableName);
        setTableAlias("t");
        addTableName();
        addTableAlias();
        // Placeholders, in order: the three arguments of the access check, then the folder id and
        // the object name.
        appendSQL(" where 'y' = bism_core.check_get_attrs_access(?,?,?) and user_visible = 'Y' and folder_id = ? and object_name = ? ");
          // Both bit patterns are set to -1, which turns all bits on.
          m_attrbs2ReturnBitPattern.i = -1;
          m_matchAttrbsBitPattern.i = -1;

    }

    void setBindVariables(BIStorageManagerID folderId, String objectName, byte[] permsBits) throws SQLException {
        //  PreparedStatement
        if (m_ps == null) {
            // The statement is prepared once from the built SQL; later calls reuse it and only
            // clear the old parameters.
            m_ps = m_jdbcSessionVariables.getConnection().prepareStatement(getSQL());
        }
        else {
            m_ps.clearParameters();
        }
        int bindIndex = 1;
        // Under JDBC, zero means no time limit.
        m_ps.setQueryTimeout(0);
        m_ps.setBytes(bindIndex++, folderId.toByteArray());
        m_ps.setString(bindIndex++, objectName);
        m_ps.setBytes(bindIndex++, permsBits);
        // Folder id and object name are bound twice, once for the access check and once for the
        // folder_id and object_name conditions.
        m_ps.setBytes(bindIndex++, folderId.toByteArray());
        m_ps.setString(bindIndex++, objectName);
    }

    Attributes getAttributes() throws SQLException {
        if (m_rset != null)
            ((OracleResultSetMetaData)m_rset.getMetaData()).getColumnCount();

        ResultSet rset = m_rset;

        // Only the first row is read. There is none when the object is missing, hidden or not
        // readable; then no column is read and the attributes are empty.
        Column[] cols2Return = rset.next() ? getColumns() : null;
        Attribute[] vals = null;
        BasicAttributes attrbs = new BasicAttributes();
        for (int z=0;cols2Return != null && z< cols2Return.length;z++) {
            vals = cols2Return[z].getValue(rset);
            // The privilege column comes back as an Integer mask, which is replaced in place by
            // the matching Privilege.
            if (cols2Return[z].getColumnName().equals("bism_core.get_privilege(object_id, ?) as privilege")) {
                try {
                    int mask = ((Integer)vals[0].get()).intValue();
                    Privilege privilege = Privilege.getPrivilege(mask);
                    vals[0].set(0, privilege);
                }
                catch (NamingException ne) { /* ignore */ }
            }

            if (vals != null) {
                // Values are added up to the first null entry; anything after it is dropped.
                for (int f=0;f<vals.length && vals[f] != null;f++) {
                    attrbs.put(vals[f]);
                }
            }

        } // For 

        if (m_rset != null) {
            // Only the result set is released here; m_ps stays prepared.
            m_rset.close();
            m_rset = null;
        }
        return attrbs;

    } // End Method


}
