/*
 * Builds one metadata model from several sources: each connection added gets a metadata driver of
 * its type, held in three parallel vectors with the connection and its database string. attach
 * creates a fresh MDRoot, configures every driver and has it add its objects under that root;
 * detach undoes this and clears the caches. Objects are cached by unique ID, path and OLAPI ID
 * through setMDObjectInCache; lookups read these caches first and only then ask the drivers.
 * Catalog operations on folders go to the "PSR" driver first, and the model and caches are updated
 * afterwards, so a failing driver call leaves the model as it was. Connections must be added
 * before attach, and most lookups need attach to have built the root.
 */
package oracle.dss.metadataManager.server;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.appmodule.client.JboContainer;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.BINameClassPair;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.BISortUtils;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.server.ConnectionImpl;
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
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MDSelection;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerObject;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataManager.common.UnsupportedOperationException;
import oracle.dss.metadataManager.common.resource.MetadataManagerCommonBundle;
import oracle.dss.metadataManager.server.drivers.MetadataDriver;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * The server side of a metadata manager: it attaches one metadata driver per connection ("MDM"
 * for the OLAP server, "PSR" for the catalog), merges their objects under one root and keeps them
 * in a cache by unique ID and by path. Lookups, searches and the catalog operations of the folders
 * go through it to the driver that holds the object.
 */
public class MetadataManagerImpl implements MetadataManagerServices, MetadataManagerObject
{
  /**
   * Driver types and the classes of their metadata drivers.
   */
  private static final String[][] DRIVERS = {
    {"MDM", "oracle.dss.metadataManager.server.drivers.mdm._92.MDMMetadataDriverImpl_92"},
    {"PSR", "oracle.dss.metadataManager.server.drivers.persistence.PersistenceMetadataDriverImpl"},
  };

  /**
   * Shared by every instance; generateID raises it under the class lock, so the first ID handed
   * out is 1 and no two calls return the same value.
   */
  private static long s_lastID = 0;

  /**
   * Null before attach and after detach; the lookups check for this rather than assume a root.
   */
  private MDRoot m_root;
  /**
   * Index i of this vector, m_databaseStrings and m_drivers describe the same connection;
   * setConnection appends to all three, and nothing removes entries.
   */
  private Vector m_connections = new Vector();
  private Vector m_databaseStrings = new Vector();
  private Vector m_drivers = new Vector();
  /**
   * One object can sit here under several keys (one per driver type plus its general unique ID),
   * so scans over elements() may meet the same object more than once.
   */
  private Hashtable m_byID = new Hashtable();
  /**
   * Keyed by full path; removeFromCache drops a path together with every key that begins with that
   * path plus "/".
   */
  private Hashtable m_byPath = new Hashtable();
  private Hashtable m_byOlapiID = new Hashtable();
  /**
   * Filled only by addToLookupScopeCache under both the oid and the full path; only detach clears
   * it, and attach does not.
   */
  private Hashtable m_lookupScope = new Hashtable();
  /**
   * Object type to Integer semantics; a type with no entry reads as 1.
   */
  private Hashtable m_cachingSemantics = new Hashtable();
  private Vector m_listeners = new Vector();
  private String m_loadParameter;
  private MetadataHandler m_handler;
  /**
   * Starts at 2, detached, until attach records its result.
   */
  private int m_attachStatus = 2;
  private ErrorHandler m_errorHandler;
  private Locale m_locale;

  /**
   * Null arguments are replaced by defaults, so the rest of the class never sees a null handler or
   * locale.
   */
  public MetadataManagerImpl(ErrorHandler handler, Locale locale)
  {
    m_errorHandler = (handler != null) ? handler : new DefaultErrorHandler();
    m_locale = (locale != null) ? locale : Locale.getDefault();
  }

  /**
   * A new runtime ID for a metadata object, unique in this process.
   */
  public static synchronized long generateID()
  {
    // Pre-increment: the first call returns 1, not 0.
    return ++s_lastID;
  }

  public ErrorHandler getErrorHandler()
  {
    return m_errorHandler;
  }

