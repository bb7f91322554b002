package oracle.dss.persistence.storagemanager.bi.mapping;

import java.io.StringReader;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.persistence.ApplicationAttributes;
import oracle.dss.persistence.BIUserNotFoundException;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.dss.util.persistence.ComponentAttributes;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.CLOB;
import oracle.sql.TIMESTAMP;

/**
 * Writes hierarchies of state agents to the bism tables over one JDBC connection. The save methods
 * are synchronized because they share prepared statements, counters and the pending existence
 * query held in fields.
 */
public class JdbcBindHelper {
	/**
	 * Holds the ids reserved for one save and the server time they came with; count is the number
	 * of filled slots in m_ids.
	 */
	class IdsTimestamp {
		public byte[][] m_ids;
		public int count;
		public Timestamp m_timestamp;
		
		/**
		 * Constructor
		 */
		public IdsTimestamp(byte[][] ids, Timestamp timeStamp) {
			m_ids = ids;
			m_timestamp = timeStamp;		
		}
		public IdsTimestamp(int countIds) {
			m_ids = new byte[countIds][];
		}				
	}
	
	/**
	 * Result of preparing a rebind: the reserved ids, the folder to bind into, and whether the
	 * top-level object goes through the rebind statement.
	 */
	class RebindReturnStruct {
		public IdsTimestamp m_idsTimestamp;
		public BIStorageManagerID m_smid;
		public boolean m_useUpdStmtForTopLevelObj;
		
		/**
		 * Constructor
		 */
		public RebindReturnStruct(IdsTimestamp idsTimestamp, BIStorageManagerID smid, boolean useUpdStmtForTopLevelObj) {
			m_idsTimestamp = idsTimestamp;
			m_smid = smid;
			m_useUpdStmtForTopLevelObj = useUpdStmtForTopLevelObj;
		}			
		public RebindReturnStruct(byte[][] ids, Timestamp timeStamp, BIStorageManagerID smid, boolean useUpdStmtForTopLevelObj) {
			m_idsTimestamp = new IdsTimestamp(ids, timeStamp);
			m_smid = smid;
			m_useUpdStmtForTopLevelObj = useUpdStmtForTopLevelObj;
		}			
		public RebindReturnStruct(int countIds) {
			m_idsTimestamp = new IdsTimestamp(countIds);
		}				
	}
	
	/**
	 * Marker value for the hashtables that are used as sets.
	 */
	private Object m_dummyObject = new Object();
	private OracleCallableStatement m_objectSaveStmt;
	private OracleCallableStatement m_saveAggregatesStmt;
	private OracleCallableStatement m_unbindObjectStmt;
	private OracleCallableStatement m_updateClobStmt;
	private OracleCallableStatement m_fetchObjectIds;
	private OracleCallableStatement m_prepareRebindStmt;
	private OracleCallableStatement m_rebindTopLevelObjStmt;
	private JdbcSessionVariables m_jdbcSessionVariables;
	private JdbcCommonUtil m_jdbcCommonUtil; 
	private SQLBuilder	m_sqlBuilder;
	private int jdbcDriverMajorVersion;
	private int jdbcDriverMinorVersion;
	private int m_saveObjectCount;
	private int m_saveAggCount;
	private int m_checkObjectExistsCount;
	private int m_seqNum;
	private boolean TRACE;
	private Hashtable m_objectsAddedToCheckObjectsStmt;
	private String m_CheckObjectExistsStmt;
	private String m_appName;
	private ExtensibleAttributesHelper m_extAttrHelper;
	private String dummyXML;
	private boolean m_preserveObjectIds;
	private boolean is_32106_or_higher;
	private boolean is_plsql_version_checked;
	private String m_updateclobsql;
	private int CLOB_CHUNK_SIZE;
	/**
	 * Selects positioned putChars writes in writeClob; this class never sets it to false.
	 */
	private boolean ThickDriver = true;

	/**
	 * Creates a helper without the prepared rebind and unbind statements.
	 * 
	 * @param sv Provides the connection
	 * @param extAttrHelper Builds the extensible attributes xml
	 * @param preserveObjectIds Whether object ids given in the attributes are kept
	 */

	public JdbcBindHelper(
		JdbcSessionVariables sv, 
		ExtensibleAttributesHelper extAttrHelper, 
		boolean preserveObjectIds
	) {
		// Implement objects needed for save.
		this.m_jdbcSessionVariables = sv;
		this.m_objectsAddedToCheckObjectsStmt = new Hashtable();
		this.m_jdbcCommonUtil = this.m_jdbcSessionVariables.getCommonUtil();
		// The session owns the save and aggregate statements, and bindCommon fetches them from it
		// on every call.
		this.m_jdbcSessionVariables.createObjectSaveStatement();
		this.m_jdbcSessionVariables.createSaveAggregatesStatement();
		this.m_extAttrHelper = extAttrHelper;
		this.m_preserveObjectIds = preserveObjectIds;
		try {
			// Empty extensible attributes document, stored when an agent has none.
			this.dummyXML = "<BiExtAttrs><CompAttrs/><AppAttrs/></BiExtAttrs>";
		} catch (Exception e) {	
		}
		this.m_appName = m_extAttrHelper.getAppName();
		this.m_updateclobsql = "begin bism_core.update_clob(?,?,?,?,?,?); end;";
	}

	/**
	 * Constructor
	 * 
	 * @param sv Provides the connection
	 * @param sqlBuilder Provides access to SQL statements
	 * @param jdbcVersionMajor Major version of the JDBC driver
	 * @param jdbcVersionMinor Minor version of the JDBC driver
	 * @param trace Whether tracing is on
	 * @param extAttrHelper Builds the extensible attributes xml
	 * @param preserveObjectIds Whether object ids given in the attributes are kept
	 */
	public JdbcBindHelper(
		JdbcSessionVariables      sv, 
		SQLBuilder				  sqlBuilder, 
		int                       jdbcVersionMajor,
		int                       jdbcVersionMinor,
		boolean                   trace,
		ExtensibleAttributesHelper extAttrHelper, 
		boolean                   preserveObjectIds
	) throws BINamingException {
		// Runs the basic constructor first, then prepares the statements that bind, rebind, unbind
		// and close rely on. They are kept for the helper's lifetime and released by close; a
		// statement that cannot be prepared fails the construction.
		this(sv, extAttrHelper, preserveObjectIds);
		m_sqlBuilder = sqlBuilder;
		try {
			m_fetchObjectIds = (OracleCallableStatement) sv.getConnection().prepareCall("begin ? := bism_utils.get_object_ids_and_time_30(?,?); end;");
			m_rebindTopLevelObjStmt = (OracleCallableStatement) sv.getConnection().prepareCall("begin bism_core.rebind(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;");
			m_prepareRebindStmt = (OracleCallableStatement) sv.getConnection().prepareCall("begin ? := bism_core.prepare_rebind_30(?,?,?,?,?,?,?,?,?); end;");
			String sql = m_sqlBuilder.getUnbindObjectSQL();
			m_unbindObjectStmt = (OracleCallableStatement) this.m_jdbcSessionVariables.getConnection().prepareCall(sql);
			this.jdbcDriverMajorVersion = jdbcVersionMajor;
			this.jdbcDriverMinorVersion = jdbcVersionMinor;
			this.TRACE = trace;				
		} catch (SQLException e) {
			throw JdbcAdapterExceptionHandler.getBINamingException(e, null);
		}
	}
		
	/**
	 * The statement and its id table must be cleared together, or a later save would skip ids
	 * still listed in the table.
	 */
	private void clearCheckObjectExistsStmt() {
		m_CheckObjectExistsStmt = null;
		m_objectsAddedToCheckObjectsStmt.clear();
	}

	/**
	 * Cycles through 1 to 9999 and then 0; synchronized so that concurrent callers each get a
	 * different value within a cycle.
	 */
	private synchronized int getNextSeq() {
		if (++m_seqNum >= 10000)
			m_seqNum = 0;
		return m_seqNum;
	}

	private void setCheckObjectExistsCount() {
		m_checkObjectExistsCount++;
	}

	private int getCheckObjectExistsCount() {
		return m_checkObjectExistsCount;
	}

	private void setSaveObjectCount() {
		m_saveObjectCount++;
	}

	private int getSaveObjectCount() {
		return m_saveObjectCount;
	}

	private void setSaveAggCount() {
		m_saveAggCount++;
	}

	private int getSaveAggCount() {
		return m_saveAggCount;
	}

	/**
	 * Called at the start and end of every save and on failure, so counts never carry over from
	 * one hierarchy to the next.
	 */
	private void resetCount() {
		m_saveAggCount			= 0;
		m_saveObjectCount		= 0;
		m_checkObjectExistsCount= 0;
	}

