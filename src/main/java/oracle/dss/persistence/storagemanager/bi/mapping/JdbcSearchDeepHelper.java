/*
 * Runs descendant searches against the bism_objects tables over JDBC and returns the matched
 * objects as a Vector. search_deep_return_top_level turns the search controls and matching
 * attributes into a string key. It reuses the SelectOneLevelStatement cached under that key or
 * builds a new one, then binds the path, the current user and the match values, executes, and
 * collects the results. The statement cache holds at most the limit given to the constructor and
 * evicts its least used entry, tracked in a parallel usage table. close() releases cached
 * statements and nulls every reference, so the helper must not be used after it.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.directory.Attributes;

import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleCallableStatement;

/*
 * This class handles searching of descendants.
 */

public class JdbcSearchDeepHelper
{
  private JdbcSessionVariables m_jdbcSessionVariables;
  private JdbcSearchUtils      m_jdbcSearchUtils;
  /**
   * When true, the search method logs its entry and exit through m_jdbcCommonUtil.
   */
  private boolean              TRACE;
  private JdbcCommonUtil       m_jdbcCommonUtil;

  //caching
  private Hashtable   m_deepSearchGeneratedSqlCache= new Hashtable();
  /**
   * Usage counts per cache key, kept in step with m_deepSearchGeneratedSqlCache through
   * CacheHelper so eviction can pick the least used statement.
   */
  private Hashtable   m_deepSearchCacheTimesUsed   = new Hashtable();
  /**
   * Upper bound on cached statements; the default of 3 is always overwritten by the constructor
   * argument.
   */
  private int         m_cacheLimit                 = 3;

  // Helper objects for object types and extensible attributes.

  private TypeHandlerManager     m_thm;
  private ExtensibleAttributesHelper m_extAttrbsHelper;
                                              
  public JdbcSearchDeepHelper(JdbcSessionVariables jsv, JdbcSearchUtils jsu, int cl, 
                              boolean trace, TypeHandlerManager thm, ExtensibleAttributesHelper eattrh)
  {
    m_jdbcSessionVariables=jsv;
    m_jdbcSearchUtils     =jsu;
    TRACE                 = trace;
    // The common utility comes from the session variables, so jsv must be non-null.
    m_jdbcCommonUtil      = m_jdbcSessionVariables.getCommonUtil();
    m_cacheLimit          = cl;
    m_thm                 = thm;
    m_extAttrbsHelper     = eattrh;
  }

