/*
 * Binds and reads string column values, and converts a search string's '*' wildcards through
 * WildCardProcessor before it is used as a bind value.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public class StringTypeHandler implements TypeHandler
{


  public void setType(PreparedStatement ps, int pos,  Object value)
                                 throws SQLException
  {
    if (ps == null)
      return;


     if (value == null)
       ps.setString(pos, null);
    else
      ps.setString(pos, (String)value);
  } // setType

  public Object getType(ResultSet rset, int pos)
                                  throws SQLException
  {
    if (rset != null)
      return rset.getString(pos);

    return null;
  } // getType



  public Object getBindValue(Attribute a)
  {
    // If reading the attribute fails, str is still null and null is returned as the bind value.
    String  str = null;
    try
    {
      str = (String)a.get();

      return   WildCardProcessor.replaceWildCard(str);

    }
    catch (NamingException ignore) {}
    return str;
  }


  public String toString()
  {
    return "StringTypeHandler ";
  }
} // class
