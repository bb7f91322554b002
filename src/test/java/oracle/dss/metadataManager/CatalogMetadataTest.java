/*
 * Exercises a metadata manager whose only connection is a file catalog. A helper attaches it to a
 * directory under the test's temporary folder. The tests then create folders and store a text
 * object, find it by path, unique ID and attribute search, rename, move and remove it, and check
 * that a detach followed by an attach rebuilds the root from what the catalog holds. Another test
 * calls the persistence handler directly with a persistable that registers a referenced ID while
 * its XML is written, and checks that the ID ends up as an aggregate on the object's state agent.
 * A last test stores two objects at different depths and checks how search scope, result filter
 * and driver type narrow the results.
 */
package oracle.dss.metadataManager;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.client.handlers.persistence.PersistenceMetadataHandler;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDRoot;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.util.MIMEPersistable;
import oracle.dss.security.BIUser;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.IDResolver;
import oracle.dss.util.persistence.Persistable2;
import oracle.dss.util.persistence.PersistableAttributes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A metadata manager attached with a catalog connection stores, looks up, searches,
 * renames, moves and removes metadata objects, and finds them again after a new attach.
 */
public class CatalogMetadataTest
{
  /**
   * JUnit gives each test a new empty directory, so every test's catalog and database folder start
   * empty and tests cannot see each other's objects.
   */
  @TempDir
  Path tmp;

  /**
   * Wraps a string as plain-text MIME content; the tests read it back with getContent("text",
   * "plain") to confirm that the stored object round-trips.
   */
  private static MIMEPersistable text(String s)
  {
    MIMEPersistable m = new MIMEPersistable();
    m.setContent("text", "plain", s, false);
    return m;
  }

