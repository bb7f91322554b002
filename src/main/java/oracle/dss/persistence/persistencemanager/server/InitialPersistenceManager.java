/*
 * Presents a persistence manager as a JNDI initial directory context: each PersistenceManager
 * method here resolves an underlying context at call time and forwards the call to it unchanged.
 * Resolution goes through one of three helpers. Each helper accepts the context returned by
 * InitialDirContext's URL-or-default lookup or its default lookup only if that context implements
 * PersistenceManager, and otherwise throws BINoInitialContextException. Name-relative writes such
 * as copy, move, link, bind and rebind use the URL-aware helper, and the rest use the default
 * context. A group of methods that do not declare NamingException catch it and return null, false
 * or nothing instead.
 */
package oracle.dss.persistence.persistencemanager.server;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.Acl;
import oracle.dss.bicontext.BINoInitialContextException;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.persistencemanager.common.HandlerRegistry;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEventSupport;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.persistence.Persistable;

/**
 * Standard DirContext operations not overridden here, such as lookup(String) or list, are handled
 * by InitialDirContext itself with its own resolution rules.
 */
public class InitialPersistenceManager extends InitialDirContext implements PersistenceManager, ErrorHandlerCallback {

	public static final String APP_MODULE = "am";
	public static final String MM_USAGE = "mm";

	/**
	 * Relies on the implicit InitialDirContext() call, which builds its environment from system
	 * properties and application resource files; unlike the other constructor it adds no fallback
	 * factory, so the default context depends on that environment alone.
	 */
	public InitialPersistenceManager() throws NamingException {
	}

	/**
	 * The environment must not be null, because the get call below dereferences it.
	 */
	public InitialPersistenceManager(Hashtable environment) throws NamingException {
		super(environment);
		// When the caller's table names no factory, addToEnvironment stores this package's factory
		// class as the fallback; the check reads only the caller's table, not properties merged in
		// by the superclass.
		if (environment.get("java.naming.factory.initial") == null) {
			addToEnvironment("java.naming.factory.initial", "oracle.dss.persistence.persistencemanager.server.InitPersistenceManagerFactory");
		}
	}

