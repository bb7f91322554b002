/*
 * Stand-in for the database server, part of the JDBC driver stand-in (oracle.jdbc.driver), written
 * for this project from its callers. Each SID is an H2 database in Oracle mode, in the folder that
 * the system property standin.db.dir names (default target/standin-db); hosts and ports are not
 * used, so nothing reaches another machine. The server version is the system property
 * standin.db.version (default 10.1.0.4.0). A user is made with its own schema when it first
 * connects; later connections must give the same password. The server's views come from
 * standin-init.sql.
 */
package oracle.jdbc.driver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

class StandInDatabase
{
  static final String DIR_PROPERTY = "standin.db.dir";
  static final String VERSION_PROPERTY = "standin.db.version";

  // the database files whose init script has run in this JVM
  private static final Set<String> s_initialized = new HashSet<String>();

  static String version()
  {
    return System.getProperty(VERSION_PROPERTY, "10.1.0.4.0");
  }

  /** Opens a session of the SID's database for the user, in the user's schema. */
  static synchronized Connection open(String sid, String user, String password) throws SQLException
  {
    if (user == null || !user.matches("[A-Za-z][A-Za-z0-9_$#]{0,29}") || password == null || password.isEmpty())
      throw new SQLException("ORA-01017: invalid username/password; logon denied", "28000", 1017);
    user = user.toUpperCase(Locale.ROOT);
    File dir = new File(System.getProperty(DIR_PROPERTY, "target" + File.separator + "standin-db"));
    String path = new File(dir, sid).getAbsolutePath();
    Properties p = new Properties();
    p.put("user", "SA");
    p.put("password", "");
    Connection c = org.h2.Driver.load().connect("jdbc:h2:file:" + path + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE", p);
    try
    {
      if (!s_initialized.contains(path))
      {
        runInitScript(c);
        s_initialized.add(path);
      }
      logon(c, user, password);
      return c;
    }
    catch (SQLException | RuntimeException e)
    {
      c.close();
      throw e;
    }
  }

  private static void logon(Connection c, String user, String password) throws SQLException
  {
    String hash = sha256(password);
    try (PreparedStatement ps = c.prepareStatement("SELECT PASSWORD_HASH FROM PUBLIC.STANDIN_USERS WHERE USERNAME = ?"))
    {
      ps.setString(1, user);
      try (ResultSet rs = ps.executeQuery())
      {
        if (rs.next())
        {
          if (!rs.getString(1).equals(hash))
            throw new SQLException("ORA-01017: invalid username/password; logon denied", "28000", 1017);
        }
        else
        {
          try (PreparedStatement ins = c.prepareStatement("INSERT INTO PUBLIC.STANDIN_USERS(USERNAME, PASSWORD_HASH, USER_ID, CREATED) "
                + "SELECT ?, ?, COALESCE(MAX(USER_ID), 0) + 1, SYSDATE FROM PUBLIC.STANDIN_USERS"))
          {
            ins.setString(1, user);
            ins.setString(2, hash);
            ins.executeUpdate();
          }
        }
      }
    }
    // the user name is checked above to be a plain identifier
    try (Statement s = c.createStatement())
    {
      s.execute("CREATE SCHEMA IF NOT EXISTS \"" + user + "\"");
      s.execute("SET SCHEMA \"" + user + "\"");
      s.execute("SET SCHEMA_SEARCH_PATH \"" + user + "\", PUBLIC");
    }
  }

  private static void runInitScript(Connection c) throws SQLException
  {
    InputStream in = StandInDatabase.class.getResourceAsStream("standin-init.sql");
    if (in == null)
      throw new SQLException("the stand-in database's init script standin-init.sql is not on the class path");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
    {
      StringBuilder stmt = new StringBuilder();
      String line;
      while ((line = r.readLine()) != null)
      {
        if (line.trim().startsWith("--"))
          continue;
        stmt.append(line).append('\n');
        if (line.trim().endsWith(";"))
        {
          String sql = stmt.toString().trim();
          stmt.setLength(0);
          try (PreparedStatement ps = c.prepareStatement(sql.substring(0, sql.length() - 1)))
          {
            for (int i = 1; i <= ps.getParameterMetaData().getParameterCount(); i++)
              ps.setString(i, version());
            ps.execute();
          }
        }
      }
    }
    catch (IOException e)
    {
      throw new SQLException(e);
    }
  }

  private static String sha256(String s)
  {
    try
    {
      return PlsqlBlock.rawToHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
