/*
 * Lists the entries of a stored context through three callable statements that the shared
 * JdbcSessionVariables creates and hands over in the constructor. Each listing method binds the
 * context ID and the session user's ID as byte arrays, reads a cursor back from out parameter 1
 * and turns every row into a name and type-name pair; bindings also carry the stored ID. SQL
 * errors become naming exceptions through JdbcAdapterExceptionHandler. close() closes all three
 * statements, so it is meant to be called once, when the helper is no longer needed.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.persistence.persistencemanager.common.PersistenceBindingImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameClassPairImpl;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * Helper that lists names, bindings and dependents of a context
 * through JDBC callable statements.
 */
public class JdbcListHelper {

    /**
     * Session object that creates the statements and supplies the current user and the common
     * utility.
     */
    private JdbcSessionVariables m_jdbcSessionVariables;
    private JdbcCommonUtil m_jdbcCommonUtil;
    private OracleCallableStatement m_listBindingsStmt;
    private CallableStatement m_listDependentsStmt;
    private CallableStatement m_listStmt;
    /**
     * Set once in the constructor; when false, none of the entry, query or exit trace calls run.
     */
    private boolean TRACE;

    /**
     * Each statement is created on the session object and then read back, so each create call must
     * come before its getter; close() later closes these same statement objects.
     */
    public JdbcListHelper(JdbcSessionVariables jdbcSessionVariables, boolean trace) {
        m_jdbcSessionVariables = jdbcSessionVariables;
        m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();
        m_jdbcSessionVariables.createListStatement();
        m_listStmt = m_jdbcSessionVariables.getListStatement();
        m_jdbcSessionVariables.createListBindingsStatement();
        // The list-bindings statement is cast to the Oracle type, so the session must supply an
        // OracleCallableStatement here or construction fails with a ClassCastException.
        m_listBindingsStmt = (OracleCallableStatement)m_jdbcSessionVariables.getListBindingsStatement();
        m_jdbcSessionVariables.createListDependentsStatement();
        m_listDependentsStmt = m_jdbcSessionVariables.getListDependentsStatement();
        TRACE = trace;
    }

