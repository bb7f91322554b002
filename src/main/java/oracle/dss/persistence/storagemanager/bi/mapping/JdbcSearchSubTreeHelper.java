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
 * JdbcSearchSubTreeHelper This class is responsible for constructing SQL,
 * running it, and returning a vector of results for the specified
 * subtree of a repository object.
 * 
 */
public class JdbcSearchSubTreeHelper {
	private JdbcSessionVariables m_jdbcSessionVariables = null;
	private JdbcSearchUtils m_jdbcSearchUtils = null;
	private JdbcCommonUtil m_jdbcCommonUtil = null;
	private boolean TRACE;

	// This hashtable stores a SubtreeStatement under its search identifier.
	// Since the same generated sql will be used again, this is a mechanism
	// to not have to generate and parse the same sql repeatedly
	private Hashtable m_subTreeSearchGeneratedSqlCache = new Hashtable();
	/**
	 * Usage counts keyed by the same search identifier as the SQL cache. CacheHelper uses them to
	 * choose which entry to evict.
	 */
	private Hashtable m_subTreeSearchCacheTimesUsed = new Hashtable();
	private int m_cacheLimit = 3; // limit on the size of the generated sql
									// cache
	private TypeHandlerManager m_thm = null;
	private ExtensibleAttributesHelper m_extAttrbsHelper = null;

	/**
	 * JdbcSearchSubTreeHelper
	 * 
	 * @param jdbcSessionVariables
	 *            JdbcSessionVariables
	 * @param jdbcSearchUtils
	 *            JdbcSearchUtils
	 */
	public JdbcSearchSubTreeHelper(JdbcSessionVariables jdbcSessionVariables,
			JdbcSearchUtils jdbcSearchUtils, int cacheLimit, boolean status,
			TypeHandlerManager thm, ExtensibleAttributesHelper extAttrbsHelper) {
		m_jdbcSessionVariables = jdbcSessionVariables;
		m_jdbcSearchUtils = jdbcSearchUtils;
		TRACE = status;
		m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();
		m_cacheLimit = cacheLimit;
		m_thm = thm;
		m_extAttrbsHelper = extAttrbsHelper;
	}

