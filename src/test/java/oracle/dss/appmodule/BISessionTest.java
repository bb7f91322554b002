/*
 * Checks that a BISession in LOCAL deployment builds an application module that is also its
 * SecurityDriverManager, carrying the session's user and the connection driver the session named.
 * It also checks that connect throws BISessionException for a session with no user, or with a
 * deployment option other than LOCAL.
 */
package oracle.dss.appmodule;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.appmodule.client.BISessionException;
import oracle.dss.appmodule.common.DSSApplicationModule;
import oracle.dss.security.ConnectionProvider;
import oracle.dss.security.SecurityDriverManager;
import oracle.dss.security.BIUser;

import org.junit.jupiter.api.Test;

/**
 * A session in LOCAL deployment connects with its security drivers.
 */
public class BISessionTest
{
  /** A connection driver named in the session's configuration. */
  public static class CatalogProvider implements ConnectionProvider
  {
    /**
     * Hands back the connection info unchanged; the test checks only the driver's class, never
     * what it connects to.
     */
    public Object connect(Hashtable info) { return info; }
    public void disconnect(Object connection) { }
  }

  @Test
  public void localSessionConnectsWithItsSecurityDrivers() throws Exception
  {
    BISession session = new BISession();
    session.setDeploymentOption("LOCAL");
    session.setBIUser(new BIUser("alice"));
    session.setConnectionProvider("bicatalog", CatalogProvider.class.getName(), true);
    session.connect();

    DSSApplicationModule am = session.getApplicationModule();
    assertNotNull(am);
    assertSame(session, am.getSession());
    // This cast only works because the LOCAL application module also implements
    // SecurityDriverManager; otherwise the test fails with a ClassCastException.
    SecurityDriverManager sdm = (SecurityDriverManager)am;
    assertEquals("alice", sdm.getUser().getName());
    assertTrue(sdm.getPluggableConnDriver("bicatalog") instanceof CatalogProvider);
    // the other levels keep the drivers config.cfg names
    assertFalse(sdm.getPluggableConnDriver("olap") instanceof CatalogProvider);

    session.disconnect();
    // After disconnect the session no longer holds a module, so a later read gives null.
    assertNull(session.getApplicationModule());
  }

  @Test
  public void connectFailsWithoutUserOrOutsideLocalDeployment()
  {
    BISession noUser = new BISession();
    assertThrows(BISessionException.class, noUser::connect);
    assertNull(noUser.getApplicationModule());

    BISession remote = new BISession();
    remote.setBIUser(new BIUser("bob"));
    remote.setDeploymentOption("EJB");
    assertThrows(BISessionException.class, remote::connect);
  }
}
