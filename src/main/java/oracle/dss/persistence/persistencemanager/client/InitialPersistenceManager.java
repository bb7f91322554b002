package oracle.dss.persistence.persistencemanager.client;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

import oracle.dss.appmodule.client.JboContainer;
import oracle.dss.bicontext.BIInvalidNameException;
import oracle.dss.bicontext.BINoInitialContextException;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.persistence.persistencemanager.common.HandlerRegistry;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.persistence.Persistable;
import oracle.jbo.ComponentObject;

/**
 * Every PersistenceManager method forwards to the JNDI default context or a URL context, and that
 * context must itself be a PersistenceManager. Calls that go through the PersistenceManagerImpl
 * cast also require that concrete class. Otherwise they throw ClassCastException, which is not
 * caught.
 */
public class InitialPersistenceManager extends InitialDirContext implements PersistenceManager, ErrorHandlerCallback, JboContainer {
  public InitialPersistenceManager() throws javax.naming.NamingException {
    super();
  }

  /**
   * env must be non-null, because it is read after super(env).
   */
  public InitialPersistenceManager(Hashtable env) throws javax.naming.NamingException {
    super(env);

    // Only the passed table is checked; a factory supplied by system properties is not seen here.
    // Because InitialContext builds its default context lazily when no factory was given, adding
    // the factory after super(env) makes the first forwarded call create the context with
    // InitPersistenceManagerFactory.
    if (env.get(Context.INITIAL_CONTEXT_FACTORY) == null) {
      addToEnvironment(Context.INITIAL_CONTEXT_FACTORY, "oracle.dss.persistence.persistencemanager.client.InitPersistenceManagerFactory");
    }
  }

  /**
   * Null names are rejected with 14050 before the superclass resolves a URL scheme, so callers get
   * a persistence error instead of a generic one.
   */
  protected Context getURLOrDefaultInitCtx(String name) throws javax.naming.NamingException {
    if (name == null) {
      throw new BIInvalidNameException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14050", null);
    }
    return super.getURLOrDefaultInitCtx(name);
  }

  protected Context getURLOrDefaultInitCtx(Name name) throws javax.naming.NamingException {
    if (name == null) {
      throw new BIInvalidNameException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14050", null);
    }
    return super.getURLOrDefaultInitCtx(name);
  }

  /**
   * Names carrying a URL scheme resolve to that scheme's context. If that context is not a
   * PersistenceManager, the call fails with 14053 rather than a ClassCastException.
   */
  protected PersistenceManager getURLOrDefaultInitSACtx(Name name) throws javax.naming.NamingException {
    if (name == null) {
      throw new BIInvalidNameException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14050", null);
    }

    Context cxt = getURLOrDefaultInitCtx(name);

    if (!(cxt instanceof PersistenceManager)) {
      throw new BINoInitialContextException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14053", null);
    }

    return ((PersistenceManager) cxt);
  }

  protected PersistenceManager getURLOrDefaultInitSACtx(String name) throws javax.naming.NamingException {
    if (name == null) {
      throw new BIInvalidNameException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14050", null);
    }
    Context cxt = getURLOrDefaultInitCtx(name);

    if (!(cxt instanceof PersistenceManager)) {
      throw new BINoInitialContextException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14053", null);
    }

    return ((PersistenceManager) cxt);
  }

  /**
   * Used by operations that ignore any URL scheme in their name arguments and always go to the
   * default context.
   */
  protected PersistenceManager getDefaultInitSACtx() throws javax.naming.NamingException {
    Context cxt = getDefaultInitCtx();
    if (!(cxt instanceof PersistenceManager)) {
      throw new BINoInitialContextException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14053", null);
    }
    return ((PersistenceManager) cxt);
  }

  public void refresh() throws javax.naming.NamingException {
    getDefaultInitSACtx().refresh();
  }

  /**
   * The lookup always goes to the default context, even when p1 carries a URL scheme. This differs
   * from copy, move, link, bind and rebind.
   */
  public java.lang.Object lookup(java.lang.String p1, Persistable p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookup(p1, p2);
  }

  public java.lang.Object lookup(javax.naming.Name p1, Persistable p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookup(p1, p2);
  }

  public java.lang.Object lookup(java.lang.String p1, Persistable p2, Hashtable p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookup(p1, p2, p3);
  }

  public java.lang.Object lookup(javax.naming.Name p1, Persistable p2, Hashtable p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookup(p1, p2, p3);
  }

