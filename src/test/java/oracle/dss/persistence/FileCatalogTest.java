/*
 * Exercises the server InitialPersistenceManager over file catalogs in JUnit temporary folders:
 * binding, lookup, listing, searching with JNDI and BI search controls, renaming, copying, moving,
 * shortcuts, attribute filtering, components, and refusing bad paths. Most tests open a catalog
 * with CatalogTestSupport.openFileCatalog, which also sets the standin.db.dir property and a JDBC
 * connection; two tests build their env by hand without a connection. Handler dispatch is checked
 * directly on DefaultStateHandler with a HandlerRegistryImpl, and through a configuration resource
 * read in a child JVM. Small helpers turn text into MIME objects and enumerations into sorted name
 * lists.
 */
package oracle.dss.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.LinkRef;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.persistence.persistencemanager.common.HandlerRegistry;
import oracle.dss.persistence.persistencemanager.common.HandlerRegistryImpl;
import oracle.dss.persistence.persistencemanager.common.StateObjectManager;
import oracle.dss.persistence.persistencemanager.server.DefaultObjectFactory;
import oracle.dss.persistence.persistencemanager.server.DefaultStateHandler;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregateImpl;
import oracle.dss.persistence.util.MIMEPersistable;
import oracle.dss.util.CustomStyle;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.persistence.Persistable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 2-tier catalog API (server InitialPersistenceManager) over a file catalog.
 */
public class FileCatalogTest
{
  /**
   * JUnit gives each test a fresh folder, so catalogs and db folders never carry over between
   * tests.
   */
  @TempDir
  Path tmp;

  /**
   * Wraps a string as a text/plain MIMEPersistable for binding and later reading back with
   * content.
   */
  private static MIMEPersistable text(String s)
  {
    MIMEPersistable m = new MIMEPersistable();
    m.setContent("text", "plain", s, false);
    return m;
  }

  /**
   * Sorting removes any dependence on the order the storage manager lists entries in, so results
   * compare to List.of literals.
   */
  private static List<String> names(NamingEnumeration e) throws Exception
  {
    List<String> names = new ArrayList<String>();
    while (e.hasMore())
      names.add(((NameClassPair)e.next()).getName());
    Collections.sort(names);
    return names;
  }

  private static String content(Object o)
  {
    // Throws ClassCastException, failing the test, if a lookup did not recreate a MIMEPersistable.
    return (String)((MIMEPersistable)o).getContent("text", "plain");
  }

  @Test
  public void bindsLooksUpAndReorganizesObjects() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(dir, tmp.resolve("db"));

    // bind works at the root; reports must be created before reports/q1 can be bound.
    pm.bind("note", text("hello"));
    pm.createSubcontext("reports");
    pm.bind("reports/q1", text("first quarter"));
    // The root lists a SYSTEM entry beside the two names the test bound.
    assertEquals(List.of("SYSTEM", "note", "reports"), names(pm.list("")));
    assertEquals(List.of("q1"), names(pm.list("reports")));
    assertEquals("hello", content(pm.lookup("note")));

    Attributes attrs = pm.getAttributes("note");
    assertEquals("MIME", attrs.get("object_type").get());
    assertEquals("BIUSER", attrs.get("created_by").get());
    // object_id is a 32-character string; only its length is checked.
    assertEquals(32, ((String)attrs.get("object_id").get()).length());
    pm.modifyAttributes("note", DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("description", "a note"));
    assertEquals("a note", pm.getAttributes("note").get("description").get());
    // XML special characters survive a replace and read back unchanged.
    pm.modifyAttributes("note", DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("description", "d&e<f>g"));
    assertEquals("d&e<f>g", pm.getAttributes("note").get("description").get());

    NamingEnumeration bindings = pm.listBindings("reports");
    // reports holds only q1, so the first binding must be q1.
    assertEquals("first quarter", content(((Binding)bindings.next()).getObject()));

