/*
 * Runs one-level searches against a JDBC-backed storage manager, turning search controls and
 * matching attributes into a statement, executing it and returning the result rows as a Vector.
 * search_one_level builds a cache key from the case flag, the returning and matching attribute
 * patterns and the shortcut, unnamed-object and privilege flags. It then takes one of two paths: a
 * SelectStatement when no shortcut or unnamed-object handling is asked for, otherwise a
 * OneLevelStatement. Both paths share one statement cache bounded by m_cacheLimit, plus a
 * usage-count table that CacheHelper reads to evict the least used entry. Statements with
 * extensible attributes or predicates are not cached and are released after each run; cached ones
 * live until close().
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

/**
 *
 * Helper class to handle all the processing for a search one level
 *
 */
public class JdbcSearchOneLevelHelper
{

    private JdbcSessionVariables m_jdbcSessionVariables = null;
    /**
     * When true, entry and exit of the search are written through m_jdbcCommonUtil.
     */
    private boolean              TRACE                  = false;
    private JdbcCommonUtil       m_jdbcCommonUtil       = null;

    // Caching the constructed queries.
    // The key to the cache table is derived based on the columns to return
    // and the type of the attributes we are searching on and how the case
    // sensitive search is specified.
    private Hashtable            m_oneLevelSearchCacheTimesUsed   = new Hashtable();                   // holds key value
                                                                                                       // and the
                                                                                                       // number of
                                                                                                       // times used,
                                                                                                       // used to limit
                                                                                                       // the cache
    private Hashtable            m_oneLevelSearchGeneratedSqlCache= new Hashtable();                       // holds
                                                                                                          // the
                                                                                                          // generated
                                                                                                          // sql
                                                                                                          // query to
                                                                                                          // be
                                                                                                          // executed.

    private TypeHandlerManager   m_thm                  = null;

    private String               m_appName              = null;
    /**
     * Maximum number of cached statements; the default 3 is always replaced by the constructor's
     * CACHE_LIMIT. Eviction fires only when the size equals this value, so a negative limit never
     * matches and the cache would grow without bound.
     */
    private int                  m_cacheLimit           = 3;
    
    private JdbcSearchUtils      m_jdbcSearchUtils	    = null;
    private ExtensibleAttributesHelper m_extAttrbsHelper = null;
    
    /**
     * Shared by every SelectStatement this helper creates; built from the application name in the
     * constructor and rebuilt lazily in generateSQLQuery if it is null.
     */
    protected GetAttributesExtAttrHelper m_getExtAttrsHelper = null;

    /**
     * jdbcSessionVariables and extAttrbsHelper are dereferenced at once, so neither may be null;
     * the common util and application name are read from them a single time here.
     */
    public JdbcSearchOneLevelHelper(JdbcSessionVariables jdbcSessionVariables,  JdbcSearchUtils jdbcSearchUtils,
                                    int CACHE_LIMIT, boolean aTRACE, TypeHandlerManager aTHM, ExtensibleAttributesHelper extAttrbsHelper)
    {
        m_jdbcSessionVariables = jdbcSessionVariables;
        TRACE = aTRACE;
        m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();
        m_jdbcSearchUtils = jdbcSearchUtils;
        m_cacheLimit = CACHE_LIMIT;
        m_thm = aTHM;
        m_extAttrbsHelper = extAttrbsHelper;
        m_appName = m_extAttrbsHelper.getAppName();
        m_getExtAttrsHelper = new GetAttributesExtAttrHelper(m_appName);        
    }

