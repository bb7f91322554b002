/*
 * Implements a JNDI DirContext whose naming, attribute, search, access-control and association
 * calls are forwarded to the StorageManager supplied by PersistenceManagerSupport. Each
 * String-name overload parses the name with m_nameParser and calls the matching Name overload, so
 * validation and locking happen in one place. Objects come back through handleResultObject: a
 * StateAgent is rebuilt by the StateHandler registered for its object type, a StorageManager is
 * wrapped in a new PersistenceManagerImpl, and anything else becomes null. Binding runs the other
 * way: bindCommon turns a Persistable into a StateAgent through a state handler, then calls itself
 * again to store that agent. Many methods are synchronized on the instance, and the access-control
 * methods log storage failures and rethrow them as BI exceptions.
 */
package oracle.dss.persistence.persistencemanager.server;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.Acl;
import oracle.dss.bicontext.BIInvalidNameException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.common.PersistenceBindingImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameClassPairImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceNamingEnumerationImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.persistencemanager.common.StateHandler;
import oracle.dss.persistence.persistencemanager.common.StateHandler2;
import oracle.dss.persistence.resource.PersistenceCommonBundle;
import oracle.dss.persistence.resource.PersistenceServerBundle;
import oracle.dss.persistence.security.common.AclEntryImpl;
import oracle.dss.persistence.security.common.UserImpl;
import oracle.dss.persistence.security.server.AclImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.security.BIUser;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.Persistable;
import oracle.jbo.ApplicationModule;

/**
 * This implementation is basically a 'shim' around a storage manager
 */
public class PersistenceManagerImpl extends PersistenceManagerSupport implements PersistenceManager {

  /**
   * Taken from the Boolean under the "mm" key of the environment. When true, handleResultObject
   * passes the environment to the state handler, marks the agent as a client request and returns
   * the StateAgent itself instead of the rebuilt object.
   */
  private boolean m_mmUsage = false;
    
