/*
 * Runs catalog operations through the client InitialPersistenceManager, which is opened with a
 * connected BISession placed in its env. The first test binds, lists, looks up, edits attributes,
 * searches, renames, links, unbinds and destroys, checking each result through the same client.
 * The second test shows the client refusing to open when the env has no session.
 */
package oracle.dss.persistence.persistencemanager.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.naming.LinkRef;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.bicontext.BINoInitialContextException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.persistence.util.MIMEPersistable;
import oracle.dss.security.BIUser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 3-tier catalog API. The client InitialPersistenceManager is opened on a connected
 * BISession; its application module makes the server PersistenceManagerObjectImpl over a file
 * catalog.
 */
public class ClientCatalogTest
{
  @TempDir
  Path tmp;

  /**
   * Sets the database directory property, loads the Oracle driver class so DriverManager can find
   * it, and returns an env that selects the file storage manager rooted at dir with a live JDBC
   * connection.
   */
  private Hashtable fileCatalogEnv(Path dir) throws Exception
  {
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    Class.forName("oracle.jdbc.driver.OracleDriver");
    Hashtable env = new Hashtable();
    env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    env.put("path", dir.toString());
    // new ids of the file catalog come from the stand-in database
    env.put("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    return env;
  }

  private static MIMEPersistable text(String s)
  {
    MIMEPersistable m = new MIMEPersistable();
    m.setContent("text", "plain", s, false);
    return m;
  }

  private static String content(Object o)
  {
    return (String)((MIMEPersistable)o).getContent("text", "plain");
  }

  private static List<String> names(NamingEnumeration e) throws Exception
  {
    List<String> names = new ArrayList<String>();
    while (e.hasMore())
      names.add(((NameClassPair)e.next()).getName());
    Collections.sort(names);
    return names;
  }

  @Test
  public void managesObjectsThroughTheSessionsApplicationModule() throws Exception
  {
    BISession session = new BISession();
    session.setBIUser(new BIUser("BIUSER"));
    session.connect();
    Hashtable env = fileCatalogEnv(Files.createDirectory(tmp.resolve("catalog")));
    // Without this session entry the constructor fails, as opensNoCatalogWithoutASession shows.
    env.put("session", session);
    InitialPersistenceManager pm = new InitialPersistenceManager(env);

    pm.bind("note", text("hello"));
    pm.createSubcontext("reports");
    pm.bind("reports/q1", text("first quarter"));
    // The root also holds a SYSTEM folder the catalog creates itself, so it appears beside the two
    // entries bound here.
    assertEquals(List.of("SYSTEM", "note", "reports"), names(pm.list("")));
    assertEquals("hello", content(pm.lookup("note")));
    DirContext reports = (DirContext)pm.lookup("reports");
    assertEquals(List.of("q1"), names(reports.list("")));
    assertEquals("first quarter", content(reports.lookup("q1")));

    // the session's user is the catalog user
    assertEquals("BIUSER", pm.getAttributes("note").get("created_by").get());
    pm.modifyAttributes("note", DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("description", "a note"));
    assertEquals("a note", pm.getAttributes("note").get("description").get());

    // The default one-level scope finds only "note"; "reports/q1" shows up only in the subtree
    // search below, named by its path relative to the search root.
    assertEquals(List.of("note"), names(pm.search("", new BasicAttributes("object_type", "MIME"))));
    BISearchControls subtree = new BISearchControls();
    subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
    assertEquals(List.of("note", "reports/q1"), names(pm.search("", new BasicAttributes("object_type", "MIME"), subtree)));
    // the client offers no search by filter string (so its javadoc says)
    assertThrows(BIOperationNotSupportedException.class, () -> pm.search("", "(object_type=MIME)", subtree));

    // The rename comes before the bind, so the link names the object's new name "memo".
    pm.rename("note", "memo");
    pm.bind("link", new LinkRef("memo"));
    // lookup follows the LinkRef to the object it names, while lookupLink returns the LinkRef
    // itself.
    assertEquals("hello", content(pm.lookup("link")));
    assertEquals("memo", ((LinkRef)pm.lookupLink("link")).getLinkName());

    // Folder "reports" is emptied first, because JNDI lets destroySubcontext refuse a context that
    // is not empty.
    pm.unbind("reports/q1");
    pm.destroySubcontext("reports");
    assertEquals(List.of("SYSTEM", "link", "memo"), names(pm.list("")));
    pm.close();
    session.disconnect();
  }

  @Test
  public void opensNoCatalogWithoutASession() throws Exception
  {
    Hashtable env = fileCatalogEnv(Files.createDirectory(tmp.resolve("catalog")));
    // The 14053 failure carries the earlier 14000 failure as its previous exception; both codes
    // are checked.
    BINoInitialContextException e = assertThrows(BINoInitialContextException.class, () -> new InitialPersistenceManager(env));
    assertEquals("14053", e.getErrorCode());
    assertEquals("14000", ((BINoInitialContextException)e.getPreviousException()).getErrorCode());
  }
}
