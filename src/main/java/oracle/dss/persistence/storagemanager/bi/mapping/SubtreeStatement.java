/*
 * Runs a subtree search over BISM_OBJECTS as one generated PL/SQL block and turns its output into
 * search results. generateSQL assembles the block: a bulk select of the requested columns limited
 * to folders under the start folder, then a per-row loop that checks access, builds the path name
 * and inserts each accepted row into bism_temp under a fresh sequence number returned as the last
 * OUT parameter. The expected call order is generateSQL, setBindVariables, execute, getResults,
 * then release. execute reads that number, runs any PL/SQL filter and opens a query on bism_temp;
 * getResults maps its rows to PersistenceSearchResultImpl objects and deletes them.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.Privilege;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.ARRAY;
import oracle.sql.CLOB;

public class SubtreeStatement extends JdbcSearchStatement
{
   protected JdbcSessionVariables   m_jdbcSessionVariables;
   protected JdbcCommonUtil       m_jdbcCommonUtil;
   private boolean                  m_objectIdInsertedByCaller;
   private boolean                  m_objectTypeIdInsertedByCaller;
   private boolean                  m_objectNameInsertedByCaller;
   private boolean                  m_userVisibleInsertedByCaller;
   
   protected TypeHandlerManager   m_thm;
   protected String               m_tableName;
   /**
    * Callable statement prepared from getSQL() on the first setBindVariables call and reused on
    * later calls with its parameters cleared; execute does nothing while it is null, and release
    * closes it.
    */
   protected OracleCallableStatement m_cs;
   /**
    * Suffix for the exit_loop labels written by insertSQLToGetObjectFullName; it grows on every
    * call and is never reset, so each copy of the path loop in one PL/SQL block gets its own
    * label, e.g. exit_loop0 and exit_loop1 when both branches of a shortcut search emit it.
    */
   private int                      count;

   JdbcSearchUtils              m_jdbcSearchUtils;
   /**
    * Rows of bism_temp for the current seqid, opened by execute and closed and nulled by
    * getResults.
    */
   protected OracleResultSet          m_rset;
   /**
    * Parameter index of the OUT seqid, set by registerOutParameter and read by execute after the
    * call.
    */
   protected int                      m_outParamPosition;


   /**
    * Column order here fixes the indexes getResults reads: 1 user_visible, 2 object_type_id, 6
    * object_id, 11 object_name, 22 extensible_attributes, 24 is_shortcuton, 25 privilege. For
    * columns 1 to 23 the bit tested is 2 to the power of the index minus one, so column 9 uses bit
    * 256; columns 7, 8 and 17 are selected but not read there.
    */
   protected String        m_fetchSearchResults =
    "select "+
    " t.USER_VISIBLE,  t.OBJECT_TYPE_ID, t.VERSION, "+
    "t.TIME_DATE_CREATED, t.TIME_DATE_MODIFIED, t.OBJECT_ID, t.CONTAINER_ID,t.FOLDER_ID,t.CREATED_BY,"+
    "t.LAST_MODIFIED_BY,t.OBJECT_NAME ,t.TITLE,t.APPLICATION ,t.DATABASE,t.DESCRIPTION ,t.KEYWORDS,"+
    "t.XML,t.APPLICATION_SUBTYPE1,t.COMP_SUBTYPE1,t.COMP_SUBTYPE2,t.COMP_SUBTYPE3,t.EXTENSIBLE_ATTRIBUTES,"+
    "t.TIME_DATE_LAST_ACCESSED, t.IS_SHORTCUTON,t.PRIVILEGE "+
    " from bism_temp t where seqid = ? ";

   /**
    * Both are prepared by every execute call with the search's seqid bound; the cleanup statement
    * deletes the bism_temp rows once getResults has read them.
    */
   OraclePreparedStatement m_searchFetchResultsStmt;
   OraclePreparedStatement m_searchResultsCleanupStmt;

   /**
    * Equivalent to the next constructor with a fetch size of 3. jdbcSessionVariables must be
    * non-null, since its common utility is fetched here.
    */
   public SubtreeStatement(JdbcSessionVariables jdbcSessionVariables,
                           TypeHandlerManager thm,
                           JdbcSearchUtils jdbcSearchUtils,
                           ExtensibleAttributesHelper extAttrbsHelper)
   {
      super(0, 3, thm, extAttrbsHelper);
      m_jdbcSessionVariables = jdbcSessionVariables;
      m_tableName = " BISM_OBJECTS ";
      m_thm = thm;
      m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();
      m_jdbcSearchUtils = jdbcSearchUtils;
   }

   public SubtreeStatement(int fetchSize, JdbcSessionVariables jdbcSessionVariables,
                           TypeHandlerManager thm,
                           JdbcSearchUtils jdbcSearchUtils,
                           ExtensibleAttributesHelper extAttrbsHelper)
   {
      super(0, fetchSize, thm, extAttrbsHelper);

      m_jdbcSessionVariables = jdbcSessionVariables;
      m_tableName = " BISM_OBJECTS ";
      m_thm = thm;
      m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();
      m_jdbcSearchUtils = jdbcSearchUtils;
   }



   void addHint()
   {
       //no hint to be added
   }
   /**
    * Forces object_id, object_type and object_name into the selected columns even when the caller
    * did not request them, because getResults needs them to build each result and to skip
    * duplicates by object_id; the m_localInsert flags then keep them out of the returned
    * attributes unless the caller asked. user_visible is needed only when unnamed objects are
    * included, as the generated loop then tests uv_var(i).
    */
   void addRequiredColumns()
   {
      if (!m_localInsert.m_objectIdInsertedByCaller)
         addRequiredColumn("object_id");
      if (!m_localInsert.m_objectTypeInsertedByCaller)
         addRequiredColumn("object_type");
      if (!m_localInsert.m_objectNameInsertedByCaller)
         addRequiredColumn("object_name");
      if (getIncludeUnnamedObjects() && !m_localInsert.m_userVisibleInsertedByCaller)
         addRequiredColumn("user_visible");
   }

   /**
    * Finishes the select list with folder_id, plus the row privilege for myid when m_priv is set,
    * writes the bulk collect into clause, names the table with alias t and starts the where clause
    * with the visibility filter.
    */
   void addTableNameAndRequiredKeywords()
   {
     if (m_priv) {
          m_sql = m_sql + ", folder_id, bism_core.get_privilege(object_id, myid) bulk collect  ";
     } else {
          m_sql = m_sql + ", folder_id bulk collect  ";
     }

    // The into targets follow the select order: one collection per column, then fid_var for
    // folder_id, then priv_var when privileges are fetched.
    m_sql = addIntoClause(m_sql, m_localInsert,0,m_attrbs2ReturnPositions);

    if (m_priv) {
       m_sql = m_sql + ", priv_var ";
    }

    setTableName(m_tableName);
    setTableAlias("t");
    addTableName();
    addTableAlias();

    // With unnamed objects included no visibility filter is written; a bare ' where ' leaves
    // m_firstPredicateAdded false, so generateSQL starts the subtree condition without and. With
    // user predicates ' where ( ' is opened instead.
    if (getIncludeUnnamedObjects())
    {
        if( m_userSpecifiedPredicates ) {
            appendSQL(" where ( ");
        }
         else {
            appendSQL(" where ");
        }
    }
    else if(isIncludeShortcutTarget()){

        // Type 200 objects pass regardless of visibility so the loop can resolve them through
        // getShortCutSearchSQL. Both texts leave one parenthesis open, which generateSQL closes
        // when m_userSpecifiedPredicates or m_isShortCutsOn is set.
        if( !m_userSpecifiedPredicates ) {
		appendSQL(" where ( (object_type_id = 200) or (user_visible = 'Y' ) ");
        }
        else {
		appendSQL(" where ((object_type_id = 200) or user_visible = 'Y' ");
        }
        m_firstPredicateAdded = true;
    }
    else
    {
        // Only user-visible rows are selected; with user predicates the condition opens a
        // parenthesis that generateSQL closes after them.
        if( !m_userSpecifiedPredicates ) {
		appendSQL(" where user_visible = 'Y' ");
        }
        else {
		appendSQL(" where ( user_visible = 'Y' ");
        }
       m_firstPredicateAdded = true;
    }

   }
   /**
    * Closes the callable statement, result set and both bism_temp statements, ignoring close
    * failures, and drops references to helpers and to the column and predicate entries before the
    * base class releases its own state; the instance cannot be used for another search afterwards.
    */
   @Override
