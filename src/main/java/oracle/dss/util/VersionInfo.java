package oracle.dss.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Version information of the packages: read from a <code>version.properties</code> resource in
 * the package's directory, else in the nearest parent package's, else the library's own
 * (<code>oracle/dss/util/version.properties</code>). Keys: ReleaseDescription, ComponentNumber,
 * ComponentBuildVersion.
 */
public class VersionInfo
{
  public static final String RESOURCE = "version.properties";
  private static final String DEFAULT = "oracle/dss/util/" + RESOURCE;

  public VersionInfo()
  {
  }

  /**
   * The properties of the package of the object's class.
   */
  public static String getProperty(Object obj, String key)
  {
    return obj == null ? null : getProperty(obj.getClass(), key);
  }

  public static String getProperty(Class cls, String key)
  {
    Properties p = getProperties(cls);
    return p == null ? null : p.getProperty(key);
  }

  /**
   * @param packageName the name of a package
   */
  public static String getProperty(String packageName, String key)
  {
    Properties p = getProperties(packageName);
    return p == null ? null : p.getProperty(key);
  }

  public static Properties getProperties(Class cls)
  {
    if (cls == null)
      return null;
    String name = cls.getName();
    int dot = name.lastIndexOf('.');
    return getProperties(dot < 0 ? "" : name.substring(0, dot));
  }

  /**
   * The version properties of the package, or null when none can be read.
   */
  public static Properties getProperties(String packageName)
  {
    String path = packageName == null ? "" : packageName.replace('.', '/');
    while (true)
    {
      Properties p = _load(path.length() == 0 ? RESOURCE : path + "/" + RESOURCE);
      if (p != null)
        return p;
      if (path.length() == 0)
        break;
      int slash = path.lastIndexOf('/');
      path = slash < 0 ? "" : path.substring(0, slash);
    }
    return _load(DEFAULT);
  }

  private static Properties _load(String resource)
  {
    ClassLoader loader = VersionInfo.class.getClassLoader();
    InputStream in = loader == null ? ClassLoader.getSystemResourceAsStream(resource) : loader.getResourceAsStream(resource);
    if (in == null)
      return null;
    try
    {
      Properties p = new Properties();
      p.load(in);
      return p;
    }
    catch (IOException e)
    {
      return null;
    }
    finally
    {
      try
      {
        in.close();
      }
      catch (IOException e)
      {
      }
    }
  }
}
