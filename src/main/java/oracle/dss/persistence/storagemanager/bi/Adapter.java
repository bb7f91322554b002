/*
 * Declares what a storage back end must supply to the storage manager classes. This covers naming
 * calls such as bind, path resolution, listing, search, copy and move. It also covers attribute
 * editing, access entries and privileges, associates, locale, the error handler and transaction
 * control. Every call addresses its target by a BIStorageManagerID, often with a name or a path
 * array beside it. The file and ZIP storage managers return a FileAdapter and a ZIPFileAdapter
 * from createAdapter, so both of those classes must implement this interface.
 */
package oracle.dss.persistence.storagemanager.bi;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.ModificationItem;

import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.util.ErrorHandler;

public interface Adapter
{

	/**
	 * Takes the naming environment as a Hashtable, the same type that getEnvironment returns.
	 */
	public abstract void init(Hashtable env)
		throws NamingException;
	/**
	 * Returns the root's ID as a BIStorageManagerID, the same type every other call uses to
	 * address a context.
	 */
	public abstract BIStorageManagerID getRoot();
	public abstract BasicAttributes[] bind(BIStorageManagerID id, StateAgent sa, int i)
		throws NamingException;
	/**
	 * Unlike bind, rebind also takes the path parts as a string array; both return an array of
	 * BasicAttributes.
	 */
	public abstract BasicAttributes[] rebind(BIStorageManagerID id, java.lang.String[] args, StateAgent sa, int i)
		throws NamingException;
	/**
	 * Resolves an array of name parts against the given ID and returns the ID it reaches, with a
	 * StateAgentHolder passed alongside.
	 */
	public abstract BIStorageManagerID resolvePath(BIStorageManagerID id, String[] args, StateAgentHolder sah)
		throws NamingException;
	public abstract void unbind(BIStorageManagerID id, String name)
		throws NamingException;
	public abstract void rename(BIStorageManagerID id, String oldName, String newName)
		throws NamingException;
	/**
	 * list and listBindings return raw Vectors, so callers must cast each element themselves.
	 */
	public abstract Vector list(BIStorageManagerID id)
		throws NamingException;
	public abstract Vector listBindings(BIStorageManagerID id)
		throws NamingException;
	public abstract void close()
		throws NamingException;
	public abstract BIStorageManagerID createSubcontext(BIStorageManagerID id, String name, Attributes attributes)
		throws NamingException;
	public abstract void destroySubcontext(BIStorageManagerID id, java.lang.String[] args)
		throws NamingException;
	public abstract Object getObject(String name)
		throws NamingException;
	public abstract Attributes getAttributes(BIStorageManagerID id, java.lang.String name, java.lang.String[] args)
		throws NamingException;
	public abstract void modifyAttributes(BIStorageManagerID id, java.lang.String name, ModificationItem mods[])
		throws NamingException;
	public abstract Vector search(BIStorageManagerID id, Attributes attributes, BISearchControls controls)
		throws NamingException;
	public abstract void copy(java.lang.String name, BIStorageManagerID sourceId, java.lang.String newName, BIStorageManagerID targetId, int operation)
		throws NamingException;
	public abstract void move(java.lang.String name, BIStorageManagerID sourceId, BIStorageManagerID targetId)
		throws NamingException;
        /**
         * addEntries, removeEntries and setEntries share one shape: a Vector of entries, flags for
         * whether descendants and the context itself are covered, and a boolean result.
         */
        public abstract boolean addEntries(BIStorageManagerID id,
          Vector entries, boolean includeDescendents, boolean includeSelf)
		throws javax.naming.NamingException;
	public abstract boolean removeEntries(BIStorageManagerID id,
          Vector entries, boolean includeDescendents, boolean includeSelf)
		throws javax.naming.NamingException;
	public abstract boolean setEntries(BIStorageManagerID id,
          Vector entries, boolean includeDescendents, boolean includeSelf)
		throws NamingException;
	/**
	 * checkUserPrivilege answers yes or no for one privilege, while getUserPrivilege returns the
	 * Privilege object a user holds on the given ID.
	 */
	public abstract boolean checkUserPrivilege(BIStorageManagerID id,
           User user, Privilege privilege)
		throws NamingException;
	public abstract Vector entries(BIStorageManagerID id)
		throws javax.naming.NamingException;
	public abstract Vector getAllUsers()
		throws NamingException;
	public abstract Privilege getUserPrivilege(BIStorageManagerID id,
             User user)
		throws NamingException;
	/**
	 * setLocale and getLocale form a plain pair and, unlike most members, declare no checked
	 * exception.
	 */
	public abstract void setLocale(Locale locale);
	public abstract Locale getLocale();
	/**
	 * The associate calls pass Attribute values; associate addresses the artifact by a path array
	 * and a two-dimensional key array, while the others take a plain name or source string.
	 */
	public abstract void associate(BIStorageManagerID id, String[] artifactPath, String[][] associateKey, Attribute associatesAttr[])
		throws NamingException;
	public abstract void dissociate(BIStorageManagerID id, java.lang.String name, Attribute associatesAttr[])
		throws NamingException;
	public abstract Vector listAssociates(BIStorageManagerID id, java.lang.String name, java.lang.String returningAttrs[], Attribute associatesAttr)
		throws NamingException;
	public abstract Vector listReferringAssociates(BIStorageManagerID id, java.lang.String source, java.lang.String returningAttrs[], Attribute associatesAttr)
		throws NamingException;
	public abstract Object getAssociateObject(BIStorageManagerID id, java.lang.String source, Attribute associatesAttr)
		throws NamingException;
	/**
	 * removeErrorHandler takes no argument and getErrorHandler returns one handler, so the
	 * interface models a single handler rather than a list.
	 */
	public abstract void addErrorHandler(ErrorHandler handler);
	public abstract ErrorHandler getErrorHandler();
	public abstract void removeErrorHandler();
	public abstract Hashtable getEnvironment()
		throws NamingException;
	public abstract Vector listDependents(BIStorageManagerID id, java.lang.String name)
		throws NamingException;
	/**
	 * commit, rollback and setAutoCommit throw BIOperationNotSupportedException instead of
	 * NamingException, so callers need a separate catch clause for them.
	 */
	public abstract void commit()
		throws BIOperationNotSupportedException;
	public abstract void rollback()
		throws BIOperationNotSupportedException;
	public abstract void setAutoCommit(boolean autoCommit)
		throws BIOperationNotSupportedException;
	public abstract void refresh(BIStorageManagerID id)
		throws NamingException;

}
