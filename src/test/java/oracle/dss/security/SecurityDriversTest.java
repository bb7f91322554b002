/*
 * Runs the configuration file reader's main in a separate JVM and compares its printed output and
 * errors, then builds SecurityDriverManagerImpl from a Hashtable environment and checks the
 * drivers and errors it produces. The child JVM's class path is made from the code locations of
 * the classes it needs, and its working folder is the test's temporary folder holding config.cfg.
 * Recorder stands in as the error handler so the manager's logged messages can be compared. The
 * manager also writes values back into the environment it was given, which the DAD-file test reads
 * afterwards.
 */
package oracle.dss.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import oracle.dss.security.resource.SecurityBundle;
import oracle.dss.util.BIException;
import oracle.dss.util.ErrorHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration file reader run as its main runs it, and the security driver manager on
 * the shipped config.cfg and on a DAD-file authentication driver.
 */
public class SecurityDriversTest {

  @TempDir
  Path m_dir;

  /** Runs BIConfigurationFileReader's main in m_dir, as a user would from a folder with config.cfg. */
  private String[] runMain(String config) throws Exception {
    Files.write(m_dir.resolve("config.cfg"), config.getBytes(StandardCharsets.UTF_8));
    // A linked set drops a folder or jar shared by several classes and keeps the class path in the
    // order found.
    Set<String> cp = new LinkedHashSet<>();
    for (Class c : new Class[] {BIConfigurationFileReader.class, BIException.class, SecurityBundle.class})
      cp.add(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
    // The English locale flags make the child print the same message text the assertions expect;
    // the working folder lets main find config.cfg by its bare name.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.language=en",
        "-Duser.country=US", "-cp", String.join(File.pathSeparator, cp),
        "oracle.dss.security.BIConfigurationFileReader").directory(m_dir.toFile()).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
    // The call comes after both streams have been read to their end, so the exit it waits for has
    // already happened or is close.
    p.waitFor();
    return new String[] {out, err};
  }

  @Test
  public void readerMainPrintsEntriesAndRejectsAMalformedLine() throws Exception {
    String good = "# drivers\n"
        + "a:session:notrequired\n"
        + "a:olap:required:oracle.dss.security.MDMAuthenticationDriver\n"
        + "\n"
        + "c:olap:notrequired\n"
        + "a:bicatalog:notrequired\n"
        + "u:session:required:some.UserCommunity arg1\n";
    String[] r = runMain(good);
    // Entries without a class print it as null; the comment and blank line give no entry; the
    // argument after the class is not printed; carriage returns are stripped so Windows line ends
    // compare equal.
    assertEquals("vector @ 0 = a:session:notrequired:null\n"
        + "vector @ 1 = a:olap:required:oracle.dss.security.MDMAuthenticationDriver\n"
        + "vector @ 2 = c:olap:notrequired:null\n"
        + "vector @ 3 = a:bicatalog:notrequired:null\n"
        + "vector @ 4 = u:session:required:some.UserCommunity\n", r[0].replace("\r", ""));
    assertEquals("", r[1]);

    r = runMain(good.replace("c:olap", "x:olap"));
    // On a bad line nothing reaches standard output, so no entries are printed before the error.
    assertEquals("", r[0]);
    assertTrue(r[1].startsWith("oracle.dss.security.BISecurityException: BIB-17108 Invalid first field on line number 5."), r[1]);
  }

  /**
   * Keeps each error's text and each logged message in order; trace calls are ignored.
   */
  private static class Recorder implements ErrorHandler {
    Vector m_logs = new Vector();
    public void error(Throwable t, String className, String methodName) { m_logs.add(t.toString()); }
    public void log(String message, String className, String methodName) { m_logs.add(message); }
    public void trace(String message, String className, String methodName) { }
  }

  @Test
  public void managerReadsTheShippedConfigFile() throws Exception {
    Recorder handler = new Recorder();
    Hashtable env = new Hashtable();
    BIUser user = new BIUser("scott");
    env.put("user", user);
    // The environment holds no entries, so the manager reads the configuration file itself.
    SecurityDriverManagerImpl sdm = new SecurityDriverManagerImpl(env, null, handler, Locale.ENGLISH);
    assertEquals(new Vector(), handler.m_logs);
    // With settings read, the user check runs: it passes here and fails without a user.
    assertSame(user, sdm.getUser());
    assertNull(sdm.getPluggableAuthDriver("session"));
    // An environment without a user fails the user check with BIB-17204.
    BISecurityException e = assertThrows(BISecurityException.class,
        () -> new SecurityDriverManagerImpl(new Hashtable(), null, handler, Locale.ENGLISH));
    assertTrue(e.getMessage().startsWith("BIB-17204 "), e.getMessage());
  }

  @Test
  public void sessionDriverAuthenticatesFromADadFile() throws Exception {
    Path dad = m_dir.resolve("olap.dad");
    // The trailing space after the user name is expected to be trimmed, as the check on user_name
    // shows.
    Files.write(dad, "# login\nusername: scott \npassword:tiger\n".getBytes(StandardCharsets.UTF_8));
    InputStream in = new java.io.ByteArrayInputStream((
        "a:session:required:oracle.dss.security.MDMAuthenticationDriver\n"
        + "c:session:notrequired\nu:session:notrequired\na:olap:notrequired\nc:olap:notrequired\n")
        .getBytes(StandardCharsets.UTF_8));
    Vector entries = new BIConfigurationFileReader(in, Locale.ENGLISH).getConfigSettings();

    Hashtable env = new Hashtable();
    env.put("entries", entries);
    env.put("user", new BIUser("scott"));
    env.put("dad_file_name", dad.toString());
    // The given entries stand in for a configuration file; the manager puts the user name and
    // password from the DAD file into env.
    SecurityDriverManagerImpl sdm = new SecurityDriverManagerImpl(env, null, new Recorder(), Locale.ENGLISH);
    assertEquals("scott", env.get("user_name"));
    assertEquals("tiger", env.get("password"));
    assertTrue(sdm.getPluggableAuthDriver("session") instanceof MDMAuthenticationDriver);

    // A line with three colon-separated fields is rejected with BIB-17310.
    Files.write(dad, "username:scott:x\n".getBytes(StandardCharsets.UTF_8));
    BISecurityException e = assertThrows(BISecurityException.class,
        () -> new SecurityDriverManagerImpl(env, null, new Recorder(), Locale.ENGLISH));
    assertTrue(e.getMessage().startsWith("BIB-17310 "), e.getMessage());
  }
}
