package oracle.dss.connection.server;

import java.util.Locale;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.server.drivers.ConnectionDriver;
import oracle.dss.connection.server.resource.ConnectionServerBundle;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.security.SecurityDriverManager;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * The server side of a connection: the driver of its type, connected with the properties of the
 * client's connection. It hands out the driver's runtime objects (data and transaction
 * providers, the catalog manager and its environment...).
 */
public class ConnectionImpl
{
  /**
   * Driver types and the classes of their drivers.
   */
  private static final String[][] DRIVERS = {
    {"MDM", "oracle.dss.connection.server.drivers.mdm.MDMConnectionDriverImpl"},
    {"PSR", "oracle.dss.connection.server.drivers.persistence.PersistenceConnectionDriverImpl"},
  };

  private String m_driverType;
  private ConnectionDriver m_driver;
  private String m_deploymentPlatform;
  private PropertyBag m_properties;
  private Locale m_locale;
  private ErrorHandler m_errorHandler;

  /**
   * Creates the driver of the given type.
   *
   * @param driverType "MDM" or "PSR"
   * @param sdm the security drivers of the session, or null
   * @param deploymentPlatform the deployment of the session ("LOCAL")
   * @param locale locale of the messages; the default one for null
   * @param handler error handler; a default one for null
   */
  public ConnectionImpl(String driverType, SecurityDriverManager sdm, String deploymentPlatform,
                        Locale locale, ErrorHandler handler) throws ConnectionException
  {
    m_driverType = driverType;
    m_deploymentPlatform = deploymentPlatform;
    m_locale = (locale != null) ? locale : Locale.getDefault();
    m_errorHandler = (handler != null) ? handler : new DefaultErrorHandler();
    m_driver = createDriver(driverType, m_locale);
    m_driver.setSecurityDriverManager(sdm);
    PropertyBag info = new PropertyBag();
    info.setStrPropertyValue("Locale", "Locale");
    m_driver.setDriverSpecificObject(m_locale, info);
    info = new PropertyBag();
    info.setStrPropertyValue("ErrorHandler", "ErrorHandler");
    m_driver.setDriverSpecificObject(m_errorHandler, info);
  }

  /**
   * The class of the driver for a driver type; null for a type without one.
   */
  public static String getDriverClassName(String driverType)
  {
    for (int i = 0; i < DRIVERS.length; i++)
    {
      if (DRIVERS[i][0].equals(driverType))
        return DRIVERS[i][1];
    }
    return null;
  }

  /**
   * Makes the driver for a driver type: 16402 when there is no driver class, 16400 when it
   * cannot be made, 16401 when it may not be.
   */
  static ConnectionDriver createDriver(String driverType, Locale locale) throws ConnectionException
  {
    String className = getDriverClassName(driverType);
    try
    {
      if (className == null)
        throw new ClassNotFoundException(String.valueOf(driverType));
      return (ConnectionDriver)Class.forName(className).newInstance();
    }
    catch (ClassNotFoundException e)
    {
      throw new ConnectionException(ConnectionServerBundle.class, "16402", new Object[] {e.getMessage()}, locale, e, driverType);
    }
    catch (InstantiationException e)
    {
      throw new ConnectionException(ConnectionServerBundle.class, "16400", new Object[] {e.getMessage()}, locale, e, driverType);
    }
    catch (IllegalAccessException e)
    {
      throw new ConnectionException(ConnectionServerBundle.class, "16401", new Object[] {e.getMessage()}, locale, e, driverType);
    }
  }

  public String getDriverType()
  {
    return m_driverType;
  }

  public ConnectionDriver getConnectionDriver()
  {
    return m_driver;
  }

  public String getDeploymentPlatform()
  {
    return m_deploymentPlatform;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  /**
   * Connects the driver; the bag comes back with its "Connection Status" (1 connected, 2 not).
   */
  public PropertyBag connect(PropertyBag properties) throws ConnectionException
  {
    m_properties = properties;
    m_errorHandler.trace("connecting driver " + m_driverType, getClass().getName(), "connect");
    m_properties = m_driver.connect(properties);
    return m_properties;
  }

  public PropertyBag disconnect() throws ConnectionException
  {
    if (m_properties == null)
      m_properties = new PropertyBag();
    // a driver never connected gives null back (MDMConnectionDriverImpl): the bag stays
    PropertyBag bag = m_driver.disconnect(m_properties);
    if (bag != null)
      m_properties = bag;
    return m_properties;
  }

  public boolean isConnected()
  {
    return m_driver.isConnected();
  }

  /**
   * Whether the connection still answers; a driver that cannot tell is taken at its connection
   * status.
   */
  public boolean isAlive()
  {
    if (!m_driver.isConnected())
      return false;
    try
    {
      java.lang.reflect.Method m = m_driver.getClass().getMethod("isAlive", new Class[0]);
      return ((Boolean)m.invoke(m_driver, new Object[0])).booleanValue();
    }
    catch (NoSuchMethodException e)
    {
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public PropertyBag getConnectionPropertyBag()
  {
    return m_properties;
  }

  public String getConnectionString()
  {
    return m_driver.getConnectionString();
  }

  public String getOLAPServiceName()
  {
    return (m_properties != null) ? m_properties.getStrPropertyValue("OLAP Service Name") : null;
  }

  public PropertyBag getVersionInfo()
  {
    return m_driver.getVersionInfo();
  }

  public boolean getFeature(String feature)
  {
    return m_driver.getFeature(feature);
  }

  public Object getDriverSpecificObject(PropertyBag objectInfo) throws ConnectionException
  {
    return m_driver.getDriverSpecificObject(objectInfo);
  }

  public int setDriverSpecificObject(Object object, PropertyBag objectInfo) throws ConnectionException
  {
    return m_driver.setDriverSpecificObject(object, objectInfo);
  }

  public String executeCommand(String command, PropertyBag objectInfo) throws ConnectionException
  {
    return m_driver.executeCommand(command, objectInfo);
  }

  public Object evaluateExpression(String expression, PropertyBag objectInfo) throws ConnectionException
  {
    return m_driver.evaluateExpression(expression, objectInfo);
  }

  /**
   * The object of the driver named by key ("DataProvider", "Transaction"...); null when the
   * driver has none or fails.
   */
  private Object getObject(String key)
  {
    PropertyBag info = new PropertyBag();
    info.setStrPropertyValue(key, key);
    try
    {
      return m_driver.getDriverSpecificObject(info);
    }
    catch (ConnectionException e)
    {
      m_errorHandler.error(e, getClass().getName(), "getDriverSpecificObject");
      return null;
    }
  }

  public Object getDataProvider() throws ConnectionException
  {
    return getObject("DataProvider");
  }

  public Object getTransactionProvider() throws ConnectionException
  {
    return getObject("TransactionProvider");
  }

  public Object getTransaction() throws ConnectionException
  {
    return getObject("Transaction");
  }

  public Object getSPLExecutor()
  {
    return getObject("SPLExecutor");
  }

  public Object getORB()
  {
    return getObject("ORB");
  }

  /**
   * The object the server tier hands to a client for this connection.
   */
  public Object getRemoteConnection()
  {
    return m_driver.getRemoteConnection();
  }
}
