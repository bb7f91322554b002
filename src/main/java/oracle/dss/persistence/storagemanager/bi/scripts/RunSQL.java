package oracle.dss.persistence.storagemanager.bi.scripts;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.util.ErrorHandler;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdbc.driver.OracleStatement;

/**
 *  Runs SQL and PL/SQL statements against an Oracle database connection.
 *  Errors are reported through an {@link ErrorHandler}; by default this
 *  object acts as its own error handler and prints to standard output.
 */
public class RunSQL implements ErrorHandler {

  Connection m_conn;
  Statement m_st;
  CallableStatement m_cst;
  OracleStatement m_ost;
  ErrorHandler m_errorHandler;
  boolean m_verbose;

  static Class m_bundleClass;
  static {
      // If the bundle class cannot be loaded, m_bundleClass stays null and is still passed to the
      // exceptions thrown by connect.
      try {
          m_bundleClass = Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle");
      } catch (Exception ex) {
      }
  }

  /**
   *  Initializes the SQL engine with itself as error handler and no database connection.
   */
  public RunSQL() {
    // With no outside handler, error, log and trace below print to standard output.
    m_errorHandler = this;  // from ErrorHandler
  }

  /**
   *  Initializes the SQL engine with the specified database connection.
   *
   * @param errorHandlerIn
   *          Object for reporting SQL exceptions
   *
   * @param connIn
   *          The database connection that the engine will use to perform
   *          its operations
   */
  public RunSQL(ErrorHandler errorHandlerIn, Connection connIn) {
    m_conn = connIn;
    m_errorHandler = errorHandlerIn;
  }

  /**
   *  Initializes the SQL engine with the specified error handler.
   *
   * @param errorHandlerIn
   *          Object for reporting SQL exceptions
   */
  public RunSQL(ErrorHandler errorHandlerIn) {
    m_errorHandler = errorHandlerIn;
  }

  /**
   *  A simple test harness/demonstration of running a SQL statement with
   *  this SQL engine.
   */
  public static void main(String[] args) {
      RunSQL t = new RunSQL();
      try {
          // Expects username, password and service name as the first three arguments, and connects
          // with the OCI8 driver.
          t.connect(args[0], args[1], args[2]);
          if(!t.runSQL("select * from bism_subjects")) {
            System.out.println(t.m_log);
          }
      } catch (Exception ex) {
          t.error(ex, t.getClass().getName(), "main");
      }
  }

  /**
   *  Runs a SQL statement.
   *
   * @param sql  A SQL statement.
   * @return <code>true</code> if successful, <code>false</code> otherwise.
   */
  public boolean runSQL(String sql) {
    m_errorHandler.trace("Executing: "+sql, this.getClass().getName(), "runPLSQL");
    boolean ret = true;
    try {
      m_st = m_conn.createStatement();
      m_st.execute(sql);
      m_st.close();
    } catch(Exception ex) {
      // Use an error handler object to report error
      if(ex.getMessage().startsWith("ORA-04043")        // object doesn't exist
      || ex.getMessage().startsWith("ORA-00942")        // table or view does not exist
      || ex.getMessage().startsWith("ORA-01418")        // specified index does not exist
      || ex.getMessage().startsWith("ORA-02289")        // sequence does not exist
      || ex.getMessage().startsWith("ORA-00001")) {
        m_errorHandler.trace(ex.getMessage(), this.getClass().getName(), "runSQL");
        m_errorHandler.trace("Error occured executing command:", this.getClass().getName(), "connect");
        m_errorHandler.trace(sql, this.getClass().getName(), "connect");
      } else {
        m_errorHandler.error(ex, this.getClass().getName(), "runSQL");
        m_errorHandler.log("Error occured executing command:", this.getClass().getName(), "connect");
        m_errorHandler.log(sql, this.getClass().getName(), "connect");
      }
      try {
           // This second close is reached when execute threw before the close above. Any failure
           // here, including a null or stale statement, is ignored so that false is still
           // returned.
           m_st.close();
      } catch (Exception ex1) {
      }
      ret = false;
    }
    return ret;
  }

