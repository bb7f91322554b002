/*
 * Keeps a session, an ordered list of connections with a parallel list of database strings, and an
 * optional load setting, and turns them into a server-side MetadataManagerImpl when attach runs;
 * most other methods then hand their work to that object. Methods that need the model go through
 * impl(), which throws while detached, while a few read-only ones return null, false or a default
 * instead. Storing an object passes through the "PSR" handler before and after the catalog write.
 * The connection list and its database strings can be written to XML and read back, so the
 * settings can be rebuilt before attaching.
 */
package oracle.dss.metadataManager.client;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.appmodule.client.BISessionException;
import oracle.dss.bicontext.Privilege;
import oracle.dss.connection.client.Connection;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.metadataManager.client.handlers.MetadataHandler;
import oracle.dss.metadataManager.client.resource.MetadataManagerClientBundle;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDRoot;
import oracle.dss.metadataManager.common.MDSelection;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataManager.server.MetadataManagerImpl;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.ObjectNode;

/**
 * The metadata manager of an application: given a session and its connections, attach builds
 * the metadata model of the OLAP server and of the catalog. Objects are found by unique ID
 * ("DRIVER!id"), by path or by search, and are stored, renamed, moved and removed in the catalog.
 * The work is done by a server-side MetadataManagerImpl in the session's process.
 */
public class MetadataManager implements MetadataManagerServices, ErrorHandlerCallback, Persistable
{
  /**
   * Driver types and the handlers of the objects stored through their drivers.
   */
  private static final String[][] HANDLERS = {
    {"PSR", "oracle.dss.metadataManager.client.handlers.persistence.PersistenceMetadataHandler"},
  };

  /**
   * Source of the locale and of the fallback error handler; attach connects it first and hands it
   * to every connection that has no session of its own.
   */
  private BISession m_session;
  /**
   * Parallel to m_databaseStrings: entry i there is the database string of connection i here, null
   * when none was set, and setConnection adds to both so their sizes stay equal.
   */
  private Vector m_connections = new Vector();
  private Vector m_databaseStrings = new Vector();
  /**
   * Null while detached; attach sets it only after every connection has been handed over, and
   * detach clears it.
   */
  private MetadataManagerImpl m_impl;
  private ErrorHandler m_errorHandler;
  private String m_loadParameter;
  /**
   * Handlers already created, keyed by driver type, so each type's class is instantiated at most
   * once per manager.
   */
  private Hashtable m_handlers = new Hashtable();

  public MetadataManager()
  {
  }

  // ---------------------------------------------------------------------------------------
  // settings
  // ---------------------------------------------------------------------------------------

  public void addErrorHandler(ErrorHandler handler)
  {
    // A live impl gets the new handler at once; when detached, the next attach picks it up through
    // getErrorHandler.
    m_errorHandler = handler;
    if (m_impl != null)
      m_impl.setErrorHandler(handler);
  }

  public void removeErrorHandler()
  {
    // The next getErrorHandler call falls back to the session's handler or a default one; an impl
    // that is already attached keeps the handler it was given.
    m_errorHandler = null;
  }

  public ErrorHandler getErrorHandler()
  {
    // Resolved lazily and cached, so the session's handler is read once and later changes to the
    // session are not seen.
    if (m_errorHandler == null)
      m_errorHandler = (m_session != null) ? m_session.getErrorHandler() : new DefaultErrorHandler();
    return m_errorHandler;
  }

  public void setSession(BISession session) throws MetadataManagerException
  {
    m_session = session;
  }

  public BISession getSession()
  {
    return m_session;
  }

  public Locale getLocale()
  {
    return (m_session != null) ? m_session.getLocale() : Locale.getDefault();
  }

  /**
   * Adds a connection to attach with.
   */
  public void setConnection(Connection connection) throws MetadataManagerException
  {
    // Null is ignored, and a connection already in the list (by Vector.contains, that is equals)
    // is not added twice.
    if (connection != null && !m_connections.contains(connection))
    {
      m_connections.addElement(connection);
      // A null placeholder keeps the two vectors aligned until a database string is set.
      m_databaseStrings.addElement(null);
    }
  }

  public Connection[] getConnections()
  {
    Connection[] conns = new Connection[m_connections.size()];
    m_connections.copyInto(conns);
    return conns;
  }

