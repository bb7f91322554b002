/*
 * Keeps a data-source connection's settings in a property bag and, on connect, hands that bag to a
 * server-side ConnectionImpl built from the session's application module, adopting the bag it
 * returns. The named setters all route into setProperty, where a null value removes the key.
 * Driver calls need connect to have run first, or they throw a ConnectionException; disconnect
 * drops the ConnectionImpl and marks the status not connected. getRemoteConnection may wrap the
 * server object in a client handler picked by driver type. For the catalog, the driver type and
 * string-valued properties round-trip through an ObjectNode and its XML text.
 */
package oracle.dss.connection.client;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.appmodule.client.BISessionException;
import oracle.dss.connection.client.handlers.ConnectionHandler;
import oracle.dss.connection.client.resource.ConnectionClientBundle;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.server.ConnectionImpl;
import oracle.dss.metadataUtil.Property;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.security.SecurityDriverManager;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.xml.BIXMLException;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

/**
 * A connection of an application to a data source: the OLAP server (driver type "MDM") or the
 * catalog (driver type "PSR"). Its properties (user, password, host, catalog path...) are kept
 * until connect hands them to the driver of its type in the session's application module.
 */
public class Connection implements ErrorHandlerCallback, Persistable
{
  /**
   * Driver types and the client handlers of the objects their drivers hand out.
   */
  private static final String[][] HANDLERS = {
    {"PSR", "oracle.dss.connection.client.handlers.persistence.PersistenceConnectionHandler"},
  };

  /**
   * Picks both the server driver in connect and the client handler in getHandler; a type with no
   * row in HANDLERS gets the server object unwrapped.
   */
  private String m_driverType;
  private BISession m_session;
  /**
   * Replaced by the bag that connect and disconnect return, so a bag fetched earlier through
   * getPropertyBag may no longer be the one in use.
   */
  private PropertyBag m_properties = new PropertyBag();
  /**
   * Created by the first connect and reused by later ones; only disconnect clears it, and
   * checkConnected and isAlive test it.
   */
  private ConnectionImpl m_impl;
  private ErrorHandler m_errorHandler;

  public Connection()
  {
    // Status 2 means not connected, so getConnectionStatus has a value before any connect.
    m_properties.setIntPropertyValue("Connection Status", 2);
  }

  /**
   * @param session the session of the connection
   * @param properties properties of the connection, as strings
   */
  public Connection(BISession session, Properties properties)
  {
    // Running the default constructor first puts the not-connected status in the bag before the
    // given properties are copied in.
    this();
    m_session = session;
    if (properties != null)
    {
      // propertyNames also yields keys from the Properties' defaults list and getProperty resolves
      // them, so defaults are copied too, each as a String.
      for (Enumeration e = properties.propertyNames(); e.hasMoreElements();)
      {
        String name = (String)e.nextElement();
        setProperty(name, properties.getProperty(name));
      }
    }
  }

  // ---------------------------------------------------------------------------------------
  // settings
  // ---------------------------------------------------------------------------------------

  public void addErrorHandler(ErrorHandler handler)
  {
    // Only one handler is held; adding another replaces it.
    m_errorHandler = handler;
  }

  public void removeErrorHandler()
  {
    // After removal, the next getErrorHandler picks a handler again.
    m_errorHandler = null;
  }

  public ErrorHandler getErrorHandler()
  {
    // Falls back to the session's handler, or a new DefaultErrorHandler without a session; the
    // choice is cached, so a session set later does not change it.
    if (m_errorHandler == null)
      m_errorHandler = (m_session != null) ? m_session.getErrorHandler() : new DefaultErrorHandler();
    return m_errorHandler;
  }

  public void setSession(BISession session)
  {
    m_session = session;
  }

  public BISession getSession()
  {
    return m_session;
  }

  public void setDriverType(String driverType)
  {
    m_driverType = driverType;
  }

  public String getDriverType()
  {
    return m_driverType;
  }

  public void setUsername(String user)
  {
    setProperty("user_name", user);
  }

  public void setPassword(String password)
  {
    setProperty("password", password);
  }

  public void setHostName(String host)
  {
    setProperty("hostname", host);
  }

  public void setPortNumber(int port)
  {
    // The port is kept as decimal text, so 8080 is stored as "8080" and is written out by
    // getObjectNode like any string.
    setProperty("port", String.valueOf(port));
  }

  public void setPortNumber(Integer port)
  {
    // A null port removes the "port" key through setProperty.
    setProperty("port", (port != null) ? port.toString() : null);
  }

  public void setSID(String sid)
  {
    setProperty("sid", sid);
  }

  public void setService(String service)
  {
    setProperty("service", service);
  }

  public void setOLAPServiceName(String name)
  {
    setProperty("OLAP Service Name", name);
  }

  public void setJdbcDriverType(String type)
  {
    setProperty("jdbctype", type);
  }

  public void setJdbcUrl(String url)
  {
    setProperty("jdbcurl", url);
  }

  public void setServerType(String type)
  {
    setProperty("Server Type", type);
  }

  public void setConnectionString(String connectionString)
  {
    setProperty("Connection String", connectionString);
  }

