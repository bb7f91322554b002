/*
 * Runs the catalog's Export, Import and Cleanup tools in child JVMs through
 * CatalogTestSupport.runMain against file catalogs in a JUnit temporary folder, then reopens those
 * catalogs in this JVM to compare trees and files on disk. sourceCatalog builds one fixed catalog:
 * an object at the root and a folder holding two. tree flattens a catalog into a sorted map from
 * path to type and kept attributes, so two catalogs compare with one assertEquals. Child runs
 * receive standin.db.dir as a -D option, while in-process opens set the same system property.
 * Role-mode import is driven directly on an Import instance through a proxied StorageManager.
 */
package oracle.dss.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.persistence.administration.Import;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.persistence.security.common.GroupImpl;
import oracle.dss.persistence.security.common.UserImpl;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl;
import oracle.dss.persistence.util.MIMEPersistable;
import oracle.dss.security.BIUser;
import oracle.dss.security.SecurityDriverManagerImpl;
import oracle.dss.util.DefaultErrorHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The catalog's export, import, cleanup and transfer on file catalogs, the tools run from
 * their mains as their users run them.
 */
public class AdministrationToolsTest
{
  /**
   * JUnit gives each test a fresh folder, so each test builds its own source, target and db
   * folders and carries no state over.
   */
  @TempDir
  Path tmp;

  /**
   * Wraps a string as a text/plain MIMEPersistable so tests can bind content and read it back with
   * getContent.
   */
  private static MIMEPersistable text(String s)
  {
    MIMEPersistable m = new MIMEPersistable();
    m.setContent("text", "plain", s, false);
    return m;
  }

