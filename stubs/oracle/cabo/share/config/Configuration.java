/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.share.config;

import java.util.Properties;

/**
 * Answers paths and URIs from settings: the key itself, or the system property
 * "cabo.config." + key, or the properties handed to the constructor.
 */
public class Configuration
{
  public static final String IMAGES_DIRECTORY = "imagesDirectory";
  public static final String BASE_DIRECTORY = "baseDirectory";
  private final Properties _settings;

  public Configuration(Properties settings) { _settings = settings == null ? new Properties() : settings; }

  public static final String IMAGES_CACHE_DIRECTORY = "imagesCacheDirectory";

  public Object getProperty(Object key)
  {
    Object v = _settings.getProperty(String.valueOf(key));
    return v != null ? v : System.getProperty("cabo.config." + key);
  }

  /** The setting for the key; a relative one is taken under the context path or URI. */
  public String getPath(Object key, String context)
  {
    Object v = getProperty(key);
    if (v == null) return null;
    String s = v.toString();
    if (context == null || s.startsWith("/") || s.indexOf(':') > 0) return s;
    return context.endsWith("/") ? context + s : context + "/" + s;
  }

  public String getURI(Object key, String context)
  {
    return getPath(key, context);
  }
}
