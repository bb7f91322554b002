/*
 * Stand-in for the database vendor's collection value (oracle.sql.ARRAY), written for this project
 * from its callers: the driver stand-in hands out H2's Array values in this type.
 */
package oracle.sql;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ARRAY implements Array
{
  private final Array m_array;

  /**
   * Wraps an existing JDBC Array and forwards every call to it, unlike the driver's own class,
   * whose constructor builds the value from an array descriptor, a connection and the elements.
   */
  public ARRAY(Array array)
  {
    m_array = array;
  }

  public Object getArray() throws SQLException
  {
    return m_array.getArray();
  }

  public Object getArray(Map<String, Class<?>> map) throws SQLException
  {
    return m_array.getArray(map);
  }

  public Object getArray(long index, int count) throws SQLException
  {
    return m_array.getArray(index, count);
  }

  public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException
  {
    return m_array.getArray(index, count, map);
  }

  public String getBaseTypeName() throws SQLException
  {
    return m_array.getBaseTypeName();
  }

  public int getBaseType() throws SQLException
  {
    return m_array.getBaseType();
  }

  public ResultSet getResultSet() throws SQLException
  {
    return m_array.getResultSet();
  }

  public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException
  {
    return m_array.getResultSet(map);
  }

  public ResultSet getResultSet(long index, int count) throws SQLException
  {
    return m_array.getResultSet(index, count);
  }

  public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException
  {
    return m_array.getResultSet(index, count, map);
  }

  public void free() throws SQLException
  {
    m_array.free();
  }
}