  /** A catalog with an object at the root and a folder holding two. */
  private Path sourceCatalog() throws Exception
  {
    // createDirectory fails if source already exists, so sourceCatalog can run only once per test.
    Path dir = Files.createDirectory(tmp.resolve("source"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(dir, tmp.resolve("db"));
    // description is a known attribute; colour goes in as an ApplicationAttribute, which the
    // export test later finds written into plan.xml with its value.
    BasicAttributes attrs = new BasicAttributes("description", "the plan");
    attrs.put(new ApplicationAttribute("colour", "blue"));
    pm.bind("plan", text("plan"), attrs);
    // The folder must exist before reports/q1 and reports/q2 can be bound into it.
    pm.createSubcontext("reports");
    pm.bind("reports/q1", text("first"));
    pm.bind("reports/q2", text("second"));
    return dir;
  }

  /** Every object and folder below the name, path to the attributes that a copy keeps. */
  private static Map<String, String> tree(InitialPersistenceManager pm, String name) throws Exception
  {
    // object_id and description are compared besides the type; the transfer test passes only
    // description.
    return tree(pm, name, new String[] {"object_id", "description"});
  }

  private static Map<String, String> tree(InitialPersistenceManager pm, String name, String[] ids) throws Exception
  {
    // A TreeMap sorts by path, so two trees compare equal whatever order list returns the names
    // in.
    Map<String, String> tree = new TreeMap<String, String>();
    NamingEnumeration e = pm.list(name);
    while (e.hasMore())
    {
      // Children of the root get no leading slash, e.g. plan and reports, then reports/q1, which
      // matches the names bind was given.
      String child = (name.length() == 0 ? "" : name + "/") + ((NameClassPair)e.next()).getName();
      Attributes a = pm.getAttributes(child);
      String type = (String)a.get("object_type").get();
      StringBuilder kept = new StringBuilder(type);
      for (String id : ids)
        kept.append(' ').append(a.get(id) == null ? null : a.get(id).get());
      tree.put(child, kept.toString());
      // Recursion enters only Folder entries, and its map is merged into this one, so the result
      // holds every depth.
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
    // Exports the source catalog given with -i to export.xml; the output is only checked for a
    // PXIF element.
    CatalogTestSupport.Result export = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Export",
      "-u", "BIUSER", "-c", "file", "-i", source.toString(), file.toString());
    assertEquals(0, export.exit, export.output);
    assertTrue(Files.readString(file).contains("<PXIF"));

    Path target = Files.createDirectory(tmp.resolve("target"));
    // Import uses the same db2 folder as Export and logs in with the bicat credentials and
    // connection options given on the command line.
    CatalogTestSupport.Result imp = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Import",
      "-u", "bicat", "-p", "bicat", "-h", "localhost", "-po", "1521", "-sid", "catalog", "-c", "file", "-i", target.toString(), file.toString());
    assertEquals(0, imp.exit, imp.output);

    // Both catalogs are reopened in this JVM against the db folder, not the db2 folder the tools
    // used.
    Map<String, String> before = tree(CatalogTestSupport.openFileCatalog(source, tmp.resolve("db")), "");
    Map<String, String> after = tree(CatalogTestSupport.openFileCatalog(target, tmp.resolve("db")), "");
    // Guards against an empty before map, which would let the key comparison pass with nothing in
    // it.
    assertTrue(before.containsKey("reports/q2"));
    assertEquals(before.keySet(), after.keySet());
    for (String path : before.keySet())
    {
      // Folders are left out of the value comparison: objects must keep object_id and description,
      // while folders only need to exist at the same paths.
      if (!before.get(path).startsWith("Folder"))
        assertEquals(before.get(path), after.get(path), path);
    }
    // the application attribute comes along with its value
    assertTrue(Files.readString(target.resolve("plan.xml")).contains("name=\"colour\" type=\"9\" isnull=\"false\" value=\"blue\""));
    // an object keeps its id, and its creator and dates are those of the import
    Attributes q1 = CatalogTestSupport.openFileCatalog(target, tmp.resolve("db")).getAttributes("reports/q1");
    // created_by is the -u user of the import, not BIUSER who created the source object.
    assertEquals("bicat", q1.get("created_by").get());
    assertTrue(q1.get("time_date_created") != null);
  }

  /** -f imports below a folder of the target; the tool then closes that folder and the root. */
  @Test
  public void importsIntoTheFolderGivenWithF() throws Exception
  {
    Path source = sourceCatalog();
    Path file = tmp.resolve("export.xml");
    // The trailing reports argument names the folder to export; the import below expects it to
    // arrive as imported/reports.
    assertEquals(0, CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Export",
      "-u", "BIUSER", "-c", "file", "-i", source.toString(), file.toString(), "reports").exit);
    Path target = Files.createDirectory(tmp.resolve("target"));
    // The target folder is created beforehand through the API, since -f naming a missing folder
    // fails, as the next test shows.
    CatalogTestSupport.openFileCatalog(target, tmp.resolve("db")).createSubcontext("imported");

    CatalogTestSupport.Result imp = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Import",
      "-u", "bicat", "-p", "bicat", "-h", "localhost", "-po", "1521", "-sid", "catalog", "-c", "file", "-i", target.toString(),
      "-f", "imported", file.toString());
    assertEquals(0, imp.exit, imp.output);
    // Any output containing closing fails the test, so closing the folder and root must print
    // nothing.
    assertFalse(imp.output.contains("closing"), imp.output);
    // The exported folder lands under imported and keeps its own name, reports.
    assertTrue(Files.exists(target.resolve("imported").resolve("reports").resolve("q2.xml")));
  }

  /** -f naming a folder that the target lacks imports nothing and fails. */
  @Test
  public void importIntoAMissingFolderFails() throws Exception
  {
    Path target = Files.createDirectory(tmp.resolve("target"));
    // The export file holds a well-formed but empty PXIF document, so the expected failure points
    // at the -f folder rather than at the file's content.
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
    // Only -u is given, with no password and no -h, -po or -sid options, and none.xml is never
    // created.
    CatalogTestSupport.Result imp = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Import",
      "-u", "bicat", "-c", "file", "-i", target.toString(), tmp.resolve("none.xml").toString());
    // -1 & 0xFF is 255, the status a POSIX parent sees for a child that ends with exit code -1.
    assertEquals(-1 & 0xFF, imp.exit, imp.output);
  }

  /** Imports the file args[1] into the file catalog args[0] through the catalog API. */
  public static class ImportThroughTheCatalog
  {
    public static void main(String[] args) throws Exception
    {
      // The db folder comes from the standin.db.dir property that runMainIn passes with -D,
      // because this main runs in its own JVM.
      InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(Path.of(args[0]), Path.of(System.getProperty("standin.db.dir")));
      // Prints importSubcontext's boolean result so the parent test can find it in the captured
      // output.
      System.out.println("imported: " + pm.importSubcontext(args[1], new TransferControl()));
    }
  }

  /** A catalog exported in UTF-8 imports with its accented text where the platform's charset is another. */
  @Test
  public void importKeepsTheAccentsOfAnExportOnALatin1Platform() throws Exception
  {
    Path source = Files.createDirectory(tmp.resolve("source"));
    InitialPersistenceManager from = CatalogTestSupport.openFileCatalog(source, tmp.resolve("db"));
    // The name, content and description all hold non-ASCII letters, so a charset mismatch on
    // import would show in one of the three asserts.
    from.bind("caf\u00e9", text("cr\u00e8me br\u00fbl\u00e9e"), new BasicAttributes("description", "\u00e9t\u00e9"));
    Path file = tmp.resolve("export.xml");
    // Export runs in this JVM and import in a child, so only the import side runs under the
    // changed file.encoding.
    assertTrue(from.exportSubcontext(file.toString(), new TransferControl()));

    Path target = Files.createDirectory(tmp.resolve("target"));
    // The child JVM starts with file.encoding=ISO-8859-1 and imports a file that was written as
    // UTF-8.
    CatalogTestSupport.Result imp = CatalogTestSupport.runMainIn(null, List.of("-Dstandin.db.dir=" + tmp.resolve("db2"), "-Dfile.encoding=ISO-8859-1"),
      ImportThroughTheCatalog.class.getName(), target.toString(), file.toString());
    assertTrue(imp.output.contains("imported: true"), imp.output);
    InitialPersistenceManager to = CatalogTestSupport.openFileCatalog(target, tmp.resolve("db"));
    // Read back through a new catalog on the db folder, not the db2 folder the child used.
    assertEquals("\u00e9t\u00e9", to.getAttributes("caf\u00e9").get("description").get());
    assertEquals("cr\u00e8me br\u00fbl\u00e9e", ((MIMEPersistable)to.lookup("caf\u00e9")).getContent("text", "plain"));
  }

  @Test
  public void cleanupEmptiesTheFolderItIsGiven() throws Exception
  {
    Path source = sourceCatalog();
    // Cleanup is pointed at reports only; the asserts check that its two objects are gone and the
    // root object remains, not whether the folder itself remains.
    CatalogTestSupport.Result cleanup = CatalogTestSupport.runMain(tmp.resolve("db2"), "oracle.dss.persistence.administration.Cleanup",
      "-u", "BIUSER", "-c", "file", "-i", source.toString(), "-f", "reports");
    assertEquals(0, cleanup.exit, cleanup.output);
    // Each object is stored as name.xml inside a directory named after its folder, so file
    // existence shows what the tool removed.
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
    // Both managers share the db folder; transferContext reports success as a boolean.
    assertTrue(from.transferContext(to, new TransferControl()));
    // Only description is compared here; object_id need not match after a transfer, unlike after
    // export and import.
    String[] kept = {"description"};
    assertEquals(tree(from, "", kept), tree(to, "", kept));
  }

  /**
   * -x r: an export names each principal only; the catalog's own list tells its roles (groups)
   * from its users, and only the role's entry is imported.
   */
  @Test
  public void roleModeImportsTheEntriesOfTheCatalogsRoles() throws Exception
  {
    Path target = Files.createDirectory(tmp.resolve("target"));
    // Set before the driver is loaded, as openFileCatalog does, so the connection below uses the
    // db folder under tmp.
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    // Loading the driver class registers it with DriverManager, so getConnection accepts the thin
    // URL.
    Class.forName("oracle.jdbc.driver.OracleDriver");
    Hashtable env = new Hashtable();
    env.put("path", target.toString());
    env.put(Context.SECURITY_PRINCIPAL, "BIUSER");
    env.put("user", new BIUser("BIUSER"));
    env.put("securityDriverManager", new SecurityDriverManagerImpl(env, null, new DefaultErrorHandler(), Locale.getDefault()));
    env.put("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    // The real file storage manager does the storing; the proxy below intercepts only two methods.
    StorageManager file = new BIFileStorageManagerImpl();
    file.init(env);
    // a file catalog keeps no access lists: this one lists a role and a user, and keeps the entries it is given
    Vector applied = new Vector();
    // The dynamic proxy answers getAllUsers with one GroupImpl and one UserImpl and collects what
    // addEntries receives; every other call is forwarded to file.
    StorageManager sm = (StorageManager)Proxy.newProxyInstance(StorageManager.class.getClassLoader(), new Class[] {StorageManager.class},
      (proxy, method, args) -> {
        if (method.getName().equals("getAllUsers"))
          return new Vector(List.of(new GroupImpl("SALES"), new UserImpl("SCOTT")));
        if (method.getName().equals("addEntries"))
          return applied.addAll((Vector)args[1]);
        try
        {
          return method.invoke(file, args);
        }
        catch (InvocationTargetException e)
        {
          // Unwraps the reflection wrapper so the caller sees the storage manager's own exception.
          throw e.getCause();
        }
      });
    // One MIME object doc1 whose Acl grants Read to SALES and to SCOTT; the CDATA section holds
    // the object's own XML.
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PXIF version=\"1.1\" build=\"3.2.1.0.1\">\n"
      + "<StateAgent object_name=\"doc1\" id=\"1\" pathname=\"doc1\" user_visible=\"true\" object_type=\"MIME\" comp_subtype1=\"text\" comp_subtype2=\"plain\">\n"
      + "<![CDATA[<MIME><Binary><PrimaryType>text</PrimaryType><Subtype>plain</Subtype><Compressed>false</Compressed><Binary>aGVsbG8K</Binary></Binary></MIME>]]>\n"
      + "<Acl>\n<Entry Privilege=\"Read\" User=\"SALES\"/>\n<Entry Privilege=\"Read\" User=\"SCOTT\"/>\n</Acl>\n"
      + "</StateAgent>\n</PXIF>\n";
    Import importer = new Import();
    // PrivilegesRole is the mode under test: only SALES, which getAllUsers lists as a GroupImpl,
    // should keep its entry.
    importer.setImportPrivileges("PrivilegesRole");
    assertTrue(importer.Import(sm, new StringReader(xml)));
    assertTrue(Files.exists(target.resolve("doc1.xml")));
    // Exactly one entry must reach addEntries; applied.toString() becomes the failure message.
    assertEquals(1, applied.size(), applied.toString());
    assertEquals("SALES", ((AclEntry)applied.get(0)).getUser().getName());
  }
}
