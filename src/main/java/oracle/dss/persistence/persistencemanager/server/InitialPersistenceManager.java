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
 * A JNDI initial context that forwards every PersistenceManager call to the context behind it.
 * Copy, move, link, bind and rebind go through the URL-or-default lookup, so a name with a URL
 * scheme reaches that scheme's context. Every other call always uses the default context, whatever
 * the name looks like.
 */
public class InitialPersistenceManager extends InitialDirContext implements PersistenceManager, ErrorHandlerCallback {

	public static final String APP_MODULE = "am";
	public static final String MM_USAGE = "mm";

	/**
	 * Takes its environment only from system properties and resource files, so the fallback
	 * factory below is never installed here.
	 */
	public InitialPersistenceManager() throws NamingException {
	}

	/**
	 * The table must not be null, since it is read directly after super() returns.
	 */
	public InitialPersistenceManager(Hashtable hashtable) throws NamingException {
		super(hashtable);
		// A factory the caller supplies always wins; the persistence factory is only added when
		// none is given.
		if (hashtable.get("java.naming.factory.initial") == null) {
			// This has to run after super(), because addToEnvironment works on the environment
			// that constructor sets up.
			addToEnvironment("java.naming.factory.initial", "oracle.dss.persistence.persistencemanager.server.InitPersistenceManagerFactory");
		}
	}

