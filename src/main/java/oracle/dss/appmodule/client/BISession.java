package oracle.dss.appmodule.client;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.dss.appmodule.common.DSSApplicationModule;
import oracle.dss.appmodule.server.DSSApplicationModuleImpl;
import oracle.dss.security.BIConfigurationFileReader;
import oracle.dss.security.BISecurityException;
import oracle.dss.security.BIUser;
import oracle.dss.security.ConfigEntry;
import oracle.dss.security.SecurityDriverManagerImpl;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.jbo.Session;
import oracle.xml.parser.v2.DOMParser;

/**
 * The session of an application: its user, locale and properties, its security drivers and its
 * application module, which creates the server-side objects (catalog, queries) it works with.
 * <p>The deployment option "LOCAL" runs the application module in this process; it is the only
 * deployment this session offers. connect sets up the security drivers from the
 * <code>config.cfg</code> beside the config file loader class (by default the one beside the
 * security driver manager), with the connection providers given by setConnectionProvider in
 * place of the entries of the same level.</p>
 */
public class BISession implements Session, ErrorHandlerCallback
{
  public static final String LOCAL = "LOCAL";

  private String m_deploymentOption = LOCAL;
  private ErrorHandler m_errorHandler;
  private BIUser m_user;
  private Locale m_locale;
  private String m_applicationName;
  private Hashtable m_properties = new Hashtable();
  private Vector m_providers = new Vector();
  private Class m_configFileLoader;
  private DOMParser m_parser;
  private DSSApplicationModuleImpl m_appModule;

  public BISession()
  {
  }

  // ---------------------------------------------------------------------------------------
  // settings
  // ---------------------------------------------------------------------------------------

  public void addErrorHandler(ErrorHandler handler)
  {
    m_errorHandler = handler;
  }

  public void removeErrorHandler()
  {
    m_errorHandler = null;
  }

  public ErrorHandler getErrorHandler()
  {
    if (m_errorHandler == null)
      m_errorHandler = new DefaultErrorHandler();
    return m_errorHandler;
  }

  public void setBIUser(BIUser user)
  {
    m_user = user;
  }

  /**
   * The user given by setBIUser, else the "user" property.
   */
  public BIUser getBIUser()
  {
    if (m_user == null && m_properties.get("user") instanceof BIUser)
      return (BIUser)m_properties.get("user");
    return m_user;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public Locale getLocale()
  {
    return (m_locale != null) ? m_locale : Locale.getDefault();
  }

  public void setDeploymentOption(String option)
  {
    m_deploymentOption = option;
  }

  public String getDeploymentOption()
  {
    return m_deploymentOption;
  }

  public void setApplicationName(String name)
  {
    m_applicationName = name;
  }

  public String getApplicationName()
  {
    return m_applicationName;
  }

  /**
   * A property of the session; the properties are handed to the security drivers and to the
   * connections made by a manager factory. A null value removes the property.
   */
  public void setProperty(String name, Object value)
  {
    if (name == null)
      return;
    if (value == null)
      m_properties.remove(name);
    else
      m_properties.put(name, value);
  }

  public Object getProperty(String name)
  {
    return (name != null) ? m_properties.get(name) : null;
  }

  public Hashtable getProperties()
  {
    return m_properties;
  }

  /**
   * The settings of the session: its properties.
   */
  public Hashtable getEnvironment()
  {
    return m_properties;
  }

  /**
   * Sets the connection driver of an invocation level ("session", "olap", "bicatalog"...), in
   * place of the one config.cfg names.
   */
  public void setConnectionProvider(String invocationLevel, String className, boolean required)
  {
    for (int i = m_providers.size() - 1; i >= 0; i--)
    {
      if (((ConfigEntry)m_providers.elementAt(i)).getInvocationLevel().equals(invocationLevel))
        m_providers.removeElementAt(i);
    }
    m_providers.addElement(new ConfigEntry("c", invocationLevel, required ? "required" : "notrequired", className, null));
  }

  /**
   * The class beside which config.cfg and the DAD files are read.
   */
  public Class getConfigFileLoader()
  {
    return m_configFileLoader;
  }

  public void setConfigFileLoader(Class loader)
  {
    m_configFileLoader = loader;
  }

  /**
   * The XML parser of the session, made on first use.
   */
  public DOMParser getParser()
  {
    if (m_parser == null)
      m_parser = new DOMParser();
    return m_parser;
  }

  // ---------------------------------------------------------------------------------------
  // connection
  // ---------------------------------------------------------------------------------------

  public boolean isConnected()
  {
    return m_appModule != null;
  }

  /**
   * Sets up the security drivers and the application module. A connected session stays as it
   * is.
   */
  public void connect() throws BISessionException
  {
    if (m_appModule != null)
      return;
    if (!LOCAL.equals(m_deploymentOption))
    {
      // only the local deployment has an application module here
      throw new BISessionException("1002", new Object[] {m_deploymentOption}, null);
    }
    Hashtable config = (Hashtable)m_properties.clone();
    if (getBIUser() != null)
      config.put("user", getBIUser());
    if (m_providers.size() > 0)
      config.put("entries", getConfigEntries());
    try
    {
      SecurityDriverManagerImpl sdm = new SecurityDriverManagerImpl(config, m_configFileLoader, getErrorHandler(), getLocale());
      m_appModule = new DSSApplicationModuleImpl(this, sdm);
    }
    catch (BISecurityException e)
    {
      getErrorHandler().error(e, getClass().getName(), "connect");
      throw new BISessionException("1010", null, e);
    }
    getErrorHandler().trace("session connected, deployment " + m_deploymentOption, getClass().getName(), "connect");
  }

  /**
   * Drops the application module and the objects it created.
   */
  public void disconnect() throws BISessionException
  {
    if (m_appModule != null)
    {
      m_appModule.remove();
      m_appModule = null;
    }
  }

  /**
   * The application module; null until the session is connected.
   */
  public DSSApplicationModule getApplicationModule()
  {
    return m_appModule;
  }

  /**
   * The entries of config.cfg, with the connection providers of this session in place of the
   * entries for the same level.
   */
  private Vector getConfigEntries()
  {
    Vector entries = new Vector();
    try
    {
      Class loader = (m_configFileLoader != null) ? m_configFileLoader : SecurityDriverManagerImpl.class;
      InputStream in = loader.getResourceAsStream("config.cfg");
      if (in != null)
        entries = new BIConfigurationFileReader(in, getLocale()).getConfigSettings();
    }
    catch (Exception e)
    {
      getErrorHandler().log("Cannot read config.cfg: " + e.getMessage(), getClass().getName(), "connect");
    }
    for (Enumeration e = m_providers.elements(); e.hasMoreElements();)
    {
      ConfigEntry provider = (ConfigEntry)e.nextElement();
      for (int i = entries.size() - 1; i >= 0; i--)
      {
        ConfigEntry entry = (ConfigEntry)entries.elementAt(i);
        if (entry.getDriverType().equalsIgnoreCase("c") && entry.getInvocationLevel().equals(provider.getInvocationLevel()))
          entries.removeElementAt(i);
      }
      entries.addElement(provider);
    }
    return entries;
  }
}
