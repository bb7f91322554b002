package oracle.dss.datautil.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.CalcStepStorageUtils;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.metadataManager.OlapTestSupport;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.persistence.CatalogTestSupport;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerAbortException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerCancelException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEvent;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.storagemanager.bi.scripts.UpgradeCatalog;
import oracle.dss.persistence.util.MIMEPersistable;
import oracle.dss.security.BIUser;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.SimpleMathCalcStep;
import oracle.dss.util.DataAccess;
import oracle.express.engine.LoadWorkspace;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A file catalog (a text, a selection, a calculated measure, a query) migrated through UpgradeCatalog's
 * migrate, which reaches MigrateCatalog by reflection: every object is read and rebound, each folder and object between a before and an
 * after event, keeping its creator and creation date, and the rebound query still gives its data; a listener that cancels stops the walk and the migration reports false.
 */
public class MigrateCatalogTest
{
  @TempDir
  Path tmp;

  private String m_oldDir;
  private List<Object> m_cells;
  private Path m_root;

  @BeforeEach
  public void catalog() throws Exception
  {
    m_oldDir = System.getProperty("standin.db.dir");
    m_root = tmp.resolve("catalog");
    m_root.toFile().mkdirs();
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(m_root, tmp.resolve("db"));
    MIMEPersistable note = new MIMEPersistable();
    note.setContent("text", "plain", "hello", false);
    pm.bind("note", note);
    pm.createSubcontext("sales");
    pm.bind("sales/timeSel", new Selection("TIME"));
    pm.close();
    saveCalculationAndQuery();
  }

  // a calculated measure saved in the folder "calculations" as the calc builder saves it, and a
  // query in the folder "reports" as an application saves one
  private void saveCalculationAndQuery() throws Exception
  {
    MetadataManager mm = attach();
    mm.getMDRoot().createSubcontext("calculations", null);
    SimpleMathCalcStep step = (SimpleMathCalcStep)CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_SUBTRACTION);
    step.setName("Margin");
    step.setLeftOperand(new CalcValue(measure("MDM!M_GLOBAL.SALES.SALES")));
    step.setRightOperand(new CalcValue(measure("MDM!M_GLOBAL.SALES.UNITS")));
    new CalcStepStorageUtils(mm).save(step, "calculations", false);
    QueryManager qm = OlapTestSupport.queryManager(mm);
    Query q = qm.createQuery();
    q.initQuery(new String[][] {{"MDM!D_GLOBAL.TIME"}, {"MDM!D_GLOBAL.PRODUCT"}, {"MDM!D_GLOBAL.GEOGRAPHY"}}, new String[] {"MDM!M_GLOBAL.SALES.SALES"});
    m_cells = cells(q);
    Hashtable env = new Hashtable();
    env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    env.put("path", m_root.toString());
    env.put("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    env.put("session", mm.getSession());
    oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager pm = new oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager(env);
    pm.createSubcontext("reports");
    pm.bind("reports/salesQuery", q);
    pm.close();
    qm.close();
    detach(mm);
  }

  // a metadata manager on a session, attached to the sample workspace and to the catalog
  private MetadataManager attach() throws Exception
  {
    System.setProperty("standin.db.version", "9.2.0.8.0");
    LoadWorkspace.main(new String[] {"jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap"});
    BISession session = new BISession();
    session.setDeploymentOption("LOCAL");
    session.setBIUser(new BIUser("BIUSER"));
    Connection olap = new Connection();
    olap.setDriverType("MDM");
    olap.setUsername("olap");
    olap.setPassword("olap");
    olap.setHostName("localhost");
    olap.setPortNumber(1521);
    olap.setSID("OLAP");
    Connection catalog = new Connection();
    catalog.setDriverType("PSR");
    catalog.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    catalog.setProperty("path", m_root.toString());
    catalog.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    MetadataManager mm = new MetadataManager();
    mm.setSession(session);
    mm.setConnection(olap);
    mm.setConnection(catalog);
    mm.setDatabaseString("OLAP");
    mm.attach();
    return mm;
  }

  private static void detach(MetadataManager mm) throws Exception
  {
    mm.free();
    System.clearProperty("standin.db.version");
  }


  // the first two cells of a query's data
  private static List<Object> cells(Query q) throws Exception
  {
    DataAccess da = q.getCurrentDataAccess();
    return List.of(da.getValue(0, 0, "dataUnformatted"), da.getValue(0, 1, "dataUnformatted"));
  }

  private static OlapQDR measure(String id)
  {
    OlapQDR qdr = new OlapQDR("MDM!D_GLOBAL.MEASURE_DIMENSION");
    qdr.addDimMemberPair("MDM!D_GLOBAL.MEASURE_DIMENSION", id);
    return qdr;
  }

