/*
 * Stand-in for the database vendor's JDBC driver (oracle.jdbc.driver), written for this project
 * from its callers. The objects of the stand-in driver implement it (see JdbcProxies).
 */
package oracle.jdbc.driver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.TIMESTAMP;

public interface OraclePreparedStatement extends OracleStatement, PreparedStatement
{
  /** Binds a timestamp; null binds SQL NULL. */
  void setTIMESTAMP(int parameterIndex, TIMESTAMP value) throws SQLException;
}