  public void setErrorHandler(ErrorHandler handler)
  {
    // A null handler is ignored, so m_errorHandler stays non-null.
    if (handler != null)
      m_errorHandler = handler;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  /**
   * How the drivers load their objects: "Asynchronous load", "Deferred load" or "Load All".
   */
  public void setLoadParameter(String param)
  {
    m_loadParameter = param;
  }

  /**
   * The catalog handler of the client manager that attached this one: the model's folders stand
   * on its side, so what the catalog keeps comes back to them as the client's objects.
   */
  public void setMetadataHandler(MetadataHandler handler)
  {
    m_handler = handler;
  }

  // ---------------------------------------------------------------------------------------
  // connections and drivers
  // ---------------------------------------------------------------------------------------

  /**
   * Adds a connection; its metadata driver is attached with the others.
   *
   * @param conn the connection
   * @param databaseString the database the driver reads, or null
   */
  public void setConnection(ConnectionImpl conn, String databaseString) throws MetadataManagerException
  {
    // A null connection is ignored without error.
    if (conn == null)
      return;
    // The driver is created before anything is appended, so an unsupported or unloadable driver
    // type throws and leaves the three parallel vectors aligned.
    MetadataDriver driver = createDriver(conn.getDriverType());
    m_connections.addElement(conn);
    m_databaseStrings.addElement(databaseString);
    m_drivers.addElement(driver);
  }

  /**
   * The class of the metadata driver for a driver type; null for a type without one.
   */
  public static String getDriverClassName(String driverType)
  {
    // Linear scan of DRIVERS by exact match; for example "PSR" yields the persistence driver
    // class, and any unlisted type yields null.
    for (int i = 0; i < DRIVERS.length; i++)
    {
      if (DRIVERS[i][0].equals(driverType))
        return DRIVERS[i][1];
    }
    return null;
  }

  private MetadataDriver createDriver(String driverType) throws MetadataManagerException
  {
    String className = getDriverClassName(driverType);
    // This UnsupportedOperationException is the metadata manager's own class from the common
    // package, not java.lang's, so callers catch it as a MetadataManagerException.
    if (className == null)
      throw new UnsupportedOperationException(driverType, m_locale);
    try
    {
      // Needs a public no-argument constructor. Any failure here, including a missing class or a
      // class that is not a MetadataDriver, lands in the catch below.
      return (MetadataDriver)Class.forName(className).getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      // "10310" is EXC_UNKNOWN in the common bundle; the driver type and the original exception go
      // with it.
      throw new MetadataManagerException(MetadataManagerCommonBundle.class, "10310", null, m_locale, driverType, e);
    }
  }

  public ConnectionImpl[] getConnectionImpls() throws MetadataManagerException
  {
    // Copies the current connections into a new array, so changes the caller makes to the array do
    // not reach the manager.
    ConnectionImpl[] conns = new ConnectionImpl[m_connections.size()];
    m_connections.copyInto(conns);
    return conns;
  }

  /**
   * The connection of the given database string (or, when none has it, of the given driver
   * type).
   */
  public ConnectionImpl getConnectionImpl(String databaseString) throws MetadataManagerException
  {
    // Two passes: an exact database string match wins; only if none matches is the argument
    // compared with each connection's driver type, so getConnectionImpl("MDM") gives the first MDM
    // connection unless some database string is literally "MDM".
    for (int i = 0; i < m_connections.size(); i++)
    {
      if (databaseString != null && databaseString.equals(m_databaseStrings.elementAt(i)))
        return (ConnectionImpl)m_connections.elementAt(i);
    }
    for (int i = 0; i < m_connections.size(); i++)
    {
      if (((ConnectionImpl)m_connections.elementAt(i)).getDriverType().equals(databaseString))
        return (ConnectionImpl)m_connections.elementAt(i);
    }
    return null;
  }

  public String[] getDatabaseStrings()
  {
    String[] databaseStrings = new String[m_databaseStrings.size()];
    m_databaseStrings.copyInto(databaseStrings);
    return databaseStrings;
  }

  /**
   * The database string of the first connection of the driver type.
   */
  public String getDatabaseString(String driverType)
  {
    // Returns the string of the first matching connection only, which may itself be null if that
    // connection was added without one.
    for (int i = 0; i < m_connections.size(); i++)
    {
      if (((ConnectionImpl)m_connections.elementAt(i)).getDriverType().equals(driverType))
        return (String)m_databaseStrings.elementAt(i);
    }
    return null;
  }

  public String[] getConnectionStrings()
  {
    String[] connectionStrings = new String[m_connections.size()];
    for (int i = 0; i < connectionStrings.length; i++)
      connectionStrings[i] = ((ConnectionImpl)m_connections.elementAt(i)).getConnectionString();
    return connectionStrings;
  }

  public MetadataDriver[] getMetadataDrivers(String driverType)
  {
    Vector v = new Vector();
    for (int i = 0; i < m_drivers.size(); i++)
    {
      MetadataDriver d = (MetadataDriver)m_drivers.elementAt(i);
      // A null type keeps every driver, in the order the connections were added.
      if (driverType == null || driverType.equals(d.getDriverType()))
        v.addElement(d);
    }
    MetadataDriver[] out = new MetadataDriver[v.size()];
    v.copyInto(out);
    return out;
  }

  private MetadataDriver getDriver(String driverType)
  {
    MetadataDriver[] d = getMetadataDrivers(driverType);
    // Only the first driver of the type is used, so with two "PSR" connections every catalog
    // operation goes to the one added first.
    return (d.length > 0) ? d[0] : null;
  }

  /**
   * The OLAP command executor of the connection of the database string.
   */
  public Object getSPLExecutor(String databaseString) throws MetadataManagerException
  {
    // A database string matching nothing falls back to the first MDM connection; with neither, the
    // result is null.
    ConnectionImpl conn = getConnectionImpl(databaseString);
    if (conn == null)
      conn = getConnectionImpl("MDM");
    return (conn != null) ? conn.getSPLExecutor() : null;
  }

  public void addListener(Object listener)
  {
    // Null and already registered listeners are skipped; contains compares with equals.
    if (listener != null && !m_listeners.contains(listener))
      m_listeners.addElement(listener);
  }

  public void removeListener(Object listener)
  {
    m_listeners.removeElement(listener);
  }

  // ---------------------------------------------------------------------------------------
  // attach
  // ---------------------------------------------------------------------------------------

  /**
   * 1 attached, 2 detached.
   */
  public int getAttachStatus()
  {
    return m_attachStatus;
  }

  /**
   * Builds the root and attaches every driver to it. Returns 1 when all drivers attached.
   */
  public int attach() throws MetadataManagerException
  {
    // Each attach starts over: a new root with a new ID and emptied object caches, so objects from
    // an earlier attach are no longer found by the lookups.
    m_root = new MDRoot();
    m_root.setObjectID(generateID());
    m_root.setMetadataManagerServices(this);
    m_byID.clear();
    m_byPath.clear();
    m_byOlapiID.clear();
    // Stays 1 unless some driver's result bag reports an "Attach Status" other than 1; a null
    // result bag leaves it unchanged.
    int status = 1;
    for (int i = 0; i < m_drivers.size(); i++)
    {
      MetadataDriver driver = (MetadataDriver)m_drivers.elementAt(i);
      ConnectionImpl conn = (ConnectionImpl)m_connections.elementAt(i);
      driver.setLocale(m_locale);
      // The bag names the object passed as the error handler; a driver that refuses it throws, and
      // the catch keeps the loop going.
      PropertyBag eh = new PropertyBag();
      eh.setStrPropertyValue("ErrorHandler", "ErrorHandler");
      try
      {
        driver.setDriverSpecificObject(m_errorHandler, eh);
      }
      catch (MetadataManagerException e)
      {
        // a driver without its own error handler uses its default
      }
      // Set only when configured, so otherwise the driver keeps its own load mode.
      if (m_loadParameter != null)
        driver.setLoadParameter(m_loadParameter);
      // All configuration happens before driver.attach, and addToObjectModel comes after it;
      // addToObjectModel runs even when the driver reported a failed attach.
      driver.setConnectionDriver(conn.getConnectionDriver());
      driver.setMetadataManagerServices(this);
      driver.setDatabaseString((String)m_databaseStrings.elementAt(i));
      // An exception from a driver's attach ends the loop: drivers already attached stay attached,
      // and m_attachStatus keeps its earlier value.
      PropertyBag result = driver.attach(new PropertyBag());
      if (result != null && result.getIntPropertyValue("Attach Status") != 1)
        status = 2;
      driver.addToObjectModel(m_root);
    }
    m_attachStatus = status;
    return status;
  }

  public int detach() throws MetadataManagerException
  {
    // An exception from any driver's detach stops here before the caches are cleared; on success
    // the result is always 1.
    for (int i = 0; i < m_drivers.size(); i++)
      ((MetadataDriver)m_drivers.elementAt(i)).detach();
    m_byID.clear();
    m_byPath.clear();
    m_byOlapiID.clear();
    m_lookupScope.clear();
    m_root = null;
    m_attachStatus = 2;
    return 1;
  }

  // ---------------------------------------------------------------------------------------
  // the model
  // ---------------------------------------------------------------------------------------

  public MDRoot getMDRoot()
  {
    return m_root;
  }

  public MDObject[] getChildrenFromIndex(MDObject obj)
  {
    return (obj != null) ? obj.getChildrenBag().getItems(null) : null;
  }

  public void loadChildren(MDObject obj) throws MetadataManagerException
  {
    if (obj == null)
      return;
    // Each driver is asked only when the object's children status for its type is NOT_LOADED and
    // the object is the root or carries that driver type; an MDM driver still loading in the
    // background is waited for first.
    for (int i = 0; i < m_drivers.size(); i++)
    {
      MetadataDriver d = (MetadataDriver)m_drivers.elementAt(i);
      waitForLoad(d);
      int status = obj.getChildrenStatus(d.getDriverType());
      if (status == MDObject.NOT_LOADED && (obj == m_root || obj.getDriverTypes().contains(d.getDriverType())))
        d.addChildren(obj, false);
    }
  }

  public void loadRelatives(MDObject obj) throws MetadataManagerException
  {
    // Only MDM objects have relatives here; null and other objects return without doing anything.
    if (obj == null || !MMUtilities.isMDM(obj))
      return;
    MetadataDriver d = getDriver("MDM");
    if (d != null)
      waitForLoad(d);
    // Relatives are added unless the object already reports them as LOADED.
    if (d != null && obj.getRelativeStatus() != MDObject.LOADED)
      d.addRelatives(obj, false, false);
  }

  /**
   * Waits while an MDM driver's loader thread builds the model: it alone loads until then, and
   * wakes this monitor when it is done.
   */
  private synchronized void waitForLoad(MetadataDriver d) throws MetadataManagerException
  {
    // The condition is checked again after each wake, so a wake before the load finishes simply
    // waits again; non-MDM drivers never wait. wait releases this manager's lock while blocked.
    while ("MDM".equals(d.getDriverType()) && !d.isAsyncLoadComplete())
    {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        // Restores the thread's interrupt flag before turning the interruption into a
        // MetadataManagerException.
        Thread.currentThread().interrupt();
        throw new MetadataManagerException(e.getMessage(), "MDM", e);
      }
    }
  }