  /**
   * Public constructor; the superclass takes the environment and application module, and this body
   * only adds defaults to the global environment.
   */
  public PersistenceManagerImpl (Hashtable environment, ApplicationModule am) {
    super(environment, am);
    Object mmu = environment.get("mm");
    if (mmu != null) {
      // Any value under "mm" must be a Boolean; any other type fails the cast with a
      // ClassCastException.
      m_mmUsage = ((Boolean)mmu).booleanValue();
    }
    // A LocaleHelper for the server resource bundle in the JVM default locale is installed only
    // when none is present, so one that the caller set up front is kept.
    LocaleHelper lh = (LocaleHelper)PSRUtilities.getFromGlobalEnv(environment, "locale_helper");
    if (lh == null) {
      PSRUtilities.putInGlobalEnv(environment, "locale_helper", new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle", Locale.getDefault()));
    }
    // Likewise, a DefaultErrorHandler is stored only when the global environment has no handler
    // under "persistence_errorhandler".
    ErrorHandler eh = (ErrorHandler)PSRUtilities.getFromGlobalEnv(environment, "persistence_errorhandler");
    if(eh == null) {
      PSRUtilities.putInGlobalEnv(environment, "persistence_errorhandler", new DefaultErrorHandler());
    }
  }

  /**
   * Internal constructor for pm handles
   * @param sm StorageManager
   * @param environment Hashtable JNDI env
   */
  public PersistenceManagerImpl (StorageManager sm, Hashtable environment) {
    // Constructor for handles on a nested StorageManager, used by handleResultObject,
    // createSubcontext and lookup on an empty name.
    super(sm, environment);
    // The parser can be passed in through the "NameParser" key; without one, each handle gets its
    // own PersistenceNameParserImpl.
    m_nameParser = (NameParser)environment.get("NameParser");
    if (m_nameParser == null) {
      m_nameParser = new PersistenceNameParserImpl();
    }
    Object mmu = environment.get("mm");
    if (mmu != null) {
      m_mmUsage = ((Boolean)mmu).booleanValue();
    }
  }

  /**
   * Registers the handler with the superclass and also stores it in the global environment, where
   * the first constructor looks for it. A NamingException raised while storing it is ignored, so
   * the superclass registration still stands.
   */
  public void addErrorHandler(ErrorHandler eh) {
    super.addErrorHandler(eh);
    ErrorHandler eh2 = null;
    try {
      PSRUtilities.putInGlobalEnv(getEnvironment(), "persistence_errorhandler", eh);
    } catch(NamingException ne) {}
  }

  /**
   * Goes through addErrorHandler with a new DefaultErrorHandler, so both the superclass and the
   * global environment end up holding that default handler.
   */
  public void removeErrorHandler() {
    ErrorHandler eh = new DefaultErrorHandler();
    addErrorHandler(eh);
  }
  
  public Object lookup(String name) throws NamingException {
    return lookup(m_nameParser.parse(name));
  }

  /**
   * A null name is rejected before any storage access. The storage result passes through
   * lookupShortcutHelper and is then converted with a copy of the environment, because
   * getEnvironment below returns a clone.
   */
  public synchronized Object lookup(Name name) throws NamingException {
    checkNullName(name);
    Object rc = lookupShortcutHelper(getStorageManager().lookup(name));
    return (handleResultObject (rc, getEnvironment()));
  }

  /**
   * Converts a raw storage result into what callers receive; it is shared by lookup, lookupLink,
   * getObject and getAssociateObject, and env is used only when m_mmUsage is true.
   */
  private Object handleResultObject (Object rc, Hashtable env) throws NamingException {
    if (rc instanceof StateAgent) {
      StateAgent agent = (StateAgent) rc;
      // The handler is chosen by the object type stored in the agent's persistable attributes.
      StateHandler his = getHandlerRegistry(true).lookup(agent.getPersistableAttributes().getObjectType());
      // if the type is unknown just use the Default State Handler
      if (his == null) {
        his = getDefaultStateHandler();
      }
      Object persistable = null;
      //error handling, where this block allows for StateHandler and ObjectFactory
      //to throw their own NamingException, if not, catch exception, log it, throw
      //new naming exception
      try {
        // In mm mode the handler receives env and the client-request flag is true; lookupHelper
        // then processes the agent and the agent, not the rebuilt persistable, is returned.
        if (m_mmUsage == true) {
          agent.setClientRequest(true);
          persistable = his.recreatePersistableFromStateAgent(getHandlerRegistry(true), agent, getStateObjectManager(), getObjectFactory(true), env, true);
          lookupHelper(agent);
          persistable = agent;
        }
        else {
          // Otherwise the client-request flag is false and the handler receives a null
          // environment, so env has no effect in this branch.
          agent.setClientRequest(false);
          persistable = his.recreatePersistableFromStateAgent(getHandlerRegistry(true), agent, getStateObjectManager(), getObjectFactory(true), null, true);
        }
      } catch (NamingException ne2) {
        throw (ne2);
      } catch (Exception e) {
        // Any non-naming failure is logged with its message and rethrown as a BINamingException
        // (message 14065) that keeps the original as its cause.
        getErrorHandler().log("StateHandler/Object Factory failed with the following message: " + e.getMessage(), getClass().getName(), "lookup");
        throw new BINamingException(PersistenceCommonBundle.class, "14065", null, getLocale(), (Throwable)e);
      }
      return (persistable);
    } else if (rc instanceof StorageManager) {
      // Takes the environment from the superclass directly rather than through the cloning
      // override below, unlike createSubcontext, which passes a copy.
      Hashtable rootenvironment = super.getEnvironment();
      PersistenceManagerSupport newPsm = new PersistenceManagerImpl((StorageManager)rc, rootenvironment);
      return (newPsm);
    } else return (null);
  }

  /**
   * Null attributes select the synchronized three-argument bind, which calls bindCommon with
   * doRebind false.
   */
  public void bind(Name name, Object obj) throws NamingException {
    // Call through to main bind method, passing in null attributes
    bind (name, obj, (Attributes)null);
  }

  public void bind(String name, Object obj) throws NamingException {
    bind (m_nameParser.parse(name), obj);
  }

  /**
   * Null attributes select the synchronized three-argument rebind, which calls bindCommon with
   * doRebind true.
   */
  public void rebind(Name name, Object obj) throws NamingException {
    // Call through to main rebind method, passing in null attributes
    rebind (name, obj, (Attributes)null);
  }

  public void rebind(String name, Object obj) throws NamingException {
    rebind (m_nameParser.parse(name), obj);
  }

  public void unbind(String name) throws NamingException {
    unbind(m_nameParser.parse(name));
  }

  /**
   * Removal is left wholly to the storage manager; this method adds no name check and only holds
   * the instance lock.
   */
  public synchronized void unbind(Name name) throws NamingException {
    getStorageManager().unbind(name);
  }

  public void rename(String oldName, String newName) throws NamingException {
    rename(m_nameParser.parse(oldName), m_nameParser.parse(newName));
  }

  /**
   * Both names go unchanged to the storage manager, which decides how a rename across contexts or
   * onto an existing name behaves.
   */
  public synchronized void rename(Name oldName, Name newName) throws NamingException {
    getStorageManager().rename(oldName, newName);
  }

  /**
   * Each PersistenceNameClassPairImpl in the storage listing gets the class name that the object
   * factory maps to its object type; other elements are passed through unchanged.
   */
  public synchronized NamingEnumeration list(Name name) throws NamingException {
    checkNullName(name);
    Vector pairs = getStorageManager().list(name);
    for (int i = 0; i < pairs.size(); i++) {
      Object binding = pairs.elementAt(i);
      if (binding instanceof PersistenceNameClassPairImpl) {
        PersistenceNameClassPairImpl pair = (PersistenceNameClassPairImpl)binding;
        pair.setClassName(getObjectFactory(true).getObjectInstanceClassName(pair.getObjectType()));
      }
    }
    return(new PersistenceNamingEnumerationImpl(pairs));
  }

  public NamingEnumeration list(String name) throws NamingException {
    return(list(m_nameParser.parse(name)));
  }

  /**
   * Each element is cast to PersistenceBindingImpl, so a listing holding any other type fails with
   * a ClassCastException. Each binding also gets its class name and records this manager as its
   * object loader.
   */
  public synchronized NamingEnumeration listBindings(Name name) throws NamingException {
    checkNullName(name);
    Vector pairs = getStorageManager().listBindings(name);
    for (int i = 0; i < pairs.size(); i++) {
      PersistenceBindingImpl binding = (PersistenceBindingImpl)pairs.elementAt(i);
      binding.setClassName(getObjectFactory(true).getObjectInstanceClassName(binding.getObjectType()));
      binding.setObjectLoader(this);
    }
    return(new PersistenceNamingEnumerationImpl(pairs));
  }

  public NamingEnumeration listBindings(String name) throws NamingException {
    return (listBindings(m_nameParser.parse(name)));
  }

  public void destroySubcontext(String name) throws NamingException {
    destroySubcontext(m_nameParser.parse(name));
  }

  /**
   * Destroying is left to the storage manager; no name validation is done here.
   */
  public synchronized void destroySubcontext(Name name) throws NamingException {
    getStorageManager().destroySubcontext(name);
  }

  /**
   * Null attributes select the synchronized overload, which validates the name and wraps the
   * result in a new handle.
   */
  public Context createSubcontext(Name name) throws NamingException {
    return (createSubcontext(name, (Attributes)null));
  }

  public Context createSubcontext(String name) throws NamingException {
    return(createSubcontext(m_nameParser.parse(name)));
  }

  /**
   * Same conversion as lookup, except that shortcuts are resolved with lookupShortcutLinkHelper
   * and no null check runs first.
   */
  public Object lookupLink(Name name) throws NamingException {
    Object rc = lookupShortcutLinkHelper(getStorageManager().lookup(name));
    return (handleResultObject (rc, getEnvironment()));
  }

  public Object lookupLink(String name) throws NamingException {
    return (lookupLink(m_nameParser.parse(name)));
  }

  /**
   * One parser serves every name, so the argument only has to be parseable in the String overload.
   */
  public NameParser getNameParser(Name name) throws NamingException {
    return (m_nameParser);
  }

  public NameParser getNameParser(String name) throws NamingException {
    return (getNameParser(m_nameParser.parse(name)));
  }

  /**
   * Name.addAll appends to prefix in place and returns it, so the caller's prefix changes too: a
   * prefix with components a, b and a name with component c give a, b, c.
   */
  public Name composeName(Name name, Name prefix) throws NamingException {
    return (prefix.addAll(name));
  }

  public String composeName(String name, String prefix) throws NamingException {
    return (composeName(m_nameParser.parse(name), m_nameParser.parse(prefix)).toString());
  }

  /**
   * A null key or value is ignored and null is returned; otherwise the entry is written into the
   * superclass's table and the previous value, or null, is returned.
   */
  public synchronized Object addToEnvironment(String propName, Object propVal) throws NamingException {
    if (propName == null || propVal == null) return null;
    Hashtable environment = super.getEnvironment();
    Object oldValue = environment.get(propName);
    environment.put(propName, propVal);
    return (oldValue);
  }

  /**
   * A null key is ignored; otherwise the removed value, or null when absent, is returned.
   */
  public synchronized Object removeFromEnvironment(String propName) throws NamingException {
    if (propName != null) {
      Hashtable environment = super.getEnvironment();
      return (environment.remove(propName));
    } else {
      return (null);
    }
  }

  /**
   * Hashtable.clone makes a shallow copy, so callers can add or remove keys without changing the
   * stored table but still share the value objects.
   */
  public Hashtable getEnvironment() throws NamingException {
    Hashtable environment = super.getEnvironment();
    return ((Hashtable)environment.clone());
  }

  public synchronized void close() throws NamingException {
    // Only the storage manager is closed; this handle itself keeps no open-state flag.
    getStorageManager().close();
  }

  /**
   * Null options ask the storage manager for its default set; the result is cloned here, while the
   * two-argument overload returns the storage object as is.
   */
  public Attributes getAttributes(Name name) throws NamingException {
    Attributes results = getAttributes(name, (String[])null);
    // Clone the attributes to protect them from modification
    return ((Attributes)results.clone());
  }

  public Attributes getAttributes(String name) throws NamingException {
    return (getAttributes(m_nameParser.parse(name)));
  }

  public synchronized Attributes getAttributes(Name name, String[] options) throws NamingException {
    Attributes results = getStorageManager().getAttributes(name, options);
    return (results);
  }

  public Attributes getAttributes(String name, String[] options) throws NamingException {
    return (getAttributes(m_nameParser.parse(name), options));
  }

  /**
   * Every attribute becomes one ModificationItem with the same operation, such as
   * DirContext.REPLACE_ATTRIBUTE. All items go to the storage manager in a single call. The array
   * size comes from attrs.size(), so the enumeration must yield exactly that many attributes.
   */
  public void modifyAttributes (Name name, int modOp, Attributes attrs) throws NamingException {
    // The array is sized from size() before enumerating, and cnt is the next free slot.
    int size = attrs.size();
    ModificationItem[] modificationItemArray = new ModificationItem[size];
    int cnt = 0;
    NamingEnumeration attrEnumeration = attrs.getAll();
    while (attrEnumeration.hasMore()) {
      modificationItemArray[cnt++] = new ModificationItem(modOp, (Attribute)attrEnumeration.next());
    }
    // The array overload takes the instance lock, so building the array here runs without it.
    modifyAttributes(name, modificationItemArray);
  }

  public void modifyAttributes (String name, int modOp, Attributes attrs) throws NamingException {
    modifyAttributes(m_nameParser.parse(name), modOp, attrs);
  }

  public synchronized void modifyAttributes (Name name, ModificationItem[] mods) throws NamingException {
    // All items reach storage in one call; how a partial failure is handled is decided by the
    // storage manager.
    getStorageManager().modifyAttributes(name, mods);
  }

  public void modifyAttributes (String name, ModificationItem[] mods) throws NamingException {
    modifyAttributes(m_nameParser.parse(name), mods);
  }

  // Causes the actual bind/rebind to happen in the StorageManager
  // Common method to do a bind or a rebind on this provider
  private void bindCommon (boolean doRebind, Name name, Object obj, Attributes attrs, Hashtable environment)
  throws NamingException
  {
    // Rejects a null name and a name whose string form is empty, so nothing can be bound at the
    // root of this context.
    checkValidName (name);
    if (obj == null) {
      // A null object is refused with message 14062, the same code used for unsupported types
      // below.
      throw new BINamingException(PersistenceCommonBundle.class, "14062", null, null);
    }
    // A manager handle cannot be stored as an object; message 14061 reports this case.
    if (obj instanceof PersistenceManagerImpl) {
      throw new BINamingException(PersistenceCommonBundle.class, "14061", null, null);
    }

    StateAgent agent = null;
    if (obj instanceof Persistable) {
      // Start time for the trace line written after the store completes.
      long t = System.currentTimeMillis();
      getErrorHandler().trace("binding object type is PERSISTABLE", getClass().getName(), "bind");
      Persistable persistable = (Persistable)obj;
      // lookup the objectType
      String objectType = persistable.getPersistableAttributes(null).getObjectType();
      StateHandler stateHandler = getHandlerRegistry(true).lookup(objectType);
      // if the type is unknown just use the Default State Handler
      if (stateHandler == null) {
        // An unregistered type falls back to the default handler instead of failing.
        stateHandler = getDefaultStateHandler();
      }

      try
      {
          // Only StateHandler2 implementations receive the per-call environment. Plain handlers
          // are called without it.
          // The handler builds a new agent (no existing one); the attributes reach the storage
          // with that agent in the recursive call below.
          if (stateHandler instanceof StateHandler2) {
            agent = ((StateHandler2)stateHandler).createStateAgentForPersistable(getHandlerRegistry(true), persistable, getStateObjectManager(), null, true, environment);
          } else {
            agent = stateHandler.createStateAgentForPersistable(getHandlerRegistry(true), persistable, getStateObjectManager(), null, true);
          }
      }
      //error handling, where this block allows for StateHandler and ObjectFactory
      //to throw their own NamingException, if not, catch exception and throw
      //new naming exception
      catch(NamingException ne2)
      {
          // Naming errors raised by a handler pass through unchanged.
          throw(ne2);
      }
      catch(Exception e)
      {
          // Any other handler failure is wrapped as message 14060 with the original as cause; this
          // path neither logs nor supplies a locale.
          throw new BINamingException(PersistenceCommonBundle.class, "14060", null, (Throwable)e);
      }

      // The recursive call enters the StateAgent branch, which names the agent and writes it to
      // storage. Copying the agent's attributes back afterwards means the caller's persistable
      // ends up with an object name equal to the string form of name.
      bindCommon(doRebind, name, agent, attrs, environment);
      persistable.setPersistableAttributes(agent.getPersistableAttributes());
      // Trace records the name and elapsed milliseconds, for example "[reports] 12ms" when the
      // store took twelve milliseconds.
      getErrorHandler().trace("[" + name + "] " + (System.currentTimeMillis() - t) + "ms ", getClass().getName(), "bindCommon");
    } else if (obj instanceof StateAgent) {
      agent = (StateAgent)obj;
      // The object name is set before bindHelper runs, so the stored agent carries the name it is
      // bound under.
      agent.getPersistableAttributes().setObjectName(name.toString());
      // bindHelper returns the agent that is actually written; a fresh Vector is passed as its
      // working collection on each call.
      StateAgent resultAgent = bindHelper(agent, new Vector(5), environment);
      // Only the filtered copy of the caller's attributes goes to storage.
      Attributes newAttrs = filterInvalidAttributes(attrs);
      // Shortcut processing uses the caller's agent, while date filtering below works on the agent
      // returned by bindHelper.
      bindShortcutHelper(agent);
      filterDateAttributes(resultAgent, new Vector(5));
      Attributes[] results = null;
      // The flag alone picks rebind over bind; an existing binding at name is handled by the
      // storage manager's rules for each call.
      if (doRebind) {
        results = getStorageManager().rebind(name, resultAgent, newAttrs);
      } else {
        results = getStorageManager().bind(name, resultAgent, newAttrs);
      }
      // The storage manager returns an array of attribute sets, and the first one is stored on the
      // caller's agent.
      agent.setAttributes(results[0]);
    } else {
      // Anything neither Persistable nor StateAgent is logged with its class name and refused with
      // message 14062.
      getErrorHandler().log("Invalid type = "+obj.getClass().getName(), getClass().getName(), "bindCommon");
      throw new BINamingException(PersistenceCommonBundle.class, "14062", null, null);
    }
  }

  public synchronized void bind (Name name, Object obj, Attributes attrs) throws NamingException {
    // Holds the instance lock for the whole bind; the four-argument overload calls bindCommon
    // without taking it.
    bind(name, obj, attrs, (Hashtable)null);
  }

  public void bind (Name name, Object obj, Attributes attrs, Hashtable environment) throws NamingException {
    bindCommon (false, name, obj, attrs, environment);
  }

  public void bind (String name, Object obj, Attributes attrs) throws NamingException {
    bind(name, obj, attrs, null);
  }

  public void bind (String name, Object obj, Attributes attrs, Hashtable environment) throws NamingException {
    bind(m_nameParser.parse(name), obj, attrs, environment);
  }

  public synchronized void rebind(Name name, Object obj, Attributes attrs) throws NamingException {
    // Holds the lock and passes a null per-call environment, which reaches bindCommon and so any
    // StateHandler2.
    bindCommon (true, name, obj, attrs, (Hashtable)null);
  }

  public void rebind(Name name, Object obj, Attributes attrs, Hashtable environment) throws NamingException {
    // Unlike the three-argument form, this overload is not synchronized.
    bindCommon (true, name, obj, attrs, environment);
  }

  public void rebind(String name, Object obj, Attributes attrs) throws NamingException {
    rebind(name, obj, attrs, (Hashtable)null);
  }

  public void rebind(String name, Object obj, Attributes attrs, Hashtable environment) throws NamingException {
    rebind(m_nameParser.parse(name), obj, attrs, environment);
  }

  public synchronized DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
    // Empty and null names are rejected, as for bind.
    checkValidName (name);
    Attributes newAttrs = filterInvalidAttributes(attrs);
    Object rc = getStorageManager().createSubcontext(name, newAttrs);
    // The storage result is cast to StorageManager and wrapped in a new handle built from a copy
    // of this environment.
    PersistenceManagerImpl newPsm = new PersistenceManagerImpl((StorageManager)rc, getEnvironment());
    return (newPsm);
  }

