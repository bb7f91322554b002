/*
 * Loads the sample analytic workspace once into a temporary database directory, then opens "MDM"
 * connections the way the tools do: a local BISession with a pluggable connection provider, then a
 * Connection carrying user, password, host, port and SID. The tests check the OLAP objects the
 * driver hands out for each request key, the reported versions, a version gate enforced at
 * connect, and a refused password. The system properties standin.db.dir and standin.db.version are
 * saved before the class runs and restored after it, because setup and versionGate overwrite them.
 */
package oracle.dss.connection.server.drivers.mdm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.security.BIUser;
import oracle.express.engine.LoadWorkspace;
import oracle.express.mdm.MdmMetadataProvider;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.express.olapi.transaction.ExpressTransactionProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An OLAP ("MDM") connection opened as the tools open it, against the sample analytic
 * workspace in the stand-in database.
 */
public class MDMConnectionDriverImplTest
{
  /**
   * These hold the values the two properties had before this class ran; null means the property
   * was unset.
   */
  private static String s_oldDir, s_oldVersion;

  @BeforeAll
  static void loadWorkspace() throws Exception
  {
    // The old values are read before anything is overwritten, so restore() can put them back.
    s_oldDir = System.getProperty("standin.db.dir");
    s_oldVersion = System.getProperty("standin.db.version");
    File dir = Files.createTempDirectory("olap-conn").toFile();
    System.setProperty("standin.db.dir", dir.getPath());
    // 9.2.0.8.0 is the version that the SID OLAP is created with; versionGate changes the property
    // for its own SIDs and sets this value again at the end.
    System.setProperty("standin.db.version", "9.2.0.8.0");
    // The workspace is filled through the OLAP SID's JDBC URL and credentials before any test
    // connects.
    LoadWorkspace.main(new String[] {"jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap"});
  }

  @AfterAll
  static void restore()
  {
    restore("standin.db.dir", s_oldDir);
    restore("standin.db.version", s_oldVersion);
  }

  private static void restore(String key, String value)
  {
    // A null original is cleared rather than set, because System.setProperty rejects a null value.
    if (value == null)
      System.clearProperty(key);
    else
      System.setProperty(key, value);
  }

  /**
   * Builds the connection but does not connect it, so tests can change the password or SID first;
   * each call also creates and connects a new session.
   */
  static Connection connection(String sid) throws Exception
  {
    BISession session = new BISession();
    session.setDeploymentOption("LOCAL");
    session.setBIUser(new BIUser("olap"));
    session.setConnectionProvider("olap", "oracle.dss.connection.server.drivers.mdm.MDMPluggableConnectionDriverImpl", true);
    session.connect();
    Connection conn = new Connection();
    conn.setDriverType("MDM");
    conn.setSession(session);
    conn.setUsername("olap");
    conn.setPassword("olap");
    conn.setHostName("localhost");
    conn.setPortNumber(1521);
    conn.setSID(sid);
    return conn;
  }

  /**
   * The tests use the same string as both the key and the value of the request bag.
   */
  private static PropertyBag request(String key)
  {
    PropertyBag bag = new PropertyBag();
    bag.setStrPropertyValue(key, key);
    return bag;
  }