    public final Vector search_one_level( BIStorageManagerID bmStorageManagerId,
                        Attributes matchingAttributes,
                        BISearchControls controls ) throws SQLException, BINamingException, BIInvalidAttributesException
    {
        if (TRACE) m_jdbcCommonUtil.trace(null, "Entered", "search_one_level()");

        // Computed first because it feeds the cache key below; it encodes the case flag and which
        // attributes are returned and matched.
        String bitPattern = generateBitPattern(controls,matchingAttributes);
        // get the names of the attributes that were selected
        String[] namesOfAttributesToReturn = controls.getReturningAttributes();
        boolean allColumns = false;
        boolean btrivial_match = false; // if size of Attributes is 0 or null then btrivial_match
        boolean getPrivilege = false; // column privilege is selected
        boolean returnTarget = false; // shortcut object special processing
        // A null returning list means every column is selected; otherwise the list is scanned only
        // for the two names that switch on privilege and shortcut handling, and null entries are
        // skipped.
        if (namesOfAttributesToReturn == null)
        {
            allColumns = true;
        }
        else
        {
            for (int i = 0; (namesOfAttributesToReturn != null) && (i < namesOfAttributesToReturn.length); i++)
            {
                if (namesOfAttributesToReturn[i] != null)
                {
                    if (namesOfAttributesToReturn[i].equals("privilege"))
                    {
                        getPrivilege = true;
                    }
                    else if (namesOfAttributesToReturn[i].equals("is_shortcut"))
                    {
                        returnTarget = true;
                    }
                }
            }
        }

        boolean includeAnonymousObjects = controls.isIncludeUnnamedObjects();
        boolean includeTarget = controls.isIncludeShortcutTarget();

        // cache key: shortcut target flag, anonymous objects flag, privilege flag and bit pattern
        String name = "SEARCH_SC:";

        String privilege = new StringBuffer( String.valueOf((new Boolean(getPrivilege)).toString())).append(":").append(bitPattern).toString();

        name = new StringBuffer( String.valueOf(name)).append(new Boolean(includeTarget).toString()).toString();

        String anonymous = "INCL_ANON_OBJ:";

        anonymous = new StringBuffer( String.valueOf(anonymous)).append(new Boolean(includeAnonymousObjects).toString()).toString();
        anonymous = new StringBuffer( String.valueOf(anonymous)).append(privilege).toString();
        // Joins the pieces into the cache key. Example: includeTarget true, unnamed objects false,
        // getPrivilege false and bitPattern P give SEARCH_SC:trueINCL_ANON_OBJ:falsefalse:P, so
        // any change in these flags or the pattern selects a different cached statement.
        anonymous = new StringBuffer( String.valueOf(name)).append(anonymous).toString();
        name = anonymous;

        // Null or empty matching attributes count as a trivial match, so no predicates or bind
        // values are generated for them.
        if (matchingAttributes == null)
        {
            btrivial_match = true;
        }
        else
        {
            if (matchingAttributes.size() == 0)
            {
                btrivial_match = true;
            }
        }

        int i = 0;

        // execution steps
        Vector bind_variables = new Vector();
        OneLevelStatement stmt = null;
        // A 46-character template of 23 X/0 pairs, rebuilt on each call and handed to statement
        // generation.
        char[] bit_pattern = new char[46];

        for (i = 0; i < 46; i+=2)
        {
            bit_pattern[i] = 'X';
            bit_pattern[i+1] = '0';
        }

        // unless shortcuts, shortcut targets or anonymous objects are requested
        // the search is executed as a plain sql statement, otherwise as pl/sql

        if (!returnTarget && !includeTarget && !includeAnonymousObjects) return executeAsSQLStatement(name, bmStorageManagerId,
                        matchingAttributes, controls, namesOfAttributesToReturn, allColumns, btrivial_match,
                        getPrivilege, bit_pattern);


        // Reached only when a shortcut, a shortcut target or unnamed objects are involved; the
        // cast expects the entry stored under this key to be a OneLevelStatement.
        stmt = (OneLevelStatement) m_oneLevelSearchGeneratedSqlCache.get(name);

        if (stmt == null) // if there isn't one then create one and cache it
        {
            // Eviction happens before the new statement is built, and the entry removed is chosen
            // from the usage counts in m_oneLevelSearchCacheTimesUsed.
            if (m_cacheLimit == m_oneLevelSearchGeneratedSqlCache.size()) // cache is full
            {
                CacheHelper.removeLeastUsedEntry(m_oneLevelSearchCacheTimesUsed, m_oneLevelSearchGeneratedSqlCache);
            }
            stmt = generatePLSQLQuery(bmStorageManagerId, namesOfAttributesToReturn, allColumns, m_extAttrbsHelper);
            // Both flags come from this call and are also part of the cache key, so a statement
            // later found under the same key carries the same flags.
            stmt.setIncludeUnnamedObjects(includeAnonymousObjects);
            stmt.setIncludeShortcutTarget(includeTarget);
            bind_variables = stmt.generateSQL(bmStorageManagerId, allColumns, btrivial_match, getPrivilege, matchingAttributes,
                                        controls, bit_pattern);
            if (!stmt.hasExtensibleAttributes() && !stmt.hasExtensiblePredicates()) // if there isn't an extensible column therefore the query is fixed it can be cached
            {                                               // otherwise the columns to return and the predicates can change
                m_oneLevelSearchGeneratedSqlCache.put(name, stmt);
                // Entries go into both tables together so the usage table and the statement cache
                // hold the same keys.
                CacheHelper.insertNewEntry(m_oneLevelSearchCacheTimesUsed, name);
            }

        }
        else // you already have a query
        {
            // On a hit only the bind values are recomputed, in the order given by the match
            // positions recorded when the statement was first generated.
            bind_variables = generateBindVariables(controls.isCaseSensitive(), matchingAttributes, stmt.getMatchAttrbsPositions());
            // increments how many times this query has been used
            CacheHelper.updateTimesUsed(m_oneLevelSearchCacheTimesUsed, name);
        }

        // executing the stmt
        stmt.m_returnShortCut = returnTarget;
        // Bind values and the current user's bytes are set on every run; m_returnShortCut,
        // assigned just above, is also set per call rather than at creation, so a reused statement
        // reflects this call.
        stmt.setBindVariables(bmStorageManagerId, m_jdbcSessionVariables.getUser().toByteArray(),
            bind_variables, controls);
        Vector finalVector = null;
        try
        {
            stmt.execute(controls);

            finalVector = stmt.getResults(controls);
        }
        finally
        {
            // Uncached statements are released here even when execute or getResults throws; cached
            // statements stay open for reuse until close().
            if (stmt.hasExtensibleAttributes() || stmt.hasExtensiblePredicates())
            {
                stmt.release();
                stmt = null;
            }
        }

        if (TRACE) m_jdbcCommonUtil.trace(null,"Exiting","search_one_level()");

        return finalVector;

    }

