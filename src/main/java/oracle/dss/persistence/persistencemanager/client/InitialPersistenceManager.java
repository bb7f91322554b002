/*
 * A JNDI InitialDirContext that also implements PersistenceManager by forwarding each call to a
 * context that the JNDI initial-context machinery supplies. When env names no factory, the
 * Hashtable constructor adds InitPersistenceManagerFactory, so the default context is the
 * PersistenceManagerImpl that factory builds. getDefaultInitSACtx and the two
 * getURLOrDefaultInitSACtx overloads fetch that context and reject any result that is not a
 * PersistenceManager. bind, rebind, copy, move and link pick their context from the name's URL
 * scheme, and every other call goes to the default context. Methods whose signatures declare no
 * NamingException swallow it and return false or null, or do nothing, and several of them cast the
 * default context to PersistenceManagerImpl.
 */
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

public class InitialPersistenceManager extends InitialDirContext implements PersistenceManager, ErrorHandlerCallback, JboContainer {
  /**
   * Without env, the factory can come only from JNDI system properties or resource files; this
   * constructor adds none of its own.
   */
  public InitialPersistenceManager() throws javax.naming.NamingException {
    super();
  }

  public InitialPersistenceManager(Hashtable env) throws javax.naming.NamingException {
    super(env);

    // Only the caller's env is checked, so a factory from JNDI system properties or resource files
    // does not stop this one from being added, while an explicit factory in env is left alone.
    if (env.get(Context.INITIAL_CONTEXT_FACTORY) == null) {
      addToEnvironment(Context.INITIAL_CONTEXT_FACTORY, "oracle.dss.persistence.persistencemanager.client.InitPersistenceManagerFactory");
    }
  }

  /**
   * A null name is rejected with 14050 before the JNDI superclass picks a URL context for a
   * scheme-prefixed name or the default context otherwise.
   */
  protected Context getURLOrDefaultInitCtx(String name) throws javax.naming.NamingException {
    if (name == null) {
      throw new BIInvalidNameException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14050", null);
    }
    return super.getURLOrDefaultInitCtx(name);
  }

  /**
   * Same null rule for Name arguments; the superclass reads the scheme from the first component.
   */
  protected Context getURLOrDefaultInitCtx(Name name) throws javax.naming.NamingException {
    if (name == null) {
      throw new BIInvalidNameException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14050", null);
    }
    return super.getURLOrDefaultInitCtx(name);
  }

  /**
   * Both routing variants require the chosen context to be a PersistenceManager, so a URL context
   * from another provider fails with 14053 instead of a ClassCastException.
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
   * Every default-routed method passes through here; getDefaultInitCtx throws
   * NoInitialContextException when no factory is configured, and a default context that is not a
   * PersistenceManager fails with 14053.
   */
  protected PersistenceManager getDefaultInitSACtx() throws javax.naming.NamingException {
    Context cxt = getDefaultInitCtx();
    if (!(cxt instanceof PersistenceManager)) {
      throw new BINoInitialContextException(oracle.dss.persistence.resource.PersistenceCommonBundle.class, "14053", null);
    }
    return ((PersistenceManager) cxt);
  }

  /**
   * Only the default context is refreshed, never a URL context reached by name.
   */
  public void refresh() throws javax.naming.NamingException {
    getDefaultInitSACtx().refresh();
  }