  /**
   * searchControls must be non-null, since its returning attributes are read before anything else.
   * On a cache hit only the bind values are rebuilt, so repeated searches of the same shape skip
   * SQL generation.
   */
  final Vector search_deep_return_top_level(BIStorageManagerID IDGuidPath,
                                            Attributes matchingAttributes,
                                            BISearchControls searchControls)
  throws BINamingException, 
    BIInvalidAttributesException,
    SQLException
  {
    Vector theResult=new Vector();

    try
    {
      if (TRACE) m_jdbcCommonUtil.trace(null,"Entered","search_deep_return_top_level()");

      // Check if we were asked to return all attributes, or only a subset.
      boolean ALL_RETURNED_ATTRB_SPECIFIED=false;
      // Set when no matching attributes were passed
      boolean NO_MATCHING_ATTRBS_SPECIFIED=false;
      // Is 'privilege' specificially requested as a returning attributes
      boolean privilegeRequested=false;
      // Is 'is_shortcut' specificially requested as a returning attributes
      boolean shortcutRequested = false;

      // A null array means every attribute is returned. Only the names "privilege" and
      // "is_shortcut" are looked for here, and null entries are skipped.
      String[] returningAttributes=searchControls.getReturningAttributes();

      if(returningAttributes!=null)
      {
        for (int n=0; n<returningAttributes.length;n++)
        {
          if(returningAttributes[n] != null && returningAttributes[n].equals("privilege") )
          {
            privilegeRequested=true;
          }
          else
          {
            // is_shortcut is only returned when it is specifically requested
            if(returningAttributes[n] != null && returningAttributes[n].equals("is_shortcut"))
            {
              shortcutRequested = true;
            }
          }
        }
      }
      else
      {
        // Only a null array sets this flag; an empty array leaves it false.
        ALL_RETURNED_ATTRB_SPECIFIED=true;
      }

      // Check if there is a list of matching attributes to search for.
      if(matchingAttributes==null || matchingAttributes.size()==0)
      {
        // A null collection and an empty one are treated the same way.
        NO_MATCHING_ATTRBS_SPECIFIED=true;
      }

      Bits selectAttributesBits = new Bits(0);
      IntHolder selectAttributesBits2 = new IntHolder(0);

      // The resulting bit value later enters the cache key as a binary string.
      m_jdbcSearchUtils.generateAttrbs2ReturnBitPattern(selectAttributesBits,returningAttributes);

      // Indicator bits, two characters per attribute position.
      char[]  selectedAttrbsIndicatorBits=new char[46];
      // First initialize the bit pattern with "X0"'s
      for (int n=0; n < 23; n++)
      {
        // 46 characters hold 23 positions of two characters each, every pair starting as "X0". The
        // array is passed to generateMatchAttrbsBitPattern, and its contents after that call form
        // the last part of the cache key.
        selectedAttrbsIndicatorBits[2*n] = 'X';
        selectedAttrbsIndicatorBits[2*n+1] = '0';
      }
            
      // INCLUDE_ANCHOR_OBJECTS holds the include-unnamed-objects flag.
      boolean INCLUDE_ANCHOR_OBJECTS = searchControls.isIncludeUnnamedObjects();
      boolean INCLUDE_SHORTCUT_TARGETS=searchControls.isIncludeShortcutTarget();
         
      String localSelectAttributesBitPattern=
           m_jdbcSearchUtils.generateMatchAttrbsBitPattern(selectedAttrbsIndicatorBits,
                                                           matchingAttributes);

      /*
       * The cache key consists of ...
       * boolean               INCLUDE_SHORTCUT_TARGETS = searchControls.isIncludeShortcutTarget();
       * boolean               INCLUDE_ANCHOR_OBJECTS = searchControls.isIncludeUnnamedObjects();
       * boolean               privilegeRequested;
       * boolean               case sensitivity on/off
       * int                   bit composition of the fields to return
       * String                bit composition of the fields to match
       * String                selectedAttrbsIndicatorBits
       */
      String SEARCH_DEEP_CACHE_KEY=new StringBuffer("SEARCH_SC:")
      .append(new Boolean(INCLUDE_SHORTCUT_TARGETS).toString())
      .append("INCL_ANON_OBJ:").append(new Boolean(INCLUDE_ANCHOR_OBJECTS).toString())
      .append(new Boolean(privilegeRequested).toString()).append(":")
      .append(new Boolean(searchControls.isCaseSensitive()).toString()).append(":")
      .append(Integer.toBinaryString((int) selectAttributesBits.m_value)).append(":")
      .append(localSelectAttributesBitPattern).append(":")
      .append(new String(selectedAttrbsIndicatorBits)).toString();
      
      // contains local inserts
      LocalInserts                requiredInserts=null;
      
      String GENERATED_SQL=null;

      // requiredLocalInserts contains which columns to insert.
      LocalInserts requiredLocalInserts = null;
      
      // The key covers the flags, the return bits and the match patterns, but not the match
      // values, so searches that differ only in values share one statement. Example: no shortcut
      // targets, unnamed objects included, no privilege, case-insensitive, return bits 5 gives
      // "SEARCH_SC:falseINCL_ANON_OBJ:truefalse:false:101:" followed by the match pattern, ":" and
      // the indicator string.
      SelectOneLevelStatement deepSearchStatement=(SelectOneLevelStatement)
         m_deepSearchGeneratedSqlCache.get(SEARCH_DEEP_CACHE_KEY);
      
      Vector deepSearchBindArgs=null;
         
      if(deepSearchStatement==null)
      {
        // Eviction runs only when the cache is exactly full and before a new entry can be added.
        // With a limit of 3 and three entries, a miss drops one, so the count never exceeds 3.
        if(m_cacheLimit==m_deepSearchGeneratedSqlCache.size()) 
        {
          CacheHelper.removeLeastUsedEntry(m_deepSearchCacheTimesUsed, 
                                           m_deepSearchGeneratedSqlCache);
        }
    
        //the statement is not there
        deepSearchStatement = new SelectOneLevelStatement(
                                       m_jdbcSessionVariables,
                                       m_thm, m_jdbcSearchUtils, m_extAttrbsHelper);
        
        deepSearchStatement.setIncludeUnnamedObjects(INCLUDE_ANCHOR_OBJECTS);
        deepSearchStatement.setIncludeShortcutTarget(INCLUDE_SHORTCUT_TARGETS);
        // On first build the bind values come from SQL generation itself. A cached statement gets
        // them from getMatchArgsVector instead.
        deepSearchBindArgs = deepSearchStatement.generateSQL(IDGuidPath, ALL_RETURNED_ATTRB_SPECIFIED,
                                               NO_MATCHING_ATTRBS_SPECIFIED, privilegeRequested, 
                                               matchingAttributes, searchControls);
          
        // Statements with extensible attributes or predicates are used once and released in the
        // finally block below. Only the others stay cached.
        if(!deepSearchStatement.hasExtensibleAttributes() && 
            !deepSearchStatement.hasExtensiblePredicates())
        {

            m_deepSearchGeneratedSqlCache.put(SEARCH_DEEP_CACHE_KEY, deepSearchStatement);
            CacheHelper.insertNewEntry(m_deepSearchCacheTimesUsed, SEARCH_DEEP_CACHE_KEY);
        }
      }
      else
      {
        // A hit raises this key's usage count, making it less likely to be evicted.
        CacheHelper.updateTimesUsed(m_deepSearchCacheTimesUsed, SEARCH_DEEP_CACHE_KEY);
        
        // Rebuilds the match values from the current attributes using the positions recorded when
        // the statement was generated, so the cached SQL runs with this call's values.
        deepSearchBindArgs= 
          m_jdbcSearchUtils.getMatchArgsVector(searchControls.isCaseSensitive(),
                                               matchingAttributes,
                                               deepSearchStatement.getMatchAttrbsPositions(),
                                               m_thm );
      }
      
      // Set on every call, cached or not, because the shortcut request is not part of the cache
      // key.
      deepSearchStatement.m_returnShortCut = shortcutRequested;
      // getUser() must be non-null; its bytes are bound as the caller's identity together with the
      // path and the match values.
      deepSearchStatement.setBindVariables(IDGuidPath, 
                                           m_jdbcSessionVariables.getUser().toByteArray(),
                                           deepSearchBindArgs,
                                           searchControls);
      try
      {
        deepSearchStatement.execute(searchControls);
        // The statement's results replace the empty Vector created at entry.
        theResult = deepSearchStatement.getResults(searchControls);
      }
      finally
      {
        // Only statements that were not cached are released here. Cached ones stay open until
        // close().
        if(deepSearchStatement.hasExtensibleAttributes()||                     
            deepSearchStatement.hasExtensiblePredicates())
        {
          deepSearchStatement.release();
        }
      }
    }
    finally
    {
      // Placed in the outer finally so the exit trace is written even when the search throws.
      if (TRACE) m_jdbcCommonUtil.trace(null,"Exiting","search_deep_return_top_level()");
    }
          
    return theResult;
  
  } //search_deep_return_top_level(...)