  /**
   * The database the drivers of every connection read.
   */
  public void setDatabaseString(String databaseString)
  {
    // Covers only the connections added so far: with two connections, calling this and then adding
    // a third leaves the third with null.
    for (int i = 0; i < m_databaseStrings.size(); i++)
      m_databaseStrings.setElementAt(databaseString, i);
  }

  /**
   * The database the driver of the connection reads.
   */
  public void setDatabaseString(String databaseString, Connection connection) throws MetadataManagerException
  {
    // The connection must not be null: setConnection skips null, indexOf then returns -1 and
    // setElementAt throws ArrayIndexOutOfBoundsException.
    setConnection(connection);
    // For a connection already in the list no entry is added and its existing string is
    // overwritten.
    m_databaseStrings.setElementAt(databaseString, m_connections.indexOf(connection));
  }

  public String[] getDatabaseStrings()
  {
    String[] databaseStrings = new String[m_databaseStrings.size()];
    m_databaseStrings.copyInto(databaseStrings);
    return databaseStrings;
  }

  /**
   * How the drivers load their objects: "Asynchronous load", "Deferred load" or "Load All".
   */
  public void setLoadParameter(String param)
  {
    m_loadParameter = param;
  }

  // ---------------------------------------------------------------------------------------
  // attach
  // ---------------------------------------------------------------------------------------

  /**
   * Connects the connections that are not yet connected and builds the model of their drivers;
   * a model attached before is detached first. Returns 1 when every driver attached.
   */
  public int attach() throws MetadataManagerException
  {
    // Without a session there is nothing to connect through, so message 10105 is raised before any
    // state changes.
    if (m_session == null)
      throw new MetadataManagerException(MetadataManagerClientBundle.class, "10105", null, getLocale(), null);
    try
    {
      m_session.connect();
    }
    catch (BISessionException e)
    {
      // A failed session connect is reported as message 10106, with the session error as cause.
      throw new MetadataManagerException(MetadataManagerClientBundle.class, "10106", null, getLocale(), null, e);
    }
    // attaching again starts from a new model
    detach();
    // The impl takes the error handler and locale as they are now; later changes to the locale are
    // not passed on to it.
    MetadataManagerImpl impl = new MetadataManagerImpl(getErrorHandler(), getLocale());
    // Creates or reuses the PSR handler; a class-loading failure throws here, before any
    // connection is touched.
    impl.setMetadataHandler(getMetadataHandler("PSR"));
    if (m_loadParameter != null)
      impl.setLoadParameter(m_loadParameter);
    // Connections are handled in the order they were added; the first failure aborts the loop, and
    // m_impl stays null because detach already cleared it, while connections connected earlier
    // stay connected.
    for (int i = 0; i < m_connections.size(); i++)
    {
      Connection conn = (Connection)m_connections.elementAt(i);
      try
      {
        // Only fills in missing state, so attaching again reuses connections that are already
        // connected.
        if (conn.getSession() == null)
          conn.setSession(m_session);
        if (conn.getConnectionImpl() == null)
          conn.connect();
      }
      catch (ConnectionException e)
      {
        // Message 10100 takes the connection error's text as its {0} argument and records the
        // connection's driver type.
        throw new MetadataManagerException(MetadataManagerClientBundle.class, "10100", new Object[] {e.getMessage()}, getLocale(), conn.getDriverType(), e);
      }
      // Index i picks the database string that belongs to this connection.
      impl.setConnection(conn.getConnectionImpl(), (String)m_databaseStrings.elementAt(i));
    }
    // Set before impl.attach runs, so the manager holds the new impl whatever that call returns or
    // throws.
    m_impl = impl;
    return impl.attach();
  }

  public int detach() throws MetadataManagerException
  {
    // With nothing attached, detach counts as successful and returns 1.
    int status = 1;
    if (m_impl != null)
    {
      status = m_impl.detach();
      m_impl = null;
    }
    return status;
  }

