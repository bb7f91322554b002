/*
 * Stand-in for the database vendor's JDBC callable statement type
 * (oracle.jdbc.OracleCallableStatement), written for this project from its callers: the getters
 * for the vendor's value types of oracle.sql.
 */
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.CLOB;
import oracle.sql.NUMBER;

public interface OracleCallableStatement extends CallableStatement
{
  CLOB getCLOB(int parameterIndex) throws SQLException;

  NUMBER getNUMBER(int parameterIndex) throws SQLException;

  ARRAY getARRAY(int parameterIndex) throws SQLException;
}
