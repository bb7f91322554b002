/*
 * Runs the bi_checkconfig program in a child process, with a temporary folder as its working
 * folder, after loading the sample workspace there. The tests then check the program's printed
 * report lines and the two report files it writes. Each test loads its own workspace through
 * check, so the tests share no database state.
 */
package oracle.dss.datautil.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import oracle.dss.persistence.CatalogTestSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bi_checkconfig program (BICheckConfig's main) against the sample analytic workspace, run in its own
 * folder as a user runs it: the checks print their results and the report files are written; a
 * wrong password stops at the database connection with the driver's message.
 */
public class BICheckConfigTest
{
  @TempDir
  Path tmp;

  private CatalogTestSupport.Result check(String password, String... more) throws Exception
  {
    // The loader and the checker get the same options, so both see one database folder under tmp
    // and one database version.
    List<String> options = List.of("-Dstandin.db.dir=" + tmp.resolve("db"), "-Dstandin.db.version=9.2.0.8.0");
    // The workspace is loaded first, in the same folder and with the same options, before the
    // checker runs.
    CatalogTestSupport.runMainIn(tmp, options, "oracle.express.engine.LoadWorkspace",
                                 "jdbc:oracle:thin:@localhost:1521:OLAP", "olap", "olap");
    String[] args = {"-h", "localhost", "-po", "1521", "-sid", "OLAP", "-u", "olap", "-p", password};
    // Extra options are appended after the fixed connection arguments. With the ten fixed entries
    // and "-q", all has 11 entries and "-q" is at index 10.
    String[] all = new String[args.length + more.length];
    System.arraycopy(args, 0, all, 0, args.length);
    System.arraycopy(more, 0, all, args.length, more.length);
    return CatalogTestSupport.runMainIn(tmp, options, "oracle.dss.datautil.client.BICheckConfig", all);
  }

  @Test
  public void theChecksOfAWorkingConfigurationPrintTheirResults() throws Exception
  {
    // The -q option is passed for the working configuration. The printed lines are then matched on
    // their full labels, dots included.
    String out = check("olap", "-q").output;
    assertTrue(out.contains("Connect to database ....................... = Successful"), out);
    assertTrue(out.contains("Database version .......................... = 9.2.0.8.0"), out);
    // no catalog schema in the OLAP user's database
    assertTrue(out.contains("BI Beans Catalog version .................. = N/A; not installed in olap"), out);
    assertTrue(out.contains("Load OLAP API metadata .................... = Successful"), out);
    assertTrue(out.contains("Number of metadata measures ............... = 3"), out);
    assertTrue(out.contains("Dimension Time ................... = Successful"), out);
    assertTrue(out.contains("Measure Sales Amount ............. = Successful"), out);
    assertFalse(out.contains("query tests failed"), out);
    assertTrue(Files.readString(tmp.resolve("bi_metadata.txt")).contains("Sales Amount"));
    assertTrue(Files.readString(tmp.resolve("bi_checkconfig.xml")).contains("Successful"));
  }

  @Test
  public void aWrongPasswordStopsAtTheDatabaseConnection() throws Exception
  {
    // No extra options here. The wrong password should stop the run at the connection check, so no
    // metadata-loading line is printed and the XML report records the JDBC failure.
    String out = check("wrong").output;
    assertTrue(out.contains("Connect to database ....................... = Unsuccessful"), out);
    assertTrue(out.contains("ORA-01017"), out);
    assertFalse(out.contains("Load OLAP API metadata"), out);
    assertTrue(Files.readString(tmp.resolve("bi_checkconfig.xml")).contains("JDBCFailed"));
  }
}
