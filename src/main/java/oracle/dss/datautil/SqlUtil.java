package oracle.dss.datautil;

import java.io.IOException;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import oracle.express.spl.SPLExecutor;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleDriver;
import oracle.sql.CLOB;

/**
 * SqlUtil provides additional utility methods for working with JDBC and SQL.
 * Methods are needed to handle getting and putting long string values. Also,
 * utility methods for SQL <code>ResultSet</code> such as converting values to
 * <code>String</code> are provided.
 */
public class SqlUtil implements Cloneable
{
    /**
     * Handle command by routing to the <code>SPLExecutor</code>.
     * 
     * @see #setDefaultExecutor(int)
     * @see #getDefaultExecutor()
     * @see #getSPLExecutor()
     */
    static public final int EXECUTOR_SPL = 0;
    /**
     * Handle command by routing to <code>executeSQL()</code>.
     * 
     * @see #setDefaultExecutor(int)
     * @see #getDefaultExecutor()
     * @see #executeSQL(String)
     */
    static public final int EXECUTOR_SQL = 1;
    /**
     * Handle command by routing to <code>executeSQLquery()</code>.
     * 
     * @see #setDefaultExecutor(int)
     * @see #getDefaultExecutor()
     * @see #executeSQLquery(String)
     */
    static public final int EXECUTOR_SQL_QUERY = 2;

    /**
     * Handle command by routing to <code>executeSQLinterp()</code>, with SQL
     * command string wrapped with dbms_aw.interp
     * 
     * @see #setDefaultExecutor(int)
     * @see #getDefaultExecutor()
     * @see #executeSQLinterp(String)
     */
    static public final int EXECUTOR_SQL_DBMS_AW_INTERP = 3;

    /**
     * Handle command by routing to <code>executeSQL()</code>, with SQL command
     * string wrapped with dbms_aw.execute
     * 
     * @see #setDefaultExecutor(int)
     * @see #getDefaultExecutor()
     * @see #executeSQL(String)
     */
    static public final int EXECUTOR_SQL_DBMS_AW_EXECUTE = 4;

    /**
     * Delimiter string separating columns in a string representing a row of a
     * <code>ResultSet</code>.
     * 
     * @see #getString(ResultSet,java.lang.String,java.lang.String)
     */
    static public final String RESULTSET_COLUMN_DELIMITER = " ";
    /**
     * Delimiter string separating rows in a string representing the rows of a
     * <code>ResultSet</code>.
     * 
     * @see #getString(ResultSet,java.lang.String,java.lang.String)
     */
    static public final String RESULTSET_ROW_DELIMITER = "\n";
    /**
     * String to delimit a command line.
     * 
     * @see #getString(ResultSet)
     */
    static public final String SQL_NEWLINE = "\n";

    // JDBC connection to an Oracle database.
    private transient Connection m_connection;

    // SPL Executor to perform nonstandard SQL using Oracle JDBC connection.
    private transient SPLExecutor m_splExecutor;

    // Execution method of choice for executeCommand() methods.
    // Default is to use executeSQLinterp().
    private int m_nDefaultExecutor = EXECUTOR_SQL_DBMS_AW_INTERP;

    /**
     * Custom constructor.
     */
    public SqlUtil()
    {
    }

    /**
     * Custom constructor.
     * 
     * @param connection
     *            The JDBC connection to the database.
     * @see #setConnection(Connection)
     */
    public SqlUtil(Connection connection)
    {
        // A null connection is accepted. In that case the SQL executors fail and the SPL executor
        // is never created.
        setConnection(connection);
    }