  /**
   * Detaches and disconnects the connections.
   */
  public int free() throws MetadataManagerException
  {
    // The detach status is not checked; disconnecting goes ahead either way.
    detach();
    MetadataManagerException error = null;
    // Every connection is tried even after a failure; only the first error is kept and thrown once
    // the loop ends.
    for (int i = 0; i < m_connections.size(); i++)
    {
      try
      {
        ((Connection)m_connections.elementAt(i)).disconnect();
      }
      catch (ConnectionException e)
      {
        if (error == null)
          error = new MetadataManagerException(MetadataManagerClientBundle.class, "10109", null, getLocale(), null, e);
      }
    }
    if (error != null)
      throw error;
    return 1;
  }

  /**
   * 1 attached, 2 detached.
   */
  public int getAttachStatus()
  {
    // Reports 2 (detached) when there is no impl, without asking any driver.
    return (m_impl != null) ? m_impl.getAttachStatus() : 2;
  }

  public boolean isPersistenceDriverAttached()
  {
    // True only when attached and the impl has at least one driver of type "PSR".
    return m_impl != null && m_impl.getMetadataDrivers("PSR").length > 0;
  }

  /**
   * The server side of this manager; null until attached.
   */
  public MetadataManagerImpl getMetadataManagerImpl()
  {
    return m_impl;
  }

  private MetadataManagerImpl impl() throws MetadataManagerException
  {
    // Guard used by the delegating methods: while detached they fail with message 10106 instead of
    // a NullPointerException.
    if (m_impl == null)
      throw new MetadataManagerException(MetadataManagerClientBundle.class, "10106", null, getLocale(), null);
    return m_impl;
  }

  // ---------------------------------------------------------------------------------------
  // storing through the handler of the driver
  // ---------------------------------------------------------------------------------------

  /**
   * The handler of the objects stored through the driver of the type; null when the type has
   * none.
   */
  public MetadataHandler getMetadataHandler(String driverType) throws MetadataManagerException
  {
    // A cached handler is returned as is, with the error handler and locale it was created with.
    MetadataHandler handler = (MetadataHandler)m_handlers.get(driverType);
    if (handler != null)
      return handler;
    // A type not in HANDLERS leaves handler null, so null is returned and nothing is cached.
    for (int i = 0; i < HANDLERS.length; i++)
    {
      if (HANDLERS[i][0].equals(driverType))
      {
        try
        {
          // The handler class needs a public no-argument constructor; the three reflection
          // failures map to messages 10104, 10102 and 10103.
          handler = (MetadataHandler)Class.forName(HANDLERS[i][1]).newInstance();
        }
        catch (ClassNotFoundException e)
        {
          throw new MetadataManagerException(MetadataManagerClientBundle.class, "10104", null, getLocale(), driverType, e);
        }
        catch (InstantiationException e)
        {
          throw new MetadataManagerException(MetadataManagerClientBundle.class, "10102", null, getLocale(), driverType, e);
        }
        catch (IllegalAccessException e)
        {
          throw new MetadataManagerException(MetadataManagerClientBundle.class, "10103", null, getLocale(), driverType, e);
        }
        // Error handler and locale are set once, when the handler is created; later changes are
        // not pushed to cached handlers.
        handler.setErrorHandler(getErrorHandler());
        handler.setLocale(getLocale());
        m_handlers.put(driverType, handler);
      }
    }
    return handler;
  }

  /**
   * Stores mdo in the catalog under its parent folder, with obj (a persistable or a link) as
   * what it keeps; obj may be null for a folder. The handler reduces obj to the state the
   * catalog stores, and obj gets the catalog properties mdo has afterwards.
   */
  public MDObject setMDObject(MDObject mdo, Object obj, Attributes attrs) throws MetadataManagerException
  {
    // Storing always goes through the PSR handler, whatever driver mdo belongs to.
    MetadataHandler handler = getMetadataHandler("PSR");
    Hashtable env = new Hashtable();
    // The environment lets the handler call back into this manager while it works.
    env.put("MetadataManagerServices", this);
    mdo.setMetadataManagerServices(this);
    try
    {
      if (obj != null)
      {
        // When the handler returns null, obj itself is attached to mdo under "Persistence Object"
        // so the stored object carries it; a non-null result leaves mdo as the handler left it.
        if (handler.getStateBeforeBind(mdo, obj, null, null, attrs, env) == null)
          mdo.addUserObject("Persistence Object", new UserObject(obj, "PSR"));
      }
      // impl() is reached only after the handler step, so when detached the handler has already
      // run on mdo before 10106 is thrown.
      MDObject stored = impl().setMDObject(mdo, attrs);
      if (obj != null)
      {
        // After the write, the handler copies the properties the catalog gave the stored object
        // onto obj; the "StateAgent" user object is dropped and obj is attached again, so the
        // returned object refers to the live obj.
        handler.setStateAfterBind(stored, obj, env);
        stored.removeUserObject("StateAgent");
        stored.addUserObject("Persistence Object", new UserObject(obj, "PSR"));
      }
      return stored;
    }
    catch (NamingException e)
    {
      // A NamingException from either handler step becomes message 10101 with driver type "PSR".
      throw new MetadataManagerException(MetadataManagerClientBundle.class, "10101", null, getLocale(), "PSR", e);
    }
  }