    /**
     * Follows the same cache flow as the OneLevelStatement path, but with a SelectStatement whose
     * shortcut and unnamed-object flags are always false; name is the key built by
     * search_one_level.
     */
    private Vector executeAsSQLStatement(String name, BIStorageManagerID bmStorageManagerId,
                        Attributes matchingAttributes, BISearchControls controls,
                        String[] namesOfAttributesToReturn, boolean allColumns, boolean btrivial_match,
                        boolean getPrivilege, char[] bit_pattern) throws BIInvalidAttributesException,
        BINamingException, SQLException
    {

        SelectStatement stmt = (SelectStatement) null;

        // The cache is shared with the OneLevelStatement path, so an entry of the other type under
        // this key raises ClassCastException, which is treated as a miss; the statement built next
        // may then replace it.
        try
        {
            stmt = (SelectStatement) m_oneLevelSearchGeneratedSqlCache.get(name);
        }
        catch (java.lang.ClassCastException ccex)
        {
            stmt = null;
        }

        Vector finalVector = null;
        Vector bind_variables = new Vector();

        if (stmt == null) // if there isn't one then create one and cache it
        {
            if (m_cacheLimit == m_oneLevelSearchGeneratedSqlCache.size()) // cache is full
            {
                CacheHelper.removeLeastUsedEntry(m_oneLevelSearchCacheTimesUsed, m_oneLevelSearchGeneratedSqlCache);
            }
            stmt = generateSQLQuery(bmStorageManagerId, namesOfAttributesToReturn, allColumns, m_extAttrbsHelper);
            stmt.setIncludeUnnamedObjects(false);
            stmt.setIncludeShortcutTarget(false);
            // Uses this class's generateSQL, which resets the statement's position trackers before
            // adding columns and predicates.
            bind_variables = generateSQL(stmt, bmStorageManagerId, allColumns, btrivial_match, getPrivilege, matchingAttributes,
                                        controls, bit_pattern);
            if (!stmt.hasExtensibleAttributes() && !stmt.hasExtensiblePredicates()) // if there isn't an extensible column therefore the query is fixed it can be cached
            {                                               // otherwise the columns to return and the predicates can change
                m_oneLevelSearchGeneratedSqlCache.put(name, stmt);
                CacheHelper.insertNewEntry(m_oneLevelSearchCacheTimesUsed, name);
            }

        }
        else // you already have a query
        {
            // get bind variables
            bind_variables = generateBindVariables(controls.isCaseSensitive(), matchingAttributes, stmt.getMatchAttrbsPositions());
            // increments how many times this query has been used
            CacheHelper.updateTimesUsed(m_oneLevelSearchCacheTimesUsed, name);
        }

        // executing the stmt
        stmt.setBindVariables(bmStorageManagerId, m_jdbcSessionVariables.getUser().toByteArray(),
            bind_variables, controls);
        try
        {
            stmt.execute(controls);

            finalVector = stmt.getResults(controls);
        }
        finally
        {
            if (stmt.hasExtensibleAttributes() || stmt.hasExtensiblePredicates())
            {
                stmt.release();
                stmt = null;
            }
        }

        // Logs under search_one_level because this method is only reached from there.
        if (TRACE) m_jdbcCommonUtil.trace(null,"Exiting","search_one_level()");

        return finalVector;

    }

