package oracle.dss.persistence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.naming.Context;

import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;

/**
 * Opens file and zip catalogs as the catalog's 2-tier users do, and runs the catalog's command-line
 * tools in a separate JVM (their mains end with System.exit).
 */
public final class CatalogTestSupport
{
  static final String FILE_SM = "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl";
  static final String ZIP_SM = "oracle.dss.persistence.storagemanager.bi.BIZIPFileStorageManagerImpl";

  private CatalogTestSupport()
  {
  }

  /**
   * A file catalog at dir; new ids come from the stand-in database in dbDir.
   */
  public static InitialPersistenceManager openFileCatalog(Path dir, Path dbDir) throws Exception
  {
    System.setProperty("standin.db.dir", dbDir.toString());
    Class.forName("oracle.jdbc.driver.OracleDriver");
    Hashtable env = new Hashtable();
    env.put("sm_driver", FILE_SM);
    env.put("path", dir.toString());
    env.put(Context.SECURITY_PRINCIPAL, "BIUSER");
    env.put("olap_jdbc_connection", DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:catalog", "bicat", "bicat"));
    return new InitialPersistenceManager(env);
  }

  public static InitialPersistenceManager openZipCatalog(File zip) throws Exception
  {
    Hashtable env = new Hashtable();
    env.put("sm_driver", ZIP_SM);
    env.put("zip", zip.getPath());
    env.put(Context.SECURITY_PRINCIPAL, "BIUSER");
    return new InitialPersistenceManager(env);
  }

  public static final class Result
  {
    public final int exit;
    public final String output;

    Result(int exit, String output)
    {
      this.exit = exit;
      this.output = output;
    }
  }

  /**
   * Runs the main of the class in a new JVM on this test's class path and returns its exit code
   * and its output (standard output and error together).
   */
  public static Result runMain(Path dbDir, String className, String... args) throws Exception
  {
    return runMainIn(null, List.of("-Dstandin.db.dir=" + dbDir), className, args);
  }

  /**
   * The same in the working folder dir (null: this one), with the given JVM options.
   */
  public static Result runMainIn(Path dir, List<String> options, String className, String... args) throws Exception
  {
    List<String> cmd = new ArrayList<String>();
    cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
    cmd.add("-Djava.awt.headless=true");
    cmd.addAll(options);
    cmd.add("-cp");
    cmd.add(classPath());
    cmd.add(className);
    cmd.addAll(Arrays.asList(args));
    ProcessBuilder pb = new ProcessBuilder(cmd);
    if (dir != null)
      pb.directory(dir.toFile());
    pb.redirectErrorStream(true);
    Process p = pb.start();
    InputStream in = p.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; )
      out.write(buffer, 0, n);
    return new Result(p.waitFor(), out.toString("UTF-8"));
  }

  private static String classPath()
  {
    Set<String> entries = new LinkedHashSet<String>();
    for (ClassLoader cl = CatalogTestSupport.class.getClassLoader(); cl != null; cl = cl.getParent())
    {
      if (cl instanceof URLClassLoader)
      {
        for (URL url : ((URLClassLoader)cl).getURLs())
        {
          if ("file".equals(url.getProtocol()))
            entries.add(new File(url.getPath()).getPath());
        }
      }
    }
    entries.addAll(Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator)));
    return String.join(File.pathSeparator, entries);
  }
}
