/*
 * Stand-in for the database vendor's JDBC type codes under their older package name
 * (oracle.jdbc.driver.OracleTypes), written for this project from its callers: the codes of
 * oracle.jdbc.OracleTypes.
 */
package oracle.jdbc.driver;

public class OracleTypes extends oracle.jdbc.OracleTypes
{
}
