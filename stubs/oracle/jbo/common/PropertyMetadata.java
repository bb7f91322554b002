// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.common;

/**
 * A setting of the framework: its name in an environment and its default value.
 */
public class PropertyMetadata
{
  public static final PropertyMetadata DEPLOY_PLATFORM = new PropertyMetadata("DeployPlatform", "LOCAL");
  public static final PropertyMetadata HOST_NAME = new PropertyMetadata("HostName", null);
  public static final PropertyMetadata CONNECTION_MODE = new PropertyMetadata("ConnectionMode", null);
  public static final PropertyMetadata CONNECTION_PORT = new PropertyMetadata("ConnectionPort", "-1");
  public static final PropertyMetadata APPLICATION_PATH = new PropertyMetadata("ApplicationPath", null);
  public static final PropertyMetadata ENV_SECURITY_ENFORCE = new PropertyMetadata("SecurityEnforce", null);
  public static final PropertyMetadata TEMPORARY_FILES_HOME = new PropertyMetadata("TemporaryFilesHome", null);

  public final String pName;
  private final String m_default;

  private PropertyMetadata(String name, String def)
  {
    pName = name;
    m_default = def;
  }

  public String getName()
  {
    return pName;
  }

  public String getDefault()
  {
    return m_default;
  }

  /**
   * The value set in the framework's settings or the system properties, else the default.
   */
  public String getProperty()
  {
    String value = MOMProperties.getProperty(pName, null);
    if (value == null)
      value = System.getProperty(pName);
    return (value != null) ? value : m_default;
  }
}
