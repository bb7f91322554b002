/*
 * Loads the sample workspace once for the whole class, with the database properties pointed at a
 * temporary directory. Each test then builds a MetadataManager with a single MDM connection, in a
 * chosen load mode and SID, and checks the model: folders, measures with their data types and
 * dimensions, hierarchies, levels, attributes, paths, search and lookup by label path. Other tests
 * check that every load mode gives the same counts, that objects fetched by unique ID under
 * deferred load know their dimension or hierarchy, and that free returns within thirty seconds
 * after a failed background load or a failed attach. After all tests the properties are restored,
 * and any that were unset are cleared.
 */
package oracle.dss.metadataManager.server.drivers.mdm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.server.MetadataManagerImpl;
import oracle.dss.security.BIUser;
import oracle.express.engine.LoadWorkspace;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A MetadataManager attached over an OLAP connection builds the model of the sample analytic
 * workspace in each load mode.
 */
public class MDMMetadataDriverImpl_92Test
{
  /**
   * Property values from before the class ran, restored in restore(); null means unset.
   */
  private static String s_oldDir, s_oldVersion;

  @BeforeAll
  static void loadWorkspace() throws Exception
  {
    s_oldDir = System.getProperty("standin.db.dir");
    s_oldVersion = System.getProperty("standin.db.version");
    File dir = Files.createTempDirectory("olap-md").toFile();
    System.setProperty("standin.db.dir", dir.getPath());
    System.setProperty("standin.db.version", "9.2.0.8.0");
    // Loaded once here, so every test that uses SID OLAP reads the same workspace.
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
    if (value == null)
      System.clearProperty(key);
    else
      System.setProperty(key, value);
  }

  private static MetadataManager attach(String loadMode) throws Exception
  {
    // Every test uses SID OLAP except those that load or expect a different workspace.
    return attach(loadMode, "OLAP");
  }

  private static MetadataManager attach(String loadMode, String sid) throws Exception
  {
    MetadataManager mm = manager(loadMode, sid);
    assertEquals(1, mm.attach());
    return mm;
  }

  /**
   * Builds the manager without attaching it, so a test that expects attach to fail can call attach
   * itself. The SID is used both as the connection SID and as the database string.
   */
  private static MetadataManager manager(String loadMode, String sid) throws Exception
  {
    BISession session = new BISession();
    session.setDeploymentOption("LOCAL");
    session.setBIUser(new BIUser("olap"));
    session.setConnectionProvider("olap", "oracle.dss.connection.server.drivers.mdm.MDMPluggableConnectionDriverImpl", true);
    Connection conn = new Connection();
    conn.setDriverType("MDM");
    conn.setSession(session);
    conn.setUsername("olap");
    conn.setPassword("olap");
    conn.setHostName("localhost");
    conn.setPortNumber(1521);
    conn.setSID(sid);
    MetadataManager mm = new MetadataManager();
    mm.setSession(session);
    mm.setConnection(conn);
    mm.setDatabaseString(sid);
    mm.setLoadParameter(loadMode);
    return mm;
  }

  /**
   * Keeps the array's order, so assertions on these lists check order as well as content.
   */
  private static List<String> ids(MDObject[] objects)
  {
    List<String> ids = new ArrayList<>();
    for (MDObject o : objects)
      ids.add(o.getUniqueID());
    return ids;
  }

  /**
   * The expected dimension order of the sales measures; both SALES and UNITS are checked against
   * it.
   */
  private static final List<String> SALES_DIMENSIONS = List.of("MDM!D_GLOBAL.TIME", "MDM!D_GLOBAL.PRODUCT", "MDM!D_GLOBAL.GEOGRAPHY");