    /**
     * Fills stmt with columns and predicates and returns the bind values, or null for a trivial
     * match. phase1search carries the allColumns flag: true adds every column, false adds only the
     * returning attributes, passing the privilege flag along.
     */
    private Vector generateSQL( SelectStatement stmt, BIStorageManagerID stmgr_metadata,
                                boolean phase1search, boolean trivial_match,
                                boolean getPrivilege,
                                Attributes matching_attributes,
                                BISearchControls area_info,
                                char[] bit_string )
                                throws SQLException, BINamingException, BIInvalidAttributesException
    {
        Vector bind_variables = null;

        // names of attributes that were selected
        String[] namesOfAttributesToReturn = area_info.getReturningAttributes();

        String column_names = "";
        // Fresh position trackers per generation; the match positions are read back through
        // getMatchAttrbsPositions when a cached statement is reused.
        stmt.m_matchAttrbsPositions = new IndexPositions();
        stmt.m_attrbs2ReturnPositions = new IndexPositions();
        String order_by = "";

        boolean use_predicates = !trivial_match;

        // Tells the statement whether user predicates are present, the inverse of the
        // trivial-match flag.
        stmt.m_userSpecifiedPredicates = use_predicates;

        if (phase1search)
        {
            stmt.addAllColumns();
        }
        else // columns are specified in the return attributes
        {
            stmt.addColumns(namesOfAttributesToReturn, getPrivilege);
        }

        if (!trivial_match)
            bind_variables = stmt.addPredicates(matching_attributes, area_info.isCaseSensitive());

        return bind_variables;
    }

    /**
     * Returns null for a null storage manager id; otherwise a new OneLevelStatement that the
     * caller configures with the include flags and then generateSQL.
     */
    private OneLevelStatement generatePLSQLQuery( BIStorageManagerID bmStorageManagerId,
                								String[] namesOfAttributesToReturn, boolean allColumns, ExtensibleAttributesHelper extAttrbsHelper)
								                throws SQLException, BINamingException, BIInvalidAttributesException
    {
        if (bmStorageManagerId == null) return null;
        return new OneLevelStatement(m_jdbcSessionVariables, m_thm,extAttrbsHelper);
    }

    private SelectStatement generateSQLQuery( BIStorageManagerID bmStorageManagerId,
                								String[] namesOfAttributesToReturn, boolean allColumns, ExtensibleAttributesHelper extAttrbsHelper)
								                throws SQLException, BINamingException 
								                {
        if (bmStorageManagerId == null) return null;
        // Rebuilds the shared helper from extAttrbsHelper's application name only if it has become
        // null.
        if (m_getExtAttrsHelper == null) m_getExtAttrsHelper = new GetAttributesExtAttrHelper(extAttrbsHelper.getAppName());
        return new SelectStatement(m_jdbcSessionVariables, m_thm, m_getExtAttrsHelper);
    }

