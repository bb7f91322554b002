/*
 * Checks how the manager factory hands out a catalog, metadata managers and query managers. They
 * come either from an XML configuration or from metadata managers stored in a file catalog folder.
 * The XML tests run a caller program in a child process and read its output, or parse an inline
 * document. The catalog tests build a catalog in the test's temporary folder through
 * catalogFactory, holding a stored metadata manager, an object of another type and a stored
 * connection, then look managers up by number and name. Tests that set the JVM-wide standin.db
 * properties clear them afterward.
 */
package oracle.dss.datautil.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.List;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.persistence.CatalogTestSupport;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.persistence.util.MIMEPersistable;
import oracle.dss.security.BIUser;
import oracle.express.engine.LoadWorkspace;
import oracle.xml.parser.v2.DOMParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The manager factory hands out the catalog, a QueryManager on an attached MetadataManager
 * and an unattached MetadataManager, from its XML description (run through the caller program, as
 * the README starts it) or from the metadata managers stored in a catalog folder; cleanup detaches
 * them. Then the catalog folder's errors.
 */
public class ManagerFactoryImplTest
{
  /**
   * Per-test temporary folder. It holds the database folder, the catalog folder and any files the
   * child programs write.
   */
  @TempDir
  Path tmp;

  @Test
  public void theCallerGetsTheManagersOfTheXMLDescription() throws Exception
  {
    // The workspace is loaded in a child process with the same database options the caller run
    // uses.
    List<String> options = List.of("-Dstandin.db.dir=" + tmp.resolve("db"), "-Dstandin.db.version=9.2.0.8.0");
    CatalogTestSupport.runMainIn(tmp, options, "oracle.express.engine.LoadWorkspace",
                                 "jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap");
    // An empty catalog folder is created in the working folder before the caller starts.
    Files.createDirectory(tmp.resolve("catalog"));
    String out = CatalogTestSupport.runMainIn(tmp, options, "oracle.dss.datautil.client.ManagerFactoryCaller", "-xml").output;
    assertTrue(out.contains("catalog: oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager"), out);
    assertTrue(out.contains("unattached metadata manager: not attached"), out);
    assertTrue(out.contains("metadata manager of the query manager: attached, the query manager's"), out);
    assertTrue(out.contains("measures: 3, dimensions: 4"), out);
    assertTrue(out.contains("after cleanup: metadata manager not attached"), out);
  }