  /**
   * Builds a session for user BIUSER with one PSR connection, which stores through the file
   * storage manager at dir and also carries a JDBC connection to the catalog database.
   */
  private MetadataManager attach(Path dir) throws Exception
  {
    // Set before the driver class is loaded and the JDBC connection below is opened, so that both
    // see this test's folder.
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    // Loading the driver class registers it with DriverManager, which must happen before
    // getConnection can resolve the thin URL.
    Class.forName("oracle.jdbc.driver.OracleDriver");
    BISession session = new BISession();
    session.setBIUser(new BIUser("BIUSER"));
    Connection conn = new Connection();
    conn.setDriverType("PSR");
    conn.setSession(session);
    conn.setProperty("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    conn.setProperty("path", dir.toString());
    conn.setProperty("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    MetadataManager mm = new MetadataManager();
    mm.setSession(session);
    mm.setConnection(conn);
    // Failing here, rather than at a later lookup, makes a broken attach show up as an attach
    // failure.
    assertEquals(1, mm.attach());
    return mm;
  }

  /**
   * Collects into a set so that tests compare names without depending on the order in which the
   * drivers return results. Each element must be a MetadataManagerSearchResultImpl, otherwise the
   * cast throws ClassCastException.
   */
  private static Set<String> names(NamingEnumeration e) throws NamingException
  {
    Set<String> names = new HashSet<String>();
    while (e.hasMore())
      names.add(((MetadataManagerSearchResultImpl)e.next()).getName());
    return names;
  }

  @Test
  public void objectsAreStoredFoundAndChangedInTheCatalog() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    MetadataManager mm = attach(dir);
    MDRoot root = mm.getMDRoot();

    // The folder's path has no root segment, and its unique ID carries the PSR prefix because the
    // catalog driver created it.
    MDFolder reports = root.createSubcontext("reports", null);
    assertEquals("reports", reports.getPath());
    assertTrue(reports.getUniqueID().startsWith("PSR!"));

    MDObject plan = new MDObject();
    plan.setName("plan");
    plan.setObjectType("MIME");
    plan.setParent(reports);
    // setMDObject binds the content and also fills in the path and unique ID on this same MDObject
    // instance, which the assertions below read.
    mm.setMDObject(plan, text("the plan"), new BasicAttributes("description", "the plan"));
    assertEquals("reports/plan", plan.getPath());
    String id = plan.getUniqueID();
    assertTrue(id.startsWith("PSR!"), id);

    // by path, by unique ID, and the stored object through its folder
    assertSame(plan, mm.getMDObjectByPath("reports/plan"));
    // Both lookups return the very instance already held in the model, not a newly read copy.
    assertSame(plan, mm.getMDObject("Unique ID", id, "MIME"));
    assertEquals("the plan", ((MIMEPersistable)reports.lookup("plan")).getContent("text", "plain"));

    SearchControls subtree = new MDSearchControls();
    subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
    // result names are relative to the folder searched
    assertEquals(Set.of("reports/plan"), names(root.search("", new BasicAttributes("object_type", "MIME"), subtree)));
    assertEquals(Set.of("plan"), names(reports.search("", new BasicAttributes("object_type", "MIME"), subtree)));

    mm.renameMDObject(plan, "plan2");
    assertEquals("reports/plan2", plan.getPath());
    // After the rename the old name is no longer bound in the folder, so looking it up throws
    // NamingException.
    assertThrows(NamingException.class, () -> reports.lookup("plan"));

    MDFolder archive = root.createSubcontext("archive", null);
    // Moving changes the path to the new folder, while the content stays readable under the
    // object's current name.
    mm.moveMDObject(plan, archive);
    assertEquals("archive/plan2", plan.getPath());
    assertEquals("the plan", ((MIMEPersistable)archive.lookup("plan2")).getContent("text", "plain"));

    // a new attach reads the model from the catalog again
    mm.detach();
    mm.attach();
    MDRoot again = mm.getMDRoot();
    // A different root instance shows that the model was rebuilt rather than kept across the
    // detach.
    assertNotSame(root, again);
    // an object the new model has not read yet is read from the catalog by its path
    assertEquals(id, mm.getMDObjectByPath("archive/plan2").getUniqueID());
    assertEquals(Set.of("archive/plan2"), names(again.search("", new BasicAttributes("object_type", "MIME"), subtree)));
    // Kept so that the last assertion can show the folder reference outlives the removal of the
    // folder's only object.
    MDFolder archive2 = (MDFolder)again.lookup("archive");
    // the root is the naming view of the catalog
    Set<String> listed = new HashSet<String>();
    // list returns NameClassPair entries for the root's direct children; containsAll is used
    // because the catalog may list more entries than the two folders.
    for (NamingEnumeration e = again.list(""); e.hasMore();)
      listed.add(((javax.naming.NameClassPair)e.next()).getName());
    assertTrue(listed.containsAll(Set.of("reports", "archive")), listed.toString());
    // A null object type is passed, and the test expects the moved object to be found by its ID
    // alone.
    MDObject found = mm.getMDObject("Unique ID", id, null);
    assertNotNull(found);
    assertEquals("plan2", found.getName());

    mm.removeMDObject(found);
    assertEquals(Set.of(), names(again.search("", new BasicAttributes("object_type", "MIME"), subtree)));
    assertNotNull(archive2);
  }

  /** Records, while it is saved, the unique ID of an object it refers to. */
  public static class Referring implements Persistable2
  {
    private Hashtable m_env;

    public void setPersistableEnvironment(Hashtable env) { m_env = env; }
    public PersistableAttributes getPersistableAttributes(PersistableAttributes oldAttrs)
    {
      PersistableAttributes attrs = (oldAttrs != null) ? oldAttrs : new PersistableAttributes();
      attrs.setObjectType("Referring");
      return attrs;
    }
    public void setPersistableAttributes(PersistableAttributes attrs) { }
    public AggregateInfo[] getPersistableComponents() { return null; }
    public void setPersistableComponents(AggregateInfo[] components) { }
    public void initialize(Hashtable env) { }
    public String getXMLAsString()
    {
      // The reference is registered only when the saving code has supplied an environment holding
      // an IDResolver under this key; with no environment the XML is returned and nothing is
      // recorded.
      if (m_env != null && m_env.get("PersistableIDResolver") != null)
        ((IDResolver)m_env.get("PersistableIDResolver")).getIDTable().put("PSR!table1", "");
      return "<Referring/>";
    }
    public boolean setXMLAsString(String xml) { return true; }
  }

  /** Bound with its MDObject and an environment, a persistable's referenced IDs are kept as system aggregates. */
  @Test
  public void bindWithAnMDObjectKeepsTheIDsThePersistableRefersTo() throws Exception
  {
    MDObject mdo = new MDObject();
    mdo.setName("referring");
    mdo.setObjectType("Referring");
    // The test passes only if the handler hands Referring an environment holding an IDResolver
    // before asking for its XML, since that is the only moment the reference is registered.
    new PersistenceMetadataHandler().getStateBeforeBind(mdo, new Referring(), null, null, null, new Hashtable());
    // The handler leaves a StateAgent as a user object on the MDObject; the single ID registered
    // by Referring yields the single aggregate checked here.
    StateAggregate[] aggregates = ((StateAgent)mdo.getUserObject("StateAgent").getObject()).getAggregates();
    assertEquals(1, aggregates.length);
    assertEquals(1000000, aggregates[0].getAggregateInfo());
    // The child's OID is the registered ID without its "PSR!" driver prefix.
    assertEquals("table1", aggregates[0].getChild().getPersistableAttributes().getOID());
  }

  @Test
  public void searchKeepsTheResultsItsFilterAndScopeAccept() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    MetadataManager mm = attach(dir);
    MDRoot root = mm.getMDRoot();
    MDFolder reports = root.createSubcontext("reports", null);
    for (String name : new String[] {"q1", "q2"})
    {
      MDObject o = new MDObject();
      o.setName(name);
      o.setObjectType("MIME");
      // q1 is placed inside reports and q2 directly under the root, so the two search scopes give
      // different results.
      o.setParent(name.equals("q1") ? reports : root);
      mm.setMDObject(o, text(name), null);
    }
    MDSearchControls controls = new MDSearchControls();
    BasicAttributes mime = new BasicAttributes("object_type", "MIME");
    controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
    // One-level scope sees only the root's direct children, so q1 inside reports is not found.
    assertEquals(Set.of("q2"), names(root.search("", mime, controls)));
    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    assertEquals(Set.of("reports/q1", "q2"), names(root.search("", mime, controls)));
    // the result filter of the controls is applied to what the drivers found
    controls.setResultFilter(r -> r.getName().endsWith("1"));
    // "reports/q1" ends with "1" and "q2" does not, so the filter keeps one result.
    assertEquals(Set.of("reports/q1"), names(root.search("", mime, controls)));
    // a search for another driver's objects finds nothing in the catalog
    controls.setResultFilter(null);
    // attach sets only a PSR connection, so a search restricted to MDM returns nothing.
    controls.setDriverType("MDM");
    assertEquals(Set.of(), names(root.search("", mime, controls)));
  }
}