  /**
   * Keeps the object by each of its unique IDs and by its path.
   */
  public void setMDObjectInCache(MDObject obj) throws MetadataManagerException
  {
    if (obj == null)
      return;
    // The object is tied to this manager, then stored under the unique ID of each of its driver
    // types and under its general unique ID; a later put under the same key replaces the earlier
    // object. Empty paths are not cached.
    obj.setMetadataManagerServices(this);
    Vector types = obj.getDriverTypes();
    for (int i = 0; i < types.size(); i++)
    {
      String id = obj.getUniqueID((String)types.elementAt(i));
      if (id != null)
        m_byID.put(id, obj);
    }
    if (obj.getUniqueID() != null)
      m_byID.put(obj.getUniqueID(), obj);
    if (obj.getPath() != null && obj.getPath().length() > 0)
      m_byPath.put(obj.getPath(), obj);
    if (obj.getOLAPIMetadataID() != null)
      m_byOlapiID.put(obj.getOLAPIMetadataID(), obj);
  }

  /**
   * Forgets the object at the path and everything below it.
   */
  private void removeFromCache(String path)
  {
    if (path == null)
      return;
    // Iterates a clone of the keys so entries can be removed from m_byPath during the loop. The
    // "/" suffix matters: for path "a/b", "a/b/c" is removed but "a/bc" is not.
    for (Enumeration e = ((Hashtable)m_byPath.clone()).keys(); e.hasMoreElements();)
    {
      String p = (String)e.nextElement();
      if (p.equals(path) || p.startsWith(path + "/"))
      {
        MDObject obj = (MDObject)m_byPath.remove(p);
        // Drops every ID key that points at this same object, compared by identity, scanning a
        // clone because entries are removed as it goes.
        for (Enumeration ids = ((Hashtable)m_byID.clone()).keys(); ids.hasMoreElements();)
        {
          Object id = ids.nextElement();
          if (m_byID.get(id) == obj)
            m_byID.remove(id);
        }
        // The object is also taken out of its parent's children; a failure from the parent is
        // ignored so the remaining paths are still removed.
        try
        {
          MDObject parent = obj.getParent();
          if (parent != null)
            parent.removeChild(obj);
        }
        catch (MetadataManagerException ex)
        {
        }
      }
    }
  }

  // ---------------------------------------------------------------------------------------
  // lookups
  // ---------------------------------------------------------------------------------------

  /**
   * The metadata object that a persistable object (a saved calculation or selection) stands for,
   * as the first driver that knows it answers; null when none does.
   */
  public MDObject getMDObject(oracle.dss.util.persistence.Persistable persistable) throws MetadataManagerException
  {
    if (persistable == null)
      return null;
    // Drivers are asked in the order the connections were added, and the first non-null answer
    // wins.
    for (int i = 0; i < m_drivers.size(); i++)
    {
      MDObject obj = ((MetadataDriver)m_drivers.elementAt(i)).getMDObject(persistable);
      if (obj != null)
        return obj;
    }
    return null;
  }

  public MDObject getMDObject(PropertyBag bag) throws MetadataManagerException
  {
    return getMDObject(bag, true);
  }

  public MDObject getMDObject(PropertyBag bag, boolean load) throws MetadataManagerException
  {
    if (bag == null)
      return null;
    // Properties are tried in this order: "Unique ID", then "Path", then "Olapi Metadata ID" on
    // its own, then a match of every property in the bag.
    String id = bag.getStrPropertyValue("Unique ID");
    if (id != null)
      return getMDObjectByUniqueID(id, bag.getStrPropertyValue("Driver Type"), load);
    String path = bag.getStrPropertyValue("Path");
    if (path != null)
      return load ? getMDObjectByPath(path) : (MDObject)m_byPath.get(path);
    // any other properties: the object in the model that has them all
    String olapiID = bag.getStrPropertyValue("Olapi Metadata ID");
    // The OLAPI cache is used only when that ID is the bag's sole property; with more properties
    // the full scan below applies.
    if (olapiID != null && bag.size() == 1)
      return (MDObject)m_byOlapiID.get(olapiID);
    oracle.dss.metadataUtil.Property[] props = bag.getProperties();
    if (props == null || props.length == 0)
      return null;
    // Every property value must be non-null and equal the object's value: a bag {Name=Sales,
    // Object Type=Measure} matches only an object holding both. The first match in Hashtable
    // order, which is unspecified, is returned.
    for (Enumeration e = m_byID.elements(); e.hasMoreElements();)
    {
      MDObject o = (MDObject)e.nextElement();
      boolean all = true;
      for (int i = 0; all && i < props.length; i++)
      {
        Object wanted = props[i].getObjValue();
        all = wanted != null && wanted.equals(o.getObjPropertyValue(props[i].getName()));
      }
      if (all)
        return o;
    }
    return null;
  }

  private MDObject getMDObjectByUniqueID(String id, String driverType, boolean load) throws MetadataManagerException
  {
    MDObject obj = (MDObject)m_byID.get(id);
    // The root is matched by its own unique ID even when it is absent from m_byID.
    if (obj == null && m_root != null && id.equals(m_root.getUniqueID()))
      obj = m_root;
    // With load false the caches alone answer, and a miss returns null.
    if (obj != null || !load)
      return obj;
    // Without a given type, the type is read from the ID by MMUtilities; if that also gives null,
    // every driver is asked.
    if (driverType == null)
      driverType = MMUtilities._getDriverType(id);
    for (int i = 0; i < m_drivers.size(); i++)
    {
      MetadataDriver d = (MetadataDriver)m_drivers.elementAt(i);
      if (driverType != null && !driverType.equals(d.getDriverType()))
        continue;
      obj = d.getMDObject(id);
      if (obj != null)
      {
        // Cached so the next lookup by this ID is answered from m_byID.
        setMDObjectInCache(obj);
        return obj;
      }
    }
    return null;
  }