  /**
   *  Runs a SQL statement.
   *
   * @param sql  A SQL statement.
   * @return
   *   the <code>ResultSet</code> object.
   */
  public ResultSet runSQLQuery(String sql) {
    m_errorHandler.trace("Executing: "+sql, this.getClass().getName(), "runPLSQL");
    ResultSet ret = null;
    try {
      m_st = m_conn.createStatement();
      // The statement is left open on success because closing it would close the returned
      // ResultSet. On failure null is returned.
      ret = m_st.executeQuery(sql);
    } catch(Exception ex) {
      // Use an error handler object to report error
      m_errorHandler.error(ex, this.getClass().getName(), "runSQL");
      // Unlike runSQL and runPLSQL, every error here is reported through error and log, with no
      // list of expected codes.
      m_errorHandler.log("Error occured executing command:", this.getClass().getName(), "connect");
      m_errorHandler.log(sql, this.getClass().getName(), "connect");
      try {
           m_st.close();
      } catch (Exception ex1) {
      }
    }
    return ret;
  }

  /**
   *  Runs a PL/SQL statement.
   *
   * @param sql  A PL/SQL statement.
   * @return <code>true</code> if successful, <code>false</code> otherwise.
   */
  public boolean runPLSQL(String sql) {
    m_errorHandler.trace("Executing: "+sql, this.getClass().getName(), "runPLSQL");
    boolean ret = false;
    try {
      m_cst = m_conn.prepareCall(sql);
      // execute() is true only when the first result is a ResultSet, so its value is not used for
      // success; reaching the next line means the call completed.
      m_cst.execute();
      ret = true;
      m_cst.close();
    } catch(Exception ex) {
      if(ex.getMessage().startsWith("ORA-04043")        // object doesn't exist
      || ex.getMessage().startsWith("ORA-00942")        // table or view does not exist
      || ex.getMessage().startsWith("ORA-01418")        // specified index does not exist
      || ex.getMessage().startsWith("ORA-02289")        // sequence does not exist
      || ex.getMessage().startsWith("ORA-00001")) {
        m_errorHandler.trace(ex.getMessage(), this.getClass().getName(), "runPLSQL");
        m_errorHandler.trace("Error occured executing command:", this.getClass().getName(), "connect");
        m_errorHandler.trace(sql, this.getClass().getName(), "connect");
        // In this method the listed errors count as success, so dropping a missing object or
        // inserting a duplicate key returns true. runSQL reports the same errors quietly but still
        // returns false.
        ret = true;
      } else {
        m_errorHandler.error(ex, this.getClass().getName(), "runPLSQL");
        m_errorHandler.log("Error occured executing command:", this.getClass().getName(), "connect");
        m_errorHandler.log(sql, this.getClass().getName(), "connect");
      }
      try { m_cst.close(); } catch (Exception ex1) { }
    }
    return ret;
  }

  /**
   *  Establishes a database connection using the OCI8 driver.
   *
   * @param username   The user ID
   * @param password   The user password
   * @param servicename The target service
   * @return   <code>true</code> if successful, <code>false</code> otherwise.
   * @exception oracle.dss.bicontext.BICannotProceedException  See the cause
   *            chain for details.
   */
  public boolean connect(String username, String password, String servicename)
  throws BICannotProceedException {
      // Defaults the driver type to "oci8".
      return(connect(username, password, servicename, "oci8"));
  }

  /**
   *  Establishes a database connection using the specified driver.
   *
   * @param username   The user ID
   * @param password   The user password
   * @param servicename The target service
   * @param driverType The Thin/Oci8 JDBC driver.
   * @return   <code>true</code> if successful, <code>false</code> otherwise.
   * @exception oracle.dss.bicontext.BICannotProceedException  See the cause
   *            chain for details.
   */
  public boolean connect(String username, String password, String servicename, String driverType)
  throws BICannotProceedException {
      try {
          // The password is never written to the trace; a fixed mask stands in its place.
          m_errorHandler.trace("Connecting with username: "+username + ", password: ****" + ", servicename: " + servicename, this.getClass().getName(), "connect");
          DriverManager.registerDriver(new OracleDriver());
          // For driverType "thin" and servicename "orcl" the URL is "jdbc:oracle:thin:@orcl".
          m_conn = DriverManager.getConnection("jdbc:oracle:" + driverType + ":@" + servicename, username, password);
          m_errorHandler.trace("Connecting successfull", this.getClass().getName(), "connect");
          return true;
      } catch (SQLException  ex) {
          String msg = ex.getLocalizedMessage();
          String msgNr;
          if(ex.getErrorCode()!=0) {
            if(!msg.startsWith("ORA-")) {
              // The driver gave a vendor code but its message has no "ORA-" prefix, so the same
              // ORA-nnnnn form is built from the code, padded to five characters with '0'.
              msgNr = "ORA-"+PSRUtilities.padString(Integer.toString(ex.getErrorCode()), '0',5);
            } else {
              // Keeps the first nine characters, "ORA-" plus five digits, so "ORA-01017: invalid
              // username/password" becomes "ORA-01017".
              msgNr = msg.substring(0, 9);
            }
          } else {
            // An error code of 0 means there is no vendor code, so the whole localized message
            // becomes the message argument.
            msgNr = msg;
          }
          // The original SQLException is kept as the cause so callers can walk the chain for
          // driver details.
          throw new BICannotProceedException(m_bundleClass, "14445", new Object[] {msgNr}, ex);

      }  catch (Throwable t) {
           // Any other failure, including an unchecked one, is wrapped under a separate message
           // key with no arguments.
           throw new BICannotProceedException(m_bundleClass, "14442", null, t);
      }
  }

