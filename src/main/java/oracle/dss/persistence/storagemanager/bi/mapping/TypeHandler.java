package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.directory.Attribute;

/**
 * Moves the value of one column type between JDBC and attribute values.
 */
public interface TypeHandler
{
  /**
   * Binds the value at the parameter position.
   */
  void setType(PreparedStatement ps, int pos, Object value) throws SQLException;

  /**
   * The value of the result column at the position.
   */
  Object getType(ResultSet rset, int pos) throws SQLException;

  /**
   * The value to bind for a search on the attribute.
   */
  Object getBindValue(Attribute attr);
}
