/*
 * Stand-in for the database vendor's JDBC driver (oracle.jdbc.driver), written for this project
 * from its callers. The objects of the stand-in driver implement it (see JdbcProxies).
 */
package oracle.jdbc.driver;

public interface OracleCallableStatement extends OraclePreparedStatement, oracle.jdbc.OracleCallableStatement
{
}
