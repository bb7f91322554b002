package oracle.dss.datautil.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import oracle.dss.persistence.CatalogTestSupport;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerCancelException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEvent;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.storagemanager.bi.scripts.UpgradeCatalog;
import oracle.dss.persistence.util.MIMEPersistable;
import oracle.dss.selection.Selection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J41: a file catalog migrated through UpgradeCatalog's migrate, which reaches MigrateCatalog by
 * reflection: every object is read and rebound, each folder and object between a before and an
 * after event; a listener that cancels stops the walk and the migration reports false.
 */
public class MigrateCatalogTest
{
  @TempDir
  Path tmp;

  private String m_oldDir;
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
    upgrade.addPersistenceManagerListener(e -> {
      events.add(e.getEventType() + " " + e.getName() + (e.isSuccessful() ? "" : " failed"));
      if (e.getEventType() == cancelOn)
        throw new PersistenceManagerCancelException();
    });
    return upgrade.migrate("BIUSER", m_root.toString(), "3200", "bicat", "bicat", "localhost", "1521", "catalog", "thin");
  }

  @Test
  public void everyObjectIsReboundBetweenBeforeAndAfterEvents() throws Exception
  {
    List<String> events = new ArrayList<String>();
    assertTrue(migrate(events, -1));
    assertEquals(List.of("1016 ", "1018 root", "1018 sales", "1020 timeSel", "1021 timeSel", "1019 sales",
                         "1018 SYSTEM", "1018 URLState", "1019 URLState", "1019 SYSTEM",
                         "1020 note", "1021 note", "1019 root", "1017 "), events);
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(m_root, tmp.resolve("db"));
    assertNotNull(pm.lookup("sales/timeSel"));
    pm.close();
  }

  @Test
  public void aCancellingListenerStopsTheWalk() throws Exception
  {
    List<String> events = new ArrayList<String>();
    assertFalse(migrate(events, 1020));
    assertEquals(List.of("1016 ", "1018 root", "1018 sales", "1020 timeSel", "1021 timeSel failed"), events);
  }
}
