/*
 * Moves date-time values between java.util.Date and timestamp columns. setType chooses the
 * Oracle-specific path or the generic JDBC one by the statement's runtime class. getType gives
 * back a java.util.Date built from the column's milliseconds.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import oracle.jdbc.driver.OraclePreparedStatement;

public class TimestampTypeHandler implements TypeHandler
{

  /**
   * Both versions stay 0 when the no-argument constructor is used, so the Oracle path then always
   * takes the java.sql.Timestamp branch.
   */
  int         jdbcDriverMajorVersion;
  int         jdbcDriverMinorVersion;

   public TimestampTypeHandler()
   {
   }

   public TimestampTypeHandler( int jdbcMajor, int jdbcMinor)
   {
       jdbcDriverMajorVersion = jdbcMajor;
       jdbcDriverMinorVersion = jdbcMinor;
   }

  public void setType(PreparedStatement ps, int pos, Object value)
                                 throws SQLException
  {
     if (ps instanceof OraclePreparedStatement )
     {
        setType( (OraclePreparedStatement) ps, pos , value );
     }
     else 
     {
        // Any statement that is not an Oracle one is cast to CallableStatement, so a plain
        // PreparedStatement here throws ClassCastException.
        setType( (CallableStatement) ps, pos , value );
     }
  } // setType
  
  
  public void setType( OraclePreparedStatement ps, int pos, Object value)
                                 throws SQLException
  {

    if (ps == null)
        return;

    if (value == null)
       ps.setTIMESTAMP(pos, null);
    else
    {
       java.util.Date utlDate = (java.util.Date) value;
       // Only driver version 9 with minor version 2 or later gets the Oracle TIMESTAMP conversion;
       // for example 9.0, or 10.1, uses java.sql.Timestamp.
       if ( jdbcDriverMajorVersion == 9  &&   jdbcDriverMinorVersion >= 2 ) 
          ps.setTIMESTAMP(pos, JdbcCommonUtil.utlDateToTIMESTAMP( utlDate ) );
        else 
          {
          ps.setTimestamp(pos, new java.sql.Timestamp( utlDate.getTime()  ) );
          }
    }
  } // setType


  public void setType( CallableStatement ps, int pos, Object value)
                                 throws SQLException
  {

    if (ps == null)
      return;

    if (value == null)
        ps.setTimestamp(pos, null);
     else
    {
        java.util.Date utlDate = (java.util.Date) value;
        ps.setTimestamp(pos, new java.sql.Timestamp( utlDate.getTime()  ) );
    }

  } // setType




  public Object getType(ResultSet rset, int pos)
                                  throws SQLException
  {
       // Converting through getTime keeps millisecond precision, so any finer fraction of a second
       // stored in the column is lost.
       Timestamp timeStamp  = rset.getTimestamp( pos );

       if ( timeStamp != null )
            return new Date( timeStamp.getTime() );
       else 
           return null;           
  } // getType


  /**
   * The attribute's value is passed through unchanged; a null attribute or a failed read gives
   * null.
   */
  public Object getBindValue(Attribute attr)
  {
    Object  value = null;

    if (attr == null)
      return null;

    try
    {
      value = attr.get();
    }
    catch (NamingException ignore) {}


    return value;
  }


  public String toString()
  {
    return "TimestampTypeHandler";
  }

} // class