    /**
     * Execute a command string. The method used to execute the command depends
     * upon the setting of the {@link #setDefaultExecutor}.
     * 
     * @param command
     *            The query to be executed.
     * @return Returns a <code>String</code> result of the command execution,
     *         the meaning of which depends upon the executor used and the
     *         results of the executed command.
     * @exception SQLException
     *                DB error during command execution.
     * @exception IOException
     *                Error processing the command response, for example,
     *                reading a CLOB response stream.
     * @see SPLExecutor
     * @see #getSPLExecutor
     * @see #executeSQL(String)
     */
    public String executeCommand(String command) throws SQLException,
            IOException
    {
        // Stays null when the command is null, the executor code is unknown, or no SPL executor
        // can be created.
        String szResult = null;

        if (command != null)
        {
            // The switch has no default branch. Any executor code outside 0 to 4 leaves the result
            // null, and so does a null command.
            switch (getDefaultExecutor())
            {
                case EXECUTOR_SPL:
                {
                    // If there is no connection, no executor is created and the result stays null.
                    SPLExecutor exec = getSPLExecutor();
                    if (exec != null)
                    {
                        szResult = exec.executeCommand(command);
                    }
                    break;
                }
                case EXECUTOR_SQL:
                {
                    // Only the boolean from execute is reported, so the result is always the text
                    // "true" or "false". The statement's output is not returned.
                    szResult = String.valueOf(executeSQL(command));
                    break;
                }
                case EXECUTOR_SQL_QUERY:
                {
                    ResultSet rsText = executeSQLquery(command);
                    try
                    {
                        // Turn the ResultSet into a string.
                        szResult = getString(rsText);
                    }
                    finally
                    {
                        // The result set is converted before its statement is closed, because closing
                        // a JDBC Statement also closes its current ResultSet. Swapping these two steps
                        // would leave getString reading a closed set.
                        if (rsText != null)
                        {
                            Statement stmt = rsText.getStatement();
                            if (stmt != null)
                            {
                                stmt.close();
                            }
                        }
                    }
                    break;
                }
                case EXECUTOR_SQL_DBMS_AW_EXECUTE:
                {
                    // Single quotes are doubled so the command fits inside the quoted SQL string
                    // literal of the DBMS_AW.EXECUTE call. For example, it's becomes it''s, and
                    // the statement sent is CALL DBMS_AW.EXECUTE ('it''s').
                    String tmp = replace(command, "\'", "\'\'");
                    szResult = String
                            .valueOf(executeSQL("CALL DBMS_AW.EXECUTE ('"
                                    + tmp + "')"));
                    break;
                }
                case EXECUTOR_SQL_DBMS_AW_INTERP:
                {
                    szResult = executeSQLinterp(command);
                    break;
                }
            }
        }
        return szResult;
    }

    /**
     * Executes command in SQL, wrapped in dbms_aw.interp call.
     * 
     * @param sqlCommand
     *            The command to execute.
     * @return Any output from the command. An empty string is returned if no
     *         results.
     * @exception java.sql.SQLException
     */
    public String executeSQLinterp(String sqlCommand) throws SQLException,
            IOException
    {
        OracleCallableStatement callableStmt = null;
        CLOB result = null;
        String szResult = null;

        try
        {
            // Parameter 1 is the CLOB output of dbms_aw.interp and parameter 2 is the command
            // text. It is bound as a parameter, so it needs no quote escaping.
            callableStmt = (OracleCallableStatement) getConnection()
                    .prepareCall("begin ? := dbms_aw.interp(?); end;");

            callableStmt.registerOutParameter(1, OracleTypes.CLOB);
            callableStmt.setString(2, sqlCommand);
            callableStmt.execute();

            // The CLOB is read fully before the statement is closed. Reading it after close would
            // depend on the driver keeping the LOB valid.
            result = callableStmt.getCLOB(1);
            try
            {
                szResult = getString(result);
            }
            finally
            {
                callableStmt.close();
            }
        }
        catch (SQLException ex)
        {
            // A failure while closing is swallowed so that the original SQLException is the one
            // rethrown.
            try
            {
                if (callableStmt != null)
                {
                    callableStmt.close();
                }
            }
            catch (SQLException ex2)
            {
            }
            // Throw original default exception.
            throw ex;
        }
        return szResult;
    }

