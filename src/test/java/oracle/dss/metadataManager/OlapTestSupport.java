/*
 * Points two database system properties at a new temporary directory, loads the sample workspace
 * there, and attaches a MetadataManager over an MDM connection, with a PSR file catalog as a
 * second connection when asked. The previous property values are saved in static fields so that
 * detach can put them back. Each attachSample must therefore be paired with a detach before the
 * next attachSample, or the saved values are overwritten. queryManager builds a QueryManager that
 * shares the attached manager's session.
 */
package oracle.dss.metadataManager;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.security.BIUser;
import oracle.express.engine.LoadWorkspace;

/**
 * Loads the sample analytic workspace into a fresh stand-in database and attaches a
 * MetadataManager to it over the OLAP driver, as the OLAP programs do (README).
 */
public final class OlapTestSupport
{
  /**
   * Property values from before the last attachSample; null means the property was unset and
   * detach clears it.
   */
  private static String s_oldDir, s_oldVersion;

  private OlapTestSupport()
  {
  }

  public static MetadataManager attachSample(String loadMode) throws Exception
  {
    return attachSample(loadMode, false);
  }

  /** The sample attached as above, with a file catalog in a new folder as its second connection when asked. */
  public static MetadataManager attachSample(String loadMode, boolean withCatalog) throws Exception
  {
    s_oldDir = System.getProperty("standin.db.dir");
    s_oldVersion = System.getProperty("standin.db.version");
    // A fresh directory on every call, so each attach loads the workspace into an empty database.
    File dir = Files.createTempDirectory("olap-sample").toFile();
    System.setProperty("standin.db.dir", dir.getPath());
    System.setProperty("standin.db.version", "9.2.0.8.0");
    LoadWorkspace.main(new String[] {"jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap"});

    BISession session = new BISession();
    session.setDeploymentOption("LOCAL");
    session.setBIUser(new BIUser("olap"));
    // Registers the MDM pluggable driver as the provider for "olap" before the connection is
    // configured and attached.
    session.setConnectionProvider("olap", "oracle.dss.connection.server.drivers.mdm.MDMPluggableConnectionDriverImpl", true);
    Connection conn = new Connection();
    conn.setDriverType("MDM");
    conn.setSession(session);
    conn.setUsername("olap");
    conn.setPassword("olap");
    conn.setHostName("localhost");
    conn.setPortNumber(1521);
    conn.setSID("OLAP");
    MetadataManager mm = new MetadataManager();
    mm.setSession(session);
    mm.setConnection(conn);
    if (withCatalog)
    {
      Connection catalog = new Connection();
      catalog.setDriverType("PSR");
      catalog.setSession(session);
      catalog.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
      // The catalog folder is created inside the same new temporary directory, so it cannot
      // already exist when createDirectory runs.
      catalog.setProperty("path", Files.createDirectory(dir.toPath().resolve("catalog")).toString());
      catalog.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
      mm.setConnection(catalog);
    }
    mm.setDatabaseString("OLAP");
    mm.setLoadParameter(loadMode);
    // Any result other than 1 becomes an exception, so callers never receive a manager that is not
    // attached.
    if (mm.attach() != 1)
      throw new IllegalStateException("metadata manager not attached to the OLAP stand-in");
    return mm;
  }

  /** A query manager of the session over the attached sample, as the OLAP programs make theirs. */
  public static QueryManager queryManager(MetadataManager mm)
  {
    QueryManager qm = new QueryManager();
    qm.setSession(mm.getSession());
    qm.setMetadataManager(mm);
    return qm;
  }

  public static void detach(MetadataManager mm) throws Exception
  {
    // mm may be null, for example when attachSample threw; the properties are restored either way.
    if (mm != null)
      mm.free();
    restore("standin.db.dir", s_oldDir);
    restore("standin.db.version", s_oldVersion);
  }

  private static void restore(String key, String value)
  {
    // A null saved value means the property was unset before, so it is cleared; System.setProperty
    // would throw on a null value.
    if (value == null)
      System.clearProperty(key);
    else
      System.setProperty(key, value);
  }
}