  // Builds the PL/SQL block for a deep search and caches it as a Query.
  private final Vector generateDeepSearchSQL(BIStorageManagerID guidPath,
                                             IntHolder fieldsToFetchList,
                                             IntHolder matchingAttrbs2ReturnList,
                                             boolean  returnAllAttributes,
                                             boolean  isExistenceQuery,
                                             Attributes matchingAttributes,
                                             String[] selectAttributes,
                                             boolean  privilegeRequested, 
                                             char[]   selectedAttributesIndicatorBitPattern)
  throws BINamingException,
    BIInvalidAttributesException,
    SQLException
  {
    // This vector is passed to generateMatchingAttrbsStmt and returned. For existence queries that
    // call is skipped, so it comes back empty.
    Vector                       theResult = new Vector();
    LocalInserts requiredLocalInserts = new LocalInserts();

    IntHolder fieldsToFetchList2= new IntHolder(0);
    IntHolder matchingAttrbs2ReturnList2= new IntHolder(0);

    IndexPositions                matchingAttrbs2ReturnPositions = new IndexPositions();
    IndexPositions                matchingAttributesPositions    = new IndexPositions();

    // The copies go to buildQueryStmt2, while the cache key below is built from the caller's
    // original values.
    fieldsToFetchList2.i  =fieldsToFetchList.i;
    matchingAttrbs2ReturnList2.i =matchingAttrbs2ReturnList.i;

    // Together with the hierarchical clause appended below, this collects into fids the ids of
    // every folder (object_type_id 100) reached by connect-by from the current top-level folder
    // i.object_id.
    String SUBFOLDER_SELECT = "select folder_id bulk collect into fids from bism_objects ";

    String SEARCH_DEEP_CACHE_KEY;

    String orderingAttributesStatement2 = "";

    // Existence queries get no attribute predicate, so both the subfolder query and the
    // matching-objects query run unfiltered by attributes.
    if(!isExistenceQuery)
    {
      orderingAttributesStatement2=
        m_jdbcSearchUtils.generateMatchingAttrbsStmt(
           privilegeRequested,
           matchingAttributes,
           theResult,
           matchingAttributesPositions);
    }

    // Collects the folders below the current top level folder that hold matching objects
    String SUBFOLDER_QUERY = SUBFOLDER_SELECT + orderingAttributesStatement2 +
    " and folder_id in (select object_id from bism_objects where object_type_id = 100 start with object_id = i.object_id connect by folder_id = prior object_id ); ";

    // Retrieve the statements for this particular search pattern.
    String STATEMENTS2EXECUTE = m_jdbcSearchUtils.buildQueryStmt2(
                                    guidPath,
                                    matchingAttributes,
                                    selectAttributes,
                                    returnAllAttributes,
                                    isExistenceQuery,
                                    requiredLocalInserts,
                                    fieldsToFetchList2,
                                    matchingAttrbs2ReturnPositions);

    // Construct the plsql bism_objects_type_dss variable to be inserted in the search
    // result table 'matching_objects'.
    String   BISM_OBJ_TAB_POPULATE =
      m_jdbcSearchUtils.createPlsqlBismObjTypePopulateStmt(
          fieldsToFetchList2.i);

    // Both queries share one select list, so rows from either loop fill the same object type.
    String MATCHING_OBJECTS_QUERY = STATEMENTS2EXECUTE + " from bism_objects ";
    String TOP_FOLDERS_QUERY = STATEMENTS2EXECUTE + " from bism_objects ";

    if(!isExistenceQuery)
    {
      MATCHING_OBJECTS_QUERY = MATCHING_OBJECTS_QUERY + orderingAttributesStatement2;
    }

    // Top folders are the folder rows directly inside topfolderid. Matching objects are the direct
    // children that pass the attribute predicate.
    TOP_FOLDERS_QUERY = TOP_FOLDERS_QUERY + " where object_type_id = 100 and folder_id = topfolderid ";
    MATCHING_OBJECTS_QUERY = MATCHING_OBJECTS_QUERY + " and folder_id = topfolderid ";
    
    // The block has three placeholders in this order: the top folder id, the user id, and the
    // output collection. Nothing is collected unless check_list_access returns 'y' for the top
    // folder.
    String GENERATED_SQL2="declare \n" +
    "topfolderid BISM_OBJECTS.OBJECT_ID%type; \n" +
    "myid raw(16); \n" +
    "ret varchar2(1) := 'n'; \n" +
    "matching_objects bism_objects_table_new_t := bism_objects_table_new_t(); \n" +
    "oname bism_objects.object_name%type; \n" +
    "type fid_array is table of raw(16); \n" +
    "fids fid_array := fid_array(); \n" +
    "createdsubname bism_subjects.subject_name%type; \n" +
    "modifiedsubname bism_subjects.subject_name%type; \n" +
    "begin \n" +
    "topfolderid := ? ; \n" +
    "myid := ?; \n" +
    "ret := bism_access_control.check_list_access(topfolderid,myid); \n" +
    "if ret = 'y' then \n" +
    "begin \n" +
    "for i in (" +
    MATCHING_OBJECTS_QUERY + ") loop \n" +
    "matching_objects.extend(); \n";

    // creator's name requested
    if(m_jdbcCommonUtil.isBitSet(fieldsToFetchList2.i, 256))
    {
      // Bit 256 asks for the creator's name, looked up per row from bism_subjects.
      GENERATED_SQL2 = GENERATED_SQL2 +
      "select subject_name into createdsubname from bism_subjects where subject_id = i.created_by; \n";
    }
    // last modifier's name requested
    if(m_jdbcCommonUtil.isBitSet(fieldsToFetchList2.i, 512))
    {
      GENERATED_SQL2 = GENERATED_SQL2 +
      "select subject_name into modifiedsubname from bism_subjects where subject_id = i.last_modified_by; \n";
    }

    GENERATED_SQL2 = GENERATED_SQL2 +
    "matching_objects(matching_objects.COUNT) := " + BISM_OBJ_TAB_POPULATE + "\n" +
    "end loop; \n" +
    "exception \n" +
    "when no_data_found then \n" +
    "null; \n" +
    "end ; \n" +
    "for i in (" + TOP_FOLDERS_QUERY + ") loop " + "\n" +
    "begin " + "\n" +
    SUBFOLDER_QUERY + "\n" +
    " ret := 'n'; " + "\n" +
    "if fids.count <> 0 then " + "\n" +
    "for j in 1..fids.count loop " + "\n" +
    "ret := bism_core.check_access_super_tree(fids(j),i.object_id,myid); " + "\n" +
    "if ret = 'y' then " + "\n" +
    "goto add_this_object; " + "\n" +
    "end if; " + "\n" +
    "end loop; " + "\n" +
    "<<add_this_object>> " + "\n" +
    "if ret = 'y' then " + "\n" +
    "matching_objects.extend(); \n";

    // The same subject lookups are emitted for the folder loop, so rows from both loops are filled
    // the same way.
    if(m_jdbcCommonUtil.isBitSet(fieldsToFetchList2.i, 256))
    {
      GENERATED_SQL2 = GENERATED_SQL2 +
      "select subject_name into createdsubname from bism_subjects where subject_id = i.created_by; \n";
    }
    if(m_jdbcCommonUtil.isBitSet(fieldsToFetchList2.i, 512))
    {
      GENERATED_SQL2 = GENERATED_SQL2 +
      "select subject_name into modifiedsubname from bism_subjects where subject_id = i.last_modified_by; \n";
    }

    // A folder is added when check_access_super_tree returns 'y' for any of its matching
    // descendant folders; the goto leaves the inner loop at the first hit. The first loop's
    // no_data_found handler wraps the whole loop and ends it, while this handler sits inside each
    // iteration and skips only that folder.
    GENERATED_SQL2 = GENERATED_SQL2 +
    "matching_objects(matching_objects.COUNT) := " + BISM_OBJ_TAB_POPULATE + "\n" +
    "end if; " + "\n" +
    "end if; " + "\n" +
    "exception " + "\n" +
    "when no_data_found then " + "\n" +
    "null; " + "\n" +
    "end; " + "\n" +
    "end loop; " + "\n" +
    "end if; " + "\n" +
    "? := matching_objects; " + "\n" +
    "end; ";

    // The call is prepared on the session connection and handed to the Query object, which keeps
    // it.
    OracleCallableStatement ocs=(OracleCallableStatement)m_jdbcSessionVariables.getConnection().prepareCall(GENERATED_SQL2);
    
    Query statementObject = new Query(ocs, fieldsToFetchList2.i,
                                                 matchingAttrbs2ReturnList2.i,
                                                 null,
                                                 matchingAttributesPositions,
                                                 requiredLocalInserts);
    
    // This key has its own format: the privilege flag, ":", then the two binary strings joined
    // directly, then the indicator characters. For example, false, 5 and 2 give "false:10110"
    // followed by the indicator.
    SEARCH_DEEP_CACHE_KEY=new StringBuffer(new Boolean(privilegeRequested).toString()).append(":").
    append(Integer.toBinaryString(fieldsToFetchList.i)).
    append(Integer.toBinaryString(matchingAttrbs2ReturnList.i)).
    append(new String(selectedAttributesIndicatorBitPattern)).
    toString();

    m_deepSearchGeneratedSqlCache.put(SEARCH_DEEP_CACHE_KEY, statementObject);

    return theResult;
  }

  public void close() throws BINamingException
  {
    if(m_deepSearchGeneratedSqlCache!=null)
    {
      try
      {
        // Each entry is removed as it is visited. Only SubtreeStatement instances are released,
        // and any exception is ignored so the field teardown below still runs.
        Enumeration e=m_deepSearchGeneratedSqlCache.keys();

        while(e!=null && e.hasMoreElements()) 
        {
          Object cached = m_deepSearchGeneratedSqlCache.remove(e.nextElement());
          if ( cached != null && cached instanceof SubtreeStatement ) {
            SelectOneLevelStatement statement = (SelectOneLevelStatement) cached;
            statement.release();
          }
          cached = null;
        } 
      }
      catch (Exception e) 
      {   
      }
    }// cache not null

    // After this, every helper reference is null and any later search call fails with
    // NullPointerException.
    m_deepSearchGeneratedSqlCache = null;
    m_jdbcSearchUtils             = null;
    m_jdbcSessionVariables        = null;
    m_jdbcCommonUtil              = null;
    m_deepSearchCacheTimesUsed.clear();
    m_deepSearchCacheTimesUsed    = null;
    m_thm = null;
    m_extAttrbsHelper = null;
  }
}
