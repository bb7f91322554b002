package oracle.dss.persistence.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.dss.persistence.CatalogTestSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The catalog shell, started from its main on a file catalog and driven through its command
 * loop with the lines a user types.
 */
public class SessionUtilTest
{
  @TempDir
  Path tmp;

  /**
   * Runs the shell on the file catalog at dir with the given lines, then "exit". Returns what each
   * line printed: element i is the output of line i (element 0 is the banner).
   */
  private String[] shell(Path dir, String... lines) throws Exception
  {
    System.setProperty("standin.db.dir", tmp.resolve("db").toString());
    InputStream in = System.in;
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    PrintStream print = new PrintStream(buffer, true, "UTF-8");
    try
    {
      System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\nexit\n").getBytes(StandardCharsets.UTF_8)));
      System.setOut(print);
      System.setErr(print);
      SessionUtil.main(new String[] {"-u", "bicat", "-p", "bicat", "-lu", "BIUSER", "-h", "localhost", "-po", "1521", "-i", "catalog",
                                     "-c", "file", "-r", dir.toString()});
    }
    finally
    {
      System.setIn(in);
      System.setOut(out);
      System.setErr(err);
    }
    String[] parts = buffer.toString("UTF-8").split("root:/[^>\\n]*>", -1);
    assertEquals(lines.length + 2, parts.length, buffer.toString("UTF-8"));
    return parts;
  }

  @Test
  public void runsTheCommandsAsTyped() throws Exception
  {
    Path export = tmp.resolve("reports.xml");
    Path target = Files.createDirectory(tmp.resolve("target"));
    Path picked = Files.createDirectory(tmp.resolve("picked"));
    String[] out = shell(Files.createDirectory(tmp.resolve("catalog")),
      "mkdir reports",                                      // 1
      "cd reports",
      "new g1",
      "new t1 Table",
      "attr -m description:quarterly t1",                   // 5
      "attr t1",
      "rename t1 t2",
      "modx g1 -a owner:sales",
      "attrx g1",
      "cd ..",                                              // 10
      "link l1 reports/g1",
      "desc l1",
      "find -s SUBTREE_SCOPE",
      "exp -f " + export + " reports",
      "rm l1",                                              // 15
      "rm reports/g1 reports/t2",
      "rmdir reports",
      "mkdir restored",
      "imp -f " + export + " restored",
      "mkdir archive",                                      // 20
      "cp restored/g1 /archive",
      "mv restored/t2 /archive",
      "dir",
      "find -s SUBTREE_SCOPE",
      "version oracle.dss.persistence",                     // 25
      "help",
      "transfer archive " + target,
      "load -f " + export + " notes text xml n",
      "save -f " + tmp.resolve("notes.xml") + " notes text xml",
      "desc archive",                                       // 30
      "link l2 archive/g1",
      "link l2",
      "link",
      "load -f " + export + " blob application pdf n",      // 35
      "save -f " + tmp.resolve("blob.pdf") + " blob application pdf",
      "cd archive",
      "attrx g1 -p",
      "cd ..",
      "transfer archive " + picked + " g1");
    assertTrue(out[6].contains("description:quarterly"), out[6]);
    assertTrue(out[9].contains("key: owner") && out[9].contains("value: sales"), out[9]);
    // a shortcut is described through its link, then its target
    assertTrue(out[12].contains("Content: reports/g1") && out[12].contains("1:g1:Graph:0:"), out[12]);
    assertTrue(out[13].contains("l1:Shortcut") && out[13].contains("reports/g1:Graph") && out[13].contains("reports/t2:Table")
               && !out[13].contains("reports/t1"), out[13]);
    String exported = Files.readString(export);
    assertTrue(exported.contains("object_name=\"g1\"") && exported.contains("object_name=\"t2\""), exported);
    assertTrue(out[23].matches("(?s).*<DIR>\\s+archive.*") && out[23].contains("Total File(s): 3"), out[23]);
    String found = out[24];
    assertTrue(found.contains("restored/g1:Graph") && found.contains("archive/g1:Graph") && found.contains("archive/t2:Table")
               && !found.contains("reports") && found.contains("Total File(s): 7"), found);
    assertTrue(out[25].contains("oracle.dss.persistence: "), out[25]);
    assertTrue(out[26].contains("listAssociates  -  List associated objects"), out[26]);
    // transfer copies the folder into a new file catalog
    assertTrue(Files.exists(target.resolve("g1.xml")) && Files.exists(target.resolve("t2.xml")), out[27]);
    // a file loaded as a text object comes back as the same bytes
    assertEquals(exported, Files.readString(tmp.resolve("notes.xml")));
    // so does a file of a type that no content handler knows
    assertEquals(exported, Files.readString(tmp.resolve("blob.pdf")));
    // a folder has no definition: desc gives its type; link with the link name alone queries it
    assertEquals("Folder", out[30].trim());
    assertTrue(out[32].contains("Content: archive/g1"), out[32]);
    assertTrue(out[33].contains("Usage\nlink linkName"), out[33]);
    // attrx's -a, -c and -p are flags after the name; the copy keeps its application attribute
    assertTrue(out[37].contains("key: owner") && out[37].contains("value: sales"), out[37]);
    // transfer with object names copies only those
    assertTrue(Files.exists(picked.resolve("g1.xml")) && !Files.exists(picked.resolve("t2.xml")), out[39]);
    assertFalse(String.join("", out).contains("Exception"), String.join("", out));
  }