  public java.lang.Object lookupDefinition(javax.naming.Name p1) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookupDefinition(p1);
  }

  public java.lang.Object lookupDefinition(java.lang.String p1) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookupDefinition(p1);
  }

  public oracle.dss.bicontext.Acl getAcl() throws javax.naming.NamingException {
    return getDefaultInitSACtx().getAcl();
  }

  public java.lang.Object getObject(java.lang.String p1) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getObject(p1);
  }

  public java.lang.Object getObjectDefinition(java.lang.String p1) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getObjectDefinition(p1);
  }

  /**
   * The target context is chosen from parsedName, so a URL-scheme name is copied within that
   * scheme's context.
   */
  public void copy(Name parsedName, DirContext dirContext, Name name, int type) throws NamingException {
    getURLOrDefaultInitSACtx(parsedName).copy(parsedName, dirContext, name, type);
  }

  public void copy(String parsedName, DirContext dirContext, String name, int type) throws NamingException {
    getURLOrDefaultInitSACtx(parsedName).copy(parsedName, dirContext, name, type);

  }

  public void move(Name p1, DirContext p2) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(p1).move(p1, p2);
  }

  public void move(java.lang.String p1, DirContext p2) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(p1).move(p1, p2);
  }

  public void link(Name p1, DirContext p2) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(p1).link(p1, p2);
  }

  public void link(java.lang.String p1, DirContext p2) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(p1).link(p1, p2);
  }

  /**
   * Failure to obtain the default context is reported as false, so callers cannot tell it apart
   * from a refused export.
   */
  public boolean exportSubcontext(Attributes p1, java.lang.String p2) {
    try {
      return getDefaultInitSACtx().exportSubcontext(p1, p2);
    }
    catch (javax.naming.NamingException e) {
    }

    return false;
  }

  /**
   * As with exportSubcontext, failure to obtain the default context is reported as false.
   */
  public boolean importSubcontext(java.lang.String p1) {
    try {
      return getDefaultInitSACtx().importSubcontext(p1);
    }
    catch (javax.naming.NamingException e) {
    }

    return false;
  }

  /**
   * Returns null when the default context cannot be obtained.
   */
  public HandlerRegistry getHandlerRegistry(boolean p1) {
    try {
      return ((PersistenceManagerImpl) getDefaultInitSACtx()).getHandlerRegistry(p1);
    }
    catch (javax.naming.NamingException e) {
    }

    return null;
  }

  /**
   * Returns null when the default context cannot be obtained.
   */
  public ObjectFactory getObjectFactory(boolean p1) {
    try {
      return ((PersistenceManagerImpl) getDefaultInitSACtx()).getObjectFactory(p1);
    }
    catch (javax.naming.NamingException e) {
    }

    return null;
  }

  /**
   * The single-argument form passes false as the second flag.
   */
  public void registerObjectFactory(ObjectFactory p1) {
    registerObjectFactory(p1, false);
  }

  /**
   * If the default context cannot be obtained, the factory is silently not registered.
   */
  public void registerObjectFactory(ObjectFactory p1, boolean p2) {
    try {
      ((PersistenceManagerImpl) getDefaultInitSACtx()).registerObjectFactory(p1, p2);
    }
    catch (javax.naming.NamingException e) {
    }
  }


  // JboContainer and error handler calls are delegated to the underlying PersistenceManagerImpl

  public ComponentObject getComponentObject() {
    try {
      return ((PersistenceManagerImpl) getDefaultInitSACtx()).getComponentObject();
    }
    catch (javax.naming.NamingException ne) {
    }
    return null;
  }

  /**
   * If the default context cannot be obtained, the handler is silently not added.
   */
  public void addErrorHandler(oracle.dss.util.ErrorHandler p1) {
    try {
      ((PersistenceManagerImpl) getDefaultInitSACtx()).addErrorHandler(p1);
    }
    catch (javax.naming.NamingException ne) {
    }
  }

  /**
   * If the default context cannot be obtained, nothing is removed.
   */
  public void removeErrorHandler() {
    try {
      ((PersistenceManagerImpl) getDefaultInitSACtx()).removeErrorHandler();
    }
    catch (javax.naming.NamingException ne) {
    }
  }

  public javax.naming.NamingEnumeration search(java.lang.String p1, Attributes p2, SearchControls p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().search(p1, p2, p3);
  }

  public javax.naming.NamingEnumeration search(javax.naming.Name p1, Attributes p2, SearchControls p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().search(p1, p2, p3);
  }

  /**
   * Returns null when the default context cannot be obtained, so a null result does not mean no
   * locale was set.
   */
  public java.util.Locale getLocale() {
    try {
      return getDefaultInitSACtx().getLocale();
    }
    catch (javax.naming.NamingException e) {
    }

    return null;
  }

  /**
   * If the default context cannot be obtained, the locale change is dropped without notice.
   */
  public void setLocale(java.util.Locale p1) {
    try {
      getDefaultInitSACtx().setLocale(p1);
    }
    catch (javax.naming.NamingException e) {
    }
  }

  public javax.naming.NamingEnumeration listDependents(javax.naming.Name p1) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listDependents(p1);
  }

  public javax.naming.NamingEnumeration listDependents(java.lang.String p1) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listDependents(p1);
  }

  public void associate(java.lang.String p1, java.lang.String p2, Attribute p3) throws javax.naming.NamingException {
    getDefaultInitSACtx().associate(p1, p2, p3);
  }

  public void associate(javax.naming.Name p1, javax.naming.Name p2, Attribute p3) throws javax.naming.NamingException {
    getDefaultInitSACtx().associate(p1, p2, p3);
  }

  public void associate(java.lang.String p1, java.lang.String[] p2, Attribute[] p3) throws javax.naming.NamingException {
    getDefaultInitSACtx().associate(p1, p2, p3);
  }

  public void associate(javax.naming.Name p1, javax.naming.Name[] p2, Attribute[] p3) throws javax.naming.NamingException {
    getDefaultInitSACtx().associate(p1, p2, p3);
  }

  public void dissociate(java.lang.String p1, Attribute p2) throws javax.naming.NamingException {
    getDefaultInitSACtx().dissociate(p1, p2);
  }

  public void dissociate(javax.naming.Name p1, Attribute p2) throws javax.naming.NamingException {
    getDefaultInitSACtx().dissociate(p1, p2);
  }

  public void dissociate(java.lang.String p1, Attribute[] p2) throws javax.naming.NamingException {
    getDefaultInitSACtx().dissociate(p1, p2);
  }

  public void dissociate(javax.naming.Name p1, Attribute[] p2) throws javax.naming.NamingException {
    getDefaultInitSACtx().dissociate(p1, p2);
  }

  public java.util.Vector listAssociates(java.lang.String p1, java.lang.String[] p2, Attribute p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listAssociates(p1, p2, p3);
  }

  public java.util.Vector listAssociates(javax.naming.Name p1, java.lang.String[] p2, Attribute p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listAssociates(p1, p2, p3);
  }

  public java.util.Vector listReferringAssociates(java.lang.String p1, java.lang.String[] p2, Attribute p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listReferringAssociates(p1, p2, p3);
  }

  public java.util.Vector listReferringAssociates(javax.naming.Name p1, java.lang.String[] p2, Attribute p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listReferringAssociates(p1, p2, p3);
  }

  public java.lang.Object getAssociateObject(java.lang.String p1, Attribute p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getAssociateObject(p1, p2);
  }

  public java.lang.Object getAssociateObject(javax.naming.Name p1, Attribute p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getAssociateObject(p1, p2);
  }

  public void addPersistenceManagerListener(oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener p1) throws javax.naming.NamingException {
    getDefaultInitSACtx().addPersistenceManagerListener(p1);
  }

  public void removePersistenceManagerListener(oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener p1)
    throws javax.naming.NamingException {
    getDefaultInitSACtx().removePersistenceManagerListener(p1);
  }

  public boolean exportContext(java.lang.String p1, TransferControl p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().exportContext(p1, p2);
  }

  public boolean importContext(java.lang.String p1, TransferControl p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().importContext(p1, p2);
  }

  public boolean transferContext(oracle.dss.persistence.persistencemanager.common.PersistenceManager p1, TransferControl p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().transferContext(p1, p2);
  }

  public boolean exportSubcontext(java.lang.String p1, TransferControl p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().exportSubcontext(p1, p2);
  }

  public boolean importSubcontext(java.lang.String p1, TransferControl p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().importSubcontext(p1, p2);
  }

  public boolean transferSubcontext(oracle.dss.persistence.persistencemanager.common.PersistenceManager p1, TransferControl p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().transferSubcontext(p1, p2);
  }

  public boolean addEntries(javax.naming.Name p1, java.util.Vector p2, boolean p3, boolean p4) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntries(p1, p2, p3, p4);
  }

  public boolean addEntries(java.lang.String p1, java.util.Vector p2, boolean p3, boolean p4) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntries(p1, p2, p3, p4);
  }

  public boolean removeEntries(javax.naming.Name p1, java.util.Vector p2, boolean p3, boolean p4) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntries(p1, p2, p3, p4);
  }

  public boolean removeEntries(java.lang.String p1, java.util.Vector p2, boolean p3, boolean p4) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntries(p1, p2, p3, p4);
  }

  public java.util.Vector entries(javax.naming.Name p1) throws javax.naming.NamingException {
    return getDefaultInitSACtx().entries(p1);
  }

  public java.util.Vector entries(java.lang.String p1) throws javax.naming.NamingException {
    return getDefaultInitSACtx().entries(p1);
  }

  public java.util.Vector getAllUsers() throws javax.naming.NamingException {
    return getDefaultInitSACtx().getAllUsers();
  }

  public oracle.dss.bicontext.Privilege getUserPrivilege(javax.naming.Name p1, oracle.dss.bicontext.User p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getUserPrivilege(p1, p2);
  }

  public oracle.dss.bicontext.Privilege getUserPrivilege(java.lang.String p1, oracle.dss.bicontext.User p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getUserPrivilege(p1, p2);
  }

  public oracle.dss.bicontext.Privilege getPrivilege(javax.naming.Name p1) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getPrivilege(p1);
  }

  public oracle.dss.bicontext.Privilege getPrivilege(java.lang.String p1) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getPrivilege(p1);
  }

  public boolean checkUserPrivilege(javax.naming.Name p1, oracle.dss.bicontext.User p2, oracle.dss.bicontext.Privilege p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().checkUserPrivilege(p1, p2, p3);
  }

  public boolean checkUserPrivilege(java.lang.String p1, oracle.dss.bicontext.User p2, oracle.dss.bicontext.Privilege p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().checkUserPrivilege(p1, p2, p3);
  }

  public boolean addEntry(javax.naming.Name p1, oracle.dss.bicontext.User p2, oracle.dss.bicontext.Privilege p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntry(p1, p2, p3);
  }

  public boolean addEntry(java.lang.String p1, oracle.dss.bicontext.User p2, oracle.dss.bicontext.Privilege p3) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntry(p1, p2, p3);
  }

  public boolean addEntry(javax.naming.Name p1, oracle.dss.bicontext.User p2, oracle.dss.bicontext.Privilege p3, boolean p4, boolean p5) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntry(p1, p2, p3, p4, p5);
  }

  public boolean addEntry(java.lang.String p1, oracle.dss.bicontext.User p2, oracle.dss.bicontext.Privilege p3, boolean p4, boolean p5) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntry(p1, p2, p3, p4, p5);
  }

  public boolean removeEntry(javax.naming.Name p1, oracle.dss.bicontext.User p2, boolean p3, boolean p4) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntry(p1, p2, p3, p4);
  }

  public boolean removeEntry(java.lang.String p1, oracle.dss.bicontext.User p2, boolean p3, boolean p4) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntry(p1, p2, p3, p4);
  }

  public boolean removeEntry(javax.naming.Name p1, oracle.dss.bicontext.User p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntry(p1, p2);
  }

  public boolean removeEntry(java.lang.String p1, oracle.dss.bicontext.User p2) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntry(p1, p2);
  }

  public boolean setEntries(javax.naming.Name p1, java.util.Vector p2, boolean p3, boolean p4) throws javax.naming.NamingException {
    return getDefaultInitSACtx().setEntries(p1, p2, p3, p4);
  }

  public boolean setEntries(java.lang.String p1, java.util.Vector p2, boolean p3, boolean p4) throws javax.naming.NamingException {
    return getDefaultInitSACtx().setEntries(p1, p2, p3, p4);
  }

  /**
   * An unknown feature and a failure to obtain the default context both yield false.
   */
  public boolean getFeature(java.lang.String p1) {
    try {
      return getDefaultInitSACtx().getFeature(p1);
    }
    catch (javax.naming.NamingException e) {
    }

    return false;
  }

  /**
   * As with copy, a URL-scheme name routes the bind to that scheme's context.
   */
  public void bind(java.lang.String p1, java.lang.Object p2, Attributes p3, Hashtable p4) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(p1).bind(p1, p2, p3, p4);
  }

  public void bind(javax.naming.Name p1, java.lang.Object p2, Attributes p3, Hashtable p4) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(p1).bind(p1, p2, p3, p4);
  }

  public void rebind(java.lang.String p1, java.lang.Object p2, Attributes p3, Hashtable p4) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(p1).rebind(p1, p2, p3, p4);
  }

  public void rebind(javax.naming.Name p1, java.lang.Object p2, Attributes p3, Hashtable p4) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(p1).rebind(p1, p2, p3, p4);
  }

}