  public void setProperty(String name, String value)
  {
    // The cast selects the Object overload; without it this call would resolve to itself and
    // recurse.
    setProperty(name, (Object)value);
  }

  public void setProperty(String name, Object value)
  {
    // A null name is ignored without error.
    if (name == null)
      return;
    // A null value clears any earlier value for the name instead of storing null.
    if (value == null)
      m_properties.removeProperty(name);
    else
      m_properties.setObjPropertyValue(name, value);
  }

  /**
   * @param name the property
   * @param value its value
   * @param type the kind of value (1 a string, 4 an object); the value is kept as it is given
   * @param flags the flags of the property
   */
  public void setProperty(String name, Object value, int type, int flags)
  {
    // Same null rules as the two-argument form, but the flags are stored with the value and later
    // written by getObjectNode.
    if (name == null)
      return;
    if (value == null)
      m_properties.removeProperty(name);
    else
      m_properties.setObjPropertyValue(name, value, flags);
  }

  public Object getProperty(String name)
  {
    return m_properties.getObjPropertyValue(name);
  }

  public PropertyBag getPropertyBag()
  {
    return m_properties;
  }

  // ---------------------------------------------------------------------------------------
  // connection
  // ---------------------------------------------------------------------------------------

  /**
   * 1 connected, 2 not connected.
   */
  public int getConnectionStatus()
  {
    // After a connect, this reads the bag the driver returned, not the one built before it.
    return m_properties.getIntPropertyValue("Connection Status");
  }

  /**
   * Connects through the driver of the driver type in the session's application module; the
   * session is connected first when it is not.
   */
  public void connect() throws ConnectionException
  {
    // The locale is resolved first so that even the missing-session error can be localized, using
    // the default locale.
    Locale locale = (m_session != null) ? m_session.getLocale() : Locale.getDefault();
    // Without a session there is no application module to find a driver in, so connect stops
    // before touching anything.
    if (m_session == null)
      throw new ConnectionException(ConnectionClientBundle.class, "16001", null, locale, null, m_driverType);
    try
    {
      // The session is connected on every call; a failure is rethrown with code 16000 and the
      // cause attached.
      m_session.connect();
    }
    catch (BISessionException e)
    {
      throw new ConnectionException(ConnectionClientBundle.class, "16000", null, locale, e, m_driverType);
    }
    // Since the ConnectionImpl is reused, a driver type changed after the first connect takes
    // effect only after disconnect.
    if (m_impl == null)
    {
      // The application module must be a SecurityDriverManager; any other class makes this cast
      // throw ClassCastException.
      SecurityDriverManager sdm = (SecurityDriverManager)m_session.getApplicationModule();
      m_impl = new ConnectionImpl(m_driverType, sdm, m_session.getDeploymentOption(), locale, getErrorHandler());
    }
    // Values the driver adds or changes in the returned bag are what later getters and
    // getObjectNode see.
    m_properties = m_impl.connect(m_properties);
  }

  public void disconnect() throws ConnectionException
  {
    if (m_impl != null)
    {
      // The bag disconnect returns becomes the current one; when never connected, only the status
      // is reset.
      m_properties = m_impl.disconnect();
      m_impl = null;
    }
    m_properties.setIntPropertyValue("Connection Status", 2);
  }

  public boolean isAlive()
  {
    // False when never connected or after disconnect, without asking the driver.
    return m_impl != null && m_impl.isAlive();
  }

  /**
   * The server side of the connection; null until it is connected.
   */
  public ConnectionImpl getConnectionImpl()
  {
    return m_impl;
  }

  public Object getDriverSpecificObject(PropertyBag objectInfo) throws ConnectionException
  {
    // Each driver call checks first, so before connect it throws ConnectionException rather than
    // failing on a null ConnectionImpl.
    checkConnected();
    return m_impl.getDriverSpecificObject(objectInfo);
  }

  public int setDriverSpecificObject(Object object, PropertyBag objectInfo) throws ConnectionException
  {
    checkConnected();
    return m_impl.setDriverSpecificObject(object, objectInfo);
  }

  public String executeCommand(String command, PropertyBag objectInfo) throws ConnectionException
  {
    checkConnected();
    return m_impl.executeCommand(command, objectInfo);
  }

  public PropertyBag getVersionInfo() throws ConnectionException
  {
    checkConnected();
    return m_impl.getVersionInfo();
  }

  /**
   * What the client works with for this connection: for the catalog, a client
   * InitialPersistenceManager over the server-side catalog object. Null when not connected.
   */
  public Object getRemoteConnection() throws ConnectionException
  {
    // Unlike the other driver calls, this returns null instead of throwing when not connected.
    if (m_impl == null)
      return null;
    Object remote = m_impl.getRemoteConnection();
    ConnectionHandler handler = getHandler();
    // Driver types absent from HANDLERS, and a null server object, pass through unwrapped.
    if (handler == null || remote == null)
      return remote;
    // The handler gets the session, error handler and locale in a fresh bag built on each call.
    PropertyBag parms = new PropertyBag();
    parms.setObjPropertyValue("session", m_session);
    parms.setObjPropertyValue("errorhandler", getErrorHandler());
    parms.setObjPropertyValue("locale", m_session.getLocale());
    return handler.handleGetRemoteConnection(remote, parms);
  }

