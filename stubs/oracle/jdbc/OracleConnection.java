/*
 * Stand-in for the database vendor's JDBC connection type (oracle.jdbc.OracleConnection), written
 * for this project from its callers. Connections of the stand-in driver (oracle.jdbc.driver)
 * implement it; the extensions hand on to the H2 session behind the connection.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface OracleConnection extends Connection
{
  /** The number of rows fetched at a time by the statements made from now on. */
  void setDefaultRowPrefetch(int rows) throws SQLException;

  /** The session time zone, a region name or an offset such as "+02:00". */
  void setSessionTimeZone(String zone) throws SQLException;
}
