package oracle.dss.persistence.storagemanager.bi.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Locale;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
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
 * stand-in database has) is refused before any catalog statement runs. A catalog statement runs
 * on the tables and functions that its test makes.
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

  /** The access check of the stand-in catalog: every object may be read. */
  public static String allowAccess(byte[] folderId, String objectName, byte[] permissions)
  {
    return "y";
  }

  @Test
  public void attributesOfAnObjectThatIsNotThereAreEmpty() throws Exception
  {
    m_oldDir = System.setProperty("standin.db.dir", dbDir.toString());
    Class.forName("oracle.jdbc.driver.OracleDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat");
         Statement s = conn.createStatement())
    {
      s.execute("create table bism_objects (folder_id raw(16), object_name varchar2(64), user_visible char(1))");
      s.execute("create schema bism_core");
      s.execute("create alias bism_core.check_get_attrs_access for '" + getClass().getName() + ".allowAccess'");
      JdbcSessionVariables vars = new JdbcSessionVariables(null);
      vars.setConnection(conn);
      GetAttrsStatement stmt = new GetAttrsStatement(vars, new TypeHandlerManager(vars), new GetAttributesExtAttrHelper("app"));
      stmt.addColumns(new String[] {"object_name"}, false);
      stmt.setBindVariables(new BIStorageManagerID("f", new byte[16]), "missing", new byte[16]);
      stmt.execute(null);
      assertEquals(0, stmt.getAttributes().size());
      stmt.release();
    }
  }
}
