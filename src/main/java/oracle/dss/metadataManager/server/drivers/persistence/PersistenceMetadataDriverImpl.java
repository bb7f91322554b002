/*
 * Connects the metadata layer to a persistence-manager repository. setConnectionDriver gets the
 * root PersistenceManager from a ConnectionDriver, picks the user context named by the
 * environment's "Root" entry, and builds a driver-root MDFolder. setMetadataManagerServices then
 * registers a state handler on that root context, so it needs m_context to be set first. Every
 * object or folder operation first maps an MDFolder to a PersistenceManager through
 * getPersistenceManager, which may create subcontexts for folders known only to the model. It then
 * delegates bind, rename, modify, remove, copy, move, search, entry and privilege calls, turning
 * BI naming exceptions into metadata exceptions. Search hits, state agents and persistables come
 * back as MDObjects placed by their full path relative to the user folder: missing ancestor
 * folders are created and matching cached children are reused through the MetadataManagerServices
 * in m_mm.
 */
package oracle.dss.metadataManager.server.drivers.persistence;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.LinkRef;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.BIAttributeModificationException;
import oracle.dss.bicontext.BICircularReferenceException;
import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.bicontext.Privilege;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.server.drivers.ConnectionDriver;
import oracle.dss.metadataManager.common.CircularReferenceException;
import oracle.dss.metadataManager.common.InsufficientPrivilegeException;
import oracle.dss.metadataManager.common.InvalidPropertyException;
import oracle.dss.metadataManager.common.MDContentBag;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDRoot;
import oracle.dss.metadataManager.common.MDSelection;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataManager.common.NameClashException;
import oracle.dss.metadataManager.common.NameNotBoundException;
import oracle.dss.metadataManager.server.MetadataManagerImpl;
import oracle.dss.metadataManager.server.drivers.MetadataDriver;
import oracle.dss.metadataUtil.OrderedHashtable;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.persistencemanager.common.StateHandler;
import oracle.dss.persistence.persistencemanager.server.DefaultObjectFactory;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;

/**
 * This class is the Persistence Manager implementation of the MetadataDriver interface. This driver
 * uses the Persistence Manager persistence engine to implement a repository access driver. 
 *
 */
public class PersistenceMetadataDriverImpl implements MetadataDriver 
{

  /**
   * Supplies the root PersistenceManager through getDriverSpecificObject, and answers
   * getConnectionString and getFeature; it is kept when setConnectionDriver is called with null.
   */
  private ConnectionDriver m_driver;
  private PersistenceManager m_context;  //the root PM
  /**
   * Every path lookup, full-path search, getObject and rebind resolves against this context; it is
   * the same object as m_context when the environment has no "Root" entry.
   */
  protected PersistenceManager m_userCtx; // user root inside root PM
  /**
   * Value of the environment's "Root" entry, or null; getRelativeFullPathName strips it plus a
   * following slash from stored full path names so that they match model paths.
   */
  private String m_userFolder;
  /**
   * Read from m_context on the first setConnectionDriver only; while it is non-null, later calls
   * keep the existing m_userFolder and m_userCtx and only refresh m_context, the factory and the
   * root.
   */
  private Hashtable m_env;
  /**
   * Driver root folder built by setConnectionDriver; isAttached and attach(PropertyBag) report
   * attached exactly when it is non-null, and detach sets it to null.
   */
  private MDFolder m_root;

  /**
   * Replaced by setDriverSpecificObject when its properties carry an "ErrorHandler" entry; detach
   * sets it to null.
   */
  protected ErrorHandler m_errorHandler ;  
  private MetadataManagerServices m_mm;
  /**
   * Taken from the environment's "MTObjectFactory" entry and used to map object types to instance
   * class names for new objects and search results.
   */
  private ObjectFactory m_factory;
  private Locale m_locale = Locale.getDefault();
  /**
   * Compared by isDeferredLoad, isAsynchronousLoad and addToObjectModel against "Deferred load",
   * "Asynchronous load" and "Load All"; any other value makes all three checks fail.
   */
  private String m_LoadParam = "Deferred load";

  /**
   * Set by setDriverSpecificObject; search(String, ...) passes it to the caller's search controls
   * while m_isPLSQLFilterOn is true.
   */
  private String m_PLSQLFilter;
  private boolean m_isPLSQLFilterOn;
  /**
   * Object types whose state agents lose their persistable in clearStateAgent.
   */
  private Vector m_clearList;


  /**
   * Only the error handler and the clear list are set up here; the driver has no repository until
   * setConnectionDriver or setInitialContext supplies a context.
   */
  public PersistenceMetadataDriverImpl()
  {
      m_errorHandler = new DefaultErrorHandler();

      //add all non-persistable objects for which we should clear state agent's persistable
      m_clearList = new Vector(3);
      m_clearList.addElement("Query");
      m_clearList.addElement("Test");
      m_clearList.addElement("Reference");
  }
    
  public MetadataManagerServices getMetadataManagerServices()
  {
      return m_mm;
  }

  /**
   * Binds a PersistenceMetadataStateHandler under "system_aggregate" in the handler registry of
   * m_context, so m_context must already hold an InitialPersistenceManager. The services object
   * stored here is what every later cache and path lookup in this class goes through.
   */
  public int setMetadataManagerServices(MetadataManagerServices mm)
  {
    m_mm = mm;
    
    //set the system aggregate handler
    PersistenceMetadataStateHandler handler = 
        new PersistenceMetadataStateHandler(m_errorHandler, m_mm);
    ((InitialPersistenceManager)m_context).getHandlerRegistry(true).bind("system_aggregate", handler);
    
    return 1;
  }

  public String getConnectionString()
  {
      return m_driver.getConnectionString();
  }

  public String getDatabaseString()
  {
      return getConnectionString();
  }

  /**
   * The argument is ignored and 1 is returned, so the connection string stays whatever m_driver
   * reports.
   */
  public int setDatabaseString(String dbString)
  {
      // not supported for persistence driver
      return 1;
  }
  
  public ConnectionDriver getConnectionDriver()
      throws MetadataManagerException
  {
      return m_driver;
  }

  /**
   * Works in three steps: ask the driver for the root PersistenceManager, read its environment
   * once to find the user context, then build a fresh driver root whose unique ID comes from the
   * user context's object_id. A null cd reuses the previous driver. A ConnectionException yields 0
   * instead of an exception, so callers must test the return value. Every other failure surfaces
   * as a MetadataManagerException or is rethrown unchanged.
   */
  public int setConnectionDriver(ConnectionDriver cd)
      throws MetadataManagerException
  {
      try
      {
        if (cd != null)
        {
          m_driver = cd;
        }

        try
        {
          PropertyBag properties = new PropertyBag();
          // The property bag is the request handed to the connection driver; whatever it returns
          // must be a PersistenceManager or the cast fails.
          properties.setIntPropertyValue("ObjectID", 1, 1);
          m_context = (PersistenceManager) m_driver.getDriverSpecificObject(properties);

          if (m_env == null)
          {
            try
            {
              m_env = m_context.getEnvironment();
              if (m_env != null)
              {
                // When "Root" is present it names a folder inside the root context; the object
                // looked up must itself be a context, otherwise setup stops with the bundle error
                // raised below.
                m_userFolder = (String) m_env.get("Root");
                if (m_userFolder != null)
                {
                  Object host = m_context.lookup(m_userFolder);
                  if (host instanceof PersistenceManager == false)
                  {
                      throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10812", null, getLocale(), getDriverType(), null);
                  }
                  m_userCtx = (PersistenceManager) host;
                }
                else
                {
                  // With no "Root" entry the root context doubles as the user context and
                  // m_userFolder stays null, so full path names are later used unchanged.
                  m_userCtx = m_context;
                }
              }
            }
            catch (NamingException e)
            {
                // Failures while reading the environment or looking up the user folder are
                // wrapped, with the NamingException kept as the cause.
                throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10811", null, getLocale(), getDriverType(), e);
            }
          }
          // A missing factory is only logged here; createMDObject(PersistableAttributes) checks it
          // for null before use.
          m_factory = (ObjectFactory)m_env.get("MTObjectFactory");
          if (m_factory == null)
            m_errorHandler.log("Could not initialize ObjectFactory!",  getClass().getName(), "setConnectionDriver");
          // A new root object replaces any earlier one on every call.
          m_root = new MDFolder(new Hashtable(10, (float)10.0), m_errorHandler);
          m_root.setPath("");        
                  
          //the driver root takes the repository object id when one is available
          Attributes attrs = null;
          try
          {
              attrs = m_userCtx.getAttributes("");
              if (attrs.get("object_id") != null)
              {
                m_root.setUniqueID(getDriverType(), (String)(attrs.get("object_id").get()));
              }
          }
          catch (NamingException e)
          {
              //fall back to the root path as unique id
              m_root.setUniqueID(getDriverType(), m_root.getPath());
          }          
          // The "Driver Root" subtype set below is what getPersistenceManager and
          // createPersistenceManagerForMDMFolder test to map this folder, and folders directly
          // under it, to m_userCtx.
          m_root.setObjectID(MetadataManagerImpl.generateID());
          m_root.setDriverType(getDriverType());
          m_root.setSubObjectType("Driver Root");
          m_root.setName("");
          m_root.setLabel("");  
          m_root.setClassName ("oracle.dss.persistence.server.InitialPersistenceManager");          

          return 1;
        }
        catch (ConnectionException e)
        {
            // A ConnectionException from the driver is reported as 0 rather than thrown.
            return 0;
        }
            
      }
      catch (Throwable exp)
      {
          // rethrow passes any caught Throwable on unchanged, including the
          // MetadataManagerException thrown inside this method.
          throw rethrow(exp);
      }
  }

  
  /**
   * Only replaces m_context; m_env, m_userCtx and the root keep their values, and a null context
   * is ignored.
   */
  public void setInitialContext(PersistenceManager context)
  {
    if (context != null)
    {
      m_context = context;
    }
  }
  
  public MDObject getRoot()
  {
    return m_root;
  }
  
  /**
   * The model root held by m_mm, used where the driver root stands for it in getChildren and
   * addChildren.
   */
  private MDObject getRoot2()
  {
      return m_mm.getMDRoot();
  }

  /**
   * Accepts only MDFolder roots: returns 1 when r was stored, and 0 for null or any other
   * MDObject, leaving the current root in place.
   */
  public int setRoot(MDObject r)
  {
    int ret = 0;
    if (r instanceof MDFolder && r != null)
    {
      m_root = (MDFolder)r;
      ret = 1;
    }
    return ret;
  }

