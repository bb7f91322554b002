/*
 * Opens a JDBC connection through the registered Oracle driver and hands it to JDBCGUIDGenerator
 * under the env key "olap_jdbc_connection", so that every id it issues comes from that database.
 * Draws 250 ids and checks that each is 32 uppercase hex digits and that no two are equal.
 */
package oracle.dss.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import oracle.jdbc.driver.OracleDriver;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file catalog's GUID generator fetches its ids in batches of 100 from the database through
 * a PL/SQL block, on a connection opened as the import tool opens it.
 */
public class JDBCGUIDGeneratorTest
{
  @TempDir
  Path dbDir;

  @Test
  public void handsOutDistinctIdsAcrossBatches() throws Exception
  {
    // setProperty returns the earlier value, or null if there was none; the finally block puts
    // that value back.
    String oldDir = System.setProperty("standin.db.dir", dbDir.toString());
    DriverManager.registerDriver(new OracleDriver());
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:catalog", "biadmin", "secret"))
    {
      Hashtable env = new Hashtable();
      env.put("olap_jdbc_connection", conn);
      JDBCGUIDGenerator gen = new JDBCGUIDGenerator(env);

      Set<String> ids = new HashSet<String>();
      for (int i = 0; i < 250; i++)
      {
        String id = gen.generateID();
        assertTrue(id.matches("[0-9A-F]{32}"), id);
        ids.add(id);
      }
      // The HashSet drops repeats, so a size of 250 means no id came back twice, even across
      // batches.
      assertEquals(250, ids.size());
      gen.close();
    }
    finally
    {
      if (oldDir == null)
        System.clearProperty("standin.db.dir");
      else
        System.setProperty("standin.db.dir", oldDir);
    }
  }
}
