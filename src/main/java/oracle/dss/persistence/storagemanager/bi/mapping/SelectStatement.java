/*
 * Lists the user-visible objects of one folder from the BISM_OBJECTS table and turns each row into
 * a search result. The select list and where clause are assembled through the inherited statement
 * builder by addRequiredColumns and addTableNameAndRequiredKeywords. setBindVariables then
 * prepares the finished SQL and binds the folder and access-check parameters ahead of the caller's
 * match values. execute runs the query, and getResults reads, converts and closes the rows. The
 * prepared statement and result set live in fields across these calls, so the calls must follow
 * that order, and release frees them along with the column and predicate objects.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.Privilege;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleResultSetMetaData;

public class  SelectStatement  extends JdbcSearchStatement
{
  protected JdbcSessionVariables   m_jdbcSessionVariables;
  /**
   * Padded with spaces because the name is appended straight into the SQL text.
   */
  protected String                 m_tableName = " BISM_OBJECTS ";
  protected PreparedStatement      m_ps;
  protected ResultSet              m_rset;

  private   boolean                m_objectIdInsertedByCaller;
  private   boolean                m_objectTypeIdInsertedByCaller;
  private   boolean                m_objectNameInsertedByCaller;


  private   TypeHandlerManager              m_thm;


  public SelectStatement (JdbcSessionVariables jdbcSessionVariables,
                          TypeHandlerManager thm,
                          ExtensibleAttributesHelper extAttrbsHelper)
  {
    super(0,
          1,
          thm,
          extAttrbsHelper);

    m_jdbcSessionVariables = jdbcSessionVariables;
    m_thm                  = thm;
  } // constractor


  void addHint()
  {
  } // addHint



  void addPrivilegeColumn()
  {

    // The select-list placeholder comes before every where-clause placeholder, so when this column
    // is present it takes bind position 1 and moves the folder and access-check parameters along
    // by one.
    Column column =
          createNonColumn("bism_core.get_privilege(object_id, ?) as privilege",
                          "privilege",
                          2,
                          2,
                          m_thm.getIntegerTypeHandler());

    addNonColumns(new Column[] {column});
  } // addPrivilegeColumn






  void addRequiredColumns()
  {


    // Each required column is added only when the caller has not already requested it, so the
    // select list holds no duplicate column.
    if (!m_localInsert.m_objectIdInsertedByCaller)
      addRequiredColumn("object_id");

    if (!m_localInsert.m_objectTypeInsertedByCaller)
      addRequiredColumn("object_type");

    if (!m_localInsert.m_objectNameInsertedByCaller)
      addRequiredColumn("object_name");


    if (m_priv)
      addPrivilegeColumn();

  } // addRequiredColumns




  void addTableNameAndRequiredKeywords()
  {
    setTableName(m_tableName);
    setTableAlias("t");

    addTableName();
    addTableAlias();

    // Marking the first predicate as added tells later predicate appends to start with "and",
    // because the where keyword is already in the SQL.
    appendSQL(" where folder_id = ? and user_visible = 'Y' ");
    m_firstPredicateAdded = true;

    appendSQL(" and 'y' = bism_access_control.check_list_access(?,?)  ");

    // reset m_attrbs2ReturnBitPattern, m_matchAttrbsPattern
    // will be set elsewhere
    m_attrbs2ReturnBitPattern.i = -1;
    m_matchAttrbsBitPattern.i   = -1;

  } // addTableNameAndRequiredKeywords


  /**
   * Closing errors are swallowed so that columns, predicates and the superclass are still
   * released; a closed statement is then prepared again on the next bind.
   */
  void release()
  {
    try
    {
      if (m_ps != null)
        m_ps.close();

      m_ps = null;
    }
    catch  (Exception ignore) {}


    if (m_columns != null)
    {
      for (int i = 0; i<m_columns.length; i++)
      {
        if (m_columns[i] != null)
          m_columns[i].release();

        m_columns[i] = null;
      } // for
    }


    if (m_predicates != null)
    {
      for (int i=0; i<m_predicates.length; i++)
      {
        if (m_predicates[i] != null)
          m_predicates[i].release();

        m_predicates[i] = null ;
      } // for
    } // if m_predicates..

    m_jdbcSessionVariables = null;

    m_tableName            = null;

    m_ps                   = null;
    m_rset                 = null;

    m_thm                  = null;

    super.release();


  } // release


  //
  // setBindVariables
  //
  // Prepares the statement on first use, sets the query timeout
  // and binds the internal variables followed by the caller's ones.
  void setBindVariables(BIStorageManagerID biSMId,
                        byte[]  userRoles,
                        Vector  variables,
                        BISearchControls searchControls)
  throws SQLException,
         BIInvalidAttributesException,
         BINamingException
  {

    if (m_ps == null)
    {
      m_ps = m_jdbcSessionVariables.getConnection().prepareStatement(getSQL());
    }
    else
    {
      // A reused statement keeps its old values until they are cleared, so stale bindings are
      // removed before the new ones are set.
      m_ps.clearParameters();
    } // else



    m_ps.setQueryTimeout(0);
    int timeLimit = searchControls.getTimeLimit();

    // The search time limit is in milliseconds and JDBC takes seconds: 2500 becomes 2, and any
    // limit under 1000 becomes 0, which sets no timeout, the same as a limit of 0.
    if (timeLimit != 0)
      m_ps.setQueryTimeout(timeLimit/1000);

    int nextPosition = setInternalBindVariables(biSMId, userRoles);

    setExternalBindVariables(nextPosition, variables);

  } // setBindVariables





  /**
   * Bind positions follow the order of the placeholders in the SQL, and the returned value is the
   * first free position, which starts the caller's values. With the privilege column they are 1
   * roles for get_privilege, 2 folder id, 3 and 4 the access-check id and roles, so the method
   * returns 5. Without it everything moves down one and it returns 4.
   */
  int setInternalBindVariables(BIStorageManagerID biSMId,
                               byte[]  userRoles)
  throws SQLException,
         BIInvalidAttributesException,
         BINamingException
  {


    if (m_priv)
    {
      m_ps.setBytes(1,  userRoles);

      m_ps.setBytes(2, biSMId.toByteArray());     // folder_id
      m_ps.setBytes(3, biSMId.toByteArray());
      m_ps.setBytes(4,  userRoles);

      return 5;
    }
    else
    {
      m_ps.setBytes(1, biSMId.toByteArray());     // folder_id
      m_ps.setBytes(2, biSMId.toByteArray());
      m_ps.setBytes(3,  userRoles);

      return 4;
    }
  }


  void setExternalBindVariables(int nextPosition, Vector variables)
  throws SQLException,
         BIInvalidAttributesException,
         BINamingException
  {

    // The caller's values are bound one after another from nextPosition, in vector order.
    m_thm.bindVariables(m_ps,
                        nextPosition,
                        getMatchAttrbsPositions(),
                        variables);
  } // setExternalBindVariables






  void execute(BISearchControls searchControls)
  throws SQLException
  {

    // A result set left from an earlier run is closed first so its cursor is not left open when it
    // is replaced.
    if (m_rset != null)
    {
      try
      {
        m_rset.close();
      }
      catch (SQLException ignore){}
      m_rset = null;
    }


    // If setBindVariables was never called there is no statement, the result set stays null and
    // getResults returns an empty vector.
    if (m_ps != null)
    {

      if (searchControls != null)
      {
        m_ps.setQueryTimeout(searchControls.getTimeLimit()/1000);
      }

      m_rset = m_ps.executeQuery();
    }
  } // execute







  /**
   * Each row becomes a PersistenceSearchResultImpl made of its column attributes, and the result
   * set is closed at the end. Another call without a new execute therefore returns an empty
   * vector.
   */
  Vector  getResults(
             BISearchControls searchControls)
  throws SQLException
  {
    long startTime = System.currentTimeMillis();

    Vector  searchResult = new Vector();

    if (m_rset == null)
    {
      return searchResult;
    }

    String  objectIdStr   = null;
    String  objectName    = null;
    LocalInserts localInsert  = null;
    String objectTypeIdStr = null;


    localInsert    = getLocalInsert();

    Column[] cols = getColumns();

    if (m_rset != null)
    {
      OracleResultSetMetaData rsetMetadata =  (OracleResultSetMetaData) m_rset.getMetaData();

      int totalColumns = rsetMetadata.getColumnCount();
    }

    long limit = searchControls.getCountLimit();
    // A count limit of 0 means no limit.
    boolean limitSet = (limit == 0 ) ? false : true;
    boolean limitExceeded = false;
    int  count = 0;

    while (!limitExceeded && m_rset != null && m_rset.next())
    {
      BasicAttributes attrbsFromServer = null;
      Attribute objectTypeA = null;
      Attribute objectIdA = null;
      Attribute objectNameA = null;

      long objectType = -1;

      //   EXTRACT ATTRIBUTES AND POPULATE THEM INTO AN ARRAY OF ATTRIBUTES
      // calls get type for each column.

      attrbsFromServer  = new BasicAttributes();




      for (int cnt=0; cols!=null && cnt<cols.length; cnt++)
      {
        // Each column turns its value or values in the current row into attributes; the id, type
        // and name columns are also kept separately because the result's id and name are built
        // from them.
        Attribute [] aA = cols[cnt].getValue( m_rset);

        if (cols[cnt].getColumnName().equals("object_id"))
        {
          objectIdA    = aA[0];
          try
          {
            objectIdStr  = (String) objectIdA.get();
          }
          catch (NamingException ignore) {}
        }
        else if (cols[cnt].getColumnName().equals("object_type_id"))
        {
          objectTypeA = aA[0];
          try
          {
            objectTypeIdStr  = (String)objectTypeA.get();
            // The numeric type id is later compared with 100 to pick the class name given to the
            // result.
            objectType = m_jdbcSessionVariables.getCommonUtil().getObjectTypeId(objectTypeIdStr);
          }
          catch (NamingException ignore) {}
        }
        else if (cols[cnt].getColumnName().equals("object_name"))
        {
          objectNameA  = aA[0];
          try
          {
            objectName  = (String) objectNameA.get();
          }
          catch (NamingException ignore){}
        }
        else if (cols[cnt].getColumnName().equals("bism_core.get_privilege(object_id, ?) as privilege"))
        {
          try
          {
            // The privilege column's Integer is swapped in place for the matching Privilege object
            // before the attributes are copied into the row's set.
            Integer intPri = (Integer) aA[0].get();
            Privilege privi = Privilege.getPrivilege(intPri.intValue());
            aA[0].set(0, privi);
          }
          catch (NamingException ne) {}

          if (aA != null)
          {
            for (int i=0; i<aA.length; i++)
            {
              if (aA[i] == null)
                break;

              attrbsFromServer.put(aA[i]);
            } // for
          } // if aA != null
        }
        else
        {
          // aA could be null for non columns
          if (aA != null)
          {
            // Attributes are copied only up to the first null entry; anything after that is
            // ignored.
            for (int i=0; i<aA.length; i++)
            {
              if (aA[i] == null)
                break;

              attrbsFromServer.put(aA[i]);
            } // for
          } // if aA != null
        }
      } // for

      // insert caller provided attributes to the search result
      localInsert    = getLocalInsert();

      // Columns the caller asked for explicitly are put back into the returned attributes; those
      // added only as required columns are not returned.
      if (localInsert.m_objectNameInsertedByCaller &&
          objectNameA != null)
        attrbsFromServer.put(objectNameA);

      if (localInsert.m_objectTypeInsertedByCaller  &&
          objectTypeA != null)
        attrbsFromServer.put(objectTypeA);

      if (localInsert.m_objectIdInsertedByCaller &&
          objectIdA   != null)
        attrbsFromServer.put(new BasicAttribute("object_id", objectIdStr));


      byte[] idArray = null;

      idArray = m_jdbcSessionVariables.getCommonUtil().toByteArray(objectIdStr);

      // The row's name and byte id make up the storage id whose string form identifies the result.
      BIStorageManagerID biSMIDT = new  BIStorageManagerID(objectName, idArray);

      if (objectTypeIdStr != null)
      {
        PersistenceSearchResultImpl psr = null;
        try
        {
          // Type id 100 gets the StorageManager class name, and every other type gets StateAgent.
          if (m_jdbcSessionVariables.getCommonUtil().getObjectTypeId(objectTypeIdStr) == 100)
          {

          psr = new  PersistenceSearchResultImpl( objectName,
            Class.forName("oracle.dss.persistence.storagemanager.StorageManager").getName(),
            biSMIDT.toId(),
            attrbsFromServer,
            objectTypeIdStr);
          }
          else
          {
          psr = new  PersistenceSearchResultImpl( objectName,
            Class.forName("oracle.dss.persistence.state.StateAgent").getName(),
            biSMIDT.toId(),
            attrbsFromServer,
            objectTypeIdStr);
          }
        }
        catch (ClassNotFoundException e)
        {
          // The checked ClassNotFoundException leaves through sneakyThrow without being declared
          // on this method.
          throw sneakyThrow(e);
        }
        searchResult.addElement(psr);
      }
      else
      {
        // no object type was returned for this row
        System.out.println("***WARNING : Type is 0, PersistenceSearchResultImpl may not have been inserted");
      }


      if (limitSet == true)
      {
        // count is the index of the current row, so with a limit of 3 the flag is set while the
        // third row (count 2) is handled, and the loop stops after adding it.
        if (limit == count + 1)
        {
          limitExceeded = true;
          searchControls.setLimitExceeded(true);
        }
      }

      count++;
    } // while


    if (m_rset != null)
    {
      m_rset.close();
      m_rset = null;
    }

    long endTime = System.currentTimeMillis();

    return searchResult;
  } // getResults



  ResultSet getResultSet()
  {
    return m_rset;
  }

  public String  toString()
  {
    return getSQL();
  } // toString


  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast to T lets a checked exception leave a method that does not declare it;
    // the declared return type lets callers write "throw sneakyThrow(e)".
    throw (T) thrown;
  }

} // class SelectStatement
