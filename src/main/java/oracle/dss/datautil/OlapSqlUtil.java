package oracle.dss.datautil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;

//<BR> Extends SqlUtil, defines for the viewers in OLAP.
public class OlapSqlUtil extends SqlUtil implements Cloneable, ErrorHandlerCallback
{
  public OlapSqlUtil()
  {
    // Add a default error handler
    m_errorHandler = new DefaultErrorHandler();
  }

  public OlapSqlUtil(MetadataManagerServices mms)
  {
    // Chained so the default error handler is installed before the services are set.
    this();
    setMetadataManagerServices(mms);
  }


  public OlapSqlUtil(Connection con)
  {
    this();
    setConnection(con);
  }

  /**
   * AddErrorHandler: Allows you to change the error handler
   *
   * @param errorHandler Allows you to put in your own Error Handler
   */
  public void addErrorHandler(ErrorHandler errorHandler)
  {
    m_errorHandler = errorHandler;
  }

  /**
   * RemoveErrorHandler: Allows you to remove the error handler
   */
  public void removeErrorHandler()
  {
    m_errorHandler = null;
  }

  /**
   * Access the error handler for this object
   *
   * @return the current error handler, the default handler, or null if none
   */
  public ErrorHandler getErrorHandler()
  {
    return m_errorHandler;
  }

  public void setMetadataManagerServices(MetadataManagerServices mms)
  {
    m_metadataManagerServices = mms;
  }

  public MetadataManagerServices getMetadataManagerServices()
  {
    return m_metadataManagerServices;
  }

  public Object clone()
  {
     // The clone gets the same metadata manager services reference as this instance.
     OlapSqlUtil clloatmp = (OlapSqlUtil) super.clone();
     copyProps(clloatmp);
     return clloatmp;
  }

  public void copyFrom(OlapSqlUtil from)
  {
     super.copyFrom(from);
     // The direction is reversed here: the source copies its properties onto this instance.
     from.copyProps(this);
  }

   public void copyProps(OlapSqlUtil to)
   {
     // A null target is ignored rather than raising an exception.
     if (to == null)
        return;

     to.setMetadataManagerServices(getMetadataManagerServices());
   }

  public Connection getConnection() throws SQLException {
    Connection con = super.getConnection();
    // Falls back to the metadata manager services only when the inherited connection is null; the
    // result is still null when neither is set.
    if (con == null)
    {
      MetadataManagerServices mms = getMetadataManagerServices();
      if (mms != null)
      {
        try {
          con = mms.getConnection();
        }
        catch (Exception e) {
          // Any failure is rethrown as SQLException carrying only the message, so callers handle
          // one exception type.
          throw new SQLException(e.getMessage());
        }
      }
    }
    return con;
  }

  /**
   * Execute a query that examines the view all_olap2_hierdim_keycol_map to find
   * the different levels of a specific hierarchy for an OWB (OLAP) dimension.
   * The returning array list will contain the levels in descending order of
   * hierarchy position.
   *
   * @param owner name of OWB dimension owner
   * @param dimensionName name of OWB dimension
   * @param hierarchyName name of OWB dimension hierarchy that should be used to obtain the levels
   * @return An ArrayList
   */  
  public ArrayList getHierarchyLevels ( String owner, String dimensionName, String hierarchyName ) throws SQLException {
    ArrayList hierarchyLevels = new ArrayList();
    // form query
    StringBuffer queryStr = new StringBuffer("select * from all_olap2_hierdim_keycol_map");
    queryStr.append( "\n" );
    queryStr.append( "where owner = '" );
    // Each value is escaped before it is placed inside a quoted literal.
    queryStr.append( escapeLiteral( owner ) );
    queryStr.append( "'" );
    queryStr.append( "\n" );
    queryStr.append( "and dimension_name = '" );
    queryStr.append( escapeLiteral( dimensionName ) );
    queryStr.append( "'" );
    queryStr.append( "\n" );
    queryStr.append( "and hierarchy_name = '" );
    queryStr.append( escapeLiteral( hierarchyName ) );
    queryStr.append( "'" );
    queryStr.append( "\n" ); 
    // Highest hierarchy position first, so the list runs in descending position order.
    queryStr.append( "order by hierarchy_position desc" );
    // execute query and obtain result set
    ResultSet hierarchyLevelData = executeSQLquery( queryStr.toString());
    Statement stmt = null;
    // A null result set yields an empty list.
    if (hierarchyLevelData != null) { 
      String columnName = null;
      try {
      while ( hierarchyLevelData.next() ) {  
        // One entry per row, in row order; a null COLUMN_NAME is added as null.
        columnName = hierarchyLevelData.getString( "COLUMN_NAME" );
        hierarchyLevels.add( columnName );
      }
      } finally {
      // Closing the statement also closes its result set under JDBC rules.
      stmt = hierarchyLevelData.getStatement();
      if (stmt != null)
          stmt.close();
      }
    }  
    return hierarchyLevels;
  }

  // Doubles single quotes so the value stays inside its SQL string literal
  private static String escapeLiteral(String value)
  {
    // A null value is returned unchanged; for example, it's becomes it''s.
    return value == null ? null : value.replace("'", "''");
  }
  
  /**
   * Transient fields are null after deserialization, so getConnection then relies on the inherited
   * connection.
   */
  private transient MetadataManagerServices m_metadataManagerServices;
  private transient ErrorHandler m_errorHandler;
}
