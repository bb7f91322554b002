/*
 * Part of the stand-in for the OLAP server (not an API type): loads an analytic workspace into the
 * stand-in database by running a SQL script that creates and fills the tables described in
 * oracle.express.engine.Workspace. Written for this project.
 *
 * usage: LoadWorkspace JDBC_URL USER PASSWORD [SCRIPT]
 *   JDBC_URL  e.g. jdbc:oracle:thin:@localhost:1521:OLAP (the database stand-in's URL)
 *   SCRIPT    a file; without it the sample script olap-sample-workspace.sql is read from the class path
 * Statements end with ';' at the end of a line; lines starting with "--" are comments.
 */
package oracle.express.engine;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LoadWorkspace
{
  public static void main(String[] args) throws Exception
  {
    if (args.length < 3)
    {
      System.err.println("usage: LoadWorkspace JDBC_URL USER PASSWORD [SCRIPT]");
      System.exit(2);
    }
    Driver driver = (Driver)Class.forName("oracle.jdbc.driver.OracleDriver").getDeclaredConstructor().newInstance();
    Properties info = new Properties();
    info.setProperty("user", args[1]);
    info.setProperty("password", args[2]);
    String script;
    try (InputStream in = args.length > 3 ? new FileInputStream(args[3])
                          : LoadWorkspace.class.getClassLoader().getResourceAsStream("olap-sample-workspace.sql"))
    {
      if (in == null)
        throw new IOException("olap-sample-workspace.sql is not on the class path");
      script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    try (Connection conn = driver.connect(args[0], info))
    {
      if (conn == null)
        throw new SQLException("no driver for " + args[0]);
      int n = run(conn, script);
      Workspace ws = Workspace.read(conn);
      StringBuilder measures = new StringBuilder();
      for (Workspace.Measure m : ws.getAllMeasures())
        measures.append(measures.length() > 0 ? ", " : "").append(m.id);
      System.out.println("Ran " + n + " statements; workspace " + ws.owner + " has the measures " + measures);
    }
  }

  /** Runs the statements of the script; returns how many ran. */
  public static int run(Connection conn, String script) throws SQLException
  {
    List<String> statements = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (String line : script.split("\r?\n"))
    {
      if (line.trim().startsWith("--"))
        continue;
      sb.append(line).append('\n');
      if (line.trim().endsWith(";"))
      {
        String sql = sb.toString().trim();
        statements.add(sql.substring(0, sql.length() - 1));
        sb.setLength(0);
      }
    }
    if (sb.toString().trim().length() > 0)
      statements.add(sb.toString().trim());
    try (Statement st = conn.createStatement())
    {
      for (String sql : statements)
        st.execute(sql);
    }
    if (!conn.getAutoCommit())
      conn.commit();
    return statements.size();
  }
}
