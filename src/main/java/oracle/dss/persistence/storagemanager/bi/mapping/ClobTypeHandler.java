package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.directory.Attribute;

import oracle.jdbc.driver.OracleResultSet;

/**
 * Class which can get an attribute as a CLOB.
 * setType does nothing.
 */
public class ClobTypeHandler implements TypeHandler {

  public ClobTypeHandler() {}

  /**
   * Does nothing.
   */
  public void setType(PreparedStatement ps, int index, Object value)
          throws SQLException {}

  /**
   * Return the CLOB for a column in the result set.
   */
  public Object getType(ResultSet rset, int index) throws SQLException {
    // rset must be an OracleResultSet, otherwise the cast throws ClassCastException.
    if (rset == null)
      return null;
    return ((OracleResultSet)rset).getCLOB(index);
  }

  /**
   * Always null; this handler only reads values and setType binds nothing.
   */
  public Object getBindValue(Attribute attr) {
    return null;
  }

  public String toString() {
    return "ClobTypeHandler ";
  }

}