    // Without controls the search covers only the named folder, so reports/q1 is not among the
    // results.
    assertEquals(List.of("note"), names(pm.search("", new BasicAttributes("object_type", "MIME"))));
    BISearchControls subtree = new BISearchControls();
    subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
    NamingEnumeration found = pm.search("", new BasicAttributes("object_type", "MIME"), subtree);
    List<String> foundNames = new ArrayList<String>();
    while (found.hasMore())
      foundNames.add(((SearchResult)found.next()).getName());
    Collections.sort(foundNames);
    assertEquals(List.of("note", "reports/q1"), foundNames);
    // plain JNDI controls search too; an object's name (OBJECT_SCOPE) is refused as no folder
    SearchControls plain = new SearchControls();
    // JNDI's default SearchControls scope is ONELEVEL_SCOPE, so only q1 directly inside reports
    // matches, named relative to reports.
    assertEquals("q1", ((SearchResult)pm.search("reports", new BasicAttributes("object_type", "MIME"), plain).next()).getName());
    plain.setSearchScope(SearchControls.OBJECT_SCOPE);
    assertThrows(NamingException.class, () -> pm.search("reports/q1", new BasicAttributes("object_type", "MIME"), plain));

    pm.rename("note", "memo");
    // After the rename the object exists only as memo, so the copy starts from memo.
    pm.copy("memo", pm, "reports/memo2", 0);
    assertEquals(List.of("memo2", "q1"), names(pm.list("reports")));
    pm.createSubcontext("archive");
    // move keeps the name memo2 and takes its destination as a DirContext looked up from the same
    // catalog.
    pm.move("reports/memo2", (DirContext)pm.lookup("archive"));
    assertEquals(List.of("memo2"), names(pm.list("archive")));
    assertEquals("hello", content(pm.lookup("archive/memo2")));
    // a folder copies beside itself under a name that begins with its own
    pm.copy("archive", pm, "archive2", 1);
    assertEquals(List.of("memo2"), names(pm.list("archive2")));

    StateAgentImpl shortcut = new StateAgentImpl();
    shortcut.getPersistableAttributes().setObjectType("Shortcut");
    // The LinkRef holds a catalog path; looking up link follows it to memo2's content.
    shortcut.setLinkRef(new LinkRef("archive/memo2"));
    pm.bind("link", shortcut);
    assertEquals("hello", content(pm.lookup("link")));
    // a shortcut in another folder is a dependent of its target
    assertEquals(List.of("link"), names(pm.listDependents("archive/memo2")));

