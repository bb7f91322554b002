/*
 * Translates object types between their names, as held in directory attributes and returned to
 * callers, and the numeric ids stored in long columns. It does this through the name and id
 * lookups of the JdbcCommonUtil held by the session variables, which must be set before getType or
 * getBindValue is called.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public class LongTypeHandler implements TypeHandler
{
  //-----------------------------------------------------------------------
  // attributes
  //-----------------------------------------------------------------------
  private JdbcSessionVariables m_jdbcSessionVariables = null;

  //-----------------------------------------------------------------------
  // constructors
  //-----------------------------------------------------------------------
  public LongTypeHandler( JdbcSessionVariables jdbcSessionVariables )
  {
    m_jdbcSessionVariables = jdbcSessionVariables;
  }

  //-----------------------------------------------------------------------
  // I/O
  //-----------------------------------------------------------------------
  /**
   * Binds val as a long at colno; a null val is bound as -1
   */
  public void setType(PreparedStatement stmt, int colno, Object val) throws SQLException
  {
    if (stmt==null){
      return;
    }
    if (val==null){
      stmt.setLong(colno,(long)-1);
    } else {
      // Only a Long is accepted here; an Integer or any other type throws ClassCastException.
      stmt.setLong(colno,((Long)val).longValue());
    }
  }

  /**
   * Binds val as a long at colno
   */
  private void setType(PreparedStatement stmt, int colno, Long val) throws SQLException
  {
    stmt.setLong(colno,val.longValue());
  }

  /**
   * Binds val as a long at colno
   */
  private void setType(PreparedStatement stmt, int colno, Integer val) throws SQLException
  {
    stmt.setLong(colno,val.intValue());
  }

  /**
   * Reads the type id at colno in resultSet and returns its object type name
   */
  public Object getType(ResultSet resultSet, int colno) throws SQLException
  {
    if (resultSet != null){
      // getLong returns 0 for SQL NULL, so a null column is looked up as id 0.
      long type = resultSet.getLong(colno);    
      return m_jdbcSessionVariables.getCommonUtil().getObjectTypeName(new Long(type));
    }
    return null;
  }

  public Object getBindValue(Attribute attr)
  {
    Object attrValue = null;
    if (attr==null){
      return null;
    }
    try
      {
	if (attr.getID() == null ){
	  return null ;
	}
	attrValue = attr.get();
	// An unknown name maps to -1 and is returned as null; otherwise the id is looked up a second
	// time for the result. A non-String value throws ClassCastException, which is not caught.
	if (m_jdbcSessionVariables.getCommonUtil().getObjectTypeId((String)attrValue) == -1){
	  return null ;
	}
	return(new Long(m_jdbcSessionVariables.getCommonUtil().getObjectTypeId((String)attrValue)));
      }
    catch( NamingException nex)
      {
	// attrValue is still null here if attr.get() itself threw.
	return(attrValue);
      }
  }

  public String toString()
  {
    return("LongTypeHandler ");
  }
}
