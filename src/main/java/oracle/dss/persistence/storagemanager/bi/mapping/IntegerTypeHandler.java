package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * Class which can get and set an attribute as an Integer.
 */
public class IntegerTypeHandler implements TypeHandler
{
  /**
   * A null statement makes this a no-op; a null value binds SQL NULL.
   */
  public void setType(PreparedStatement ps, int pos, Object value) throws SQLException
  {
    if (ps == null)
      return;
    if (value == null)
      ps.setNull(pos, Types.INTEGER);
    else
      ps.setInt(pos, ((Number)value).intValue());
  }

  /**
   * A SQL NULL gives null.
   */
  public Object getType(ResultSet rset, int pos) throws SQLException
  {
    if (rset == null)
      return null;
    int value = rset.getInt(pos);
    return rset.wasNull() ? null : Integer.valueOf(value);
  }

  /**
   * A NamingException is swallowed and null is returned.
   */
  public Object getBindValue(Attribute attr)
  {
    try
    {
      return attr.get();
    }
    catch (NamingException e)
    {
      return null;
    }
  }

  public String toString()
  {
    return "IntegerTypeHandler ";
  }
}
