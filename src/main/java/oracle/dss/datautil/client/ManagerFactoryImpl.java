package oracle.dss.datautil.client;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.directory.InitialDirContext;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.util.ErrorHandler;

import org.w3c.dom.Element;

/**
 * ManagerFactory that creates and pools QueryManagers and supplies
 * MetadataManagers and the InitialPersistenceManager through a helper.
 */
public class	ManagerFactoryImpl implements	oracle.dss.bicontext.ManagerFactory
{
  // String constants  
  static final String DEFAULT_NAME = "default";
  
  // Path to the folder containing the XML Persistence document that
  // contains the connection info for the MetadataManager.
  private String m_managerFolderPath;    
  
  // Path to the XML document that contains the connection info to the 
  // PersistenceManager.
  private String  m_persistenceConnectionPath; 
  
  private boolean m_createPersistenceConnection;
  
  // QueryManager pool.
  protected Hashtable m_queryManagerPool = new Hashtable(10, 10);
  
  private ManagerFactoryHelper m_helper;
  
  /**
   * Constructs a ManagerFactory that uses an XML file for the metadata.
   */
  public	ManagerFactoryImpl(BISession session,String managerFolderPath)
  {
    // The helper must exist before the locale and error handler are set, because both setters only
    // delegate to it.
    m_helper = new XMLManagerFactory(session, managerFolderPath);
    setLocale(session.getLocale());
    setErrorHandler(session.getErrorHandler());
  }

  /**
   * Constructs a ManagerFactory that uses an Element for the metadata.
   */
  public  ManagerFactoryImpl(BISession session,
                             Element  managerFolderElement)
  {
    m_helper = new XMLManagerFactory(session,managerFolderElement);
    setLocale(session.getLocale());
    setErrorHandler(session.getErrorHandler());
  }
  
  /**
   * Constructs a ManagerFactory from an external persistence server object.
   */
  public ManagerFactoryImpl(BISession session,
                            InitialDirContext persistenceManager)
  {
    // The argument must actually be an InitialPersistenceManager or the cast fails. Unlike the XML
    // constructors, this one sets neither locale nor error handler on the helper.
    m_helper = new PSRManagerFactory(session,
                                     (InitialPersistenceManager)persistenceManager);
  }

 /**
  * Set locale.
  */
  public  void   setLocale(Locale locale)
  {
    m_helper.setLocale(locale);
  }
  
  /**
  * Set error handler.
  */
  public void setErrorHandler(ErrorHandler handler)
  {
    m_helper.setErrorHandler(handler);
  }
  
  /**
  * Set path to persistence for Metadata.
  */
  public  void   setManagerFolderPath(String managerFolderPath)
  {
    m_managerFolderPath = managerFolderPath;
    m_helper.setManagerFolderPath(managerFolderPath);
  }
  
  public  void   setCreatePersistenceConnection(boolean createPersistenceConnection)
  {
    m_createPersistenceConnection = createPersistenceConnection;
    m_helper.setCreatePersistenceConnection(createPersistenceConnection);
  }
  
 /**
  * Set path to persistence for the Persistence Manager.
  */
  public  void   setPersistenceConnection(String persistenceConnectionPath)
  {
    m_persistenceConnectionPath = persistenceConnectionPath;
    m_helper.setPersistenceConnection(persistenceConnectionPath);
  }
  
  /**
   * Returns an instance of the requested type.
   * @param  objectType type of object requested.
   * @param  name name of the object.
   * @param  pooled true if the object should be pooled.
   * @return the requested object.
   * @exception ManagerFactoryException if name does not resolve to a valid object.
   */
  public  Object lookupManager(int objectType, String name, boolean pooled) throws ManagerFactoryException
  {
   
    // Return a persistence manager
    if (objectType == 0)
      return getInitialPersistenceManager();
    // Return a MetadataManager
    else if (objectType == 1)
      return lookupMetadataManager(name, pooled);  
    // Return a QueryManager
    else if (objectType == 2)
      return lookupQueryManager(name, pooled);  
    // This manager is not hooked up to a QueryManager
    else if (objectType == 3)
      return lookupUnattachedMetadataManager(name, pooled);
    
    // An unrecognised object type yields null rather than an exception.
    return null;
  }
  