  public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
    return (createSubcontext(m_nameParser.parse(name), attrs));
  }

  public synchronized NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
    // Search with empty attributes rather than null
    if (matchingAttributes == null) {
      // Null matching attributes become an empty set, so searchDelegate never receives null from
      // this overload.
      matchingAttributes = new BasicAttributes();
    }
    Vector results = searchDelegate (name, matchingAttributes, attributesToReturn);
    for (int i=0; i<results.size(); i++) {
      // Every result is cast to PersistenceSearchResultImpl and given this manager as loader;
      // unlike the SearchControls overload, class names are not filled in here.
      PersistenceSearchResultImpl searchResult = (PersistenceSearchResultImpl)results.elementAt(i);        
      searchResult.setObjectLoader(this);
    }
    return (new PersistenceNamingEnumerationImpl(results));
  }

  public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
    return (search(m_nameParser.parse(name), matchingAttributes, attributesToReturn));
  }

  public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {
    return (search(name, matchingAttributes, (String [])null));
  }

  public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {
    return(search(m_nameParser.parse(name), matchingAttributes, (String [])null));
  }

  public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
    // Filter-based searches all end in the four-argument overload, which always throws.
    return (search(name, filter, null, cons));
  }

  public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException {
    return (search(m_nameParser.parse(name), filter, cons));
  }

  public NamingEnumeration search(Name name, String filter, Object[] args, SearchControls cons) throws NamingException {
    // Filter searches are refused with BIOperationNotSupportedException, message 14098.
    throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
  }

  public NamingEnumeration search(String name, String filter, Object[] args, SearchControls cons) throws NamingException {
    return (search(m_nameParser.parse(name), filter, args, cons));
  }

  public NamingEnumeration search(String name, Attributes matchingAttributes, SearchControls cons) throws NamingException {
    return (search(m_nameParser.parse(name), matchingAttributes, cons));
  }

  public synchronized NamingEnumeration search(Name name, Attributes matchingAttributes, SearchControls cons) throws NamingException {
    // matchingAttributes is passed on as given, null included, unlike the String-array overload.
    Vector results = searchDelegate(name, matchingAttributes, cons);
    for (int i = 0; i < results.size(); i++) {
      Object result = results.elementAt(i);
      // Only PersistenceSearchResultImpl entries get a class name and loader; other result types
      // pass through unchanged.
      if (result instanceof PersistenceSearchResultImpl) {
        PersistenceSearchResultImpl searchResult = (PersistenceSearchResultImpl)result;
        searchResult.setClassName(getObjectFactory(true).getObjectInstanceClassName(searchResult.getObjectType()));
        searchResult.setObjectLoader(this);
      }
    }
    // The second constructor argument is false here, while the other searches use the one-argument
    // constructor.
    return (new PersistenceNamingEnumerationImpl(results, false));
  }

  /****************** Unsupported Methods ****************/
  public DirContext getSchema(Name name) throws NamingException {
    // Schema methods always throw BIOperationNotSupportedException with message 14098.
    throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
  }

  public DirContext getSchema(String name) throws NamingException {
    throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
  }

  public DirContext getSchemaClassDefinition(Name name) throws NamingException {
    throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
  }

  public DirContext getSchemaClassDefinition(String name) throws NamingException {
    throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
  }

  public synchronized void copy(Name src, DirContext dest, Name dstName, int options) throws NamingException {
    // The source must be non-null and non-empty; options may only be 0 or 1, otherwise message
    // 14071.
    checkValidName (src);
    if (options != 1 && options != 0) {
      throw new BINamingException(PersistenceCommonBundle.class, "14071", null, getLocale(), null);
    }
    if ((dstName != null)  &&  dstName.equals("")) {
      throw new BIInvalidNameException(PersistenceCommonBundle.class, "14050", null, getLocale(), null);
    }
    // The copy runs between storage managers, so the destination must be one of the two manager
    // types; any other DirContext leaves storage untouched and returns normally.
    if (dest instanceof PersistenceManagerImpl) {
      getStorageManager().copy(src, ((PersistenceManagerImpl)dest).getStorageManager(), dstName, options);
    }
    else if (dest instanceof InitialPersistenceManager) {
      getStorageManager().copy(src, ((InitialPersistenceManager)dest).getStorageManager(), dstName, options);
    }
  }

  public void copy(String src, DirContext dest, String dstName, int options) throws NamingException {
    // Both names go through the same parser before the synchronized overload runs.
    copy(m_nameParser.parse(src), dest, m_nameParser.parse(dstName), options);
  }

  public synchronized void move(Name src, DirContext dest) throws NamingException {
    // The source must be non-null and non-empty.
    checkValidName (src);
    // As with copy, only these two destination types reach the storage manager.
    if (dest instanceof PersistenceManagerImpl) {
      getStorageManager().move(src, ((PersistenceManagerImpl)dest).getStorageManager());
    }
    else if (dest instanceof InitialPersistenceManager) {
      getStorageManager().move(src, ((InitialPersistenceManager)dest).getStorageManager());
    }
  }

  public void move(String src, DirContext dest) throws NamingException {
    move(m_nameParser.parse(src), dest);
  }

  /**
   * Linking always throws BIOperationNotSupportedException with message 14098.
   */
  public void link(Name existingName, DirContext newDir) throws NamingException {
    throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
  }

  public void link(String existingName, DirContext newDir) throws NamingException {
    throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
  }

  public void refresh() throws NamingException  {
    // Refreshing is left to the storage manager; this method is not synchronized.
    getStorageManager().refresh();
  }

  public Object lookup(String name, Persistable pers) throws NamingException {
    return lookup(m_nameParser.parse(name), pers);
  }

  public Object lookup(Name name, Persistable pers) throws NamingException {
    // A null per-call environment leaves only the defaults added in the four-argument overload.
    return lookup(name, pers, (Hashtable)null);
  }

  public Object lookup(String name, Persistable pers, Hashtable env) throws NamingException {
    return lookup(m_nameParser.parse(name), pers, env);
  }

  public Object lookup(Name name, Persistable pers, Hashtable env) throws NamingException {
    //Environment should have:
    //errorhandler
    //locale
    long startTime = System.currentTimeMillis();
    // The caller's table is cloned, so the keys added below never show up in the caller's
    // Hashtable.
    Hashtable PSMEnv = null;
    Hashtable user = env;
    if (user != null) {
      PSMEnv = (Hashtable)user.clone();
    }
    if (PSMEnv == null) {
      PSMEnv = new Hashtable();
    }
    // The error handler and locale are added only when the caller did not supply them.
    if (! PSMEnv.containsKey("persistence_errorhandler") && getEnvironment() != null) {
      PSMEnv.put("persistence_errorhandler",getErrorHandler());
    }
    if (! PSMEnv.containsKey("persistence_locale")) {
      LocaleHelper helper = (LocaleHelper)PSRUtilities.getFromGlobalEnv(getEnvironment(), "locale_helper");
      if (helper != null) {
        // The locale comes from the LocaleHelper in the global environment; with no helper, no
        // locale entry is added.
        PSMEnv.put("persistence_locale", helper.getLocale());
      }
    }
    //merge
    PSRUtilities.mergeToEnvironment(PSMEnv, getEnvironment());
    checkNullName(name);
    if (name.toString().equals("")) {
      // An empty name returns a new handle on the same storage manager rather than a stored
      // object.
      return new PersistenceManagerImpl(getStorageManager(), getEnvironment() );
    }
    else {
      Object rc = lookupShortcutHelper(getStorageManager().lookup(name));
      // PSMEnv reaches the state handler only when m_mmUsage is true; otherwise handleResultObject
      // passes null.
      return (handleResultObject (rc, PSMEnv));
    }
  }

  public Object lookupDefinition(Name name)
    throws NamingException
  {
    // Returns the storage result as is, with no shortcut resolution, conversion or name check.
    return getStorageManager().lookup(name);
  }

  public Object lookupDefinition(String name)
    throws NamingException
  {
    return lookupDefinition(m_nameParser.parse(name));
  }

  public boolean addEntries(Name name, Vector entries,
    boolean includeSubcontainers, boolean cascade) throws NamingException {
      checkNullName(name);
      // Unlike removeEntries, storage errors propagate here without being logged or rewrapped.
      return getStorageManager().addEntries(name, entries, includeSubcontainers, cascade);
  }

  public boolean addEntries(String name, Vector entries,
    boolean includeSubcontainers, boolean cascade) throws NamingException {
      return addEntries(m_nameParser.parse(name), entries, includeSubcontainers, cascade);
  }

  public boolean removeEntries(Name name, Vector entries,
    boolean includeSubcontainers, boolean cascade) throws NamingException
  {
    // Storage errors are logged and rethrown by kind: NoPermissionException becomes
    // BINoPermissionException (14102, cause kept), OperationNotSupportedException becomes
    // BIOperationNotSupportedException (14098, cause dropped), and any other becomes
    // BINamingException (14099, cause kept).
    try {
      checkNullName(name);
      return (getStorageManager().removeEntries(name, entries, includeSubcontainers, cascade));
    }
    catch(NamingException ne) {
      getErrorHandler().log(ne.getMessage(), getClass().getName(), "removeEntries");
      if(ne instanceof NoPermissionException) {
        throw new BINoPermissionException(PersistenceServerBundle.class, "14102", null, getLocale(), ne);
      } else if(ne instanceof OperationNotSupportedException) {
        throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
      } else {
        throw new BINamingException(PersistenceCommonBundle.class, "14099", null, getLocale(), ne);
      }
    }
  }

  public boolean removeEntries(String name, Vector entries,
    boolean includeSubcontainers, boolean cascade)
    throws NamingException
  {
    return (removeEntries(m_nameParser.parse(name), entries, includeSubcontainers, cascade));
  }

  public Vector entries(Name name) throws NamingException
  {
    // Null names and storage failures are handled with the same logging and three-way mapping as
    // removeEntries.
    try {
      checkNullName(name);
      return (getStorageManager().entries(name));
    }
    catch(NamingException ne) {
      getErrorHandler().log(ne.getMessage(), getClass().getName(), "entries");
      if(ne instanceof NoPermissionException) {
        throw new BINoPermissionException(PersistenceServerBundle.class, "14102", null, getLocale(), ne);
      } else if(ne instanceof OperationNotSupportedException) {
        throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
      } else {
        throw new BINamingException(PersistenceCommonBundle.class, "14099", null, getLocale(), ne);
      }
    }
  }

  public Vector entries(String name) throws NamingException
  {
    return(entries(m_nameParser.parse(name)));
  }

  public Vector getAllUsers() throws NamingException
  {
    try
    {
      // No name is involved; failures use the same logging and three-way mapping as removeEntries.
      return (getStorageManager().getAllUsers());
    }
    catch(NamingException ne)
    {
      getErrorHandler().log(ne.getMessage(), getClass().getName(), "getAllUsers");
      if(ne instanceof NoPermissionException) {
        throw new BINoPermissionException(PersistenceServerBundle.class, "14102", null, getLocale(), ne);
      } else if(ne instanceof OperationNotSupportedException) {
        throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
      } else {
        throw new BINamingException(PersistenceCommonBundle.class, "14099", null, getLocale(), ne);
      }
    }
  }

  public Privilege getUserPrivilege(Name name, User user)
    throws NamingException
  {
    // The privilege of an explicit user; failures use the same mapping as removeEntries.
    try {
      checkNullName(name);
      return (getStorageManager().getUserPrivilege(name, user));
    }
    catch(NamingException ne)
    {
      getErrorHandler().log(ne.getMessage(), getClass().getName(), "getUserPrivilege");
      if(ne instanceof NoPermissionException) {
        throw new BINoPermissionException(PersistenceServerBundle.class, "14102", null, getLocale(), ne);
      } else if(ne instanceof OperationNotSupportedException) {
        throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
      } else {
        throw new BINamingException(PersistenceCommonBundle.class, "14099", null, getLocale(), ne);
      }
    }
  }

  public Privilege getUserPrivilege(String name, User user)
    throws NamingException
  {
    return (getUserPrivilege(m_nameParser.parse(name), user));
  }

  public Privilege getPrivilege(Name name)
    throws NamingException
  {
    try {
      checkNullName(name);
      // The current user is the SECURITY_PRINCIPAL string from the environment, wrapped in a
      // BIUser.
      String user = (String)getEnvironment().get(Context.SECURITY_PRINCIPAL);
      return (getStorageManager().getUserPrivilege(name, new BIUser(user)));
    }
    catch(NamingException ne)
    {
      getErrorHandler().log(ne.getMessage(), getClass().getName(), "getAllUsers");
      if(ne instanceof NoPermissionException) {
        throw new BINoPermissionException(PersistenceServerBundle.class, "14102", null, getLocale(), ne);
      } else if(ne instanceof OperationNotSupportedException) {
        throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
      } else if(ne instanceof NameNotFoundException) {
        throw new BINameNotFoundException(PersistenceServerBundle.class, "14111", new Object[]{name.toString()}, getLocale(), ne);
      } else {
        throw new BINamingException(PersistenceCommonBundle.class, "14099", null, getLocale(), ne);
      }
    }
  }

  public Privilege getPrivilege(String name)
    throws NamingException
  {
    return (getPrivilege(m_nameParser.parse(name)));
  }

  public boolean checkUserPrivilege(
    Name name, User user, Privilege security
  ) throws NamingException
  {
    try
    {
      // No null-name check runs here; failures use the same logging and mapping as removeEntries.
      return (getStorageManager().checkUserPrivilege(name, user, security));
    }
    catch(NamingException ne)
    {
      getErrorHandler().log(ne.getMessage(), getClass().getName(), "checkUserPrivilege");
      if(ne instanceof NoPermissionException) {
        throw new BINoPermissionException(PersistenceServerBundle.class, "14102", null, getLocale(), ne);
      } else if(ne instanceof OperationNotSupportedException) {
        throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
      } else {
        throw new BINamingException(PersistenceCommonBundle.class, "14099", null, getLocale(), ne);
      }
    }
  }

  public boolean checkUserPrivilege(String name, User user,
    Privilege security
     )
    throws NamingException
  {
    return (checkUserPrivilege(m_nameParser.parse(name), user, security));
  }

  public boolean addEntry(Name name, User user, Privilege security)
    throws NamingException
  {
    // Defaults to not including subcontainers and to cascading.
    return (addEntry(name, user, security, false, true));
  }

  public boolean addEntry(String name, User user, Privilege security)
    throws NamingException
  {
    return(addEntry(m_nameParser.parse(name), user, security));
  }

  public boolean addEntry(Name name, User user, Privilege security,
    boolean includeSubcontainers, boolean cascade)
    throws NamingException
  {
    checkNullName(name);
    // A null user or privilege returns false without touching storage.
    if (user == null || security == null) return false;
    Vector entries = new Vector(1);
    // The single entry is sent through the same addEntries storage call as the bulk method, but
    // without exception rewrapping.
    entries.addElement(new AclEntryImpl(user, security));
    return(getStorageManager().addEntries(name, entries, includeSubcontainers, cascade));
  }

  public boolean addEntry(String name, User user, Privilege security,
    boolean includeSubcontainers, boolean cascade)
    throws NamingException
  {
    return(addEntry(m_nameParser.parse(name), user, security, includeSubcontainers, cascade));
  }

  public boolean removeEntry(Name name, User user, boolean includeSubcontainers,
    boolean cascade)
    throws NamingException
  {
    checkNullName(name);
    // A null user returns false without touching storage.
    if (user == null) return false;
    Vector entries = new Vector(1);
    // The entry pairs the user with Privilege.FULL_CONTROL; which entries this removes is decided
    // by the storage manager.
    entries.addElement(new AclEntryImpl(user, Privilege.FULL_CONTROL));
    return(getStorageManager().removeEntries(name, entries, includeSubcontainers, cascade));
  }

  public boolean removeEntry(String name, User user, boolean includeSubcontainers,
    boolean cascade)
    throws NamingException
  {
    return(removeEntry(m_nameParser.parse(name), user, includeSubcontainers, cascade));
  }

  public boolean removeEntry(Name name, User user)
    throws NamingException
  {
    // Same defaults as addEntry: no subcontainers, cascade on.
    return(removeEntry(name, user, false, true));
  }

  public boolean removeEntry(String name, User user)
    throws NamingException
  {
    return(removeEntry(m_nameParser.parse(name), user));
  }

  public boolean setEntries(String name, Vector entries,
    boolean includeSubcontainers, boolean cascade) throws NamingException
  {
    return setEntries(m_nameParser.parse(name), entries, includeSubcontainers, cascade);
  }

  public boolean setEntries(Name name, Vector entries,
    boolean includeSubcontainers, boolean cascade)
    throws NamingException
  {
    try {
      checkNullName(name);
      // Null names and storage failures are handled with the same logging and three-way mapping as
      // removeEntries.
      return getStorageManager().setEntries(name, entries, includeSubcontainers, cascade);
    }
    catch(NamingException ne) {
      getErrorHandler().log(ne.getMessage(), getClass().getName(), "setEntries");
      if(ne instanceof NoPermissionException) {
        throw new BINoPermissionException(PersistenceServerBundle.class, "14102", null, getLocale(), ne);
      } else if(ne instanceof OperationNotSupportedException) {
        throw new BIOperationNotSupportedException(PersistenceCommonBundle.class, "14098", null, getLocale(), null);
      } else {
        throw new BINamingException(PersistenceCommonBundle.class, "14099", null, getLocale(), ne);
      }
    }
  }

  /**
   * Rejects null with BIInvalidNameException (14050) in this manager's locale.
   */
  private void checkNullName( Name name ) throws NamingException
  {
    if( name == null )
    {
      throw new BIInvalidNameException(PersistenceCommonBundle.class, "14050", null, getLocale(), null);
    }
  }

  /**
   * Also rejects names whose string form is empty, using the same message as the null case.
   */
  private void checkValidName( Name name ) throws NamingException
  {
    checkNullName(name);

    if( name.toString().equals("") )
    {
      throw new BIInvalidNameException(PersistenceCommonBundle.class, "14050", null, getLocale(), null);
    }
  }

  public Acl getAcl() {
    // A new AclImpl is built on each call for the SECURITY_PRINCIPAL user of getEnvironment2, then
    // wired to this manager's storage manager, error handler and locale.
    Acl acl = new AclImpl(new UserImpl((String)getEnvironment2().get(Context.SECURITY_PRINCIPAL)));
    ((AclImpl)acl).setStorageManager(getStorageManager());
    ((AclImpl)acl).setErrorHandler(getErrorHandler());
    ((AclImpl)acl).setLocale(getLocale());
    return acl;
  }

    public synchronized Object getObject(String objId)
        throws NamingException {
        // Fetches by object id, then applies the same shortcut resolution and conversion as
        // lookup.
        Object rc = lookupShortcutHelper(getStorageManager().getObject(objId));
        return (handleResultObject (rc, getEnvironment()));
    }
    
    public synchronized Object getObjectDefinition(String objId)
        throws NamingException {
        // Resolves shortcuts but returns the raw storage object without StateHandler conversion.
        return lookupShortcutHelper(getStorageManager().getObject(objId));
    }

    public synchronized NamingEnumeration listDependents(Name name)
        throws NamingException {
        checkNullName(name);
        // Dependents get class names filled in the same way as entries in list.
        Vector pairs = getStorageManager().listDependents(name);
        for (int i = 0; i < pairs.size(); i++) {
            Object binding = pairs.elementAt(i);
            if (binding instanceof PersistenceNameClassPairImpl) {
                PersistenceNameClassPairImpl pair = (PersistenceNameClassPairImpl)binding;
                pair.setClassName(getObjectFactory(true).getObjectInstanceClassName(pair.getObjectType()));
            }
        }
        return(new PersistenceNamingEnumerationImpl(pairs));
    }
    
    public NamingEnumeration listDependents(String name)
        throws NamingException {
        return listDependents(m_nameParser.parse(name));
    }
    
    public void associate(String objId, String[] associates, Attribute[] types)
        throws NamingException {
            // Rejects a null or empty array before any parsing; the types array is checked later
            // by the Name overload.
            if (associates == null || associates.length <= 0) {
                throw new BINamingException(PersistenceCommonBundle.class, "14074", null, getLocale(), null);
            }
            Name[] nameAssociates = new Name[associates.length];
            for (int i=0; i<associates.length; i++) {
                nameAssociates[i] = m_nameParser.parse(associates[i]);
            }
            associate(m_nameParser.parse(objId), nameAssociates, types); 
    }
    
    public void associate(Name objId, Name associate, Attribute type)
        throws NamingException {
            // Single values are wrapped in one-element arrays for the array overload.
            associate(objId, new Name[] {associate}, new Attribute[] {type});
    }
    
    public void associate(String objId, String associate, Attribute type)
        throws NamingException {
            associate(objId, new String[] {associate}, new Attribute[] {type});
    }
    
    public synchronized void associate(Name objId,
                                       Name[] associates,
                                       Attribute[] types) 
        throws NamingException {
        // Checks run in order: objId valid, associates non-empty (14074), types non-empty (14075),
        // then each associate valid, so storage is called only when all pass.
        checkValidName(objId);
        if (associates == null || associates.length == 0) {
            throw new BINamingException(PersistenceCommonBundle.class, "14074", null, getLocale(), null);
        }
        if (types == null || types.length == 0) {
            throw new BINamingException(PersistenceCommonBundle.class, "14075", null, getLocale(), null);
        }
        for (int i=0; i<associates.length; i++) {
            checkValidName(associates[i]);
        }
        getStorageManager().associate(objId, associates, types);
    }
    
    public void dissociate(String associates, Attribute type)
        throws NamingException {
        // Wraps the single type in a one-element array.
        dissociate(associates, new Attribute[] {type});
    }
        
    public void dissociate(Name associate, Attribute type)
        throws NamingException {
        dissociate(associate, new Attribute[] {type});
    }

    public void dissociate(String associate, Attribute[] type)
        throws NamingException {
        dissociate(m_nameParser.parse(associate), type);
    }
    
    public synchronized void dissociate(Name associate, Attribute[] type)
        throws NamingException {
        // The name must be valid and at least one type given (14075) before storage is called.
        checkValidName(associate);
        if (type == null || type.length == 0) {
            throw new BINamingException(PersistenceCommonBundle.class, "14075", null, getLocale(), null);
        }
        getStorageManager().dissociate(associate, type);
    }
    
    public Vector listAssociates(String objId, String[] assocTypes, Attribute filter)
        throws NamingException { 
            return listAssociates(m_nameParser.parse(objId), assocTypes, filter);
    }
    
    public synchronized Vector listAssociates(Name objId, String[] assocTypes, Attribute filter)
        throws NamingException { 
            // Only the object id is validated; assocTypes and filter go to storage unchecked.
            checkValidName(objId);
            return getStorageManager().listAssociates(objId, assocTypes, filter);
    }
    
    public Vector listReferringAssociates(String objId, String[] assocTypes, Attribute filter)
        throws NamingException { 
            return listReferringAssociates(m_nameParser.parse(objId), assocTypes, filter);
    }
    
    public synchronized Vector listReferringAssociates(Name objId, String[] assocTypes, Attribute filter)
        throws NamingException { 
            // Same validation as listAssociates; storage returns the associates that refer to
            // objId.
            checkValidName(objId);
            return getStorageManager().listReferringAssociates(objId, assocTypes, filter);
    }
    
    public Object getAssociateObject(String objId, Attribute assocType)
        throws NamingException {
            return getAssociateObject(m_nameParser.parse(objId), assocType);
    }
    
    public synchronized Object getAssociateObject(Name objId, Attribute assocType)
        throws NamingException {
            checkValidName(objId);
            // The associate found by storage is converted like a lookup result, but without
            // shortcut resolution.
            return handleResultObject(getStorageManager().getAssociateObject(objId, assocType), getEnvironment());
    }
        
    /**
     * Always returns null; no full name is computed for this context.
     */
    public String getNameInNamespace() { return null; }
}
