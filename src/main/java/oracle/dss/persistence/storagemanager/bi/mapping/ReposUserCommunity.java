/*
 * Lists the repository's subjects as a mix of GroupImpl and UserImpl objects through the
 * UserCommunityProvider calls init, getAllUsers and uninitialize. init takes the JDBC connection
 * stored under "connection" and prepares a query for each subject's name and type in
 * bism_subjects. getAllUsers runs that query and turns each row into a group or a user according
 * to its type. uninitialize closes the statement and resets the fields. getAllUsers throws unless
 * init has run first with a connection.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.persistence.security.common.GroupImpl;
import oracle.dss.persistence.security.common.UserImpl;
import oracle.dss.security.BIExceptionHelper;
import oracle.dss.security.BISecurityException;
import oracle.dss.security.UserCommunityProvider;

/**
 * Provides a user community backed by the repository subjects table.
 */

public class ReposUserCommunity implements UserCommunityProvider {

  /**
   * <P>Title: init</P>
   * <P>Description: Initialize the class features</P>
   * @param info Hashtable contains the stuff
   * @exception BISecurityException
   */
  public void init(Hashtable info) throws BISecurityException {
    try {
      // Built before prepareStatement so the catch has a helper for the 17149 exception.
      m_exceptionHelper = new BIExceptionHelper();
      m_conn = (Connection)info.get("connection");
      // A missing connection leaves no statement yet still marks the object initialised, so
      // getAllUsers then throws the empty-message exception at its second check.
      if (m_conn != null) {
        m_getAllUsersStmt = m_conn.prepareStatement("select subject_name,subject_type from bism_subjects");
      }
      m_isInitd = true;
    }
    catch (SQLException sqe) {
      throw m_exceptionHelper.createSecurityException("17149", sqe);
    }
  }

  /**
   * <P>Title: getAllUsers</P>
   * <P>Description: Get all the users and groups and return as a vector</P>
   * @return Vector
   * @exception BISecurityException
   */
  public Vector getAllUsers() throws BISecurityException {
    if (!m_isInitd)
      throw new BISecurityException("", null);
    if (m_getAllUsersStmt == null)
      throw new BISecurityException("", null);
    try {
      Vector users = new Vector();
      m_getAllUsersStmt.clearParameters();
      ResultSet rs = m_getAllUsersStmt.executeQuery();
      while ( (rs != null) && (rs.next())) {
        String subjectName = rs.getString(1);
        String subjectType = rs.getString(2);
        // Rows with a null or empty name or type are dropped without notice.
        if ( (subjectName != null)
            && (subjectType != null)) {
          if ((subjectType.length() > 0) && (subjectName.length() > 0)) {
            // g=group u=user
            if (subjectType.equalsIgnoreCase("g")) {
              users.addElement(new GroupImpl(subjectName));
            }
            else if (subjectType.equalsIgnoreCase("u")) {
              users.addElement(new UserImpl(subjectName));
            }
            else {
              // Any other type, for example "x", is printed to standard output and the row is
              // skipped, so one odd row does not fail the whole call.
              System.out.println("Unrecognized subject type found : ["+subjectType+"]");
            }
          }
        }
      }
      rs.close();
      return users;
    }
    catch (SQLException sqe) {
      // 17149 for SQL errors, 17150 for any other exception.
      throw m_exceptionHelper.createSecurityException("17149", sqe);
    }
    catch (Exception e) {
      throw m_exceptionHelper.createSecurityException("17150", e);
    }

  }

  /**
   * <P>Title: uninitialize</P>
   * <P>Description: Clear up
   * @exception BISecurityException
   */
  public void uninitialize() throws BISecurityException {
    try {
      // Closed before m_exceptionHelper is cleared so that a close failure can still be reported.
      // Before init, or on a repeated call, this step is skipped and only the fields are reset.
      if (m_getAllUsersStmt != null) {
        m_getAllUsersStmt.close();
        m_getAllUsersStmt = null;
      }
      m_exceptionHelper = null;
      m_conn = null;
      m_isInitd = false;
    }
    catch (SQLException sqe) {
      throw m_exceptionHelper.createSecurityException("17149", sqe);
    }
    catch (Exception e) {
      throw m_exceptionHelper.createSecurityException("17150", e);
    }

  }

  private BIExceptionHelper m_exceptionHelper;
  private Connection m_conn;
  private boolean m_isInitd;
  private PreparedStatement m_getAllUsersStmt;
}
