/*
 * Resolves a list of name components, relative to a context ID, into the storage ID of the named
 * object, and can load that object's stored state into a holder supplied by the caller.
 * resolvePath() joins the components into one path and runs the lookup statement, which returns an
 * ID, a path ID and a naming type. Unless the naming type is 100, it then runs the fetch statement
 * and turns each cursor row into a StateAgentImpl keyed by object ID. Containee and container
 * pairs are then linked through StateAggregateImpl objects, and the resolved object's agent goes
 * into the holder. Both statements come from the shared session object and are closed by close().
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregateImpl;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.dss.persistence.storagemanager.bi.StateAgentHolder;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleResultSet;

/**
 * Helper that resolves paths to storage IDs through JDBC callable
 * statements and optionally fetches the state of the resolved object.
 */
public class JdbcLookupHelper {

    private JdbcSessionVariables m_jdbcSessionVariables;
    private boolean TRACE;
    private JdbcCommonUtil m_jdbcCommonUtil;
    private OracleCallableStatement m_lookupStmt;
    private CallableStatement m_fetchObjectsStmt1;
    /**
     * Sent to the fetch statement as "1" when true and "0" when false; it stays false until
     * setTrackLastLoaded is called.
     */
    private boolean m_trackLastLoaded;
    
    public JdbcLookupHelper(JdbcSessionVariables jdbcSessionVariables, boolean trace) {
        m_jdbcSessionVariables = jdbcSessionVariables;
        TRACE = trace;
        m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();
        m_jdbcSessionVariables.createLookupStatement();
        m_jdbcSessionVariables.createFetchObjStatement1();
        m_lookupStmt = m_jdbcSessionVariables.getLookupStatement();
        m_fetchObjectsStmt1 = m_jdbcSessionVariables.getFetchObjStatement1();
    }

