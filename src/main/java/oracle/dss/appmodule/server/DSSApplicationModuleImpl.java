/*
 * Builds server-side component objects from a fixed table that maps definition names to class
 * names. Each object is created by reflection, given this module as its application module when it
 * is a ComponentObjectImpl, and stored under a name for findComponentObject.
 * createPersistenceManagerObject adds an init call with the environment on top of
 * createComponentObject. User and driver queries go to the security driver manager passed to the
 * constructor. Nested modules share that manager and the session and are kept in a second map;
 * remove clears both maps. View, link, transaction and passivation calls either throw
 * UnsupportedOperationException or return null, empty or unchanged values.
 */
package oracle.dss.appmodule.server;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.appmodule.common.BIJboException;
import oracle.dss.appmodule.common.DSSApplicationModule;
import oracle.dss.appmodule.common.Initializable;
import oracle.dss.appmodule.common.resource.AppModuleBundle;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerObject;
import oracle.dss.security.AuthenticationProvider;
import oracle.dss.security.BISecurityException;
import oracle.dss.security.BIUser;
import oracle.dss.security.ConnectionProvider;
import oracle.dss.security.SecurityDriverManager;
import oracle.dss.security.UserCommunityProvider;
import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationPoolSvcMsgContext;
import oracle.jbo.AttributeDef;
import oracle.jbo.ComponentObject;
import oracle.jbo.JboExceptionHandler;
import oracle.jbo.JboWarning;
import oracle.jbo.LocaleContext;
import oracle.jbo.RowSetIterator;
import oracle.jbo.Session;
import oracle.jbo.SessionData;
import oracle.jbo.Transaction;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.common.ClientDocument;
import oracle.jbo.server.ComponentObjectImpl;

/**
 * The application module of a session deployed "LOCAL": it runs in the session's process. It
 * creates the server-side component objects by their definition names and is the security
 * driver manager of the session, which the catalog's server objects take it for.
 * <p>It has no view objects, view links, transactions or state passivation: the project's
 * components keep their own state, so those calls are refused.</p>
 */
public class DSSApplicationModuleImpl implements DSSApplicationModule, SecurityDriverManager
{
  /**
   * Definition names and the classes of the component objects made for them.
   */
  private static final String[][] DEFINITIONS = {
    {"oracle.dss.appmodule.Persistence", "oracle.dss.persistence.persistencemanager.server.PersistenceManagerObjectImpl"},
    {"oracle.dss.appmodule.AccessControl", "oracle.dss.persistence.security.server.AclImpl"},
    {"oracle.dss.appmodule.QueryManager", "oracle.dss.dataSource.QueryManagerServer"},
  };

  /**
   * Returned by getSession and handed unchanged to every nested module made by
   * createApplicationModule.
   */
  private BISession m_session;
  /**
   * Target of every user and driver query below; nested modules get the same instance, so they see
   * the same user and drivers.
   */
  private SecurityDriverManager m_sdm;
  /**
   * Component objects by name. Entries are added only while synchronized on this table, which also
   * guards m_count.
   */
  private Hashtable m_components = new Hashtable();
  /**
   * Nested modules by name; a second createApplicationModule with the same name replaces the first
   * entry.
   */
  private Hashtable m_modules = new Hashtable();
  private Hashtable m_styles = new Hashtable();
  private Vector m_warnings = new Vector();
  private JboExceptionHandler m_exceptionHandler;
  private int m_syncMode = SYNC_IMMEDIATE;
  private int m_releaseLevel = RELEASE_LEVEL_MANAGED;
  /**
   * Suffix for generated component names. It is read and incremented only inside the lock on
   * m_components. From 0, the first unnamed Persistence object is stored as
   * "oracle.dss.appmodule.Persistence_0" and the next as "..._1".
   */
  private int m_count = 0;

  /**
   * @param session the session whose module this is
   * @param sdm the security drivers of the session
   */
  public DSSApplicationModuleImpl(BISession session, SecurityDriverManager sdm)
  {
    m_session = session;
    m_sdm = sdm;
  }

