package oracle.dss.persistence.storagemanager.bi.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Locale;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl;
import oracle.dss.security.BIUser;
import oracle.dss.security.SecurityDriverManagerImpl;
import oracle.dss.util.DefaultErrorHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database catalog. The storage manager opens it through JdbcAdapter with the environment
 * the administration tools build; a database without the catalog's schema and packages (all the
 * stand-in database has) is refused before any catalog statement runs.
 */
public class JdbcCatalogTest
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

  @Test
  public void storageManagerRefusesADatabaseWithoutTheCatalogSchema() throws Exception
  {
    m_oldDir = System.setProperty("standin.db.dir", dbDir.toString());
    Class.forName("oracle.jdbc.driver.OracleDriver");

    Hashtable env = new Hashtable();
    env.put("user_name", "bicat");
    env.put("password", "bicat");
    env.put("hostname", "localhost");
    env.put("port", "1521");
    env.put("sid", "catalog");
    env.put("java.naming.security.principal", "BIUSER");
    env.put("user", new BIUser("BIUSER"));
    env.put("securityDriverManager", new SecurityDriverManagerImpl(env, null, new DefaultErrorHandler(), Locale.getDefault()));

    BICannotProceedException e = assertThrows(BICannotProceedException.class, () -> new BIStorageManagerImpl().init(env));
    // 14657: the catalog's (PL/SQL) version could not be read, the Java version could
    assertEquals("14657", e.getErrorCode(), e.getMessage());
    assertEquals("null", e.getErrorParameters()[0]);
  }
}
