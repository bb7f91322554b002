/*
 * Reads and writes one user's privilege on a stored object through two callable statements held by
 * the shared session variables. The constructor has the session variables create both statements
 * and keeps references to them. checkUserPrivilege and getUserPrivilege run the same check
 * statement: they bind the user name, the object id bytes and the session user bytes, then read a
 * numeric privilege back from parameter 1. setUserPrivilege runs the set statement and commits
 * when auto-commit is reported on. close releases both statements and nulls the fields.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.StringTokenizer;

import javax.naming.NamingException;

import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINamingSecurityException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleCallableStatement;

public class JdbcPrivilegeHelper
{
  /**
   * Source of both statements, the connection used for commits and the session user bound into
   * every call.
   */
  private JdbcSessionVariables m_jdbcSessionVariables;
  private boolean TRACE ;
  private JdbcCommonUtil m_jdbcCommonUtil;
  /**
   * Shared by checkUserPrivilege and getUserPrivilege, so each call clears parameters before
   * binding and again after reading.
   */
  private OracleCallableStatement m_checkUserPrivilegeStmt;
  private CallableStatement m_setPrivStmt;

  public JdbcPrivilegeHelper(JdbcSessionVariables sessionVariables, boolean trace)
  {
    this.m_jdbcSessionVariables = sessionVariables;
    this.m_jdbcCommonUtil = this.m_jdbcSessionVariables.getCommonUtil();
    this.TRACE = trace;
    // Each statement must be created before its getter is called, otherwise the field would hold
    // whatever the getter returns before creation.
    this.m_jdbcSessionVariables.createCheckUserPrivStatement();
    this.m_checkUserPrivilegeStmt = this.m_jdbcSessionVariables.getCheckUserPrivStatement();
    this.m_jdbcSessionVariables.createSetPrivStatement();
    this.m_setPrivStmt = this.m_jdbcSessionVariables.getSetPrivStatement();
  }

  public final boolean checkUserPrivilege(BIStorageManagerID id, User user, Privilege privilege)
    throws BINamingSecurityException, BINamingException
  {
    
      if (this.TRACE) {
        this.m_jdbcCommonUtil.trace(null, "Entered", "checkUserPrivilege()");
      }
      try {
        // Null inputs answer "no privilege" without touching the statement, and the finally block
        // still writes the exit trace.
        if ((id == null) || (user == null) || (privilege == null)) {
          
        return false;
        }

        // Clears bindings left by any earlier use of the shared statement.
        this.m_checkUserPrivilegeStmt.clearParameters();
        // The privilege value comes back in parameter 1.
        this.m_checkUserPrivilegeStmt.registerOutParameter(1, Types.NUMERIC);

        this.m_checkUserPrivilegeStmt.setString(2, user.getName());
        this.m_checkUserPrivilegeStmt.setBytes(3, id.toByteArray());
        this.m_checkUserPrivilegeStmt.setBytes(4, this.m_jdbcSessionVariables.getUser().toByteArray());
        try
        {
          this.m_checkUserPrivilegeStmt.execute();
        }
        catch (SQLException executeException)
        {
          // The error code is the part of the message before the first colon
          String message = executeException.getMessage();
          // For a message such as "ORA-20300: ..." the first token is "ORA-20300". A message with
          // no colon becomes the code as a whole.
          StringTokenizer tokenizer = new StringTokenizer(message, ":");
          String code = "";
          if (tokenizer.hasMoreTokens()) {
            code = tokenizer.nextToken();
          }

          // Parameters are cleared before any return or throw here, so the next call on the shared
          // statement starts clean.
          this.m_checkUserPrivilegeStmt.clearParameters();
          // These two codes are read as "no privilege" and give false instead of an exception.
          if ((code.equals("ORA-20400")) || (code.equals("ORA-20401")))
          {
            
        return false;
          }
          if (code.equals("ORA-20300"))
            throw JdbcAdapterExceptionHandler.getBINameNotFoundException(code, null);
          if (code.equals("ORA-20503")) {
            // The user name is quoted before it is passed as the message argument.
            throw JdbcAdapterExceptionHandler.getBIUserNotFoundException(code, new String[] { "'" + user.getName() + "'" }, null);
          }
          throw JdbcAdapterExceptionHandler.getBINamingException(executeException, null);
        }
        // A result of 0 means no privilege. A nonzero value is turned into a Privilege, and the
        // result is whether that privilege implies the one requested.
        int i = this.m_checkUserPrivilegeStmt.getInt(1);
        this.m_checkUserPrivilegeStmt.clearParameters();
        if (i != 0) {
          return Privilege.getPrivilege(i).implies(privilege);
        }
        return false;
      }
      catch (SQLException sqlException) {
        throw JdbcAdapterExceptionHandler.getBINamingException(sqlException, null);
      } catch (NamingException namingException) {
        // The return after this call is reached only if throwException returns normally.
        JdbcAdapterExceptionHandler.throwException(namingException);
        return false;
      } catch (Exception exception) {
        // Any other failure is wrapped in a BINamingException.
        throw JdbcAdapterExceptionHandler.getBINamingException(exception, null);
      } finally {
        if (this.TRACE) {
          this.m_jdbcCommonUtil.trace(null, "Exiting", "checkUserPrivilege()");
        }
      }
  }

  public final Privilege getUserPrivilege(BIStorageManagerID id, User user)
    throws BINamingException
  {
    
      if (this.TRACE) {
        this.m_jdbcCommonUtil.trace(null, "Entered", "getUserPrivilege()");
      }
      try {
        // Mirrors checkUserPrivilege, but returns the stored Privilege itself. It gives null for
        // null inputs, for codes ORA-20400 and ORA-20401, and for a stored value of 0.
        if ((id == null) || (user == null)) {
          
        return null;
        }

        this.m_checkUserPrivilegeStmt.clearParameters();
        this.m_checkUserPrivilegeStmt.registerOutParameter(1, Types.NUMERIC);

        this.m_checkUserPrivilegeStmt.setString(2, user.getName());
        this.m_checkUserPrivilegeStmt.setBytes(3, id.toByteArray());
        this.m_checkUserPrivilegeStmt.setBytes(4, this.m_jdbcSessionVariables.getUser().toByteArray());
        try
        {
          this.m_checkUserPrivilegeStmt.execute();
        }
        catch (SQLException executeException)
        {
          // The error code is the part of the message before the first colon
          String message = executeException.getMessage();
          String code = "";
          StringTokenizer tokenizer = new StringTokenizer(message, ":");
          if (tokenizer.hasMoreTokens()) {
            code = tokenizer.nextToken();
          }

          this.m_checkUserPrivilegeStmt.clearParameters();
          if ((code.equals("ORA-20400")) || (code.equals("ORA-20401")))
          {
            
        return null;
          }
          if (code.equals("ORA-20300"))
            throw JdbcAdapterExceptionHandler.getBINameNotFoundException(code, null);
          if (code.equals("ORA-20503")) {
            throw JdbcAdapterExceptionHandler.getBIUserNotFoundException(code, new String[] { "'" + user.getName() + "'" }, null);
          }
          throw JdbcAdapterExceptionHandler.getBINamingException(executeException, null);
        }
        int i = this.m_checkUserPrivilegeStmt.getInt(1);
        this.m_checkUserPrivilegeStmt.clearParameters();
        if (i != 0)
        {
          // Builds the Privilege straight from the stored number, with no comparison against a
          // requested privilege.
          return new Privilege(i);
        }

        return null;
      }
      catch (SQLException sqlException) {
        throw JdbcAdapterExceptionHandler.getBINamingException(sqlException, null);
      } catch (NamingException namingException) {
        JdbcAdapterExceptionHandler.throwException(namingException);
        return null;
      } catch (Exception exception) {
        throw JdbcAdapterExceptionHandler.getBINamingException(exception, null);
      } finally {
        if (this.TRACE)
          this.m_jdbcCommonUtil.trace(null, "Exiting", "getUserPrivilege()");
      }
  }

  public final void setUserPrivilege(BIStorageManagerID id, User user, Privilege privilege, boolean automaticInherit)
    throws BINoPermissionException, BINameNotFoundException, BINamingException
  {
    if (this.TRACE) {
      this.m_jdbcCommonUtil.trace(null, "Entered", "setUserPrivilege()");
    }
    try {
      this.m_setPrivStmt.clearParameters();
      // The parameter order differs from the check statement: object id, then session user, then
      // user name, then the privilege value.
      this.m_setPrivStmt.setBytes(1, id.toByteArray());
      this.m_setPrivStmt.setBytes(2, this.m_jdbcSessionVariables.getUser().toByteArray());
      this.m_setPrivStmt.setString(3, user.getName());
      this.m_setPrivStmt.setLong(4, privilege.getValue());
      this.m_setPrivStmt.execute();

      // Commits only when the common util reports auto-commit on.
      if (this.m_jdbcCommonUtil.isAutoCommitOn())
        this.m_jdbcSessionVariables.getConnection().commit();
    }
    catch (SQLException sqlException) {
      // SQL failures go to throwException rather than being wrapped here.
      JdbcAdapterExceptionHandler.throwException(sqlException);
    } finally {
      if (this.TRACE)
        this.m_jdbcCommonUtil.trace(null, "Exiting", "setUserPrivilege()");
    }
  }

  public void close() throws BINamingException
  {
    BINamingException error = null;
    // Each statement is closed in its own try, so a failure on the first does not stop the second
    // from closing.
    try {
      if (this.m_checkUserPrivilegeStmt != null) {
        this.m_checkUserPrivilegeStmt.close();
        this.m_checkUserPrivilegeStmt = null;
      }
    }
    catch (SQLException ignored)
    {
      // The field is nulled even when close fails, so a later close does not retry the statement.
      this.m_checkUserPrivilegeStmt = null;
    }
    try {
      if (this.m_setPrivStmt != null) {
        this.m_setPrivStmt.close();
        this.m_setPrivStmt = null;
      }
    }
    catch (SQLException ignored)
    {
      this.m_setPrivStmt = null;
    }
    if (error != null)
      throw error;
  }
}