  /**
   * The object to store is found in this order: the "StateAgent" property, then a "Persistence
   * Object" user object from m_mm, then the "Persistence Object" property. Folders become
   * subcontexts of the parent's context and need no target. Other objects are bound with "Bind"
   * semantics only when BindOption says so, and rebound otherwise, also when BindOption is absent.
   * The option is removed from the object before any repository call, and mdo itself is returned
   * after populateMDObject updates it.
   */
  public MDObject setMDObject(MDObject mdo, Attributes attrs)
      throws MetadataManagerException
  {
      try
      {
        mdo.setMetadataManagerServices(m_mm);
        //get persistence object
        Object target = mdo.getObject("StateAgent");
        if (target == null)
        {
            UserObject uo = m_mm._getUserObject(mdo, "Persistence Object");
            if (uo != null)
            {
                target = uo.getObject();
            }
            else
            {
                target = mdo.getObject("Persistence Object");
            }
        }
        MDFolder parent = (MDFolder)mdo.getParent();
        String targetName = mdo.toString();
        String optionObj = mdo.getStrPropertyValue("BindOption");
        mdo.removeProperty("BindOption");

        try
        {
            if (mdo instanceof MDFolder)
            {
                createSubcontext(mdo, parent, targetName, attrs);
            } 
            else
            {
                if (target == null)
                {
                    // A non-folder with nothing to persist is rejected before any repository call.
                    throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10800", null, getDriverType());
                }
                //a link relative to the parent ("./name") is made a complete path under the parent
                if (target instanceof StateAgent)
                {
                    LinkRef lr = ((StateAgent)target).getLinkRef();
                    if (lr != null)
                    {
                        // Example: under a given parent, a link named "./Q1" is cut to "Q1" and
                        // replaced by the path composePath builds from that parent and "Q1", so
                        // the stored link names a full path rather than one relative to the
                        // parent.
                        String relPath = lr.getLinkName();
                        if (relPath != null && relPath.startsWith("./"))
                        {
                            relPath = relPath.substring(2);
                            //compose the complete path
                            ((StateAgent)target).setLinkRef(new LinkRef(MMUtilities.composePath(parent, relPath)));
                        }
                    }
                }
                if (optionObj != null && optionObj.equals("Bind"))
                {
                    bind(mdo, parent, targetName, target, attrs);
                }
                else
                {
                    rebind(mdo, parent, targetName, target, attrs);
                }
            }
            return mdo;
        }
        catch (BINameAlreadyBoundException e)
        {
            // Repository exceptions map to metadata exceptions by kind. An existing name becomes a
            // NameClashException for targetName, bad attributes an InvalidPropertyException,
            // missing rights an InsufficientPrivilegeException, and an unsupported call an
            // UnsupportedOperationException. Any other NamingException becomes a bundle-coded
            // MetadataManagerException. The later methods follow the same mapping.
            throw new NameClashException(targetName, getLocale(), getDriverType(), e);
        }
        catch (BIInvalidAttributesException e)
        {
            throw new InvalidPropertyException("N/A", getLocale(), getDriverType(), e);
        }
        catch (BINoPermissionException e)
        {
            throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
        }
        catch (BIOperationNotSupportedException e)
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (NamingException e)
        {
            throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10801", null, getLocale(), getDriverType(), e);
        }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }
    
  /**
   * Nothing happens when the parent resolves to no context. After creation the stored attributes
   * are read back, because the repository assigns values such as object_id that populateMDObject
   * needs for the unique ID and path.
   */
  private void createSubcontext(MDObject mdo, MDFolder parent, String targetName, Attributes attrs)
      throws MetadataManagerException, NamingException
  {
    PersistenceManager context = getPersistenceManager(parent);
    if (context != null)
    {
        context.createSubcontext(targetName, attrs);
    //All object get attached and populated some properties after persist, 
    //so now object_id and object path should be set
    mdo.setDriverType(getDriverType());
    
    Attributes storedAttrs = context.getAttributes(targetName);
    populateMDObject(mdo, storedAttrs);
    }
  }
 
  /**
   * Uses bind semantics, so an existing name raises BINameAlreadyBoundException, which setMDObject
   * turns into a NameClashException; the stored attributes are then read back as in
   * createSubcontext.
   */
  private void bind(MDObject mdo, MDFolder parent, String targetName, Object target, Attributes attrs)
      throws MetadataManagerException, NamingException
  {
    PersistenceManager context = getPersistenceManager(parent);
    if (context != null)
    {
        context.bind(targetName, target, attrs);
    // All object get attached and populated some properties after persist, so now object_id and object path should be set
    populateMDObject(mdo, context.getAttributes(targetName));
    }
  }

    /**
     * Resolving the parent first matters for folders that exist only in the model:
     * getPersistenceObject creates their subcontexts, so the composed path exists before m_userCtx
     * rebinds to it. Only a StateAgent target updates mdo, from the agent's own attributes; other
     * targets leave mdo's properties as they were.
     */
    private void rebind(MDObject mdo, MDFolder parent, String targetName, Object target, Attributes attrs)
        throws MetadataManagerException, NamingException            
    {
        //the parent context is only resolved here; missing privileges on it are ignored
        try
        {
        getPersistenceManager(parent);
        }
        catch(InsufficientPrivilegeException e)
        {
        }
        m_userCtx.rebind(MMUtilities.composePath(parent, targetName),target,attrs);
        if (target instanceof StateAgent)
        {
            StateAgent sa = (StateAgent)target;
            populateMDObject(mdo, sa.getAttributes());
        }
  }

  /**
   * Renames within the parent's context. The old name is mdo's string form and the new name is the
   * last component of cn, so for a two-component cn ending in "Q2" the object becomes "Q2" in the
   * same folder. Returns 1 on success, and 0 only when the parent resolves to a null context.
   */
  public int renameMDObject(MDObject mdo, Name cn)
      throws MetadataManagerException
  {
      try
      {
        MDFolder parent = (MDFolder)mdo.getParent();
        String targetName = mdo.toString();
        String newName = null;
        try
        {
            newName = cn.get(cn.size() - 1);
            PersistenceManager context = getPersistenceManager(parent);
            if (context == null)
            {
                return 0;
            }
            context.rename(targetName, newName);
            return 1;
        }
        catch (BINameNotFoundException e)
        {
            throw new NameNotBoundException(targetName, getLocale(), getDriverType(), e);
        }
        catch (BINameAlreadyBoundException e)
        {
            throw new NameClashException(newName, getLocale(), getDriverType(), e);
        }
        catch (BINoPermissionException e)
        {
            throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
        }
        catch (BIOperationNotSupportedException e)
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (NamingException e)
        {
            throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10801", null, getLocale(), getDriverType(), e);
        }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }

  /**
   * Applies mods to the object named by mdo's string form in its parent's context; returns 1 on
   * success and 0 when no context is found.
   */
  public int modifyMDObject(MDObject mdo, ModificationItem[] mods)
      throws MetadataManagerException
  {
      try
      {
        MDFolder parent = (MDFolder)mdo.getParent();
        String targetName = mdo.toString();
        String cn2 = null;
        try
        {
            PersistenceManager context = getPersistenceManager(parent);
            if (context == null)
            {
                return 0;
            }
            context.modifyAttributes(targetName, mods);
            return 1;
        }
        catch (BINameNotFoundException e)
        {
            throw new NameNotBoundException(targetName, getLocale(), getDriverType(), e);
        }
        catch (BINameAlreadyBoundException e)
        {
            throw new NameClashException(cn2, getLocale(), getDriverType(), e);
        }
        catch (BIAttributeModificationException e)
        {
            throw new InvalidPropertyException("", getLocale(), getDriverType(), e);
        }
        catch (BINoPermissionException e)
        {
            throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
        }
        catch (BIOperationNotSupportedException e)
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (NamingException e)
        {
            throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10801", null, getLocale(), getDriverType(), e);
        }        
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }

  /**
   * Folders are removed with destroySubcontext and every other object with unbind, both by mdo's
   * string form in the parent context.
   */
  public int removeMDObject(MDObject mdo)
      throws MetadataManagerException
  {
      try
      {
        MDFolder parent = (MDFolder)mdo.getParent();
        String targetName = mdo.toString();
        try
        {
        PersistenceManager context = getPersistenceManager(parent);
        if (context == null)
        {
            return 0;
        }
        if (mdo instanceof MDFolder)
        {
            context.destroySubcontext(targetName);
        }
        else
        {
            context.unbind(targetName);
        }
        return 1;
        }
        catch (BINameNotFoundException e)
        {
            throw new NameNotBoundException(targetName, getLocale(), getDriverType(), e);
        }
        catch (BINoPermissionException e)
        {
            throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
        }
        catch (BIOperationNotSupportedException e)
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (NamingException e)
        {
            throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10802", null, getLocale(), getDriverType(), e);
        }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }

  /**
   * Always throws UnsupportedOperationException.
   */
  public int removeAllChildren(MDObject mdo)
      throws MetadataManagerException
  {
    throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
  }

  /**
   * Turns the property bag into matching attributes and searches the whole subtree under the user
   * root, stopping after one hit. obj_fullpath_name, object_type and object_name are added to any
   * returning-attribute list so that createMDObjects can place the hit in the model. Returns the
   * first object built, or null when nothing matched.
   */
  public MDObject getMDObject(PropertyBag pb)
      throws MetadataManagerException
  {
      try
      {
      try
      {
        Attributes attrs = MMUtilities.propertyBagToAttributes(pb);
        BISearchControls ctl = new BISearchControls();
        ctl.setCountLimit(1);  //only need one search result 
        ctl.setSearchScope(javax.naming.directory.SearchControls.SUBTREE_SCOPE);
        //append object_fullpath_name to returning attributes
        appendObjFullPathToControls(ctl);        
        NamingEnumeration results = m_userCtx.search("", attrs, ctl);
        MDObject[] mdos = createMDObjects(results); 
        if (mdos == null || mdos.length == 0)
        {
            return null;
        }
        return mdos[0];
      }
      catch (BINoPermissionException e)
      {
             throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIInvalidAttributesException e)
      {        
             throw new InvalidPropertyException("N/A", getLocale(), getDriverType(), e);
      }
      catch(NamingException e)
      {
             throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10803", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }
           
  public MDContentBag getChildren(MDObject mdo)
      throws MetadataManagerException
  {
      // the driver root's children are the model root's: Load All moves them there, and the
      // folders of a calculation loaded below them are looked up there
      MDObject folder = (mdo == getRoot()) ? getRoot2() : mdo;
      MDContentBag bag = new MDContentBag();
      // Only folders have children here; for any other object the bag comes back empty.
      MDObject[] children = (folder instanceof MDFolder) ? getChildren((MDFolder)folder, new PropertyBag()) : null;
      for (int i = 0; children != null && i < children.length; i++)
      {
          bag.setContentItem(children[i], children[i].getObjectType());
          // Children are also attached to the model root only when the driver root was passed in,
          // which is the one case where folder and mdo differ.
          if (folder != mdo)
              folder.setChild(children[i], children[i].getObjectType());
      }
      return bag;
  }

  /**
   * Lists the folder's context with the attributes from queryControl as the match set and null
   * returning attributes. Under javax.naming.directory rules this returns all attributes of the
   * matching direct children. createMDObjects then merges each hit into a cached child of the
   * folder or builds a new one. Returns null when the context is null.
   */
  private MDObject[] getChildren(MDFolder folder, PropertyBag queryControl)
      throws MetadataManagerException
  {
      try
      {
        PersistenceManager pm = getPersistenceManager(folder);
        MDObject[] children = null;
        if (pm != null)
        {
            try
            {
                NamingEnumeration results = pm.search("", MMUtilities.propertyBagToAttributes(queryControl), (String[])null);
                children = createMDObjects(results, folder);
            }
            catch (BINoPermissionException e)
            {
                throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
            }
            catch (BIInvalidAttributesException e)
            {        
                throw new InvalidPropertyException("N/A", getLocale(), getDriverType(), e);
            }
            catch(NamingException e)
            {
                throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10803", null, getLocale(), getDriverType(), e);
            }
        }
        return children;
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }

  /**
   * Always returns null; nothing is reloaded.
   */
  public MDObject refresh(MDObject mdo, int operationID)
      throws MetadataManagerException
  {
    return null;
  }

  /**
   * Copies a persistence object from its parent's context to the context of newLocation. CopyMode
   * defaults to 0 when unset, and CopyName, when given, names the copy. The copy is then found by
   * searching the destination for that object_name. Example: copying "Q1" with CopyName "Q1b"
   * searches for object_name "Q1b" and returns the first MDObject built from the hits, or null
   * when there are none.
   */
  public MDObject copy(MDObject mdo, MDObject newLocation, PropertyBag queryControl)
      throws MetadataManagerException
  {
      try
      {
      String sourceName2 = mdo.getName();
      
      try
      {
        MDFolder parent = (MDFolder)mdo.getParent();
        int option = queryControl.getIntPropertyValue("CopyMode");
        if (option == PropertyBag.NO_VALUE)
        {
            option = 0; //default copy mode;
        }
        String copyName = queryControl.getStrPropertyValue("CopyName");
        if (!(newLocation instanceof MDFolder))
        {
            throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10804", null, getLocale(), getDriverType());
        }
        if (!MMUtilities.isPersistence(mdo))
        {
            //only persistence objects can be copied by this driver
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        else
        {
            PersistenceManager pm = getPersistenceManager(parent);
            PersistenceManager pm2 = getPersistenceManager((MDFolder)newLocation);
            if (pm != null && pm2 != null)
            {
                pm.copy(sourceName2, pm2, copyName, option);
                MDObject[] copied = null;
                String objectName = null;
                if(copyName != null)
                {
                  objectName = copyName;
                }
                else
                {
                  objectName = sourceName2;
                }
                NamingEnumeration results = pm2.search("", new BasicAttributes("object_name",objectName),new String[]{"object_type", "description", "object_name"});
                copied = createMDObjects(results, (MDFolder)newLocation);
                if (copied != null && copied.length > 0)
                {
                    return copied[0];
                }
            }
            return null;
        }
      }
      catch (BINameAlreadyBoundException e)
      {
          throw new NameClashException(sourceName2, getLocale(), getDriverType(), e);
      }
      catch (BINameNotFoundException e)
      {
          throw new NameNotBoundException(sourceName2, getLocale(), getDriverType(), e);
      }
      catch (BINoPermissionException e)
      {
          throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (NamingException e)
      {
          throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10805", null, getDriverType(), e);
      }
    }
    catch (Throwable exp)
    {
        throw rethrow(exp);
    }
  }

  /**
   * Moves a persistence object from the parent's context to newLocation's context, returning 1 on
   * success and 0 when either context is null. Objects that MMUtilities.isPersistence rejects
   * raise UnsupportedOperationException, and a non-folder destination raises a bundle-coded error.
   */
  public int move(MDObject mdo, MDObject newLocation, PropertyBag queryControl)
      throws MetadataManagerException
  {
      try
      {
      String sourceName2 = mdo.getName();
      
      try
      {
        MDFolder parent = (MDFolder)mdo.getParent();
        if (!(newLocation instanceof MDFolder))
        {
            throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10804", null, getLocale(), getDriverType());
        }
        if (!MMUtilities.isPersistence(mdo))
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        else
        {
            PersistenceManager pm = getPersistenceManager(parent);
            PersistenceManager pm2 = getPersistenceManager((MDFolder)newLocation);
            if (pm != null && pm2 != null)
            {
                pm.move(sourceName2, pm2);
                return 1;
            }
            return 0;
        }
      }
      catch (BINameAlreadyBoundException e)
      {
          throw new NameClashException(sourceName2, getLocale(), getDriverType(), e);
      }
      catch (BINameNotFoundException e)
      {
          throw new NameNotBoundException(sourceName2, getLocale(), getDriverType(), e);
      }
      catch (BINoPermissionException e)
      {
          throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (NamingException e)
      {
          throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10806", null, getDriverType(), e);
      }
    }
    catch (Throwable exp)
    {
        throw rethrow(exp);
    }
  }

  /**
   * Searches the folder's context with cloned controls and criteria, so the caller's objects are
   * left untouched. The result filter is dropped, and the path, type, name and comp_subtype2
   * attributes are requested so that every hit can be placed in the model. Non-folders return
   * null.
   */
  public Vector search(MDObject mdo, Attributes filter, BISearchControls search)
      throws MetadataManagerException
  {
    try
    {
      if (!(mdo instanceof MDFolder))
      {
        return null;
      }
      Vector results = null;
      PersistenceManager context = getPersistenceManager((MDFolder)mdo);
      if (context != null)
      {
        try
        {
          BISearchControls newc = (BISearchControls)search.clone();
          newc.setResultFilter(null);
          //append object_fullpath_name to returning attributes
          appendObjFullPathToControls(newc);
          //always append component subtype2 for calculations 
          //to make sure dimension2 is retrieved for dim of dims calc
          appendCompSubType2ToControls(newc);
          Attributes criteria = null;
          if (filter != null)
          {
              criteria = (Attributes)filter.clone();
          }
          //Remove object types not supported by Persistence from search criteria.
          if (criteria != null && criteria.get("object_type") != null)
          {
              //Make a copy of the attribute to avoid updating the original object_type attribute
              criteria.put((Attribute)criteria.get("object_type").clone());
              removeInvalidObjectTypes(criteria);
              // Example: criteria holding only object_type with the single value "Measure" shrink
              // to an empty set, and the method returns null because results has not been created
              // yet. Criteria with object_type [Workbook, Measure] keep Workbook and the search
              // goes on.
              if (criteria.size() == 0)
              {
                  //nothing left to search for
                  return results;
              }
          }
          NamingEnumeration searchResult = context.search("", criteria, newc);
          MDObject[] result =  createMDObjects(searchResult);           
          // The vector is sized to the number of hits and grows in steps of the same size.
          results = new Vector(result.length, result.length);
          for (int i = 0; i < result.length; i++)
          {
            results.addElement(result[i]);
          }
        }
        catch (BIInvalidAttributesException e )
        {
                throw new InvalidPropertyException("", getLocale(), getDriverType(), e);
        }
        catch (BINoPermissionException e)
        {
                throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
        }
        catch(NamingException e)
        {
                throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10803", null, getLocale(), getDriverType(), e);
        }
      }
      return results;
    }
    catch (Throwable exp)
    {
        throw rethrow(exp);
    }
  }

  /**
   * addEntries, removeEntries and setEntries pass luid, entries and both flags straight to the
   * container's context and return its answer, or false when the container has no context. Entry
   * errors map to bundle-coded exceptions; setEntries uses the same code as addEntries.
   */
  public boolean addEntries(MDFolder container, Name luid, 
                            Vector entries, boolean ancestor, boolean system)
      throws MetadataManagerException
  {
      try
      {
      boolean ok = false;
      try
      {
        PersistenceManager context = getPersistenceManager(container);
        if (context != null)
        {
          ok = context.addEntries(luid, entries, ancestor, system);
        }
        return ok;
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIOperationNotSupportedException e)
      {
          throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
      }
      catch(NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10807", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }


  public boolean removeEntries(MDFolder container, Name luid, 
                               Vector entries, boolean ancestor, boolean system)
      throws MetadataManagerException
  {
      try
      {
      boolean ok = false;
      try
      {
        PersistenceManager context = getPersistenceManager(container);
        if (context != null)
        {
          ok = context.removeEntries(luid, entries, ancestor, system);
        }
        return ok;
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIOperationNotSupportedException e)
      {
          throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
      }
      catch(NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10808", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }

  public boolean setEntries(MDFolder container, Name luid, 
                            Vector entries, boolean ancestor, boolean system)
      throws MetadataManagerException
  {
        try
        {
        boolean ok = false;
        try
        {
            PersistenceManager context = getPersistenceManager(container);
            if (context != null)
            {
                ok = context.setEntries(luid, entries, ancestor, system);
            }
            return ok;
        }
        catch (BINoPermissionException e)
        {
                throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
        }
        catch (BIOperationNotSupportedException e)
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (NamingException e)
        {
            throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10807", null, getLocale(), getDriverType(), e);
        }
    }
    catch (Throwable exp)
    {
        throw rethrow(exp);
    }
  }

  /**
   * Returns the context's entries for luid, or null when there is no context.
   */
  public Vector entries(MDFolder container, Name luid)
      throws MetadataManagerException
  {
      try
      {
      try
      {
        PersistenceManager context = getPersistenceManager(container);
        if (context != null)
        {
          return context.entries(luid);
        }
        return null;
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIOperationNotSupportedException e)
      {
          throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
      }
      catch(NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10809", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }

  /**
   * Asks the user root context, not the root context, for the users.
   */
  public Vector getAllUsers()
      throws MetadataManagerException
  {
      try
      {
      try
      {
          // PM has getAllUsers support
          return m_userCtx.getAllUsers();
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIOperationNotSupportedException e)
      {
          throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
      }
      catch (NamingException e)
      {
          throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10810", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }

  /**
   * Looks up the privilege of object relative to the container's context; a missing name becomes a
   * NameNotBoundException carrying object's string form.
   */
  public Privilege getPrivilege(MDFolder container, Name object)
      throws MetadataManagerException
  {
      try
      {
      try
      {
        PersistenceManager context = getPersistenceManager(container);
        if (context != null)
        {
          return context.getPrivilege(object);
        }
        return null;
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIOperationNotSupportedException e)
      {
          throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
      }
      catch (BINameNotFoundException e)
      {
          throw new NameNotBoundException(object.toString(), getLocale(), getDriverType(), e);
      }
      catch(NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10813", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }

  /**
   * Removing a user object removes the whole repository object.
   */
  public int removeUserObject(MDObject mdo)
      throws MetadataManagerException
  {
    return removeMDObject(mdo);
  }

  /**
   * The user object is stored under "Persistence Object" so that setMDObject's target lookup finds
   * it. setMDObject returns the object it was given, so this returns 1 whenever no exception is
   * thrown; no attributes are passed on.
   */
  public int setUserObject(MDObject mdo, UserObject userObject)
      throws MetadataManagerException
  {
    mdo.addUserObject("Persistence Object", userObject);
    MDObject newChild = setMDObject(mdo, null);
    if (null == newChild)
    {
        return 0;
    }
    return 1;
  }

  /**
   * Loads the repository object behind mdo by the ID part of its unique ID, resolved in the user
   * root. For a state agent it first registers the measures named in comp_subtype3 as dependents,
   * then builds model objects for each aggregate, then picks what to return. Objects without a
   * folder parent are not looked up and yield null. oid selects persistable or agent;
   * propertyTable is not used.
   */
  public UserObject getUserObject(MDObject mdo, String oid, Hashtable propertyTable)
      throws MetadataManagerException
  {
      try
      {
      Object requestedObject = null;
      MDObject mdoParent = null;
      try
      {
          // A parent that cannot be resolved is treated as no parent.
          mdoParent = mdo.getParent();  
      }
      catch (MetadataManagerException mm)
      {
          mdoParent = null;
      }
      if (mdoParent != null && mdoParent instanceof MDFolder )
      {
        try
        {
                String objectID = MMUtilities._extractID(mdo.getUniqueID(getDriverType()));
                requestedObject = m_userCtx.getObject(objectID);
                if (requestedObject instanceof StateAgent)
                {
                    StateAgent sa = (StateAgent)requestedObject;
                    
                    loadOLAPIAggregates(sa.getPersistableAttributes().getCompSubType3(), mdo);
                    
                    StateAggregate[] aggregates = sa.getAggregates();
                    if (aggregates != null && aggregates.length > 0)
                    {
                        for (int i = 0; i < aggregates.length; i++)
                        {
                            createMDObjectsForStateAggregates(mdo, aggregates[i]);
                        }
                    }

                    // When oid asks for the "Persistence Object" and the type is neither Query nor
                    // Reference, the persistable is returned; otherwise the agent itself is, and
                    // also when the persistable is null. Example: a Workbook agent with a loaded
                    // persistable yields the persistable, while a Query agent yields the agent.
                    try
                    {
                        // During aggregate loading above, an object may have popped from cache
                        // so, need to set persistable here again
                        if (oid == "Persistence Object" && !sa.getObjectType().equals("Query") && !sa.getObjectType().equals("Reference"))
                        {
                            requestedObject = sa.getPersistable();
                        }              
                        else
                        {
                            requestedObject = sa;
                        }    
                        //If persistable is null, let's set it to state agent
                        if (requestedObject == null)
                        {
                            requestedObject = sa;
                        }
                        // Runs after the return value is chosen, so a persistable picked above is
                        // already held in requestedObject when clear-list types such as Test drop
                        // it from the agent.
                        clearStateAgent(sa);

                    }
                    catch (Exception e)
                    {
                        m_errorHandler.error(e,getClass().getName(), "getUserObject");
                        throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10810", null, getLocale(), getDriverType(), e);
                    }
                }
        }
        catch (BINoPermissionException e)
        {
                throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
        }
        catch (BINameNotFoundException e)
        {
            throw new NameNotBoundException(mdo.getName(), getLocale(), getDriverType(), e);
        }
        catch(NamingException e)
        {
                throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10815", null, getLocale(), getDriverType(), e);
        }
      }
      
      // The result is tagged with the driver type; an object from the lookup that is not an agent
      // is wrapped as it is.
      if (requestedObject != null)
      {
          return new UserObject(requestedObject, getDriverType());
      }
      return null;
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }
  
  /**
   * Drops the persistable of state agents whose object type is in the clear
   * list, recursively through the agent's aggregates.
   */
  public void clearStateAgent(StateAgent sa)
  {
      if (m_clearList.contains(sa.getObjectType()) && sa.getPersistable() != null)
      {
          sa.setPersistable(null);
      }
      // Aggregates are followed depth first, so every agent reachable through getChild is checked
      // against the clear list.
      StateAggregate[] aggregates = sa.getAggregates();
      if (aggregates != null && aggregates.length > 0)
      {
          for (int i = 0; i < aggregates.length; i++)
          {
              clearStateAgent(aggregates[i].getChild());
          }
      }
  }

  /**
   * Reads attrIDs of the object named by mdo's string form in its parent's context; norefresh does
   * not change the lookup. Returns null when the parent has no context.
   */
  public Attributes getAttributes(MDObject mdo, String[] attrIDs, int norefresh)
      throws MetadataManagerException
  {
      try
      {
      try
      {
        PersistenceManager context = getPersistenceManager((MDFolder)mdo.getParent());
        if (context != null)
        {
          return context.getAttributes(mdo.toString(), attrIDs);
        }
        return null;
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BINameNotFoundException e2)
      {
          throw new NameNotBoundException(mdo.toString(), getLocale(), getDriverType(), e2);
      }
      catch(NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10814", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
    }

    public int free(MDObject mdo)
    {
        return 1;
    }

    public ConnectionDriver getConnectionDriver(int idType)
    {
        return m_driver;
    }

    /**
     * This tag keys unique IDs, children status and driver types throughout this class, and
     * getObject only accepts luids that start with it.
     */
    public String getDriverType()
    {
        return "PSR";
    }

    /**
     * Attached means a driver root exists.
     */
    public boolean isAttached()
    {
        return isAttached(null);
    }

    /**
     * Does nothing and reports 1.
     */
    public int attach()
    {
        return 1;
    }

    /**
     * Writes "Attach Status" 1 when a driver root exists and 2 otherwise, the same 2 that
     * detach(PropertyBag) writes; the bag passed in is returned.
     */
    public PropertyBag attach(PropertyBag pb)
    {
        if (m_root != null)
        {
            pb.setIntPropertyValue("Attach Status", 1,1);
            m_errorHandler.trace("-MetadataManagerBean-PersistenceDriver: Successfully Attached:"
                           , getClass().getName(), "setConnectionDriver");
        }
        else
        {
            pb.setIntPropertyValue("Attach Status", 2,1);
            m_errorHandler.trace("-MetadataManagerBean-PersistenceDriver: Attach Failed:"
                           , getClass().getName(), "setConnectionDriver");
        }
        return pb;
    }

    /**
     * Drops every reference, including the error handler, locale and clear list that only the
     * constructor and field initializers provide, so getLocale returns null afterwards. m_driver
     * and the two filter fields are kept.
     */
    public int detach()
    {
      m_context = null;
      m_userCtx = null;
      m_userFolder = null;
      if (m_env != null)
      {
        m_env.clear();
      }
      m_env = null;
      m_root = null;
      m_errorHandler = null;
      m_mm = null;
      m_factory = null;
      m_locale = null;

      if (m_clearList != null)
      {
        m_clearList.clear();
      }
      m_clearList = null;

      return 1;
    }

    public PropertyBag detach(PropertyBag pb)
    {
        detach();
        pb.setIntPropertyValue("Attach Status", 2,1);
        return pb;
    }
    public boolean isAttached(PropertyBag properties)
    {
        return m_root != null;
    }

    /**
     * Ignores ds and returns 1.
     */
    public int getDatabaseString(String ds)
    {
        return 1;
    }

    /**
     * Always throws UnsupportedOperationException; the try only routes it through rethrow. The
     * relationship and relative methods below behave the same way.
     */
    public Object getDriverSpecificObject(PropertyBag queryControl, Object queryObject)
        throws MetadataManagerException
    {
        try
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }
    
    /**
     * Checks run in this order. A non-null "ErrorHandler" property installs mgmtObject as the
     * error handler. Otherwise a "StateHandler" property binds mgmtObject under that name in
     * m_context's handler registry. Otherwise mgmtObject equal to "plsql_filter" stores the filter
     * text and turns filtering on, and mgmtObject equal to "is_plsql_filter_on" sets the flag from
     * a Boolean property. Null properties or no match throw UnsupportedOperationException.
     */
    public int setDriverSpecificObject(Object mgmtObject, PropertyBag properties) throws MetadataManagerException
    {
        try
        {
          // handler (error and state) registration
          if (properties != null)
          {
              if (properties.getStrPropertyValue("ErrorHandler") != null)
              {
                m_errorHandler = (ErrorHandler)mgmtObject;
                return 1;
              }
              else
              {
                String stateHandler = properties.getStrPropertyValue("StateHandler");
                if (stateHandler != null)
                {
                    ((InitialPersistenceManager)m_context).getHandlerRegistry(true).bind(stateHandler, (StateHandler)mgmtObject);
                    return 1;
                }
                else if (mgmtObject != null && mgmtObject.equals("plsql_filter"))
                {
                    // Filtering is switched on even when the property is missing; search(String,
                    // ...) only applies a filter while m_PLSQLFilter is also non-null.
                    m_PLSQLFilter = properties.getStrPropertyValue("plsql_filter");
                    m_isPLSQLFilterOn = true;
                    return 1;
                }
                else if (mgmtObject != null && mgmtObject.equals("is_plsql_filter_on"))
                {
                    Object value = properties.getObjPropertyValue("is_plsql_filter_on");
                    if (value instanceof Boolean)
                    {
                        // A non-Boolean value leaves the flag unchanged but still returns 1.
                        m_isPLSQLFilterOn = ((Boolean)value).booleanValue();
                    }
                    return 1;
                }
              }
            }
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }

    public int removeDriverSpecificObjects(PropertyBag properties)
        throws MetadataManagerException
    {
        try
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }

    public int setRelatedMDObject(MDObject obj, MDObject related, String relationshipID)
        throws MetadataManagerException
    {
        try
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }

    public int removeRelatedMDObject(MDObject obj, MDObject related, String relationshipID)
        throws MetadataManagerException
    {
        try
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }

    public MDContentBag getRelatives(MDObject obj)
        throws MetadataManagerException
    {
        try
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }

    public MDObject[] getRelatives(MDObject obj, String relationshipID)
        throws MetadataManagerException
    {
        try
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }

    public MDObject[] getRelatives(MDObject obj, PropertyBag properties)
        throws MetadataManagerException
    {
        try
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }

    /**
     * A null locale is ignored. The factory only follows the change when it is a
     * DefaultObjectFactory, and a factory installed later by setConnectionDriver is not given the
     * locale.
     */
    public void setLocale(Locale locale)
    {
      if (locale != null)
      {
        m_locale = locale;
        if (m_factory != null)
        {
          if (m_factory instanceof DefaultObjectFactory)
          {
            ((DefaultObjectFactory)m_factory).setLocale(locale);
          }
        }
      }
    }

    public Locale getLocale()
    {
        return m_locale;
    }
    
    // persistence objects are looked up by path under the user root;
    // other folders get a persistence context created for them
    protected Object getPersistenceObject(MDObject mdo)
        throws MetadataManagerException
    {
        try
        {
        m_errorHandler.trace("name: "+ mdo.getName()+ " path: "+ mdo.getPath(),
                             getClass().getName(), "getPersistenceObject");
        // Persistence objects are found by their model path relative to the user root. The result
        // may be any bound object; getPersistenceManager rejects those that are not contexts. A
        // null path gives null after a trace.
        if (MMUtilities.isPersistence(mdo))
        {
            Object persistenceObject = null;
            try
            {
                String path = mdo.getPath();
                if (path != null)
                {
                    persistenceObject = m_userCtx.lookup(path);
                    if (persistenceObject != null && persistenceObject instanceof PersistenceManager)
                    {
                        m_errorHandler.trace("Lookup is successful",getClass().getName(), "getPersistenceObject");
                    }
                }
                else
                {
                    m_errorHandler.trace("No path name found!",getClass().getName(), "getPersistenceObject");
                }
                return persistenceObject;
            }
            catch (BINoPermissionException e)
            {
                    throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
            }
            catch (BINameNotFoundException e)
            {
                throw new NameNotBoundException(mdo.toString(), getLocale(), getDriverType(), e);
            }
            catch(NamingException e)
            {
                    throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10811", null, getLocale(), getDriverType(), e);
            }
        }
        else 
        {
            // Other folders exist only in the model; this creates or reuses a subcontext for them.
            return createPersistenceManagerForMDMFolder(mdo);
        }
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }

    
    /**
     * The model root and the driver root both map to the user root. Every other folder goes
     * through getPersistenceObject, which may create subcontexts along the way. Anything that is
     * not a context, null included, raises the bundle error, so callers' null checks only matter
     * when m_userCtx itself is null.
     */
    protected PersistenceManager getPersistenceManager(MDFolder mdo)
        throws MetadataManagerException
    {
        try
        {
        if (mdo instanceof MDRoot)
        {
            return m_userCtx;
        }
        else if (mdo instanceof MDFolder && mdo.getSubObjectType() != null && mdo.getSubObjectType().equals("Driver Root"))
        {
            // the driver root maps to the user root
            return m_userCtx;
        }
        Object persistenceObject = getPersistenceObject(mdo);
        if (persistenceObject instanceof PersistenceManager)
        {
            return (PersistenceManager)persistenceObject;
        }
        else
        {
            throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10804", null, getLocale(), getDriverType());
        }
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }


    /**
     * Creates a subcontext named by the folder's string form under the parent's context and marks
     * the folder with this driver's type. When the parent is the model root or the driver root,
     * the user root is used; otherwise getPersistenceManager resolves the parent, recursing up
     * through ancestors that exist only in the model. Example: for model folders A/B with neither
     * stored, resolving B resolves A, which creates A under the user root, and then B is created
     * inside A.
     */
    protected PersistenceManager createPersistenceManagerForMDMFolder(MDObject folder)
    {
        PersistenceManager pm = null;
        PersistenceManager pm2 = null;
        try
        {
            MDObject mdoParent = folder.getParent();
            if ((mdoParent instanceof MDRoot) ||
                (mdoParent instanceof MDFolder && ((MDFolder)mdoParent).getSubObjectType() != null && ((MDFolder)mdoParent).getSubObjectType().equals("Driver Root"))
              )
            {
              pm = m_userCtx;
              pm2 = (PersistenceManager)pm.createSubcontext(folder.toString());
              folder.setDriverType(getDriverType());
              return pm2;
            }

            pm =  getPersistenceManager((MDFolder)mdoParent);
            if (pm != null)
            {
                pm2 = (PersistenceManager)pm.createSubcontext(folder.toString());
                folder.setDriverType(getDriverType());
                return pm2;
            }
            return null;
        }
        catch (BINameAlreadyBoundException e)
        {
            // An existing subcontext of that name is looked up in pm and reused; if that lookup
            // fails, or pm was never set, the result is null.
            try
            {
                if (pm != null)
                {
                  pm2 = (PersistenceManager)pm.lookup(folder.toString());
                  folder.setDriverType(getDriverType());
                  return pm2;
                }
            }
            catch (NamingException e1)
            {
                return null;
            }
            return null;
        }
        catch (Exception e)
        {
            // Any other failure also yields null, which getPersistenceManager then reports as its
            // bundle error because null is not a PersistenceManager.
            return null;
        }
    }

    /**
     * Copies each non-null field of pa under its attribute ID; version and user_visible are always
     * added. No object_id, object_type or object_name is written, so populateMDObject given this
     * set leaves the unique ID unchanged.
     */
    private Attributes persistableAttributesToAttributes(PersistableAttributes pa)
    {
        BasicAttributes attrs = new BasicAttributes();
        
        if (pa.getApplication() != null)
          attrs.put("application", pa.getApplication());
        if (pa.getApplicationSubType() != null)
          attrs.put("application_subtype1", pa.getApplicationSubType());
        if (pa.getCompSubType1() != null)
          attrs.put("comp_subtype1", pa.getCompSubType1());
        if (pa.getCompSubType2() != null)
          attrs.put("comp_subtype2", pa.getCompSubType2());
        if (pa.getCompSubType3() != null)
          attrs.put("comp_subtype3", pa.getCompSubType3());
        if (pa.getCreatedBy() != null)
          attrs.put("created_by",pa.getCreatedBy());
        if (pa.getDatabase() != null)
          attrs.put("database",pa.getDatabase());
        if (pa.getDescription() != null)
          attrs.put("description",pa.getDescription());
        if (pa.getKeywords() != null)
          attrs.put("keywords",pa.getKeywords());
        if (pa.getModifiedBy() != null)
          attrs.put("modified_by",pa.getModifiedBy());
        if (pa.getObjectFullPathName() != null)
          attrs.put("obj_fullpath_name",pa.getObjectFullPathName());
        if (pa.getTimeDateCreated() != null)
          attrs.put("time_date_created",pa.getTimeDateCreated());
        if (pa.getTimeDateModified() != null)
          attrs.put("time_date_modified",pa.getTimeDateModified());
        if (pa.getTitle() != null)
          attrs.put("title",pa.getTitle());
        if (pa.getTimeDateLastAccessed() != null)
          attrs.put("time_date_last_accessed", pa.getTimeDateLastAccessed());
        
        attrs.put("version",new Integer(pa.getObjectTypeVersion()));
        attrs.put("user_visible", new Boolean(pa.getUserVisible()));
        
        return attrs;
    }


    /**
     * Each attribute becomes a property of mdo. A null value clears the property; dates, version,
     * user_visible and privilege keep their objects; object_name is never copied; anything else is
     * stored as its string. Example: {description: "Sales", version: 3, object_name: "Q1"} sets
     * description to "Sales" and version to the object 3, and leaves the name alone. Path and
     * unique ID are then recomputed when mdo has a parent.
     */
    private void populateMDObject(MDObject mdo, Attributes attrs)
    {
        try
        {
            String id = null;
            Object value = null;
            for (NamingEnumeration ne = attrs.getIDs(); ne.hasMoreElements();)
            {
                id = (String)ne.nextElement();
                value = null;
                if (attrs.get(id) != null)
                {
                    value = attrs.get(id).get();
                }
                boolean isCalculation = false;
                if (id != null && value != null)
                {
                  isCalculation = (id.equals("object_type") && value.equals("Calculation"));
                }                
 
                if (value == null)
                {
                    mdo.setObjPropertyValue(id, null, 16);
                }
                else if (id.equals("time_date_created") || id.equals("time_date_modified") || id.equals("user_visible") || id.equals("version") || id.equals("privilege") || id.equals("time_date_last_accessed"))
                {
                    mdo.setObjPropertyValue(id, value, 16);
                }
                else if (!id.equals("object_name"))  // object name generally is expected to be an immutable property
                {
                    mdo.setStrPropertyValue(id, value.toString(), 16);
                }
            }
            MDObject parent = null;
            try
            {
                parent = mdo.getParent();
            }
            catch (MetadataManagerException e)
            {
                // without a parent the path and unique id are left unset
            }
            if (parent != null)
            {
              // The path is rebuilt from the parent, and the unique ID is taken from object_id
              // only when the set carries one.
              mdo.setPath(MMUtilities.composePath((MDFolder)parent, mdo.toString()));
              if (attrs.get("object_id") != null)
              {
                  mdo.setUniqueID(getDriverType(), ((String)attrs.get("object_id").get()));
              }
            }
        }
        catch (NamingException e)
        {
            // A NamingException is logged, and mdo keeps whatever properties were set before it.
            m_errorHandler.error(e, getClass().getName(), "populateMDObject");
        }
    }

    /**
     * Refreshes a cached MDObject from repository data: the class name from the factory, or an
     * empty string when the factory gives none, then the object type, driver type, unique ID from
     * pa's OID, and description. Name, label and parent are left as they are.
     */
    private void mergeMDObjectProps(MDObject mdo, PersistableAttributes pa)
    {
        String objectType = pa.getObjectType();
        ObjectFactory factory = m_factory;
        if (mdo != null)
        {
            mdo.setClassName(factory.getObjectInstanceClassName(objectType));
            if (mdo.getClassName() == null)
            {
                mdo.setClassName("");
            }
            updateObjectType(mdo, objectType);
            mdo.setDriverType(getDriverType());
            mdo.setUniqueID(getDriverType(), (pa.getOID()));
            mdo.setDescription(pa.getDescription());
        }
    }
    
    /**
     * A null newType leaves mdo unchanged and returns null; callers ignore the return value.
     */
    private MDObject updateObjectType(MDObject mdo, String newType)
    {
        if (mdo != null && newType != null)
        {
            mdo.setObjectType(newType);
        }
        else
        {
            return null;
        }
        return mdo;
    }

    
    /**
     * Chooses the MDObject class by type: "Selection" gets an MDSelection, container types an
     * MDFolder with an empty subtype, calculations the MDObject stored in the repository, and
     * anything else a plain MDObject. Only the calculation branch can return null.
     */
    private MDObject createMDObject(String objectType, PersistableAttributes pa)
    {

        MDObject mdo = null;

        // Selection object is just a selection
        if (objectType.equals("Selection"))
        {
            mdo = new MDSelection();
        }
        else if (this.isContainer(objectType))
        {
            mdo = new MDFolder(new Hashtable(10, (float)10.0), m_errorHandler);
            mdo.setSubObjectType("");
        }
        else if (objectType.equals("Calculation") || objectType.equals("DimensionCalc"))
        {
            // calculations are loaded from their state agent's persistable
            //get complete path decomposition and create ancestors if necessary
            StringTokenizer st = new StringTokenizer(pa.getObjectFullPathName(), "/");
            // Ancestor folders named in the full path are created in the model even when the
            // lookup below then fails.
            MDFolder parent = createMDFoldersForPath(((MetadataManagerImpl)m_mm).getMDRoot(), st); 
            Hashtable env = new Hashtable();
        
            env.put("MetadataManagerServices", m_mm);
            
            try
            {
              PersistenceManager pm = getPersistenceManager(parent);
            
              if (pm != null)
              {                
                // The object name is parsed with the driver root's name parser and looked up with
                // m_mm in the environment. Any failure, including a persistable that is not an
                // MDObject failing the cast, ends in the empty catch, and the method then returns
                // null.
                Object found = pm.lookup(m_root.getNameParser((String)null).parse(pa.getObjectName()), null, env);
                if (found instanceof StateAgent)
                {
                    return (MDObject)((StateAgent)found).getPersistable();
                }
              }
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            mdo =  new MDObject();
        }
        return mdo;
    }

    /**
     * Fills in the fields every new object needs: a fresh object ID, the last component of the
     * object name as its name, the stored label or else that name, the class name, driver type and
     * description. Children are marked NOT_LOADED for this driver so that addChildren fetches them
     * later. Returns null only when createMDObject(String, ...) does.
     */
    private MDObject createMDObject(PersistableAttributes pa)
    {
        MDObject mdo = null;
        ObjectFactory factory = m_factory;
        String objectType = pa.getObjectType();
        mdo = createMDObject(objectType, pa);
        
        if (mdo != null)
        {
            mdo.setObjectID(MetadataManagerImpl.generateID());
            String atomicName = getAtomicName(pa.getObjectName());
            mdo.setName(atomicName);
            if (pa.getObjectLabel() != null)
            {
              mdo.setLabel(pa.getObjectLabel());
            }
            else
            {
              mdo.setLabel(atomicName);
            }

            if (factory != null)
            {
                mdo.setClassName(factory.getObjectInstanceClassName(objectType));
            }
            mdo.setChildrenStatus(getDriverType(), MDObject.NOT_LOADED);
            // it is expected factory would always have the object instance class name
            // we don't want mdo's null ptr, so let empty string be set for this special case
            if (mdo.getClassName() == null)
            {
                mdo.setClassName("");
            }
            updateObjectType(mdo, objectType);
            mdo.setDriverType(getDriverType());
            mdo.setDescription(pa.getDescription());
        }
        return mdo;
    }
    
    /**
     * Returns the last component the persistence name parser finds, or the input unchanged when
     * parsing throws; for a name the parser splits into three components, the third comes back.
     */
    private String getAtomicName(String fullPath)
    {
        try
        {
            Name name = PersistenceNameParserImpl.parseName(fullPath);
            return name.get(name.size() - 1);
        }
        catch (Exception e)
        {
            return fullPath;
        }
    }

    /**
     * Builds the children of parent from search hits and skips items of any other class. Each hit
     * is first matched against parent's cached children by name, so repeated listings reuse the
     * same objects. Unmatched hits get new objects with parent, path, and the hit's object ID as
     * unique ID. Hits whose calculation cannot be loaded are left out, so the array may be shorter
     * than the number of hits.
     */
    private MDObject[] createMDObjects(Enumeration searchResult, MDFolder parent)
    {
        Vector children = new Vector(10);
        Object item = null;
        while (searchResult.hasMoreElements())
        {
            item = searchResult.nextElement();
            if (item instanceof PersistenceSearchResultImpl)
            {
                PersistenceSearchResultImpl result = (PersistenceSearchResultImpl)item;
                result.getObjectType();
                PersistableAttributes pa = StateAgentImpl.attributesToPersistableAttributes(result.getAttributes());
                MDObject mdo = null;
                //if the folder already has a cached child of the same name, merge into it
                //instead of creating a new one
                MDObject[] cachedChildren = m_mm.getChildrenFromIndex(parent);
                int i = 0;
                if (cachedChildren != null)
                {
                    for (i = 0; i < cachedChildren.length; i++)
                    {
                        // Cached children that MMUtilities.isMDM accepts match by string form and
                        // are refreshed only when their type is Root or Folder; other cached
                        // children match by name and are always refreshed. Example: a cached
                        // Folder "Reports" matching hit "Reports" takes the hit's type and OID and
                        // keeps its own name and parent.
                        if (MMUtilities.isMDM(cachedChildren[i]))
                        {
                            if (cachedChildren[i].toString().equals(pa.getObjectName()))
                            {
                                //match, now merging this MDO
                                mdo = cachedChildren[i];
                                if (mdo != null && ("Root".equals(mdo.getObjectType()) || "Folder".equals(mdo.getObjectType())))
                                {
                                    mergeMDObjectProps(mdo, pa);
                                }
                                break;
                            }
                        }
                        else
                        {
                            if (cachedChildren[i].getName().equals(pa.getObjectName()))
                            {
                                //match, now merging this MDO
                                mdo = cachedChildren[i];
                                mergeMDObjectProps(mdo, pa);
                                break;
                            }
                        }
                    }
                }
                //we are creating an mdo from persistence object
                if (mdo == null)
                {
                    // null for a calculation that could not be loaded: it is left out below
                    mdo = createMDObject(pa);
                    if (mdo != null)
                    {
                        mdo.setParent(parent);
                        mdo.setPath(MMUtilities.composePath(parent, mdo.getName()));

                        //object id is used as one of the keys for MDObject identity
                        mdo.setUniqueID(getDriverType(), result.getObjectID());
                    }
                }
                if (mdo != null)
                {
                    children.addElement(mdo);
                }
            }
        }
        MDObject[] mdos = new MDObject[children.size()];
        children.copyInto(mdos);
        return mdos;
    }

    
    // object full path names are made relative to the user folder before
    // they are matched against cached objects
    private MDObject[] createMDObjects(Enumeration searchResult)
    {
        // Unlike the parent-based variant, each hit is placed by its own full path, so the array
        // can mix objects from many folders. Known objects are repopulated only when they are
        // folders or persistence objects; unknown ones are built with their ancestors, populated
        // and cached. The variable parent holds the hit's own object, not its container.
        Vector children = new Vector(10,10);
        Object item = null;
        while (searchResult.hasMoreElements())
        {
            item = searchResult.nextElement();
            if (item instanceof PersistenceSearchResultImpl)
            {
                PersistenceSearchResultImpl result = (PersistenceSearchResultImpl)item;
                PersistableAttributes pa = StateAgentImpl.attributesToPersistableAttributes(result.getAttributes());
                //get complete path decomposition and create ancestors if necessary
                String path = getRelativeFullPathName(pa.getObjectFullPathName());
                try
                {
                    // A hit without a full path is only traced.
                    if (path == null)
                    {
                        m_errorHandler.trace(result.getAttributes().toString(), getClass().getName(), "createMDObjects");
                    }
                }
                catch (Exception e)
                {
                }
                MDObject parent = null;
                try
                {
                  if (path != null)
                  {
                    parent = m_mm.getMDObjectByPath(path);  
                  }
                }
                catch (MetadataManagerException e1)
                {
                    // A failed path lookup counts as not cached.
                    parent = null;
                }
                if (parent == null)
                {
                    parent = createMDObjectUsingPath(path,pa);
                    if (parent != null)
                    {
                    //now need to populate this MDFolder with other property bag attrs
                    populateMDObject(parent, result.getAttributes());
                    setMDObjectInCache(parent);
                    }
                }
                else
                {
                    if ("Folder".equals(parent.getObjectType()) || MMUtilities.isPersistence(parent))
                    {
                      populateMDObject(parent, result.getAttributes());
                      parent.setDriverType(getDriverType());
                    }
                }

                if (parent != null)
                {
                    children.addElement(parent);
                }
            }
        }
        MDObject[] mdos = new MDObject[children.size()];
        children.copyInto(mdos);
        return mdos;
    }
    
    /**
     * Handles one aggregate of a loaded agent. It finds or builds the model object for the child
     * from its relative full path and may attach the child's persistable as a user object. It
     * registers that object on containerFolder as a dependent with the aggregate's info, loads its
     * measures, recurses into the child's own aggregates, and finally loads calculations at once.
     * Children without a full path are skipped.
     */
    private void createMDObjectsForStateAggregates(MDObject containerFolder, StateAggregate sa)
    {
        int info = sa.getAggregateInfo();
        StateAgent child = sa.getChild();
        if (child.getPersistableAttributes().getObjectFullPathName() != null)
        {
            String path = getRelativeFullPathName(child.getPersistableAttributes().getObjectFullPathName());
            if (path != null)  // we have path info
            {
                MDObject parent = null;
                try
                {
                    parent = m_mm.getMDObjectByPath(path);
                    if (parent == null)
                    {
                        parent = createMDObjectUsingPath(path, child.getPersistableAttributes());
                        if (parent != null)
                        {
                            setMDObjectInCache(parent);
                        }
                    }
                    //put the persistable of the state agent into the cache when the
                    //caching semantics of its object type ask for it
                    Persistable persistable = child.getPersistable();
                    if (persistable != null)
                    {
                        int cachingSemantics = m_mm.getCachingSemanticsByObjType(child.getObjectType());
                        if (cachingSemantics == 3 || cachingSemantics == 3)
                        {
                            m_mm._addUserObject(parent, new UserObject(persistable, getDriverType()), "Persistence Object");
                        }
                    }
                }
                catch (MetadataManagerException e)
                {
                }
                // parent stays null when the path lookup threw or the object could not be built,
                // and then nothing below is done for this aggregate.
                if (parent != null)
                {
                    containerFolder.setDependent(parent, info);
                    loadOLAPIAggregates(child.getPersistableAttributes().getCompSubType3(), parent);                    
                }

                StateAggregate[] following = child.getAggregates();
                for (int i = 0; parent != null && i < following.length; i++)
                {
                this.createMDObjectsForStateAggregates(parent, following[i]);
                }
                try
                {
                  if (parent != null)
                  {
                    String soType = parent.getSubObjectType();
                    // calculations are loaded right away
                    if (soType != null && soType.equals("Calculation"))
                    {
                        // getUserObject loads the calculation's agent and in turn calls back here
                        // for the calculation's own aggregates; every failure is ignored.
                        this.getUserObject(parent, "Persistence Object", null);
                    }
                  }
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    // component subtype3 of a workbook may hold a comma-separated list of
    // MDM measure id:position pairs; each measure found becomes a dependent
    private void loadOLAPIAggregates(String compSubType, MDObject workbook)
    {
      String getCompSubType = compSubType;

      if (getCompSubType != null && getCompSubType.startsWith("MDM!"))
      {
        StringTokenizer st = new StringTokenizer(getCompSubType, ",");
        while (st.hasMoreTokens())
        {
          String acmp = st.nextToken();
          // Example: "MDM!A:1,B:2" splits into "MDM!A:1" and "B:2", giving IDs "MDM!A" and "B"
          // with positions 1 and 2; each ID goes through MMUtilities._extractID before the measure
          // lookup. Tokens without a colon are skipped, and a non-numeric position raises
          // NumberFormatException from Integer.parseInt.
          int cindex = acmp.indexOf(':');

          if (cindex != -1)
          {
            String object_id = acmp.substring(0, cindex);
            int position = Integer.parseInt(acmp.substring(cindex+1, acmp.length()));
            m_errorHandler.trace("creating Aggregate: MDM object ID = " + object_id, getClass().getName(), "load MDM Aggregates");
            m_errorHandler.trace("creating Aggregate: position = " + position, getClass().getName(), "load MDM Aggregates");

            MDMeasure measure = null;
            try
            {
              measure = m_mm.getMeasureByUniqueID(MMUtilities._extractID(object_id));
            }
            catch (MetadataManagerException e)
            {
            }

            // Measures that m_mm cannot find, or whose lookup throws, are skipped.
            if (measure != null)
            {
              // add the measure to workbook
              m_errorHandler.trace("creating Aggregate: setDependent object successful!", getClass().getName(), "load MDM Aggregates");
              workbook.setDependent(measure, position);
            }
          }

        }
      }
    }

    /**
     * Resolves a slash-separated path to an MDObject in the model. createMDFoldersForPath walks or
     * creates every folder but the last component. The last component is matched by the
     * persistable's object name against that folder's cached children and refreshed, or else
     * created, added to the folder, and its non-persistence ancestors marked with this driver
     * type. Example: "Reports/Sales/Q1" ensures folders Reports and Sales, then finds or creates
     * Q1 under Sales. Returns null when a calculation cannot be loaded.
     */
    private MDObject createMDObjectUsingPath(String path, PersistableAttributes pa)
    {
        //get complete path decomposition and create ancestors if necessary
        StringTokenizer st = new StringTokenizer(path, "/");
        MDFolder parent = createMDFoldersForPath(((MetadataManagerImpl)m_mm).getMDRoot(), st); 
        MDObject mdo = null;
        MDObject[] children = m_mm.getChildrenFromIndex(parent);
        int i = 0;
        if (children != null)
        {
            for (i = 0; i < children.length; i++)
            {
                if (MMUtilities.isMDM(children[i]))
                {
                    //match, now merging this MDO
                    if (children[i].toString().equals(pa.getObjectName()))
                    {
                        mdo = children[i];
                        mdo.setName(pa.getObjectName());//take the name from the persistable
                        mergeMDObjectProps(children[i], pa);
                        break;
                    }
                }
                else
                {
                    if (children[i].getName().equals(pa.getObjectName()))
                    {
                        //match, now merging this MDO
                        mdo = children[i];
                        m_errorHandler.trace("merging child: " + mdo.getName(), getClass().getName(), "getChildren");
                        mergeMDObjectProps(mdo, pa);
                        break;
                    }
                }
            }
        }
        //we are creating an mdo from persistence object
        if (mdo == null)
        {
            mdo = createMDObject(pa);
            if (mdo == null)
            {
                return null;
            }
            //we need to use the incremental path here instead of the full path    
            mdo.setPath(MMUtilities.composePath(parent, mdo.getName()));
            //object id is used as one of the keys for MDObject identity
            mdo.setUniqueID(getDriverType(), pa.getOID());
            mdo.setParent(parent);
            parent.setChild(mdo, pa.getObjectType());
            //mark the ancestors with this driver type as well
            setParentDriverType(mdo);
        }
        return mdo;
    }
    
    /**
     * Climbs from mdo's parent while each ancestor is not a persistence object, stopping at the
     * first one that is or at the top; an ancestor that cannot be fetched ends the climb.
     */
    private void setParentDriverType(MDObject mdo)
    {
        try
        {
            MDObject parent = mdo.getParent();
            if (parent != null && !MMUtilities.isPersistence(parent))
            {
                parent.setDriverType(getDriverType());
                setParentDriverType(parent);//climb up
            }
        }
        catch (MetadataManagerException e)
        {
            //mdo can be without parent
        }
    }
    
    /**
     * Consumes all tokens but the last and returns the folder that should hold the last one.
     * Existing child folders are followed by name. At the first missing one, that folder and every
     * later one are created, given this driver's type, a path and that path as unique ID, and
     * cached. Trace for tokens Reports, Sales, Q1 where only Reports exists: recurse into Reports
     * with Sales, Q1; Sales is missing, so it is created and Q1 becomes the pending name; no
     * tokens remain, and Sales is returned. The tokenizer must hold at least one token.
     */
    private MDFolder createMDFoldersForPath(MDFolder parent, StringTokenizer st)
    {
        if (st.countTokens() == 1) // only the object name is left
        {
            return parent;
        }
        
        boolean match = false;        
        String name = st.nextToken();
        MDFolder mdoParent = null;

        // If any of the children have the same name, then one does not need to create
        // any ancestor folders and can go down that path.
        MDObject[] children = m_mm.getChildrenFromIndex(parent);
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                // Only folder children can continue the path; MDM folders match by string form and
                // others by name.
                if (children[i] instanceof MDFolder)
                {
                    if (MMUtilities.isMDM(children[i]))
                    {
                        if (children[i].toString().equals(name))
                        {
                            match = true;
                            mdoParent = (MDFolder)children[i];
                            break;
                        }
                    }
                    else
                    {
                        if (children[i].getName().equals(name))
                        {
                            match = true;
                            mdoParent = (MDFolder)children[i];
                            break;
                        }
                    }
                }
            }
        }

        if (match)
        {
            return createMDFoldersForPath(mdoParent, st);
        }
        else
        {
            // Create MDO objects
            MDFolder lastParent = parent;
            String folderName = name;
                        
            while (st.hasMoreTokens() && st.countTokens() > 0)
            {
                mdoParent = new MDFolder(m_mm,
                                         folderName,
                                         lastParent,
                                         new Hashtable(10, (float)10.0),
                                         m_errorHandler);
                mdoParent.setDriverType(getDriverType());
                mdoParent.setPath(MMUtilities.composePath(lastParent, folderName));
                // Folders created here take their path as unique ID, because no repository object
                // ID is available for them at this point.
                mdoParent.setUniqueID(getDriverType(), mdoParent.getPath());
                lastParent.setChild(mdoParent, "Folder");

                setMDObjectInCache(mdoParent);

                folderName = st.nextToken();
                lastParent = mdoParent;
            }
            return lastParent;
        }
        
    }


    /**
     * Leaves a null returning list alone, since null already asks for every attribute. Otherwise
     * object_type and object_name are always appended, even when present, and obj_fullpath_name
     * only when missing. Example: {"description"} becomes {"description", "obj_fullpath_name",
     * "object_type", "object_name"}. Both createMDObjects variants and createMDObjectUsingPath
     * read these three values from each hit.
     */
    private void appendObjFullPathToControls(SearchControls mySearchControls)
    {
        //append object_fullpath_name to returning attributes

        String[] attrids = mySearchControls.getReturningAttributes();
        if (attrids != null)
        {
            boolean fullpath_exist = false;
            //check if fullpath attribute exists
            for (int i = 0; i < attrids.length; i++)
            {
                if (attrids[i].equals("obj_fullpath_name"))
                {
                    fullpath_exist = true;
                    break;
                }
            }
            if (fullpath_exist)
            {
              String[] attrs = new String[attrids.length + 2];
              System.arraycopy(attrids, 0, attrs, 0, attrids.length);
              attrs[attrs.length - 2] = "object_type";
              attrs[attrs.length - 1] = "object_name";
              mySearchControls.setReturningAttributes(attrs);            
            }
            else
            {
              String[] attrs = new String[attrids.length + 3];
              System.arraycopy(attrids, 0, attrs, 0, attrids.length);
              attrs[attrs.length - 3] = "obj_fullpath_name";
              attrs[attrs.length - 2] = "object_type";
              attrs[attrs.length - 1] = "object_name";
              mySearchControls.setReturningAttributes(attrs);
            }
        }
    }

    /**
     * Same pattern for comp_subtype2: a null list is left alone and the ID is added only when
     * absent, so {"description"} gains it as its last entry.
     */
    private void appendCompSubType2ToControls(SearchControls mySearchControls)
    {
        //append comp_subtype2 to returning attributes
        String[] attrids = mySearchControls.getReturningAttributes();
        if (attrids != null)
        {
            boolean compSubType2Exist = false;
            //check if compSubtype2 attribute exists
            for (int i = 0; i < attrids.length; i++)
            {
                if (attrids[i].equals("comp_subtype2"))
                {
                    compSubType2Exist = true;
                    break;
                }
            }
            if (!compSubType2Exist)
            {
              String[] attrs = new String[attrids.length + 1];
              System.arraycopy(attrids, 0, attrs, 0, attrids.length);
              attrs[attrs.length - 1] = "comp_subtype2";
              mySearchControls.setReturningAttributes(attrs);
            }
        }
    }


    /**
     * Removes the user folder prefix so that repository full path names line up with model paths.
     * Example: with m_userFolder "users/u1", "users/u1/Reports/Q1" becomes "Reports/Q1", while
     * "shared/Q1" and "users/u10/Q1" come back unchanged because they do not start with
     * "users/u1/". A null path gives null, and a null or empty user folder leaves every path as it
     * is.
     */
    private String getRelativeFullPathName(String path)
    {
        if (path == null)
        {
            return null;
        }
        if (m_userFolder != null && !m_userFolder.equals(""))
        {
            if (!path.startsWith(m_userFolder + "/"))
            {
                return path;
            }
            int index = path.indexOf(m_userFolder);

            if (index > -1)
            {
                return path.substring(index + m_userFolder.length() + 1, path.length());
            } 
            else
            {
                return path;
            }
        }
        return path;
    }

    /**
     * Looks up the definition stored at fullPath under the user root. Only a StorageManager
     * definition is treated as a folder: it is built through createMDObjectUsingPath from a
     * made-up "Folder" PersistableAttributes named by the path's last component, and cached. Any
     * other definition gives null, as does a null path. The path is used as given, without
     * removing the user folder prefix.
     */
    public MDFolder getMDFolderUsingFullPath(String fullPath) throws MetadataManagerException
    {
      try
      {  
      MDFolder mdo = null;
      if (fullPath == null) return mdo;

      try 
      {
        Object definition = m_userCtx.lookupDefinition(fullPath);

        if (definition instanceof StorageManager)
        {
          // This is a persistence manager
          PersistableAttributes pa = new PersistableAttributes("Folder", -1, null, null, null, null);
          pa.setObjectName(getAtomicName(fullPath));

          mdo = (MDFolder)createMDObjectUsingPath(fullPath, pa);
          setMDObjectInCache(mdo);
        }        
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BINameNotFoundException e)
      {
        throw new NameNotBoundException(getAtomicName(fullPath), getLocale(), getDriverType(), e);
      }
      catch(NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10803", null, getLocale(), getDriverType(), e);
      }
      return mdo;
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
    }
    
    /**
     * Reads the stored attributes at fullPath, converts them to PersistableAttributes, and builds
     * or reuses from the cache the model object at that path. Unlike getMDFolderUsingFullPath, any
     * kind of object is accepted.
     */
    public MDObject getMDObjectUsingFullPath(String fullPath) throws MetadataManagerException
    {
      try
      {
      MDObject mdo = null;
      if (fullPath == null) return mdo;
      
      try 
      {
        Attributes attrs = m_userCtx.getAttributes(fullPath);
        
        PersistableAttributes pa = StateAgentImpl.attributesToPersistableAttributes(attrs);        
        mdo = createMDObjectUsingPath(fullPath, pa);
        setMDObjectInCache(mdo);
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BINameNotFoundException e)
      {
        throw new NameNotBoundException(getAtomicName(fullPath), getLocale(), getDriverType(), e);
      }
      catch(NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10803", null, getLocale(), getDriverType(), e);
      }
      return mdo;
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
    }    

    /**
     * Resolves luid through getObject. An MDObject is returned directly, and a StateAgentImpl is
     * turned into a model object from its stored full path name, which is not made relative first.
     * Anything else, including a luid of another driver, gives null.
     */
    public MDObject getMDObject(String luid)
        throws MetadataManagerException
    {
      Object found = getObject(luid, new Hashtable());
      if (found instanceof MDObject)
      {
        return (MDObject)found;
      }
      else if (found instanceof StateAgentImpl)
      {
        PersistableAttributes pa = ((StateAgentImpl)found).getPersistableAttributes();
        MDObject mdo = createMDObjectUsingPath(pa.getObjectFullPathName(), pa);
        mdo.setMetadataManagerServices(m_mm);
        return mdo;
      }
      return null;
    }
    
    /**
     * An MDObject persistable is returned as is. For other persistables the relative full path is
     * looked up in the model, built if missing, populated from the persistable's attributes, given
     * its measure dependents and cached. Each persistable component then becomes a dependent,
     * recursively, at its sequence position. Returns null when the persistable has no attributes
     * or no full path.
     */
    public MDObject getMDObject(Persistable persistable) throws MetadataManagerException
    {
      if (persistable instanceof MDObject)
      {
        return (MDObject)persistable;
      }
      else
      {
        PersistableAttributes pa = persistable.getPersistableAttributes(null);
        if (pa != null)
        {
          String path = pa.getObjectFullPathName();
          if (path != null)
          {
            path = getRelativeFullPathName(path);
            MDObject mdo = m_mm.getMDObjectByPath(path);

            if (mdo == null)
            {
              mdo = createMDObjectUsingPath(path, pa);
            }

            if (mdo != null)
            {
              populateMDObject(mdo, persistableAttributesToAttributes(pa));
              loadOLAPIAggregates(pa.getCompSubType3(), mdo);
              setMDObjectInCache(mdo);              
              // add children here
              AggregateInfo[] components = persistable.getPersistableComponents();
              if (components != null)
              {
                for (int i = 0; i < components.length; i++)
                {
                  Persistable persistableComponent = components[i].getPersistable();
                  if (persistableComponent != null)
                  {
                    MDObject childMDO = getMDObject(persistableComponent);
                    if (childMDO != null)
                    {
                      mdo.setDependent(childMDO, components[i].getSequenceInfo());
                    }
                  }
                }
              }
            }

            return mdo;
          }
        }

        return null;
      }
    }    
    
    public void setLoadParameter(String param)
    {
        m_LoadParam = param;
    }

    
    /**
     * True only for the exact value "Deferred load", which is also the initial value.
     */
    public boolean isDeferredLoad()
    {
        if(m_LoadParam != null && m_LoadParam.equals("Deferred load"))
            return true;
        else
            return false;
    }
    
    public boolean isAsynchronousLoad()
    {
        if(m_LoadParam != null && m_LoadParam.equals("Asynchronous load"))
            return true;
        else
            return false;
    }
    
    /**
     * Marks mdr as loaded for this driver. With "Load All", every repository folder is loaded
     * recursively through the driver root, which getChildren maps to the model root, and the
     * resulting children are also set on mdr. Any other value, "Deferred load" included, returns
     * mdr with no children fetched.
     */
    public MDRoot addToObjectModel(MDRoot mdr)
    throws MetadataManagerException
    {
        mdr.setDriverType(getDriverType());
        mdr.setChildrenStatus(getDriverType(), MDObject.LOADED);
        if(m_LoadParam.equals("Load All"))
        {
            MDObject otherRoot = addChildren(getRoot(), true);
            OrderedHashtable children = otherRoot.getChildrenBag().getContentTable();
            for (Enumeration e = children.keys(); e.hasMoreElements();)
            {
            MDObject mdo = (MDObject)e.nextElement();
            mdr.setChild(mdo, (String)children.get(mdo));
            }
            mdr.setChildrenStatus(getDriverType(), MDObject.LOADED);
            return mdr;
        }
        else
            return mdr;
    }
    
    public MDObject addChildren(MDObject mdo, boolean recurse)
    throws MetadataManagerException
    {
      if (mdo == null)
      {
          return null;
      }
      int status = mdo.getChildrenStatus(getDriverType());
      // A status of LOADED or LOADING returns at once, so an object already loaded, or being loaded
      // higher up the recursion, is not loaded again.
      if (status == MDObject.LOADED || status == MDObject.LOADING)
      {
        return mdo;
      }
        
      // mark the children as being loaded
      mdo.setChildrenStatus(getDriverType(), MDObject.LOADING);
      
      MDContentBag bag = null;
      // The model root is listed through the model root held by m_mm, and any other object through
      // the public getChildren.
      if (mdo instanceof MDRoot)
      {
                bag = getChildren(getRoot2());
          }
      else
      {
                bag = getChildren(mdo);
      }
        
      for (Enumeration e = bag.keys(); e.hasMoreElements();)
      {
        MDObject child = (MDObject)e.nextElement();
        // Each child is re-parented to mdo, registered as its child and cached before any
        // recursion, so deeper lookups by path already find it.
        child.setMetadataManagerServices(m_mm);
        child.setParent(mdo);
        mdo.setChild(child, (String)bag.getContentTable().get(child));
        setMDObjectInCache(child);
        // The ancestor test on the child's unique ID stops recursion into an object that already
        // appears above it, so a folder reachable from itself does not loop forever.
        if (recurse && !mdo.isAncestor(child.getUniqueID()))
        {
            bag.resetContentItem(this.addChildren(child, recurse), "Repository Runtime ID");
        }
      }
    
      // mark the children as loaded
      mdo.setChildrenStatus(getDriverType(), MDObject.LOADED);
      mdo.setRelativeStatus(MDObject.LOADED);
      
      return mdo;
    }
    
    public boolean isAsyncLoadComplete()
    throws MetadataManagerException
    {
        try
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }
  
    public MDObject addRelatives(MDObject mdo, boolean recurse, boolean relative)
    throws MetadataManagerException
    {
        try
        {
            throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
        }
        catch (Throwable exp)
        {
            throw rethrow(exp);
        }
    }    
    
    private void setMDObjectInCache(MDObject mdo)
    {
      try
      {      
        m_mm.setMDObjectInCache(mdo);
      }
      catch (MetadataManagerException e)
      {}  // assume managed exceptions from internal calls need not be propagated
    }
    
    public ObjectFactory getObjectFactory()
    {
      return m_factory;
    }    
    
    /**
     * Without a connection driver every feature reports false.
     */
    public boolean getFeature(String featureID)
    {
      if  (m_driver != null)
      {
        return m_driver.getFeature(featureID);
      }
      return false;
    }  
    
    /**
     * option must be exactly "Rebind" or "Bind". Any other value, null included, raises
     * IllegalArgumentException, which is not among the caught naming exceptions and so reaches the
     * caller through rethrow. After binding, a StateAgent's attributes are returned; for every
     * other object the result is null. Nothing is bound when the folder has no context.
     */
    public javax.naming.directory.Attributes bind(MDFolder mdo, Name luname, java.lang.Object lobject, Attributes attrs, java.lang.String option, java.util.Hashtable env) throws MetadataManagerException
    {
      try
      {
      try
      {
        PersistenceManager context = getPersistenceManager(mdo);
        if (context != null)
        {
          if ("Rebind".equals(option))
          {
            context.rebind(luname, lobject, attrs, env);
          }
          else if ("Bind".equals(option))
          {
            context.bind(luname, lobject, attrs, env);
          }
          else
          {
            throw new IllegalArgumentException(option);
          }
        }
      }
      catch (BINameAlreadyBoundException e)
      {
          // The clash is reported under the last component of luname.
          throw new NameClashException(luname.get(luname.size() - 1), getLocale(), getDriverType(), e);
      }      
      catch (BIInvalidAttributesException e)
      {        
              throw new InvalidPropertyException("N/A", getLocale(), getDriverType(), e);
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIOperationNotSupportedException e)
      {
          throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
      }
      catch (BINameNotFoundException e)
      {
          throw new NameNotBoundException(luname.toString(), getLocale(), getDriverType(), e);
      }
      catch (BICircularReferenceException e)
      {
          throw new oracle.dss.metadataManager.common.CircularReferenceException(getLocale(), getDriverType(), e);
      }
      catch (NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10801", null, getLocale(), getDriverType(), e);
      }
      Attributes boundAttrs = null;
      if (lobject instanceof StateAgent)
      {        
        boundAttrs = ((StateAgent)lobject).getAttributes();
      }
      else if (lobject instanceof Persistable)
      {
        ((Persistable)lobject).getPersistableAttributes(null);
      }
      return boundAttrs;
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
    }     
    
    /**
     * Creates the subcontext luname below the folder's context and always returns null, so callers
     * that need the new folder must look it up.
     */
    public MDFolder createSubcontext(MDFolder mdo, Name luname, Attributes attrs)
      throws MetadataManagerException
    {
      try
      {
      try
      {
        PersistenceManager context = getPersistenceManager(mdo);
        if (context != null)
        {
          context.createSubcontext(luname, attrs);
        }
        return null;
      }
      catch (BINameAlreadyBoundException e)
      {
          throw new NameClashException(luname.get(luname.size() - 1), getLocale(), getDriverType(), e);
      }      
      catch (BIInvalidAttributesException e)
      {        
              throw new InvalidPropertyException("N/A", getLocale(), getDriverType(), e);
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIOperationNotSupportedException e)
      {
          throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
      }
      catch (NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10801", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
    } 
    
    /**
     * Same steps as getMDObjectUsingFullPath: read the stored attributes at path, build or reuse
     * the model object there, and cache it.
     */
    public MDObject lookupMDObject(String path) throws MetadataManagerException
    {
      try
      {
      MDObject mdo = null;
      if (path == null) return mdo;
      
      try 
      {
        Attributes attrs = m_userCtx.getAttributes(path);
        
        PersistableAttributes pa = StateAgentImpl.attributesToPersistableAttributes(attrs);        
        mdo = createMDObjectUsingPath(path, pa);
        setMDObjectInCache(mdo);
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BINameNotFoundException e)
      {
        throw new NameNotBoundException(getAtomicName(path), getLocale(), getDriverType(), e);
      }
      catch(NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10803", null, getLocale(), getDriverType(), e);
      }
      return mdo;
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
    }
      

    /**
     * attrs is both input and output. "LookupOption" "LookupLink" selects lookupLink over a normal
     * lookup, "Request Type" "Remote" asks for the agent instead of its persistable, and "Driver
     * Type" is written on success. env may be null, in which case a new table is used, and m_mm is
     * always put into it. A context that is found becomes a cached model folder built from its
     * stored full path. Returns null when the folder has no context.
     */
    public java.lang.Object lookup(MDFolder mdf, Name luname, java.util.Hashtable env, Attributes attrs) throws MetadataManagerException
      {
      try
      {
      try
      {
        PersistenceManager context = getPersistenceManager(mdf);
        if (context != null)
        {
          Object object = null;
          String options = null;
          if (attrs.get("LookupOption") != null)
          {
              options = (String)attrs.get("LookupOption").get();
          }

          if (env == null)
          {
              env = new Hashtable();
          }
          env.put("MetadataManagerServices", m_mm);

          if ("LookupLink".equals(options))
          {
            object = context.lookupLink(luname);
          }
          else
          {
            object = context.lookup(luname, null, env);
          }
          if (object instanceof StateAgent)
          {
            StateAgent sa = (StateAgent)object;
            // Clearing happens before the persistable is read, so for clear-list types the value
            // returned is what the agent gives after its persistable was set to null.
            clearStateAgent(sa);
            
            String sub = null;
            if (attrs.get("Request Type") != null)
            {
                sub = (String)attrs.get("Request Type").get();
            }
            if ("Remote".equals(sub))
            {
                object = sa;
            }
            else
            {
                object = sa.getPersistable();
            }
          }
          else if (object instanceof PersistenceManager)
          {
            PersistableAttributes pa = StateAgentImpl.attributesToPersistableAttributes(context.getAttributes(luname));
            mdf = (MDFolder)createMDObjectUsingPath(pa.getObjectFullPathName(), pa);
            
            setMDObjectInCache(mdf);
            object = mdf;
          }          
          attrs.put("Driver Type", getDriverType());
          return object;
        }
        return null;
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BINameNotFoundException e)
      {
          throw new NameNotBoundException(luname.get(luname.size() - 1), getLocale(), getDriverType(), e);
      }
      catch(NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10815", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
    }
    
    /**
     * The rename uses the full Names; the last components of cn and cn2 serve only for the
     * exception messages.
     */
    public void renameMDObject(MDFolder obj, Name cn, Name cn2) throws MetadataManagerException
    {
      try 
      {
      String targetName = null;
      String newName = null;
     
      try
      {
        targetName = cn.get(cn.size() - 1);

        newName = cn2.get(cn2.size() - 1);

        PersistenceManager context = getPersistenceManager(obj);
        if (context != null)
        {
          context.rename(cn, cn2);
        }
        return;
      }
      catch (BINameNotFoundException e)
      {
          throw new NameNotBoundException(targetName, getLocale(), getDriverType(), e);
      }
      catch (BINameAlreadyBoundException e)
      {
          throw new NameClashException(newName, getLocale(), getDriverType(), e);
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIOperationNotSupportedException e)
      {
          throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
      }
      catch (NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10801", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
    }
    /**
     * Applies mods to the object named by cn inside the folder's context; unlike
     * modifyMDObject(MDObject, ...) there is no return code.
     */
    public void modifyMDObject(MDFolder mdfolder,Name cn,ModificationItem[] mods)throws MetadataManagerException
    {
      try
      {
      String targetName = cn.get(cn.size() - 1);
      String cn2 = null;
      try
      {
        PersistenceManager context = getPersistenceManager(mdfolder);
        if (context != null)
        {
          context.modifyAttributes(cn, mods);
        }
        return;
      }
      catch (BINameNotFoundException e)
      {
          throw new NameNotBoundException(targetName, getLocale(), getDriverType(), e);
      }
      catch (BINameAlreadyBoundException e)
      {
          throw new NameClashException(cn2, getLocale(), getDriverType(), e);
      }
      catch (BIAttributeModificationException e)
      {
          throw new InvalidPropertyException("", getLocale(), getDriverType(), e);
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIOperationNotSupportedException e)
      {
          throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
      }
      catch (NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10801", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }

    /**
     * bContent chooses destroySubcontext when true or unbind when false for the name cn inside
     * obj's context.
     */
    public void removeMDObject(MDFolder obj, Name cn, boolean bContent) throws MetadataManagerException
    {
      try
      {
      String targetName = cn.get(cn.size() - 1);
      try
      {

        PersistenceManager context = getPersistenceManager(obj);
        if (context != null)
        {
          if (bContent)
          {
            context.destroySubcontext(cn);
          }
          else
          {
            context.unbind(cn);
          }
        }
        return;
      }
      catch (BINameNotFoundException e)
      {
          throw new NameNotBoundException(targetName, getLocale(), getDriverType(), e);
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BIOperationNotSupportedException e)
      {
          throw new oracle.dss.metadataManager.common.UnsupportedOperationException(getDriverType(), getLocale());
      }
      catch (NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10802", null, getLocale(), getDriverType(), e);
      }      
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
    }

    /**
     * Copies sourceName from folder's context into destinationFolder's context. CopyMode defaults
     * to 0, and CopyName, when set, is parsed with the driver root's name parser into the copy's
     * name. A circular copy is reported as a CircularReferenceException.
     */
    public void copy(MDFolder folder, Name sourceName, MDFolder destinationFolder, PropertyBag queryControl) throws MetadataManagerException
    {
      try
      {
      String sourceName2 = sourceName.get(sourceName.size() - 1);
      try
      {
        int option = queryControl.getIntPropertyValue("CopyMode");
        if (option == PropertyBag.NO_VALUE)
        {
          option = 0; //default copy mode;
        }
        PersistenceManager fromPM = getPersistenceManager(folder);
        PersistenceManager toPM = getPersistenceManager(destinationFolder);
        String copyName = queryControl.getStrPropertyValue("CopyName");
        Name copyName2 = null;
        if (copyName != null)
        {
          copyName2 = m_root.getNameParser((String)null).parse(copyName);
        }
        if (fromPM != null && destinationFolder != null)
        {
          fromPM.copy(sourceName, toPM, copyName2, option);
        }
        return;
      }
      catch (BINameAlreadyBoundException e)
      {
          throw new NameClashException(sourceName2, getLocale(), getDriverType(), e);
      }
      catch (BINameNotFoundException e)
      {
          throw new NameNotBoundException(sourceName2, getLocale(), getDriverType(), e);
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BICircularReferenceException e)
      {
          throw new CircularReferenceException(getLocale(), getDriverType(), e);
      }
      catch (NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10805", null, getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
    }

    /**
     * Moves sourceName between the two folders' contexts; nothing happens when either context is
     * null. Errors are named after the last component of sourceName.
     */
    public void move(MDFolder folder, Name sourceName, MDFolder destinationFolder, PropertyBag queryControl) throws MetadataManagerException
    {
      try
      {      
      String sourceName2 = sourceName.get(sourceName.size() - 1);
      try
      {
        PersistenceManager fromPM = getPersistenceManager(folder);
        PersistenceManager toPM = getPersistenceManager(destinationFolder);
        if (fromPM != null && toPM != null)
        {
          fromPM.move(sourceName, toPM);
        }
        return;
      }
      catch (BINameAlreadyBoundException e)
      {
          throw new NameClashException(sourceName2, getLocale(), getDriverType(), e);
      }
      catch (BINameNotFoundException e)
      {
          throw new NameNotBoundException(sourceName2, getLocale(), getDriverType(), e);
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }
      catch (BICircularReferenceException e)
      {
          throw new CircularReferenceException(getLocale(), getDriverType(), e);
      }
      catch (NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10806", null, getDriverType(), e);
      }      
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }    
      
    }
    
  /**
   * Searches name cn within the folder's context. Each hit becomes a
   * MetadataManagerSearchResultImpl carrying the name, the class name from the factory, the unique
   * ID, the attributes the caller asked for, the type and the full path. Container hits also get a
   * cached model folder as their object. Unlike search(MDObject, ...), criteria reduced to nothing
   * give an empty vector, not null.
   */
  public Vector search(MDFolder mdo, Name cn, Attributes mysearchControlAttrs, BISearchControls search) throws MetadataManagerException
    {
    try
    {
      if (!(mdo instanceof MDFolder))
      {
        return null;
      }
      Vector results = new Vector();
      PersistenceManager context = getPersistenceManager(mdo);
      if (context != null)
      {
        try
        {
          BISearchControls newc = (BISearchControls)search.clone();
          // Checked on the caller's returning attributes before anything is appended; null means
          // all attributes, which counts as asking for the label.
          boolean isLabelRequired = this.checkLabelRequired(newc != null ? newc.getReturningAttributes() : null);
          newc.setResultFilter(null);
          //append object_fullpath_name to returning attributes
          appendObjFullPathToControls(newc);
          //always append component subtype2 for calculations 
          //to make sure dimension2 is retrieved for dim of dims calc
          appendCompSubType2ToControls(newc);
          //if returning attrs don't have unique ID, need to set search result
          //propertybag attrs's unique id
          boolean isNeedUniqueID = isUniqueIDRequired(newc);
          
          Attributes criteria = null;
          if (mysearchControlAttrs != null)
          {
              criteria = (Attributes)mysearchControlAttrs.clone();
          }
          //Remove object types not supported by Persistence from search criteria.
          if (criteria != null && criteria.get("object_type") != null)
          {
              //Make a copy of the attribute to avoid updating the original object_type attribute
              criteria.put((Attribute)criteria.get("object_type").clone());
              removeInvalidObjectTypes(criteria);
              if (criteria.size() == 0)
              {
                  //Return an empty vector if the object_type attribute contained
                  //only invalid values.
                  return results;
              }
          }
          
          NamingEnumeration searchResult = context.search(cn, criteria, newc);
          while (searchResult.hasMore())
          {
              PersistenceSearchResultImpl item = (PersistenceSearchResultImpl)searchResult.next();
              //need to set object id
              String uid = item.getObjectID();
              // The hit's object ID is added to its attributes first, so the PersistableAttributes
              // built from them carry it.
              item.getAttributes().put("object_id", uid);
              PersistableAttributes pa = StateAgentImpl.attributesToPersistableAttributes(item.getAttributes());
              MetadataManagerSearchResultImpl result = new MetadataManagerSearchResultImpl(item.getName(),
                                                           m_factory.getObjectInstanceClassName(item.getObjectType()),
                                                           MMUtilities._makeUniqueID(getDriverType(), uid),
                                                           filterAttributes(item.getAttributes(), search.getReturningAttributes()),
                                                           item.getObjectType(), 
                                                           this.getMetadataManagerServices());
              
              // Example: returning attributes {"object_name", "Unique ID"} are sent without
              // "Unique ID" but with the path, type, name and comp_subtype2 entries.
              // filterAttributes then keeps only object_name, going by the caller's list, and
              // "Unique ID" is added here. With a null list every attribute comes back, and
              // "Unique ID" is added as well.
              if (isNeedUniqueID || search.getReturningAttributes() == null)
              {
                  if (result.getAttributes() != null)
                  {
                      result.getAttributes().put("Unique ID", MMUtilities._makeUniqueID(getDriverType(), uid));
                  }
              }
              result.setFullPathName(pa.getObjectFullPathName());
              result.setDriverType(getDriverType());
              if (item.getLabel() == null)
              {
                  // The label falls back to the name when the hit has none.
                  result.setLabel(item.getName());
              }
              else
              {
                  result.setLabel(item.getLabel());
              }
              //if the label is required by the search, always set it in the attributes
              if (isLabelRequired)
              {
                if (result.getAttributes() != null && result.getAttributes().get("object_label") == null)
                {
                  result.getAttributes().put("object_label", item.getLabel());
                }
              }
              results.addElement(result);
      
              // Containers are Folder, Workbook and scheduled_workbooks, as isContainer decides.
              if (this.isContainer(item.getObjectType()))
              {
                MDFolder mdfResult = (MDFolder)createMDObjectUsingPath(pa.getObjectFullPathName(), pa);
                result.setObject(mdfResult);
        
                // add folder into metadata cache
                setMDObjectInCache(mdfResult);
              }
            }
        }
        catch (BIInvalidAttributesException e )
        {
                throw new InvalidPropertyException("", getLocale(), getDriverType(), e);
        }
        catch (BINoPermissionException e)
        {
                throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
        }
        catch (BINameNotFoundException e)
        {
                // An empty cn is reported under an empty name.
                String targetName = cn.size() > 0 ? cn.get(cn.size() - 1) : "";
                throw new NameNotBoundException(targetName, getLocale(), getDriverType(), e);
        }
        catch(NamingException e)
        {
                throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10803", null, getLocale(), getDriverType(), e);
        }
      }
      return results;
    }
    catch (Throwable exp)
    {
        throw rethrow(exp);
    }
  }  

  /**
   * Searches below the context whose object ID is in luid, falling back to the user root when that
   * lookup fails in any way, including when the object found is not a context. Results are built
   * as in the folder search, except that labels are not forced into the attributes. A
   * NamingException other than invalid attributes ends the search without an error and returns the
   * hits collected so far, possibly none.
   */
  public Vector search(String luid, Attributes mysearchControlAttrs, BISearchControls search) throws MetadataManagerException
  {
    try
    {
      // A luid from which no ID can be extracted looks up the empty name.
      String objectID = MMUtilities._extractID(luid) != null ? MMUtilities._extractID(luid) : "";
      Vector results = new Vector();
      // the calculation filter only applies to searches for calculations
      if (m_isPLSQLFilterOn && m_PLSQLFilter != null && search != null)
      {
          // The filter is set on the caller's own search controls before they are cloned, so it
          // stays on them after the call. When the stored filter is exactly the text compared
          // here, it is applied only when the criteria ask for the "Calculation" object type; any
          // other filter text applies to every search.
          if (m_PLSQLFilter.equals("begin bism_calc_filter.delete_nonviable_calc(?,?); end;"))
          {
              if (isObjectType("Calculation", mysearchControlAttrs))
              {
                  search.setPLSQLFilter(m_PLSQLFilter);
              }
          }
          else
          {
              search.setPLSQLFilter(m_PLSQLFilter);
          }
      }
      String[] returningAttrs = search != null ? search.getReturningAttributes() : null;
      try
      {
        PersistenceManager context;
        try
        {
            context = (PersistenceManager)m_userCtx.getObject(objectID);
        }
        catch (Exception e)
        {
            // fall back to the user root
            context = m_userCtx;
        }
        if (context != null)
        {
          BISearchControls newc;
          if (search != null)
          {
              newc = (BISearchControls)search.clone();
          }
          else
          {
              newc = new BISearchControls();
          }
          newc.setResultFilter(null);
          //append object_fullpath_name to returning attributes
          appendObjFullPathToControls(newc);
          //always append component subtype2 for calculations 
          //to make sure dimension2 is retrieved for dim of dims calc
          appendCompSubType2ToControls(newc);
          boolean isNeedUniqueID = isUniqueIDRequired(newc);

          Attributes criteria = null;
          if (mysearchControlAttrs != null)
          {
              criteria = (Attributes)mysearchControlAttrs.clone();
          }
          //Remove object types not supported by Persistence from search criteria.
          if (criteria != null && criteria.get("object_type") != null)
          {
              //Make a copy of the attribute to avoid updating the original object_type attribute
              criteria.put((Attribute)criteria.get("object_type").clone());
              removeInvalidObjectTypes(criteria);
              // Here the search is skipped as soon as object_type has been removed, even when
              // other criteria remain; the folder search checks for an empty set instead.
              if (criteria.get("object_type") == null)
              {
                  //only invalid object types were asked for
                  return results;
              }
          }

          NamingEnumeration searchResult = context.search("", criteria, newc);
          while (searchResult.hasMore())
          {
              PersistenceSearchResultImpl item = (PersistenceSearchResultImpl)searchResult.next();
              //need to set object id
              String uid = item.getObjectID();
              item.getAttributes().put("object_id", uid);
              PersistableAttributes pa = StateAgentImpl.attributesToPersistableAttributes(item.getAttributes());
              MetadataManagerSearchResultImpl result = new MetadataManagerSearchResultImpl(item.getName(),
                                                           m_factory.getObjectInstanceClassName(item.getObjectType()),
                                                           MMUtilities._makeUniqueID(getDriverType(), uid),
                                                           filterAttributes(item.getAttributes(), returningAttrs),
                                                           item.getObjectType(), 
                                                           this.getMetadataManagerServices());

              if (isNeedUniqueID || returningAttrs == null)
              {
                  if (result.getAttributes() != null)
                  {
                      result.getAttributes().put("Unique ID", MMUtilities._makeUniqueID(getDriverType(), uid));
                  }
              }
              result.setFullPathName(pa.getObjectFullPathName());
              result.setDriverType(getDriverType());
              if (item.getLabel() == null)
              {
                  result.setLabel(item.getName());
              }
              else
              {
                  result.setLabel(item.getLabel());
              }
              results.addElement(result);

              if (this.isContainer(item.getObjectType()))
              {
                MDFolder mdfResult = (MDFolder)createMDObjectUsingPath(pa.getObjectFullPathName(), pa);
                result.setObject(mdfResult);

                // add folder into metadata cache
                setMDObjectInCache(mdfResult);
              }
          }
          return results;
        }
      }
      catch (BIInvalidAttributesException e)
      {
          throw new InvalidPropertyException("", getLocale(), getDriverType(), e);
      }
      catch (NamingException e)
      {
      }
      return results;
    }
    catch (Throwable exp)
    {
        throw rethrow(exp);
    }
  }

  /**
   * Keeps only the requested attributes of result, in request order, and skips requested IDs that
   * result lacks; a null request returns result itself. Example: {"Workbook/description", "title"}
   * looks up "description" and "title". A slash at position 0 is not treated as a prefix, so
   * "/title" is looked up as written.
   */
  private Attributes filterAttributes(Attributes result, String[] returningAtts)
  {
    //If return atts is null, then simply return results
    if (returningAtts == null)
    {
        return result;
    }
    Attributes newAtts = new BasicAttributes();
    for (int i = 0; i < returningAtts.length; i++)
    {
        // a returning attribute may be prefixed ("type/attribute"); only the part
        // after the first slash is the attribute id
        String key = returningAtts[i];
        int firstSlashIndex = returningAtts[i].indexOf("/");
        if (firstSlashIndex > 0)
        {
            key  = returningAtts[i].substring(firstSlashIndex + 1);
        }
        Attribute toAdd=result.get(key);
        if (toAdd!=null)
        {
          newAtts.put(toAdd);
        }
    }
    return newAtts;
  }    

 
 
  /**
   * Reads attrIDs for name cn within obj's context; semantics does not change the call. When
   * object_id is present, a "Unique ID" attribute is derived from it. When object_label was
   * requested but not stored, the last component of cn stands in, or obj's own name for an empty
   * cn. Example: cn "Q1" with no stored label gives object_label "Q1".
   */
  public Attributes getAttributes(MDFolder obj, Name cn, String[] attrIDs, int semantics) throws MetadataManagerException
  {
      try
      {
      String targetName = null;
      targetName = cn.size() > 0 ? cn.get(cn.size() - 1) : "";
      
      try
      {
        PersistenceManager context = getPersistenceManager(obj);
        if (context != null)
        {
          Attributes atts = context.getAttributes(cn, attrIDs);
          if (atts != null)
          {
              if (atts.get("object_id") != null)
              {
                  String uid = (String)atts.get("object_id").get();
                  atts.put("Unique ID", 
                          MMUtilities._makeUniqueID(getDriverType(), uid));
              }
              if (atts.get("object_label") == null && attrIDs != null && attrIDs.length > 0)
              {
                  for (int i = 0; i < attrIDs.length; i++)
                  {
                      if ("object_label".equals(attrIDs[i]))
                      {
                          if ("".equals(targetName))
                          {
                              //objects without a label of their own take the container's name
                              atts.put("object_label", obj.getName());
                          }
                          else
                          {
                              atts.put("object_label", targetName);
                          }
                          break;
                      }
                  }
              }
              
          }
          return atts;
        }
        return null;
      }
      catch (BINoPermissionException e)
      {
              throw new InsufficientPrivilegeException(getLocale(), getDriverType(), e);
      }        
      catch (BINameNotFoundException e)
      {
        throw new NameNotBoundException(targetName, getLocale(), getDriverType(), e);
      }
      catch(NamingException e)
      {
              throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10814", null, getLocale(), getDriverType(), e);
      }
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }  

  //Removes the OLAP object types (Measure, Dimension, Hierarchy, Level, Attribute),
  //which persistence does not store, from the object_type search attribute
  private void removeInvalidObjectTypes(Attributes attrs)
  {
      // Example: object_type [Workbook, Measure] is left as [Workbook], while [Measure, Level]
      // loses the attribute altogether. Invalid values are collected first and removed afterwards,
      // so the attribute is not changed while its values are being enumerated. A NamingException
      // during enumeration leaves the attribute unchanged, since removals only start after it.
      Attribute objTypeAttr = attrs.get("object_type");
      if (objTypeAttr != null)
      {
          try
          {
              Vector invalidTypes = new Vector();
              for (NamingEnumeration items = objTypeAttr.getAll(); items.hasMore(); )
              {
                  String invalidType = (String)items.next();
                  if ("Measure".equals(invalidType) || "Dimension".equals(invalidType)
                       || "Hierarchy".equals(invalidType) || "Level".equals(invalidType)
                       || "Attribute".equals(invalidType))
                  {
                      invalidTypes.addElement(invalidType);
                  }
              }       
              for (Enumeration e = invalidTypes.elements(); e.hasMoreElements(); )
              {
                  objTypeAttr.remove(e.nextElement());
              }
              //Remove the objTypeAttr if the attributes set has only gotten updated to
              //the point where it is an empty set.
              if (objTypeAttr.size() == 0)
              {
                  attrs.remove("object_type");
              }
          }
          catch (NamingException e)
          {
              //Ignore
          }
      } 
  }
  
  /**
   * Reports whether the controls ask for "Unique ID" and removes that entry, which is not a stored
   * attribute, from the returning list in place. Example: {"title", "Unique ID"} becomes {"title"}
   * and true is returned. Null controls, a null list or an empty list return false and are left as
   * they are.
   */
  private boolean isUniqueIDRequired(BISearchControls search)
  {
      //get returning attrs and if returning attrs don't have unique ID, need to set search result
      //propertybag attrs's unique ID
      if (search == null)
      {
          return false;
      }
      String[] returningAtts = search.getReturningAttributes();
      boolean isNeedUniqueID = false;
      if (returningAtts != null && returningAtts.length > 0)
      {
          Vector attsWithoutUniqueID = new Vector(returningAtts.length);
          for (int i = 0; i < returningAtts.length; i++)
          {
            if ("Unique ID".equals(returningAtts[i]))
            {
              isNeedUniqueID = true;
            }
            else
            {
              attsWithoutUniqueID.addElement(returningAtts[i]);
            }
          }
          String[] atts2 = new String[attsWithoutUniqueID.size()];
          attsWithoutUniqueID.copyInto(atts2);
          search.setReturningAttributes(atts2);
      }
      return isNeedUniqueID;
  }
  
  /**
   * Only luids that start with this driver's type are resolved, by their extracted ID in the user
   * root; anything else, or a detached driver, gives null. m_mm is added to the user root's
   * environment before each lookup, and a state agent that is found has its clear-list
   * persistables dropped before it is returned.
   */
  public Object getObject(String luid, Hashtable env) throws MetadataManagerException
  {
      try
      {
      Object name = null;

      if (m_userCtx != null)
      {
        try
        {
          if (luid != null && luid.startsWith(getDriverType()))
          {
            String objectID = MMUtilities._extractID(luid);
            m_userCtx.addToEnvironment("MetadataManagerServices", m_mm);
            name = m_userCtx.getObject(objectID);
            if (name instanceof StateAgent)
            {
                clearStateAgent((StateAgent)name);
            }
          }
        }
       catch(NamingException e)
       {
          throw new MetadataManagerException(Class.forName("oracle.dss.metadataManager.server.drivers.persistence.resource.PersistenceMetadataDriverBundle"), "10815", null, getLocale(), getDriverType(), e);
       }
      }
      return name;
      }
      catch (Throwable exp)
      {
          throw rethrow(exp);
      }
  }

  
  
  /**
   * Container types are the ones that get MDFolder objects, and cached folders in the search
   * methods.
   */
  public boolean isContainer(String objectType)
  {
      return "Folder".equals(objectType) 
        || "Workbook".equals(objectType) 
        || "scheduled_workbooks".equals(objectType);
  }


  /**
   * True when any value of the object_type attribute equals objectTypeName; null arguments or an
   * unreadable attribute give false.
   */
  private boolean isObjectType(String objectTypeName, Attributes attrs)
  {
      boolean result = false;
      if (objectTypeName != null && attrs != null)
      {
          Attribute objTypeAttr = attrs.get("object_type");
          if (objTypeAttr != null)
          {
              try
              {
                  for (NamingEnumeration items = objTypeAttr.getAll(); items.hasMore(); )
                  {
                      result = objectTypeName.equals((String)items.nextElement());
                      if (result)
                      {
                          break;
                      }
                  }
              }
              catch (NamingException e)
              {
                  //Ignore
              }
          }
      }
      return result;
  }
  

  /**
   * Does nothing.
   */
  public void refresh(MDObject mdo)
      throws MetadataManagerException
  {}
  
  
    /**
     * A null list means every attribute is returned, so the label counts as required.
     */
    private boolean checkLabelRequired(String[] returningAttrs)
    {
      if (returningAttrs == null)
      {
          return true;
      }
      for(int i = 0; i< returningAttrs.length; i++)
      {
          if (returningAttrs[i].equals("object_label"))
          {
              return true;
          }
      }
    
      return false;
    }

    // lets checked exceptions pass through methods that don't declare them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast to T is erased at run time, so the original Throwable is thrown as it
        // is and the compiler accepts this without a throws clause. The declared RuntimeException
        // is never returned; callers write throw rethrow(exp) only so that the compiler sees the
        // branch end.
        throw (T)thrown;
    }
  
}