  /**
   *  Establishes a database connection.
   *
   * @param username   The user ID
   * @param password   The user password
   * @param hostName the host
   * @param port the host listening port
   * @param sid the instance id
   * @param driverType  Type of driver to use to make the database connection.
   * @return  <code>true</code> if successful, <code>false</code> otherwise.
   * @exception  oracle.dss.bicontext.BICannotProceedException  See the cause
   *            chain for details.
   */
  public boolean connect(String username, String password,
          String hostName, String port, String sid, String driverType)
  throws BICannotProceedException {
      // Only SQLException is converted here. Other throwables propagate unchanged, unlike the
      // four-argument overload.
      try {
          m_errorHandler.trace("Connecting with username: "+username +
          ", password: ****" + ", jdbc driver: " + driverType +
          ", host: " + hostName + ", port number: " + port + ", sid: " + sid,
          this.getClass().getName(), "connect");
          DriverManager.registerDriver(new OracleDriver());
          // Builds a connect descriptor from the parts. For example, host db1, port 1521 and sid
          // orcl give
          // "(DESCRIPTION=(ADDRESS=(HOST=db1)(PROTOCOL=tcp)(PORT=1521))(CONNECT_DATA=(SID=orcl)))".
          String partialZone =
          "(DESCRIPTION=(ADDRESS=(HOST=" + hostName + ")" +
          "(PROTOCOL=tcp)" + "(PORT=" + port + "))" +
          "(CONNECT_DATA=(SID=" + sid + ")))";
          // With driverType "thin" the URL becomes "jdbc:oracle:thin:@(DESCRIPTION=...)".
          m_conn = DriverManager.getConnection("jdbc:oracle:" + driverType + ":@" + partialZone, username, password);
          m_errorHandler.trace("Connecting successfull", this.getClass().getName(), "connect");
          return true;
      } catch (SQLException  ex) {
          String msg = ex.getLocalizedMessage();
          String msgNr;
          if(ex.getErrorCode()!=0) {
            if(!msg.startsWith("ORA-")) {
              msgNr = "ORA-"+PSRUtilities.padString(Integer.toString(ex.getErrorCode()), '0',5);
            } else {
              msgNr = msg.substring(0, 9);
            }
          } else {
            msgNr = msg;
          }
          throw new BICannotProceedException(m_bundleClass, "14445", new Object[] {msgNr}, ex);
      }
  }


