/*
 * Stand-in for the database vendor's JDBC driver (oracle.jdbc.driver), written for this project
 * from its callers. The objects of the stand-in driver implement it (see JdbcProxies).
 */
package oracle.jdbc.driver;

import java.sql.SQLException;
import java.sql.Statement;

public interface OracleStatement extends Statement
{
  /**
   * Tells the type a column of the result will be fetched as. The stand-in fetches every column
   * as its own type, so the hint changes nothing.
   */
  void defineColumnType(int column, int type) throws SQLException;

  void defineColumnType(int column, int type, int size) throws SQLException;
}