  private ConnectionHandler getHandler() throws ConnectionException
  {
    // A new handler instance is made by reflection on every call; any failure to load, instantiate
    // or cast the class becomes a ConnectionException with the cause attached.
    for (int i = 0; i < HANDLERS.length; i++)
    {
      if (HANDLERS[i][0].equals(m_driverType))
      {
        try
        {
          return (ConnectionHandler)Class.forName(HANDLERS[i][1]).newInstance();
        }
        catch (Exception e)
        {
          throw new ConnectionException(ConnectionClientBundle.class, "16000", null, m_session.getLocale(), e, m_driverType);
        }
      }
    }
    return null;
  }

  private void checkConnected() throws ConnectionException
  {
    if (m_impl == null)
    {
      Locale locale = (m_session != null) ? m_session.getLocale() : Locale.getDefault();
      throw new ConnectionException(ConnectionClientBundle.class, "16002", null, locale, null, m_driverType);
    }
  }

  // ---------------------------------------------------------------------------------------
  // catalog object of type "Connection": the driver type and the properties held as strings
  // ---------------------------------------------------------------------------------------

  public PersistableAttributes getPersistableAttributes(PersistableAttributes oldAttrs)
  {
    // Reuses the caller's attributes when given and only sets the object type, leaving their other
    // values as they were.
    PersistableAttributes attrs = (oldAttrs != null) ? oldAttrs : new PersistableAttributes();
    attrs.setObjectType("Connection");
    return attrs;
  }

  public void setPersistableAttributes(PersistableAttributes attrs)
  {
  }

  public AggregateInfo[] getPersistableComponents()
  {
    // No sub-objects are stored with a connection.
    return null;
  }

  public void setPersistableComponents(AggregateInfo[] components)
  {
  }

  public void initialize(Hashtable env)
  {
  }

  public String getXMLAsString() throws BIPersistenceException
  {
    return writeXML(getObjectNode());
  }

  public boolean setXMLAsString(String xml) throws BIPersistenceException
  {
    // Always true on return; read or parse failures arrive as BIPersistenceException instead.
    setObjectNode(readXML(xml));
    return true;
  }

  /**
   * The driver type and each property whose value is a string, with its flags; the connection
   * status and object values (a JDBC connection, a DAD) are not kept.
   */
  public ObjectNode getObjectNode()
  {
    ObjectNode node = new ObjectNode("Connection");
    // With no driver type nothing is written, and setObjectNode then keeps the type already set.
    if (m_driverType != null)
      node.addProperty("DriverType", m_driverType);
    ContainerNode container = new ContainerNode("Properties");
    Property[] props = m_properties.getProperties();
    for (int i = 0; i < props.length; i++)
    {
      // A value set through setProperty as a non-string object is skipped here and so not restored
      // on load.
      if (props[i].getObjValue() instanceof String)
      {
        ObjectNode prop = new ObjectNode("Property");
        prop.addProperty("Name", props[i].getName());
        prop.addProperty("Value", props[i].getStrValue());
        prop.addProperty("Flags", props[i].getFlags());
        container.addContainedObject(prop);
      }
    }
    node.addContainer(container);
    return node;
  }

  public void setObjectNode(ObjectNode node) throws BIPersistenceException
  {
    try
    {
      // The type is read only when present; otherwise the current one is kept.
      if (node.getProperty("DriverType") != null)
        m_driverType = node.getPropertyValueAsString("DriverType");
      ContainerNode container = node.getContainer("Properties");
      if (container != null)
      {
        // Entries merge into the current bag: names in the XML overwrite, others keep their
        // values; if a read throws NoSuchPropertyException, entries already applied stay.
        for (Enumeration e = container.getContainedObject("Property"); e.hasMoreElements();)
        {
          ObjectNode prop = (ObjectNode)e.nextElement();
          // Values come back as strings with their saved flags.
          m_properties.setObjPropertyValue(prop.getPropertyValueAsString("Name"), prop.getPropertyValueAsString("Value"),
                                           prop.getPropertyValueAsInteger("Flags"));
        }
      }
    }
    catch (NoSuchPropertyException e)
    {
      throw new BIPersistenceException(e.getMessage(), e);
    }
  }

  public static String writeXML(ObjectNode node) throws BIPersistenceException
  {
    try
    {
      // The writer turns the node into XML text; its BIXMLException is rewrapped with the same
      // message and cause.
      XMLObjectWriter writer = new XMLObjectWriter();
      writer.writeObjectNode(node);
      return writer.toString();
    }
    catch (BIXMLException e)
    {
      throw new BIPersistenceException(e.getMessage(), e);
    }
  }

  public static ObjectNode readXML(String xml) throws BIPersistenceException
  {
    try
    {
      // Parse failures are rewrapped the same way as in writeXML.
      return new XMLObjectReader(xml).readObjectNode();
    }
    catch (BIXMLException e)
    {
      throw new BIPersistenceException(e.getMessage(), e);
    }
  }
}