  // ---------------------------------------------------------------------------------------
  // component objects
  // ---------------------------------------------------------------------------------------

  /**
   * Creates the component object of the definition. The name is the key it is found by later;
   * a null name gets a name of its own.
   */
  public ComponentObject createComponentObject(String name, String qualifiedDefName)
  {
    // Linear scan of DEFINITIONS with no early exit. The names in the table are distinct, so at
    // most one row matches.
    String className = null;
    for (int i = 0; i < DEFINITIONS.length; i++)
    {
      if (DEFINITIONS[i][0].equals(qualifiedDefName))
        className = DEFINITIONS[i][1];
    }
    // An unknown definition name, including null, is reported with key 1002 and the name as its
    // parameter.
    if (className == null)
      throw new BIJboException(AppModuleBundle.class, "1002", new Object[] {qualifiedDefName});
    Object component;
    try
    {
      // Any failure of the reflective no-argument construction (class not found, no such
      // constructor, constructor not accessible or throwing) is rethrown below as the same 1002
      // error, with the cause added to its details.
      component = Class.forName(className).getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      BIJboException ex = new BIJboException(AppModuleBundle.class, "1002", new Object[] {qualifiedDefName});
      ex.addToDetails(e);
      throw ex;
    }
    // Only ComponentObjectImpl instances learn their module; other classes are stored without one.
    if (component instanceof ComponentObjectImpl)
      ((ComponentObjectImpl)component).setApplicationModule(this);
    synchronized (m_components)
    {
      // The name is generated inside the lock so that two concurrent unnamed creations cannot get
      // the same suffix. A caller-supplied name that already exists silently replaces the earlier
      // object.
      if (name == null)
        name = qualifiedDefName + "_" + (m_count++);
      m_components.put(name, component);
    }
    return (ComponentObject)component;
  }

  public ComponentObject findComponentObject(String componentObjectName)
  {
    // Checking for null first matters because Hashtable.get throws NullPointerException on a null
    // key.
    return (componentObjectName != null) ? (ComponentObject)m_components.get(componentObjectName) : null;
  }

  public PersistenceManagerObject createPersistenceManagerObject(String name, String qualifiedDefName, Hashtable env)
  {
    // Goes through createComponentObject, so naming and registration work the same as for any
    // other component.
    ComponentObject component = createComponentObject(name, qualifiedDefName);
    // The environment is passed as the single element of the init array.
    if (component instanceof Initializable)
      ((Initializable)component).init(new Object[] {env});
    // The cast requires the definition to produce a PersistenceManagerObject; any other class
    // fails here with ClassCastException, after it has already been registered.
    return (PersistenceManagerObject)component;
  }

  /**
   * Drops the component objects and nested modules.
   */
  public void remove()
  {
    // Only the references held here are dropped; neither components nor nested modules are called.
    m_components.clear();
    m_modules.clear();
  }

  // ---------------------------------------------------------------------------------------
  // session and security
  // ---------------------------------------------------------------------------------------

  public Session getSession()
  {
    return m_session;
  }

  public BIUser getUser()
  {
    // Comes from the driver manager, not from BISession.getBIUser, although connect passes that
    // user in through the configuration.
    return m_sdm.getUser();
  }

  public AuthenticationProvider getPluggableAuthDriver(String invokeLevel) throws BISecurityException
  {
    return m_sdm.getPluggableAuthDriver(invokeLevel);
  }

  public ConnectionProvider getPluggableConnDriver(String invokeLevel) throws BISecurityException
  {
    return m_sdm.getPluggableConnDriver(invokeLevel);
  }

  public UserCommunityProvider getPluggableUserCommunityDriver(String invokeLevel) throws BISecurityException
  {
    return m_sdm.getPluggableUserCommunityDriver(invokeLevel);
  }

  // ---------------------------------------------------------------------------------------
  // nested modules
  // ---------------------------------------------------------------------------------------