    // q1 is unbound first, so reports is empty when destroySubcontext runs.
    pm.unbind("reports/q1");
    pm.destroySubcontext("reports");
    assertEquals(List.of("SYSTEM", "archive", "archive2", "link", "memo"), names(pm.list("")));
    // The folder's directory is gone from disk as well as from the listing.
    assertFalse(new File(dir.toFile(), "reports").exists());
  }

  /** A subtree search returns no more results than its count limit. */
  @Test
  public void stopsASubtreeSearchAtItsCountLimit() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(dir, tmp.resolve("db"));
    pm.createSubcontext("reports");
    pm.bind("reports/q1", text("first quarter"));
    pm.bind("note", text("hello"));
    BISearchControls subtree = new BISearchControls();
    subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
    // With no attributes to match, every entry found counts; the loop then tries each limit below
    // that total, e.g. if all is 4, limits 1, 2 and 3 must each return exactly that many names.
    int all = names(pm.search("", new BasicAttributes(), subtree)).size();
    // in any listing order some limit is reached inside a folder that other entries follow
    for (int limit = 1; limit < all; limit++)
    {
      subtree.setCountLimit(limit);
      // Equality, not at most: each limited search must return exactly limit names.
      assertEquals(limit, names(pm.search("", new BasicAttributes(), subtree)).size());
    }
  }

  /** So does a one-level search with folders (scope 101), which merges the folders with the matches. */
  @Test
  public void stopsAOneLevelSearchWithFoldersAtItsCountLimit() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(dir, tmp.resolve("db"));
    pm.bind("note", text("hello"));
    BISearchControls controls = new BISearchControls();
    controls.setSearchScope(101);
    controls.setCountLimit(1);
    assertEquals(1, names(pm.search("", new BasicAttributes("object_type", "MIME"), controls)).size());
  }

  /** In metadata ("mm") use, lookupLink of a shortcut gives its agent with the link to the target. */
  @Test
  public void looksUpTheLinkOfAShortcut() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(dir, tmp.resolve("db"));
    pm.bind("memo", text("hello"));
    StateAgentImpl shortcut = new StateAgentImpl();
    shortcut.getPersistableAttributes().setObjectType("Shortcut");
    shortcut.setLinkRef(new LinkRef("memo"));
    pm.bind("link", shortcut);

    // The env is built by hand to add mm=TRUE and carries no olap_jdbc_connection, unlike the one
    // openFileCatalog builds.
    Hashtable env = new Hashtable();
    env.put("sm_driver", CatalogTestSupport.FILE_SM);
    env.put("path", dir.toString());
    env.put(Context.SECURITY_PRINCIPAL, "BIUSER");
    env.put("mm", Boolean.TRUE);
    // lookupLink returns the shortcut's own StateAgent instead of following it to memo as lookup
    // does.
    Object link = new InitialPersistenceManager(env).lookupLink("link");
    assertEquals("memo", ((StateAgent)link).getLinkRef().getLinkName());
  }

  /**
   * Opening must throw a RuntimeException; the messages of the whole cause chain are joined, so
   * the code may appear at any level.
   */
  private static void assertRefused(Path path, String code, Path db)
  {
    Throwable t = assertThrows(RuntimeException.class, () -> CatalogTestSupport.openFileCatalog(path, db));
    StringBuilder messages = new StringBuilder();
    // The walk stops at a throwable that names itself as its cause as well as at null, so it
    // cannot loop forever.
    for (; t != null; t = t.getCause() == t ? null : t.getCause())
      messages.append(t.getMessage()).append('\n');
    assertTrue(messages.toString().contains(code), messages.toString());
  }

  @Test
  public void refusesAMissingOrNonDirectoryPath() throws Exception
  {
    // A path that does not exist and a path that is a plain file are refused with different codes.
    assertRefused(tmp.resolve("missing"), "14820", tmp.resolve("db"));
    Path file = Files.createFile(tmp.resolve("plain.txt"));
    assertRefused(file, "14821", tmp.resolve("db"));
  }

  @Test
  public void keepsOnlyTheKnownAttributesOfTheirTypeOnBind() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(dir, tmp.resolve("db"));
    BasicAttributes given = new BasicAttributes("description", "kept");
    // keywords is given an Integer and colour is a name the type does not know; the asserts show
    // both are dropped while description is kept.
    given.put("keywords", Integer.valueOf(5));
    given.put("colour", "blue");
    pm.bind("note", text("hello"), given);
    Attributes stored = pm.getAttributes("note");
    assertEquals("kept", stored.get("description").get());
    assertEquals(null, stored.get("keywords"));
    assertEquals(null, stored.get("colour"));
  }

  @Test
  public void bindsAnObjectWithComponents() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(dir, tmp.resolve("db"));
    CustomStyle base = new CustomStyle();
    CustomStyle style = new CustomStyle();
    // style references base, so base becomes a component of style rather than a separate catalog
    // entry.
    style.setBaseStyle(base);
    // the base style is a component: stored inside the style, not as an object of its own
    pm.bind("style", style);
    assertEquals(List.of("SYSTEM", "style"), names(pm.list("")));
    // The base style comes back attached after lookup even though it was never bound on its own.
    assertNotNull(((CustomStyle)pm.lookup("style")).getBaseStyle());
  }

  /** A child of another type than its parent is recreated by the handler registered for the child's type. */
  @Test
  public void recreatesAChildWithTheHandlerOfItsOwnType() throws Exception
  {
    // The child is a GraphStyle agent carrying a CustomStyle's XML, while the parent is a MIME
    // agent.
    StateAgentImpl child = new StateAgentImpl();
    child.getPersistableAttributes().setObjectType("GraphStyle");
    child.setXMLStream(new CustomStyle().getXMLAsString());
    StateAgentImpl parent = new StateAgentImpl();
    parent.getPersistableAttributes().setObjectType("MIME");
    parent.setXMLStream(text("hello").getXMLAsString());
    // The aggregate links child under parent, so recreating the parent has to reach the child.
    parent.addAggregate(new StateAggregateImpl(parent, child, 0));

    List<StateAgent> recreated = new ArrayList<StateAgent>();
    // Only GraphStyle is registered, with a handler that records every agent it is asked to
    // recreate before delegating to the default behaviour.
    HandlerRegistryImpl registry = new HandlerRegistryImpl(null);
    registry.bind("GraphStyle", new DefaultStateHandler(new DefaultErrorHandler())
    {
      public Persistable recreatePersistableFromStateAgent(HandlerRegistry r, StateAgent a, StateObjectManager m,
        ObjectFactory f, Object env, boolean top) throws Exception
      {
        recreated.add(a);
        return super.recreatePersistableFromStateAgent(r, a, m, f, env, top);
      }
    });
    // The outer DefaultStateHandler recreates the parent; the test expects it to pass the child to
    // the registered GraphStyle handler.
    Object made = new DefaultStateHandler(new DefaultErrorHandler()).recreatePersistableFromStateAgent(registry, parent, null,
      new DefaultObjectFactory(new DefaultErrorHandler(), null), new Hashtable(), true);
    assertEquals("hello", content(made));
    // recreated must hold the child exactly once, so the registered handler ran for it and only
    // for it.
    assertEquals(List.of(child), recreated);
  }

  /** A state handler that the configuration can name. */
  public static class ConfiguredHandler extends DefaultStateHandler
  {
    /**
     * A public no-argument constructor lets the class be created from its name alone.
     */
    public ConfiguredHandler()
    {
      super(new DefaultErrorHandler());
    }
  }

  /** Opens the file catalog args[0] with the configuration resource args[1] and prints the handler it registered. */
  public static class OpenWithConfiguration
  {
    public static void main(String[] args) throws Exception
    {
      Hashtable env = new Hashtable();
      env.put("sm_driver", CatalogTestSupport.FILE_SM);
      env.put("path", args[0]);
      env.put(Context.SECURITY_PRINCIPAL, "BIUSER");
      // server_xml names a class-path resource, /pmtest/config.xml in the test, found inside the
      // jar that is appended to the boot class path.
      env.put("server_xml", args[1]);
      // Prints the object the registry holds for GraphStyle; the parent test looks for
      // ConfiguredHandler's class name in that text.
      System.out.println("handler: " + new InitialPersistenceManager(env).getHandlerRegistry(true).lookup("GraphStyle"));
    }
  }

  /** A configuration read from a jar, where one read gives only part of it, registers its handlers. */
  @Test
  public void readsAConfigurationFromAJarWhole() throws Exception
  {
    // Base64 turns the 150000 random bytes into 200000 characters inside an XML comment, so the
    // handler element sits after a long prefix and is found only if the whole resource is read.
    byte[] noise = new byte[150000];
    // A fixed seed makes the content the same on every run.
    new Random(1).nextBytes(noise);
    String config = "<?xml version=\"1.0\"?>\n<!-- " + Base64.getEncoder().encodeToString(noise) + " -->\n"
      + "<persistence><handler><GraphStyle>" + ConfiguredHandler.class.getName() + "</GraphStyle></handler></persistence>\n";
    File jar = tmp.resolve("config.jar").toFile();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar)))
    {
      zip.putNextEntry(new ZipEntry("pmtest/config.xml"));
      zip.write(config.getBytes("UTF-8"));
    }
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    // -Xbootclasspath/a adds the jar in a child JVM only, so this JVM's class path stays
    // unchanged.
    CatalogTestSupport.Result r = CatalogTestSupport.runMainIn(null, List.of("-Xbootclasspath/a:" + jar),
      OpenWithConfiguration.class.getName(), dir.toString(), "/pmtest/config.xml");
    assertEquals(0, r.exit, r.output);
    assertTrue(r.output.contains("handler: " + ConfiguredHandler.class.getName()), r.output);
  }

  /** An object's XML comes back as it was bound, without the line breaks around its CDATA section. */
  @Test
  public void looksUpTheXMLOfAnObjectAsItWasBound() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(dir, tmp.resolve("db"));
    StateAgentImpl agent = new StateAgentImpl();
    agent.getPersistableAttributes().setObjectType("Report");
    // The XML has no line breaks, so any added around a CDATA section during storage would make
    // the comparison fail.
    agent.setXMLStream("<?xml version=\"1.0\"?><Report/>");
    pm.bind("report", agent);
    assertEquals("<?xml version=\"1.0\"?><Report/>", ((StateAgent)pm.lookupDefinition("report")).getXMLStream());
  }
}
