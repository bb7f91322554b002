/*
 * Stand-in for functions of the database server, part of the JDBC driver stand-in
 * (oracle.jdbc.driver), written for this project from its callers. The init script
 * (standin-init.sql) makes them SQL functions of the H2 database.
 */
package oracle.jdbc.driver;

public class ServerFunctions
{
  /** olapsys.version(component): the server version for the OLAP components AMD, APS and XOQ. */
  public static String olapVersion(String component)
  {
    if ("AMD".equals(component) || "APS".equals(component) || "XOQ".equals(component))
      return StandInDatabase.version();
    return null;
  }
}
