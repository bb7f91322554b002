/*
 * Stand-in for the database vendor's JDBC driver (oracle.jdbc.driver.OracleDriver), written for
 * this project from its callers. It takes jdbc:oracle:TYPE:[USER/PASSWORD]@DATABASE URLs of any
 * driver type (thin, oci8, ...), where DATABASE is host:port:sid, host:port/service,
 * //host:port/service, a (DESCRIPTION=...) naming a SID or SERVICE_NAME, or a net service name.
 * Host and port are not used: the SID, service or name picks a local H2 database (see
 * StandInDatabase), and the session is handed out as the vendor's connection type (see
 * JdbcProxies).
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver
{
  private static final String PREFIX = "jdbc:oracle:";
  private static final Pattern CONNECT_DATA = Pattern.compile("(?i)\\(\\s*(?:SID|SERVICE_NAME)\\s*=\\s*([^)\\s]+)\\s*\\)");

  static
  {
    try
    {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  public boolean acceptsURL(String url)
  {
    return url != null && url.startsWith(PREFIX);
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    String rest = url.substring(PREFIX.length());
    int colon = rest.indexOf(':');
    if (colon < 0)
      throw new SQLException("ORA-17067: Invalid Oracle URL specified", "99999", 17067);
    rest = rest.substring(colon + 1);
    String user = info == null ? null : info.getProperty("user");
    String password = info == null ? null : info.getProperty("password");
    int at = rest.indexOf('@');
    if (at > 0)
    {
      String[] creds = rest.substring(0, at).split("/", 2);
      user = creds[0];
      password = creds.length > 1 ? creds[1] : password;
    }
    String sid = databaseName(at >= 0 ? rest.substring(at + 1) : rest);
    return JdbcProxies.connection(StandInDatabase.open(sid, user, password), url, user);
  }

  /** The SID, service or net service name that the part after @ names. */
  private static String databaseName(String db) throws SQLException
  {
    db = db.trim();
    String name;
    if (db.startsWith("("))
    {
      Matcher m = CONNECT_DATA.matcher(db);
      if (!m.find())
        throw new SQLException("ORA-12504: TNS:listener was not given the SID in CONNECT_DATA", "66000", 12504);
      name = m.group(1);
    }
    else
    {
      if (db.startsWith("//"))
        db = db.substring(2);
      if (db.indexOf('/') >= 0)
        name = db.substring(db.lastIndexOf('/') + 1).split(":")[0];
      else
        name = db.substring(db.lastIndexOf(':') + 1);
    }
    if (!name.matches("[A-Za-z0-9_$#.\\-]+"))
      throw new SQLException("ORA-12154: TNS:could not resolve the connect identifier specified", "66000", 12154);
    return name.toUpperCase(Locale.ROOT);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    return Integer.parseInt(StandInDatabase.version().split("\\.")[0]);
  }

  public int getMinorVersion()
  {
    String[] parts = StandInDatabase.version().split("\\.");
    return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }
}