void release()
   {
      try {
         if (m_cs != null)
             m_cs.close();
         m_cs = null;
      }
       catch (Exception ex){}
      if (m_columns != null)
      {
         for (int i=0; i<m_columns.length; i++)
            m_columns[i] = null;
      }
      if (m_predicates != null)
      {
         for (int i=0; i<m_predicates.length; i++)
            m_predicates[i] = null;
      }
      m_jdbcSessionVariables = null;
      m_jdbcCommonUtil = null;
      m_jdbcSearchUtils = null;
      m_thm = null;
      m_tableName = null;

      try{
          if (m_cs != null) {m_cs.close();}
      } catch (Exception ex){}
      m_cs = null;

      try{
          if (m_rset != null) { m_rset.close(); }
      } catch (Exception ex ){ }
      m_rset = null;

      m_fetchSearchResults = null;

      try{
        if(m_searchFetchResultsStmt != null) { m_searchFetchResultsStmt.close(); }
      } catch ( Exception ex ) {}
      m_searchFetchResultsStmt = null;

      try{
        if(m_searchResultsCleanupStmt != null) { m_searchResultsCleanupStmt.close(); }
      } catch ( Exception ex ) {}
      m_searchResultsCleanupStmt = null;

      super.release();

   }
  
   /**
    * Prepares or reuses m_cs, sets its timeout and binds every parameter; searchControls must be
    * non-null. The time limit is divided by 1000, e.g. 2500 becomes 2 seconds, while 0 keeps no
    * timeout; a non-zero limit below 1000 also yields 0, which JDBC treats as no timeout.
    */
   void setBindVariables(BIStorageManagerID startCore,
                         byte[] userId,
                         Vector matchValues,
                         BISearchControls searchControls) throws SQLException, BIInvalidAttributesException, BINamingException
   {
       if ( m_cs == null )
           m_cs = (OracleCallableStatement)m_jdbcSessionVariables.getConnection().prepareCall(getSQL());
       else
         m_cs.clearParameters();

       m_cs.setQueryTimeout(0);

       int timeLimit = searchControls.getTimeLimit();
       if (timeLimit != 0)
           m_cs.setQueryTimeout(timeLimit/1000 );

      // Internal binds fill positions 1 and 2; the returned next free position is where the match
      // values start.
      int position = setInternalBindVariables(startCore, userId);
      setExternalBindVariables(position, matchValues);
   }

   /**
    * Binds the start folder's id to topfolderid and userId to myid, the first two placeholders of
    * the block, and returns 3.
    */
   int setInternalBindVariables(BIStorageManagerID startCore,
                                        byte[] userId)  throws SQLException,
                                                               BIInvalidAttributesException,
                                                               BINamingException
   {
      m_cs.setBytes(1,startCore.toByteArray());
      m_cs.setBytes(2,userId);
      return 3;
   }

   /**
    * Binds the match values once for the main where clause, again right after them when shortcut
    * targets are included because getShortCutSearchSQL repeats the predicates, then registers the
    * seqid OUT parameter after the last bound value. With 2 match positions starting at 3: values
    * at 3 and 4 and OUT at 5; with shortcuts also 5 and 6, and OUT at 7.
    */
   void setExternalBindVariables(int position, Vector matchValues)
                                                    throws  SQLException,
                                                            BIInvalidAttributesException,
                                                            BINamingException
   {
      m_thm.bindVariables(m_cs, position, getMatchAttrbsPositions(), matchValues);       
      if (isIncludeShortcutTarget())
      	m_thm.bindVariables(m_cs, position + getMatchAttrbsPositions().count , getMatchAttrbsPositions(), matchValues);              
      if (isIncludeShortcutTarget())
      	 registerOutParameter(position + 2*getMatchAttrbsPositions().count);
      else
         registerOutParameter(position + getMatchAttrbsPositions().count);
   }

   /**
    * Runs the block, whose OUT parameter is the seqid of the bism_temp rows it inserted, then runs
    * the caller's PL/SQL filter if one is set, with seqid and the session user's id as binds 1 and
    * 2, and finally opens m_rset over those rows.
    */
   void execute(BISearchControls searchControls) throws SQLException
   {
      if ( m_cs == null)
          return;

      // This replaces the timeout set in setBindVariables with timeLimit/1000 in every case,
      // including 0.
      m_cs.setQueryTimeout(searchControls.getTimeLimit()/1000 );
      m_cs.execute();

      long seqId  = m_cs.getLong(this.m_outParamPosition);

      /* PLSQL Filter call from here */
     try {

         if(searchControls != null && searchControls.getPLSQLFilter() != null ) {
             String pLSQLFilter = searchControls.getPLSQLFilter();
             byte[] user = m_jdbcSessionVariables.getUser().toByteArray();

             // The filter is prepared on the same connection as the search and closed even when it
             // fails.
             CallableStatement filterCs =
                                 (OracleCallableStatement)m_jdbcSessionVariables.getConnection().prepareCall(pLSQLFilter);
             try {
                 filterCs.setLong(1,seqId);
                 filterCs.setBytes(2,user);
                 filterCs.execute();
             } finally {
                 filterCs.close();
             }
         }

     } catch (Throwable ex) {
         // a failing filter must not stop the search itself
     }

      // Fetch and cleanup statements are prepared on each call and bound to this seqid, so
      // getResults reads and then deletes exactly these rows.
      try {
          Connection conn = m_jdbcSessionVariables.getConnection();
          m_searchFetchResultsStmt =
                  (OraclePreparedStatement)conn.prepareStatement(m_fetchSearchResults);
          m_searchResultsCleanupStmt =
            (OraclePreparedStatement)conn.prepareStatement("delete from bism_temp where seqid = ? ");

         m_searchFetchResultsStmt.clearParameters();
         m_searchFetchResultsStmt.setLong(1,seqId);

          m_searchResultsCleanupStmt.clearParameters();
        m_searchResultsCleanupStmt.setLong(1,seqId);

      } catch (Exception e ){
          // Non-SQL failures are wrapped so the method only throws SQLException.
          if (e instanceof SQLException)
              throw (SQLException)e;
          throw new SQLException(e);
      }

      m_rset = (OracleResultSet)m_searchFetchResultsStmt.executeQuery();
   }


   /**
    * Reads the bism_temp rows into PersistenceSearchResultImpl objects, one per distinct
    * object_id, stopping at the count limit, then closes the cursor and deletes the rows. Returns
    * an empty vector when execute opened no rows; any failure also runs the cleanup and is
    * rethrown unchanged.
    */
   Vector getResults(BISearchControls searchControls) throws SQLException
   {
    try
    {
        Vector results = new Vector();
        if( m_rset == null ) {
            return results;
        }

        Vector extAttrsVector = null;
        BasicAttribute currentExtAttr = null;
        PersistenceSearchResultImpl searchResults;
        long numRows = searchControls.getCountLimit();

        // A count limit of 0 means no limit; any other value caps rowNum.
        int limitCountSet = ((numRows == 0) ? 0 : 1);
        int rowNum = 0;
        // Object ids already returned, keyed by their string form; the stored value is only a
        // marker.
        Hashtable filterObjects = new Hashtable();
        Object seenMarker = new Object();
        byte[] objectId=null;
        long objTypeId = 0;
        String objName = null;

        boolean maxRowsReached = false;
        String key = null;
        String value = null;

        while (m_rset != null && !maxRowsReached && m_rset.next()) {
                rowNum++;
                objName = null;
                objTypeId = 0;
                objectId = null;
                Object seen = null;
                BasicAttributes basicAttributes = new BasicAttributes();

                // Each block runs only when the caller's bit pattern includes that column; bit 1
                // maps user_visible to a Boolean that is true for 'Y' in either case.
                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,1))
                {
                    value = m_rset.getString(1);
                    basicAttributes.put(new BasicAttribute("user_visible",  value.equalsIgnoreCase("Y") ? new Boolean(true) :  new Boolean(false)));
                }

                // objTypeId stays 0 when this bit is unset, and a row with type 0 is not turned
                // into a result below.
                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,2))
                {
                  objTypeId = m_rset.getLong(2);
                  if (m_localInsert.m_objectTypeInsertedByCaller)
                  {
                    String name = m_jdbcCommonUtil.getObjectTypeName(new Long(objTypeId ));
                    basicAttributes.put(new BasicAttribute("object_type",name));
                  }
                if ( objectId != null )
                if (m_localInsert.m_objectIdInsertedByCaller)
                  basicAttributes.put(new BasicAttribute("object_id",objectId));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,4))
                {
                  long version = m_rset.getLong(3);
                  basicAttributes.put(new BasicAttribute("version", new Integer((int)version)));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,8))
                {
                  Timestamp stamp = m_rset.getTimestamp(4);
                  Date date = new Date(stamp.getTime());

                      basicAttributes.put(new BasicAttribute("time_date_created",
                                                                        date));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,16))
                {
                  Timestamp stamp = m_rset.getTimestamp(5);
                  Date date = new Date(stamp.getTime());

                      basicAttributes.put(new BasicAttribute("time_date_modified",
                                                                        date));
                }

                // Rows whose object_id was seen earlier are skipped before any result is built;
                // rowNum has already counted them, so they still count toward the limit.
                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,32))
                {
                  objectId= m_rset.getBytes(6);
                  // each object is returned only once
                  key  = JdbcCommonUtil.toString( objectId );
                  if( (seen = filterObjects.get(key))  != null )
                  {
                      continue;
                  }
                  else
                  {
                      filterObjects.put(key, seenMarker );
                  }
                  // object_id is exposed, as a string, only when the type is already known and the
                  // caller requested it.
                  if (objTypeId != 0)
                  {
                    if (m_localInsert.m_objectIdInsertedByCaller)
                    basicAttributes.put(new BasicAttribute("object_id",JdbcCommonUtil.toString(objectId)));
                  }
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,256))
                {
                  value = m_rset.getString(9);
                  basicAttributes.put(new BasicAttribute("created_by", value));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,512))
                {
                  value = m_rset.getString(10);
                  basicAttributes.put(new BasicAttribute("modified_by", value));
              }

              // The stored name is parsed and only its last component becomes the object_name
              // attribute; a name parsed into the components a, b and c yields c. If parsing fails
              // or gives an empty name, the attribute value is null.
              if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,1024))
              {
                    objName = m_rset.getString(11);
                    if (objName != null && m_localInsert.m_objectNameInsertedByCaller){
                        Name n = null;
                        try{
                            n = PersistenceNameParserImpl.parseName(objName);
                        }
                        catch(Exception ex){}
                        String leafName = null;
                        if(n != null && !n.isEmpty())
                            leafName = n.get(n.size() -1);
                        basicAttributes.put(new BasicAttribute("object_name", leafName));
                    }
                }
                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,2048))
                {
                  value =  m_rset.getString(12);
                  basicAttributes.put(new BasicAttribute("title", value));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,4096))
                {
                  value =   m_rset.getString(13);
                  basicAttributes.put(new BasicAttribute("application", value));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,8192))
                {
                  value =   m_rset.getString(14);
                  basicAttributes.put(new BasicAttribute("database", value));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,16384))
                {
                  value =  m_rset.getString(15);
                  basicAttributes.put(new BasicAttribute("description", value));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,32768))
                {
                  value =   m_rset.getString(16);
                  basicAttributes.put(new BasicAttribute("keywords", value));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,131072))
                {
                  value =   m_rset.getString(18);
                  basicAttributes.put(new BasicAttribute("application_subtype1", value));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,262144))
                {
                  value =   m_rset.getString(19);
                  basicAttributes.put(new BasicAttribute("comp_subtype1", value));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,524288))
                {
                  value =   m_rset.getString(20);
                  basicAttributes.put(new BasicAttribute("comp_subtype2", value));
                }

                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,1048576))
                {
                  value = m_rset.getString(21);
                  basicAttributes.put(new BasicAttribute("comp_subtype3", value));
                }

                // The extensible attributes XML is parsed and each non-null attribute is added
                // under its own id, so one with the same id as an earlier attribute replaces it.
                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,2097152))
                {
                    m_jdbcSessionVariables.getConnection();
                    Clob c = m_rset.getCLOB(22);
                    if( c != null )
                    {
                        extAttrsVector = retrieveExtensibleAttributes( c.getSubString(1, (int)c.length()) );
                        for(int j=0; extAttrsVector != null && j < extAttrsVector.size(); j++ )
                        {
                            if( extAttrsVector.elementAt(j) != null )
                            {
                                currentExtAttr = (BasicAttribute)(extAttrsVector.elementAt(j));
                                basicAttributes.put(currentExtAttr);
                            }
                        }
                    }
                }

                // Unlike the creation and modification times, a null last-access time is kept as
                // an attribute with a null value.
                if (this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,4194304))
                {
                  Timestamp stamp = m_rset.getTimestamp(23);
                  if (stamp == null)
                      basicAttributes.put(new BasicAttribute("time_date_last_accessed", null));
                  else
                  {
                    Date date = new Date(stamp.getTime());
                    basicAttributes.put(new BasicAttribute("time_date_last_accessed",
                                                           date));
                  }
                }

            // Column 24 is compared case-sensitively: only 'Y' gives true.
            if(m_returnShortCut)
            {

                   String shortcutFlag = m_rset.getString(24);
                   Boolean val = new Boolean(shortcutFlag.equals("Y"));
                   basicAttributes.put(new BasicAttribute("is_shortcut",val));
            }

           // The numeric privilege from column 25 is mapped through Privilege.getPrivilege.
           if (m_priv) {
              long priv = m_rset.getLong(25);
                   basicAttributes.put("privilege", Privilege.getPrivilege((int)priv));
           }



           // objName is column 11 when bit 1024 is set, else null; objectId is null when bit 32 is
           // unset.
           BIStorageManagerID coreId = new BIStorageManagerID(objName,objectId);


                seen = null;
                // Type 100 rows get the StorageManager class name and other types the StateAgent
                // one; the type name comes from the common utility's lookup of the type id.
                if (objTypeId != 0)
                {
                    String objectType = m_jdbcCommonUtil.getObjectTypeName(new Long(objTypeId));
                    // type 100 is a folder
                    if (objTypeId == 100) {
                        searchResults = new PersistenceSearchResultImpl(objName,Class.forName("oracle.dss.persistence.storagemanager.StorageManager").getName(),coreId.toId(),basicAttributes,objectType);
                    }
                    else {
                        searchResults = new PersistenceSearchResultImpl(objName,Class.forName("oracle.dss.persistence.state.StateAgent").getName(),coreId.toId(),basicAttributes,objectType);
                    }
                    // Indicate the object is relative. This refers to the fully qualified object name
                    searchResults.setRelative(true);
                    results.addElement(searchResults);
                }
                else {
                    System.out.println("***WARNING : Type is 0, PersistenceSearchResultImpl may not have been inserted");
                }

                // The limit is checked after each row, so with a limit of 2 the loop stops after
                // the second fetched row and sets limitExceeded even when no third row exists.
                if( limitCountSet == 1 && (numRows <= rowNum) )
                {

                    searchControls.setLimitExceeded(true);
                    maxRowsReached = true;
                }

            }
   // Cleanup
      m_rset.close();
      // The bism_temp rows of this seqid are deleted here, or in the handler below when reading
      // fails. The fields are nulled, so a second call returns an empty vector.
      m_rset = null;
      m_searchFetchResultsStmt.close();
      m_searchFetchResultsStmt = null;
       m_searchResultsCleanupStmt.execute();
      m_searchResultsCleanupStmt.close();
      m_searchResultsCleanupStmt = null;
      filterObjects.clear();
      filterObjects = null;

        return results;
    }  catch  (Throwable ex )
        {
        // Cleanup mirrors the normal path: close cursor and fetch statement, delete this seqid's
        // rows and close the delete statement, each step ignoring its own failure so the original
        // error is the one rethrown.
        try { if (m_rset != null) m_rset.close(); } catch (Exception e) {}
        m_rset = null;
        try { if (m_searchFetchResultsStmt != null) m_searchFetchResultsStmt.close(); } catch (Exception e) {}
        m_searchFetchResultsStmt = null;
        try { if (m_searchResultsCleanupStmt != null) m_searchResultsCleanupStmt.execute(); } catch (Exception e) {}
        try { if (m_searchResultsCleanupStmt != null) m_searchResultsCleanupStmt.close(); } catch (Exception e) {}
        m_searchResultsCleanupStmt = null;
        throw sneakyThrow(ex);
        }
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping: the cast to T is unchecked and
     * erased, so the original object is thrown. The RuntimeException return type only lets callers
     * write throw sneakyThrow(ex) so the compiler sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    public String toString()
    {
        return getSQL();
    }

    /**
     * Builds the whole PL/SQL block in m_sql and returns what addPredicates returned, or null
     * without predicates. Order: columns, predicates and closing parenthesis on the bulk select,
     * the subtree condition, the declarations, then a body that binds topfolderid and myid, takes
     * a seqid, runs the select, loops over the rows to insert accessible ones into bism_temp, and
     * assigns seqid to the last placeholder. The bind positions used later depend on this
     * placeholder order.
     */
    Vector generateSQL(BIStorageManagerID startCore,
                       boolean allAttributesRequested,
                       boolean allAttributesReturned,
                       boolean retrieveSubjectNames,
                       Attributes matchAttrbs,
                       BISearchControls searchControls,char[] strings) throws BINamingException,
                                                                              BIInvalidAttributesException,
                                                                              SQLException
    {

        Vector strNamesReturned = null;
        String[] attrbs2Return = searchControls.getReturningAttributes();

        // Fresh position trackers for this generation, filled as columns and predicates are added.
        m_matchAttrbsPositions = new IndexPositions();
        m_attrbs2ReturnPositions = new IndexPositions();
        // A false allAttributesReturned means predicates from matchAttrbs will be added; this flag
        // drives the parentheses and the and-joining in the filter text.
        m_userSpecifiedPredicates = !allAttributesReturned;

        if (allAttributesRequested)
            addAllColumns();
        else
            addColumns(attrbs2Return, retrieveSubjectNames);

        if (!allAttributesReturned)
            strNamesReturned = addPredicates(matchAttrbs, searchControls.isCaseSensitive());

        if(m_userSpecifiedPredicates || m_isShortCutsOn)
            appendSQL(" ) ");

        // Only rows whose folder is a type-100 object in the tree under topfolderid are kept. The
        // order by folder_id groups rows of one folder, so the cached access check in
        // insertSQLToCheckSuperTreePriv calls check_access_super_tree once per folder.
        if(!allAttributesReturned)
              m_sql = m_sql + " and folder_id in (select object_id from bism_objects where object_type_id = 100" +
                 " start with object_id = topfolderid connect by folder_id = prior object_id ) order by folder_id; ";
      else
      {
            // When no condition has been written yet (unnamed objects included, no predicates) the
            // where clause is still bare, so the subtree condition goes in without a leading and.
            if(m_firstPredicateAdded)
            m_sql = m_sql + " and folder_id in (select object_id from bism_objects where object_type_id = 100" +
                 " start with object_id = topfolderid connect by folder_id = prior object_id ) order by folder_id; ";
            else
            {
                m_firstPredicateAdded = true;
                  m_sql = m_sql + " folder_id in (select object_id from bism_objects where object_type_id = 100" +
                 " start with object_id = topfolderid connect by folder_id = prior object_id ) order by folder_id; ";
            }

      }

      createPlsqlBismObjTypePopulateStmt();
      StringBuffer plsql = new StringBuffer(1024*5);
      plsql.append(m_preSql);

      String privDeclarations = "";
      // priv_var collects row privileges from the bulk select and is written into bism_temp per
      // row.
      if (m_priv) {
        privDeclarations = "type priv_var_t  is table of BISM_PERMISSIONS.PRIVILEGE%type; \n"+
            "priv_var priv_var_t := priv_var_t(); \n";
      }
      if (m_extensibleAttributesExists)
      {
          plsql.append("v_xmlbuffer sys.xmltype; ");
      }

      // If there are extensible attributes then the table type is generated in the pre sql statements, now
      // declare the array of extensible attributes for every column that is extensible
      for(int i=0; m_extensibleAttributesExists && m_columns != null && i < m_columns.length; i++ )
      {
          if(m_columns[i] != null && m_columns[i].getExtensibleAttributeType() != 0 )
              plsql.append((m_columns[i].getColumnAlias()) + "_var ext_attrs_t := ext_attrs_t();\n");
      }
      // With bMustWorkAroundSubTreeSearch, extensible_attributes_var is declared here and filled
      // after the bulk select by one lookup per object id, in the same order as oid_var.
      if (m_extensibleAttributesExists && bMustWorkAroundSubTreeSearch)
        plsql.append("extensible_attributes_var ext_attrs_t := ext_attrs_t();");

      plsql.append(privDeclarations);
      plsql.append("begin \n");
      // These two placeholders are bind positions 1 and 2, matching setInternalBindVariables.
      plsql.append("topfolderid := ? ; \n" );
      plsql.append("myid := ?; \n" );
      // Every run takes a new number from BISM_SEARCH_SEQ, which tags the bism_temp rows of this
      // search.
      plsql.append("select BISM_SEARCH_SEQ.nextval into seqid from dual; \n" );
      plsql.append("begin ");
      plsql.append(m_sql+"\n");

      if (bMustWorkAroundSubTreeSearch)
      {
          plsql.append("if oid_var.count > 0 then\n");
           plsql.append("for i in oid_var.first..oid_var.last loop\n");
          plsql.append("extensible_attributes_var.extend();\n");
          plsql.append("select extensible_attributes into extensible_attributes_var(extensible_attributes_var.count) from bism_objects where object_id = oid_var(i);\n");
          plsql.append("end loop;\n");
          plsql.append("end if;\n");
      }
      // A bulk collect that matches no rows leaves the collections empty rather than raising
      // no_data_found, so this count test is what skips the loop. ret is reset to 'n' for each row
      // before the access check.
      plsql.append("if fid_var.count >  0 then \n");
      plsql.append("for i in fid_var.first..fid_var.last loop \n");
      plsql.append("ret := 'n'; \n" );
      // tUVN and tUVY are the bism_temp inserts with 'N' or 'Y' as the extra flag value; tUVY is
      // used only for rows reached through a type-200 object.
      String tUVN = createPlsqlBismObjTypePopulateStmt("N");
      String tUVY = createPlsqlBismObjTypePopulateStmt("Y");
		// With unnamed objects, a hidden row (uv_var(i) = 'N') is first replaced in slot i by a
		// user-visible container found by getSearchDependentsSQL, then checked and inserted like a
		// visible one.
		if( getIncludeUnnamedObjects() )
        {
	        plsql.append("if uv_var(i) = 'Y' then ");
	        plsql.append(getPLSQLBlock(tUVN, " oid_var(i)"));
	        plsql.append("elsif uv_var(i) = 'N' then ");
			plsql.append(getSearchDependentsSQL());
	        plsql.append(getPLSQLBlock(tUVN, " oid_var(i)"));
	        plsql.append("end if; ");
         }
        else if(isIncludeShortcutTarget())
        {
            // Ordinary rows are inserted directly; for a type-200 row getShortCutSearchSQL
            // overwrites slot i with the object it contains, or jumps to outer_loop to skip the
            // insert when none matches.
            plsql.append("if otypeid_var(i) <> 200 then \n");
            plsql.append(getPLSQLBlock(tUVN ,  " oid_var(i) ") );
            plsql.append("elsif otypeid_var(i) = 200 then \n");
            /**
             * override it to the shortcutid
             */
            plsql.append("shortcutobjid := oid_var(i); \n");
            plsql.append(getShortCutSearchSQL());
            plsql.append(getPLSQLBlock( tUVY ,  " oid_var(i) ")) ;
            plsql.append("end if; ");
        }
	   else
        {
          plsql.append(getPLSQLBlock( tUVN, " oid_var(i)"));
       }
     // Target of the goto in getShortCutSearchSQL; PL/SQL needs a statement after a label, hence
     // null.
     plsql.append("<<outer_loop>>\n");
     plsql.append("null;\n");
      plsql.append("end loop; ");
      plsql.append("end if; \n");
      // no_data_found raised inside the loop ends this inner block quietly, keeping the rows
      // already inserted, and seqid is still returned.
      plsql.append("exception \n");
      plsql.append("when no_data_found then \n");
      plsql.append("null; \n");
      plsql.append("end; \n");
      // The final placeholder is the OUT parameter registered after the match values.
      plsql.append(" ? := seqid ; \n" );
      plsql.append("end;");

      m_sql = plsql.toString();

      plsql = null;
      return strNamesReturned;
    }


  /**
   * For getting the dependents objects to return for matched
   * container object
   *
   */
    String getSearchDependentsSQL()
    {
        // Builds a select into that refills slot i of every row variable from one user-visible
        // container of oid_var(i), found by walking bism_aggregates upward from it; rownum = 1
        // keeps the first row the grouped subquery produces. The select and into lists walk
        // m_columns in the same order and stop at its first null entry, so both stay aligned; the
        // privilege pair is added to each when m_priv is set.
        StringBuffer sSQL = new StringBuffer();

        sSQL.append("select ");
        int addComma = 0;
    	String tObjName;
         for (int i=0; m_columns  != null && i<m_columns.length && (m_columns[i] != null) ; i++)
         {
            if(addComma == 0) {
                // Column id 21 is written without the t. prefix; every other column is qualified
                // with t., the bism_objects alias.
                if( m_columns[i].getColumnIdInTable() != 21) {
                   sSQL.append("t."+m_columns[i].getColumnName());
                }
                else {
                   sSQL.append(m_columns[i].getColumnName());
                }
            }
            else {
                if( m_columns[i].getColumnIdInTable() != 21) {
                   sSQL.append(" , "+"t."+m_columns[i].getColumnName());
                }
                else {
                   sSQL.append(" ,"+m_columns[i].getColumnName());
                }
            }
            addComma = 1;           // comma is not needed in the first column...
        }
        if (m_priv) {
        	sSQL.append(" , ").append(" bism_core.get_privilege(t.object_id, myid) ");
        }
        addComma = 0;
        tObjName = null;

       for (int i=0; m_columns != null && i<this.m_columns.length && (m_columns[i] != null); i++)
        {
          int columnId = m_columns[i].getColumnIdInTable();

            // Non-extensible columns take the second entry of their SchemaDefinition row as
            // target, extensible ones the element alias_var(i).
            if(m_columns[i].getExtensibleAttributeType() == 0 )
                tObjName = SchemaDefinition.m_subTreeSearchVariables[columnId][1];
            else
                tObjName = m_columns[i].getColumnAlias() + "_var(i) ";
            if(addComma == 0)
              sSQL.append(" into "+ tObjName);
            else
              sSQL.append((", ") + tObjName);
            addComma = 1;
        }
         if (m_priv) {
              sSQL.append(",").append(" priv_var(i) ");
            }

         
         sSQL.append(" from bism_objects t, (");

		sSQL.append("select object_id, min(curr_level) from ( ");
		sSQL.append("with anon_table as (");
		sSQL.append("select container_id as container_id , level as curr_level ");
		sSQL.append("from bism_aggregates start with containee_id=oid_var(i) connect by prior ");
		sSQL.append("container_id =  containee_id ) ");
		sSQL.append("select t1.object_type_id, t1.object_name, t1.object_id,t2.curr_level ");
		sSQL.append("from bism_objects t1, anon_table t2 where t1.object_id = t2.container_id ");
		sSQL.append("and t1.user_visible = 'Y' ) ");
		sSQL.append("where rownum = 1 group by object_id " );
       	sSQL.append(") tbl2 where t.object_id = tbl2.object_id; ") ;

	return sSQL.toString();
    }

