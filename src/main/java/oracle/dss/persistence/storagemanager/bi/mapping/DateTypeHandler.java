package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/** Class which can get and set an attribute as a java.sql.Date object. */
public class DateTypeHandler implements TypeHandler {

  /** Set the date for a parameter. */
  public void setType(PreparedStatement ps, int index, Object value)
          throws SQLException {
    if (ps == null)
      return;
    if (value == null) {
      ps.setDate(index, null);
    }
    else {
      // value must be a java.util.Date; only its millisecond value is carried into the bound
      // java.sql.Date.
      ps.setDate(index, new Date(((java.util.Date) value).getTime()));
    }
  }

  /** Return the date for a column in the result set. */
  public Object getType(ResultSet rset, int index) throws SQLException {
    // Returns a plain java.util.Date built from the column's millisecond value.
    java.sql.Date sDate = rset.getDate(index);
    if (sDate == null)
      return null;
    return new java.util.Date(sDate.getTime());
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
    return "DateTypeHandler";
  }

}
