package oracle.dss.persistence.storagemanager.bi.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import oracle.dss.util.DefaultErrorHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bi_installcatalog program run from its main on the stand-in database. The catalog's PL/SQL scripts
 * are not part of the project, so the install runs the schema DDL that GenerateDDL gives it and
 * passes over the scripts.
 */
public class InstallPersistenceTest
{
  @TempDir
  Path dbDir;

  private String m_oldDir;

  @AfterEach
  public void restore()
  {
    if (m_oldDir == null)
      System.clearProperty("standin.db.dir");
    else
      System.setProperty("standin.db.dir", m_oldDir);
  }

  /** What RunSQL's main prints for the catalog's check query. */
  private static String runSQL()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try
    {
      RunSQL.main(new String[] {"bicat", "bicat", "catalog"});
    }
    finally
    {
      System.setOut(out);
    }
    return printed.toString().trim();
  }

  @Test
  public void installCreatesTheTablesTheDatabaseCatalogReads() throws Exception
  {
    m_oldDir = System.setProperty("standin.db.dir", dbDir.toString());
    // RunSQL's check query fails (prints null) before the install and runs silently after it
    assertEquals("null", runSQL());
    InstallPersistence.main(new String[] {"bicat", "bicat", "-h", "localhost", "-po", "1521", "-sid", "catalog", "-j", "thin"});

    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"))
    {
      // the object types JdbcAdapter caches at start, the users and groups it maps names to
      try (ResultSet rs = conn.createStatement().executeQuery("select OBJECT_TYPE_ID, OBJECT_TYPE_NAME from bism_object_types"))
      {
        assertFalse(rs.next());
      }
      try (ResultSet rs = conn.createStatement().executeQuery("select subject_id, subject_name, subject_type from bism_subjects"))
      {
        assertFalse(rs.next());
      }
      // the catalog installed by this build is current for the upgrade, not refused as a beta one
      assertTrue(new UpgradeCatalog().isUpgraded(new RunSQL(new DefaultErrorHandler(), conn), UpgradeCatalog.TOP_CUTOFF_VERSION));
      // a statement that runs and gives no result set (as each upgrade step) counts as done
      assertTrue(new RunSQL(new DefaultErrorHandler(), conn).runPLSQL("create table bism_check (a number)"));
    }
    assertEquals("", runSQL());
  }
}