    /**
     * Returns null when the components are empty, when they build an empty path or when the lookup
     * gives no ID. Otherwise it returns the storage ID built from the returned ID and path ID,
     * whether or not the state fetch runs.
     */
    public BIStorageManagerID resolvePath(BIStorageManagerID ctxt, String[] nameComponents, StateAgentHolder stateAgent)
        throws BINamingException, BINameNotFoundException, BINoPermissionException, BICannotProceedException {
        String id = null;
        byte[] pathID = null;
        BIStorageManagerID bindContext = null;
        long namingType = -1;

        if (TRACE)
            m_jdbcCommonUtil.trace(null, CMN_USOL_ENTERED_CLASS_NAME, QAL_NA_RESOLVE_PATH_STR);

        if (nameComponents == null || nameComponents.length == 0)
            return bindContext;

        // The holder is cleared before any lookup, so after any later early return or error it
        // holds null rather than the state from a previous call.
        if (stateAgent != null) {
            stateAgent.setStateAgent(null);
        }
        try {
            String path = m_jdbcCommonUtil.constructPath(nameComponents);
            if (path == null || path.length() == 0)
                return bindContext;
            // Paths longer than 2000 characters are rejected before the statement runs: a path of
            // 2001 characters throws, and one of 2000 passes.
            if (path.length() > 2000) {
                throw JdbcAdapterExceptionHandler.getBICannotProceedException("14733", null);
            }
            String name = path;
            m_lookupStmt.clearParameters();
            // Inputs are the context ID (1), the path (2) and the user ID (6); outputs are the
            // object ID text (3), the path ID bytes (4) and the naming type (5).
            m_lookupStmt.setBytes(1, ctxt.toByteArray());
            m_lookupStmt.setString(2, name);
            m_lookupStmt.registerOutParameter(3, java.sql.Types.VARCHAR);
            m_lookupStmt.registerOutParameter(4, java.sql.Types.BINARY, 16);
            m_lookupStmt.registerOutParameter(5, java.sql.Types.NUMERIC);
            m_lookupStmt.setBytes(6, m_jdbcSessionVariables.getUser().toByteArray());

            if (TRACE)
                m_jdbcCommonUtil.trace(null, QAL_EXE_QRY_STR, QAL_NA_RESOLVE_PATH_STR);

            m_lookupStmt.execute();

            if (TRACE)
                m_jdbcCommonUtil.trace(null, QAL_PACKING_RESULTS_STR, QAL_NA_RESOLVE_PATH_STR);

            id = m_lookupStmt.getString(3);
            pathID = m_lookupStmt.getBytes(4);
            namingType = m_lookupStmt.getLong(5);
            // Without an ID no storage ID is built, so the state fetch below is skipped and null
            // is returned.
            if (id != null)
                bindContext = new BIStorageManagerID(id, pathID);

            Hashtable objMap = new Hashtable();
            String bindContextId = null;
            // The resolved object's ID in text form, used at the end to pick its agent out of
            // objMap.
            if (bindContext != null)
            	bindContextId = bindContext.toId();
            
            // Object states are fetched only when the naming type is not 100
            if (bindContext != null && namingType != 100) {
                // This early return skips the exit trace, and this error trace is written even
                // when TRACE is false.
                if (stateAgent == null) {
                    m_jdbcCommonUtil.trace(null, "Error : StateAgentHolder is null, not fetching object",
                        QAL_NA_RESOLVE_PATH_STR);
                    return bindContext;
                }
            	
                m_fetchObjectsStmt1.clearParameters();
                // -10 is the Oracle cursor type
                m_fetchObjectsStmt1.registerOutParameter(1, -10);
                m_fetchObjectsStmt1.setBytes(2, bindContext.toByteArray());
                m_fetchObjectsStmt1.setBytes(3, m_jdbcSessionVariables.getUser().toByteArray());
                m_fetchObjectsStmt1.setString(4, m_trackLastLoaded ? "1" : "0");

                if (TRACE)
                    m_jdbcCommonUtil.trace(null, QAL_FETCHING_OBJECT_STR, QAL_NA_RESOLVE_PATH_STR);

                m_fetchObjectsStmt1.execute();
                // The cursor is closed in the inner finally, whatever happens while its rows are
                // read.
                OracleResultSet rs = (OracleResultSet)m_fetchObjectsStmt1.getObject(1);
                try {
                // Maps "containeeId:containerId" keys to the aggregate info number read from that
                // row.
                Hashtable childParentMap = new Hashtable();
                Map treeMap = new Map();

                while (rs != null && rs.next()) {
                    Attributes objAttrs = m_jdbcSessionVariables.getCommonUtil().retrieveObjectAttributes(rs, true, true);
                    // Column 24, when not null, is added to the row's attributes as
                    // obj_fullpath_name.
                    String fullPathName = rs.getString(24);
                    if(fullPathName!=null) {
                        objAttrs.put("obj_fullpath_name", fullPathName);
                    }					
                    if (objAttrs != null) {
                        try {
                            String xmlState = null;
                            try {
                                // Removing XML keeps the raw state out of the attribute set given
                                // to the agent. When there is no XML attribute, remove returns
                                // null, the get() call fails and the empty catch leaves xmlState
                                // null.
                                xmlState = (String)objAttrs.remove("XML").get();
                            }
                            catch (Exception e) {}
                            // The object_id attribute is the key under which the agent is stored.
                            // A NamingException here only prints a stack trace, so that row's
                            // state is left out of objMap.
                            String childID = (String)objAttrs.get("object_id").get();
                            StateAgentImpl stateAgentImpl = new StateAgentImpl();
                            stateAgentImpl.setAttributes(objAttrs);
                            stateAgentImpl.setXMLStream(xmlState);
                            objMap.put(childID, stateAgentImpl);
                        } catch (javax.naming.NamingException ne) {
                            ne.printStackTrace();
                        }
                    }

                    // Should get containeeId and containerId - contained by
                    byte[] containeeId = rs.getBytes(22);
                    byte[] containerId = rs.getBytes(6);

                    // Get Aggregate Info id.
                    long aggInfoId = rs.getLong(23);

                    String strContaineeId = JdbcCommonUtil.toString(containeeId);
                    String strContainerId = JdbcCommonUtil.toString(containerId);

					// With containee A and container B the key is "A:B"; a null ID appears as the
					// text "null", because string concatenation turns null into "null".
					childParentMap.put(strContaineeId + ":" + strContainerId, new Long(aggInfoId) );

                    // Only rows with both IDs are linked later; a row with either ID null still
                    // keeps its own agent in objMap.
                    if (strContaineeId != null && strContainerId != null) {
                        treeMap.put(strContaineeId, strContainerId);
                    } else {
                        System.out.println("***WARNING : Containee and Container Ids cannot be null");
                    }
                }

                //
                // Link the fetched objects to each other
                //
                Enumeration values = treeMap.elements();
                Enumeration keys = treeMap.keys();
                while (values.hasMoreElements()) {
                    String objId = (String)keys.nextElement();
                    String containerId = (String)values.nextElement();

                    //
                    // Find out about parent and child
                    //
                    StateAgentImpl parent = (StateAgentImpl)objMap.get(objId);
                    StateAgentImpl child = (StateAgentImpl)objMap.get(containerId);

                    //
                    // Create a Aggregate for each parent and child
                    //
                    StateAggregateImpl aggAgent = new StateAggregateImpl();
                    aggAgent.setParent(parent);
                    aggAgent.setChild(child);
                    
                    // Uses the same key format as the map filled above, so each aggregate gets the
                    // number from the row that produced its pair; when no row matches, no
                    // aggregate info is set.
                    Long aggKey = (Long)childParentMap.get(objId + ":" + containerId);
					if (aggKey != null) {
						aggAgent.setAggregateInfo(aggKey.intValue());
					}

                    //
                    // Attach StateAggregate with StateAgent as a SubState
                    //
                    if (parent != null) {
                        parent.addAggregate(aggAgent);
                    }
                }

                // The holder receives the agent whose object_id text equals bindContext.toId(), or
                // null if no fetched row matched; clearing objMap drops the references to the
                // other agents.
                stateAgent.setStateAgent((StateAgent) objMap.get(bindContextId));
                objMap.clear();
                } finally {
                    if (rs != null)
                        rs.close();
                }
                rs = null;
            }
            if (TRACE)
                m_jdbcCommonUtil.trace(null, CMN_USOL_EXITED_CLASS_NAME, QAL_NA_RESOLVE_PATH_STR);
            return bindContext;
        } catch (SQLException se) {
            // The error code is the text before the first colon, so a message "ORA-01436: ..."
            // yields "ORA-01436". A message with no tokens leaves "", which falls through to the
            // generic handler.
            String sqlErrorMessage = se.getMessage();
            StringTokenizer tokenizer = new StringTokenizer(sqlErrorMessage, ":");
            String sqlErrorCode = "";
            if (tokenizer.hasMoreTokens())
                sqlErrorCode = tokenizer.nextToken();
            if (sqlErrorCode.equals("ORA-01436")) {
                throw JdbcAdapterExceptionHandler.getBICannotProceedException("14680", null);
            } else
                JdbcAdapterExceptionHandler.throwException(se);
            // Reached only if throwException returns normally.
            return null;
        } catch (BICannotProceedException cpe) {
            throw cpe;
        } catch (Exception exc) {
            // Any other non-SQL exception from the try block is wrapped into a BINamingException.
            BINamingException ne = JdbcAdapterExceptionHandler.getBINamingException(exc, null);
            throw ne;
        }
    }
    