	/**
	 * Returns the URL-scheme context for a name with a scheme, otherwise the default context.
	 * Either one must be a PersistenceManager.
	 */
	protected PersistenceManager getURLOrDefaultInitSACtx(Name name) throws NamingException {
		try {
			Context context = getURLOrDefaultInitCtx(name);
			if (context instanceof PersistenceManager) {
				return (PersistenceManager) context;
			}
			else {
				// Any other context type fails with message 14053 from the persistence common
				// bundle, not with a ClassCastException.
				throw new BINoInitialContextException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14053", null);
			}
		}
		catch (ClassNotFoundException e) {
			// This is reached only if the bundle class cannot be loaded. The
			// ClassNotFoundException escapes unchecked, even though the method declares only
			// NamingException.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Same rule as the Name overload, for string names.
	 */
	protected PersistenceManager getURLOrDefaultInitSACtx(String str) throws NamingException {
		try {
			Context context = getURLOrDefaultInitCtx(str);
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
	 * Every plain delegation below goes through here, so a default context that is missing or of
	 * the wrong type surfaces as a NamingException from each call.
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

	public Object lookupDefinition(String str) throws NamingException {
		return getDefaultInitSACtx().lookupDefinition(str);
	}

	/**
	 * A failure to get the context is printed and returned as null, not thrown, so callers cannot
	 * tell it apart from a context without an ACL.
	 */
	public Acl getAcl() {
		try {
			return getDefaultInitSACtx().getAcl();
		}
		catch (NamingException namingexception) {
			namingexception.printStackTrace();
		}
		return null;
	}

	public Object getObject(String str) throws NamingException {
		return getDefaultInitSACtx().getObject(str);
	}

	public Object getObjectDefinition(String str) throws NamingException {
		return getDefaultInitSACtx().getObjectDefinition(str);
	}

	public void copy(Name name, DirContext dircontext, Name name1, int i) throws NamingException {
		getURLOrDefaultInitSACtx(name).copy(name, dircontext, name1, i);
	}

	public void copy(String str, DirContext dircontext, String str1, int i) throws NamingException {
		getURLOrDefaultInitSACtx(str).copy(str, dircontext, str1, i);
	}

	public void move(Name name, DirContext dircontext) throws NamingException {
		getURLOrDefaultInitSACtx(name).move(name, dircontext);
	}

	public void move(String str, DirContext dircontext) throws NamingException {
		getURLOrDefaultInitSACtx(str).move(str, dircontext);
	}

	public void link(Name name, DirContext dircontext) throws NamingException {
		getURLOrDefaultInitSACtx(name).link(name, dircontext);
	}

	public void link(String str, DirContext dircontext) throws NamingException {
		getURLOrDefaultInitSACtx(str).link(str, dircontext);
	}

	/**
	 * A failure to get the context is printed and reported as false, the same result as a refused
	 * export.
	 */
	public boolean exportSubcontext(Attributes attributes, String str) {
		try {
			return getDefaultInitSACtx().exportSubcontext(attributes, str);
		}
		catch (NamingException namingexception) {
			namingexception.printStackTrace();
		}
		return false;
	}

	public boolean importSubcontext(String str) {
		try {
			return getDefaultInitSACtx().importSubcontext(str);
		}
		catch (NamingException namingexception) {
			namingexception.printStackTrace();
		}
		return false;
	}

	/**
	 * This and the calls that follow need the concrete PersistenceManagerImpl. Any other
	 * PersistenceManager makes the cast throw a ClassCastException, which is not caught.
	 */
	public HandlerRegistry getHandlerRegistry(boolean flag) {
		try {
			return ((PersistenceManagerImpl) getDefaultInitSACtx()).getHandlerRegistry(flag);
		}
		catch (NamingException namingexception) {
			namingexception.printStackTrace();
		}
		return null;
	}

	public ObjectFactory getObjectFactory(boolean flag) {
		try {
			return ((PersistenceManagerImpl) getDefaultInitSACtx()).getObjectFactory(flag);
		}
		catch (NamingException namingexception) {
			namingexception.printStackTrace();
		}
		return null;
	}

	public void registerObjectFactory(ObjectFactory objectfactory, boolean flag) {
		try {
			((PersistenceManagerImpl) getDefaultInitSACtx()).registerObjectFactory(objectfactory, flag);
		}
		catch (NamingException namingexception) {
			namingexception.printStackTrace();
		}
	}

	public void addErrorHandler(ErrorHandler errorhandler) {
		try {
			((PersistenceManagerImpl) getDefaultInitSACtx()).addErrorHandler(errorhandler);
		}
		catch (NamingException namingexception) {
			namingexception.printStackTrace();
		}
	}

	public void removeErrorHandler() {
		try {
			((PersistenceManagerImpl) getDefaultInitSACtx()).removeErrorHandler();
		}
		catch (NamingException namingexception) {
			namingexception.printStackTrace();
		}
	}

	public NamingEnumeration search(String str, Attributes attributes, SearchControls searchcontrols) throws NamingException {
		return getDefaultInitSACtx().search(str, attributes, searchcontrols);
	}

	public NamingEnumeration search(Name name, Attributes attributes, SearchControls searchcontrols) throws NamingException {
		return getDefaultInitSACtx().search(name, attributes, searchcontrols);
	}

	public NamingEnumeration listDependents(Name name) throws NamingException {
		return getDefaultInitSACtx().listDependents(name);
	}

	public NamingEnumeration listDependents(String str) throws NamingException {
		return getDefaultInitSACtx().listDependents(str);
	}

	public void associate(String str, String str1, Attribute attribute) throws NamingException {
		getDefaultInitSACtx().associate(str, str1, attribute);
	}

	public void associate(Name name, Name name1, Attribute attribute) throws NamingException {
		getDefaultInitSACtx().associate(name, name1, attribute);
	}

	public void associate(String str, String targets[], Attribute attributes[]) throws NamingException {
		getDefaultInitSACtx().associate(str, targets, attributes);
	}

	public void associate(Name name, Name targets[], Attribute attributes[]) throws NamingException {
		getDefaultInitSACtx().associate(name, targets, attributes);
	}

	public void dissociate(String str, Attribute attribute) throws NamingException {
		getDefaultInitSACtx().dissociate(str, attribute);
	}

	public void dissociate(Name name, Attribute attribute) throws NamingException {
		getDefaultInitSACtx().dissociate(name, attribute);
	}

	public void dissociate(String str, Attribute attributes[]) throws NamingException {
		getDefaultInitSACtx().dissociate(str, attributes);
	}

	public void dissociate(Name name, Attribute attributes[]) throws NamingException {
		getDefaultInitSACtx().dissociate(name, attributes);
	}

	public Vector listAssociates(String str, String strs[], Attribute attribute) throws NamingException {
		return getDefaultInitSACtx().listAssociates(str, strs, attribute);
	}

	public Vector listReferringAssociates(Name name, String strs[], Attribute attribute) throws NamingException {
		return getDefaultInitSACtx().listReferringAssociates(name, strs, attribute);
	}

	public Vector listReferringAssociates(String str, String strs[], Attribute attribute) throws NamingException {
		return getDefaultInitSACtx().listReferringAssociates(str, strs, attribute);
	}

	public Vector listAssociates(Name name, String strs[], Attribute attribute) throws NamingException {
		return getDefaultInitSACtx().listAssociates(name, strs, attribute);
	}

	public Object getAssociateObject(String str, Attribute attribute) throws NamingException {
		return getDefaultInitSACtx().getAssociateObject(str, attribute);
	}

	public Object getAssociateObject(Name name, Attribute attribute) throws NamingException {
		return getDefaultInitSACtx().getAssociateObject(name, attribute);
	}

	public void addPersistenceManagerListener(PersistenceManagerListener persistencemanagerlistener) throws NamingException {
		getDefaultInitSACtx().addPersistenceManagerListener(persistencemanagerlistener);
	}

	public void removePersistenceManagerListener(PersistenceManagerListener persistencemanagerlistener) throws NamingException {
		getDefaultInitSACtx().removePersistenceManagerListener(persistencemanagerlistener);
	}

	public boolean exportContext(String str, TransferControl transfercontrol) throws NamingException {
		return getDefaultInitSACtx().exportContext(str, transfercontrol);
	}

	public boolean importContext(String str, TransferControl transfercontrol) throws NamingException {
		return getDefaultInitSACtx().importContext(str, transfercontrol);
	}

	public boolean transferContext(PersistenceManager persistencemanager, TransferControl transfercontrol) throws NamingException {
		return getDefaultInitSACtx().transferContext(persistencemanager, transfercontrol);
	}

	public boolean exportSubcontext(String str, TransferControl transfercontrol) throws NamingException {
		return getDefaultInitSACtx().exportSubcontext(str, transfercontrol);
	}

	public boolean importSubcontext(String str, TransferControl transfercontrol) throws NamingException {
		return getDefaultInitSACtx().importSubcontext(str, transfercontrol);
	}

	public boolean transferSubcontext(PersistenceManager persistencemanager, TransferControl transfercontrol) throws NamingException {
		return getDefaultInitSACtx().transferSubcontext(persistencemanager, transfercontrol);
	}

	public Object lookup(String str, Persistable persistable) throws NamingException {
		return getDefaultInitSACtx().lookup(str, persistable);
	}

	public Object lookup(Name name, Persistable persistable) throws NamingException {
		return getDefaultInitSACtx().lookup(name, persistable);
	}

	public Object lookup(String str, Persistable persistable, Hashtable hashtable) throws NamingException {
		return getDefaultInitSACtx().lookup(str, persistable, hashtable);
	}

	public Object lookup(Name name, Persistable persistable, Hashtable hashtable) throws NamingException {
		return getDefaultInitSACtx().lookup(name, persistable, hashtable);
	}

	public boolean addEntries(Name name, Vector vector, boolean flag, boolean flag1) throws NamingException {
		return getDefaultInitSACtx().addEntries(name, vector, flag, flag1);
	}

	public boolean addEntries(String str, Vector vector, boolean flag, boolean flag1) throws NamingException {
		return getDefaultInitSACtx().addEntries(str, vector, flag, flag1);
	}

	public boolean removeEntries(Name name, Vector vector, boolean flag, boolean flag1) throws NamingException {
		return getDefaultInitSACtx().removeEntries(name, vector, flag, flag1);
	}

	public boolean removeEntries(String str, Vector vector, boolean flag, boolean flag1) throws NamingException {
		return getDefaultInitSACtx().removeEntries(str, vector, flag, flag1);
	}

	public Vector entries(Name name) throws NamingException {
		return getDefaultInitSACtx().entries(name);
	}

	public Vector entries(String str) throws NamingException {
		return getDefaultInitSACtx().entries(str);
	}

	public Vector getAllUsers() throws NamingException {
		return getDefaultInitSACtx().getAllUsers();
	}

	public Privilege getUserPrivilege(Name name, User user) throws NamingException {
		return getDefaultInitSACtx().getUserPrivilege(name, user);
	}

	public Privilege getUserPrivilege(String str, User user) throws NamingException {
		return getDefaultInitSACtx().getUserPrivilege(str, user);
	}

	public Privilege getPrivilege(Name name) throws NamingException {
		return getDefaultInitSACtx().getPrivilege(name);
	}

	public Privilege getPrivilege(String str) throws NamingException {
		return getDefaultInitSACtx().getPrivilege(str);
	}

	public boolean checkUserPrivilege(Name name, User user, Privilege privilege) throws NamingException {
		return getDefaultInitSACtx().checkUserPrivilege(name, user, privilege);
	}

	public boolean checkUserPrivilege(String str, User user, Privilege privilege) throws NamingException {
		return getDefaultInitSACtx().checkUserPrivilege(str, user, privilege);
	}

	public boolean addEntry(Name name, User user, Privilege privilege) throws NamingException {
		return getDefaultInitSACtx().addEntry(name, user, privilege);
	}

	public boolean addEntry(String str, User user, Privilege privilege) throws NamingException {
		return getDefaultInitSACtx().addEntry(str, user, privilege);
	}

	public boolean addEntry(Name name, User user, Privilege privilege, boolean flag, boolean flag1) throws NamingException {
		return getDefaultInitSACtx().addEntry(name, user, privilege, flag, flag1);
	}

	public boolean addEntry(String str, User user, Privilege privilege, boolean flag, boolean flag1) throws NamingException {
		return getDefaultInitSACtx().addEntry(str, user, privilege, flag, flag1);
	}

	public boolean removeEntry(Name name, User user, boolean flag, boolean flag1) throws NamingException {
		return getDefaultInitSACtx().removeEntry(name, user, flag, flag1);
	}

	public boolean removeEntry(String str, User user, boolean flag, boolean flag1) throws NamingException {
		return getDefaultInitSACtx().removeEntry(str, user, flag, flag1);
	}

	public boolean removeEntry(Name name, User user) throws NamingException {
		return getDefaultInitSACtx().removeEntry(name, user);
	}

	public boolean removeEntry(String str, User user) throws NamingException {
		return getDefaultInitSACtx().removeEntry(str, user);
	}

	public boolean setEntries(Name name, Vector vector, boolean flag, boolean flag1) throws NamingException {
		return getDefaultInitSACtx().setEntries(name, vector, flag, flag1);
	}

	public boolean setEntries(String str, Vector vector, boolean flag, boolean flag1) throws NamingException {
		return getDefaultInitSACtx().setEntries(str, vector, flag, flag1);
	}

	/**
	 * Returns null without any output when the context cannot be obtained.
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
	 * If the context cannot be obtained, the locale is silently not set.
	 */
	public void setLocale(Locale locale) {
		try {
			getDefaultInitSACtx().setLocale(locale);
		}
		catch (NamingException e) {
		}
	}

	public StorageManager getStorageManager() {
		try {
			return ((PersistenceManagerImpl) getDefaultInitSACtx()).getStorageManager();
		}
		catch (NamingException e) {
			return null;
		}
	}

	PersistenceManagerEventSupport getEventSupport() {
		try {
			return ((PersistenceManagerImpl) getDefaultInitSACtx()).getEventSupport();
		}
		catch (NamingException e) {
			return null;
		}
	}

	/**
	 * An unreachable context reads as a missing feature.
	 */
	public boolean getFeature(String str) {
		try {
			return getDefaultInitSACtx().getFeature(str);
		}
		catch (NamingException e) {
			return false;
		}
	}

	public void bind(String str, Object obj, Attributes attributes, Hashtable hashtable) throws NamingException {
		getURLOrDefaultInitSACtx(str).bind(str, obj, attributes, hashtable);
	}

	public void bind(Name name, Object obj, Attributes attributes, Hashtable hashtable) throws NamingException {
		getURLOrDefaultInitSACtx(name).bind(name, obj, attributes, hashtable);
	}

	public void rebind(String str, Object obj, Attributes attributes, Hashtable hashtable) throws NamingException {
		getURLOrDefaultInitSACtx(str).rebind(str, obj, attributes, hashtable);
	}

	public void rebind(Name name, Object obj, Attributes attributes, Hashtable hashtable) throws NamingException {
		getURLOrDefaultInitSACtx(name).rebind(name, obj, attributes, hashtable);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the original exception propagates unchanged. The method never
		// returns normally; its RuntimeException return type only lets callers write "throw
		// sneakyThrow(e)" so the compiler treats that branch as ending.
		throw (T) thrown;
	}
}