	/**
	 * Saves one hierarchy in a single transaction. Every agent is inserted through the shared
	 * statements, named objects reached from the hierarchy are checked to exist and be readable,
	 * and any xml beyond the bound first part is written afterwards. objectIdsArray must hold one
	 * id for each agent inserted, the first going to the top-level object. Returns a one-element
	 * array holding the top-level attributes.
	 */
	public synchronized BasicAttributes[] bindCommon(
		BIStorageManagerID smID, 
		StateAgent sa, 
		byte[][] objectIdsArray, 
		Timestamp timestamp, 
		int countObjectIds, 
		boolean useUpdStmtForTopLevelObj
	) throws Exception, 
		SQLException, 
		BIUserNotFoundException, 
		BICannotProceedException, 
		BINameAlreadyBoundException, 
		BINoPermissionException, 
		BINamingException {
		// Top Level object of the given hierarchy.
		boolean topLevel = true;
		// Initialize local variables
		byte[] parentId  = null;
		Hashtable visitedAgents   = null;
		BasicAttributes[] returnAttrs = new BasicAttributes[1];
		// Reset count
		resetCount();
		// Set autocommit to false
		m_jdbcSessionVariables.getConnection().setAutoCommit(false);
		// Get save statement 
		m_objectSaveStmt = m_jdbcSessionVariables.getObjectSaveStatement();
		// The save statements come from the session and may still carry bindings from an earlier
		// call.
		m_objectSaveStmt.clearParameters();
		// Get save aggregates statement 
		m_saveAggregatesStmt = m_jdbcSessionVariables.getSaveAggregatesStatement();
		m_saveAggregatesStmt.clearParameters();
		// Clear check object exists statement, if any.
		clearCheckObjectExistsStmt();
		// Clear rebindTopLevelObjStmt if useUpdStmtForTopLevelObj is set to true.
		if (useUpdStmtForTopLevelObj)
			m_rebindTopLevelObjStmt.clearParameters();
		// Initialize hashtbl to hold visited node
		visitedAgents = new Hashtable();
		//Initialize int param to hold total ObjectIds remaining to be used
		int countedObjectId = 0; 
		Hashtable clobAttributesForObjects = new Hashtable();
		Hashtable objectIdsByAgent = new Hashtable();
		Hashtable treeNodes = new Hashtable();
		// First time around, the passed in StateAgent is its own parent
		TreeNode ptn = new TreeNode(sa);
		ptn.setParent(null);
		treeNodes.put(sa, ptn);						
		//Call Recursive bindHelper() 
		bindHelper(smID, sa, topLevel, objectIdsArray, parentId, timestamp, returnAttrs, countedObjectId, visitedAgents, clobAttributesForObjects, null, sa, objectIdsByAgent, treeNodes, 0, useUpdStmtForTopLevelObj);

		// Release treeNode objects in the hash table
		visitedAgents.clear();
		treeNodes.clear();
		objectIdsByAgent.clear();
		objectIdsByAgent = null;
		ptn.destroy();
		// All objects and aggregates have been added for this hierarchy.  
		// Check if object exists statement needs to be run.
		try {
			// Only walkNamedHierarchy adds to this count, once per distinct named object, so the
			// generated query has exactly that many OR terms.
			if (getCheckObjectExistsCount() != 0) {
				String checkNamedObjectsExistStmt = getCheckObjectExistsStmt();
				int countNamedObjectsPresent = 0;
				PreparedStatement prepStmt;
				try {
					prepStmt = m_jdbcSessionVariables.getConnection().prepareStatement(checkNamedObjectsExistStmt);
					ResultSet rset = prepStmt.executeQuery();
					if (rset.next()) {
						countNamedObjectsPresent = (int)rset.getLong(1);
					}
					rset.close();
					prepStmt.close();
				}
				catch (SQLException e) {
					// Parameters and counters are cleared before rethrowing, so the shared
					// statements are left empty for the next call.
					resetCount();
					m_objectSaveStmt.clearParameters();
					m_saveAggregatesStmt.clearParameters();
					clearCheckObjectExistsStmt();
					JdbcAdapterExceptionHandler.throwException(e);
					return null;
				}			
				// Now there is no need for this statements, so clear it.
				clearCheckObjectExistsStmt();
				// All named objects that were to have aggregate relationship with the anonymous 
				// root of this hierarchy must be present in the database. 
				if (getCheckObjectExistsCount() != countNamedObjectsPresent) {
					// The query counts rows that both exist and pass the read check. With 3 named
					// objects and a count of 2, one of them is missing or unreadable and the save
					// stops with 14730.
					int numObjectsNotPresent = getCheckObjectExistsCount() - countNamedObjectsPresent;
					System.out.println("***WARNING : ("+numObjectsNotPresent+") named object(s) of the given hierarchy do not exist");
					throw JdbcAdapterExceptionHandler.getBICannotProceedException("14730", null);
				}
			}
			
			// now do the clob update
			long clobStartTime = System.currentTimeMillis();
			// get the object ids in clobAttributesForObjects. Loop thru each object_id to do clob update
			Enumeration objectIds = clobAttributesForObjects.keys();
			// The database version is checked once per helper and the result is cached;
			// bindRestOfExtAttrClob shares the same flag.
			if(!is_plsql_version_checked){
				is_32106_or_higher = m_jdbcSessionVariables.versionEqualOrHigher(new int[]{3,2,1,0,6});
				is_plsql_version_checked = true;
			}
			// Calling new bulk update BISM_CORE.UPDATE_CLOB for releases >= 32106
			if(!is_32106_or_higher && objectIds != null && objectIds.hasMoreElements()) {
				// prepare sql distinct select statement
				StringBuffer sqlStmtStr = new StringBuffer("select object_id, xml from bism_objects where object_id in (");
				// Builds one IN list with every queued id as a quoted literal; for update locks
				// those rows while their CLOBs are written.
				boolean first = true;
				// loop thru obj ids in hash table and append into the sql statement
				while(objectIds.hasMoreElements()) {
					if(first){
						sqlStmtStr.append("'" + objectIds.nextElement() + "'");
						first = false;
					} else {
						sqlStmtStr.append(" , '" + objectIds.nextElement() + "' ");
					}
				}
				// complete the string and convert to string, create prepare statement and execute the query
				sqlStmtStr.append(") for update");
				String sqlStmt = sqlStmtStr.toString();
				PreparedStatement selectStmt = m_jdbcSessionVariables.getConnection().prepareStatement(sqlStmt);
				ResultSet rs = selectStmt.executeQuery();
				// push next object id to clob update routine. Continue till all ids processed
				while(rs.next()) {
					// Rows arrive in no fixed order, so each row's own id is used to find its
					// agent.
					byte [] objectId = rs.getBytes(1);
					// 10834 is the first position after the 10833 characters bound with the
					// insert.
					writeClob(((OracleResultSet)rs).getCLOB(2),
							objectId, clobAttributesForObjects, 10834);
				}
				// Close the result set 
				rs.close();
				// Close the select statement and set to null
				selectStmt.close();
				selectStmt = null;
			}else if(is_32106_or_higher && objectIds != null && objectIds.hasMoreElements()){
				while(objectIds.hasMoreElements()) {
					writeClob(smID, (String)objectIds.nextElement(), clobAttributesForObjects, 10834);
				}
			}
			clobAttributesForObjects.clear();
			clobAttributesForObjects = null;
		}
		catch (SQLException e) {
			resetCount();
			throw JdbcAdapterExceptionHandler.getBINamingException(e, null);
		}

		// Commit the changes
		if (m_jdbcCommonUtil.isAutoCommitOn())
			m_jdbcSessionVariables.getConnection().commit();

		// Reset count
		resetCount();
		// return 
		return returnAttrs;
	}