  @Test
  void buildsTheWorkspaceModel() throws Exception
  {
    MetadataManager mm = attach("Load All");
    try
    {
      List<String> folders = new ArrayList<>();
      for (MDFolder f : mm.getFolders())
        folders.add(f.getName());
      // containsAll is used so that additional folders in the workspace do not break the check.
      assertTrue(folders.containsAll(List.of("SALES", "FINANCE")), folders.toString());

      MDMeasure units = mm.getMeasureByUniqueID("MDM!M_GLOBAL.SALES.UNITS");
      assertEquals("UNITS", units.getName());
      assertEquals("Units Sold", units.getLongLabel());
      assertEquals("Integer", units.getDataType());
      assertEquals(SALES_DIMENSIONS, ids(units.getDimensions()));
      MDMeasure cost = mm.getMeasureByUniqueID("MDM!M_GLOBAL.FINANCE.COST");
      assertEquals("Double", cost.getDataType());
      assertEquals(List.of("MDM!D_GLOBAL.TIME", "MDM!D_GLOBAL.PRODUCT"), ids(cost.getDimensions()));
      assertEquals("SALES", units.getParent().getName());

      MDDimension geography = mm.getDimensionByUniqueID("MDM!D_GLOBAL.GEOGRAPHY");
      // The default hierarchy is REGIONAL, the second entry in the list, not the first.
      assertEquals(List.of("MDM!H_GLOBAL.GEOGRAPHY.TERRITORY", "MDM!H_GLOBAL.GEOGRAPHY.REGIONAL"), ids(geography.getHierarchies()));
      MDHierarchy regional = geography.getDefaultHierarchy();
      assertEquals("MDM!H_GLOBAL.GEOGRAPHY.REGIONAL", regional.getUniqueID());
      assertEquals(List.of("MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.WORLD", "MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.REGION",
                           "MDM!L_GLOBAL.GEOGRAPHY.REGIONAL.COUNTRY"), ids(regional.getLevels()));
      assertEquals(List.of("MDM!D_GLOBAL.GEOGRAPHY.CURRENCY"), ids(geography.getAttributes()));

      MDDimension time = mm.getDimensionByUniqueID("MDM!D_GLOBAL.TIME");
      assertTrue(time.isTimeDimension());
      assertEquals("MDM!D_GLOBAL.TIME.END_DATE", time.getEndDate().getUniqueID());

      MDLevel item = mm.getLevelByUniqueID("MDM!L_GLOBAL.PRODUCT.STANDARD.ITEM");
      // On a level, the "Attribute" relatives are the attributes it carries; ITEM has only
      // PACKAGE.
      assertEquals(List.of("MDM!D_GLOBAL.PRODUCT.PACKAGE"), ids(item.getRelatives("Attribute")));
      MDAttribute currency = mm.getAttributeByUniqueID("MDM!D_GLOBAL.GEOGRAPHY.CURRENCY");
      assertEquals("MDM!D_GLOBAL.GEOGRAPHY", currency.getDomainDimension().getUniqueID());

      // Lookup by the measure's own path returns the same instance held in the model.
      assertSame(units, mm.getMDObjectByPath(units.getPath()));

      SearchControls controls = new SearchControls();
      controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      // A subtree search by object_type Measure; the result names are labels, e.g. "Units Sold" is
      // the long label asserted for UNITS, and they come in the asserted order.
      NamingEnumeration found = mm.search(mm.getMDRoot(), "", new BasicAttributes("object_type", "Measure"), controls);
      List<String> names = new ArrayList<>();
      while (found.hasMore())
        names.add(((SearchResult)found.next()).getName());
      assertEquals(List.of("Sales Amount", "Units Sold", "Unit Cost"), names);
      // The last segment of the lookup path is the long label "Units Sold", not the name UNITS,
      // and it resolves to the same instance.
      assertSame(units, mm.lookup(mm.getMDRoot(), "Sales Analysis/Units Sold", null, null));
    }
    finally
    {
      // Freed in finally, so that a failed assertion does not leave the manager attached for later
      // tests.
      mm.free();
    }
  }

  /** Every load mode gives the same model: measures with their dimensions, hierarchies, levels. */
  @Test
  void loadModes() throws Exception
  {
    // Each mode gets its own newly attached manager, freed before the next mode starts.
    for (String mode : new String[] {"Asynchronous load", "Deferred load", "Load All"})
    {
      MetadataManager mm = attach(mode);
      try
      {
        // browsed at once, while an asynchronous load may still be running
        assertEquals(3, mm.getMeasures().length, mode);
        assertEquals(SALES_DIMENSIONS, ids(mm.getMeasureByUniqueID("MDM!M_GLOBAL.SALES.SALES").getDimensions()), mode);
        MDHierarchy standard = mm.getDimensionByUniqueID("MDM!D_GLOBAL.PRODUCT").getDefaultHierarchy();
        assertEquals(3, standard.getLevels().length, mode);
      }
      finally
      {
        mm.free();
      }
    }
  }

