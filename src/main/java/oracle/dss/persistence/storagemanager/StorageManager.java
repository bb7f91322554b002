/*
 * Declares what a catalog storage offers the layer above it, in the shape of a JNDI directory
 * context. It covers naming calls, access-control calls on folder entries and user privileges,
 * user and group upkeep, associations between objects, and commit, rollback and error-handler
 * hooks. Objects and folders are addressed by javax.naming Name values, and most calls report
 * failure as NamingException. The user, group and privilege setters declare SecurityException
 * instead, which is unchecked, so callers are not made to catch it.
 */
package oracle.dss.persistence.storagemanager;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.util.ErrorHandler;

/**
 * The storage under a persistence manager: one folder of a catalog (file, zip or database) with
 * the operations on the objects and folders below it. Objects go in and come out as StateAgents;
 * folders come out as StorageManagers.
 */
public interface StorageManager
{
  /**
   * Takes the environment as a Hashtable, the same type getEnvironment returns.
   */
  void init(Hashtable env) throws NamingException;
  /**
   * bind and rebind take the agent as a plain Object and return an array of Attributes rather than
   * a single set.
   */
  Attributes[] bind(Name name, Object stateAgent, Attributes supplementalAttributes) throws NamingException;
  Name getFullPath() throws NamingException;
  Attributes[] rebind(Name name, Object stateAgent, Attributes supplementalAttributes) throws NamingException;
  Object lookup(Name name) throws NamingException;
  void unbind(Name name) throws NamingException;
  void rename(Name oldName, Name newName) throws NamingException;
  Vector list(Name folderName) throws NamingException;
  Vector listBindings(Name folderName) throws NamingException;
  void close() throws NamingException;
  Object createSubcontext(Name name, Attributes attrs) throws NamingException;
  void destroySubcontext(Name name) throws NamingException;
  /**
   * copy and move take the destination as another StorageManager, which the type allows to be a
   * different instance from this one.
   */
  void copy(Name targetComp, StorageManager newContext, Name newContextName, int operation) throws NamingException;
  void move(Name targetComp, StorageManager newContext) throws NamingException;
  Attributes getAttributes(Name folderName, String[] attrIds) throws NamingException;
  void modifyAttributes(Name folderName, ModificationItem[] mods) throws NamingException;
  /**
   * Three search overloads: by matching attributes with the ids to return, by matching attributes
   * under SearchControls, and by a filter object with its arguments under SearchControls.
   */
  Vector search(Name folderName, Attributes searchattrs, String[] attrs) throws NamingException;
  Vector search(Name folderName, Attributes searchattrs, SearchControls searchControls) throws NamingException;
  Vector search(Name folderName, Object filter, Object[] filterArgs, SearchControls searchControls) throws NamingException;
  Object getObject(String objectID) throws NamingException;
  Object getObjectDefinition(String objectID) throws NamingException;
  /**
   * The entry methods come in overloads, and the longer forms add a propagate flag. Each returns a
   * boolean.
   */
  boolean addEntries(Name folder, Vector entries, boolean add) throws NamingException;
  boolean addEntries(Name folderName, Vector entries, boolean update, boolean propagate) throws NamingException;
  boolean removeEntries(Name folderName, Vector entries, boolean update) throws NamingException;
  boolean removeEntries(Name folderName, Vector entries, boolean update, boolean propagate) throws NamingException;
  boolean setEntries(Name folderName, Vector entries, boolean update, boolean propagate) throws NamingException;
  boolean checkUserPrivilege(Name folderName, User user, Privilege priv) throws NamingException;
  Privilege getUserPrivilege(Name folderName, User user) throws NamingException;
  AclEntry getEntry(Name folder, User user) throws NamingException;
  Vector entries(Name folderName) throws NamingException;
  /**
   * setUserPrivilege, addUsers, removeUsers and the three group methods declare only
   * SecurityException, which extends RuntimeException. A failure there can pass callers that catch
   * only NamingException.
   */
  void setUserPrivilege(Name folder, User user, Privilege priv, boolean cascade) throws SecurityException;
  void addUsers(Vector users) throws SecurityException;
  void removeUsers(String[] usernames) throws SecurityException;
  Vector getAllUsers() throws NamingException;
  /**
   * getUser declares no exception at all.
   */
  User getUser(String username);
  void addMembersToGroup(String name, Vector members) throws SecurityException;
  void removeMembersFromGroup(String name, String[] members) throws SecurityException;
  void setGroup(String name, Group group) throws SecurityException;
  void associate(Name name, Name[] targetComp, Attribute[] attributes) throws NamingException;
  void associate(Name name, BISearchResult[] results, Attribute[] attrs) throws NamingException;
  void dissociate(Name name, Attribute[] attrs) throws NamingException;
  Vector listAssociates(Name name, String[] returningNames, Attribute attr) throws NamingException;
  Vector listReferringAssociates(Name name, String[] returningNames, Attribute attr) throws NamingException;
  Object getAssociateObject(Name name, Attribute association) throws NamingException;
  Vector listDependents(Name folderName) throws NamingException;
  void setLocale(Locale loc);
  Locale getLocale();
  Hashtable getEnvironment() throws NamingException;
  Name getRelativeName(Name absolutePathName) throws NamingException;
  Name getAbsoluteName(Name relativePathName) throws NamingException;
  void addErrorHandler(ErrorHandler errorHandler);
  ErrorHandler getErrorHandler();
  void removeErrorHandler();
  /**
   * commit, rollback and setAutoCommit declare no checked exception.
   */
  void commit();
  void rollback();
  void setAutoCommit(boolean commitOnLookUP);
  boolean getFeature(String feature);
  void refresh() throws NamingException;
  StorageManager getRoot();
}
