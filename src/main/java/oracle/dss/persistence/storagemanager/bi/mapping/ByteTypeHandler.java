package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * Class which can get and set an attribute as a byte array.
 */
public class ByteTypeHandler implements TypeHandler {

  /**
   * Set the byte array for a parameter.
   */
  public void setType(PreparedStatement ps, int index, Object value)
              throws SQLException  {
    // A null statement makes this a no-op.
    if (ps == null)
      return;

    if (value == null) {
      ps.setBytes(index, null);
      return;
    }
    ps.setBytes(index, (byte[]) value);

  }

  /**
     * Return the byte array of a column in the result set, converted
     * by JdbcCommonUtil.toString.
     */
  public Object getType(ResultSet rset, int index) throws SQLException {
    // Returns the JdbcCommonUtil.toString conversion, not the raw bytes.
    if (rset == null)
      return null;
    byte[] is = rset.getBytes(index);
    return JdbcCommonUtil.toString(is);

  }

  /**
   * A NamingException is swallowed and null is returned.
   */
  public Object getBindValue(Attribute attr) {
    Object value = null;
    try {
      value = attr.get();
    }
    catch (NamingException e1) {}
    return value;
  }

  public String toString() {
    return "ByteTypeHandler ";
  }

}