    /**
     * Sets the flag that resolvePath() passes to the object fetch statement.
     * 
     * @param trackLastLoaded the flag value
     */
    public void setTrackLastLoaded(boolean trackLastLoaded) {
        m_trackLastLoaded = trackLastLoaded;
    }

    /**
     * Returns the flag that resolvePath() passes to the object fetch statement.
     * @return the flag value
     */
    public boolean getTrackLastLoaded() {
        return m_trackLastLoaded;
    }
    
    /**
     * Closes the fetch statement before the lookup statement and sets each reference to null once
     * it is closed; SQL errors from either close are ignored.
     */
    public void close() throws BINamingException
    {
        BINamingException namingException = null;

        try {
            m_fetchObjectsStmt1.close();
            m_fetchObjectsStmt1 = null;
        }
        catch (SQLException se) {
        }

        try {
            m_lookupStmt.close();
            m_lookupStmt=null;
        }
        catch (SQLException se) {
        }

        if(namingException!=null)
            throw namingException;

    }

    /**
     * Labels passed to the trace calls for resolvePath().
     */
    private static final String QAL_NA_RESOLVE_PATH = "resolvePath";
    private static final String QAL_NA_RESOLVE_PATH_STR = QAL_NA_RESOLVE_PATH + "()";
    private static final String QAL_EXE_QRY_STR = "Executing query";
    private static final String QAL_PACKING_RESULTS_STR = "Packing results";
    private static final String QAL_FETCHING_OBJECT_STR = "Fetching object";

    // trace use string.
    private static final String CMN_USOL_ENTERED_CLASS_NAME = "Entered";
    private static final String CMN_USOL_EXITED_CLASS_NAME = "Exiting";

}