    private Vector generateBindVariables( boolean isCaseSensitive,
                                			Attributes matchAttrbs,
                                			IndexPositions matchAttrbsPositions)
                                throws BINamingException, BIInvalidAttributesException
    {
        // Turns the matching attributes into bind values ordered by the recorded positions,
        // honouring the case flag and using m_thm for type handling.
        return m_jdbcSearchUtils.getMatchArgsVector(isCaseSensitive,
                                        matchAttrbs,
                                        matchAttrbsPositions, m_thm);
    }

	/**
	 * Builds the key part that depends on the controls and matching attributes: case flag, a
	 * colon, the return-attribute bits in binary, the match pattern, then the template. Example: a
	 * case-sensitive search with return bits 5 starts with true:101; with no return bits the
	 * binary part is 0.
	 */
	private String generateBitPattern(BISearchControls controls,
										Attributes matchAttrbs) {
		Bits attrbs2ReturnPosBits = new Bits(0);
		IntHolder field_length = new IntHolder(0);
		String[] namesOfAttributesToReturn = controls.getReturningAttributes();

		m_jdbcSearchUtils.generateAttrbs2ReturnBitPattern(attrbs2ReturnPosBits,
                        namesOfAttributesToReturn);

		char[] bit_pattern = new char[46];

		for(int i=0; i < 46; i+=2)
		{
			bit_pattern[i] = 'X';
			bit_pattern[i+1] = '0';
		}

		// bit pattern for the matching attributes
		String matchBitPattern = m_jdbcSearchUtils.generateMatchAttrbsBitPattern(bit_pattern,matchAttrbs);
		StringBuffer sb = new StringBuffer(""); // the string buffer
		Boolean isCaseSensitive = new Boolean(controls.isCaseSensitive());
		sb.append(isCaseSensitive.toString());
		sb.append(":");
		sb.append(Integer.toBinaryString((int)attrbs2ReturnPosBits.m_value)); //attrbs2return bit pattern

		sb.append(matchBitPattern);
		// Appended after generateMatchAttrbsBitPattern has been given the array, so any changes
		// that call makes to it are part of the key.
		sb.append(new String(bit_pattern));
		String bitPattern = sb.toString();
		return bitPattern;
	}
	
	/**
	 * Releases every cached statement and drops all references; exceptions during release are
	 * swallowed so the field cleanup below still runs. The cache fields are null afterwards, so
	 * the helper must not be used for searches again.
	 */
	void close() {
        if (m_oneLevelSearchGeneratedSqlCache != null)
        {
            // Clear the cache release any resources in the statements
            try
            {
                Enumeration keys = m_oneLevelSearchGeneratedSqlCache.keys();
                while (keys != null && keys.hasMoreElements())
                {
                    // Each entry is removed as it is visited and released through its own type's
                    // release.
                    Object nextRemoveObject = m_oneLevelSearchGeneratedSqlCache.remove(keys.nextElement());
                    if (nextRemoveObject != null && nextRemoveObject instanceof OneLevelStatement) ((OneLevelStatement)nextRemoveObject).release();
                    else if (nextRemoveObject != null && nextRemoveObject instanceof SelectStatement) ((SelectStatement)nextRemoveObject).release();
                    nextRemoveObject = null;                    
                }
            }        
            catch(Exception e2)
            {
            }
        }
        m_oneLevelSearchGeneratedSqlCache = null;
        m_jdbcSessionVariables = null;
        m_jdbcCommonUtil = null;
        // The usage table is cleared to match the emptied statement cache before being dropped.
        m_oneLevelSearchCacheTimesUsed.clear();
        m_oneLevelSearchCacheTimesUsed = null;
        m_thm = null;
        m_appName = null;
        m_jdbcSearchUtils = null;
        m_extAttrbsHelper = null;
        m_getExtAttrsHelper = null;
    }

}