	/**
	 * Resolves the context for a Name via getURLOrDefaultInitCtx, which picks a URL context when
	 * the first name component carries a scheme with a registered URL context factory, and the
	 * default context otherwise; a result that is not a PersistenceManager is rejected.
	 */
	protected PersistenceManager getURLOrDefaultInitSACtx(Name name) throws NamingException {
		try {
			Context context = getURLOrDefaultInitCtx(name);
			if (context instanceof PersistenceManager) {
				return (PersistenceManager) context;
			}
			else {
				// The exception is built from a class loaded by name plus a message key; if that
				// class cannot be loaded, the catch below rethrows the ClassNotFoundException
				// instead.
				throw new BINoInitialContextException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14053", null);
			}
		}
		catch (ClassNotFoundException e) {
			// sneakyThrow lets the checked ClassNotFoundException escape a method that declares
			// only NamingException; writing throw before the call tells the compiler this path
			// never falls through.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Same resolution and rejection as the Name form, with the string parsed for a URL scheme
	 * before falling back to the default context.
	 */
	protected PersistenceManager getURLOrDefaultInitSACtx(String name) throws NamingException {
		try {
			Context context = getURLOrDefaultInitCtx(name);
			if (context instanceof PersistenceManager) {
				return (PersistenceManager) context;
			}
			else {
				throw new BINoInitialContextException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14053", null);
			}
		}
		catch (ClassNotFoundException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Ignores any name and uses the default initial context, which InitialContext creates from the
	 * environment's factory and reuses on later calls.
	 */
	protected PersistenceManager getDefaultInitSACtx() throws NamingException {
		try {
			Context context = getDefaultInitCtx();
			if (context instanceof PersistenceManager) {
				return (PersistenceManager) context;
			}
			else {
				throw new BINoInitialContextException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14053", null);
			}
		}
		catch (ClassNotFoundException e) {
			throw sneakyThrow(e);
		}
	}

	public void refresh() throws NamingException {
		getDefaultInitSACtx().refresh();
	}

	public Object lookupDefinition(Name name) throws NamingException {
		return getDefaultInitSACtx().lookupDefinition(name);
	}

	public Object lookupDefinition(String name) throws NamingException {
		return getDefaultInitSACtx().lookupDefinition(name);
	}

	/**
	 * A failure to resolve the context is printed to standard error, and the caller gets null
	 * rather than an exception.
	 */
	public Acl getAcl() {
		try {
			return getDefaultInitSACtx().getAcl();
		}
		catch (NamingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Object getObject(String name) throws NamingException {
		return getDefaultInitSACtx().getObject(name);
	}

	public Object getObjectDefinition(String name) throws NamingException {
		return getDefaultInitSACtx().getObjectDefinition(name);
	}

	/**
	 * Uses the URL-aware resolution, so a name with a URL scheme is copied by the context that
	 * scheme selects; depth is passed through unchanged.
	 */
	public void copy(Name name, DirContext context, Name newName, int depth) throws NamingException {
		getURLOrDefaultInitSACtx(name).copy(name, context, newName, depth);
	}

	public void copy(String name, DirContext context, String newName, int depth) throws NamingException {
		getURLOrDefaultInitSACtx(name).copy(name, context, newName, depth);
	}

	public void move(Name name, DirContext context) throws NamingException {
		getURLOrDefaultInitSACtx(name).move(name, context);
	}

	public void move(String name, DirContext context) throws NamingException {
		getURLOrDefaultInitSACtx(name).move(name, context);
	}

	public void link(Name name, DirContext context) throws NamingException {
		getURLOrDefaultInitSACtx(name).link(name, context);
	}

	public void link(String name, DirContext context) throws NamingException {
		getURLOrDefaultInitSACtx(name).link(name, context);
	}

	/**
	 * This overload swallows NamingException and returns false, while the exportSubcontext(String,
	 * TransferControl) overload further down lets it propagate.
	 */
	public boolean exportSubcontext(Attributes attributes, String fileName) {
		try {
			return getDefaultInitSACtx().exportSubcontext(attributes, fileName);
		}
		catch (NamingException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean importSubcontext(String fileName) {
		try {
			return getDefaultInitSACtx().importSubcontext(fileName);
		}
		catch (NamingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The resolved context is cast to PersistenceManagerImpl without a check, and only
	 * NamingException is caught, giving null; a ClassCastException from any other
	 * PersistenceManager type passes straight to the caller.
	 */
	public HandlerRegistry getHandlerRegistry(boolean persistent) {
		try {
			return ((PersistenceManagerImpl) getDefaultInitSACtx()).getHandlerRegistry(persistent);
		}
		catch (NamingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public ObjectFactory getObjectFactory(boolean persistent) {
		try {
			return ((PersistenceManagerImpl) getDefaultInitSACtx()).getObjectFactory(persistent);
		}
		catch (NamingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Registration errors are printed and dropped, so the caller is not told when the factory was
	 * not registered.
	 */
	public void registerObjectFactory(ObjectFactory factory, boolean persistent) {
		try {
			((PersistenceManagerImpl) getDefaultInitSACtx()).registerObjectFactory(factory, persistent);
		}
		catch (NamingException e) {
			e.printStackTrace();
		}
	}

	public void addErrorHandler(ErrorHandler handler) {
		try {
			((PersistenceManagerImpl) getDefaultInitSACtx()).addErrorHandler(handler);
		}
		catch (NamingException e) {
			e.printStackTrace();
		}
	}

	public void removeErrorHandler() {
		try {
			((PersistenceManagerImpl) getDefaultInitSACtx()).removeErrorHandler();
		}
		catch (NamingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Search, like the association, listener, transfer, lookup and ACL methods below, goes to the
	 * default context and does not inspect the name for a URL scheme.
	 */
	public NamingEnumeration search(String name, Attributes attributes, SearchControls controls) throws NamingException {
		return getDefaultInitSACtx().search(name, attributes, controls);
	}

	public NamingEnumeration search(Name name, Attributes attributes, SearchControls controls) throws NamingException {
		return getDefaultInitSACtx().search(name, attributes, controls);
	}

	public NamingEnumeration listDependents(Name name) throws NamingException {
		return getDefaultInitSACtx().listDependents(name);
	}

	public NamingEnumeration listDependents(String name) throws NamingException {
		return getDefaultInitSACtx().listDependents(name);
	}

	public void associate(String name, String target, Attribute attribute) throws NamingException {
		getDefaultInitSACtx().associate(name, target, attribute);
	}

	public void associate(Name name, Name target, Attribute attribute) throws NamingException {
		getDefaultInitSACtx().associate(name, target, attribute);
	}

	public void associate(String name, String targets[], Attribute attributes[]) throws NamingException {
		getDefaultInitSACtx().associate(name, targets, attributes);
	}

	public void associate(Name name, Name targets[], Attribute attributes[]) throws NamingException {
		getDefaultInitSACtx().associate(name, targets, attributes);
	}

	public void dissociate(String name, Attribute attribute) throws NamingException {
		getDefaultInitSACtx().dissociate(name, attribute);
	}

	public void dissociate(Name name, Attribute attribute) throws NamingException {
		getDefaultInitSACtx().dissociate(name, attribute);
	}

	public void dissociate(String name, Attribute attributes[]) throws NamingException {
		getDefaultInitSACtx().dissociate(name, attributes);
	}

	public void dissociate(Name name, Attribute attributes[]) throws NamingException {
		getDefaultInitSACtx().dissociate(name, attributes);
	}

	public Vector listAssociates(String name, String returnAttrs[], Attribute filter) throws NamingException {
		return getDefaultInitSACtx().listAssociates(name, returnAttrs, filter);
	}

	public Vector listReferringAssociates(Name name, String returnAttrs[], Attribute filter) throws NamingException {
		return getDefaultInitSACtx().listReferringAssociates(name, returnAttrs, filter);
	}

	public Vector listReferringAssociates(String name, String returnAttrs[], Attribute filter) throws NamingException {
		return getDefaultInitSACtx().listReferringAssociates(name, returnAttrs, filter);
	}

	public Vector listAssociates(Name name, String returnAttrs[], Attribute filter) throws NamingException {
		return getDefaultInitSACtx().listAssociates(name, returnAttrs, filter);
	}

	public Object getAssociateObject(String name, Attribute attribute) throws NamingException {
		return getDefaultInitSACtx().getAssociateObject(name, attribute);
	}

	public Object getAssociateObject(Name name, Attribute attribute) throws NamingException {
		return getDefaultInitSACtx().getAssociateObject(name, attribute);
	}

	public void addPersistenceManagerListener(PersistenceManagerListener listener) throws NamingException {
		getDefaultInitSACtx().addPersistenceManagerListener(listener);
	}

	public void removePersistenceManagerListener(PersistenceManagerListener listener) throws NamingException {
		getDefaultInitSACtx().removePersistenceManagerListener(listener);
	}

	public boolean exportContext(String name, TransferControl control) throws NamingException {
		return getDefaultInitSACtx().exportContext(name, control);
	}

	public boolean importContext(String name, TransferControl control) throws NamingException {
		return getDefaultInitSACtx().importContext(name, control);
	}

	public boolean transferContext(PersistenceManager target, TransferControl control) throws NamingException {
		return getDefaultInitSACtx().transferContext(target, control);
	}

	public boolean exportSubcontext(String name, TransferControl control) throws NamingException {
		return getDefaultInitSACtx().exportSubcontext(name, control);
	}

	public boolean importSubcontext(String name, TransferControl control) throws NamingException {
		return getDefaultInitSACtx().importSubcontext(name, control);
	}

	public boolean transferSubcontext(PersistenceManager target, TransferControl control) throws NamingException {
		return getDefaultInitSACtx().transferSubcontext(target, control);
	}

	public Object lookup(String name, Persistable persistable) throws NamingException {
		return getDefaultInitSACtx().lookup(name, persistable);
	}

	public Object lookup(Name name, Persistable persistable) throws NamingException {
		return getDefaultInitSACtx().lookup(name, persistable);
	}

	public Object lookup(String name, Persistable persistable, Hashtable env) throws NamingException {
		return getDefaultInitSACtx().lookup(name, persistable, env);
	}

	public Object lookup(Name name, Persistable persistable, Hashtable env) throws NamingException {
		return getDefaultInitSACtx().lookup(name, persistable, env);
	}

	/**
	 * The createAcl and existError flags are forwarded as they are, and the resolved context
	 * decides what they do.
	 */
	public boolean addEntries(Name name, Vector entries, boolean createAcl, boolean existError) throws NamingException {
		return getDefaultInitSACtx().addEntries(name, entries, createAcl, existError);
	}

	public boolean addEntries(String name, Vector entries, boolean createAcl, boolean existError) throws NamingException {
		return getDefaultInitSACtx().addEntries(name, entries, createAcl, existError);
	}

	public boolean removeEntries(Name name, Vector entries, boolean createAcl, boolean existError) throws NamingException {
		return getDefaultInitSACtx().removeEntries(name, entries, createAcl, existError);
	}

	public boolean removeEntries(String name, Vector entries, boolean createAcl, boolean existError) throws NamingException {
		return getDefaultInitSACtx().removeEntries(name, entries, createAcl, existError);
	}

	public Vector entries(Name name) throws NamingException {
		return getDefaultInitSACtx().entries(name);
	}

	public Vector entries(String name) throws NamingException {
		return getDefaultInitSACtx().entries(name);
	}

	public Vector getAllUsers() throws NamingException {
		return getDefaultInitSACtx().getAllUsers();
	}

	public Privilege getUserPrivilege(Name name, User user) throws NamingException {
		return getDefaultInitSACtx().getUserPrivilege(name, user);
	}

	public Privilege getUserPrivilege(String name, User user) throws NamingException {
		return getDefaultInitSACtx().getUserPrivilege(name, user);
	}

	public Privilege getPrivilege(Name name) throws NamingException {
		return getDefaultInitSACtx().getPrivilege(name);
	}

	public Privilege getPrivilege(String name) throws NamingException {
		return getDefaultInitSACtx().getPrivilege(name);
	}

	public boolean checkUserPrivilege(Name name, User user, Privilege privilege) throws NamingException {
		return getDefaultInitSACtx().checkUserPrivilege(name, user, privilege);
	}

	public boolean checkUserPrivilege(String name, User user, Privilege privilege) throws NamingException {
		return getDefaultInitSACtx().checkUserPrivilege(name, user, privilege);
	}

	public boolean addEntry(Name name, User user, Privilege privilege) throws NamingException {
		return getDefaultInitSACtx().addEntry(name, user, privilege);
	}

	public boolean addEntry(String name, User user, Privilege privilege) throws NamingException {
		return getDefaultInitSACtx().addEntry(name, user, privilege);
	}

	public boolean addEntry(Name name, User user, Privilege privilege, boolean createAcl, boolean existError) throws NamingException {
		return getDefaultInitSACtx().addEntry(name, user, privilege, createAcl, existError);
	}

	public boolean addEntry(String name, User user, Privilege privilege, boolean createAcl, boolean existError) throws NamingException {
		return getDefaultInitSACtx().addEntry(name, user, privilege, createAcl, existError);
	}

	public boolean removeEntry(Name name, User user, boolean createAcl, boolean existError) throws NamingException {
		return getDefaultInitSACtx().removeEntry(name, user, createAcl, existError);
	}

	public boolean removeEntry(String name, User user, boolean createAcl, boolean existError) throws NamingException {
		return getDefaultInitSACtx().removeEntry(name, user, createAcl, existError);
	}

	public boolean removeEntry(Name name, User user) throws NamingException {
		return getDefaultInitSACtx().removeEntry(name, user);
	}

	public boolean removeEntry(String name, User user) throws NamingException {
		return getDefaultInitSACtx().removeEntry(name, user);
	}

	public boolean setEntries(Name name, Vector entries, boolean createAcl, boolean existError) throws NamingException {
		return getDefaultInitSACtx().setEntries(name, entries, createAcl, existError);
	}

	public boolean setEntries(String name, Vector entries, boolean createAcl, boolean existError) throws NamingException {
		return getDefaultInitSACtx().setEntries(name, entries, createAcl, existError);
	}

	/**
	 * Unlike getAcl, a resolution failure here returns null without printing anything.
	 */
	public Locale getLocale() {
		try {
			return getDefaultInitSACtx().getLocale();
		}
		catch (NamingException e) {
			return null;
		}
	}

	/**
	 * A resolution failure is ignored without any output, and the locale is then not set.
	 */
	public void setLocale(Locale locale) {
		try {
			getDefaultInitSACtx().setLocale(locale);
		}
		catch (NamingException e) {
		}
	}

	/**
	 * Uses the same unchecked PersistenceManagerImpl cast as getHandlerRegistry; a NamingException
	 * yields null without a trace.
	 */
	public StorageManager getStorageManager() {
		try {
			return ((PersistenceManagerImpl) getDefaultInitSACtx()).getStorageManager();
		}
		catch (NamingException e) {
			return null;
		}
	}

	/**
	 * Package-private, so only classes in this package can reach the event support; the result is
	 * null when no default context can be resolved.
	 */
	PersistenceManagerEventSupport getEventSupport() {
		try {
			return ((PersistenceManagerImpl) getDefaultInitSACtx()).getEventSupport();
		}
		catch (NamingException e) {
			return null;
		}
	}

	/**
	 * Any NamingException reads as the feature being off.
	 */
	public boolean getFeature(String featureName) {
		try {
			return getDefaultInitSACtx().getFeature(featureName);
		}
		catch (NamingException e) {
			return false;
		}
	}

	/**
	 * The four-argument bind and rebind use URL-aware resolution like copy and move, and hand the
	 * environment table to the resolved context.
	 */
	public void bind(String name, Object obj, Attributes attributes, Hashtable environment) throws NamingException {
		getURLOrDefaultInitSACtx(name).bind(name, obj, attributes, environment);
	}

	public void bind(Name name, Object obj, Attributes attributes, Hashtable environment) throws NamingException {
		getURLOrDefaultInitSACtx(name).bind(name, obj, attributes, environment);
	}

	public void rebind(String name, Object obj, Attributes attributes, Hashtable environment) throws NamingException {
		getURLOrDefaultInitSACtx(name).rebind(name, obj, attributes, environment);
	}

	public void rebind(Name name, Object obj, Attributes attributes, Hashtable environment) throws NamingException {
		getURLOrDefaultInitSACtx(name).rebind(name, obj, attributes, environment);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because T is erased, the cast performs no runtime check, so the original exception
		// object is thrown as it is; the method never returns, and its RuntimeException return
		// type exists only for callers' throw statements.
		throw (T) thrown;
	}
}