	/**
	 * Reserves numberOfObjectIDs ids with one server timestamp, then saves the hierarchy under
	 * smID. Any failure rolls the connection back, and unique key violations on object id or name
	 * become naming exceptions.
	 */
	public synchronized BasicAttributes[] bind(
		BIStorageManagerID smID, 
		StateAgent sa, 
		int numberOfObjectIDs
	) throws BIUserNotFoundException, 
		BINameAlreadyBoundException, 
		BINoPermissionException, 
		NamingException {

		boolean toRollback = false;
		Exception e1 = null;
		BasicAttributes[] returnAttrs = null;

		try {
			// Indicate the start of this method
			if (TRACE)
				m_jdbcCommonUtil.trace(null, "Entered", "bind()");

			IdsTimestamp idsTimestamp;
			boolean useUpdStmtForTopLevelObj = false;
			byte[] preserveObjId = null;
			Attributes attrs = null;
			Attribute objIdAttr = null;
			String objIdStr = null;
		
			// Get idsTimestamp object.
			if (m_preserveObjectIds) {
				// With preserved ids, an object_id attribute on the root replaces the first
				// reserved id.
				attrs = sa.getAttributes();
				if (attrs != null) {
					objIdAttr = attrs.get("object_id");
				}
				if (objIdAttr != null) {
					objIdStr = (String)objIdAttr.get();
				}
				if (objIdStr != null)
					preserveObjId = m_jdbcCommonUtil.toByteArray(objIdStr);
					
				idsTimestamp = processFetchQuery(numberOfObjectIDs, preserveObjId);
			}
			else {
				idsTimestamp = processFetchQuery(numberOfObjectIDs);
			}
			
			returnAttrs = bindCommon(
				smID, sa, idsTimestamp.m_ids, idsTimestamp.m_timestamp, 
				numberOfObjectIDs, useUpdStmtForTopLevelObj
			);
		}
		catch (BICannotProceedException sd) {
			toRollback = true;
			e1 = sd;
			throw sd;
		}
		catch (BINameAlreadyBoundException se) {
			toRollback = true;
			e1 = se;
			throw se;
		}
		catch (BINoPermissionException snae) {
			toRollback = true;
			e1 = snae;
			throw snae;
		}

		catch (BINamingException sme) {
			toRollback = true;
			e1 = sme;
			throw sme;
		}
		catch (BIUserNotFoundException nfoe) {
			toRollback = true;
			e1 = nfoe;
			throw nfoe;
		}
		catch (SQLException sqe) {
			toRollback = true;
			e1 = sqe;
			// Get the message from the SQL Exception
			String errMsg = sqe.getMessage();
			// Tokenize to get the error code
			StringTokenizer st = new StringTokenizer(errMsg, ":");
			// Extract error code
			String errCode = "";
			// The first ':'-separated token of an Oracle message is its code, for example
			// "ORA-00001" out of "ORA-00001: unique constraint ...".
			if (st.hasMoreTokens())
				errCode = st.nextToken();
			// if it has a unique constraint violation ORA-00001 on BISM_OBJECTS_PK then
			// throw BINamingException
			if (errCode.equals("ORA-00001") && errMsg.indexOf("BISM_OBJECTS_PK") != -1)
				throw JdbcAdapterExceptionHandler.getBINamingException("JDBC_OBJ_ID_EXISTS", null);
			// if it has a unique constraint violation ORA-00001 on BISM_OBJECTS_UK1 then
			// throw BINameAlreadyBoundException
			if (errCode.equals("ORA-00001") && errMsg.indexOf("BISM_OBJECTS_UK1") != -1)
				throw JdbcAdapterExceptionHandler.getBINameAlreadyBoundException("JDBC_OBJ_EXISTS", null);
			else
				JdbcAdapterExceptionHandler.throwException(sqe);
		}
		catch (Exception ex) {
			toRollback = true;
			e1 = ex;
			throw JdbcAdapterExceptionHandler.getBINamingException(ex, null);
		}
		finally {
			try {
				if (toRollback == true && getSaveAggCount() != 0) {
				}
				// Now no need for this statement, so clear it. 
				resetCount();
				clearCheckObjectExistsStmt();
				// Clear out parameter bindings, in case the connection is cached
				try {
					if(m_objectSaveStmt != null)
						m_objectSaveStmt.clearParameters();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}

				try {
					if(m_saveAggregatesStmt != null)
						m_saveAggregatesStmt.clearParameters();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			
				// Rollback runs only when one of the catch blocks above has set the flag; a
				// successful call leaves the commit decision to bindCommon.
				if (toRollback == true) {
					m_jdbcSessionVariables.getConnection().rollback();
				}
			} catch (SQLException ex) {
				// A failed rollback is reported with the original failure attached.
				throw JdbcAdapterExceptionHandler.getBINamingException(ex, e1);
			}
		}
		return returnAttrs;
	}

	/**
	 * Saves the agent and, recursively, its aggregates.
	 * Returns the index of the next unused object id.
	 */

	private int bindHelper(
			BIStorageManagerID smID, 
		    StateAgent sa, 
			boolean isTopLevelObject, 
			byte[][] objectIdsArray,
			byte[]   parentId,
			Timestamp timestamp,
			BasicAttributes[] returnAttrs,
			int countedObjectId,
			Hashtable visitedAgents, 
			Hashtable clobAttributesForObjects,
			StateAgent parentStateAgent,
			StateAgent rootStateAgent, 
			Hashtable objectIdsByAgent,
			Hashtable treeNodes /* result */,
			int aggInfo,
			boolean useUpdStmtForTopLevelObj
			) throws Exception, 
		BINoPermissionException, 
		BIUserNotFoundException, 
		BINameAlreadyBoundException, 
		BICannotProceedException
	{

		if (TRACE) {
			String logText = "Entered (is top level object = " + isTopLevelObject + ")";
			m_jdbcCommonUtil.trace(null, logText, "bindHelper()");
		}

		byte[] objectId      = null;
		boolean bindThisObject = true;

		Attributes atrsObject = sa.getAttributes();
		Attribute userVisAttr = atrsObject.get("user_visible");

		// Set object name to null if this is not the top level object
		// and user_visible attribute is not set or set to false.
		if (!isTopLevelObject) {
			// An aggregate that is not explicitly user visible loses its name; setObjectAttributes
			// then names it from its id.
			if (userVisAttr == null || (userVisAttr != null && userVisAttr.get().equals(new Boolean(false)))) {
				(sa.getPersistableAttributes()).setObjectName(null);
			}
		}

		// Determine if the hierarchy will be end at this node.
		if (sa.isNamedObject()) {
			// A named agent with an OID below the top is already stored. It is not inserted again,
			// only linked and checked.
			if(sa.getOID() != null) {		
				if (!isTopLevelObject) {
					// Case : Here for not top level object.
					bindThisObject = false;
					String oid = sa.getOID();
					// Get the object id of this object.
					objectId = m_jdbcCommonUtil.toByteArray(oid);

					// The OID must not equal any id reserved for this save; a match is reported as
					// a circular reference.
					if (objectId != null && objectIdsArray != null) {
						// Check for circular reference
						boolean circularReferenceDetected = false;
						int index = 0;
						while(!circularReferenceDetected && index < objectIdsArray.length) {
							circularReferenceDetected = compareByteArray(objectId, objectIdsArray[index]);
							index++;
						}
						if (circularReferenceDetected) {
							if (TRACE)
								m_jdbcCommonUtil.trace(null, "Circular reference detected", "bindHelper()");
							throw JdbcAdapterExceptionHandler.getBICircularReferenceException("14680", null);
						}
					}
				}//doing nothing in case of top level object
			} else {           
				// A named aggregate without an OID has nothing to link to, so the save fails with
				// 14731.
				if (!isTopLevelObject) {
					throw JdbcAdapterExceptionHandler.getBICannotProceedException("14731", null);
				}
			}
		}

		if (bindThisObject) {
			if (TRACE)
				m_jdbcCommonUtil.trace(null, "Bind this object = true", "bindHelper()");

			Object element = visitedAgents.get(sa);

			if (element == null) {								
				// Resolve the object ids to use.
				objectId = objectIdsArray[countedObjectId];

				// Set object attributes.
				if (useUpdStmtForTopLevelObj)
				{
					if (TRACE)
						m_jdbcCommonUtil.trace(null, "Calling set object attributes using update statement", "bindHelper()");
					setObjectAttributes(smID, sa, isTopLevelObject, objectId, parentId, timestamp, clobAttributesForObjects, aggInfo, useUpdStmtForTopLevelObj);
				}
				else
				{
					if (TRACE)
						m_jdbcCommonUtil.trace(null, "Calling set object attributes", "bindHelper()");
					setObjectAttributes(smID, sa, isTopLevelObject, objectId, parentId, timestamp, clobAttributesForObjects, aggInfo);
				}

				String oid1 = m_jdbcCommonUtil.toString(objectId);

				// The id is remembered so that a later visit to the same agent reuses it instead
				// of inserting again.
				objectIdsByAgent.put(sa, oid1);
											
				try {
					// Populate top level object
					if (isTopLevelObject) {
						Attribute attr;
						// The returned attributes replace the agent's own. They hold the generated
						// object_id, dates defaulting to the reserved timestamp, creator and
						// modifier defaulting to the session user, and user_visible set to true.
						BasicAttributes rootObjAttrs = new BasicAttributes();
						String objectType = (String)sa.getAttributes().get("object_type").get();
						long objTypeId  = m_jdbcCommonUtil.getObjectTypeId(objectType);

						Date dateCreated    = null;
						Date dateModified   = null;
						Date dateLastAccsd  = null;
						String createdBy    = null;
						String modifiedBy   = null;
						
						if (sa.getAttributes() != null) {
							 if ((attr = sa.getAttributes().get("time_date_created")) != null)    
								 dateCreated = (Date)attr.get();                                 
						}
						if (sa.getAttributes() != null) {
							 if ((attr = sa.getAttributes().get("time_date_modified")) != null)   
								 dateModified = (Date)attr.get();
						}

						if (sa.getAttributes() != null) {
							 if ((attr = sa.getAttributes().get("time_date_last_accessed")) != null) 
								 dateLastAccsd = (Date)attr.get();
						}

						rootObjAttrs.put(new BasicAttribute("object_id",                    
											   m_jdbcCommonUtil.toString(objectId)));

						rootObjAttrs.put(new BasicAttribute("time_date_created",            
										       dateCreated!=null?dateCreated:new java.util.Date(timestamp.getTime())));
				  
						rootObjAttrs.put(new BasicAttribute("time_date_modified",           
										       dateModified!=null?dateModified:new java.util.Date(timestamp.getTime())));

						rootObjAttrs.put(new BasicAttribute("time_date_last_accessed",      
										       dateLastAccsd!=null?dateLastAccsd:new java.util.Date(timestamp.getTime())));

						if ((attr = sa.getAttributes().get("created_by")) != null
								&& (createdBy = (String)attr.get()) != null)    
							rootObjAttrs.put(new BasicAttribute("created_by",                   
									createdBy));
						else
							createdBy = m_jdbcSessionVariables.getUser().getName();

						if ((attr = sa.getAttributes().get("modified_by")) != null
								&& (modifiedBy = (String)attr.get()) != null)   
							rootObjAttrs.put(new BasicAttribute("created_by",                  
									modifiedBy));
						else
							modifiedBy = m_jdbcSessionVariables.getUser().getName();

						// put replaces an existing attribute with the same id, so these two lines
						// decide the final created_by and modified_by values.
						rootObjAttrs.put(new BasicAttribute("created_by", createdBy));
						rootObjAttrs.put(new BasicAttribute("modified_by", modifiedBy));
						//defaulting it to true since only top level object comes here
						rootObjAttrs.put(new BasicAttribute("user_visible", new Boolean(true)));
						//to set the application attributes on basic attributes after binding the top level object
						NamingEnumeration ne = atrsObject.getAll();
						while(ne.hasMore())
						{
							Attribute at = (Attribute) ne.next();
							String id = at.getID();
							// Every other attribute, including time_date_last_accessed, is copied
							// over and replaces any default set above.
							if(!(id.equals("time_date_created") || id.equals("time_date_modified") || id.equals("created_by") || id.equals("modified_by") || id.equals("object_id") || id.equals("user_visible")))
							{
								rootObjAttrs.put(at);
							}							 					
						}
					
						sa.setAttributes(rootObjAttrs);
						returnAttrs[0] = rootObjAttrs;
					}// Done bulding top level attributes
					
				} catch (Exception exc) {
					throw exc; 
				}//catch 	
			} else { // the agent was already saved in this hierarchy
				if (TRACE)
					m_jdbcCommonUtil.trace(null, "Checking to see if it has named parent", "bindHelper()");

				// Make sure that object in question does not have a parent unless the parent is the top level object
				if ((hasNamedParent(sa, parentStateAgent, rootStateAgent, treeNodes)))
					throw JdbcAdapterExceptionHandler.getBICannotProceedException("14732", null);						

				// Retrieve the object_id of this "anonymous" object
				String oid2 = (String) objectIdsByAgent.get(sa);											
							
				// A shared anonymous object is stored only once. Each further parent gets just an
				// aggregate row pointing at the first id, and the walk does not descend into the
				// object again.
				if (oid2 != null) {
					// Reuse current object_id
					// Save aggregate of this  anonymous object to parent object.
					saveAggregateForSharedAnonymous(m_jdbcCommonUtil.toString(parentId), oid2, aggInfo); 
						
					return countedObjectId;// return 
                                			
				} else {
					// Without a remembered id the agent falls through, takes the next index and
					// has its aggregates walked again.
					m_jdbcCommonUtil.log(null, "Could not find object_id of anonymous object", "bindHelper()");
					System.out.println("***WARNING : Could not find object_id of anonymous object");
				}				
			}
               			          			
			// Add element to visited agents hashtable.
			visitedAgents.put(sa, m_dummyObject);

			int index;
			StateAggregate sAgt[];

			sAgt = sa.getAggregates();

			// The index moves past this object's id before its aggregates run, so the first child
			// gets the next id. A shared anonymous agent seen again returns earlier without
			// consuming an index.
			countedObjectId = countedObjectId + 1;
					
			// Loop thru this node's aggregates
			for (index = 0; sAgt != null && index < sAgt.length; index++) {
				// Null aggregates, and aggregates without a child, are skipped.
				if ((sAgt[index] != null) && (sAgt[index].getChild() != null)) {    
					// Link the curr agent to the child agent so you can get the parent in any iteration
					setParentChild(sa, sAgt[index].getChild(), treeNodes);

					countedObjectId = bindHelper(
						smID, sAgt[index].getChild(), false, 
						objectIdsArray, objectId, timestamp,
						returnAttrs, countedObjectId, visitedAgents, 
						clobAttributesForObjects, sa, rootStateAgent,
						objectIdsByAgent, treeNodes, 
						sAgt[index].getAggregateInfo(), useUpdStmtForTopLevelObj); 
				} // if sAgt not null
			} // for
		} // if bindThisObject
		else {
			

			if (TRACE)
				m_jdbcCommonUtil.trace(null, "Bind this object = false", "bindHelper()");
			
			// Walks the named object's subtree only to record existence checks and tree links; the
			// only aggregate row saved is the link from parentId to this object.
			walkNamedHierarchy(sa, parentId, visitedAgents, treeNodes, true, true, aggInfo);
		}
					
		return countedObjectId;
	}

	/**
	 * Compares byte by byte; null on either side, or a length difference, gives false.
	 */
	private boolean compareByteArray(byte[] b1, byte[] b2) {
		boolean compare = false;
		int num = 0;
		if (b1 == null || b2 == null)
			return false;
		if (b1.length == b2.length) {
			compare = true;
			for (int i=0; i<b2.length; i++) {
				num = b1[i] - b2[i];
				if (num != 0) {
					compare = false;
					break;
				}
			}
		}else {
			compare = false;
		}
		return compare;
	}

	/**
	 * Save aggregate of this anonymous object to parent object.
	 * @param  parentObjectId An ObjectID of parent object.
	 * @param  sharedAnonymousObjectId An ObjectID of share anonymous 
	 *		   object.
	 * @throws SQLException if any error occours in saving the 
	 *		   aggregates.	
	 */
	private void saveAggregateForSharedAnonymous(String parentObjectId,
		String sharedAnonymousObjectId, int aggInfo) throws SQLException {
		
		m_saveAggregatesStmt.setString(1, parentObjectId);
		m_saveAggregatesStmt.setString(2, sharedAnonymousObjectId);
		m_saveAggregatesStmt.setLong(3, aggInfo);
		m_saveAggregatesStmt.execute();
	}

	/**
	 * Registers parent on the child's node, creating the node on first sight, so a child reached
	 * from several parents gets setParent once for each. The parent's node is always present here,
	 * since bindCommon adds the root and every child is added before it is walked.
	 */
	private void setParentChild(StateAgent parent, StateAgent child, Hashtable treeNodes) {

		TreeNode ctn = null, ptn = null;

		if (child == null) return;

		// Get the object with the agent stored
		ctn = (TreeNode) treeNodes.get(child);

		if (ctn != null) {
			// Now get the parent object
			ptn = (TreeNode) treeNodes.get(parent);

			// Set the parent
			ctn.setParent(ptn);
		}
		else {
			ptn = (TreeNode) treeNodes.get(parent);

			ctn = new TreeNode(child);
			ctn.setParent(ptn);

			// create it
			treeNodes.put(child, ctn);
		}
	}

	/**
	 * Returns true when the agent has a named parent other than root, looking through anonymous
	 * parents recursively. exceptionStateAgent, the parent being processed now, is skipped only at
	 * the first level. The first named parent found ends the scan and gives false when it is root.
	 * sa must already have a node in treeNodes.
	 */
	private boolean hasNamedParent(StateAgent sa, StateAgent exceptionStateAgent, StateAgent root, Hashtable treeNodes) {
             
		TreeNode[] pt;
		TreeNode ctn;
		boolean rc = false;
		int count, index;

		ctn = (TreeNode) treeNodes.get(sa);
		pt = ctn.getParents();
		count = ctn.getParentCount();

		index = 0;
		while ((rc == false) && (index < count)) { 
			if (pt[index].getStateAgent() != exceptionStateAgent) {
				if (pt[index].getStateAgent().isNamedObject()) {
					if (pt[index].getStateAgent() != root) 
						rc = true;
					else
						rc = false;
					break;
				}
				else 
					rc = hasNamedParent(pt[index].getStateAgent(), 
									    null, 
										root,
									    treeNodes);
			}
			index++;
		}
		return rc;
	}



	private String getCheckObjectExistsStmt() {
		return m_CheckObjectExistsStmt;
	}

	// Doubles single quotes so the value can be placed inside a SQL string literal
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Appends one OR term per object. The row must exist and bism_access_control.check_read_access
	 * must return 'y' for the given domain and access set. The table records the ids already
	 * included, so each id is added only once and the count stays in step.
	 */
	private void setCheckObjectExistsStmt(String objId, String folderId, String domain, String accSetId) {
		// Values are escaped before they go inside quotes, while the raw objId is used as the
		// table key.
		String objIdLiteral = escapeLiteral(objId);
		String domainLiteral = escapeLiteral(domain);
		String accSetIdLiteral = escapeLiteral(accSetId);
		if (getCheckObjectExistsStmt() == null) {	
			// Build the sql statement
			m_CheckObjectExistsStmt = "select count(*) from bism_objects where " + 
                                      "(object_id = '" + objIdLiteral + "'" + 
                                      " and 'y' = bism_access_control.check_read_access(null," +
                                      "(select folder_id from bism_objects where object_id = '" + objIdLiteral + "')," +
                                      "'" + domainLiteral + "'," + "'" + accSetIdLiteral + "'" + "))"; 
			m_objectsAddedToCheckObjectsStmt.clear();
			m_objectsAddedToCheckObjectsStmt.put(objId, m_dummyObject);
		}
		else {
			// Build the sql statement
			m_CheckObjectExistsStmt = m_CheckObjectExistsStmt + 
                                        " or (object_id = '" + objIdLiteral + "'" + 
                                        " and 'y' = bism_access_control.check_read_access(null," +
                                        "(select folder_id from bism_objects where object_id = '" + objIdLiteral + "')," +
                                        "'" + domainLiteral + "'," + "'" + accSetIdLiteral +  "'" + "))"; 
			m_objectsAddedToCheckObjectsStmt.put(objId, m_dummyObject);
		}
	}
	/**
	 * For a named agent, queues an existence check once per id and, when saveAggregate is set,
	 * links the agent to parentObjectId with an aggregate row. It then walks all aggregates so the
	 * tree links and the visited set cover the whole subtree; none of these agents is inserted.
	 */
	private void walkNamedHierarchy(
		StateAgent startStateAgent, 
		byte[] parentObjectId, 
		Hashtable visitedAgents, 
		Hashtable treeNodes /* result */, 
		boolean isNamedObject, 
		boolean saveAggregate,
		int aggInfo
	) throws BICannotProceedException, BINamingException {
		if (startStateAgent == null)
			return;
		if (TRACE)
			m_jdbcCommonUtil.trace(null, "Entered", "walkNamedHierarchy()");

		String objectId = null;
		StateAggregate sAgt[];
		
		if (startStateAgent.getOID() != null)
			objectId = startStateAgent.getOID();
		else 
			objectId = null;

		if (isNamedObject) {
			byte[] ObjId = m_jdbcCommonUtil.toByteArray(objectId);
			if (m_objectsAddedToCheckObjectsStmt.get(objectId) == null) {
				setCheckObjectExistsStmt(objectId, objectId, "N", m_jdbcSessionVariables.getUser().toId());
				setCheckObjectExistsCount();
			}
			if (saveAggregate) {
				if (objectId == null)
					throw JdbcAdapterExceptionHandler.getBICannotProceedException("14731", null);
					
				try {
					m_saveAggregatesStmt.setBytes(1, parentObjectId);
					m_saveAggregatesStmt.setBytes(2, m_jdbcCommonUtil.toByteArray(objectId));
					m_saveAggregatesStmt.setLong(3, aggInfo);
					m_saveAggregatesStmt.execute();
				}
				catch (SQLException sqle) {
					StringTokenizer st = new StringTokenizer(sqle.getMessage(), ":");
					// ORA-02291 (parent key not found) on the aggregate insert means the named
					// object is not in bism_objects, and it is reported as 14730 like a failed
					// existence check. Any other error becomes 14746.
					if (st != null && st.hasMoreTokens() && st.nextToken().equals("ORA-02291"))
						throw JdbcAdapterExceptionHandler.getBINamingException("14730", null);
					throw JdbcAdapterExceptionHandler.getBICannotProceedException("14746", sqle);
				}
			}
		}

		// Add element to visited agents hashtable.
		visitedAgents.put(startStateAgent, m_dummyObject);

		// Loop thru this node's aggregates
		sAgt = startStateAgent.getAggregates();
		// Deeper agents never get aggregate rows; named ones only get existence checks.
		for (int index = 0; sAgt != null && index < sAgt.length; index++) {
			// Link the curr agent to the child agent so you can get the parent in any iteration
			setParentChild(startStateAgent, sAgt[index].getChild(), treeNodes);

			// Check if to check/resolve 
			if (sAgt[index].getChild() != null && sAgt[index].getChild().isNamedObject())
                walkNamedHierarchy(sAgt[index].getChild(), m_jdbcCommonUtil.toByteArray(objectId), 
							       visitedAgents, treeNodes, true, false, 0);
			else
                walkNamedHierarchy(sAgt[index].getChild(), null, visitedAgents, treeNodes, false, false, 0);
		}
	}

	/**
	 * Binds the given state agent hierarchy under the folder reached from
	 * the storage manager ID and the path.
	 *
	 * @param oldStorageManagerID	Storage manager ID of the starting folder.
	 * @param oldPath	Path below that folder; may be null.
	 * @param newStateAgent 	The StateAgent to bind.
	 * @param numberOfObjectIDs	Number of object ids to reserve.
	 * @return the attributes of the top level object, or null if the storage
	 *         manager ID or the state agent is null.
	 */
	public final synchronized BasicAttributes[] rebind(
		BIStorageManagerID oldStorageManagerID, String[] oldPath, StateAgent newStateAgent, int numberOfObjectIDs
	) throws BIUserNotFoundException, 
	BINamingException, 
	BINoPermissionException, 
	BINameAlreadyBoundException, 
	BICannotProceedException, 
	BINameNotFoundException {

		if (TRACE)
			m_jdbcCommonUtil.trace(null, "Entered", "rebind()");

		boolean rollBack = false;
		Exception e1 = null;
		RebindReturnStruct returnStruct;
		BasicAttributes[] basicAttributes = null;
		
		// A null id or agent changes nothing and returns null instead of throwing.
		if(oldStorageManagerID == null || newStateAgent == null) {
			return null;
		}
		
		try {
			String objectID = null;
			//Added check for object id is assigned by user or not
			try {
				if (m_preserveObjectIds) {
					Attributes attributes = newStateAgent.getAttributes();
					if (attributes != null) {
						Attribute attribute = attributes.get("object_id");
						if (attribute != null) 
							objectID = (String) attribute.get();
					}
				}
			}
			catch (Exception e) {
				// If the attribute cannot be read, the ids generated by the server are used.
				objectID = null;
			}
			
			// object_name is required; if it is missing the call fails here and is reported as a
			// naming exception after rollback.
			returnStruct = processPrepareRebindQuery(oldPath, numberOfObjectIDs, oldStorageManagerID, (String)newStateAgent.getAttributes().get("object_name").get(), objectID != null ? m_jdbcCommonUtil.toByteArray(objectID) : null);
			basicAttributes = bindCommon(returnStruct.m_smid, newStateAgent, returnStruct.m_idsTimestamp.m_ids, returnStruct.m_idsTimestamp.m_timestamp, numberOfObjectIDs, returnStruct.m_useUpdStmtForTopLevelObj);
		}
		catch (BICannotProceedException se) {
			rollBack = true;
			e1 = se;
			throw se;
		}
		catch (BINameAlreadyBoundException se) {
			rollBack = true;
			e1 = se;
			throw se;
		}
		catch (BINameNotFoundException nfe) {
			rollBack = true;
			e1 = nfe;
			throw nfe;
		}
		catch (BINamingException snme) {
			rollBack = true;
			e1 = snme;
			throw snme;
		}
		catch (BINoPermissionException snae) {
			rollBack = true;
			e1 = snae;
			throw snae;
		}
		catch (BIUserNotFoundException nfoe) {
			rollBack = true;
			e1 = nfoe;
			throw nfoe;
		}  
		catch (SQLException sqe) {
			rollBack = true;
			e1 = sqe;
			String errMsg = sqe.getMessage();
			StringTokenizer st = new StringTokenizer(errMsg, ":");
			String errCode = "";
			if (st.hasMoreTokens())
				errCode = st.nextToken();
			// Only the name key is mapped here; any other unique violation goes through
			// throwException.
			if (errCode.equals("ORA-00001") && errMsg.indexOf("BISM_OBJECTS_UK1") != -1)
				throw JdbcAdapterExceptionHandler.getBINameAlreadyBoundException("JDBC_OBJ_EXISTS", null);
			else
				JdbcAdapterExceptionHandler.throwException(sqe);
		}// catch        
		catch (Exception e) {
			rollBack = true;
			e1 = e;
			throw JdbcAdapterExceptionHandler.getBINamingException(e, null);
		} finally { 
			try {    
				if (TRACE)
					m_jdbcCommonUtil.trace(null, "Exiting", "rebind()");

				if (rollBack == true && getSaveAggCount() != 0) {
				}
				resetCount();
				clearCheckObjectExistsStmt();
				try {
					if(m_objectSaveStmt != null)
						m_objectSaveStmt.clearParameters();
					// The rebind statement is cleared as well, since it may hold the top-level
					// object's values.
					if(m_rebindTopLevelObjStmt != null)
						m_rebindTopLevelObjStmt.clearParameters();
				} catch (SQLException csex) {
					csex.printStackTrace();
				}
				try {
					if(m_saveAggregatesStmt != null)
						m_saveAggregatesStmt.clearParameters();
				} catch (SQLException csex) {
					csex.printStackTrace();
				}
				if (rollBack == true) {
					m_jdbcSessionVariables.getConnection().rollback();
				}// if rollback
			} catch (Exception ex) {
				throw JdbcAdapterExceptionHandler.getBINamingException(ex, e1);
			}// catch
		}//finally
		return basicAttributes;
	}

	/**
	 * Removes the binding for the specified name (last path component name) as a child of this context.
	 *
	 * @param  storageManagerID      Storage Manager ID of the node from where the object is being unbounded.
	 * @param  namespace		Name of the object to unbind
	 * 
	 * @exception Throws an exception that the path was not found in the namespace.
	 * @exception Throws an exception that the operation is not allowed.
	 */
	public final void unbind(
		BIStorageManagerID storageManagerID, 
		String namespace
	) throws BINameNotFoundException, 
		BINoPermissionException, 
		BINamingException 
	{
		// Requires a helper built with the SQLBuilder constructor, which prepares this statement.
		try {
			if(TRACE) {
				m_jdbcCommonUtil.trace(null, "Entered", "unbind()");
			}
			// Preparing and executing the unbindObjectStmt
			m_unbindObjectStmt.clearParameters();
			m_unbindObjectStmt.setBytes(1, storageManagerID.toByteArray());
			m_unbindObjectStmt.setString(2, namespace);
			// Setting modified by
			m_unbindObjectStmt.setBytes(3, m_jdbcSessionVariables.getUser().toByteArray());
			if(TRACE) 
				m_jdbcCommonUtil.trace(null, "Executing statement", "unbind()");
			m_unbindObjectStmt.execute();
			
			if(TRACE)
				m_jdbcCommonUtil.trace(null, "Exiting", "unbind()");
			}
			catch(SQLException sqle) {
				JdbcAdapterExceptionHandler.throwException(sqle);
			}
	}
	
	/**
	 * Writes the part of an extensible attributes xml beyond its bound first part through
	 * bism_core.update_clob, in chunks of at most 10833 characters. offset is the 1-based position
	 * of the first character not yet stored, so 10834 follows a 10833-character first part.
	 */
	private void writeClob(byte[] objectId, String xmlStream, int offset) 
	throws Exception {
		if (xmlStream == null || xmlStream.length() == 0)
			return;
		long clobWriterPosition = (long)offset;
		// Default chunk size
		long chunkSize =  10833;
		// Length of the xml string to be written 
		int xmlStreamLen = xmlStream.length() - offset + 1; 
		// Number of bytes written so far to the clob
		int writtenBytes = 0;
		// String length of the chunk
		int lenWritten = 0;
		// Substring to be written to the clob
		String stringToBeWritten = null;
		
		// The update statement is prepared on first use and kept for later calls on this helper;
		// its parameters are cleared before every chunk.
		if (m_updateClobStmt == null) {
			m_updateClobStmt = (OracleCallableStatement )m_jdbcSessionVariables.getConnection().prepareCall(m_updateclobsql);
		}
		// Continue Writing till all bytes have been written
		while (writtenBytes != xmlStreamLen) {
			// Get the number of bytes to be written
			chunkSize = Math.min(10833, xmlStreamLen - writtenBytes);
			// Bytes left to be written
			stringToBeWritten = xmlStream.substring(offset-1, 
						offset-1 + (int)chunkSize);
			try {
				m_updateClobStmt.clearParameters();
				m_updateClobStmt.setBytes(1, objectId);
				m_updateClobStmt.setCharacterStream(2, new StringReader(stringToBeWritten), (int)chunkSize);
				m_updateClobStmt.setInt(3, (int)chunkSize);
				// The offset moves on with each chunk, so every call tells the procedure where its
				// characters belong.
				m_updateClobStmt.setInt(4, offset);
				m_updateClobStmt.setBytes(5, m_jdbcSessionVariables.getUser().toByteArray());
				// The last argument is 1 here and 0 in the overload that writes the object xml.
				// Apart from that, and from passing the id as bytes, both calls bind the same
				// values.
				m_updateClobStmt.setInt(6, 1);

				m_updateClobStmt.execute();
				// Update offset and the current writer position
				offset += chunkSize;
				clobWriterPosition += chunkSize;

				// String length of the chunk written
				lenWritten = (int)chunkSize;
				// Update the total written bytes -- will be used with length of the xml stream exactly once
				writtenBytes += lenWritten;

			}
			catch (SQLException sqle) {
				throw sqle;
			}
		}
	}

	/**
	 * Writes the remaining object xml through bism_core.update_clob. It does nothing when the id
	 * has no entry in clobAttributesForObjects or the agent's xml is null. The id is passed in its
	 * string form, which is also its key in that table.
	 */
	private void writeClob(BIStorageManagerID smID, String objectId, Hashtable clobAttributesForObjects, int offset) 
	throws Exception {

		// Get the StateAgent, given the object id
		StateAgent sa = (StateAgent)clobAttributesForObjects.get(objectId);
		// If stateagent is null then return
		if (sa == null)
			return;
		// Position in the clob
		long clobWriterPosition = (long)offset;
		// Get the xml stream from the state agent
		String xmlStream = sa.getXMLStream();
		// Nothing to write
		if (xmlStream == null) return;
		// Length of the xml string to be written 
		int xmlStreamLen = xmlStream.length() - offset + 1; 
		// Number of bytes written so far to the clob
		int writtenBytes = 0;
		// String length of the chunk
		int lenWritten = 0;
		// Chunk size
		long chunkSize = 0;
		// Substring to be written to the clob
		String stringToBeWritten = null;
		
		if (m_updateClobStmt == null) {
			m_updateClobStmt = (OracleCallableStatement )m_jdbcSessionVariables.getConnection().prepareCall(m_updateclobsql);
		}
		// Continue Writing till all bytes have been written
		while (writtenBytes != xmlStreamLen) {
			// Get the number of bytes to be written
			chunkSize = Math.min(10833, xmlStreamLen - writtenBytes);
			// Bytes left to be written
			stringToBeWritten = xmlStream.substring(offset-1, 
						offset-1 + (int)chunkSize);
			try {
				m_updateClobStmt.clearParameters();
				m_updateClobStmt.setString(1, objectId);
				m_updateClobStmt.setCharacterStream(2, new StringReader(stringToBeWritten), (int)chunkSize);
				m_updateClobStmt.setInt(3, (int)chunkSize);
				m_updateClobStmt.setInt(4, offset);
				m_updateClobStmt.setBytes(5, m_jdbcSessionVariables.getUser().toByteArray());
				m_updateClobStmt.setInt(6, 0);

				m_updateClobStmt.execute();
				// Update offset and the current writer position
				offset += chunkSize;
				clobWriterPosition += chunkSize;

				// String length of the chunk written
				lenWritten = (int)chunkSize;
				// Update the total written bytes -- will be used with length of the xml stream exactly once
				writtenBytes += lenWritten;

			}
			catch (SQLException sqle) {
				throw sqle;
			}
		}
	}	
	
	/**
	 * Writes xml into a CLOB locator selected for update. In the positioned branch the CLOB
	 * position starts equal to offset, so each character lands at its own 1-based index in the
	 * xml.
	 */
	private void writeClob(CLOB clobVal, byte[] objectId, String xmlStream, int offset) 
	throws Exception {
		try {
			// Nothing to write
			if (xmlStream == null) return;
			// If thick driver
			if (ThickDriver) {
				// Position in the clob
				long clobWriterPosition = (long)offset;
				// Length of the xml string to be written 
				int xmlStreamLen = xmlStream.length() - offset + 1; 
				// Number of bytes written so far to the clob
				int writtenBytes = 0;
				// String length of the chunk
				int lenWritten = 0;
				// Chunk size
				long chunkSize = 0;
				// Substring to be written to the clob
				String stringToBeWritten = null;
				// Continue Writing till all bytes have been written
				while (writtenBytes != xmlStreamLen) {
					// Get the number of bytes to be written
					chunkSize = Math.min(10833, xmlStreamLen - writtenBytes);
					// Bytes left to be written
					stringToBeWritten = xmlStream.substring(offset-1, 
								offset-1 + (int)chunkSize);
					// Writing to the clob
					clobVal.putChars(clobWriterPosition, stringToBeWritten.toCharArray());
					// Update offset and the current writer position
					offset += chunkSize;
					clobWriterPosition += chunkSize;
					// String length of the chunk written
					lenWritten = (int)chunkSize;
					// Update the total written bytes -- will be used with length of the xml stream exactly once
					writtenBytes += lenWritten;
				}
			}
			else {
				// Get the writer
				Writer clobWriter = null;
				// Write to the clob
				clobWriter = clobVal.getCharacterOutputStream();
				// Write to the clob the entire stream
				clobWriter.write(xmlStream.substring(offset-1));
				// Close the writer
				clobWriter.close();
			}
		}
		catch (SQLException sqle) {
			throw sqle;
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	

	/**
	 * Looks up the agent by the string form of the selected id; rows whose id has no entry are
	 * left as they are.
	 */
	private void writeClob(CLOB clobVal, byte[] objectId, Hashtable clobAttributesForObjects,int offset) 
	throws Exception {

		// Get the StateAgent, given the object id
		StateAgent sa = (StateAgent)clobAttributesForObjects.get(JdbcCommonUtil.toString(objectId));
		// If stateagent is null then return
		if (sa == null)
			return;
		// Get the xml stream from the state agent
		String xmlStream = sa.getXMLStream();
		// Nothing to write
		if (xmlStream == null) return;
		// User new clob write code
		writeClob(clobVal, objectId, xmlStream, offset);
	}
	
	/**
	 * Binds the attributes of one object to the object save statement and executes it.
	 */
	private final void setObjectAttributes(
			BIStorageManagerID smID, 
			StateAgent sa, 
			boolean topLevel, 
			byte[]  objectId, 
			byte[]  parentId, 
			Timestamp timeStampObjId,
			Hashtable clobAttributesForObjects,
			int aggInfo) throws Exception, SQLException, 
		BIUserNotFoundException, 
		BINamingException, 
		BICannotProceedException, 
		BINameAlreadyBoundException {

		boolean hasNamedObject = true;
		String createdBy             = null;
		String modifiedBy            = null;

		try {            
			Attribute attr;
			Attributes a= sa.getAttributes();
			java.util.Map extattrsApp = sa.getAllExtensibleApplicationAttributes();	
			ComponentAttributes extattrsComp = sa.getExtensibleComponentAttributes();
			ApplicationAttributes extattrsAppToBeDeprecated = sa.getExtensibleApplicationAttributes();

			String extAtrsXML = null;
			if(extattrsApp==null)
				extAtrsXML = m_extAttrHelper.createXMLFromExAtrs(extattrsComp,extattrsAppToBeDeprecated,m_appName);
			else
				extAtrsXML = m_extAttrHelper.createXMLFromExAtrs(extattrsComp,extattrsApp,m_appName);

			// Parameter 11 takes the storage manager id of the target folder; without it there is
			// nowhere to insert.
			if (smID == null)
				throw JdbcAdapterExceptionHandler.getBICannotProceedException("14682", null);
			// Object Id
			m_objectSaveStmt.setBytes(11, smID.toByteArray());

			// Created_by
			if (a != null && ((attr = a.get("created_by")) != null)) {
					createdBy = (String)attr.get();
					m_objectSaveStmt.setString(1, createdBy);
			}
			else  {
				createdBy = m_jdbcSessionVariables.getUser().getName();
				m_objectSaveStmt.setString(1, m_jdbcSessionVariables.getUser().getName());
			}
			// Modified_by
			if (a != null && ((attr = a.get("modified_by")) != null)) {
					modifiedBy = (String)attr.get();
					m_objectSaveStmt.setString(2, modifiedBy);
			}
			else {
				modifiedBy = m_jdbcSessionVariables.getUser().getName();
				m_objectSaveStmt.setString(2, m_jdbcSessionVariables.getUser().getName());
			}
			// Dates            
			if ((a != null) && (attr = a.get("time_date_created")) != null)            
			{
					java.util.Date dateCreatedTmp =(java.util.Date)attr.get();
					// Drivers 9.2 and later get an oracle.sql.TIMESTAMP built by
					// utlDateToTIMESTAMP, and all others a java.sql.Timestamp from the same
					// milliseconds.
					if(jdbcDriverMajorVersion==9 && jdbcDriverMinorVersion>=2)
					{
						TIMESTAMP ts =  m_jdbcCommonUtil.utlDateToTIMESTAMP(dateCreatedTmp);
						m_objectSaveStmt.setTIMESTAMP(7,ts);
					}                             
					else                                
					{
						m_objectSaveStmt.setTimestamp(7, new Timestamp(dateCreatedTmp.getTime()));                 
					}
			}             
			else              
			{                            
					// Current Time Stamp
					m_objectSaveStmt.setTimestamp(7, timeStampObjId);
			}

			if ((a != null) && (attr = a.get("time_date_modified")) != null)
			{
					java.util.Date dateModifiedTmp =(java.util.Date)attr.get();
					if(jdbcDriverMajorVersion==9 && jdbcDriverMinorVersion>=2)
					{
						TIMESTAMP ts =  m_jdbcCommonUtil.utlDateToTIMESTAMP(dateModifiedTmp);
						m_objectSaveStmt.setTIMESTAMP(8,ts);
					}
					else
					{
						 m_objectSaveStmt.setTimestamp(8, new Timestamp(dateModifiedTmp.getTime()));                     
					}
			}               
			else        
			{              
					//	 Current Time Stamp
					m_objectSaveStmt.setTimestamp(8, timeStampObjId);
			}
			if ((a != null) && (attr = a.get("time_date_last_accessed")) != null) 
			{
					java.util.Date dateLastAcsdTmp =(java.util.Date)attr.get();
					if(jdbcDriverMajorVersion==9 && jdbcDriverMinorVersion>=2)
					{
						TIMESTAMP ts =  m_jdbcCommonUtil.utlDateToTIMESTAMP(dateLastAcsdTmp);
						 m_objectSaveStmt.setTIMESTAMP(26,ts);
					}
					else {     
						if (dateLastAcsdTmp == null) {               
							m_objectSaveStmt.setTimestamp(26, null);                    
						} else {                   
							m_objectSaveStmt.setTimestamp(26, new Timestamp(dateLastAcsdTmp.getTime()));
						}
					}
			}
			else
			{
					m_objectSaveStmt.setTimestamp(26, timeStampObjId);
			}
		
			// Parameter 3 is always the session user's id, whatever created_by and modified_by
			// hold.
			m_objectSaveStmt.setBytes(3, m_jdbcSessionVariables.getUser().toByteArray());
			// Using this object id if exists                
			if (objectId != null) {
					m_objectSaveStmt.setBytes(9, objectId);
			}
			
			m_objectSaveStmt.setBytes(10, parentId);

			// Bind the first chunk of the xml; longer streams are completed after the save

			String xmlStream = sa.getXMLStream();

			if (xmlStream != null) {
				// Only the first 10833 characters go with the insert. Longer xml is queued under
				// the id's string form, and bindCommon writes the rest from position 10834 once
				// every object is saved.
				if (xmlStream.length() <= 10833) {			
					m_objectSaveStmt.setCharacterStream(18, new StringReader(xmlStream), xmlStream.length());
				}
				else {
					m_objectSaveStmt.setCharacterStream(18, new StringReader(xmlStream), 10833);
					clobAttributesForObjects.put(JdbcCommonUtil.toString(objectId), sa);
				}
			} else {
				m_objectSaveStmt.setCharacterStream(18, new StringReader(new String("")), 0);
			}

			if (a != null && ((attr = a.get("user_visible")) != null)) {
				if (((Boolean)attr.get()).booleanValue()) {
					// Only a visible top-level object keeps its name. Parameter 4 is "Y" for it
					// and "N" for every other object, which is stored under a "SYS-" name.
					if (topLevel) {
						hasNamedObject = false;
						m_objectSaveStmt.setString(4, "Y");
					}
					else
						m_objectSaveStmt.setString(4, "N");
				}
				else {
					hasNamedObject = true;					
					m_objectSaveStmt.setString(4, "N");
				}
			}
			else {
				if (topLevel) {
					hasNamedObject = false;
					m_objectSaveStmt.setString(4, "Y");
				}
				else {
					hasNamedObject = true;					
					m_objectSaveStmt.setString(4, "N");
				}
			}
			
			// Set application name
			if (a != null && ((attr = a.get("application")) != null)) {
					String application = (String)attr.get();
					m_objectSaveStmt.setString(14, application);
			}
			else {
					m_objectSaveStmt.setString(14, null);
			}

			// Database
			if (a != null && ((attr = a.get("database")) != null)) {
					String database = (String)attr.get();
					m_objectSaveStmt.setString(15, database);
			}
			else {
					m_objectSaveStmt.setString(15, null);
			}

			// Description
			if (a != null && ((attr = a.get("description")) != null)) {
					String description = (String)attr.get();
					m_objectSaveStmt.setString(16, description);
			}
			else {
					m_objectSaveStmt.setString(16, null);
			}

			// Keywords
			if (a != null && ((attr = a.get("keywords")) != null)) {
					String keywords = (String)attr.get();
					m_objectSaveStmt.setString(17, keywords);
			}
			else {
					m_objectSaveStmt.setString(17, null);
			}

			// If anonymous object then create a name
			if (a != null && ((attr = a.get("object_name")) != null))   
			{            
				String tmpName = (String)attr.get();    
				// hasNamedObject is false only for a visible top-level object; every other object
				// is stored as "SYS-" followed by its id string.
				if(hasNamedObject==false)
				{
								String namedObject = null;
								namedObject = tmpName;
					 m_objectSaveStmt.setString(12, namedObject);
	}                        
						else
						{                
					 String namedObject = null;
				 namedObject = "SYS-" + JdbcCommonUtil.toString(objectId);                 
					 m_objectSaveStmt.setString(12, namedObject);
					 hasNamedObject = true;
						}        
			}            
			else            
			{            
				 hasNamedObject = true;
				String namedObject = "SYS-" + JdbcCommonUtil.toString(objectId);
					m_objectSaveStmt.setString(12, namedObject);
			}

			// Modified by 
			if (a != null && ((attr = a.get("modified_by")) != null)) {
			}

			if (a != null && ((attr = a.get("title")) != null)) {
				String title = (String)attr.get();
				m_objectSaveStmt.setString(13, title);
			}
			else {
				m_objectSaveStmt.setString(13, null);
			}

			// Version Number/Revision Number
			if (a != null && ((attr = a.get("version")) != null)) {
				// version must be an Integer, and -1 is stored when it is absent.
				Integer versionNumber = (Integer)attr.get();        				
				m_objectSaveStmt.setLong(6, versionNumber.intValue());      
			}
			else {
				m_objectSaveStmt.setLong(6, -1);
			}

			if (a != null && ((attr = a.get("created_by")) != null)) {
				String createdByValue = (String)attr.get();
			}

			// Object type
			if (a == null || ((attr = a.get("object_type")) == null)) {
				// object_type is required and must map to a known type id; getObjectTypeId returns
				// -1 for an unknown type.
				System.out.println("\n\n***WARNING : OBJECT_TYPE not specified, integrity check will fail\n\n");
				throw JdbcAdapterExceptionHandler.getBICannotProceedException("14665", new Object[] {"object_type"}, null);
			}
			String objectType = (String)attr.get();
			
			long objTypeId  = m_jdbcCommonUtil.getObjectTypeId(objectType);
			if (objTypeId == -1) {
				throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException("JDBC_INVALID_ATTRB_VAL", 
																						new Object[] {objectType, "object_type"}, 
																						null);
			}
			m_objectSaveStmt.setLong(5, objTypeId);
			// application_subtype1
			if (a != null && ((attr = a.get("application_subtype1")) != null)) {
				String applicatationSubType1 = (String)attr.get();
				m_objectSaveStmt.setString(19, applicatationSubType1);
			}
			else {
				m_objectSaveStmt.setString(19, null);
			}

			// comp_subtype1
			if (a != null && ((attr = a.get("comp_subtype1")) != null)) {
				String comp_subtype1 = (String)attr.get();
				m_objectSaveStmt.setString(20, comp_subtype1);
			}
			else {
				m_objectSaveStmt.setString(20, null);
			}

			// comp_subtype2
			if (a != null && ((attr = a.get("comp_subtype2")) != null)) {
				String comp_subtype2 = (String)attr.get();
				m_objectSaveStmt.setString(21, comp_subtype2);
			}
			else {
				m_objectSaveStmt.setString(21, null);
			}

			// comp_subtype3
			if (a != null && ((attr = a.get("comp_subtype3")) != null)) {
				String comp_subtype3 = (String)attr.get();
				m_objectSaveStmt.setString(22, comp_subtype3);
			}
			else {
				m_objectSaveStmt.setString(22, null);
			}

			
			//if top level retain this 

			if(topLevel)
				m_objectSaveStmt.setBytes(23, (new String("0")).getBytes());
			else
				m_objectSaveStmt.setBytes(23, parentId);
			// Parameter 23 holds the parent id, or the bytes of "0" for the top-level object.
			// Parameter 24 holds the aggregate info from the parent's link.
			m_objectSaveStmt.setLong(24, aggInfo);

			// Extensible attributes; the empty document is stored when there are none
			String stream;
			if(extAtrsXML != null)
				stream = extAtrsXML;
			else
			    stream = dummyXML;
			
			// This uses the same split as the object xml, but bindRestOfExtAttrClob writes the
			// remainder right after the insert instead of queuing it.
			if (stream.length() <= 10833) {			
				m_objectSaveStmt.setCharacterStream(25, new StringReader(stream), stream.length());
			}
			else {
				m_objectSaveStmt.setCharacterStream(25, new StringReader(stream), 10833);

			}  

			if((a != null) && ((attr = a.get("time_date_last_accessed")) != null))
			{
					java.util.Date dateLastAcsdTmp =(java.util.Date)attr.get();
					if(jdbcDriverMajorVersion==9 && jdbcDriverMinorVersion>=2)
					{
						TIMESTAMP ts =  m_jdbcCommonUtil.utlDateToTIMESTAMP(dateLastAcsdTmp);
						m_objectSaveStmt.setTIMESTAMP(26,ts);
					}else {
						if (dateLastAcsdTmp == null) {
							m_objectSaveStmt.setTimestamp(26, null);
						} else {
							m_objectSaveStmt.setTimestamp(26, new Timestamp(dateLastAcsdTmp.getTime()));
						}
					}
			}else {
					m_objectSaveStmt.setTimestamp(26, timeStampObjId);
			}
			m_objectSaveStmt.execute();
			// The rest of longer extensible attributes goes into the row just inserted.
			bindRestOfExtAttrClob(stream, objectId);
			// Counts each executed insert; resetCount sets it back to zero.
			setSaveObjectCount();
		} catch (SQLException sqle) {
			//BISM_OBJECTS.OBJECT_NAME unique
			String errMsg = sqle.getMessage();            
			// Oracle error text starts with the code, so prefix tests pick out the unique keys on
			// object name and on aggregates, and the user check raised by the procedure.
			if(errMsg.startsWith("ORA-00001:") && errMsg.indexOf("BISM_OBJECTS_UK1") != -1)
			{
				throw JdbcAdapterExceptionHandler.getBINameAlreadyBoundException("JDBC_OBJ_EXISTS", null);
			}
			//BISM_AGGREGATES.COL1,COL2 unique is violated.
			else if(errMsg.startsWith("ORA-00001:")  && errMsg.indexOf("BISM_AGGREGATES_PK") != -1)
				throw JdbcAdapterExceptionHandler.getBICannotProceedException("14683", null);
			//Proc violation.. to check user in table
			else if(errMsg.startsWith("ORA-20503:")) {
				String[] msgArgs;
				// createdBy and modifiedBy are both set before any statement runs, so the message
				// can name both users when they differ.
				if (!createdBy.equals(modifiedBy)) {
					msgArgs = new String[1];
					msgArgs[0] = ("'" + createdBy + "' '" + modifiedBy + "'");
				}
				else {
					msgArgs = new String[1];
					msgArgs[0] = ("'" + createdBy + "'");
				}
				throw JdbcAdapterExceptionHandler.getBIUserNotFoundException("ORA-20503", msgArgs, null);    
			} 
			else
                throw sqle;         
		} catch (NamingException ne) {
			throw JdbcAdapterExceptionHandler.getBINamingException(ne, null);
		}
	}
	/**
	 * Binds the extensible attributes xml to parameter 25, at most its first 10833 characters.
	 * Returns true if the xml has 10833 or more characters.
	 */
	private boolean bindExtensibleAttributes (int paramIndex, PreparedStatement prepStmt, String extensibleAttrsStr) throws SQLException{
		boolean toAdd = false;
		if(extensibleAttrsStr==null)
		    prepStmt.setCharacterStream(25, new StringReader(""), 0);
		else
		{
			int xmlLength = extensibleAttrsStr.length();
			if(xmlLength>=10833)
			{
			    prepStmt.setCharacterStream(25, new StringReader(extensibleAttrsStr), 10833);
			    return true;
			}
			else
			    prepStmt.setCharacterStream(25, new StringReader(extensibleAttrsStr), xmlLength );
		}
		return toAdd;
	}



	/**
	 * Uses the same attribute mapping as the insert variant but binds to bism_core.rebind, whose
	 * positions differ from 23 on. 23 takes the extensible attributes, 24 the last accessed date,
	 * 25 the aggregate info (0 at the top), and 26 is "Y" for the top-level object. The extensible
	 * xml is always built from the ApplicationAttributes form, and ORA-20400 and ORA-20404 become
	 * permission errors.
	 */
	private final void setObjectAttributes(
			BIStorageManagerID smID, 
			StateAgent sa, 
			boolean topLevel, 
			byte[]  objectId, 
			byte[]  parentId, 
			Timestamp timeStampObjId,
			Hashtable clobAttributesForObjects,
			int aggInfo,
			boolean useUpdStmtForTopLevelObj) throws Exception, BINoPermissionException, 
		BIUserNotFoundException, 
		BINamingException, 
		BICannotProceedException, 
		BINameAlreadyBoundException {

		boolean hasNamedObject = true;
		String createdBy             = null;
		String modifiedBy            = null;

		try {            
			Attribute attr;
			Attributes a= sa.getAttributes();

			if (smID == null)
				throw JdbcAdapterExceptionHandler.getBICannotProceedException("14682", null);

			// Object Id
			m_rebindTopLevelObjStmt.setBytes(11, smID.toByteArray());

			// Modified_by
			m_rebindTopLevelObjStmt.setBytes(3, m_jdbcSessionVariables.getUser().toByteArray());

			if (objectId != null)
				m_rebindTopLevelObjStmt.setBytes(9, objectId);

			m_rebindTopLevelObjStmt.setBytes(10, parentId);

			// Created_by
			if (a != null && ((attr = a.get("created_by")) != null)) {
					createdBy = (String)attr.get();
					m_rebindTopLevelObjStmt.setString(1, createdBy);
			}
			else  {
				createdBy = m_jdbcSessionVariables.getUser().getName();
				m_rebindTopLevelObjStmt.setString(1, m_jdbcSessionVariables.getUser().getName());
			}
			// Modified_by
			if (a != null && ((attr = a.get("modified_by")) != null)) {
					modifiedBy = (String)attr.get();
					m_rebindTopLevelObjStmt.setString(2, modifiedBy);
			}
			else {
					modifiedBy = m_jdbcSessionVariables.getUser().getName();
					m_rebindTopLevelObjStmt.setString(2, m_jdbcSessionVariables.getUser().getName());
			}


			// Dates            
			if ((a != null) && (attr = a.get("time_date_created")) != null)            
			{
						// Dates are always bound here as java.sql.Timestamp, whatever the driver
						// version.
						java.util.Date dateCreatedTmp =(java.util.Date)attr.get();                             
						m_rebindTopLevelObjStmt.setTimestamp(7, new Timestamp(dateCreatedTmp.getTime()));                 
			}
			else
			{                                
					// Current Time Stamp                          
					m_rebindTopLevelObjStmt.setTimestamp(7, timeStampObjId);
			}
			if ((a != null) && (attr = a.get("time_date_modified")) != null)
			{                    
					java.util.Date dateModifiedTmp =(java.util.Date)attr.get();                                         
					m_rebindTopLevelObjStmt.setTimestamp(8, new Timestamp(dateModifiedTmp.getTime()));                             
			}
			else
			{                              
					//	 Current Time Stamp                             
					m_rebindTopLevelObjStmt.setTimestamp(8, timeStampObjId);                     
			}
			if ((a != null) && (attr = a.get("time_date_last_accessed")) != null) 
			{
					java.util.Date dateLastAcsdTmp =(java.util.Date)attr.get();
					if (dateLastAcsdTmp == null) {
						m_rebindTopLevelObjStmt.setTimestamp(24, null);
					} else {
						m_rebindTopLevelObjStmt.setTimestamp(24, new Timestamp(dateLastAcsdTmp.getTime()));
					}
			}
			else
			{                                   
					m_rebindTopLevelObjStmt.setTimestamp(24, timeStampObjId);
			}

			// Bind the first chunk of the xml; longer streams are completed after the save

			String xmlStream = sa.getXMLStream();

			if (xmlStream != null) {
				if (xmlStream.length() <= 10833) {			
					m_rebindTopLevelObjStmt.setCharacterStream(18, new StringReader(xmlStream), xmlStream.length());
				}
				else {
					m_rebindTopLevelObjStmt.setCharacterStream(18, new StringReader(xmlStream), 10833);
					clobAttributesForObjects.put(JdbcCommonUtil.toString(objectId), sa);
				}
			} else {
				m_rebindTopLevelObjStmt.setCharacterStream(18, new StringReader(new String("")), 0);
			}

			if (a != null && ((attr = a.get("user_visible")) != null)) {
				if (((Boolean)attr.get()).booleanValue()) {
					if (topLevel) {
						hasNamedObject = false;
						m_rebindTopLevelObjStmt.setString(4, "Y");
					}
					else
						m_rebindTopLevelObjStmt.setString(4, "N");
				}
				else {
					hasNamedObject = true;					
					m_rebindTopLevelObjStmt.setString(4, "N");
				}
			}
			else {
				if (topLevel) {
					hasNamedObject = false;
					m_rebindTopLevelObjStmt.setString(4, "Y");
				}
				else {
					hasNamedObject = true;					
					m_rebindTopLevelObjStmt.setString(4, "N");
				}
			}
			
			// Set application name
			if (a != null && ((attr = a.get("application")) != null)) {
					String application = (String)attr.get();
					m_rebindTopLevelObjStmt.setString(14, application);
			}
			else {
					m_rebindTopLevelObjStmt.setString(14, null);
			}

			// Database
			if (a != null && ((attr = a.get("database")) != null)) {
					String database = (String)attr.get();
					m_rebindTopLevelObjStmt.setString(15, database);
			}
			else {
					m_rebindTopLevelObjStmt.setString(15, null);
			}

			// Description
			if (a != null && ((attr = a.get("description")) != null)) {
					String description = (String)attr.get();
					m_rebindTopLevelObjStmt.setString(16, description);
			}
			else {
					m_rebindTopLevelObjStmt.setString(16, null);
			}

			// Keywords
			if (a != null && ((attr = a.get("keywords")) != null)) {
					String keywords = (String)attr.get();
					m_rebindTopLevelObjStmt.setString(17, keywords);
			}
			else {
					m_rebindTopLevelObjStmt.setString(17, null);
			}

			// If anonymous object then create a name
			if (a != null && ((attr = a.get("object_name")) != null))   
			{            
				String tmpName = (String)attr.get();    
				if(hasNamedObject==false)
				{
								String namedObject = null;
								namedObject = tmpName;
					 m_rebindTopLevelObjStmt.setString(12, namedObject);
	}                        
						else
						{                
					 String namedObject = null;
				 namedObject = "SYS-" + JdbcCommonUtil.toString(objectId);                 
					 m_rebindTopLevelObjStmt.setString(12, namedObject);
					 hasNamedObject = true;
						}        
			}            
			else            
			{            
				 hasNamedObject = true;
				String namedObject = "SYS-" + JdbcCommonUtil.toString(objectId);
					m_rebindTopLevelObjStmt.setString(12, namedObject);
			}

			if (a != null && ((attr = a.get("title")) != null)) {
				String title = (String)attr.get();
				m_rebindTopLevelObjStmt.setString(13, title);
			}
			else {
				m_rebindTopLevelObjStmt.setString(13, null);
			}

			// Version Number/Revision Number
			if (a != null && ((attr = a.get("version")) != null)) {
				Integer versionNumber = (Integer)attr.get();        				
				m_rebindTopLevelObjStmt.setLong(6, versionNumber.intValue());      
			}
			else {
				m_rebindTopLevelObjStmt.setLong(6, -1);
			}

			// Object type
			if (a == null || ((attr = a.get("object_type")) == null)) {
				System.out.println("\n\n***WARNING : OBJECT_TYPE not specified, integrity check will fail\n\n");
				throw JdbcAdapterExceptionHandler.getBICannotProceedException("14665", new Object[] {"object_type"}, null);
			}
			String objectType = (String)attr.get();

			long objTypeId  = m_jdbcCommonUtil.getObjectTypeId(objectType);
			if (objTypeId == -1) {
				throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException("JDBC_INVALID_ATTRB_VAL", 
																						new Object[] {objectType, "object_type"}, 
																						null);
			}

			m_rebindTopLevelObjStmt.setLong(5, objTypeId);
			// application_subtype1
			if (a != null && ((attr = a.get("application_subtype1")) != null)) {
				String applicatationSubType1 = (String)attr.get();
				m_rebindTopLevelObjStmt.setString(19, applicatationSubType1);
			}
			else {
				m_rebindTopLevelObjStmt.setString(19, null);
			}

			// comp_subtype1
			if (a != null && ((attr = a.get("comp_subtype1")) != null)) {
				String comp_subtype1 = (String)attr.get();
				m_rebindTopLevelObjStmt.setString(20, comp_subtype1);
			}
			else {
				m_rebindTopLevelObjStmt.setString(20, null);
			}

			// comp_subtype2
			if (a != null && ((attr = a.get("comp_subtype2")) != null)) {
				String comp_subtype2 = (String)attr.get();
				m_rebindTopLevelObjStmt.setString(21, comp_subtype2);
			}
			else {
				m_rebindTopLevelObjStmt.setString(21, null);
			}

			// comp_subtype3
			if (a != null && ((attr = a.get("comp_subtype3")) != null)) {
				String comp_subtype3 = (String)attr.get();
				m_rebindTopLevelObjStmt.setString(22, comp_subtype3);
			}
			else {
				m_rebindTopLevelObjStmt.setString(22, null);
			}

			// Extensible attributes
			ComponentAttributes extattrsComp = sa.getExtensibleComponentAttributes();
			ApplicationAttributes extattrsApp = sa.getExtensibleApplicationAttributes();
			String extAtrsXML = m_extAttrHelper.createXMLFromExAtrs(extattrsComp,extattrsApp,m_appName);
			
			String stream;
			if(extAtrsXML != null)
				stream = extAtrsXML;
		    else
			    stream = dummyXML;
			
			if (stream.length() <= 10833)			
				m_rebindTopLevelObjStmt.setCharacterStream(23, new StringReader(stream), stream.length());
			else {
				m_rebindTopLevelObjStmt.setCharacterStream(23, new StringReader(stream), 10833);
			}                     
			
			if((a != null) && ((attr = a.get("time_date_last_accessed")) != null)) {
					java.util.Date dateLastAcsdTmp =(java.util.Date)attr.get();
					if (dateLastAcsdTmp == null) {
						m_rebindTopLevelObjStmt.setTimestamp(24, null);
					} else {
						m_rebindTopLevelObjStmt.setTimestamp(24, new Timestamp(dateLastAcsdTmp.getTime()));
					}
			} else
				m_rebindTopLevelObjStmt.setTimestamp(24, timeStampObjId);

			if (topLevel)
				m_rebindTopLevelObjStmt.setString(26, "Y");
			else
				m_rebindTopLevelObjStmt.setString(26, "N");

			if (topLevel)
				m_rebindTopLevelObjStmt.setLong(25, 0);
			else	
				m_rebindTopLevelObjStmt.setLong(25, aggInfo);
				
			m_rebindTopLevelObjStmt.execute();
			// The rest of longer extensible attributes follows the first part the rebind stored.
			bindRestOfExtAttrClob(stream, objectId);
		}
		catch (SQLException sqle) {
			//BISM_OBJECTS.OBJECT_NAME unique
			String errMsg = sqle.getMessage();
			if(errMsg.startsWith("ORA-00001:") && errMsg.indexOf("BISM_OBJECTS_UK1") != -1)
			{
				throw JdbcAdapterExceptionHandler.getBINameAlreadyBoundException("JDBC_OBJ_EXISTS", null);
			}
			//BISM_AGGREGATES.COL1,COL2 unique is violated.
			else if(errMsg.startsWith("ORA-00001:") && errMsg.indexOf("BISM_AGGREGATES_PK") != -1)
				throw JdbcAdapterExceptionHandler.getBICannotProceedException("14683", null);
			else if(errMsg.startsWith("ORA-20400:"))
				throw JdbcAdapterExceptionHandler.getBINoPermissionException("JDBC_INSUFF_PRIVS", null);
			else if(errMsg.startsWith("ORA-20404:"))
				throw JdbcAdapterExceptionHandler.getBINoPermissionException("JDBC_INSUFF_PRIVS", null);
			//Proc violation.. for user is not there in table
			else if(errMsg.startsWith("ORA-20503:")) {
				String[] msgArgs;
				if (!createdBy.equals(modifiedBy)) {
					msgArgs = new String[1];
					msgArgs[0] = ("'" + createdBy + "' '" + modifiedBy + "'");
				}
				else { 
					msgArgs = new String[1];
					msgArgs[0] = ("'" + createdBy + "'");
				}
				throw JdbcAdapterExceptionHandler.getBIUserNotFoundException("ORA-20503", msgArgs, null);    
			}
			else
				throw JdbcAdapterExceptionHandler.getBINamingException(sqle, null);            
		} catch (NamingException ne) {
			throw JdbcAdapterExceptionHandler.getBINamingException(ne, null);
		}
	}

	/**
	 * Tries to close every statement even after an earlier close fails. Each failure wraps the one
	 * before it, and the last is thrown.
	 */
	public void close() throws BINamingException {
		BINamingException sme = null;
		try {
			m_fetchObjectIds.close();
		} catch (SQLException sqe) {
			sme = JdbcAdapterExceptionHandler.getBINamingException(sqe, sme);
		}
		
		try {
			if(m_saveAggregatesStmt != null)
				m_saveAggregatesStmt.close();
		} catch (SQLException sqe) {
			sme = JdbcAdapterExceptionHandler.getBINamingException(sqe, sme);
		}
		try {
			if(m_objectSaveStmt != null)
				m_objectSaveStmt.close();
		} catch (SQLException sqe) {
			sme = JdbcAdapterExceptionHandler.getBINamingException(sqe, sme);
		}
		try {
			m_rebindTopLevelObjStmt.close();
		} catch (SQLException sqe) {
			sme = JdbcAdapterExceptionHandler.getBINamingException(sqe, sme);
		}
		try{
			m_prepareRebindStmt.close();
		} catch (SQLException sqe) {
			sme = JdbcAdapterExceptionHandler.getBINamingException(sqe, sme);
		}
		try {
			m_unbindObjectStmt.close();
		} catch (SQLException sqe) {
			sme = JdbcAdapterExceptionHandler.getBINamingException(sqe, sme);
		}
		
		if (sme != null)
			throw sme;
	}
	/**
	 * Writes the rest of an extensible attributes xml longer than 10833
	 * characters into the object's row, once the statement that stores its
	 * first 10833 characters has run
	 */
	private void bindRestOfExtAttrClob(String extAtrsXML, byte[] objectId) throws Exception{
		// Returns at once for xml of 10833 characters or fewer, which fits in the bound part.
		if(extAtrsXML == null || (extAtrsXML != null && extAtrsXML.length() <= 10833))
		    return;
		else
		{
			if (!is_plsql_version_checked){
				is_32106_or_higher = m_jdbcSessionVariables.versionEqualOrHigher(new int[]{3,2,1,0,6});
				is_plsql_version_checked = true;
			}
			// Below that version the XMLType column is selected as a CLOB for update and written
			// in place; otherwise bism_core.update_clob is used with flag 1.
			if(!is_32106_or_higher){
			    StringBuffer sqlStmtStr = new StringBuffer("select sys.XMLType.getClobVal(extensible_attributes) from bism_objects where object_id = " );
			    sqlStmtStr.append("'" + JdbcCommonUtil.toString(objectId) + "'");
				sqlStmtStr.append(" for update");
	
				String sqlStmt = sqlStmtStr.toString();
				PreparedStatement selectStmt = m_jdbcSessionVariables.getConnection().prepareStatement(sqlStmt);
				ResultSet rs = selectStmt.executeQuery();
				while(rs.next())
					writeClob(((OracleResultSet)rs).getCLOB(1),objectId, extAtrsXML, 10834);
				
				rs.close();
				selectStmt.close();
				selectStmt = null;
			} else
			    writeClob(objectId, extAtrsXML, 10834);
			
		}
	}
	
	// Split a byte array into multiple byte arrays.
	private final void splitByteArray(byte[] byteArray, int totalCount, IdsTimestamp idsTimestamp, byte[] preserveObjId) {
		// totalCount is the number of slots filled once this batch is placed, so this is the ids of
		// this batch. Filling starts at idsTimestamp.count, so a later call appends to the slots
		// rather than overwriting them.
		int numberOfObjectIDsForInsert = totalCount - idsTimestamp.count;
		int offset = 0;
		
		// A preserved id takes slot 0 only while nothing has been placed yet, and the first 16
		// bytes of the server's array are skipped to make up for it. For example, with totalCount
		// 3 and a server array holding ids A, B and C, the slots end up as the preserved id, then
		// B, then C.
		if (m_preserveObjectIds && preserveObjId != null && idsTimestamp.count == 0) {
			idsTimestamp.m_ids[idsTimestamp.count] = preserveObjId;
			idsTimestamp.count++;
			numberOfObjectIDsForInsert--;
			offset += 16;
		}
		
		for (int i=0; i < numberOfObjectIDsForInsert; i++) {
			// Each id is a fixed 16-byte slice of the concatenated RAW value, so byteArray must
			// hold 16 bytes for every id read, including a skipped first slot.
			idsTimestamp.m_ids[idsTimestamp.count] = new byte[16];
			System.arraycopy(byteArray, offset, idsTimestamp.m_ids[idsTimestamp.count], 0, 16);
			offset += 16;
			++idsTimestamp.count;
		}
	}
	
	/**
	 * Reserves ids through bism_utils.get_object_ids_and_time_30. Parameter 1 returns them as one
	 * RAW value of 16 bytes per id and parameter 3 returns the server time; the time from the last
	 * call comes back with the ids.
	 */
	private final IdsTimestamp processFetchQuery(int numberOfObjectIDs) throws SQLException {
		IdsTimestamp idsTimestamp = new IdsTimestamp(numberOfObjectIDs);
		// Object ids are fetched in batches of at most 2000.
		int numberOfIterations = 1;
		if (numberOfObjectIDs > 2000) {
			numberOfIterations = (numberOfObjectIDs % 2000 > 0) ? 1 : 0;
			numberOfIterations += (numberOfObjectIDs / 2000);
		}
		    
		int numToFetch = numberOfObjectIDs;
		for (int i=0; i < numberOfIterations; i++) {
			m_fetchObjectIds.clearParameters();
			m_fetchObjectIds.registerOutParameter(1, oracle.jdbc.driver.OracleTypes.RAW); 
			// No more than 2000 ids are requested per call.
			m_fetchObjectIds.setLong(2, (numToFetch <= 2000) ? numToFetch : 2000);
			m_fetchObjectIds.registerOutParameter(3, oracle.jdbc.driver.OracleTypes.TIMESTAMP);
			m_fetchObjectIds.execute();
			
			// Get the object ids from the bytes
			byte[] tmpByteArray = m_fetchObjectIds.getBytes(1);
			
			splitByteArray(tmpByteArray, Math.min(numberOfObjectIDs, (i + 1) * 2000), idsTimestamp, null);

			numToFetch = (numToFetch <= 2000) ? numToFetch : (numToFetch -= 2000);		
		}
		idsTimestamp.m_timestamp = m_fetchObjectIds.getTimestamp(3);
		return idsTimestamp;
	}

	/**
	 * Works like the other overload, but places preserveObjId in slot 0 on the first batch only.
	 */
	private final IdsTimestamp processFetchQuery(int numberOfObjectIDs, byte[] preserveObjId) throws SQLException {
		IdsTimestamp idsTimestamp = new IdsTimestamp(numberOfObjectIDs);
		// Object ids are fetched in batches of at most 2000.
		int numberOfIterations = 1;
		if (numberOfObjectIDs > 2000) {
			numberOfIterations = (numberOfObjectIDs % 2000 > 0) ? 1 : 0;
			numberOfIterations += (numberOfObjectIDs / 2000);
		}
		    
		int numToFetch = numberOfObjectIDs;
		for (int i=0; i < numberOfIterations; i++) {
			m_fetchObjectIds.clearParameters();
			m_fetchObjectIds.registerOutParameter(1, oracle.jdbc.driver.OracleTypes.RAW); 
			m_fetchObjectIds.setLong(2, (numToFetch <= 2000) ? numToFetch : 2000);
			m_fetchObjectIds.registerOutParameter(3, oracle.jdbc.driver.OracleTypes.TIMESTAMP);
			m_fetchObjectIds.execute();
			
			// Get the object ids from the bytes
			byte[] tmpByteArray = m_fetchObjectIds.getBytes(1);
			
			splitByteArray(tmpByteArray, Math.min(numberOfObjectIDs, (i + 1) * 2000), idsTimestamp, i == 0 ? preserveObjId : null);

			numToFetch = (numToFetch <= 2000) ? numToFetch : (numToFetch -= 2000);		
		}
		idsTimestamp.m_timestamp = m_fetchObjectIds.getTimestamp(3);
		return idsTimestamp;
	}
	
	/**
	 * Calls bism_core.prepare_rebind_30 to resolve oldPath under oldStorageManagerID and reserve
	 * ids; numberOfIterations is the number of ids wanted. Parameter 6 returns the ids, 7 the
	 * server time and 9 a status code, while 1 and 10 return the ids used for code 5 and for a
	 * given path.
	 */
	private final RebindReturnStruct processPrepareRebindQuery(
		String[] oldPath, int numberOfIterations, BIStorageManagerID oldStorageManagerID, String newName, byte[] preserveObjId
	) throws BINoPermissionException, BINameNotFoundException, BINamingException, SQLException {
		IdsTimestamp idsTimestamp = new IdsTimestamp(numberOfIterations);
		// Object ids are fetched in batches of at most 2000.
		int totalNumberOfObjectIds = 1;
		boolean useUpdStmtForTopLevelObj = false;
		BIStorageManagerID smid = null;
		
		boolean isFolder = false;
		String oldPathStr = null;
		int returnValue = 0;
		if (oldPath != null && oldPath.length > 0)
			oldPathStr = m_jdbcCommonUtil.constructPath(oldPath);
		if (numberOfIterations > 2000) {
			totalNumberOfObjectIds = (numberOfIterations % 2000 > 0) ? 1 : 0;
			totalNumberOfObjectIds += (numberOfIterations / 2000);
		}
    
		for (int i=0; i < totalNumberOfObjectIds; i++) {
			m_prepareRebindStmt.clearParameters();
			m_prepareRebindStmt.registerOutParameter(1, oracle.jdbc.driver.OracleTypes.RAW, 16);
			m_prepareRebindStmt.setBytes(2, oldStorageManagerID.toByteArray());
			m_prepareRebindStmt.setString(3, oldPathStr);
			m_prepareRebindStmt.setString(4, newName);
			m_prepareRebindStmt.setBytes(5, m_jdbcSessionVariables.getUser().toByteArray());
			m_prepareRebindStmt.registerOutParameter(6, oracle.jdbc.driver.OracleTypes.RAW, 32000);
			m_prepareRebindStmt.registerOutParameter(7, oracle.jdbc.driver.OracleTypes.TIMESTAMP);
			m_prepareRebindStmt.setLong(8, (numberOfIterations > 2000) ? 2000 : numberOfIterations);
			m_prepareRebindStmt.registerOutParameter(9, java.sql.Types.INTEGER);
			m_prepareRebindStmt.registerOutParameter(10, oracle.jdbc.driver.OracleTypes.RAW);
			m_prepareRebindStmt.execute();
			
			byte[] retArray = m_prepareRebindStmt.getBytes(6);
			returnValue = m_prepareRebindStmt.getInt(9);
			
			isFolder = (returnValue == 5) ? true : false;
			if (isFolder && i == 0) {
				// Slot 0 is held back for the existing object's id, which is set after the loop.
				// splitByteArray therefore fills from slot 1 and its preserved-id branch does not
				// run. For 4 ids, the first 3 ids of the returned array go into slots 1 to 3.
				idsTimestamp.count = 1;
			}
			String errorMsg = null;

			// Codes 1, 2 and 4 abort with the mapped exception before any id is used. Codes 0, 3
			// and 5 go on to take the ids, and only 5 changes what happens afterwards.
			switch (returnValue) {
				case 0:
					break;
				case 1:
					errorMsg = "Folder path not valid ";
					throw JdbcAdapterExceptionHandler.getBINameNotFoundException("ORA-20706", null);
				case 2:
					errorMsg = "Insufficient privileges for folder";
					throw JdbcAdapterExceptionHandler.getBINoPermissionException("JDBC_INSUFF_PRIVS", null);
				case 3:
					break;
				case 4:
					errorMsg = "Object cannot be rebound as a folder";
					throw JdbcAdapterExceptionHandler.getBINamingException("JDBC_OBJ_CANT_BE_REBOUND_AS_FOLDER", null);
				case 5:
					break;
			}
			// Get the object ids from the bytes
			splitByteArray(retArray, Math.min(numberOfIterations, (i + 1) * 2000), idsTimestamp, i == 0 ? preserveObjId : null);
		}
		
		// With a path, the target folder is identified by its last path component and the raw id
		// from parameter 10. Without a path, the starting storage manager id is reused.
		if (oldPathStr != null)
			smid = new BIStorageManagerID(oldPath[oldPath.length-1], m_prepareRebindStmt.getBytes(10));
		else
			smid = oldStorageManagerID;
			
		// For return code 5 the top-level object is written through the rebind statement instead
		// of the insert. It keeps either the preserved id or the id returned in parameter 1.
		if (isFolder) {
			byte[] folderObjId = m_prepareRebindStmt.getBytes(1);
			useUpdStmtForTopLevelObj = true;
			// Now take only the first one out
			if (m_preserveObjectIds && preserveObjId != null)
				idsTimestamp.m_ids[0] = preserveObjId;
			else
				idsTimestamp.m_ids[0] = folderObjId;
		}
		
		// The timestamp comes from the last execution and becomes the default for every date
		// column in the hierarchy.
		idsTimestamp.m_timestamp = m_prepareRebindStmt.getTimestamp(7);
		
		return new RebindReturnStruct(idsTimestamp, smid, useUpdStmtForTopLevelObj);
	}
}