 /**
  * Create or retrieve an InitialPersistenceManager.
  */
  public InitialPersistenceManager getInitialPersistenceManager() throws ManagerFactoryException
  {
    return m_helper.getInitialPersistenceManager(true);
  }
  
 /**
   * Returns an QueryManager from the given name.
   * @param  name name of the QueryManager object.
   * @param  pooled true if object should be pooled.
   * @exception ManagerFactoryException if name does not resolve to
   * valid object.
   */
  public QueryManager lookupQueryManager(String name, boolean pooled) throws ManagerFactoryException
  {
    // Null and empty names both map to the pool key "default", so they share one pooled
    // QueryManager.
    if (name == null || name.equals(""))
      name = DEFAULT_NAME;

    if ( pooled )
    {
      QueryManager    qm = (QueryManager)m_queryManagerPool.get(name);
      if ( qm == null )
      {
        qm = m_helper.createQueryManager(name);
        // A null result is not pooled, because Hashtable rejects null values. The next pooled
        // lookup of the name tries to create it again.
        if ( qm != null )
        {
          m_helper.getErrorHandler().trace("Putting QueryManager into the pool: "+name, getClass().getName(), "lookupQueryManager");
          m_queryManagerPool.put(name, qm);
        }
        return qm;
      }
      else
      {
        m_helper.getErrorHandler().trace("Returning QueryManager from the pool: "+name, getClass().getName(), "lookupQueryManager");
        return qm;
      }
    }
    else
    {
      // Get the new connection.
      return m_helper.createQueryManager(name);
    }
  }
  
  /**
   * Returns a metadata manager for a given QueryManager.
   * @param  name name of the metadata manager object.
   * @param  pooled true if object should be pooled.
   * @exception ManagerFactoryException if name does not resolve to
   * valid object.
   */
  public MetadataManager lookupMetadataManager(String name, boolean pooled) throws ManagerFactoryException
  {
    // Get the query manager to get the metadata manager.
    QueryManager qm = lookupQueryManager(name, pooled);
    // Without a QueryManager, fall back to the helper, passing true where the unattached lookup
    // passes false.
    if (qm == null)
      return m_helper.getMetadataManager(name, true);

    // Return the metadata manager.
    return qm.getMetadataManager();
  }
  
 /**
   * Returns a metadata manager, not attached to a QueryManager, for the given
   * metadata manager name. The <code>pooled</code> flag is not used.
   * @param name name of the MetadataManagerObject to use if creating a MetadataManager.
   * @param pooled  not used.
   * @exception ManagerFactoryException if a metadata object could not be created.
   */
  public MetadataManager lookupUnattachedMetadataManager(String name, boolean pooled) throws ManagerFactoryException
  {
    return m_helper.getMetadataManager(name, false);
  }
  
  /**
   * Release all Connections in the pool.
   */
  public void cleanup() throws Exception
  {
    // Removing entries while walking the keys is allowed here because a Hashtable key Enumeration
    // is not fail-fast.
    java.util.Enumeration qms = m_queryManagerPool.keys();
    Object manager;
    Object key;
    while (qms.hasMoreElements())
    {
      key = qms.nextElement();
      manager = m_queryManagerPool.get(key);
      // Values that are not QueryManagers are neither closed nor removed.
      if (manager instanceof QueryManager)
      {
        QueryManager qm = (QueryManager)manager;
        if (qm != null)
        {
          qm.close();
          // lookupMetadataManager hands out this same instance for pooled names, so it is freed
          // together with its QueryManager.
          MetadataManager mdm = qm.getMetadataManager();
          if (mdm != null) mdm.free();
          mdm = null;
        }
        m_queryManagerPool.remove(key);
      }
    }
    
    // Passes false, unlike getInitialPersistenceManager. The result may then be null, in which
    // case there is nothing to close.
    InitialPersistenceManager ipm = m_helper.getInitialPersistenceManager(false);
    if (ipm != null)
      ipm.close();
    
    m_helper.cleanup();
    
  }
 
}
