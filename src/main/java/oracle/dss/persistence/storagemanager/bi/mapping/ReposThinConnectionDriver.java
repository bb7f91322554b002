package oracle.dss.persistence.storagemanager.bi.mapping;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

import oracle.dss.security.BIExceptionHelper;
import oracle.dss.security.BISecurityException;
import oracle.dss.security.BIUser;
import oracle.dss.security.ConnectionProvider;
import oracle.dss.security.DAD;
import oracle.jdbc.driver.OracleDriver;

/**
 * Makes a thin driver connection to the RDBMS backed repository.
 */

public class ReposThinConnectionDriver implements ConnectionProvider {

  public ReposThinConnectionDriver() {
    m_exceptionHelper = new BIExceptionHelper();
  }

  /**
   * Creates a connection and returns it back
   * @param info contains the stuff we need to get going with the class
   * @return   Object
   */
  public Object connect(Hashtable info) throws BISecurityException {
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
           dadFileName="repos.dad";
        }

        ClassLoader classLoader=null;
        if ((dad!=null) && (dad.getClassLoader()!=null))  {
              classLoader=dad.getClassLoader().getClassLoader();
         }

        if (classLoader==null) {
              classLoader =Thread.currentThread().getContextClassLoader();
        }

        // Class loader resource names take no leading slash, so one is stripped before lookup.
        if (dadFileName.startsWith("/")) {
           dadFileName=dadFileName.substring(1);
        }

        InputStream propertyStream=classLoader.getResourceAsStream(dadFileName);
        if (propertyStream==null)  {
            propertyStream= new FileInputStream(dadFileName);
        }
        if (propertyStream != null) {
          try {
          Properties props = new Properties();
          props.load(propertyStream);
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

      BIUser user = (BIUser) info.get("user");
      String userID=user.getName();
      // Only null is rejected here; empty names, passwords or user IDs go on to the driver.
      if ( (username == null) || (password == null)) {
        // throw security exception
        throw m_exceptionHelper.createSecurityException("17254", null);
      }
      // A missing "user" entry fails earlier, on getName, and surfaces through the generic catch.
      if ( (userID == null)) {
        // throw security exception
        throw m_exceptionHelper.createSecurityException("17255", null);
      }
      // try and connect with what we've got.
      String url = null;
      Object servobj = info.get("service");
      if (servobj == null) {
        url = "(DESCRIPTION=" + "(ADDRESS=" + "(HOST=" + info.get("hostname") +
            ")" + "(PROTOCOL=tcp)" + "(PORT=" + info.get("port") + "))" +
            "(CONNECT_DATA=(SID=" + info.get("sid") + ")))";
      }
      else {
        url = (String) servobj;
      }
      // One driver, shared by all instances, is registered at the first connect and kept;
      // disconnect only closes the connection.
      synchronized (ReposThinConnectionDriver.class) {
        if (m_ora == null) {
          m_ora = new OracleDriver();
          DriverManager.registerDriver(m_ora);
        }
      }
      // For example, jdbc:oracle:thin:@ followed by the service or descriptor.
      url = "jdbc:oracle:" + "thin:" + "@" + url;
      conn = DriverManager.getConnection(url, username, password);
    }
    catch (Exception e) {
      // Every failure, SQLException included, keeps only its message; no cause is attached and no
      // ORA- prefix is added.
      throw new BISecurityException(e.getLocalizedMessage(), null);
    }
    return conn;
  }

  /**
   * Disconnect using the connection passed in.
   * @param conn Object : a jdbc connection
   */
  public void disconnect(Object conn) throws BISecurityException {
    try {
      ( (Connection) conn).close();
    }
    catch (Exception e) {
      throw new BISecurityException(e.getLocalizedMessage(), null);
    }
  }

  private static OracleDriver m_ora;

  private BIExceptionHelper m_exceptionHelper;
}
