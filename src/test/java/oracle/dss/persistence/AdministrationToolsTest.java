package oracle.dss.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.util.MIMEPersistable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The catalog's export, import, cleanup and transfer on file catalogs, the tools run from
 * their mains as their users run them.
 */
public class AdministrationToolsTest
{
  @TempDir
  Path tmp;

  private static MIMEPersistable text(String s)
  {
    MIMEPersistable m = new MIMEPersistable();
    m.setContent("text", "plain", s, false);
    return m;
  }

  /** A catalog with an object at the root and a folder holding two. */
  private Path sourceCatalog() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("source"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(dir, tmp.resolve("db"));
    BasicAttributes attrs = new BasicAttributes("description", "the plan");
    attrs.put(new ApplicationAttribute("colour", "blue"));
    pm.bind("plan", text("plan"), attrs);
    pm.createSubcontext("reports");
    pm.bind("reports/q1", text("first"));
    pm.bind("reports/q2", text("second"));
    return dir;
  }

  /** Every object and folder below the name, path to the attributes that a copy keeps. */
  private static Map<String, String> tree(InitialPersistenceManager pm, String name) throws Exception
  {
    return tree(pm, name, new String[] {"object_id", "description"});
  }

  private static Map<String, String> tree(InitialPersistenceManager pm, String name, String[] ids) throws Exception
  {
    Map<String, String> tree = new TreeMap<String, String>();
    NamingEnumeration e = pm.list(name);
    while (e.hasMore())
    {
      String child = (name.length() == 0 ? "" : name + "/") + ((NameClassPair)e.next()).getName();
      Attributes a = pm.getAttributes(child);
      String type = (String)a.get("object_type").get();
      StringBuilder kept = new StringBuilder(type);
      for (String id : ids)
        kept.append(' ').append(a.get(id) == null ? null : a.get(id).get());
      tree.put(child, kept.toString());
      if (type.equals("Folder"))
        tree.putAll(tree(pm, child, ids));
    }
    return tree;
  }

  @Test
  public void exportedCatalogImportsIntoAnEmptyOneWithTheSameTree() throws Exception
  {
    Path source = sourceCatalog();
    Path file = tmp.resolve("export.xml");
    CatalogTestSupport.Result export = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Export",
      "-u", "BIUSER", "-c", "file", "-i", source.toString(), file.toString());
    assertEquals(0, export.exit, export.output);
    assertTrue(Files.readString(file).contains("<PXIF"));

    Path target = Files.createDirectory(tmp.resolve("target"));
    CatalogTestSupport.Result imp = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Import",
      "-u", "bicat", "-p", "bicat", "-h", "localhost", "-po", "1521", "-sid", "catalog", "-c", "file", "-i", target.toString(), file.toString());
    assertEquals(0, imp.exit, imp.output);

    Map<String, String> before = tree(CatalogTestSupport.openFileCatalog(source, tmp.resolve("db")), "");
    Map<String, String> after = tree(CatalogTestSupport.openFileCatalog(target, tmp.resolve("db")), "");
    assertTrue(before.containsKey("reports/q2"));
    assertEquals(before.keySet(), after.keySet());
    for (String path : before.keySet())
    {
      if (!before.get(path).startsWith("Folder"))
        assertEquals(before.get(path), after.get(path), path);
    }
    // the application attribute comes along with its value
    assertTrue(Files.readString(target.resolve("plan.xml")).contains("name=\"colour\" type=\"9\" isnull=\"false\" value=\"blue\""));
    // an object keeps its id, and its creator and dates are those of the import
    Attributes q1 = CatalogTestSupport.openFileCatalog(target, tmp.resolve("db")).getAttributes("reports/q1");
    assertEquals("bicat", q1.get("created_by").get());
    assertTrue(q1.get("time_date_created") != null);
  }

  /** -f imports below a folder of the target; the tool then closes that folder and the root. */
  @Test
  public void importsIntoTheFolderGivenWithF() throws Exception
  {
    Path source = sourceCatalog();
    Path file = tmp.resolve("export.xml");
    assertEquals(0, CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Export",
      "-u", "BIUSER", "-c", "file", "-i", source.toString(), file.toString(), "reports").exit);
    Path target = Files.createDirectory(tmp.resolve("target"));
    CatalogTestSupport.openFileCatalog(target, tmp.resolve("db")).createSubcontext("imported");

    CatalogTestSupport.Result imp = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Import",
      "-u", "bicat", "-p", "bicat", "-h", "localhost", "-po", "1521", "-sid", "catalog", "-c", "file", "-i", target.toString(),
      "-f", "imported", file.toString());
    assertEquals(0, imp.exit, imp.output);
    assertFalse(imp.output.contains("closing"), imp.output);
    assertTrue(Files.exists(target.resolve("imported").resolve("reports").resolve("q2.xml")));
  }

  /** -f naming a folder that the target lacks imports nothing and fails. */
  @Test
  public void importIntoAMissingFolderFails() throws Exception
  {
    Path target = Files.createDirectory(tmp.resolve("target"));
    Path file = Files.writeString(tmp.resolve("export.xml"), "<PXIF/>");
    CatalogTestSupport.Result imp = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Import",
      "-u", "bicat", "-p", "bicat", "-h", "localhost", "-po", "1521", "-sid", "catalog", "-c", "file", "-i", target.toString(),
      "-f", "missing", file.toString());
    assertEquals(1, imp.exit, imp.output);
    assertTrue(imp.output.contains("missing"), imp.output);
  }

  @Test
  public void importOfAFileCatalogNeedsTheDatabaseForIds() throws Exception
  {
    Path target = Files.createDirectory(tmp.resolve("target"));
    CatalogTestSupport.Result imp = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Import",
      "-u", "bicat", "-c", "file", "-i", target.toString(), tmp.resolve("none.xml").toString());
    assertEquals(-1 & 0xFF, imp.exit, imp.output);
  }

  @Test
  public void cleanupEmptiesTheFolderItIsGiven() throws Exception
  {
    Path source = sourceCatalog();
    CatalogTestSupport.Result cleanup = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Cleanup",
      "-u", "BIUSER", "-c", "file", "-i", source.toString(), "-f", "reports");
    assertEquals(0, cleanup.exit, cleanup.output);
    assertFalse(Files.exists(source.resolve("reports").resolve("q1.xml")));
    assertFalse(Files.exists(source.resolve("reports").resolve("q2.xml")));
    assertTrue(Files.exists(source.resolve("plan.xml")));
  }

  @Test
  public void transferContextCopiesOneCatalogIntoAnother() throws Exception
  {
    Path source = sourceCatalog();
    Path target = Files.createDirectory(tmp.resolve("target"));
    InitialPersistenceManager from = CatalogTestSupport.openFileCatalog(source, tmp.resolve("db"));
    InitialPersistenceManager to = CatalogTestSupport.openFileCatalog(target, tmp.resolve("db"));
    assertTrue(from.transferContext(to, new TransferControl()));
    String[] kept = {"description"};
    assertEquals(tree(from, "", kept), tree(to, "", kept));
  }
}