  public ApplicationModule createApplicationModule(String applicationModuleName, String applicationModuleDef)
  {
    // Any definition name gives another module of this class. A null name makes Hashtable.put
    // throw NullPointerException after the module has been constructed.
    DSSApplicationModuleImpl am = new DSSApplicationModuleImpl(m_session, m_sdm);
    m_modules.put(applicationModuleName, am);
    return am;
  }

  public ApplicationModule findApplicationModule(String applicationModuleName)
  {
    return (applicationModuleName != null) ? (ApplicationModule)m_modules.get(applicationModuleName) : null;
  }

  public String[] getApplicationModuleNames()
  {
    return getApplicationModuleNames(false, false);
  }

  public String[] getApplicationModuleNames(boolean includeRootApplicationModule, boolean includeDefaultApplicationModule)
  {
    // The order of nested names follows the Hashtable's key set and is unspecified. Only the root
    // name, when requested, has a fixed position at the front.
    Vector names = new Vector(m_modules.keySet());
    if (includeRootApplicationModule)
      names.insertElementAt(DEFAULT_ROOT_APP_MOD_NAME, 0);
    String[] out = new String[names.size()];
    names.copyInto(out);
    return out;
  }

  public boolean isRoot()
  {
    return true;
  }

  public Object getSyncLock()
  {
    // Callers that synchronize on the sync lock hold the monitor of this module itself.
    return this;
  }

  public void sync()
  {
  }

  public void setSyncMode(int syncMode)
  {
    // The mode is only stored; sync above does nothing, whatever the mode.
    m_syncMode = syncMode;
  }

  public int getSyncMode()
  {
    return m_syncMode;
  }

  public int getReleaseLevel()
  {
    return m_releaseLevel;
  }

  public void setReleaseLevel(int level)
  {
    m_releaseLevel = level;
  }

  public JboExceptionHandler getExceptionHandler()
  {
    return m_exceptionHandler;
  }

  public void setExceptionHandler(JboExceptionHandler handler)
  {
    m_exceptionHandler = handler;
  }

  public void addWarning(JboWarning warning)
  {
    m_warnings.addElement(warning);
  }

  public ClientDocument getStyles(String styleSheetName)
  {
    return (styleSheetName != null) ? (ClientDocument)m_styles.get(styleSheetName) : null;
  }

  public void setStyles(String styleSheetName, ClientDocument styleSheet)
  {
    // A null name or null sheet is ignored, so a style sheet, once set, cannot be cleared this
    // way.
    if (styleSheetName != null && styleSheet != null)
      m_styles.put(styleSheetName, styleSheet);
  }

  // ---------------------------------------------------------------------------------------
  // what a local module does not have
  // ---------------------------------------------------------------------------------------

  private static UnsupportedOperationException unsupported(String what)
  {
    // The message is built from the method name, for example "getTransaction is not available in a
    // local application module".
    return new UnsupportedOperationException(what + " is not available in a local application module");
  }

  public ViewObject createViewObject(String viewObjectName, String qualifiedViewDefName)
  {
    // Creating view objects is refused, while the find and name queries below answer null or an
    // empty array. Lookups therefore report absence instead of failing.
    throw unsupported("createViewObject");
  }

  public ViewObject createViewObjectFromQueryClauses(String viewObjectName, String baseDefName, String selectClause,
                                                     String fromClause, String whereClause, String orderByClause)
  {
    throw unsupported("createViewObjectFromQueryClauses");
  }

  public ViewObject createViewObjectFromQueryStmt(String viewObjectName, String queryStmt)
  {
    throw unsupported("createViewObjectFromQueryStmt");
  }

  public ViewObject findViewObject(String viewObjectName)
  {
    return null;
  }

  public String[] getViewObjectNames()
  {
    return new String[0];
  }

  public String[] getViewObjectNames(boolean includeRootApplicationModule, boolean includeDefaultApplicationModule)
  {
    return new String[0];
  }

