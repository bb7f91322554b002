/*
 * Moves a stored object, given by its storage ID and name, into a target context through one
 * reused callable statement created by the shared JdbcSessionVariables. move() drops calls that
 * need no database work, binds the IDs, the name and the session user, and runs the statement.
 * Database errors are sorted by their ORA code into name-already-bound, circular-reference or
 * general naming exceptions. close() closes the statement.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.SQLException;
import java.util.StringTokenizer;

import oracle.dss.bicontext.BICircularReferenceException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * Helper that moves stored objects between contexts through a
 * JDBC callable statement.
 */
public class JdbcMoveHelper {
    private JdbcSessionVariables m_jdbcSessionVariables;
    private JdbcCommonUtil m_jdbcCommonUtil;
    private OracleCallableStatement m_moveObjectStmt;
    private boolean TRACE;
    
    public JdbcMoveHelper(JdbcSessionVariables jdbcSessionVariables,boolean trace) {
        m_jdbcSessionVariables = jdbcSessionVariables;
        m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();
        m_jdbcSessionVariables.createMoveStatement();
        m_moveObjectStmt = m_jdbcSessionVariables.getMoveStatement();
        TRACE = trace;
    }
    
    /**
     * Returns without running the statement when any argument is null or when the object ID equals
     * the target context ID.
     */
    public final void move(String name, BIStorageManagerID bindID, BIStorageManagerID ctxt) throws BICircularReferenceException,
    BINoPermissionException, BINameNotFoundException, BINameAlreadyBoundException, BINamingException {
		try {
                    
            if(TRACE) m_jdbcCommonUtil.trace(null,CMN_USOL_ENTERED_CLASS_NAME,QAL_NA_MOVE_STR);

            if (bindID == null || ctxt == null || name == null)
                return;

            if (bindID.equals(ctxt))
                return;

            // A binding named ROOT whose ID text is "30" is refused with a BINamingException
            // before any parameter is bound.
            if(name.equals("ROOT") && bindID.toId().equals("30") ) throw JdbcAdapterExceptionHandler.getBINamingException("JDBC_CANNOT_MOVE_ROOT",null);

            m_moveObjectStmt.clearParameters();
            
            // Parameter order is the object ID, the target context ID, the name and then the user
            // ID.
            m_moveObjectStmt.setBytes(1, bindID.toByteArray());
            m_moveObjectStmt.setBytes(2, ctxt.toByteArray());
            m_moveObjectStmt.setString(3, name);
            m_moveObjectStmt.setBytes(4, m_jdbcSessionVariables.getUser().toByteArray());

            if(TRACE) m_jdbcCommonUtil.trace(null, QAL_EXECUTE_STATEMENT_STR, QAL_NA_MOVE_STR);		
            m_moveObjectStmt.execute();

            // Clearing after execution releases the bound byte arrays until the next call instead
            // of leaving them on the statement.
            m_moveObjectStmt.clearParameters();
            
            if(TRACE) m_jdbcCommonUtil.trace(null,CMN_USOL_EXITED_CLASS_NAME,QAL_NA_MOVE_STR);

        } catch (SQLException se) {

            // The code is the text before the first colon of the message. A duplicate-key code
            // counts as an existing name only when the message also contains BISM_OBJECTS_UK1.
            String sqlErrorMessage = se.getMessage();
            StringTokenizer tokenizer  = new StringTokenizer(sqlErrorMessage, ":");
            String sqlErrorCode = "";
            if(tokenizer.hasMoreTokens()) sqlErrorCode = tokenizer.nextToken();
            
            if(sqlErrorCode.equals("ORA-00001") &&
                    sqlErrorMessage.indexOf("BISM_OBJECTS_UK1")!=-1)
                throw JdbcAdapterExceptionHandler.getBINameAlreadyBoundException("JDBC_OBJ_EXISTS",null);
            else if(sqlErrorCode.equals("ORA-20704"))
                throw JdbcAdapterExceptionHandler.getBICircularReferenceException("ORA-20704",se);
            else
                JdbcAdapterExceptionHandler.throwException(se);
        } catch (Exception exc) {
            // Non-SQL failures from the try block, including the ROOT refusal above, are passed to
            // getBINamingException before being thrown.
            BINamingException ne = JdbcAdapterExceptionHandler.getBINamingException(exc,null);
            throw ne;
        }
    }
    
    public void close() throws BINamingException
    {
        try {
            m_moveObjectStmt.close();
        }
        catch (SQLException se) {
            // A failure to close is converted to a BINamingException with no earlier cause.
            throw JdbcAdapterExceptionHandler.getBINamingException(se,null);
        }
    }
            
    private static final String CMN_USOL_ENTERED_CLASS_NAME = "Entered";
    private static final String CMN_USOL_EXITED_CLASS_NAME = "Exiting";  

    private static final String QAL_NA_MOVE = "move";
    private static final String QAL_NA_MOVE_STR = QAL_NA_MOVE + "()";
    private static final String QAL_EXECUTE_STATEMENT_STR = "Executing statement";
}