	/**
	 * This method searches for attributes matching the specified criteria in
	 * the subtree of a Business Intelligence Repository Object
	 * 
	 * @param storageManagerId
	 *            the StorageManagerID for the repository object to be searched
	 * @param matchingAttributes
	 *            Attributes value for attributes in this repository object must
	 *            match the criteria in these attributes.
	 * @param searchControls
	 *            BISearchControls
	 * @exception BINamingException
	 * @exception BIInvalidAttributesException
	 */
	final Vector search_sub_tree(BIStorageManagerID storageManagerId,
			Attributes matchingAttributes, BISearchControls searchControls)
			throws BINamingException, BIInvalidAttributesException,
			SQLException {
		Vector returnedData = new Vector();
		boolean fetchAll = false;
		boolean matchByAttrbsOnly = false;
		boolean fetchPrivilege = false;
		boolean fetchIsShortcutFlag = false;
		Vector vMatchAttrbValues = null;
		// Get the list of returning attributes requested
		String[] tempList = searchControls.getReturningAttributes();
		if (TRACE)
			m_jdbcCommonUtil.trace(null, "Entered", "search_sub_tree()");
		// a null list of requested attributes means all attributes;
		// otherwise note whether "privilege" or "is_shortcut" is requested
		if (tempList == null) {
			fetchAll = true;
		} else {
			// A null returning list means all attributes. Null entries in the list are skipped.
			for (int i = 0; (tempList != null && i < tempList.length); i++) {
				if (tempList[i] != null
						&& tempList[i].equals("privilege"))
					fetchPrivilege = true;
				else if (tempList[i] != null
						&& tempList[i].equals("is_shortcut"))
					fetchIsShortcutFlag = true;
			}
		}
		// if there are no matching attributes, that means that we are only
		// interested in the returnedObjects like name and nameType
		if (matchingAttributes == null || matchingAttributes.size() == 0) {
			matchByAttrbsOnly = true;
		}
		Bits bitsAttributes = new Bits(0);
		IntHolder Nalias_type = new IntHolder(0);
		m_jdbcSearchUtils.generateAttrbs2ReturnBitPattern(bitsAttributes,
				tempList);
		// 23 "X0" pairs, rebuilt on every call. Both generateMatchAttrbsBitPattern and generateSQL
		// receive this array, and its final contents become part of the cache key.
		char[] matchAttrbBitsString = new char[46];
		for (int i = 0; i < 46; i += 2) {
			matchAttrbBitsString[i] = 'X';
			matchAttrbBitsString[i + 1] = '0';
		}

		boolean includeUnnamedObjects = searchControls
				.isIncludeUnnamedObjects();
		boolean includeShortcutTarget = searchControls.isIncludeShortcutTarget();

		String sMatchAttrbBits = m_jdbcSearchUtils.generateMatchAttrbsBitPattern(
				matchAttrbBitsString, matchingAttributes);

		// The generated sql will be cached in a hashtable with a key that
		// enables just passing bind variable values. The key is built from
		// the privilege flag, case sensitivity, the returned attributes bit
		// pattern and the match attributes bit patterns, separated by ':'.
		String searchIdentifier = "";

		// Worked example of the key: a case-sensitive search without privilege gives "false:true:"
		// followed by the binary return-attribute pattern, the match pattern and the 46 chars. The
		// two prefixes below are added with no ':' after their boolean, so the key starts like
		// "SEARCH_SC:falseINCL_ANON_OBJ:truefalse:true:...".
		searchIdentifier = new StringBuffer(
				new Boolean(fetchPrivilege).toString()).append(':').append(
				new Boolean(searchControls.isCaseSensitive()).toString())
				.append(':').append(
						Integer.toBinaryString((int) bitsAttributes.m_value)).append(
						':').append(sMatchAttrbBits).append(':').append(
						new String(matchAttrbBitsString)).toString();
		//add one more search key for unnamed objects flag.
		searchIdentifier = new StringBuffer("INCL_ANON_OBJ:").append(
				new Boolean(includeUnnamedObjects).toString()).append(
				searchIdentifier).toString();
		//add one more search key for shortcut target flag.
		searchIdentifier = new StringBuffer("SEARCH_SC:").append(
				new Boolean(includeShortcutTarget).toString()).append(
				searchIdentifier).toString();

		Vector matchAttrbNameVector = null;
		Vector matchArgs = null;

		// Now get the cached statement to quickly send generated
		// sql to be run with the bind values supplied
		SubtreeStatement subtreeStatment = (SubtreeStatement) m_subTreeSearchGeneratedSqlCache
				.get(searchIdentifier);
		if (subtreeStatment == null) {
			// Eviction runs before the new statement is built, which keeps the cache at no more
			// than m_cacheLimit entries. It runs even when the new statement later turns out not
			// to be cacheable.
			if (m_cacheLimit == m_subTreeSearchGeneratedSqlCache.size()) {
				CacheHelper.removeLeastUsedEntry(m_subTreeSearchCacheTimesUsed,
						m_subTreeSearchGeneratedSqlCache);
			}
			// create a new statement for this instance
			subtreeStatment = new SubtreeStatement(m_jdbcSessionVariables,
					m_thm, m_jdbcSearchUtils, m_extAttrbsHelper);
			subtreeStatment.setIncludeUnnamedObjects(includeUnnamedObjects);
			subtreeStatment.setIncludeShortcutTarget(includeShortcutTarget);
			// generating the sql also yields the match arguments to bind
			matchArgs = subtreeStatment.generateSQL(storageManagerId, fetchAll, matchByAttrbsOnly,
					fetchPrivilege, matchingAttributes, searchControls,
					matchAttrbBitsString);
			//if any extensible-attribute is present, do not use cached
			// statement
			if ((!subtreeStatment.hasExtensibleAttributes() && (!subtreeStatment
					.hasExtensiblePredicates()))) {
				m_subTreeSearchGeneratedSqlCache
						.put(searchIdentifier, subtreeStatment);
				CacheHelper.insertNewEntry(m_subTreeSearchCacheTimesUsed,
						searchIdentifier);
			}
		} else {
			//statment with the same attributes to match does exist in cache
			//get the mapping vector
			CacheHelper.updateTimesUsed(m_subTreeSearchCacheTimesUsed,
					searchIdentifier);
			// On a cache hit generateSQL is skipped, so the bind values are rebuilt from the match
			// positions recorded when the statement was first generated.
			matchArgs = m_jdbcSearchUtils.getMatchArgsVector(searchControls
					.isCaseSensitive(), matchingAttributes, subtreeStatment
					.getMatchAttrbsPositions(), m_thm, false);
		}
		// The shortcut flag is not part of the cache key, so a cached statement may have been made
		// for another returning list. It must be set on every call.
		subtreeStatment.m_returnShortCut = fetchIsShortcutFlag;

		subtreeStatment.setBindVariables(storageManagerId, m_jdbcSessionVariables.getUser().toByteArray(), matchArgs,
						searchControls);
		try {
			subtreeStatment.execute(searchControls);
			returnedData = subtreeStatment.getResults(searchControls);
		} finally {
			// Only uncached statements are released here. Cached ones stay open for reuse until
			// close().
			if (subtreeStatment.hasExtensibleAttributes()||subtreeStatment.hasExtensiblePredicates()) 
				subtreeStatment.release();
		}
		return returnedData;
	}

	/**
	 * Removes and releases every cached statement and ignores any exception. Afterwards all fields
	 * are null, so search_sub_tree can no longer be called on this instance.
	 */
	void close() {
		if (m_subTreeSearchGeneratedSqlCache != null) {
			try {
				Enumeration keys = m_subTreeSearchGeneratedSqlCache.keys();
				while (keys != null && keys.hasMoreElements()) {
					Object jdbcStmt = m_subTreeSearchGeneratedSqlCache
							.remove(keys.nextElement());
					try {
						if (jdbcStmt != null
								&& jdbcStmt instanceof SubtreeStatement)
							((SubtreeStatement) jdbcStmt).release();
					} catch (Exception ex) {
					}
					jdbcStmt = null;
				}
			} catch (Exception ex) {
			}
		}
		m_subTreeSearchGeneratedSqlCache = null;
		m_jdbcSessionVariables = null;
		m_jdbcSearchUtils = null;
		m_jdbcCommonUtil = null;
		m_subTreeSearchGeneratedSqlCache = null;
		m_subTreeSearchCacheTimesUsed = null;
		m_thm = null;
		m_extAttrbsHelper = null;
	}
}