  public ViewLink createViewLink(String viewLinkName, String qualifiedDefName, ViewObject sourceViewObject, ViewObject destViewObject)
  {
    throw unsupported("createViewLink");
  }

  public ViewLink createViewLinkFromEntityAssocName(String viewLinkName, String entityAssocName, ViewObject sourceViewObject,
                                                    ViewObject destViewObject)
  {
    throw unsupported("createViewLinkFromEntityAssocName");
  }

  public ViewLink createViewLinkBetweenViewObjects(String viewLinkName, String baseDefName, ViewObject sourceViewObject,
                                                   AttributeDef[] sourceAttributes, ViewObject destViewObject,
                                                   AttributeDef[] destAttributes, String userName)
  {
    throw unsupported("createViewLinkBetweenViewObjects");
  }

  public ViewLink findViewLink(String viewLinkName)
  {
    return null;
  }

  public String[] getViewLinkNames()
  {
    return new String[0];
  }

  public String[] getViewLinkNames(boolean includeRootApplicationModule, boolean includeDefaultApplicationModule)
  {
    return new String[0];
  }

  public Transaction getTransaction()
  {
    // Throws instead of returning null, so callers that expect a transaction fail at once.
    throw unsupported("getTransaction");
  }

  public void clearVOCaches(String viewName, boolean includeMasters)
  {
  }

  public RowSetIterator findRSIForEntity(RowSetIterator[] rs, int anyRS)
  {
    return null;
  }

  public ViewObject findViewObjectUsingEntity(ViewObject[] vo, String entityName, String[] noFilterValues)
  {
    return null;
  }

  public Object[] transformExceptionParams(ViewObject[] vo, String entityName, String attributeName, Object[] base)
  {
    // The parameters come back unchanged, whatever view objects or names are given.
    return base;
  }

  public int reserveSnapshotId(int options)
  {
    throw unsupported("reserveSnapshotId");
  }

  public int reservePassivationId()
  {
    throw unsupported("reservePassivationId");
  }

  public int passivateState(int passivationId, byte[] buffer, int options)
  {
    throw unsupported("passivateState");
  }

  public int passivateState(int passivationId, byte[] buffer)
  {
    throw unsupported("passivateState");
  }

  public int passivateState(byte[] buffer, int options)
  {
    throw unsupported("passivateState");
  }

  public int passivateState(byte[] buffer)
  {
    throw unsupported("passivateState");
  }

  public byte[] activateState(int snapshotId, SessionData sessionData, int options)
  {
    throw unsupported("activateState");
  }

  public byte[] activateState(int snapshotId, boolean removePrevious)
  {
    throw unsupported("activateState");
  }

  public byte[] activateState(int snapshotId, boolean removePrevious, SessionData sessionData)
  {
    throw unsupported("activateState");
  }

  public int getMostRecentStackId()
  {
    // Minus one is returned because no snapshot is ever taken.
    return -1;
  }

  public void prepareSession(SessionData sessionData)
  {
  }

  public void resetState(int options)
  {
  }

  public void resetState(boolean preCommitState)
  {
  }

  public void removeState(int snapshotId)
  {
  }

  public void setStoreForPassiveState(byte id)
  {
  }

  public void fetchAttributeProperties(String[] entityTypes, String[][] attrNames, LocaleContext lc)
  {
  }

  public String passivateStateForUndo(String undoId, byte[] buffer, int options)
  {
    throw unsupported("passivateStateForUndo");
  }

  public byte[] activateStateForUndo(String undoId, int options)
  {
    throw unsupported("activateStateForUndo");
  }

  public boolean isValidIdForUndo(String undoId)
  {
    // No undo identifier can be valid, since passivateStateForUndo always throws.
    return false;
  }

  public ApplicationPoolSvcMsgContext doPoolMessage(ApplicationPoolSvcMsgContext mContext)
  {
    throw unsupported("doPoolMessage");
  }
}
