/*
 * Runs the GenerateDDL and UpgradeCatalog programs from their mains through
 * CatalogTestSupport.runMain, which returns an exit code and the captured output, with the
 * database kept under the temporary folder. run turns that result into a two-element array, the
 * exit code as text and then the output. Each test compares element 0 with "0" and passes element
 * 1 as the failure message, so a failing run shows what the program printed.
 */
package oracle.dss.persistence.storagemanager.bi.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.dss.persistence.CatalogTestSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GenerateDDL and UpgradeCatalog on a file catalog, run from their mains.
 */
public class CatalogScriptsTest
{
  @TempDir
  Path tmp;

  private String[] run(String className, String... args) throws Exception
  {
    CatalogTestSupport.Result r = CatalogTestSupport.runMain(tmp.resolve("db"), className, args);
    return new String[] {String.valueOf(r.exit), r.output};
  }

  @Test
  public void generateDDLWritesTheCatalogSchema() throws Exception
  {
    Path ddl = tmp.resolve("catalog.sql");
    // The test expects the -ts value to appear in the written SQL along with the table definition.
    String[] r = run("oracle.dss.persistence.storagemanager.bi.scripts.GenerateDDL", "-ts", "CATALOG_TS", ddl.toString());
    assertEquals("0", r[0], r[1]);
    String sql = Files.readString(ddl);
    assertTrue(sql.contains("create table BISM_OBJECTS"), sql);
    assertTrue(sql.contains("CATALOG_TS"), sql);
  }

  @Test
  public void upgradeCatalogGivesEveryFolderOfAFileCatalogAnId() throws Exception
  {
    // Two folder levels below the root, so the upgrade has to walk the tree rather than stop at
    // the root.
    Path root = Files.createDirectories(tmp.resolve("catalog").resolve("old").resolve("sub"));
    String[] r = run("oracle.dss.persistence.storagemanager.bi.scripts.UpgradeCatalog", "-u", "bicat", "-p", "bicat", "-lu", "BIUSER",
      "-h", "localhost", "-po", "1521", "-sid", "catalog", "-j", "thin", "-path", tmp.resolve("catalog").toString());
    assertEquals("0", r[0], r[1]);
    assertTrue(Files.exists(tmp.resolve("catalog").resolve("folder.uid")), r[1]);
    // The deepest folder has to get its own folder.uid, not just the root.
    assertTrue(Files.exists(root.resolve("folder.uid")), r[1]);
  }

  /**
   * Without -path the program works on the database catalog, which has no schema here.
   */
  @Test
  public void upgradeCatalogDoesNotMigrateADatabaseCatalogItCouldNotUpgrade() throws Exception
  {
    // a database without the catalog: its version can't be read
    String[] r = run("oracle.dss.persistence.storagemanager.bi.scripts.UpgradeCatalog", "-u", "bicat", "-p", "bicat", "-lu", "BIUSER",
      "-h", "localhost", "-po", "1521", "-sid", "catalog", "-j", "thin");
    assertTrue(r[1].contains("BI Catalog version could not be retrieved, upgrade aborted"), r[1]);
    // After the version check fails, no migration may start.
    assertFalse(r[1].contains("Migrating all objects"), r[1]);
  }
}