  // a factory over a file catalog whose folder "managers" holds the metadata manager "sample"
  private ManagerFactoryImpl catalogFactory(BISession session) throws Exception
  {
    // The environment names the session, a file storage driver, the catalog folder and a JDBC
    // connection for the catalog. Files.createDirectory fails if the folder already exists, so
    // catalogFactory can run only once per test.
    Hashtable env = new Hashtable();
    env.put("session", session);
    env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    env.put("path", Files.createDirectory(tmp.resolve("catalog")).toString());
    env.put("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    InitialPersistenceManager pm = new InitialPersistenceManager(env);
    Connection olap = new Connection();
    olap.setDriverType("MDM");
    olap.setHostName("localhost");
    olap.setPortNumber(1521);
    olap.setSID("OLAP");
    olap.setUsername("olap");
    olap.setPassword("olap");
    // The stored MetadataManager carries only the OLAP database string. It is bound, unattached,
    // under managers/sample, the name the lookups use.
    MetadataManager stored = new MetadataManager();
    stored.setDatabaseString("OLAP", olap);
    pm.createSubcontext("managers");
    pm.bind("managers/sample", stored);
    // A plain text object in the same folder, so a lookup of "note" loads something that is not a
    // MetadataManager.
    MIMEPersistable note = new MIMEPersistable();
    note.setContent("text", "plain", "not a manager", false);
    pm.bind("managers/note", note);
    // A PSR connection to the same catalog folder, bound at catalogConnection, the name
    // setPersistenceConnection later gives.
    Connection catalog = new Connection();
    catalog.setDriverType("PSR");
    catalog.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    catalog.setProperty("path", tmp.resolve("catalog").toString());
    pm.bind("catalogConnection", catalog);
    ManagerFactoryImpl factory = new ManagerFactoryImpl(session, pm);
    // Lookups by name resolve under this folder path. The last test points it at managers/note to
    // get the not-a-folder error.
    factory.setManagerFolderPath("managers");
    return factory;
  }

  private static BISession session() throws Exception
  {
    // A local session for one user, connected before any factory uses it.
    BISession session = new BISession();
    session.setBIUser(new BIUser("BIUSER"));
    session.setDeploymentOption(BISession.LOCAL);
    session.connect();
    return session;
  }

  @Test
  public void theManagersComeFromTheCatalogFolder() throws Exception
  {
    // LoadWorkspace runs inside this JVM here, so the database options go in as system properties
    // rather than child-process options. They are cleared in finally.
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    System.setProperty("standin.db.version", "9.2.0.8.0");
    LoadWorkspace.main(new String[] {"jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap"});
    try
    {
      BISession session = session();
      ManagerFactoryImpl factory = catalogFactory(session);
      // the managers also get the catalog connection stored at the given path
      factory.setCreatePersistenceConnection(true);
      factory.setPersistenceConnection("catalogConnection");
      assertTrue(factory.lookupManager(0, null, true) instanceof InitialPersistenceManager);
      // The metadata manager looked up with false comes back with attach status 2. Handing out the
      // query manager for the same name reuses that same object and moves its status to 1.
      MetadataManager unattached = (MetadataManager)factory.lookupManager(3, "sample", false);
      assertEquals(2, unattached.getAttachStatus());
      QueryManager qm = (QueryManager)factory.lookupManager(2, "sample", true);
      assertSame(unattached, qm.getMetadataManager());
      assertEquals(1, unattached.getAttachStatus());
      // Repeated lookups return the cached objects: the same query manager again, and the same
      // metadata manager for lookup number 1.
      assertSame(qm, factory.lookupManager(2, "sample", true));
      assertSame(unattached, factory.lookupManager(1, "sample", true));
      assertEquals(3, unattached.getMeasures().length);
      // Two connections: the stored OLAP connection plus the catalog connection added because
      // setCreatePersistenceConnection is true.
      assertEquals(2, unattached.getConnections().length);
      assertTrue(unattached.isPersistenceDriverAttached());
      // cleanup detaches what the factory attached, so the status goes back to 2, the value it had
      // before the query manager lookup.
      factory.cleanup();
      assertEquals(2, unattached.getAttachStatus());
    }
    finally
    {
      System.clearProperty("standin.db.version");
      System.clearProperty("standin.db.dir");
    }
  }

  @Test
  public void aConnectionReferencedBeforeItsTagIsFound() throws Exception
  {
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    System.setProperty("standin.db.version", "9.2.0.8.0");
    LoadWorkspace.main(new String[] {"jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap"});
    try
    {
      DOMParser parser = new DOMParser();
      parser.setPreserveWhitespace(false);
      // The MetadataManager refers to connection c1 by OCREFID before the OLAPConnection tag with
      // OCID c1 appears. The factory therefore has to resolve the reference against a tag found
      // later in the document.
      parser.parse(new StringReader("<BIConfig><MetadataManager Name=\"default\"><OLAPConnection OCREFID=\"c1\" SID=\"OLAP\"/></MetadataManager>"
        + "<OLAPConnection OCID=\"c1\" HostName=\"localhost\" PortNumber=\"1521\" SID=\"OLAP\"><Properties><Property name=\"user_name\" value=\"olap\"/>"
        + "<Property name=\"password\" value=\"olap\"/></Properties></OLAPConnection></BIConfig>"));
      ManagerFactoryImpl factory = new ManagerFactoryImpl(session(), parser.getDocument().getDocumentElement());
      // Three measures show that the forward reference reached the database with the later tag's
      // host, port and user.
      assertEquals(3, ((MetadataManager)factory.lookupManager(1, "default", true)).getMeasures().length);
      factory.cleanup();
    }
    finally
    {
      System.clearProperty("standin.db.version");
      System.clearProperty("standin.db.dir");
    }
  }

  @Test
  public void aMissingDescriptionIsAParseError() throws Exception
  {
    // No file named none.xml exists. Building the factory does not fail; the parse error surfaces
    // at the first lookup.
    ManagerFactoryImpl factory = new ManagerFactoryImpl(session(), "none.xml");
    ManagerFactoryException e = assertThrows(ManagerFactoryException.class, () -> factory.lookupManager(2, null, true));
    assertEquals("BIB-18006 An error occurred while parsing the configuration file.", e.getMessage());
  }

  @Test
  public void theFolderMustHoldMetadataManagers() throws Exception
  {
    // Only the database folder is set, and this test loads no workspace.
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    BISession session = session();
    ManagerFactoryImpl factory = catalogFactory(session);
    // A name that is not in the folder gives null, not an exception.
    assertNull(factory.lookupQueryManager("none", false));
    assertNull(factory.lookupUnattachedMetadataManager("none", false));
    ManagerFactoryException notManager = assertThrows(ManagerFactoryException.class,
      () -> factory.lookupUnattachedMetadataManager("note", false));
    assertEquals("BIB-18002 The loaded object is not a MetadataManager object.", notManager.getMessage());
    // Once persistence connections are required, the stored manager cannot be handed out, because
    // setPersistenceConnection was never called on this factory.
    factory.setCreatePersistenceConnection(true);
    ManagerFactoryException noConnection = assertThrows(ManagerFactoryException.class,
      () -> factory.lookupUnattachedMetadataManager("sample", false));
    assertEquals("BIB-18020 No persistence connection was given for the MetadataManager.", noConnection.getMessage());
    // Pointing the folder path at the stored text object, not a folder, gives the folder error
    // even though the looked-up name is the valid "sample".
    factory.setManagerFolderPath("managers/note");
    ManagerFactoryException notFolder = assertThrows(ManagerFactoryException.class,
      () -> factory.lookupUnattachedMetadataManager("sample", false));
    assertEquals("BIB-18001 The resolved path is not a folder.", notFolder.getMessage());
    System.clearProperty("standin.db.dir");
  }
}