  @Test
  public void printsTheUsageOfAMistypedCommandAndGoesOn() throws Exception
  {
    String[] out = shell(Files.createDirectory(tmp.resolve("catalog")),
      "new g1",
      "rename g1",
      "exp reports",
      "find -q",
      "cd g1",
      "listAssociates g1",
      "ls",
      "modx g1",
      "cd",
      "mkdir",
      "ls",
      "mkdir \"a b",
      "   ",
      "ls",
      "!",                                                  // 15
      "new x1 g1(Table)",
      "desc x1",
      "! no-such-program",
      "ls");
    assertTrue(out[2].contains("Usage\nrename oldName newName"), out[2]);
    assertTrue(out[3].contains("Missing parameter [f]"), out[3]);
    assertTrue(out[4].contains("Invalid option [-q]"), out[4]);
    assertTrue(out[5].contains("Not a folder"), out[5]);
    // the loaded command works on the shell's client catalog; a file catalog keeps no associations
    assertTrue(out[6].contains("BIB-14098") && !out[6].contains("ClassCastException"), out[6]);
    assertTrue(out[7].contains("g1") && out[7].contains("Total File(s): 2"), out[7]);
    assertTrue(out[8].contains("Usage\nmodx name") && !out[8].contains("Exception"), out[8]);
    // cd and mkdir without a name do nothing, and the shell goes on
    assertTrue(out[11].contains("Total File(s): 2") && !String.join("", out).contains("ArrayIndexOutOfBounds"), out[11]);
    // an unclosed quote is reported, and a line of blanks does nothing
    assertTrue(out[12].contains("Malformed string!") && out[14].contains("Total File(s): 2"), out[14]);
    // "!" without a command is refused, and new on an existing object adds the children to a copy of it
    assertTrue(out[15].contains("Invalid command."), out[15]);
    assertTrue(out[17].contains("1:x1:Graph:") && out[17].contains("2:<anonymous>:Table:"), out[17]);
    // a program that can't be started ends no session
    assertTrue(out[19].contains("Total File(s): 3"), out[19]);
  }

  @Test
  public void refusesIncompleteStartArguments() throws Exception
  {
    CatalogTestSupport.Result few = CatalogTestSupport.runMain(tmp.resolve("db"), SessionUtil.class.getName(), "-u", "bicat", "-c", "file");
    assertEquals(0, few.exit);
    assertTrue(few.output.contains("Usage: java SessionUtil -u <dbuser>"), few.output);
    // a file catalog takes its new ids from a database named by host, port and sid
    CatalogTestSupport.Result noDatabase = CatalogTestSupport.runMain(tmp.resolve("db"), SessionUtil.class.getName(),
      "-u", "bicat", "-p", "bicat", "-lu", "BIUSER", "-c", "file", "-r", tmp.toString());
    assertEquals(255, noDatabase.exit, noDatabase.output);
    assertTrue(noDatabase.output.contains("you still need to provide: host, port, sid user and password"), noDatabase.output);
  }
}