  public void renameMDObject(MDObject mdo, String newName) throws MetadataManagerException
  {
    impl().renameMDObject(mdo, newName);
  }

  public void moveMDObject(MDObject mdo, MDFolder destination) throws MetadataManagerException
  {
    impl().moveMDObject(mdo, destination);
  }

  public MDObject copyMDObject(MDObject mdo, MDFolder destination, String copyName) throws MetadataManagerException
  {
    return impl().copyMDObject(mdo, destination, copyName);
  }

  public void removeMDObject(MDObject mdo) throws MetadataManagerException
  {
    impl().removeMDObject(mdo);
  }

  public MDObject refresh(MDObject mdo, int operationID) throws MetadataManagerException
  {
    return impl().refresh(mdo, operationID);
  }

  // ---------------------------------------------------------------------------------------
  // lookups
  // ---------------------------------------------------------------------------------------

  /**
   * The root of the model; null until attached.
   */
  public MDRoot getMDRoot()
  {
    // Returns null while detached rather than throwing, unlike the lookups that go through impl().
    return (m_impl != null) ? m_impl.getMDRoot() : null;
  }

  public MDObject[] getChildrenFromIndex(MDObject obj)
  {
    // Null while detached.
    return (m_impl != null) ? m_impl.getChildrenFromIndex(obj) : null;
  }

  public void loadChildren(MDObject obj) throws MetadataManagerException
  {
    impl().loadChildren(obj);
  }

  public void loadRelatives(MDObject obj) throws MetadataManagerException
  {
    impl().loadRelatives(obj);
  }

  public void setMDObjectInCache(MDObject obj) throws MetadataManagerException
  {
    impl().setMDObjectInCache(obj);
  }

  public MDObject getMDObject(PropertyBag bag) throws MetadataManagerException
  {
    return impl().getMDObject(bag);
  }

  public MDObject getMDObject(PropertyBag bag, boolean load) throws MetadataManagerException
  {
    return impl().getMDObject(bag, load);
  }

  public MDObject getMDObject(String property, String value, String objectType) throws MetadataManagerException
  {
    return impl().getMDObject(property, value, objectType);
  }

  public MDObject getMDObject(String property, Vector values, String objectType) throws MetadataManagerException
  {
    return impl().getMDObject(property, values, objectType);
  }

  public MDObject getMDObjectByID(long objectID) throws MetadataManagerException
  {
    return impl().getMDObjectByID(objectID);
  }

  public MDObject getMDObjectByPath(String path) throws MetadataManagerException
  {
    return impl().getMDObjectByPath(path);
  }

  public MDMeasure getMeasureByUniqueID(String uniqueID) throws MetadataManagerException
  {
    return impl().getMeasureByUniqueID(uniqueID);
  }

  public MDDimension getDimensionByUniqueID(String uniqueID) throws MetadataManagerException
  {
    return impl().getDimensionByUniqueID(uniqueID);
  }

  public MDHierarchy getHierarchyByUniqueID(String uniqueID) throws MetadataManagerException
  {
    return impl().getHierarchyByUniqueID(uniqueID);
  }

  public MDLevel getLevelByUniqueID(String uniqueID) throws MetadataManagerException
  {
    return impl().getLevelByUniqueID(uniqueID);
  }

  public MDAttribute getAttributeByUniqueID(String uniqueID) throws MetadataManagerException
  {
    return impl().getAttributeByUniqueID(uniqueID);
  }

  public MDSelection getSelectionByUniqueID(String uniqueID) throws MetadataManagerException
  {
    return impl().getSelectionByUniqueID(uniqueID);
  }

