package oracle.dss.appmodule;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.persistence.util.MIMEPersistable;
import oracle.dss.security.BIUser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J10: the client catalog API through a session and its application module, on a file catalog.
 */
public class SessionCatalogTest
{
  @TempDir
  Path tmp;

  private static MIMEPersistable text(String s)
  {
    MIMEPersistable m = new MIMEPersistable();
    m.setContent("text", "plain", s, false);
    return m;
  }

  @Test
  public void clientCatalogWorksThroughTheApplicationModule() throws Exception
  {
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    Class.forName("oracle.jdbc.driver.OracleDriver");
    BISession session = new BISession();
    session.setBIUser(new BIUser("BIUSER"));
    session.connect();

    Hashtable env = new Hashtable();
    env.put("session", session);
    env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
    env.put("path", Files.createDirectory(tmp.resolve("catalog")).toString());
    env.put("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    InitialPersistenceManager pm = new InitialPersistenceManager(env);

    pm.bind("plan", text("the plan"), new BasicAttributes("description", "the plan"));
    pm.createSubcontext("reports");
    pm.bind("reports/q1", text("first"));

    assertEquals("the plan", ((MIMEPersistable)pm.lookup("plan")).getContent("text", "plain"));
    Set<String> names = new HashSet<String>();
    for (NamingEnumeration e = pm.list(""); e.hasMore();)
      names.add(((NameClassPair)e.next()).getName());
    assertTrue(names.containsAll(Set.of("plan", "reports")), names.toString());

    BISearchControls subtree = new BISearchControls();
    subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
    Set<String> found = new HashSet<String>();
    for (NamingEnumeration e = pm.search("", new BasicAttributes("object_type", "MIME"), subtree); e.hasMore();)
      found.add(((SearchResult)e.next()).getName());
    assertEquals(2, found.size(), found.toString());

    pm.rename("plan", "plan2");
    assertThrows(NameNotFoundException.class, () -> pm.lookup("plan"));
    Attributes attrs = pm.getAttributes("plan2");
    assertEquals("the plan", attrs.get("description").get());
    assertEquals("first", ((MIMEPersistable)pm.lookup("reports/q1")).getContent("text", "plain"));
  }
}