  /**
   *  Establishes a database connection.
   *
   * @param username   The user ID
   * @param password   The user password
   * @param hostName the host
   * @param port the host listening port
   * @param sid the instance id
   * @param driverType  Type of driver to use to make the database connection.
   * @param internalLogon Set <code>internalLogon</code> to <code>true</code> to
   * log on as sysdba.
   * @return  <code>true</code> if successful, <code>false</code> otherwise.
   * @exception  oracle.dss.bicontext.BICannotProceedException  See the cause
   *            chain for details.
   */
  public boolean connect(String username, String password,
          String hostName, String port, String sid, String driverType, boolean internalLogon)
  throws BICannotProceedException {
      try {
          m_errorHandler.trace("Connecting with username: "+username +
          ", password: ****" + ", jdbc driver: " + driverType +
          ", host: " + hostName + ", port number: " + port + ", sid: " + sid,
          this.getClass().getName(), "connect");

          DriverManager.registerDriver(new OracleDriver());
          String partialZone =
          "(DESCRIPTION=(ADDRESS=(HOST=" + hostName + ")" +
          "(PROTOCOL=tcp)" + "(PORT=" + port + "))" +
          "(CONNECT_DATA=(SID=" + sid + ")))";

          // Properties are used instead of the user and password arguments so that the
          // internal_logon key can be added.
          Properties props = new Properties();
          props.put("user", username);
          props.put("password", password);
          // The sysdba logon is requested only when internalLogon is true.
          if(internalLogon) {
            props.put("internal_logon", "sysdba");
          }
          m_conn = DriverManager.getConnection("jdbc:oracle:" + driverType + ":@" + partialZone, props);
          m_errorHandler.trace("Connecting successfull", this.getClass().getName(), "connect");
          return true;
      } catch (SQLException  ex) {
          String msg = ex.getLocalizedMessage();
          String msgNr;
          if(ex.getErrorCode()!=0) {
            if(!msg.startsWith("ORA-")) {
              msgNr = "ORA-"+PSRUtilities.padString(Integer.toString(ex.getErrorCode()), '0',5);
            } else {
              msgNr = msg.substring(0, 9);
            }
          } else {
            msgNr = msg;
          }
          throw new BICannotProceedException(m_bundleClass, "14445", new Object[] {msgNr}, ex);
      }

  }


  /**
   *  Establishes a database connection using the given JDBC URL.
   *
   * @param username   The user ID
   * @param password   The user password
   * @param url The JDBC connection URL.
   * @return   <code>true</code> if successful, <code>false</code> otherwise.
   * @exception oracle.dss.bicontext.BICannotProceedException  See the cause
   *            chain for details.
   */
  public boolean connectWithUrl(String username, String password, String url)
  throws BICannotProceedException {
      try {
          m_errorHandler.trace("Connecting with username: "+username + ", password: ****" + ",  jdbc url: " + url, this.getClass().getName(), "connect");
          DriverManager.registerDriver(new OracleDriver());
          m_conn = DriverManager.getConnection(url, username, password);
          m_errorHandler.trace("Connecting successful", this.getClass().getName(), "connect");
          return true;
      } catch (SQLException  ex) {
          // Prints the stack trace to standard error in addition to the wrapped exception thrown
          // below.
          ex.printStackTrace();

          String msg = ex.getLocalizedMessage();
          String msgNr;
          if(ex.getErrorCode()!=0) {
              if(!msg.startsWith("ORA-")) {
                  msgNr = "ORA-"+PSRUtilities.padString(Integer.toString(ex.getErrorCode()), '0',5);
              } else {
                  msgNr = msg.substring(0, 9);
              }
          } else {
            msgNr = msg;
          }
          throw new BICannotProceedException(m_bundleClass, "14445", new Object[] {msgNr}, ex);
      }
  }

  /**
   *  Closes a database connection.
   */
  public void disConnect() {
    try {
      // Does nothing when no connection was made or it is already closed. Errors during close are
      // ignored.
      if(m_conn != null && !m_conn.isClosed())
          m_conn.close();
    } catch (Exception ex) {}
  }




  /**
   *  Sets the verbose flag. Trace messages are only displayed when it is set.
   *  
   * @param verbose   Setting              True means display additional information
   *                  during command execution.
   */
  public void setVerbose(boolean verbose) {
      this.m_verbose = verbose;
  }

  /**
   *  Checks the verbose flag.
   *
   * @return   True means display additional information during command
   *           execution.
   */
  public boolean isVerbose() {
      return this.m_verbose;
  }

  /**
   *   Handles an exception. Use an {@link ErrorHandler} object outside this
   *   class to change the default behavior.
   * @param t    The exception
   * @param className  The source class
   * @param methodName  The source method
   */
  public void error(Throwable t, String className, String methodName) {
      // Prints only the message. The class and method names are not used by this default handler.
      System.out.println(t.getMessage());
  }

  public void log(String msg, String className, String methodName) {
      System.out.println(msg);
  }
  public void trace(String msg, String className, String methodName) {
    // Trace output is suppressed unless setVerbose(true) was called, whereas log always prints.
    if(m_verbose) {
        System.out.println(msg);
    }
  }


  String m_log;
  String m_rdbmsLineSeparator = new String(new char[] {'\n'});
}