    /**
     * Returns one PersistenceNameClassPairImpl per cursor row, with an empty class name and the
     * type name from getObjectTypeName. It returns null when the driver yields no cursor, and an
     * empty Vector when the cursor has no rows.
     */
    public final Vector list(BIStorageManagerID ctxt) throws BINameNotFoundException, BINoPermissionException,
        BINamingException {
        ResultSet rs = null;
        Vector v = null;
        try {
            if (TRACE)
                m_jdbcCommonUtil.trace(null, CMN_USOL_ENTERED_CLASS_NAME, QAL_NA_LIST_STR);

            // Parameters are cleared first because the same statement object is reused on every
            // call.
            m_listStmt.clearParameters();
            // -10 is the Oracle cursor type
            m_listStmt.registerOutParameter(1, -10);
            // Parameter 2 is the context ID and parameter 3 the current user's ID, both passed as
            // raw bytes.
            m_listStmt.setBytes(2, ctxt.toByteArray());
            m_listStmt.setBytes(3, m_jdbcSessionVariables.getUser().toByteArray());

            if (TRACE)
                m_jdbcCommonUtil.trace(null, QAL_EXE_QRY_STR, QAL_NA_LIST_STR);

            m_listStmt.execute();
            rs = (ResultSet)m_listStmt.getObject(1);
            if (rs != null)
                v = new Vector();
            while (rs != null && rs.next()) {
                String name = rs.getString(1);
                long objtype = rs.getLong(2);
                // The numeric type in column 2 is boxed and mapped to a name by the common
                // utility, so a row ("Sales", 5) becomes a pair named Sales whose type is the name
                // the utility holds for 5.
                String type = m_jdbcCommonUtil.getObjectTypeName(new Long(objtype));
                v.addElement((Object)new PersistenceNameClassPairImpl(name, "", type));
            }

            if (rs != null)
                rs.close();

            if (TRACE)
                m_jdbcCommonUtil.trace(null, CMN_USOL_EXITED_CLASS_NAME, QAL_NA_LIST_STR);
            return v;
        } catch (SQLException se) {
            JdbcAdapterExceptionHandler.throwException(se);
            // Reached only if throwException returns instead of throwing, in which case the caller
            // gets null.
            return null;
        } finally {
            // Closing again in finally covers the exception paths. If this close fails, its
            // BINamingException replaces any exception that is already propagating.
            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se2) {
                throw JdbcAdapterExceptionHandler.getBINamingException(se2, null);
            }
        }
    }

    /**
     * Same flow as list(), but each row becomes a PersistenceBindingImpl that also carries the
     * object's stored ID.
     */
    public final Vector listBindings(BIStorageManagerID ctxt) throws BINameNotFoundException, BINoPermissionException,
        BINamingException {
        ResultSet rs = null;
        Vector v = null;
        try {
            if (TRACE)
                m_jdbcCommonUtil.trace(null, CMN_USOL_ENTERED_CLASS_NAME, QAL_NA_LIST_BINDINGS_STR);

            m_listBindingsStmt.registerOutParameter(1, -10);
            m_listBindingsStmt.setBytes(2, ctxt.toByteArray());
            m_listBindingsStmt.setBytes(3, m_jdbcSessionVariables.getUser().toByteArray());

            if (TRACE)
                m_jdbcCommonUtil.trace(null, QAL_EXE_QRY_STR, QAL_NA_LIST_BINDINGS_STR);

            m_listBindingsStmt.execute();
            rs = (ResultSet)m_listBindingsStmt.getObject(1);
            if (rs != null)
                v = new Vector();
            int index = 0;
            while (rs != null && rs.next()) {
                index++;

                String name = rs.getString(1);
                long type = rs.getLong(2);

                // Column 3 holds the stored ID as bytes, converted here to its string form.
                String id = JdbcCommonUtil.toString(rs.getBytes(3));

                String namingType = m_jdbcCommonUtil.getObjectTypeName(new Long(type));
                v.addElement((Object)new PersistenceBindingImpl(name, id, namingType));
            }

            if (rs != null)
                rs.close();

            if (TRACE)
                m_jdbcCommonUtil.trace(null, CMN_USOL_EXITED_CLASS_NAME, QAL_NA_LIST_BINDINGS_STR);
            return v;
        } catch (SQLException se) {
            JdbcAdapterExceptionHandler.throwException(se);
            return null;
        } finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se2) {
                throw JdbcAdapterExceptionHandler.getBINamingException(se2, null);
            }
        }
    }

    /**
     * The threshold string is passed unchanged as parameter 3, which moves the user's ID to
     * parameter 4; rows are mapped exactly as in list().
     */
    public final Vector listDependents(BIStorageManagerID ctxt, String threshold) throws BINameNotFoundException,
        BINoPermissionException, BINamingException {
        ResultSet rs = null;
        Vector v = null;
        try {
            if (TRACE)
                m_jdbcCommonUtil.trace(null, CMN_USOL_ENTERED_CLASS_NAME, QAL_NA_LIST_DEPENDENTS_STR);

            m_listDependentsStmt.clearParameters();
            m_listDependentsStmt.registerOutParameter(1, -10);
            m_listDependentsStmt.setBytes(2, ctxt.toByteArray());
            m_listDependentsStmt.setString(3, threshold);
            m_listDependentsStmt.setBytes(4, m_jdbcSessionVariables.getUser().toByteArray());

            if (TRACE)
                m_jdbcCommonUtil.trace(null, QAL_EXE_QRY_STR, QAL_NA_LIST_DEPENDENTS_STR);

            m_listDependentsStmt.execute();
            rs = (ResultSet)m_listDependentsStmt.getObject(1);
            if (rs != null)
                v = new Vector();
            while (rs != null && rs.next()) {
                String name = rs.getString(1);
                long type = rs.getLong(2);
                String namingType = m_jdbcCommonUtil.getObjectTypeName(new Long(type));
                v.addElement((Object)new PersistenceNameClassPairImpl(name, "", namingType));
            }

            if (rs != null)
                rs.close();
            if (TRACE)
                m_jdbcCommonUtil.trace(null, CMN_USOL_EXITED_CLASS_NAME, QAL_NA_LIST_DEPENDENTS_STR);
            return v;
        } catch (SQLException se) {
            JdbcAdapterExceptionHandler.throwException(se);
            return null;
        } finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se2) {
                throw JdbcAdapterExceptionHandler.getBINamingException(se2, null);
            }
        }
    }

    /**
     * Each close failure is kept and passed as the cause of the next one, so later closes still run
     * when an earlier one fails, and the last failure is thrown.
     */
    public void close() throws BINamingException {
        // Holds the most recent close failure, with earlier failures chained as causes, until all
        // three closes have been tried.
        BINamingException namingException = null;
        try {
            m_listBindingsStmt.close();
        } catch (SQLException se) {
            namingException = JdbcAdapterExceptionHandler.getBINamingException(se, null);
        }
        try {
            m_listDependentsStmt.close();
        } catch (SQLException se) {
            namingException = JdbcAdapterExceptionHandler.getBINamingException(se, namingException);
        }
        try {
            m_listStmt.close();
        } catch (SQLException se) {
            // A failure closing the last statement is thrown at once, carrying any earlier failure
            // as its cause.
            throw JdbcAdapterExceptionHandler.getBINamingException(se, namingException);
        }
        if (namingException != null)
            throw namingException;
    }

    /**
     * Method labels passed to the trace calls; the "()" suffix is appended once here rather than
     * at each call.
     */
    private static final String QAL_NA_LIST = "list";
    private static final String QAL_NA_LIST_STR = QAL_NA_LIST + "()";
    private static final String QAL_NA_LIST_BINDINGS = "listBindings";
    private static final String QAL_NA_LIST_BINDINGS_STR = QAL_NA_LIST_BINDINGS + "()";
    private static final String QAL_NA_LIST_DEPENDENTS = "listDependents";
    private static final String QAL_NA_LIST_DEPENDENTS_STR = QAL_NA_LIST_DEPENDENTS + "()";
    private static final String QAL_EXE_QRY_STR = "Executing query";

    // trace use string.
    private static final String CMN_USOL_ENTERED_CLASS_NAME = "Entered";
    private static final String CMN_USOL_EXITED_CLASS_NAME = "Exiting";
}