  public MDObject getMDObject(String property, String value, String objectType) throws MetadataManagerException
  {
    if (property == null || value == null)
      return null;
    MDObject obj = null;
    if (property.equals("Unique ID"))
      obj = getMDObjectByUniqueID(value, null, true);
    else if (property.equals("Path"))
      obj = getMDObjectByPath(value);
    else
    {
      // Other properties are compared as strings across the cached objects, and the first one that
      // also has the wanted type is kept.
      for (Enumeration e = m_byID.elements(); obj == null && e.hasMoreElements();)
      {
        MDObject o = (MDObject)e.nextElement();
        if (value.equals(o.getStrPropertyValue(property)) && isOfType(o, objectType))
          obj = o;
      }
    }
    // The type check also applies to "Unique ID" and "Path" results: an object found by ID but of
    // another type gives null.
    return isOfType(obj, objectType) ? obj : null;
  }

  public MDObject getMDObject(String property, Vector values, String objectType) throws MetadataManagerException
  {
    if (property == null || values == null)
      return null;
    for (Enumeration e = m_byID.elements(); e.hasMoreElements();)
    {
      MDObject o = (MDObject)e.nextElement();
      Object held = o.getObjPropertyValue(property);
      // The object's property must be a Vector holding every given value, in any order: held [A,
      // B, C] with values [A, C] matches. An empty values Vector matches any Vector-valued
      // property.
      if (held instanceof Vector && ((Vector)held).containsAll(values) && isOfType(o, objectType))
        return o;
    }
    return null;
  }

  // a calculated measure (object type "Calculation" in the catalog) is a measure too
  private static boolean isOfType(MDObject obj, String objectType)
  {
    // A null type accepts any object; "Measure" also accepts every MDMeasure, whatever object type
    // it reports.
    return obj != null && (objectType == null || objectType.equals(obj.getObjectType())
                           || ("Measure".equals(objectType) && obj instanceof MDMeasure));
  }

  /**
   * The object of the model with the runtime object ID.
   */
  public MDObject getMDObjectByID(long objectID) throws MetadataManagerException
  {
    // A linear scan of the cache; the root is checked first because attach does not put it in
    // m_byID.
    if (m_root != null && m_root.getObjectID() == objectID)
      return m_root;
    for (Enumeration e = m_byID.elements(); e.hasMoreElements();)
    {
      MDObject o = (MDObject)e.nextElement();
      if (o.getObjectID() == objectID)
        return o;
    }
    return null;
  }

  public MDObject getMDObjectByPath(String path) throws MetadataManagerException
  {
    // A null or empty path gives the root, which is null when not attached.
    if (path == null || path.length() == 0)
      return m_root;
    // a catalog object not read yet is read from the catalog
    MDObject obj = (MDObject)m_byPath.get(path);
    // Only cache misses go to the catalog driver. A driver error counts as not found, and what the
    // catalog returns is not cached here.
    MetadataDriver d = (obj == null) ? getDriver("PSR") : null;
    if (d != null)
    {
      try
      {
        obj = d.getMDObjectUsingFullPath(path);
      }
      catch (MetadataManagerException e)
      {
        obj = null;
      }
    }
    return obj;
  }

  public MDMeasure getMeasureByUniqueID(String uniqueID) throws MetadataManagerException
  {
    // This and the typed getters below load by unique ID and return null when the object found is
    // of another class.
    MDObject obj = getMDObject("Unique ID", uniqueID, null);
    return (obj instanceof MDMeasure) ? (MDMeasure)obj : null;
  }

  public MDDimension getDimensionByUniqueID(String uniqueID) throws MetadataManagerException
  {
    MDObject obj = getMDObject("Unique ID", uniqueID, null);
    return (obj instanceof MDDimension) ? (MDDimension)obj : null;
  }

  public MDHierarchy getHierarchyByUniqueID(String uniqueID) throws MetadataManagerException
  {
    MDObject obj = getMDObject("Unique ID", uniqueID, null);
    return (obj instanceof MDHierarchy) ? (MDHierarchy)obj : null;
  }

  public MDLevel getLevelByUniqueID(String uniqueID) throws MetadataManagerException
  {
    MDObject obj = getMDObject("Unique ID", uniqueID, null);
    return (obj instanceof MDLevel) ? (MDLevel)obj : null;
  }

  public MDAttribute getAttributeByUniqueID(String uniqueID) throws MetadataManagerException
  {
    MDObject obj = getMDObject("Unique ID", uniqueID, null);
    return (obj instanceof MDAttribute) ? (MDAttribute)obj : null;
  }

  public MDSelection getSelectionByUniqueID(String uniqueID) throws MetadataManagerException
  {
    MDObject obj = getMDObject("Unique ID", uniqueID, null);
    return (obj instanceof MDSelection) ? (MDSelection)obj : null;
  }

  /**
   * The objects of a class found below the root, through the folders, with their children
   * loaded.
   */
  private Vector collect(Class type) throws MetadataManagerException
  {
    Vector found = new Vector();
    // Without a root the result is empty.
    if (m_root != null)
      collect(m_root, type, found, new Hashtable());
    return found;
  }

  private void collect(MDObject folder, Class type, Vector found, Hashtable seen) throws MetadataManagerException
  {
    // Hashtable.put returns the previous value, so a folder reached a second time, through a cycle
    // or a second path, is not walked again.
    if (seen.put(folder, folder) != null)
      return;
    // Children are loaded before being read, so a walk from the root can make drivers load the
    // whole folder tree.
    loadChildren(folder);
    MDObject[] children = getChildrenFromIndex(folder);
    for (int i = 0; children != null && i < children.length; i++)
    {
      // The contains check keeps an object reachable through two folders from appearing twice;
      // folders themselves are added when they match the class.
      if (type.isInstance(children[i]) && !found.contains(children[i]))
        found.addElement(children[i]);
      if (children[i] instanceof MDFolder)
        collect(children[i], type, found, seen);
    }
  }

  public MDMeasure[] getMeasures() throws MetadataManagerException
  {
    Vector v = collect(MDMeasure.class);
    MDMeasure[] out = new MDMeasure[v.size()];
    v.copyInto(out);
    return out;
  }

  public MDDimension[] getDimensions() throws MetadataManagerException
  {
    Vector v = collect(MDDimension.class);
    MDDimension[] out = new MDDimension[v.size()];
    v.copyInto(out);
    return out;
  }

  public MDFolder[] getFolders() throws MetadataManagerException
  {
    return (m_root != null) ? m_root.getFolders() : new MDFolder[0];
  }