  /**
   * The lookup always goes to the default context, even when the name carries a URL scheme. This differs
   * from copy, move, link, bind and rebind.
   */
  public java.lang.Object lookup(java.lang.String name, Persistable persistable) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookup(name, persistable);
  }

  public java.lang.Object lookup(javax.naming.Name name, Persistable persistable) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookup(name, persistable);
  }

  /**
   * The env variants hand the extra environment unchanged to the default context's lookup.
   */
  public java.lang.Object lookup(java.lang.String name, Persistable persistable, Hashtable env) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookup(name, persistable, env);
  }

  public java.lang.Object lookup(javax.naming.Name name, Persistable persistable, Hashtable env) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookup(name, persistable, env);
  }

  /**
   * Definitions come from the default context with no scheme routing, the same as lookup.
   */
  public java.lang.Object lookupDefinition(javax.naming.Name name) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookupDefinition(name);
  }

  public java.lang.Object lookupDefinition(java.lang.String name) throws javax.naming.NamingException {
    return getDefaultInitSACtx().lookupDefinition(name);
  }

  public oracle.dss.bicontext.Acl getAcl() throws javax.naming.NamingException {
    return getDefaultInitSACtx().getAcl();
  }

  /**
   * String-only accessors, also answered by the default context whatever the name holds.
   */
  public java.lang.Object getObject(java.lang.String name) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getObject(name);
  }

  public java.lang.Object getObjectDefinition(java.lang.String name) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getObjectDefinition(name);
  }

  /**
   * The target context is chosen from name, so a URL-scheme name is copied within that
   * scheme's context.
   */
  public void copy(Name name, DirContext context, Name newName, int depth) throws NamingException {
    getURLOrDefaultInitSACtx(name).copy(name, context, newName, depth);
  }

  /**
   * The String overload routes the same way, using the scheme of the string name; context, newName
   * and depth pass through unchanged.
   */
  public void copy(String name, DirContext context, String newName, int depth) throws NamingException {
    getURLOrDefaultInitSACtx(name).copy(name, context, newName, depth);

  }

  /**
   * move and link also choose their context from name, so the name's scheme decides which provider
   * carries them out.
   */
  public void move(Name name, DirContext context) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(name).move(name, context);
  }

  public void move(java.lang.String name, DirContext context) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(name).move(name, context);
  }

  public void link(Name name, DirContext context) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(name).link(name, context);
  }

  public void link(java.lang.String name, DirContext context) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(name).link(name, context);
  }

  /**
   * A NamingException while fetching the default context yields false, the same result as an
   * export the context itself declined, so callers cannot tell the two apart.
   */
  public boolean exportSubcontext(Attributes attributes, java.lang.String fileName) {
    try {
      return getDefaultInitSACtx().exportSubcontext(attributes, fileName);
    }
    catch (javax.naming.NamingException e) {
    }

    return false;
  }

  /**
   * Same false-on-failure rule as the file-based export above.
   */
  public boolean importSubcontext(java.lang.String fileName) {
    try {
      return getDefaultInitSACtx().importSubcontext(fileName);
    }
    catch (javax.naming.NamingException e) {
    }

    return false;
  }

  /**
   * The cast assumes the factory-built PersistenceManagerImpl; a PersistenceManager of another
   * class throws ClassCastException, which is not caught because only NamingException is handled.
   */
  public HandlerRegistry getHandlerRegistry(boolean proxy) {
    try {
      return ((PersistenceManagerImpl) getDefaultInitSACtx()).getHandlerRegistry(proxy);
    }
    catch (javax.naming.NamingException e) {
    }

    return null;
  }

  /**
   * Null when the default context cannot be fetched; proxy passes through to
   * PersistenceManagerImpl unchanged.
   */
  public ObjectFactory getObjectFactory(boolean proxy) {
    try {
      return ((PersistenceManagerImpl) getDefaultInitSACtx()).getObjectFactory(proxy);
    }
    catch (javax.naming.NamingException e) {
    }

    return null;
  }

  public void registerObjectFactory(ObjectFactory factory) {
    // The one-argument form registers with proxy set to false.
    registerObjectFactory(factory, false);
  }

  /**
   * A NamingException silently drops the registration, so the factory may not be registered when
   * this returns.
   */
  public void registerObjectFactory(ObjectFactory factory, boolean proxy) {
    try {
      ((PersistenceManagerImpl) getDefaultInitSACtx()).registerObjectFactory(factory, proxy);
    }
    catch (javax.naming.NamingException e) {
    }
  }


  // JboContainer and error handler calls are delegated to the underlying PersistenceManagerImpl

  public ComponentObject getComponentObject() {
    try {
      // Null when the default context cannot be fetched, which callers cannot tell from a null
      // returned by PersistenceManagerImpl.
      return ((PersistenceManagerImpl) getDefaultInitSACtx()).getComponentObject();
    }
    catch (javax.naming.NamingException ne) {
    }
    return null;
  }

  /**
   * The handler is lost without notice if the default context cannot be fetched; removal below
   * fails just as quietly.
   */
  public void addErrorHandler(oracle.dss.util.ErrorHandler handler) {
    try {
      ((PersistenceManagerImpl) getDefaultInitSACtx()).addErrorHandler(handler);
    }
    catch (javax.naming.NamingException ne) {
    }
  }

  public void removeErrorHandler() {
    try {
      ((PersistenceManagerImpl) getDefaultInitSACtx()).removeErrorHandler();
    }
    catch (javax.naming.NamingException ne) {
    }
  }

  /**
   * search goes to the default context even for a scheme-prefixed name, unlike bind and copy.
   */
  public javax.naming.NamingEnumeration search(java.lang.String name, Attributes attributes, SearchControls controls) throws javax.naming.NamingException {
    return getDefaultInitSACtx().search(name, attributes, controls);
  }

  public javax.naming.NamingEnumeration search(javax.naming.Name name, Attributes attributes, SearchControls controls) throws javax.naming.NamingException {
    return getDefaultInitSACtx().search(name, attributes, controls);
  }

  /**
   * Null is returned when the default context cannot be fetched; callers cannot tell this from a
   * null locale reported by the context.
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
   * On failure the new locale is dropped silently, and no exception reaches the caller.
   */
  public void setLocale(java.util.Locale locale) {
    try {
      getDefaultInitSACtx().setLocale(locale);
    }
    catch (javax.naming.NamingException e) {
    }
  }

  /**
   * The dependent, associate and referring-associate queries below forward to the default context
   * with arguments and results unchanged, and let NamingException propagate.
   */
  public javax.naming.NamingEnumeration listDependents(javax.naming.Name name) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listDependents(name);
  }

  public javax.naming.NamingEnumeration listDependents(java.lang.String name) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listDependents(name);
  }

  public void associate(java.lang.String name, java.lang.String target, Attribute attribute) throws javax.naming.NamingException {
    getDefaultInitSACtx().associate(name, target, attribute);
  }

  public void associate(javax.naming.Name name, javax.naming.Name target, Attribute attribute) throws javax.naming.NamingException {
    getDefaultInitSACtx().associate(name, target, attribute);
  }

  /**
   * The array forms pass the targets and attributes arrays on as given, with no length or null
   * checks here.
   */
  public void associate(java.lang.String name, java.lang.String[] targets, Attribute[] attributes) throws javax.naming.NamingException {
    getDefaultInitSACtx().associate(name, targets, attributes);
  }

  public void associate(javax.naming.Name name, javax.naming.Name[] targets, Attribute[] attributes) throws javax.naming.NamingException {
    getDefaultInitSACtx().associate(name, targets, attributes);
  }

  public void dissociate(java.lang.String name, Attribute attribute) throws javax.naming.NamingException {
    getDefaultInitSACtx().dissociate(name, attribute);
  }

  public void dissociate(javax.naming.Name name, Attribute attribute) throws javax.naming.NamingException {
    getDefaultInitSACtx().dissociate(name, attribute);
  }

  public void dissociate(java.lang.String name, Attribute[] attributes) throws javax.naming.NamingException {
    getDefaultInitSACtx().dissociate(name, attributes);
  }

  public void dissociate(javax.naming.Name name, Attribute[] attributes) throws javax.naming.NamingException {
    getDefaultInitSACtx().dissociate(name, attributes);
  }

  public java.util.Vector listAssociates(java.lang.String name, java.lang.String[] returnAttrs, Attribute filter) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listAssociates(name, returnAttrs, filter);
  }

  public java.util.Vector listAssociates(javax.naming.Name name, java.lang.String[] returnAttrs, Attribute filter) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listAssociates(name, returnAttrs, filter);
  }

  public java.util.Vector listReferringAssociates(java.lang.String name, java.lang.String[] returnAttrs, Attribute filter) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listReferringAssociates(name, returnAttrs, filter);
  }

  public java.util.Vector listReferringAssociates(javax.naming.Name name, java.lang.String[] returnAttrs, Attribute filter) throws javax.naming.NamingException {
    return getDefaultInitSACtx().listReferringAssociates(name, returnAttrs, filter);
  }

  public java.lang.Object getAssociateObject(java.lang.String name, Attribute attribute) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getAssociateObject(name, attribute);
  }

  public java.lang.Object getAssociateObject(javax.naming.Name name, Attribute attribute) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getAssociateObject(name, attribute);
  }

  /**
   * Listener registration is forwarded to the default context; unlike the error handler methods, a
   * failure here reaches the caller as NamingException.
   */
  public void addPersistenceManagerListener(oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener listener) throws javax.naming.NamingException {
    getDefaultInitSACtx().addPersistenceManagerListener(listener);
  }

  public void removePersistenceManagerListener(oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener listener)
    throws javax.naming.NamingException {
    getDefaultInitSACtx().removePersistenceManagerListener(listener);
  }

  /**
   * The context transfer, export and import calls let NamingException propagate, unlike the
   * file-based exportSubcontext and importSubcontext, which return false.
   */
  public boolean exportContext(java.lang.String name, TransferControl control) throws javax.naming.NamingException {
    return getDefaultInitSACtx().exportContext(name, control);
  }

  public boolean importContext(java.lang.String name, TransferControl control) throws javax.naming.NamingException {
    return getDefaultInitSACtx().importContext(name, control);
  }

  /**
   * target is passed on as given; it may itself be an InitialPersistenceManager, whose calls in
   * turn go to its own default context.
   */
  public boolean transferContext(oracle.dss.persistence.persistencemanager.common.PersistenceManager target, TransferControl control) throws javax.naming.NamingException {
    return getDefaultInitSACtx().transferContext(target, control);
  }

  public boolean exportSubcontext(java.lang.String name, TransferControl control) throws javax.naming.NamingException {
    return getDefaultInitSACtx().exportSubcontext(name, control);
  }

  public boolean importSubcontext(java.lang.String name, TransferControl control) throws javax.naming.NamingException {
    return getDefaultInitSACtx().importSubcontext(name, control);
  }

  public boolean transferSubcontext(oracle.dss.persistence.persistencemanager.common.PersistenceManager target, TransferControl control) throws javax.naming.NamingException {
    return getDefaultInitSACtx().transferSubcontext(target, control);
  }

  /**
   * ACL entry edits forward createAcl and existError unchanged for the default context to
   * interpret.
   */
  public boolean addEntries(javax.naming.Name name, java.util.Vector entries, boolean createAcl, boolean existError) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntries(name, entries, createAcl, existError);
  }

  public boolean addEntries(java.lang.String name, java.util.Vector entries, boolean createAcl, boolean existError) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntries(name, entries, createAcl, existError);
  }

  public boolean removeEntries(javax.naming.Name name, java.util.Vector entries, boolean createAcl, boolean existError) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntries(name, entries, createAcl, existError);
  }

  public boolean removeEntries(java.lang.String name, java.util.Vector entries, boolean createAcl, boolean existError) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntries(name, entries, createAcl, existError);
  }

  public java.util.Vector entries(javax.naming.Name name) throws javax.naming.NamingException {
    return getDefaultInitSACtx().entries(name);
  }

  public java.util.Vector entries(java.lang.String name) throws javax.naming.NamingException {
    return getDefaultInitSACtx().entries(name);
  }

  /**
   * User and privilege queries are answered by the default context alone, whatever scheme the name
   * carries.
   */
  public java.util.Vector getAllUsers() throws javax.naming.NamingException {
    return getDefaultInitSACtx().getAllUsers();
  }

  public oracle.dss.bicontext.Privilege getUserPrivilege(javax.naming.Name name, oracle.dss.bicontext.User user) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getUserPrivilege(name, user);
  }

  public oracle.dss.bicontext.Privilege getUserPrivilege(java.lang.String name, oracle.dss.bicontext.User user) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getUserPrivilege(name, user);
  }

  public oracle.dss.bicontext.Privilege getPrivilege(javax.naming.Name name) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getPrivilege(name);
  }

  public oracle.dss.bicontext.Privilege getPrivilege(java.lang.String name) throws javax.naming.NamingException {
    return getDefaultInitSACtx().getPrivilege(name);
  }

  public boolean checkUserPrivilege(javax.naming.Name name, oracle.dss.bicontext.User user, oracle.dss.bicontext.Privilege privilege) throws javax.naming.NamingException {
    return getDefaultInitSACtx().checkUserPrivilege(name, user, privilege);
  }

  public boolean checkUserPrivilege(java.lang.String name, oracle.dss.bicontext.User user, oracle.dss.bicontext.Privilege privilege) throws javax.naming.NamingException {
    return getDefaultInitSACtx().checkUserPrivilege(name, user, privilege);
  }

  /**
   * The short addEntry and removeEntry forms call the default context's matching overloads and
   * supply no createAcl or existError values here.
   */
  public boolean addEntry(javax.naming.Name name, oracle.dss.bicontext.User user, oracle.dss.bicontext.Privilege privilege) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntry(name, user, privilege);
  }

  public boolean addEntry(java.lang.String name, oracle.dss.bicontext.User user, oracle.dss.bicontext.Privilege privilege) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntry(name, user, privilege);
  }

  public boolean addEntry(javax.naming.Name name, oracle.dss.bicontext.User user, oracle.dss.bicontext.Privilege privilege, boolean createAcl, boolean existError) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntry(name, user, privilege, createAcl, existError);
  }

  public boolean addEntry(java.lang.String name, oracle.dss.bicontext.User user, oracle.dss.bicontext.Privilege privilege, boolean createAcl, boolean existError) throws javax.naming.NamingException {
    return getDefaultInitSACtx().addEntry(name, user, privilege, createAcl, existError);
  }

  public boolean removeEntry(javax.naming.Name name, oracle.dss.bicontext.User user, boolean createAcl, boolean existError) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntry(name, user, createAcl, existError);
  }

  public boolean removeEntry(java.lang.String name, oracle.dss.bicontext.User user, boolean createAcl, boolean existError) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntry(name, user, createAcl, existError);
  }

  public boolean removeEntry(javax.naming.Name name, oracle.dss.bicontext.User user) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntry(name, user);
  }

  public boolean removeEntry(java.lang.String name, oracle.dss.bicontext.User user) throws javax.naming.NamingException {
    return getDefaultInitSACtx().removeEntry(name, user);
  }

  public boolean setEntries(javax.naming.Name name, java.util.Vector entries, boolean createAcl, boolean existError) throws javax.naming.NamingException {
    return getDefaultInitSACtx().setEntries(name, entries, createAcl, existError);
  }

  public boolean setEntries(java.lang.String name, java.util.Vector entries, boolean createAcl, boolean existError) throws javax.naming.NamingException {
    return getDefaultInitSACtx().setEntries(name, entries, createAcl, existError);
  }

  /**
   * False covers both a feature the context reports as off and a default context that could not be
   * fetched.
   */
  public boolean getFeature(java.lang.String featureName) {
    try {
      return getDefaultInitSACtx().getFeature(featureName);
    }
    catch (javax.naming.NamingException e) {
    }

    return false;
  }

  /**
   * bind and rebind route by name like copy, so a scheme-prefixed name is bound in that scheme's
   * context, which must also be a PersistenceManager.
   */
  public void bind(java.lang.String name, java.lang.Object obj, Attributes attributes, Hashtable environment) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(name).bind(name, obj, attributes, environment);
  }

  public void bind(javax.naming.Name name, java.lang.Object obj, Attributes attributes, Hashtable environment) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(name).bind(name, obj, attributes, environment);
  }

  /**
   * rebind passes obj, attributes and environment through unchanged, exactly as bind does.
   */
  public void rebind(java.lang.String name, java.lang.Object obj, Attributes attributes, Hashtable environment) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(name).rebind(name, obj, attributes, environment);
  }

  public void rebind(javax.naming.Name name, java.lang.Object obj, Attributes attributes, Hashtable environment) throws javax.naming.NamingException {
    getURLOrDefaultInitSACtx(name).rebind(name, obj, attributes, environment);
  }

}
