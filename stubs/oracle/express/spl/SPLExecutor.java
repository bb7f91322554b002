/*
 * Stand-in for the OLAP client API type oracle.express.spl.SPLExecutor (the OLAP server's client
 * library can't be had here). Written for this project from its callers, as a plain stand-in: the
 * stand-in database runs no OLAP DML, so a command changes nothing and gives no output.
 */
package oracle.express.spl;

import java.sql.Connection;
import java.sql.SQLException;

public class SPLExecutor
{
  private final Connection m_connection;

  public SPLExecutor(Connection connection)
  {
    m_connection = connection;
  }

  public void initialize() throws SQLException
  {
    if (m_connection == null || m_connection.isClosed())
      throw new SQLException("no open connection for the OLAP DML executor");
  }

  /** Runs no OLAP DML: returns the empty output. */
  public String executeCommand(String command)
  {
    return "";
  }
}
