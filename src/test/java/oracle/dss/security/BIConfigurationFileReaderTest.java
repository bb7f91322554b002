package oracle.dss.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The rules of the driver configuration and the error each broken rule gives.
 */
public class BIConfigurationFileReaderTest {

  /** Five distinct type:level pairs, the fewest the reader accepts. */
  private static final String FIVE = "a:session:notrequired\nc:session:notrequired\n"
      + "u:session:notrequired\na:olap:notrequired\nc:olap:notrequired\n";

  private static Vector read(String text) throws Exception {
    return new BIConfigurationFileReader(
        new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), Locale.ENGLISH).getConfigSettings();
  }

  private static String error(String text) {
    return assertThrows(BISecurityException.class, () -> read(text)).getMessage();
  }

  @Test
  public void acceptedLines() throws Exception {
    // Comments and blank lines add nothing; arguments follow the class; the last line needs no
    // line end; a repeated pair adds an entry but no pair.
    Vector v = read("# comment\n\n" + FIVE + "c:olap:required:a.b.C  x 8 # note\nc:bicatalog:required:d.E");
    assertEquals(7, v.size());
    assertEquals("c:olap:required:a.b.C", v.elementAt(5).toString());
    assertEquals("c:bicatalog:required:d.E", v.elementAt(6).toString());
    assertTrue(((ConfigEntry)v.elementAt(6)).isRequired());
  }

  @Test
  public void brokenRulesGiveTheirCodes() {
    assertEquals("BIB-17106 Required entries are missing from the configuration settings. "
        + "Specify 5 entries that correspond to the drivers.",
        error(FIVE.replace("c:olap", "a:olap")));
    assertEquals("BIB-17108 Invalid first field on line number 2.", error(FIVE.replace("c:session", "s:session")));
    assertEquals("BIB-17109 Invalid second field on line number 1.", error("a:server:notrequired\n" + FIVE));
    assertEquals("BIB-17110 Invalid third field on line number 3.", error(FIVE.replace("u:session:notrequired", "u:session:maybe")));
    assertEquals("BIB-17111 Invalid fourth field on line number 1.", error("a:olap:required:42\n" + FIVE));
    assertTrue(error("a:olap\n" + FIVE).startsWith("BIB-17107 "));
    assertTrue(error(FIVE + "u:olap:required:x.Y\n").startsWith("BIB-17115 "));
    // A required entry without a class name: the code tells which kind of driver lacks it.
    assertTrue(error(FIVE + "a:olap:required\n").startsWith("BIB-17104 "));
    assertTrue(error(FIVE + "c:olap:required\n").startsWith("BIB-17105 "));
    assertTrue(error(FIVE + "u:session:required\n").startsWith("BIB-17114 "));
    assertEquals("BIB-17148 Invalid input stream.",
        assertThrows(BISecurityException.class, () -> new BIConfigurationFileReader(null, Locale.ENGLISH)).getMessage());
  }
}
