package oracle.dss.persistence.storagemanager.bi.mapping;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import oracle.dss.persistence.PSRUtilities;
import oracle.dss.security.BIExceptionHelper;
import oracle.dss.security.BISecurityException;
import oracle.dss.security.BIUser;
import oracle.dss.security.ConnectionProvider;
import oracle.dss.security.DAD;
import oracle.jdbc.driver.OracleDriver;

/**
 * Makes a connection to the RDBMS backed repository.
 */

public class ReposConnectionDriver implements ConnectionProvider {

  public ReposConnectionDriver() {
    m_exceptionHelper = new BIExceptionHelper();
  }

  /**
   * Creates a connection and returns it back
   * @param info contains the stuff we need to get going with the class
   * @return   Object
   */
  public Object connect(Hashtable info) throws BISecurityException {
    // Takes "user_name" and "password" from info; if either is null, the DAD properties file
    // supplies only the missing ones.
    Connection conn = null;
    try {
      String username = (String)info.get("user_name");
      String password = (String)info.get("password");
      //If there is no name and password, look up the DAD
      if ( (username == null) || (password == null)) {
        conn = null;
        DAD dad = (DAD)info.get("dad");
        String dadFileName = null;
        if (dad != null && dad.getFileName()!= null) {
           dadFileName = dad.getFileName();
        } else {
           // Used when there is no DAD or the DAD names no file.
           dadFileName="repos.dad";
        }

        ClassLoader classLoader=null;
        if ((dad!=null) && (dad.getClassLoader()!=null))  {
              classLoader=dad.getClassLoader().getClassLoader();
         }

        if (classLoader==null) {
              classLoader =Thread.currentThread().getContextClassLoader();
        }

        // Class loader resource names take no leading slash; the stripped name is also what the
        // file fallback opens.
        if (dadFileName.startsWith("/")) {
           dadFileName=dadFileName.substring(1);
        }

        InputStream propertyStream=classLoader.getResourceAsStream(dadFileName);
        if (propertyStream==null)  {
            // Opened relative to the working directory; a missing file throws, which surfaces
            // through the generic catch as BISecurityException.
            propertyStream= new FileInputStream(dadFileName);
        }
        if (propertyStream != null) {
          try {
          Properties props = new Properties();
          props.load(propertyStream);
          // A value given in info is kept even when the other one comes from the file.
          if ( (username == null) &&
              (props.getProperty("Username") != null)) {
            username = props.getProperty("Username");
          }
          if ( (password == null) &&
              (props.getProperty("Password") != null)) {
            password = props.getProperty("Password");
          }
          } finally {
            propertyStream.close();
          }
        }
      }

      // The "user" entry is required and its name must be non-empty; unlike the thin driver, empty
      // strings are rejected too.
      BIUser user = (BIUser) info.get("user");
      String userID=user.getName();
      if ( (username == null) || (username.length() == 0)) {
        // throw security exception
        throw m_exceptionHelper.createSecurityException("17254", null);
      }
      if ( (password == null) || (password.length() == 0)) {
        // throw security exception
        throw m_exceptionHelper.createSecurityException("17254", null);
      }
      if ( (userID == null) || (userID.length() == 0)) {
        // throw security exception
        throw m_exceptionHelper.createSecurityException("17255", null);
      }
      if (m_ora != null) {
        DriverManager.deregisterDriver(m_ora);
      }
      m_ora = new OracleDriver();
      // Kept in m_ora so disconnect can deregister it; each connect deregisters the previous
      // one first.
      DriverManager.registerDriver(m_ora);
      /*
       * Connect using the jdbcurl if one is given,
       * otherwise build the connection string from the other entries.
       */
      if (info.get("jdbcurl") != null) {
        // "jdbcurl" takes precedence over service, hostname, port, sid and drivertype.
        conn = DriverManager.getConnection( (String) info.get("jdbcurl"), username, password);
      }
      else {
        // try and connect with what we've got.
        String url = null;
        Object servobj = info.get("service");
        if (servobj == null) {
          // A missing hostname, port or sid appears as the text "null" in the descriptor.
          url = "(DESCRIPTION=" + "(ADDRESS=" + "(HOST=" + info.get("hostname") +
              ")" + "(PROTOCOL=tcp)" + "(PORT=" + info.get("port") + "))" +
              "(CONNECT_DATA=(SID=" + info.get("sid") + ")))";
        }
        else {
          url = (String) servobj;
        }
        String driverType = (String) info.get("drivertype");
        // Without "drivertype" the URL becomes jdbc:oracle:oci8:@ followed by the service or
        // descriptor.
        if (driverType == null) {
          url = "jdbc:oracle:" + "oci8:" + "@" + url;
          conn = DriverManager.getConnection(url, username, password);
        }
        else {
          // use the requested driver type
          url = "jdbc:oracle:" + driverType + ":" + "@" + url;
          conn = DriverManager.getConnection(url, username, password);
        }
      }
    }
    catch (SQLException ex) {
      String message=ex.getLocalizedMessage();
      // Adds an ORA- prefix with the code padded with '0' to five characters by padString, unless
      // the message already has one or the code is 0.
      if ((!message.startsWith("ORA-")) && (ex.getErrorCode() != 0)) {
        message = "ORA-" + PSRUtilities.padString(Integer.toString(ex.getErrorCode()), '0',
                                                 5) + " " +
            message;
      }
      throw new BISecurityException(message, ex);
    }
    catch (Exception e) {
      throw new BISecurityException(e.getLocalizedMessage(), e);
    }
    return conn;
  }

  /**
   * Disconnect using the connection passed in.
   * @param conn Object : a jdbc connection
   */
  public void disconnect(Object conn) throws BISecurityException {
    try {
      // Only the last driver registered by connect is deregistered.
      if (m_ora != null) {
        DriverManager.deregisterDriver(m_ora);
      }
      ( (Connection) conn).close();
    }
    catch (Exception e) {
      throw new BISecurityException(e.getLocalizedMessage(), null);
    }
  }

  private OracleDriver m_ora;

  private BIExceptionHelper m_exceptionHelper;
}