    /**
     * Executes the specified SQL statement, and returns a boolean indicating
     * whether there are more results.
     * 
     * @param sqlCommand
     *            The command to execute.
     * @return <code>true</code> if there are more results; <code>false</code>
     *         otherwise.
     * @exception java.sql.SQLException
     */
    public boolean executeSQL(String sqlCommand) throws SQLException
    {
        boolean moreResults = false;
        CallableStatement callableStmt = null;

        try
        {
            callableStmt = getConnection().prepareCall(sqlCommand);
            // The value is what JDBC execute reports: true when the first result is a ResultSet,
            // false for an update count or no result.
            moreResults = callableStmt.execute();
            callableStmt.close();
        }
        catch (SQLException ex)
        {
            try
            {
                if (callableStmt != null)
                {
                    callableStmt.close();
                }
            }
            catch (SQLException ex2)
            {
            }
            // Throw original exception.
            throw ex;
        }
        return moreResults;
    }

    /**
     * Executes the specified arbitrary query. Queries are recognized because
     * they return a JDBC <code>ResultSet</code>.
     * 
     * @param sqlCommand
     *            The command to execute.
     * @return The resultset from the query.
     * @exception java.sql.SQLException
     */
    public ResultSet executeSQLquery(String sqlCommand) throws SQLException
    {
        ResultSet result = null;
        Statement stmt = null;

        try
        {
            // On success the statement is left open and the caller owns it. The caller must close
            // it through the returned ResultSet's getStatement(), as executeCommand does.
            stmt = getConnection().createStatement();
            result = stmt.executeQuery(sqlCommand);
        }
        catch (SQLException ex)
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException ex2)
            {
            }
            // Throw original exception.
            throw ex;
        }
        return result;
    }

    /**
     * Execute the specified arbitrary query, and specify the type and
     * concurrency of the results.
     * 
     * @param sqlCommand
     *            The command to execute.
     * @param rsType
     *            ResultSet type.
     * @param rsConcurrency
     *            ResultSet concurrency.
     * @return The resultset from the query.
     * @exception java.sql.SQLException
     */
    public ResultSet executeSQLquery(String sqlCommand, int rsType,
            int rsConcurrency) throws SQLException
    {
        ResultSet rsResult = null;
        Statement moStmt = null;

        try
        {
            moStmt = getConnection().createStatement(rsType, rsConcurrency);
            rsResult = moStmt.executeQuery(sqlCommand);
        }
        catch (SQLException ex)
        {
            try
            {
                if (moStmt != null)
                {
                    moStmt.close();
                }
            }
            catch (SQLException ex2)
            {
            }
            // Throw original exception.
            throw ex;
        }
        return rsResult;
    }

    /**
     * Assign a JDBC <code>Connection</code> to this object.
     */
    public void setConnection(Connection cnxn)
    {
        // The connection is stored by reference. It is transient, so a deserialized object has no
        // connection until one is set again.
        m_connection = cnxn;
    }

    /**
     * Returns a JDBC <code>Connection</code> to this object.
     */
    public Connection getConnection() throws SQLException
    {
        return m_connection;
    }

    /**
     * Set the default executor method for executeCommand().
     * 
     * @see #EXECUTOR_SPL
     * @see #EXECUTOR_SQL
     * @see #EXECUTOR_SQL_QUERY
     */
    public void setDefaultExecutor(int nMode)
    {
        // The code is stored without a range check. Values other than the EXECUTOR_ constants make
        // executeCommand return null.
        m_nDefaultExecutor = nMode;
    }

    /**
     * Returns a code for the default executor method.
     * 
     * @see #EXECUTOR_SPL
     * @see #EXECUTOR_SQL
     * @see #EXECUTOR_SQL_QUERY
     */
    public int getDefaultExecutor()
    {
        return m_nDefaultExecutor;
    }

    /**
     * CLOB values can include any number of <code>CR/LF</code> chars. This
     * method returns the entire CLOB as a <code>String</code>.
     * 
     * @exception java.sql.SQLException
     *                Attached to stream used to read CLOB.
     * @exception IOException
     *                Error reading CLOB stream.
     */
    public String getString(CLOB orCLOB) throws SQLException, IOException
    {
        StringBuffer sb = new StringBuffer();
        if (orCLOB != null)
        {
            // The stream is read in chunks of at most 200 characters until read returns -1. A null
            // CLOB gives an empty string, never null.
            Reader is = orCLOB.getCharacterStream();

            // Read the CLOB character stream into the buffer.
            char[] rgData = new char[200];

            int iDataExtracted = 0;

            // A 450-character CLOB takes at least three reads, such as 200, 200 and 50. A read may
            // return fewer characters, and that is still handled correctly.
            while ((iDataExtracted = is.read(rgData)) != -1)
            {
                // Extract text and append to our earlier text
                sb.append(new String(rgData, 0, iDataExtracted));
            }

            is.close();
        }
        return sb.toString();
    }

    /**
     * Convert the specified <code>ResultSet</code> into a <code>String</code>.
     * Each row of the <code>ResultSet</code> is separated by a
     * {@link #RESULTSET_ROW_DELIMITER}. Each value on a row is separated by a
     * {@link #RESULTSET_COLUMN_DELIMITER}.
     * 
     * @param rsResultSet
     *            JDBC result set.
     * @return <code>String</code> representation of result set.
     * @exception java.sql.SQLException
     * @see #getString(ResultSet,java.lang.String,java.lang.String)
     */
    public String getString(ResultSet rsResultSet) throws SQLException
    {
        return getString(rsResultSet, RESULTSET_COLUMN_DELIMITER,
                RESULTSET_ROW_DELIMITER);
    }

    /**
     * Convert the specified ResultSet into a <code>String</code>. Each row of
     * the ResultSet is separated by a <code>RowDelimiter</code>. Each value
     * on a row is separated by a <code>ColumnDelimiter</code>. If either
     * delimiter value is <code>null</code>, the delimiter will be omitted.
     * 
     * @param rsResultSet
     *            <code>ResultSet</code> to convert to a String.
     * @param columnDelimiter
     *            String to separate column values in string representation of
     *            <code>ResultSet</code>. If this argument is <code>null</code>
     *            then no column delimiters will be used in the string
     *            representation.
     * @param rowDelimiter
     *            String to separate rows in string representation of
     *            <code>ResultSet</code>. If this argument is <code>null</code>
     *            then no row delimiters will be used in the string
     *            representation.
     * @return <code>String</code> representation of <code>ResultSet</code>.
     * @exception java.sql.SQLException
     * @see #getString(ResultSet)
     * @see #RESULTSET_COLUMN_DELIMITER
     * @see #RESULTSET_ROW_DELIMITER
     */
    public String getString(ResultSet rsResultSet, String columnDelimiter,
            String rowDelimiter) throws SQLException
    {
        StringBuffer sb = new StringBuffer();

        if (rsResultSet != null)
        {
            ResultSetMetaData xRsmd = rsResultSet.getMetaData();

            if (xRsmd != null)
            {
                int nColumns = xRsmd.getColumnCount();

                // Scrollable sets are rewound so that every row is included even if the cursor has
                // moved. A forward-only set cannot rewind, so only the rows after its current
                // position are read.
                if (rsResultSet.getType() != ResultSet.TYPE_FORWARD_ONLY)
                {
                    rsResultSet.beforeFirst();
                }

                // With the default delimiters, two rows (a, b) and (c, d) become "a b\nc d\n". The
                // row delimiter also follows the last row, while the column delimiter only goes
                // between columns. A SQL NULL value is appended as the text "null".
                while (rsResultSet.next())
                {
                    for (int i = 1; i <= nColumns; i++)
                    {
                        // Get the result in String form.
                        sb.append(rsResultSet.getString(i));

                        // Don't put delimiter at end of line, or if
                        // delimiter string is null.
                        if (nColumns > 1 && i < nColumns
                                && columnDelimiter != null)
                        {
                            sb.append(columnDelimiter);
                        }
                    }
                    if (rowDelimiter != null)
                    {
                        sb.append(rowDelimiter);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Extract values from first column of a result set and return as a
     * <code>Vector</code> of string values. This is convenience method for
     * ResultSets that have only one column, providing a method to model the
     * results as a vector of column values.
     * 
     * @param rsResultSet
     *            JDBC result set with only one column.
     * @return <code>Vector</code> of strings.
     * @exception java.sql.SQLException
     */
    public Vector getValues(ResultSet rsResultSet) throws SQLException
    {
        Vector varValues = new Vector();

        if (rsResultSet != null)
        {
            ResultSetMetaData xRsmd = rsResultSet.getMetaData();

            if (xRsmd != null)
            {
                if (rsResultSet.getType() != ResultSet.TYPE_FORWARD_ONLY)
                {
                    rsResultSet.beforeFirst();
                }

                while (rsResultSet.next())
                {
                    String szValue = rsResultSet.getString(1);
                    // Null values are skipped, so the vector can hold fewer entries than there are
                    // rows. Only column 1 is read and any other columns are ignored.
                    if (szValue != null)
                    {
                        varValues.addElement(szValue);
                    }
                }
            }
        }
        return varValues;
    }

    /*
     * Create a independent copy of the current object.
     */
    public Object clone()
    {
        SqlUtil otherObj = null;
        try
        {
            // super.clone copies every field, including the transient connection and SPL executor.
            // The clone therefore shares both with this object.
            otherObj = (SqlUtil) super.clone();
            // Sets the executor code and the connection on the clone again, with the same values
            // it already holds.
            copyProps(otherObj);
        }
        catch (CloneNotSupportedException cnse)
        {
            // On failure the message is printed and null is returned.
            dump("Error cloning the SqlUtil object: " + cnse);
        }
        return otherObj;
    }

    /**
     * Copy the properties of the specified SqlUtil object to the current
     * object. This is a member/member shallow copy.
     * 
     * @param otherObj
     *            <code>SqlUtil</code> object from which to copy properties.
     */
    public void copyFrom(SqlUtil otherObj)
    {
        // Copies in the reverse direction, from otherObj into this object. otherObj must not be
        // null.
        otherObj.copyProps(this);
    }

    /*
     * Copy the properties of the current object to the specified SqlUtil
     * object.
     */
    public void copyProps(SqlUtil otherObj)
    {
        if (otherObj == null)
        {
            return;
        }
        try
        {
            // The SQLException catch around these calls cannot be reached through getConnection as
            // written here, since it only returns the field.
            otherObj.setDefaultExecutor(this.getDefaultExecutor());

            // m_splExecutor is not copied. The target keeps its own executor, or builds one lazily
            // from its connection.
            otherObj.setConnection(this.getConnection());
        }
        catch (SQLException sx)
        {
        }
    }

    /**
     * Returns a space-delimited string with labels for the column names.
     * 
     * @exception java.sql.SQLException
     */
    static public String getColumnLabels(ResultSet rsInput) throws SQLException
    {
        StringBuffer szColNames = new StringBuffer();

        if (rsInput != null)
        {
            ResultSetMetaData xRsmd = rsInput.getMetaData();

            if (xRsmd != null)
            {
                int nColumns = xRsmd.getColumnCount();

                if (rsInput.getType() != ResultSet.TYPE_FORWARD_ONLY)
                {
                    rsInput.beforeFirst();
                }

                // Labels are written only when the set has at least one row, so an empty set gives
                // "". This call consumes the first row, so a forward-only set's next read starts
                // at the second row.
                if (rsInput.next())
                {
                    // Each label is followed by the delimiter, including the last one, so the
                    // result ends with a space.
                    for (int i = 1; i <= nColumns; i++)
                    {
                        // Get the result in String form.
                        szColNames.append(xRsmd.getColumnLabel(i)
                                + RESULTSET_COLUMN_DELIMITER);
                    }
                }
            }
        }
        return szColNames.toString();
    }

    /**
     * Dump the specified <code>ResultSet</code> using the {@link #dump}
     * method.
     * 
     * @param rsResultSet
     *            The ResultSet to dump.
     * @exception java.sql.SQLException
     * @see #dump
     */
    public void dump(ResultSet rsResultSet) throws SQLException
    {
        String szValues = getString(rsResultSet);

        // getString never returns null, so this test always passes and even an empty set prints a
        // blank line.
        if (szValues != null)
        {
            dump(szValues);
        }
    }

    /**
     * Dump the metadata info about the data types in the ResultSet.
     * 
     * @exception java.sql.SQLException
     */
    public void dumpColumnTypes(ResultSet rsInput) throws SQLException
    {
        ResultSetMetaData xRsmd = null;

        if (rsInput != null)
        {
            xRsmd = rsInput.getMetaData();
        }

        if (xRsmd != null)
        {
            int nColumns = xRsmd.getColumnCount();

            dump(" ResultSet Column Type Mapping ");
            dump(" -------------------------------------------------------------");

            for (int i = 1; i <= nColumns; i++)
            {
                int columnType = xRsmd.getColumnType(i);
                String typeName = xRsmd.getColumnTypeName(i);
                String szColName = xRsmd.getColumnLabel(i);

                dump("Column " + szColName + " is column " + i + " JDBC type"
                        + columnType + ", which is RDBMS type " + typeName);
            }
        }
    }

    /**
     * Dump restrictions on column fetching, such as isSearchable, etc.
     * 
     * @exception java.sql.SQLException
     */
    public void dumpColumnRestrictions(ResultSet rsInput) throws SQLException
    {
        ResultSetMetaData xRsmd = null;

        if (rsInput != null)
        {
            xRsmd = rsInput.getMetaData();
        }

        if (xRsmd != null)
        {
            int nColumns = xRsmd.getColumnCount();

            dump(" ");
            dump(" ResultSet Column Restrictions ");
            dump(" -------------------------------------------------------------");

            for (int i = 1; i <= nColumns; i++)
            {
                dump("Column " + i + " isWritable ? " + xRsmd.isWritable(i));
                dump(" isReadOnly ? " + xRsmd.isReadOnly(i));
                dump(" isSigned ? " + xRsmd.isSigned(i));
                dump(" isSearchable ? " + xRsmd.isSearchable(i));

                switch (xRsmd.isNullable(i))
                {
                    case ResultSetMetaData.columnNoNulls:
                        dump(" allows Null values ? false");
                        break;
                        case ResultSetMetaData.columnNullable:
                            dump(" allows Null values ? true");
                            break;
                        case ResultSetMetaData.columnNullableUnknown:
                            dump(" nullability is unknown");
                        break;
                }
            }
        }
    }

    /**
     * Dump names and JDBC get methods for each column in the ResultSet.
     * 
     * @exception java.sql.SQLException
     */
    public void dumpColumnGetMethods(ResultSet rsInput) throws SQLException
    {
        ResultSetMetaData xRsmd = null;

        if (rsInput != null)
        {
            xRsmd = rsInput.getMetaData();
        }

        if (xRsmd != null)
        {
            dump(" ");
            dump(" Recommended ResultSet.getXXX methods ");
            dump(" -------------------------------------------------------------");

            int nColumns = xRsmd.getColumnCount();
            for (int k = 1; k <= nColumns; k++)
            {
                switch (xRsmd.getColumnType(k))
                {
                    case Types.BIGINT:
                        dump("Column " + k + " recommended method: getLong");
                        break;
                    case Types.BIT:
                        dump("Column " + k + " recommended method: getBoolean");
                        break;
                    case Types.CHAR:
                        dump("Column " + k + " recommended method: getString");
                        break;
                    case Types.DATE:
                        dump("Column " + k + " recommended method: getDate");
                        break;
                    case Types.DECIMAL:
                        dump("Column " + k + " recommended method: getBigDecimal");
                        break;
                    case Types.FLOAT:
                        dump("Column " + k + " recommended method: getDouble");
                        break;
                    case Types.INTEGER:
                        dump("Column " + k + " recommended method: getInt");
                        break;
                    case Types.NULL:
                        dump("Column " + k + " recommended method: NULL");
                        break;
                    case Types.NUMERIC:
                        dump("Column " + k + " recommended method: getBigDecimal");
                        break;
                    case Types.REAL:
                        dump("Column " + k + " recommended method: getFloat");
                        break;
                    case Types.SMALLINT:
                        dump("Column " + k + " recommended method: getShort");
                        break;
                    case Types.TIME:
                        dump("Column " + k + " recommended method: getTime");
                        break;
                    case Types.TIMESTAMP:
                        dump("Column " + k + " recommended method: getTimeStamp");
                        break;
                    case Types.TINYINT:
                        dump("Column " + k + " recommended method: getByte");
                        break;
                    case Types.DOUBLE:
                        dump("Column " + k + " recommended method: getDouble");
                        break;
                    case Types.VARCHAR:
                        dump("Column " + k + " recommended method: getString");
                        break;
                    default:
                        dump("Column " + k + " recommended method: ????");
                        break;
                }
            }
        }
    }

    /**
     * Display <code>String</code> output to standard output stream.
     */
    public void dump(String szOutputText)
    {
        System.out.println(szOutputText);
    }

    /**
     * Returns an Oracle JDBC <code>Connection</code>, set up using the
     * methods in this sample.
     * 
     * @param szHostServer
     *            Host server name, for example: myServer1
     * @param nPort
     *            Port number, for example: 1521
     * @param szSid
     *            The system Identifier, or alias, for example: mySID
     * @param szUser
     *            Oracle user name
     * @param szPassword
     *            Oracle user's password
     * @return Oracle database <code>Connection</code>.
     */
    public static Connection getConnection(String szHostServer, int nPort,
            String szSid, String szUser, String szPassword)
            throws java.sql.SQLException
    {
        Connection connection = null;

        // Register the JDBC driver.
        DriverManager.registerDriver(new OracleDriver());

        // With the example values this builds jdbc:oracle:thin:@myServer1:1521:mySID.
        StringBuffer url = new StringBuffer();
        url.append("jdbc:oracle:thin:@");
        url.append(szHostServer);
        url.append(":");
        url.append((new Integer(nPort)).toString());
        url.append(":");
        url.append(szSid);

        // Create Oracle Connection.
        connection = DriverManager.getConnection(url
                .toString(), szUser, szPassword);

        return connection;
    }

    /***************************************************************************
     * MAGIC-related methods.
     **************************************************************************/

    /**
     * Returns an <code> SPLExecutor</code> object for executing SPL
     * expressions. The <code> SPLExecutor() </code> object is
     * passed a JDBC connection, and will allow an expression or series of
     * assignments to be run with the results retained in MAGIC object created
     * on the JDBC connection.
     * 
     * @see SPLExecutor
     */
    protected SPLExecutor getSPLExecutor() throws SQLException
    {
        // The executor is built and initialized on the first call and reused after that. While the
        // connection is null it stays null, and creation is tried again on the next call.
        if (m_splExecutor == null)
        {
            Connection connection = getConnection();
            if (connection != null)
            {
                // The connection must be an OracleConnection, otherwise this cast throws
                // ClassCastException.
                m_splExecutor = new SPLExecutor((OracleConnection)connection);
                m_splExecutor.initialize();
            }
        }

        return m_splExecutor;
    }

    /**
     * Replaces every occurrence of a token in the source string.
     */
    protected static String replace(String szSource, String szToToReplace,
            String szReplacementToken)
    {
        // szToToReplace must be non-empty. An empty token is always found at index 0, the source
        // never shrinks, and the loop would never end. A null source throws NullPointerException.
        int nStart = szSource.indexOf(szToToReplace);

        StringBuffer sb = new StringBuffer();

        if (nStart == -1)
        {
            // No first occurrence.
            sb.append(szSource);
        }
        else
        {
            // Replace each occurrence in source string.
            while (nStart != -1)
            {
                // Move the first segment.
                sb.append(szSource.substring(0, nStart));
                // Add in the replacement.
                sb.append(szReplacementToken);
                // Remove the first segment.
                szSource = szSource.substring(
                        nStart + szToToReplace.length(), szSource.length());

                // The search resumes after the inserted replacement, so a replacement that itself
                // contains the token is not processed again. For example, replace("a'b'", "'",
                // "''") yields "a''b''".
                nStart = szSource.indexOf(szToToReplace);
            }
            sb.append(szSource);
        }
        return sb.toString();
    }
}