  public MDDimension getMeasureDimension(String driverType) throws MetadataManagerException
  {
    if (m_root == null)
      return null;
    loadChildren(m_root);
    // Of the root's "Measure Dimension" children, the first whose driver types contain the
    // requested type is returned; a null or empty type takes the first one.
    MDObject[] dims = m_root.getChildren("Measure Dimension");
    for (int i = 0; i < dims.length; i++)
    {
      if (dims[i] instanceof MDDimension && (driverType == null || driverType.length() == 0 || dims[i].getDriverTypes().contains(driverType)))
        return (MDDimension)dims[i];
    }
    return null;
  }

  /**
   * The dimensions of the measures: the union of their dimensions for "Union", else the
   * dimensions they all share.
   */
  public MDDimension[] dimensionalityOfMeasures(MDMeasure[] measures, String type) throws MetadataManagerException
  {
    Vector dims = null;
    // The first non-null measure's dimensions seed the result. With A{Time, Geo} and B{Time,
    // Product}, "Union" gives Time, Geo, Product and any other type gives Time. Null entries are
    // skipped, and no measures gives an empty array.
    for (int i = 0; measures != null && i < measures.length; i++)
    {
      if (measures[i] == null)
        continue;
      MDDimension[] d = measures[i].getDimensions();
      Vector v = new Vector();
      for (int j = 0; j < d.length; j++)
        v.addElement(d[j]);
      if (dims == null)
        dims = v;
      else if ("Union".equals(type))
      {
        for (int j = 0; j < v.size(); j++)
          if (!dims.contains(v.elementAt(j)))
            dims.addElement(v.elementAt(j));
      }
      else
        dims.retainAll(v);
    }
    MDDimension[] out = new MDDimension[(dims != null) ? dims.size() : 0];
    if (dims != null)
      dims.copyInto(out);
    return out;
  }

  public Connection getConnection() throws MetadataManagerException
  {
    // Returns the first connection whose driver-specific "connection" object is a
    // java.sql.Connection; a ConnectionException from any connection stops the search and is
    // rethrown.
    for (int i = 0; i < m_connections.size(); i++)
    {
      PropertyBag info = new PropertyBag();
      info.setStrPropertyValue("connection", "connection");
      try
      {
        Object c = ((ConnectionImpl)m_connections.elementAt(i)).getDriverSpecificObject(info);
        if (c instanceof Connection)
          return (Connection)c;
      }
      catch (ConnectionException e)
      {
        throw new MetadataManagerException(e.getMessage(), ((ConnectionImpl)m_connections.elementAt(i)).getDriverType(), e);
      }
    }
    return null;
  }

  /**
   * The query engine's source for the object of the unique ID, from the OLAP driver of the
   * database string.
   */
  public Object getSourceByID(String uniqueID, String databaseString) throws MetadataManagerException
  {
    MDObject obj = getMDObject("Unique ID", uniqueID, null);
    // Uses the cached object's OLAPI ID when it has one, otherwise the ID that MMUtilities
    // extracts from the unique ID string.
    String id = (obj != null && obj.getOLAPIMetadataID() != null) ? obj.getOLAPIMetadataID() : MMUtilities._extractID(uniqueID);
    return getDriverObject(databaseString, "Olapi Source", id, null);
  }

  /**
   * The query engine's source of the members of the OLAP object of the ID, over the given
   * source.
   */
  public Object getMemberSourceByID(String metadataID, Object source, String databaseString) throws MetadataManagerException
  {
    return getDriverObject(databaseString, "Olapi Member Source", metadataID, source);
  }

  private Object getDriverObject(String databaseString, String key, String metadataID, Object argument) throws MetadataManagerException
  {
    MetadataDriver d = null;
    // The driver paired with the matching database string, else the first MDM driver; with
    // neither, null is returned without asking anyone.
    for (int i = 0; d == null && i < m_connections.size(); i++)
    {
      if (databaseString != null && databaseString.equals(m_databaseStrings.elementAt(i)))
        d = (MetadataDriver)m_drivers.elementAt(i);
    }
    if (d == null)
      d = getDriver("MDM");
    if (d == null)
      return null;
    // "object_name" tells the driver which object to build; the argument travels separately from
    // the bag.
    PropertyBag query = new PropertyBag();
    query.setStrPropertyValue("object_name", key);
    query.setStrPropertyValue("Olapi Metadata ID", metadataID);
    return d.getDriverSpecificObject(query, argument);
  }

  // ---------------------------------------------------------------------------------------
  // user objects
  // ---------------------------------------------------------------------------------------

  public UserObject _getUserObject(MDObject obj, String key)
  {
    return (obj != null) ? obj.getUserObject(key) : null;
  }

  public void _addUserObject(MDObject obj, UserObject userObject, String key)
  {
    if (obj != null)
      obj.addUserObject(key, userObject);
  }

  public UserObject loadUserObject(MDObject obj, String key, String driverType) throws MetadataManagerException
  {
    // With a null driverType, obj must be non-null because its own driver type is read.
    MetadataDriver d = getDriver((driverType != null) ? driverType : obj.getDriverType());
    return (d != null) ? d.getUserObject(obj, key, null) : null;
  }

  public int getCachingSemanticsByObjType(String objectType)
  {
    Integer semantics = (objectType != null) ? (Integer)m_cachingSemantics.get(objectType) : null;
    // A null type or a type never set gives 1.
    return (semantics != null) ? semantics.intValue() : 1;
  }

  /**
   * 3 keeps the persistence objects of the type in the model once read; 1 reads them each time.
   */
  public void setCachingSemanticsByObjType(String objectType, int semantics)
  {
    // A null type is ignored; otherwise the value replaces any earlier one for that type.
    if (objectType != null)
      m_cachingSemantics.put(objectType, Integer.valueOf(semantics));
  }

  public void addToLookupScopeCache(String oid, String fullPath, Object obj)
  {
    if (obj == null)
      return;
    // One object can be stored under two keys, its oid and its full path; a null key is skipped.
    if (oid != null)
      m_lookupScope.put(oid, obj);
    if (fullPath != null)
      m_lookupScope.put(fullPath, obj);
  }

  // ---------------------------------------------------------------------------------------
  // catalog operations of the folders
  // ---------------------------------------------------------------------------------------

  public NameParser getNameParser()
  {
    return new PersistenceNameParserImpl();
  }

  private Name parse(String name) throws MetadataManagerException
  {
    try
    {
      // A null name is parsed as an empty one; a NamingException becomes "10302",
      // EXC_INVALID_NAME, with the name as its argument.
      return getNameParser().parse((name != null) ? name : "");
    }
    catch (NamingException e)
    {
      throw new MetadataManagerException(MetadataManagerCommonBundle.class, "10302", new Object[] {name}, m_locale, null, e);
    }
  }

  private MetadataDriver getCatalogDriver() throws MetadataManagerException
  {
    // Every catalog operation needs a "PSR" driver; without one they throw
    // UnsupportedOperationException naming "PSR".
    MetadataDriver d = getDriver("PSR");
    if (d == null)
      throw new UnsupportedOperationException("PSR", m_locale);
    return d;
  }