  @AfterEach
  public void restore()
  {
    if (m_oldDir == null)
      System.clearProperty("standin.db.dir");
    else
      System.setProperty("standin.db.dir", m_oldDir);
  }

  private boolean migrate(List<String> events, int cancelOn) throws Exception
  {
    UpgradeCatalog upgrade = new UpgradeCatalog();
    upgrade.setBackupFilePath(tmp.resolve("catalogBackupFile.xml").toString());
    upgrade.addPersistenceManagerListener(e -> {
      events.add(e.getEventType() + " " + e.getName() + (e.isSuccessful() ? "" : " failed"));
      if (e.getEventType() == cancelOn)
        throw new PersistenceManagerCancelException();
    });
    return upgrade.migrate("MIGRATOR", m_root.toString(), "3200", "bicat", "bicat", "localhost", "1521", "catalog", "thin");
  }

  @Test
  public void everyObjectIsReboundBetweenBeforeAndAfterEvents() throws Exception
  {
    InitialPersistenceManager before = CatalogTestSupport.openFileCatalog(m_root, tmp.resolve("db"));
    Object created = before.getAttributes("note").get("time_date_created").get();
    before.close();
    List<String> events = new ArrayList<String>();
    assertTrue(migrate(events, -1));
    // the walk opens with 1016 and ends with 1017; each folder (1018/1019) and each object
    // (1020/1021) is read and rebound between its before and after event
    assertEquals("1016 ", events.get(0));
    assertEquals("1018 root", events.get(1));
    assertEquals(List.of("1019 root", "1017 "), events.subList(events.size() - 2, events.size()));
    List<String> objects = new ArrayList<String>();
    for (int i = 0; i < events.size(); i++)
    {
      if (events.get(i).startsWith("1020 "))
      {
        String name = events.get(i).substring(5);
        objects.add(name);
        assertEquals("1021 " + name, events.get(i + 1));
      }
    }
    objects.sort(null);
    assertEquals(List.of("Margin", "note", "salesQuery", "timeSel"), objects);
    assertTrue(events.indexOf("1018 calculations") < events.indexOf("1020 Margin"));
    assertTrue(events.indexOf("1020 Margin") < events.indexOf("1019 calculations"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(m_root, tmp.resolve("db"));
    assertNotNull(pm.lookup("sales/timeSel"));
    // each object keeps its creator (the calculation's is the user of the session that saved it)
    // and creation date, and names the migrating user as its modifier
    for (String name : List.of("note", "calculations/Margin"))
    {
      assertEquals("BIUSER", pm.getAttributes(name).get("created_by").get(), name);
      assertEquals("MIGRATOR", pm.getAttributes(name).get("modified_by").get(), name);
    }
    assertEquals(created, pm.getAttributes("note").get("time_date_created").get());
    pm.close();
    // the rebound query, looked up through a folder of the metadata manager, still gives its data
    MetadataManager mm = attach();
    QueryManager qm = OlapTestSupport.queryManager(mm);
    Hashtable env = new Hashtable();
    env.put("QueryManager", qm);
    Query back = (Query)mm.getMDRoot().lookup("reports/salesQuery", null, env);
    assertEquals(m_cells, cells(back));
    qm.close();
    detach(mm);
  }

  @Test
  public void aCancellingListenerStopsTheWalk() throws Exception
  {
    List<String> events = new ArrayList<String>();
    assertFalse(migrate(events, 1020));
    // the cancelled object's after event carries the cancel, and nothing follows it
    String last = events.get(events.size() - 1);
    assertTrue(last.startsWith("1021 ") && last.endsWith(" failed"), last);
    assertEquals("1020 " + last.substring(5, last.length() - 7), events.get(events.size() - 2));
    assertEquals(1, events.stream().filter(e -> e.startsWith("1020 ")).count());
  }

  @Test
  public void aListenerThatAbortsOneObjectSkipsOnlyThatObject() throws Exception
  {
    List<String> events = new ArrayList<String>();
    UpgradeCatalog upgrade = new UpgradeCatalog();
    upgrade.setBackupFilePath(tmp.resolve("catalogBackupFile.xml").toString());
    upgrade.addPersistenceManagerListener(e -> {
      events.add(e.getEventType() + " " + e.getName());
      if (e.getEventType() == 1020 && e.getName().toString().equals("timeSel"))
        throw new PersistenceManagerAbortException();
    });
    assertTrue(upgrade.migrate("MIGRATOR", m_root.toString(), "3200", "bicat", "bicat", "localhost", "1521", "catalog", "thin"));
    // the aborted object's folder is closed after it, and the other objects are still rebound
    assertEquals(events.indexOf("1021 timeSel") + 1, events.indexOf("1019 sales"), events.toString());
    assertEquals(4, events.stream().filter(e -> e.startsWith("1020 ")).count(), events.toString());
  }
}