  public MDFolder getFolder(String property, String value) throws MetadataManagerException
  {
    // A null object type lets any type match; a result that is not a folder, such as a measure
    // found under that property, gives null.
    MDObject obj = impl().getMDObject(property, value, null);
    return (obj instanceof MDFolder) ? (MDFolder)obj : null;
  }

  public MDMeasure getMeasure(String property, String value) throws MetadataManagerException
  {
    // Asks for type "Measure" and still checks the class, so any other result gives null.
    MDObject obj = impl().getMDObject(property, value, "Measure");
    return (obj instanceof MDMeasure) ? (MDMeasure)obj : null;
  }

  public MDDimension getDimension(String property, String value) throws MetadataManagerException
  {
    MDObject obj = impl().getMDObject(property, value, "Dimension");
    return (obj instanceof MDDimension) ? (MDDimension)obj : null;
  }

  public MDMeasure[] getMeasures() throws MetadataManagerException
  {
    return impl().getMeasures();
  }

  public MDDimension[] getDimensions() throws MetadataManagerException
  {
    return impl().getDimensions();
  }

  public MDFolder[] getFolders() throws MetadataManagerException
  {
    return impl().getFolders();
  }

  public MDDimension getMeasureDimension(String driverType) throws MetadataManagerException
  {
    return impl().getMeasureDimension(driverType);
  }

  public MDDimension[] dimensionalityOfMeasures(MDMeasure[] measures, String type) throws MetadataManagerException
  {
    return impl().dimensionalityOfMeasures(measures, type);
  }

  public java.sql.Connection getConnection() throws MetadataManagerException
  {
    return impl().getConnection();
  }

  public UserObject _getUserObject(MDObject obj, String key)
  {
    // Null-safe: a null object gives null instead of an exception.
    return (obj != null) ? obj.getUserObject(key) : null;
  }

  public void _addUserObject(MDObject obj, UserObject userObject, String key)
  {
    // A null object is ignored.
    if (obj != null)
      obj.addUserObject(key, userObject);
  }

  public UserObject loadUserObject(MDObject obj, String key, String driverType) throws MetadataManagerException
  {
    return impl().loadUserObject(obj, key, driverType);
  }

  public int getCachingSemanticsByObjType(String objectType)
  {
    // While detached the answer is 1 for every object type.
    return (m_impl != null) ? m_impl.getCachingSemanticsByObjType(objectType) : 1;
  }

  public void addToLookupScopeCache(String oid, String fullPath, Object obj)
  {
    // Dropped silently while detached.
    if (m_impl != null)
      m_impl.addToLookupScopeCache(oid, fullPath, obj);
  }

  // ---------------------------------------------------------------------------------------
  // catalog operations of the folders
  // ---------------------------------------------------------------------------------------

  public Object lookup(MDFolder folder, String name, Attributes attrs, Hashtable env) throws MetadataManagerException
  {
    // Folder-level catalog calls from here on pass straight to the impl and fail with 10106 while
    // detached.
    return impl().lookup(folder, name, attrs, env);
  }

  public void bind(MDFolder folder, String name, Object obj, Attributes attrs, Hashtable env, boolean rebind) throws MetadataManagerException
  {
    impl().bind(folder, name, obj, attrs, env, rebind);
  }

  public void unbind(MDFolder folder, String name, boolean isContext) throws MetadataManagerException
  {
    impl().unbind(folder, name, isContext);
  }

  public MDFolder createSubcontext(MDFolder folder, String name, Attributes attrs) throws MetadataManagerException
  {
    return impl().createSubcontext(folder, name, attrs);
  }

  public void rename(MDFolder folder, String oldName, String newName) throws MetadataManagerException
  {
    impl().rename(folder, oldName, newName);
  }

  public void move(MDFolder folder, String name, MDFolder destination) throws MetadataManagerException
  {
    impl().move(folder, name, destination);
  }

  public NamingEnumeration list(MDFolder folder, String name) throws MetadataManagerException
  {
    return impl().list(folder, name);
  }

  public NamingEnumeration search(MDFolder folder, String name, Attributes matchingAttributes, SearchControls controls) throws MetadataManagerException
  {
    return impl().search(folder, name, matchingAttributes, controls);
  }