  public Object lookup(MDFolder folder, String name, Attributes attrs, Hashtable env) throws MetadataManagerException
  {
    // An empty name means the folder itself.
    if (name == null || name.length() == 0)
      return folder;
    // Objects already in the model from a non-catalog driver are answered from the cache; catalog
    // objects are always looked up again in the catalog.
    MDObject known = getMDObjectByPath(MMUtilities.composePath(folder, name));
    if (known != null && !MMUtilities.isPersistence(known))
      return known;
    // The catalog driver is preferred, MDM is the fallback, and with neither the result is null.
    MetadataDriver d = getDriver("PSR");
    if (d == null)
    {
      d = getDriver("MDM");
      if (d == null)
        return null;
    }
    Attributes a = (attrs != null) ? attrs : new BasicAttributes();
    Name n = parse(name);
    // With a client handler the request is marked remote; this puts the attribute into the
    // caller's attrs when one is passed.
    if (m_handler != null)
      a.put("Request Type", "Remote");
    Object obj = d.lookup(folder, n, serverEnvironment(env), a);
    // A StateAgent from the driver is rebuilt into the client's object by m_handler, so this path
    // needs a handler to be set.
    if (obj instanceof StateAgent)
      obj = clientObject((StateAgent)obj, n, folder, env);
    // a stored object that the catalog made afresh takes its place in the model, as a bound one
    if (obj instanceof MDObject && ((MDObject)obj).getPath() == null && "PSR".equals(d.getDriverType()))
      place(d, folder, n, name, (MDObject)obj);
    else if (obj instanceof MDObject)
      setMDObjectInCache((MDObject)obj);
    return obj;
  }

  public void bind(MDFolder folder, String name, Object obj, Attributes attrs, Hashtable env, boolean rebind) throws MetadataManagerException
  {
    // Order: the handler reduces the object to its state, the driver stores that state (or the
    // object when there is none), and then the handler sees what was stored. "Rebind" and "Bind"
    // select the driver's mode.
    MetadataDriver d = getCatalogDriver();
    Name n = parse(name);
    Object state = null;
    try
    {
      // a client's object goes to the catalog as the state the client's handler reduces it to
      if (m_handler != null)
        state = m_handler.getStateBeforeBind(obj, n, folder, attrs, clientEnvironment(env));
      Attributes stored = d.bind(folder, n, (state != null) ? state : obj, attrs, rebind ? "Rebind" : "Bind", serverEnvironment(env));
      if (state != null)
        m_handler.setStateAfterBind(obj, stored);
    }
    catch (NamingException e)
    {
      throw new MetadataManagerException(MetadataManagerClientBundle.class, "10101", null, m_locale, "PSR", e);
    }
    // An MDObject is placed in the model only after the catalog has stored it.
    if (obj instanceof MDObject)
      place(d, folder, n, name, (MDObject)obj);
  }

  // the client's object of the state the catalog keeps, rebuilt by the client's handler
  private Object clientObject(StateAgent agent, Name n, MDFolder folder, Hashtable env) throws MetadataManagerException
  {
    try
    {
      return m_handler.getObjectInstance(null, agent, null, n, folder, clientEnvironment(env));
    }
    catch (Exception e)
    {
      throw new MetadataManagerException(MetadataManagerClientBundle.class, "10101", null, m_locale, "PSR", e);
    }
  }

  // the environment of a lookup or bind as the client's handler takes it
  private Hashtable clientEnvironment(Hashtable env)
  {
    // Works on a clone, so the caller's table is untouched; the handler finds this manager under
    // "MetadataManagerServices".
    Hashtable client = (env != null) ? (Hashtable)env.clone() : new Hashtable();
    client.put("MetadataManagerServices", this);
    return client;
  }

  /**
   * The environment of a lookup or bind as the catalog's objects take it on this side: the
   * model's folders call here directly in the session's process, so a client object that stands
   * for a component of the application module (a client QueryManager) is handed over as that
   * component, as the client catalog does.
   */
  private static Hashtable serverEnvironment(Hashtable env)
  {
    // Copy on write: the caller's table is returned as is unless some value is a JboContainer. The
    // first one found triggers a clone, and in that clone each container is replaced by its
    // component object. Iteration reads the unchanged original, so putting into the clone is
    // allowed.
    Hashtable server = env;
    for (Enumeration e = (env != null) ? env.keys() : null; e != null && e.hasMoreElements();)
    {
      Object key = e.nextElement();
      if (env.get(key) instanceof JboContainer)
      {
        if (server == env)
          server = (Hashtable)env.clone();
        server.put(key, ((JboContainer)env.get(key)).getComponentObject());
      }
    }
    return server;
  }

  // the object stored in the catalog at the name takes its place in the model
  private void place(MetadataDriver d, MDFolder folder, Name n, String name, MDObject mdo) throws MetadataManagerException
  {
    // The name is the last part of the parsed name ("calculations/Margin" gives "Margin"), the
    // label falls back to that name, and the path joins the folder's path with the whole name.
    Attributes stored = d.getAttributes(folder, n, new String[] {"object_id"}, 0);
    mdo.setName(n.get(n.size() - 1));
    if (mdo.getLabel() == null)
      mdo.setLabel(mdo.getName());
    mdo.setPath(MMUtilities.composePath(folder, name));
    // a name through folders (calculations/Margin from the root) places it in the last folder,
    // over the object that the catalog driver put there for it
    MDObject parent = (n.size() > 1) ? getMDObjectByPath(mdo.getPath().substring(0, mdo.getPath().lastIndexOf('/'))) : null;
    if (parent == null)
      parent = folder;
    mdo.setParent(parent);
    try
    {
      // The "PSR" unique ID is set only when the catalog returns an object_id; an error reading it
      // becomes "10303", EXC_INVALID_OBJ.
      if (stored != null && stored.get("object_id") != null)
        mdo.setUniqueID("PSR", (String)stored.get("object_id").get());
    }
    catch (NamingException e)
    {
      throw new MetadataManagerException(MetadataManagerCommonBundle.class, "10303", null, m_locale, "PSR", e);
    }
    mdo.setDriverType("PSR");
    // Added to the parent under its object type and then cached, so it can be found by path and by
    // ID.
    parent.setChild(mdo, mdo.getObjectType());
    setMDObjectInCache(mdo);
  }

  public void unbind(MDFolder folder, String name, boolean isContext) throws MetadataManagerException
  {
    // The catalog changes first; cache entries under the path, including descendants, are dropped
    // only after it succeeds.
    getCatalogDriver().removeMDObject(folder, parse(name), isContext);
    removeFromCache(MMUtilities.composePath(folder, name));
  }

  public MDFolder createSubcontext(MDFolder folder, String name, Attributes attrs) throws MetadataManagerException
  {
    // The new folder is stored through setMDObject, which puts it in the catalog and the cache;
    // the cast gives null if the catalog returns nothing.
    MDFolder sub = new MDFolder();
    sub.setMetadataManagerServices(this);
    sub.setName(name);
    sub.setLabel(name);
    sub.setParent(folder);
    return (MDFolder)setMDObject(sub, attrs);
  }