  @Test
  void connectsAndHandsOutTheOlapObjects() throws Exception
  {
    Connection conn = connection("OLAP");
    conn.connect();
    assertEquals(1, conn.getConnectionStatus());
    // The driver chosen for type MDM is an MDMConnectionDriverImpl.
    assertTrue(conn.getConnectionImpl().getConnectionDriver() instanceof MDMConnectionDriverImpl);

    ExpressDataProvider dp = (ExpressDataProvider)conn.getDriverSpecificObject(request("ExpressDataProvider"));
    assertEquals("S_GLOBAL", ((MdmMetadataProvider)dp.getDefaultMetadataProvider()).getRootSchema().getID());
    // The "DataProvider" request returns the very object the "ExpressDataProvider" request
    // returned.
    assertSame(dp, conn.getDriverSpecificObject(request("DataProvider")));
    Object tp = conn.getDriverSpecificObject(request("TransactionProvider"));
    assertTrue(tp instanceof ExpressTransactionProvider);
    assertSame(((ExpressTransactionProvider)tp).getCurrentTransaction(), conn.getDriverSpecificObject(request("Transaction")));
    // DB_VERSION gives only the first two parts, 9.2, of the full 9.2.0.8.0 that the version info
    // reports.
    assertEquals("9.2", conn.getDriverSpecificObject(request("DB_VERSION")));

    assertTrue(conn.isAlive());
    PropertyBag version = conn.getVersionInfo();
    assertEquals("9.2.0.8.0", version.getStrPropertyValue("database_version"));
    assertEquals("92", version.getStrPropertyValue("mdm_driver_version"));
    assertNotNull(version.getStrPropertyValue("jdbc_driver_version"));

    // The JDBC connection is fetched before disconnect so the test can check afterwards that
    // disconnect closed it.
    java.sql.Connection jdbc = (java.sql.Connection)conn.getDriverSpecificObject(request("connection"));
    assertFalse(jdbc.isClosed());
    conn.disconnect();
    assertFalse(conn.isAlive());
    assertTrue(jdbc.isClosed(), "the pluggable provider closes the connection it opened");
  }

  /** The sessions open on the SID's stand-in database, the count's own included. */
  private static int sessions(String sid) throws Exception
  {
    // The count runs on a new connection, which is itself one of the sessions, so a result of 1
    // means no other session is open.
    try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + sid, "olap", "olap");
         java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"))
    {
      rs.next();
      return rs.getInt(1);
    }
  }

  /** The version gate: 9.2.0.5 and later, but not 10.0 to 10.1.0.2. */
  @Test
  void versionGate() throws Exception
  {
    // Each row is a SID, a database version, and the error code the message must contain, or null
    // when connect must succeed. Each row uses its own SID, so each database gets the version set
    // just before it is first opened.
    String[][] cases = {
      {"GATE1", "9.2.0.4.0", "16633"}, {"GATE2", "9.2.0.5.0", null},
      {"GATE3", "10.0.0.0.0", "16633"}, {"GATE4", "10.1.0.2.0", "16633"}, {"GATE5", "10.1.0.3.0", null}};
    try
    {
      for (String[] c : cases)
      {
        // the stand-in database takes its version when a SID is first opened
        System.setProperty("standin.db.version", c[1]);
        Connection conn = connection(c[0]);
        // Versions that pass the gate must connect and report exactly the version the database was
        // created with.
        if (c[2] == null)
        {
          conn.connect();
          assertEquals(1, conn.getConnectionStatus(), c[1]);
          assertEquals(c[1], conn.getVersionInfo().getStrPropertyValue("database_version"));
          conn.disconnect();
        }
        else
        {
          // The third argument labels a failed assertion with the version under test.
          ConnectionException e = assertThrows(ConnectionException.class, conn::connect, c[1]);
          assertTrue(e.getMessage().contains(c[2]), e.getMessage());
          // the connection opened for the check is released: only the count's own session is left
          assertEquals(1, sessions(c[0]), c[1]);
        }
      }
    }
    finally
    {
      // The default version is restored even when an assertion fails, so later connections open at
      // 9.2.0.8.0.
      System.setProperty("standin.db.version", "9.2.0.8.0");
    }
  }

  @Test
  void refusesWrongPassword() throws Exception
  {
    Connection conn = connection("OLAP");
    // Only the password differs from a working connection, so the failure comes from the
    // credentials; the message carries 16601.
    conn.setPassword("wrong");
    ConnectionException e = assertThrows(ConnectionException.class, conn::connect);
    assertTrue(e.getMessage().contains("16601"), e.getMessage());
    // a disconnect after the failed connect keeps the connection's settings
    conn.disconnect();
    // After the failed connect, the status is 2, as it is for a connection that was never
    // connected.
    assertEquals(2, conn.getConnectionStatus());
  }
}