  public Attributes getAttributes(MDFolder folder, String name, String[] attrIDs) throws MetadataManagerException
  {
    return impl().getAttributes(folder, name, attrIDs);
  }

  public NameParser getNameParser()
  {
    // A name parser is available even while detached, built fresh on each call.
    return (m_impl != null) ? m_impl.getNameParser() : new oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl();
  }

  public void modifyAttributes(MDFolder folder, String name, ModificationItem[] mods) throws MetadataManagerException
  {
    impl().modifyAttributes(folder, name, mods);
  }

  public void copy(MDFolder folder, String name, MDFolder destination, String newName, int depth) throws MetadataManagerException
  {
    impl().copy(folder, name, destination, newName, depth);
  }

  public Privilege getPrivilege(MDFolder folder, String name) throws MetadataManagerException
  {
    return impl().getPrivilege(folder, name);
  }

  public Vector entries(MDFolder folder, String name) throws MetadataManagerException
  {
    return impl().entries(folder, name);
  }

  public boolean addEntries(MDFolder folder, String name, Vector entries, boolean createAcl, boolean existError) throws MetadataManagerException
  {
    return impl().addEntries(folder, name, entries, createAcl, existError);
  }

  public boolean setEntries(MDFolder folder, String name, Vector entries, boolean createAcl, boolean existError) throws MetadataManagerException
  {
    return impl().setEntries(folder, name, entries, createAcl, existError);
  }

  public Vector getAllUsers() throws MetadataManagerException
  {
    return impl().getAllUsers();
  }

  public boolean getFeature(MDFolder folder, String featureName)
  {
    // False while detached, so no feature is reported before attach.
    return m_impl != null && m_impl.getFeature(folder, featureName);
  }

  // ---------------------------------------------------------------------------------------
  // catalog object of type "MetadataManager": its connections, each with its database string
  // ---------------------------------------------------------------------------------------

  public PersistableAttributes getPersistableAttributes(PersistableAttributes oldAttrs)
  {
    // The caller's attributes object is reused when given; only its object type is set.
    PersistableAttributes attrs = (oldAttrs != null) ? oldAttrs : new PersistableAttributes();
    attrs.setObjectType("MetadataManager");
    return attrs;
  }

  /**
   * The state is carried by the XML methods, so there is nothing to read from the attributes.
   */
  public void setPersistableAttributes(PersistableAttributes attrs)
  {
  }

  public AggregateInfo[] getPersistableComponents()
  {
    // Null: the saved form has no separate components.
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
    // Produces a MetadataManager node holding a Connections container with one node per
    // connection, in list order.
    ObjectNode node = new ObjectNode("MetadataManager");
    ContainerNode container = new ContainerNode("Connections");
    for (int i = 0; i < m_connections.size(); i++)
    {
      ObjectNode conn = ((Connection)m_connections.elementAt(i)).getObjectNode();
      // DatabaseString is written only when set, so reading back leaves null for connections
      // without one.
      if (m_databaseStrings.elementAt(i) != null)
        conn.addProperty("DatabaseString", (String)m_databaseStrings.elementAt(i));
      container.addContainedObject(conn);
    }
    node.addContainer(container);
    return Connection.writeXML(node);
  }

  public boolean setXMLAsString(String xml) throws BIPersistenceException
  {
    // A document without a Connections container adds nothing and still returns true.
    ContainerNode container = Connection.readXML(xml).getContainer("Connections");
    if (container != null)
    {
      for (Enumeration e = container.getContainedObject("Connection"); e.hasMoreElements();)
      {
        ObjectNode node = (ObjectNode)e.nextElement();
        // Each saved node becomes a new Connection that is not yet connected; attach connects it
        // later.
        Connection conn = new Connection();
        conn.setObjectNode(node);
        try
        {
          // Added before its database string is set, because setDatabaseString finds the
          // connection by its index in the list.
          setConnection(conn);
          if (node.getProperty("DatabaseString") != null)
            setDatabaseString(node.getPropertyValueAsString("DatabaseString"), conn);
        }
        catch (Exception ex)
        {
          // Any failure is rethrown as BIPersistenceException with the same message and cause,
          // stopping at that node; connections added before it remain.
          throw new BIPersistenceException(ex.getMessage(), ex);
        }
      }
    }
    // Always true once no exception was thrown.
    return true;
  }
}