  /** Objects looked up by unique id before the model holds them get their own type, parent and dimensions. */
  @Test
  void uniqueIDs() throws Exception
  {
    // Deferred load, so these objects are requested by unique ID before the model has read them.
    MetadataManager mm = attach("Deferred load");
    try
    {
      assertEquals(SALES_DIMENSIONS, ids(mm.getMeasureByUniqueID("MDM!M_GLOBAL.SALES.SALES").getDimensions()));
      MDHierarchy territory = mm.getHierarchyByUniqueID("MDM!H_GLOBAL.GEOGRAPHY.TERRITORY");
      assertNotNull(territory);
      assertEquals("MDM!D_GLOBAL.GEOGRAPHY", territory.getDimension().getUniqueID());
      MDLevel category = mm.getLevelByUniqueID("MDM!L_GLOBAL.PRODUCT.STANDARD.CATEGORY");
      assertEquals("MDM!H_GLOBAL.PRODUCT.STANDARD", category.getHierarchy().getUniqueID());
      // A unique ID that the workspace does not define gives null, not an exception.
      assertNull(mm.getMeasureByUniqueID("MDM!M_GLOBAL.SALES.PROFIT"));
    }
    finally
    {
      mm.free();
    }
  }

  /** A background load that fails still ends the wait of detach. */
  @Test
  void failedBackgroundLoad() throws Exception
  {
    // a workspace with an attribute of a type the driver does not know: building it fails
    String script;
    // Reads the sample script from the test classpath; a missing resource gives null, and
    // readAllBytes then throws.
    try (java.io.InputStream in = getClass().getClassLoader().getResourceAsStream("olap-sample-workspace.sql"))
    {
      script = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }
    File file = File.createTempFile("olap-broken", ".sql");
    file.deleteOnExit();
    // The appended UPDATE gives the PACKAGE attribute a data type the driver cannot build.
    Files.writeString(file.toPath(), script + "\nUPDATE OLAP_ATTRIBUTES SET DATA_TYPE = 'TIMESTAMP' WHERE NAME = 'PACKAGE';\n");
    // Loaded under SID BROKEN, so the shared OLAP workspace used by the other tests is not
    // changed.
    LoadWorkspace.main(new String[] {"jdbc:oracle:thin:@localhost:1521:BROKEN", "olap", "olap", file.getPath()});

    // Attach still returns 1, because the failure happens later in the background load.
    MetadataManager mm = attach("Asynchronous load", "BROKEN");
    // assertTimeoutPreemptively runs free on another thread and fails after thirty seconds, so a
    // free that waits forever fails the test instead of hanging the run.
    assertTimeoutPreemptively(Duration.ofSeconds(30), () -> mm.free());
  }

  /** A free after a failed attach does not wait for a background load that never started. */
  @Test
  void freeAfterAFailedAttach() throws Exception
  {
    // No workspace was loaded under SID NOWORKSPACE, so attach throws and the background load
    // never starts.
    MetadataManager mm = manager("Asynchronous load", "NOWORKSPACE");
    assertThrows(MetadataManagerException.class, () -> mm.attach());
    assertTimeoutPreemptively(Duration.ofSeconds(30), () -> mm.free());
  }

  /** The driver can be attached again after a detach. */
  @Test
  void reattach() throws Exception
  {
    MetadataManager mm = attach("Load All");
    try
    {
      // Detach and attach are called on the server-side implementation directly; the client's free
      // in finally still releases it afterwards.
      MetadataManagerImpl impl = mm.getMetadataManagerImpl();
      impl.detach();
      assertEquals(1, impl.attach());
      assertEquals(SALES_DIMENSIONS, ids(impl.getMeasureByUniqueID("MDM!M_GLOBAL.SALES.UNITS").getDimensions()));
    }
    finally
    {
      mm.free();
    }
  }
}
