/*
 * Each test gets a fresh connection in connect, with standin.db.dir pointed at a folder under its
 * own temporary directory; restore closes the connection and puts back the property value that was
 * there before. The file tests write small XML catalog files, run upgradeFileCatalog, read the
 * files back and pull attributes out with value. The database tests create only the bism_objects
 * columns that one upgrade step touches, then call that step directly with a RunSQL on the same
 * connection.
 */
package oracle.dss.persistence.storagemanager.bi.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.util.DefaultErrorHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bi_upgradecatalog program with -path on an older file catalog. Its numeric object ids become database
 * GUIDs; a reference to an object (namedref) gets the same GUID as the object, in whichever file
 * either stands. On the database catalog, the step that turns the time columns into timestamps.
 */
public class UpgradeCatalogFileTest
{
  /**
   * Exactly 32 uppercase hexadecimal characters, the form an upgraded id must have.
   */
  private static final Pattern GUID = Pattern.compile("[0-9A-F]{32}");

  @TempDir
  Path tmp;

  /**
   * The property's value before the test, or null if it was unset, in which case restore clears
   * it.
   */
  private String m_oldDir;
  private Connection m_conn;

  @BeforeEach
  public void connect() throws Exception
  {
    m_oldDir = System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    // Loads the driver class so DriverManager can serve the thin URL below.
    Class.forName("oracle.jdbc.driver.OracleDriver");
    m_conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat");
  }

  @AfterEach
  public void restore() throws Exception
  {
    m_conn.close();
    if (m_oldDir == null)
      System.clearProperty("standin.db.dir");
    else
      System.setProperty("standin.db.dir", m_oldDir);
  }

  private static String value(String text, String attribute)
  {
    // Only the first match counts. The attribute name becomes regular-expression text, and the
    // group stops at the closing quote, so for object_id="17" the result is 17.
    Matcher m = Pattern.compile(attribute + "=\"([^\"]*)\"").matcher(text);
    // An absent attribute fails the test and shows the whole file.
    assertTrue(m.find(), text);
    return m.group(1);
  }

  @Test
  public void objectIdsAndReferencesGetTheSameNewIds() throws Exception
  {
    Path root = Files.createDirectories(tmp.resolve("catalog"));
    Path sub = Files.createDirectories(root.resolve("sales"));
    // q1 holds object 17 and a CDATA section that only looks like an object_id attribute; the
    // upgrade must leave that text as it is.
    Files.write(root.resolve("q1.xml"), List.of("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
      "<Graph object_id=\"17\" object_name=\"q1\">",
      "<![CDATA[ object_id=\"99\" ]]>",
      "</Graph>"), StandardCharsets.UTF_8);
    // q2, in a subfolder, refers to object 17 through namedref, so the id mapping has to reach
    // across files and folders.
    Files.write(sub.resolve("q2.xml"), List.of("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
      "<Crosstab object_id=\"18\" object_name=\"q2\">",
      "<Graph namedref=\"17\"/>",
      "</Crosstab>"), StandardCharsets.UTF_8);

    new UpgradeCatalog().upgradeFileCatalog("BIUSER", root.toString(), m_conn);

    String q1 = Files.readString(root.resolve("q1.xml"));
    String q2 = Files.readString(sub.resolve("q2.xml"));
    String id17 = value(q1, "object_id");
    String id18 = value(q2, "object_id");
    assertTrue(GUID.matcher(id17).matches(), q1);
    assertTrue(GUID.matcher(id18).matches(), q2);
    assertNotEquals(id17, id18);
    // The reference in q2 has to carry the same new GUID that object 17 got in q1.
    assertEquals(id17, value(q2, "namedref"), q2);
    assertTrue(q1.contains("<![CDATA[ object_id=\"99\" ]]>"), q1);

    // The root's folder.uid is expected to hold 31, while the subfolder gets a GUID.
    assertEquals("31", Files.readString(root.resolve("folder.uid")).trim());
    assertTrue(GUID.matcher(Files.readString(sub.resolve("folder.uid")).trim()).matches());
  }

  @Test
  public void theRootMustBeAnExistingFolder() throws Exception
  {
    UpgradeCatalog upgrade = new UpgradeCatalog();
    // A path that does not exist and a path to a plain file fail with different error codes.
    BICannotProceedException missing = assertThrows(BICannotProceedException.class,
      () -> upgrade.upgradeFileCatalog("BIUSER", tmp.resolve("none").toString(), m_conn));
    assertEquals("14820", missing.getErrorCode());

    Path file = Files.writeString(tmp.resolve("file.xml"), "<x/>");
    BICannotProceedException notFolder = assertThrows(BICannotProceedException.class,
      () -> upgrade.upgradeFileCatalog("BIUSER", file.toString(), m_conn));
    assertEquals("14821", notFolder.getErrorCode());
  }

  @Test
  public void rerunOfTheTimestampStepKeepsTheDatesOfAColumnStillOfTypeDate() throws Exception
  {
    try (Statement s = m_conn.createStatement())
    {
      // time_date_modified is still DATE while the other two columns are already timestamps, as
      // when the step runs a second time.
      s.execute("create table bism_objects (time_date_created timestamp with time zone, time_date_modified date, "
        + "time_date_last_accessed timestamp with time zone)");
      // The date 2001-02-03 is the value that has to survive the step.
      s.execute("insert into bism_objects values (current_timestamp, date '2001-02-03', current_timestamp)");
    }
    // the stand-in database has the server's time zone types but not the local one
    RunSQL runSQL = new RunSQL(new DefaultErrorHandler(), m_conn)
    {
      public boolean runSQL(String sql)
      {
        // Every statement the step runs goes through this override.
        return super.runSQL(sql.replace("with local time zone", "with time zone"));
      }
    };
    new UpgradeCatalog().upgrade_3_2_Beta(runSQL);

    // to_char with a date format reads back only the day, so the check does not depend on the time
    // of day or the time zone.
    try (ResultSet rs = m_conn.createStatement().executeQuery("select to_char(time_date_modified, 'YYYY-MM-DD') from bism_objects"))
    {
      assertTrue(rs.next());
      assertEquals("2001-02-03", rs.getString(1));
    }
  }

  @Test
  public void theColumnStepReportsAnAlterThatFails() throws Exception
  {
    // comp_subtype2 and comp_subtype3 are missing, so their alters fail
    try (Statement s = m_conn.createStatement())
    {
      s.execute("create table bism_objects (comp_subtype1 varchar2(100))");
    }
    // The step reports the failed alters by returning false; an exception would fail the test.
    assertFalse(new UpgradeCatalog().upgrade_2_7(new RunSQL(new DefaultErrorHandler(), m_conn)));
  }
}