/* match obj block is the block in the PL SQL for the statement that will be used for matched objects */
   String getPLSQLBlock( String matchObjectBlock, String oidref)
   {
       // Wraps one row's work in the cached access check: only when ret is 'y' does it build
       // objfullname, look up subject names, build the extensible XML and then append
       // matchObjectBlock, the bism_temp insert passed in. oidref names the object whose path is
       // built, e.g. ' oid_var(i)'.
       StringBuffer sql = new StringBuffer(1024*2);

       insertSQLToCheckSuperTreePriv(sql);
	   sql.append("if ret = 'y' then  \n");
       sql.append("objfullname := ' '; \n");
       insertSQLToGetObjectFullName(sql, oidref);
       insertSQLForSubjectNames(sql);
       insertSQLForExtensibleAttributes(sql);
       insertSQLForMatchingObject(sql, matchObjectBlock );
	   sql.append("end if; ");
       return sql.toString();
   }

   /**
    * Writes a statement that aggregates every extensible column's element for row i into
    * v_xmlbuffer, one USERXMLFRAGMENT element each; with columns a and b the list is
    * xmlelement(..., a_var(i)), xmlelement(..., b_var(i)). Nothing is written when no column is
    * extensible.
    */
   void insertSQLForExtensibleAttributes(StringBuffer sql)
   {
       StringBuffer nested = new StringBuffer(256);
       nested.append("\nv_xmlbuffer := null; \n select sys_xmlagg(xmlconcat(");
       int found = 0;
       // If there are extensible attributes then the array element attribute needs to be populated
       // but only if the attribute was selected by caller
       for(int i=0; m_columns != null && i < m_columns.length; i++ )
       {
           if(m_columns[i] != null && m_columns[i].getExtensibleAttributeType() != 0 )
           {
             if( found == 1 )
               nested.append( ", xmlelement (\"USERXMLFRAGMENT\", " + (m_columns[i].getColumnAlias()) + "_var(i)) ");
             else
             {
		 found = 1;
                nested.append("xmlelement (\"USERXMLFRAGMENT\", " + m_columns[i].getColumnAlias() + "_var(i)) ");
             }
           }
       }
       nested.append((")) into v_xmlbuffer from dual;\n"));
       if(found == 1 )
           sql.append(nested);
   }

   /**
    * appends the code that handles a matching object
    * @param sql StringBuffer
    */
   void insertSQLForMatchingObject(StringBuffer sql, String matchObjSQL)
   {
       sql.append(matchObjSQL);
   }

   /**
    * When created_by (bit 256) or last_modified_by (bit 512) is requested, looks up the subject
    * name for row i's id into createdsubname or modifiedsubname.
    */
   void insertSQLForSubjectNames(StringBuffer sql)
   {
       if( this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,256 ))
                   sql.append("select /*+ CURSOR_SHARING=SIMILAR index(bism_subjects) */ subject_name into createdsubname from bism_subjects where subject_id = cb_var(i); \n" );
       if( this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,512 ))
                   sql.append("select /*+ index(bism_subjects) */ subject_name into modifiedsubname from bism_subjects where subject_id = lmb_var(i); \n" );
   }

   /**
    * Calls bism_core.check_access_super_tree only when the folder differs from the previous row's,
    * else reuses the stored answer. checkedfolderid starts as '0' in m_preSql so the first row
    * always calls it; ordering by folder_id makes the cache hit for all but the first row of each
    * folder.
    */
   void insertSQLToCheckSuperTreePriv(StringBuffer sql)
   {
           // we just got a new folder, we need to check its path
           // otherwise use the previous folder result
	       sql.append("if checkedfolderid <> fid_var(i) then \n");
		   sql.append("ret := bism_core.check_access_super_tree(fid_var(i),topfolderid,myid); \n" );
	       sql.append("checkedfolderid := fid_var(i); \n");
	       sql.append("checkedfolderresult := ret; \n");
		   sql.append("else \n");
		   sql.append("ret := checkedfolderresult; \n");
		   sql.append("end if; \n");

   }


   void insertSQLToGetObjectFullName(StringBuffer sql, String oidref)
   {
       // The path runs from below topfolderid down to the object, root first, joined with '/'. If
       // the next name, its '/' and room for a later "..." would push the length past 1333, the
       // size of objfullname, "..." is appended and the loop ends. For example, at 1330 characters
       // a 5-character name is replaced by "...". An object equal to topfolderid keeps the ' ' set
       // in getPLSQLBlock.
       String tFormat =
            "isfirst := true; \n" +
            " if %1$s <> topfolderid then "  +
            "for j in (select /*+ CURSOR_SHARING=SIMILAR index(bism_objects) */ object_name from bism_objects start with object_id = %2$s connect by prior folder_id = object_id and object_id != topfolderid order by level desc) loop \n" +
            "if length(j.object_name) + length(objfullname) + 4 <= 1333 then \n" +
            "if isfirst = true then \n" +
            "objfullname := j.object_name ; \n" +
            "isfirst := false; \n" +
            "else \n"+
            "objfullname := objfullname||'/'||j.object_name ; \n" +
            "end if; \n" +
            "else \n" +
            "objfullname := objfullname||'...'; \n" +
            "goto exit_loop%3$s; \n" +
            "end if; \n" +
            "end loop; \n" +
            "<<exit_loop%3$s>> \n null;\n" +
            "end if;";

         String tOName = oidref;
         // Both the condition and the connect-by start use oidref; count++ gives this copy of the
         // loop its own exit label.
         String t = String.format(tFormat, tOName, tOName, count++);
         sql.append(t);

   }

    /**
     * Appends ' into ' and the collection variable of each non-null column, in m_columns order,
     * then fid_var, which the loop always needs for the access check; with no columns the clause
     * is just ' into fid_var '.
     */
    final String addIntoClause(String sql, LocalInserts localInserts, int currentPosition, IndexPositions ip2)
    {
        boolean foundRequiredColumn = false;
        String qryIntoVarPositions =null;
        for (int i=0; m_columns != null && i<m_columns.length; i++)
        {
            if(m_columns[i] != null)
            {
                int columnId = m_columns[i].getColumnIdInTable();


                  // Non-extensible columns take the first entry of their SchemaDefinition row;
                  // extensible ones the collection alias_var.
                  if(m_columns[i].getExtensibleAttributeType() == 0 )
                      qryIntoVarPositions = SchemaDefinition.m_subTreeSearchVariables[columnId][0];
                  else
                      qryIntoVarPositions = m_columns[i].getColumnAlias() + "_var";
                if(foundRequiredColumn == false)
                {
                  sql = sql + " into " + qryIntoVarPositions;
                  foundRequiredColumn = true;  // atleast one required column
                }
                else{
                  sql = sql +   ", " + qryIntoVarPositions ;
                }
            }
        }

        // Internally always need to get the folder_id that is needed for the check upperbound
        if(foundRequiredColumn == false)
        {
            sql = sql + " into fid_var ";
        }
        else
        {
            sql = sql + ", fid_var";
        }

        return sql;
    }

    /**
     * Builds an insert of seqid followed by one value per SchemaDefinition entry: the entry's
     * second name when its bit is requested, null otherwise. Unlike the one-argument form it adds
     * no flag, privilege or XML value.
     */
    String createPlsqlBismObjTypePopulateStmt()
    {
        StringBuffer sql = new StringBuffer(" insert into bism_temp values ( seqid,");
        for (int i=0; i<SchemaDefinition.m_subTreeSearchVariables.length; i++)
        {
            if(this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,SchemaDefinition.m_bitSet[i]))
                sql.append(SchemaDefinition.m_subTreeSearchVariables[i][1]);
            else
                sql.append("null");
            if (i != SchemaDefinition.m_subTreeSearchVariables.length - 1 )
                sql.append(",");
        }
        sql.append("); ");

        return sql.toString();
    }

    ARRAY getSqlArray(int pos) throws SQLException
    {
      return this.m_cs.getARRAY(pos);
    }

    /**
     * Array positions follow the two internal binds and the match values, counted twice with
     * shortcut targets: with 2 match positions, 2+2+1 = 5 without shortcuts and 2+4+1 = 7 with
     * them.
     */
    ARRAY retrieveMatchingObjectsArray() throws SQLException
    {
		if(isIncludeShortcutTarget())
			return this.m_cs.getARRAY(2+2*m_matchAttrbsPositions.count+1);
		else
			return this.m_cs.getARRAY(2+m_matchAttrbsPositions.count+1);
    }

	/**
	 * Same base as retrieveMatchingObjectsArray, one position further.
	 */
	ARRAY retrievePrivilegesArray() throws SQLException
    {
		if(isIncludeShortcutTarget())
			return this.m_cs.getARRAY(2+2*m_matchAttrbsPositions.count+2);
		else
			return this.m_cs.getARRAY(2+m_matchAttrbsPositions.count+2);
    }

    ARRAY retrieveExtAttrsArray() throws SQLException
    {
	if(isIncludeShortcutTarget())
		return this.m_cs.getARRAY(2+2*m_matchAttrbsPositions.count+2);
	else
		return this.m_cs.getARRAY(2+m_matchAttrbsPositions.count+2);
    }


   /**
    * Remembers the position for execute's getLong and registers it as NUMBER; registration is
    * skipped when m_cs has not been prepared.
    */
   void registerOutParameter(int OutParamPos)throws SQLException
   {
          this.m_outParamPosition = OutParamPos;
          if (m_cs != null) m_cs.registerOutParameter( OutParamPos ,OracleTypes.NUMBER);
   }

   String getShortCutSearchSQL()
    {
        // Builds a nested block that refills slot i with the object contained by shortcutobjid
        // through bism_aggregates, subject to the user predicates again; when nothing matches it
        // jumps to outer_loop so the row is not inserted. Columns with ids 5 and 10 are left out
        // of both lists, and the lists stop at the first null column.
        StringBuffer sSQL = new StringBuffer();

        sSQL.append("begin ");
        sSQL.append("select /*+ CURSOR_SHARING=SIMILAR */ ");
        int addComma = 0;
    	String tObjName;
         for (int i=0; m_columns  != null && i<m_columns.length && (m_columns[i] != null) ; i++)
         {
	    	// Extensible columns go in unqualified; others carry the t. alias.
	    	if(m_columns[i].getColumnIdInTable() != 5)
            {
		        if (m_columns[i].getColumnIdInTable() != 10)
		        {
		            if(addComma == 0) {
		                if(m_columns[i].getExtensibleAttributeType() == 0) {
		                    sSQL.append("t."+m_columns[i].getColumnName());
		                }
		                else {
		                    sSQL.append(m_columns[i].getColumnName());
		                }
		            }

		            else {
		            	if(m_columns[i].getExtensibleAttributeType() == 0) {
		                	sSQL.append(" ," + "t."+m_columns[i].getColumnName());
		            	}
		            	else
		            	{
		                	sSQL.append(" ,"+m_columns[i].getColumnName());
		            	}
		            }
		            addComma = 1;           // comma is not needed in the first column...
		       }
	       }
       }
        if (m_priv) {
        	sSQL.append(" , ").append(" bism_core.get_privilege(t.object_id, myid) ");
        }
        addComma = 0;
        tObjName = null;

    	for (int i=0; m_columns != null && i<this.m_columns.length && (m_columns[i] != null); i++)
        {
	          int columnId = m_columns[i].getColumnIdInTable();
          
	          if ((columnId != 5) && (columnId != 10))
	          {	                    
	            if(m_columns[i].getExtensibleAttributeType() == 0 )
	                tObjName = SchemaDefinition.m_subTreeSearchVariables[columnId][1];
	            else
	                tObjName = m_columns[i].getColumnAlias() + "_var(i) ";
	            if(addComma == 0)
	              sSQL.append(" into "+ tObjName);
	            else
	              sSQL.append((", ") + tObjName);
	            addComma = 1;
	          }
          
        }
        if (m_priv) {
            sSQL.append(",").append(" priv_var(i) ");
        }
         sSQL.append(" from bism_objects t,");
         // A second bism_objects alias tt is joined only when some predicate is on column id 10;
         // those predicates are rewritten to tt and tied to tt.object_id = shortcutobjid, so they
         // test the shortcut row itself, while all others test the contained object t.
         if(this.m_userSpecifiedPredicates)
         {
             int addTT = 0;
         	 for(int j=0; (addTT==0) && this.m_predicates !=null && j<this.m_predicates.length && (this.m_predicates[j] != null); j++)
             {
              if (this.m_predicates[j].m_colId ==  10)
              {
                addTT = 1;
              }
             }
             if(addTT == 1) sSQL.append("bism_objects tt,");
        }
        sSQL.append("bism_aggregates a where ");
		sSQL.append( " a.container_id = shortcutobjid  and t.object_id = a.containee_id " );
      for(int k=0; this.m_predicates !=null && k<this.m_predicates.length && (this.m_predicates[k] != null); k++)
      {
          if(m_predicates[k].m_colId ==  10) {
           	String se = replaceString(m_predicates[k].getPredicateString(), "t.", "tt.");
            sSQL.append(" and " + (("tt.object_id = shortcutobjid and ")+se)) ;
          }
          else {
              sSQL.append(" and " + m_predicates[k].getPredicateString()) ;
          }
      }
	  // A PL/SQL goto may branch from an exception handler to a label in an enclosing block, which
	  // is how a missing target skips to the end of the row loop.
	  sSQL.append("; exception when no_data_found then goto outer_loop; end; ");

       String ret =  sSQL.toString();

       sSQL = null;
       return ret;
    }

        String createPlsqlBismObjTypePopulateStmt(String strUserVisible)
        {
                // Builds the per-row bism_temp insert: seqid, one value per SchemaDefinition entry
                // (the row variable when its bit m_bitSet[i] is requested, else null), then the
                // quoted flag strUserVisible, then priv_var(i) or null. The value count is the
                // SchemaDefinition length plus three.
                StringBuffer sql = new StringBuffer(" insert into bism_temp values ( seqid,");
                for (int i=0; i<SchemaDefinition.m_subTreeSearchVariables.length; i++)
                {
                        if(this.m_jdbcCommonUtil.isBitSet(m_attrbs2ReturnBitPattern.i,SchemaDefinition.m_bitSet[i])) {
                                // index 21 holds the extensible attributes
                                if(i == 21)
                                    sql.append("v_xmlbuffer.getClobVal()");
                                else
                                    sql.append(SchemaDefinition.m_subTreeSearchVariables[i][1]);
                        }
                        else {
                                sql.append("null");
                        }
                        if (i != SchemaDefinition.m_subTreeSearchVariables.length - 1 )
                                sql.append(",");
                }

            sql.append(",").append ("'"+strUserVisible+"'");
            if (m_priv) {
            	sql.append(",").append("priv_var(i)");
            }
            else {
            	sql.append(",").append("null");
            }
            sql.append("); ");
                return sql.toString();
        }

    String replaceString( String srcPred, String oldStr, String newStr)
    {

        // Replaces only the first occurrence of oldStr and always drops the two characters after
        // it, the length of the "t." that getShortCutSearchSQL passes; e.g. "t.a = t.b" becomes
        // "tt.a = t.b". Without a match the input is returned.
        int idx = 0;
        if( (idx = srcPred.indexOf(oldStr)) != -1)
        {
            String result = srcPred.substring(0, idx);
            result = result + newStr;
            result = result + srcPred.substring(idx +2 , srcPred.length() );

            return result;
        }
        else
        {
            return srcPred;
        }
    }


    Vector retrieveExtensibleAttributes(ARRAY seqObjs) throws SQLException
    {
        // Reads each CLOB of the array as a string, parses it with the extensible attributes
        // helper and collects every returned attribute in order; a null array gives an empty
        // vector and a null string is skipped.
        Vector extAttribVector = new Vector();

        if(seqObjs == null)
            return extAttribVector;

        Object[] row = (Object[])(seqObjs.getArray());
        m_jdbcSessionVariables.getConnection();

        for( int i = 0 ; row != null && i < row.length; i++) {
            CLOB clb =  (CLOB)row[i];
            String xml = clb.getSubString(1, (int)clb.length());
            if(xml == null)
                continue;
            BasicAttribute[] attrs = m_extAttrbsHelper.retrieveExtensibleAttributes(xml);
            if(attrs != null){
                for( int j = 0; j < attrs.length; j++) {
                    extAttribVector.addElement(attrs[j]);
                }
            }
        }

        return extAttribVector;
    }

    Vector retrieveExtensibleAttributes(String xml) throws SQLException
    {
	// String form used by getResults: parses one XML document into attributes, or returns an empty
	// vector for null.
	Vector extAttribVector = new Vector();
	BasicAttribute attrs[];
        if(xml == null)
            return extAttribVector;

        m_jdbcSessionVariables.getConnection();
        attrs = m_extAttrbsHelper.retrieveExtensibleAttributes(xml);

	for(int i=0; attrs != null && i < attrs.length; i++)
	{
		extAttribVector.addElement(attrs[i]);
	}
        return extAttribVector;
    }


    /**
     * Declaration section of every generated block: a nested-table type and empty collection per
     * BISM_OBJECTS column the bulk select can fill, plus scalar working variables. objfullname is
     * sized 1333 to match the path limit in insertSQLToGetObjectFullName, and checkedfolderid
     * starts as '0' so the first folder always goes through the access check.
     */
    static String m_preSql = "declare \n" +
      	"type uv_var_t is table of BISM_OBJECTS.USER_VISIBLE%type; \n" +
      	"type otypeid_var_t  is table of BISM_OBJECTS.OBJECT_TYPE_ID%type; \n" +
                "type ver_var_t is table of  BISM_OBJECTS.VERSION%type; \n" +
                "type tdc_var_t is table of  BISM_OBJECTS.TIME_DATE_CREATED%type; \n"+
                "type tdm_var_t  is table of BISM_OBJECTS.TIME_DATE_MODIFIED%type; \n" +
                "type oid_var_t  is table of BISM_OBJECTS.OBJECT_ID%type; \n"+
                "type fid_var_t  is table of BISM_OBJECTS.FOLDER_ID%type; \n"+
                "type cb_var_t  is table of BISM_OBJECTS.CREATED_BY%type; \n"+
                "type lmb_var_t  is table of BISM_OBJECTS.LAST_MODIFIED_BY%type; \n"+
                "type oname_var_t  is table of BISM_OBJECTS.OBJECT_NAME%type; \n" +
                "type t_var_t  is table of BISM_OBJECTS.TITLE%type; \n"+
                "type a_var_t  is table of BISM_OBJECTS.APPLICATION%type; \n"+
                "type db_var_t is table of BISM_OBJECTS.DATABASE%type; \n" +
                "type desc_var_t  is table of BISM_OBJECTS.DESCRIPTION%type; \n" +
                "type k_var_t  is table of BISM_OBJECTS.KEYWORDS%type; \n"+
      	"type appstype_var_t  is table of BISM_OBJECTS.APPLICATION_SUBTYPE1%type; \n" +
      	"type ct1_var_t  is table of BISM_OBJECTS.COMP_SUBTYPE1%type; \n" +
      	"type ct2_var_t  is table of BISM_OBJECTS.COMP_SUBTYPE2%type; \n" +
      	"type ct3_var_t  is table of BISM_OBJECTS.COMP_SUBTYPE3%type; \n"+
      	"type ext_attrs_t is table of sys.xmltype; " +
      	"type tdll_var_t  is table of BISM_OBJECTS.TIME_DATE_LAST_ACCESSED%type; \n" +
      	"uv_var uv_var_t := uv_var_t(); \n" +
      	"otypeid_var otypeid_var_t := otypeid_var_t(); \n" +
                "ver_var ver_var_t := ver_var_t(); \n" +
                "tdc_var tdc_var_t := tdc_var_t(); \n"+
                "tdm_var tdm_var_t := tdm_var_t(); \n" +
                "oid_var oid_var_t := oid_var_t(); \n"+
                "fid_var fid_var_t := fid_var_t(); \n"+
                "cb_var cb_var_t := cb_var_t(); \n"+
                "lmb_var  lmb_var_t := lmb_var_t(); \n"+
                "oname_var oname_var_t := oname_var_t(); \n"+
                "t_var  t_var_t := t_var_t(); \n"+
                "a_var a_var_t := a_var_t(); \n"+
                "db_var db_var_t := db_var_t(); \n"+
                "desc_var  desc_var_t := desc_var_t(); \n"+
                "k_var k_var_t := k_var_t(); \n"+
      	"appstype_var appstype_var_t := appstype_var_t(); \n" +
      	"ct1_var ct1_var_t := ct1_var_t(); \n" +
      	"ct2_var ct2_var_t :=ct2_var_t(); \n" +
      	"ct3_var ct3_var_t := ct3_var_t(); \n" +
      	"tdll_var tdll_var_t := tdll_var_t(); \n" +
                "ret varchar2(1) := 'n'; \n" +
                "checkedfolderid raw(16) := '0'; \n" +
                "checkedfolderresult varchar2(1):='n'; \n" +
                "topfolderid BISM_OBJECTS.OBJECT_ID%type; \n"+
                "myid raw(16); \n" +
                "is_sub_tree_search varchar2(1); \n"+
                "seqid number := 0; \n" +
                "isfirst boolean ; \n" +
                "objfullname varchar2(1333); \n"+
                "createdsubname bism_subjects.subject_name%type; \n"+
                "modifiedsubname bism_subjects.subject_name%type; \n" +
		"shortcutobjid BISM_OBJECTS.OBJECT_ID%type; \n";

}