  public void rename(MDFolder folder, String oldName, String newName) throws MetadataManagerException
  {
    // The entries under the old path are dropped but nothing is cached under the new name, so a
    // later lookup reads it again from the catalog.
    getCatalogDriver().renameMDObject(folder, parse(oldName), parse(newName));
    removeFromCache(MMUtilities.composePath(folder, oldName));
  }

  public void move(MDFolder folder, String name, MDFolder destination) throws MetadataManagerException
  {
    // As with rename, the moved entries are dropped from the cache and read again from the catalog
    // on the next lookup.
    getCatalogDriver().move(folder, parse(name), destination, new PropertyBag());
    removeFromCache(MMUtilities.composePath(folder, name));
  }

  /**
   * Stores the object in the catalog under its parent: a folder as a folder, another object with
   * its "StateAgent" (or "Persistence Object") user object. The object then has its catalog
   * properties and unique ID and is in the model.
   */
  public MDObject setMDObject(MDObject mdo, Attributes attrs) throws MetadataManagerException
  {
    MDObject parent = mdo.getParent();
    // The parent must be a folder; otherwise this throws "10315", EXC_INVALID_FOLDER, before the
    // catalog is touched.
    if (!(parent instanceof MDFolder))
      throw new MetadataManagerException(MetadataManagerCommonBundle.class, "10315", null, m_locale, "PSR");
    MDObject stored = getCatalogDriver().setMDObject(mdo, attrs);
    // The object the catalog returns, not necessarily mdo itself, joins the folder and the cache.
    // A null result changes nothing, and null is returned.
    if (stored != null)
    {
      stored.setDriverType("PSR");
      if (stored.getLabel() == null)
        stored.setLabel(stored.getName());
      ((MDFolder)parent).setChild(stored, stored.getObjectType());
      setMDObjectInCache(stored);
    }
    return stored;
  }

  public void renameMDObject(MDObject mdo, String newName) throws MetadataManagerException
  {
    // The old path is kept because removeFromCache needs it. removeFromCache also takes mdo out of
    // its parent, which is why setChild adds it back under the new name; descendants cached under
    // the old path are not re-added.
    String oldPath = mdo.getPath();
    getCatalogDriver().renameMDObject(mdo, parse(newName));
    removeFromCache(oldPath);
    mdo.setName(newName);
    mdo.setLabel(newName);
    MDObject parent = mdo.getParent();
    mdo.setPath(MMUtilities.composePath(parent, newName));
    if (parent != null)
      parent.setChild(mdo, mdo.getObjectType());
    setMDObjectInCache(mdo);
  }

  public void removeMDObject(MDObject mdo) throws MetadataManagerException
  {
    getCatalogDriver().removeMDObject(mdo);
    removeFromCache(mdo.getPath());
  }

  public void moveMDObject(MDObject mdo, MDFolder destination) throws MetadataManagerException
  {
    // Same order as renameMDObject: the catalog first, then the old path is dropped, then the
    // object is re-parented, given its new path and cached again.
    String oldPath = mdo.getPath();
    getCatalogDriver().move(mdo, destination, new PropertyBag());
    removeFromCache(oldPath);
    mdo.setParent(destination);
    mdo.setPath(MMUtilities.composePath(destination, mdo.getName()));
    destination.setChild(mdo, mdo.getObjectType());
    setMDObjectInCache(mdo);
  }

  /**
   * Copies the object into the folder, under copyName or its own name; returns the copy.
   */
  public MDObject copyMDObject(MDObject mdo, MDFolder destination, String copyName) throws MetadataManagerException
  {
    PropertyBag control = new PropertyBag();
    // Without copyName no "CopyName" is sent, and the driver chooses the copy's name.
    if (copyName != null)
      control.setStrPropertyValue("CopyName", copyName);
    MDObject copy = getCatalogDriver().copy(mdo, destination, control);
    if (copy != null)
    {
      copy.setMetadataManagerServices(this);
      destination.setChild(copy, copy.getObjectType());
      setMDObjectInCache(copy);
    }
    return copy;
  }

  /**
   * Asks the drivers to refresh the object.
   */
  public MDObject refresh(MDObject mdo, int operationID) throws MetadataManagerException
  {
    // Each driver of the object's types refreshes it in turn; the last non-null result wins, and
    // mdo itself is returned when none answers.
    Vector types = mdo.getDriverTypes();
    MDObject result = mdo;
    for (int i = 0; i < types.size(); i++)
    {
      MetadataDriver d = getDriver((String)types.elementAt(i));
      if (d != null)
      {
        MDObject r = d.refresh(mdo, operationID);
        if (r != null)
          result = r;
      }
    }
    return result;
  }

  public NamingEnumeration list(MDFolder folder, String name) throws MetadataManagerException
  {
    Vector pairs = new Vector();
    MDFolder target = folder;
    // A non-empty name is resolved through lookup and must be a folder; otherwise this throws
    // "10308", EXC_NOT_CONTEXT.
    if (name != null && name.length() > 0)
    {
      Object obj = lookup(folder, name, null, null);
      if (!(obj instanceof MDFolder))
        throw new MetadataManagerException(MetadataManagerCommonBundle.class, "10308", null, m_locale, null);
      target = (MDFolder)obj;
    }
    // MDM entries come from the model and catalog entries from a one-level catalog search; the
    // root gets both, and other folders get one or the other by their type.
    if (MMUtilities.isMDM(target) || target == m_root)
    {
      loadChildren(target);
      MDObject[] children = getChildrenFromIndex(target);
      for (int i = 0; children != null && i < children.length; i++)
      {
        if (MMUtilities.isMDM(children[i]))
          pairs.addElement(new BINameClassPair(children[i].toString(), children[i].getClassName(), children[i].getObjectType()));
      }
    }
    MetadataDriver d = getDriver("PSR");
    if (d != null && (target == m_root || MMUtilities.isPersistence(target)))
    {
      BISearchControls controls = new BISearchControls();
      controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      // Parsing "" names the target folder itself, so the one-level search lists its direct
      // entries.
      Vector found = d.search(target, parse(""), null, controls);
      for (int i = 0; found != null && i < found.size(); i++)
      {
        BISearchResult r = (BISearchResult)found.elementAt(i);
        pairs.addElement(new BINameClassPair(r.getName(), r.getClassName(), r.getObjectType()));
      }
    }
    return new Enumerator(pairs);
  }

