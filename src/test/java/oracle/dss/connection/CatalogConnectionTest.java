/*
 * Connects a "PSR" connection, on a new session, to a file catalog in a temporary directory. It
 * then asks the driver for objects through property bags whose ObjectID picks the object: 1 gives
 * a PersistenceManager and 2 gives its environment Hashtable. A second test checks the error codes
 * connect raises without a session and with an unknown driver type.
 */
package oracle.dss.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Hashtable;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.security.BIUser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A connection of type "PSR" opens a file catalog; its driver hands out the catalog manager
 * and its environment.
 */
public class CatalogConnectionTest
{
  /**
   * JUnit gives each test a new directory, so the catalog and database directories under it start
   * empty.
   */
  @TempDir
  Path tmp;

  /**
   * Each call builds and connects a new session for user BIUSER, so tests share no session.
   */
  static BISession session() throws Exception
  {
    BISession session = new BISession();
    session.setBIUser(new BIUser("BIUSER"));
    session.connect();
    return session;
  }

  /** A connection to a file catalog at dir, new ids from the stand-in database in db. */
  static Connection catalogConnection(BISession session, Path dir, Path db) throws Exception
  {
    // The database directory property is set before the JDBC connection below is opened, and it
    // stays set after the test; loading the driver class first lets DriverManager resolve the URL.
    System.setProperty("standin.db.dir", db.toString());
    Class.forName("oracle.jdbc.driver.OracleDriver");
    Connection conn = new Connection();
    conn.setDriverType("PSR");
    conn.setSession(session);
    conn.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    conn.setProperty("path", dir.toString());
    conn.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    return conn;
  }

  @Test
  public void catalogConnectionGivesItsManagerAndEnvironment() throws Exception
  {
    BISession session = session();
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    Connection conn = catalogConnection(session, dir, tmp.resolve("db"));
    // The status is 2 before connect, 1 after it, and 2 again after disconnect.
    assertEquals(2, conn.getConnectionStatus());
    conn.connect();
    assertEquals(1, conn.getConnectionStatus());

    PropertyBag root = new PropertyBag();
    root.setIntPropertyValue("ObjectID", 1);
    PersistenceManager pm = (PersistenceManager)conn.getDriverSpecificObject(root);
    pm.createSubcontext("reports");
    NamingEnumeration names = pm.list("");
    // The subcontext just created is the first name listed at the catalog root.
    assertEquals("reports", ((NameClassPair)names.next()).getName());

    // ObjectID 2 returns the environment, whose path entry is the directory set on the connection.
    PropertyBag envInfo = new PropertyBag();
    envInfo.setIntPropertyValue("ObjectID", 2);
    Hashtable env = (Hashtable)conn.getDriverSpecificObject(envInfo);
    assertEquals(dir.toString(), env.get("path"));
    // the session's application module is the security driver manager of the catalog
    assertSame(session.getApplicationModule(), env.get("securityDriverManager"));

    conn.disconnect();
    assertEquals(2, conn.getConnectionStatus());
  }

  @Test
  public void connectNeedsASessionAndADriverOfItsType() throws Exception
  {
    Connection noSession = new Connection();
    noSession.setDriverType("PSR");
    // Without a session, connect fails with code 16001.
    ConnectionException e = assertThrows(ConnectionException.class, noSession::connect);
    assertEquals("16001", e.getErrorCode());

    Connection unknown = new Connection();
    unknown.setDriverType("XYZ");
    unknown.setSession(session());
    e = assertThrows(ConnectionException.class, unknown::connect);
    // With a session but an unregistered type, the code is 16402 and the exception carries the
    // type that was asked for.
    assertEquals("16402", e.getErrorCode());
    assertEquals("XYZ", e.getDriverType());
  }
}
