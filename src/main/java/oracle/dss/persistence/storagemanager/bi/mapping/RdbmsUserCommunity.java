/*
 * Lists the database's user accounts as UserImpl objects through the UserCommunityProvider calls
 * init, getAllUsers and uninitialize, in that order. init takes the JDBC connection stored under
 * "connection" and prepares a query on all_users. getAllUsers runs that query on each call.
 * uninitialize closes the statement and resets the fields, so init can be called again.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.persistence.security.common.UserImpl;
import oracle.dss.security.BIExceptionHelper;
import oracle.dss.security.BISecurityException;
import oracle.dss.security.UserCommunityProvider;

/**
 * Provides a user community for a RDBMS schema.
 */

public class RdbmsUserCommunity implements UserCommunityProvider {

  public RdbmsUserCommunity() {
  }

  /**
   * Initialize the class features
   * @param info contains the stuff we need to get going with the class:
   *             Connection (to the repository)
   * @exception BISecurityException
   */
  public void init(Hashtable info) throws BISecurityException {
    try {
      // Created before anything that can throw, because the catch below needs it to build the
      // 17149 exception.
      m_exceptionHelper = new BIExceptionHelper();
      m_conn = (Connection)info.get("connection");
      // With no connection the object is still marked initialised but has no statement, so
      // getAllUsers then throws at its second check.
      if (m_conn != null) {
        m_getAllUsersStmt = m_conn.prepareStatement("select username from all_users");
      }
      m_isInitd = true;
    }
    catch (SQLException sqe) {
      throw m_exceptionHelper.createSecurityException("17149", sqe);
    }
  }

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
        String str = rs.getString(1);
        // Null and empty names are skipped, so the vector holds only non-empty names, in the order
        // the query returns them.
        if (str != null) {
          if (str.length() > 0) {
            users.addElement(new UserImpl(str));
          }
        }
      }
      rs.close();
      return users;
    }
    catch (SQLException sqe) {
      // SQL failures map to 17149 and any other exception to 17150, the same codes that
      // uninitialize uses.
      throw m_exceptionHelper.createSecurityException("17149", sqe);
    }
    catch (Exception e) {
      throw m_exceptionHelper.createSecurityException("17150", e);
    }
  }

  public void uninitialize() throws BISecurityException {
    try {
      // The statement is closed before the helper is cleared, so the catches below still have a
      // helper to report a close failure. Before init, or on a second call, this step is skipped
      // and only the fields are reset.
      if (m_getAllUsersStmt != null) {
        m_getAllUsersStmt.close();
        m_getAllUsersStmt = null;
      }
      m_isInitd = false;
      m_exceptionHelper = null;
      m_conn = null;
    }
    catch (SQLException sqe) {
      throw m_exceptionHelper.createSecurityException("17149", sqe);
    }
    catch (Exception e) {
      throw m_exceptionHelper.createSecurityException("17150", e);
    }
  }

  private boolean m_isInitd;
  private BIExceptionHelper m_exceptionHelper;
  private Connection m_conn;
  private PreparedStatement m_getAllUsersStmt;
}