  /**
   * Searches each driver of the folder (the driver of the MDSearchControls only, when it names
   * one); from the root, MDSearchControls search paths stand for the root. The result filter of
   * the controls and their sorting are applied to the results of all drivers.
   */
  public NamingEnumeration search(MDFolder folder, String name, Attributes matchingAttributes, SearchControls controls) throws MetadataManagerException
  {
    BISearchControls bic = toBISearchControls(controls);
    String onlyDriver = (controls instanceof MDSearchControls) ? ((MDSearchControls)controls).getDriverType() : null;
    Vector folders = new Vector();
    String[] paths = (controls instanceof MDSearchControls) ? ((MDSearchControls)controls).getSearchPaths() : null;
    // Search paths apply only from the root. Each path is looked up and non-folders are skipped,
    // so if no path resolves to a folder, nothing is searched and the result is empty.
    if (folder == m_root && paths != null)
    {
      for (int i = 0; i < paths.length; i++)
      {
        Object f = lookup(folder, paths[i], null, null);
        if (f instanceof MDFolder)
          folders.addElement(f);
      }
    }
    else
      folders.addElement(folder);

    Vector results = new Vector();
    for (int f = 0; f < folders.size(); f++)
    {
      MDFolder from = (MDFolder)folders.elementAt(f);
      for (int i = 0; i < m_drivers.size(); i++)
      {
        MetadataDriver d = (MetadataDriver)m_drivers.elementAt(i);
        String type = d.getDriverType();
        if (onlyDriver != null && !onlyDriver.equals(type))
          continue;
        // A folder other than the root is searched only by drivers whose type it carries.
        if (from != m_root && !from.getDriverTypes().contains(type))
          continue;
        Vector found = d.search(from, parse(name), matchingAttributes, bic);
        for (int j = 0; found != null && j < found.size(); j++)
        {
          Object r = found.elementAt(j);
          // MDObject results are wrapped as search results; duplicates (by equals) and results of
          // other classes are dropped.
          if (r instanceof MDObject)
            r = toSearchResult((MDObject)r);
          if (r instanceof BISearchResult && !results.contains(r))
            results.addElement(r);
        }
      }
    }
    BIFilter filter = bic.getResultFilter();
    if (filter != null)
    {
      // Runs backwards so removeElementAt does not skip the entry after each one removed.
      for (int i = results.size() - 1; i >= 0; i--)
      {
        if (!filter.evaluate((BISearchResult)results.elementAt(i)))
          results.removeElementAt(i);
      }
    }
    // Sorted only when sorting is on and a comparator is set; otherwise results stay in order of
    // folder, then driver, then what each driver returned.
    if (bic.isSortingOn() && bic.getSortingComparator() != null)
      results = new BISortUtils().sortSearchResults(results, bic.getSortingComparator());
    return new Enumerator(results);
  }

  private MetadataManagerSearchResultImpl toSearchResult(MDObject obj)
  {
    // The result carries the object itself, its properties as Attributes, and this manager.
    MetadataManagerSearchResultImpl r = new MetadataManagerSearchResultImpl(obj.toString(), obj.getClassName(), obj,
        MMUtilities.propertyBagToAttributes(obj), obj.getObjectType(), this);
    r.setFullPathName(obj.getPath());
    r.setDriverType(obj.getDriverType());
    r.setLabel(obj.getLabel());
    return r;
  }

  private static BISearchControls toBISearchControls(SearchControls controls)
  {
    // BISearchControls are used as given. Plain SearchControls are copied for scope, returning
    // attributes and count limit only; null gives default controls.
    if (controls instanceof BISearchControls)
      return (BISearchControls)controls;
    BISearchControls bic = new BISearchControls();
    if (controls != null)
    {
      bic.setSearchScope(controls.getSearchScope());
      bic.setReturningAttributes(controls.getReturningAttributes());
      bic.setCountLimit(controls.getCountLimit());
    }
    return bic;
  }

  public Attributes getAttributes(MDFolder folder, String name, String[] attrIDs) throws MetadataManagerException
  {
    // Non-catalog objects are answered from the model's properties: null attrIDs returns all of
    // them, and IDs the object lacks are skipped. Catalog objects and unknown paths go to the
    // catalog driver.
    MDObject known = getMDObjectByPath(MMUtilities.composePath(folder, name));
    if (known != null && !MMUtilities.isPersistence(known))
    {
      Attributes all = MMUtilities.propertyBagToAttributes(known);
      if (attrIDs == null)
        return all;
      Attributes some = new BasicAttributes();
      for (int i = 0; i < attrIDs.length; i++)
        if (all.get(attrIDs[i]) != null)
          some.put(all.get(attrIDs[i]));
      return some;
    }
    return getCatalogDriver().getAttributes(folder, parse(name), attrIDs, 0);
  }

  public void modifyAttributes(MDFolder folder, String name, ModificationItem[] mods) throws MetadataManagerException
  {
    // Only the catalog is changed; objects already cached keep their old properties.
    getCatalogDriver().modifyMDObject(folder, parse(name), mods);
  }

  public void copy(MDFolder folder, String name, MDFolder destination, String newName, int depth) throws MetadataManagerException
  {
    PropertyBag control = new PropertyBag();
    if (newName != null)
      control.setStrPropertyValue("CopyName", newName);
    // depth goes to the driver as "CopyMode"; the copy is not added to the model here.
    control.setIntPropertyValue("CopyMode", depth);
    getCatalogDriver().copy(folder, parse(name), destination, control);
  }

  public Privilege getPrivilege(MDFolder folder, String name) throws MetadataManagerException
  {
    return getCatalogDriver().getPrivilege(folder, parse(name));
  }

  public Vector entries(MDFolder folder, String name) throws MetadataManagerException
  {
    return getCatalogDriver().entries(folder, parse(name));
  }

  public boolean addEntries(MDFolder folder, String name, Vector entries, boolean createAcl, boolean existError) throws MetadataManagerException
  {
    return getCatalogDriver().addEntries(folder, parse(name), entries, createAcl, existError);
  }

  public boolean setEntries(MDFolder folder, String name, Vector entries, boolean createAcl, boolean existError) throws MetadataManagerException
  {
    return getCatalogDriver().setEntries(folder, parse(name), entries, createAcl, existError);
  }

  public Vector getAllUsers() throws MetadataManagerException
  {
    return getCatalogDriver().getAllUsers();
  }

  public boolean getFeature(MDFolder folder, String featureName)
  {
    for (int i = 0; i < m_drivers.size(); i++)
    {
      MetadataDriver d = (MetadataDriver)m_drivers.elementAt(i);
      // True when any driver serving the folder (every driver, for the root) supports the feature.
      if ((folder == m_root || folder.getDriverTypes().contains(d.getDriverType())) && d.getFeature(featureName))
        return true;
    }
    return false;
  }

  /**
   * Enumerates the items of a vector.
   */
  private static class Enumerator implements NamingEnumeration
  {
    /**
     * Holds the given vector itself, not a copy, so changes to it show up during enumeration.
     */
    private Vector m_items;
    private int m_index = 0;

    Enumerator(Vector items)
    {
      m_items = items;
    }

    public boolean hasMore()
    {
      return m_index < m_items.size();
    }

    public boolean hasMoreElements()
    {
      return hasMore();
    }

    public Object next()
    {
      return nextElement();
    }

    public Object nextElement()
    {
      // Reading past the end throws NoSuchElementException rather than returning null.
      if (m_index >= m_items.size())
        throw new NoSuchElementException();
      return m_items.elementAt(m_index++);
    }

    public void close()
    {
      // Closing moves to the end, so hasMore returns false afterwards.
      m_index = m_items.size();
    }
  }
}
