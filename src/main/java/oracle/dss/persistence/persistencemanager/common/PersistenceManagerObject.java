/*
 * Declares the naming and directory operations of a catalog folder in the pattern of JNDI's
 * DirContext, but on already parsed Names and with Vectors in place of enumerations.
 * createSubcontext returns a new folder as this same type, and copy and move take another instance
 * as their source, so a client can walk and rearrange the tree through this interface alone.
 * Besides binding and search, it carries ACL and privilege queries, association links between
 * objects, state handler and factory registration, listener registration, and export, import and
 * transfer of whole subcontexts driven by a TransferControl.
 */
package oracle.dss.persistence.persistencemanager.common;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.security.common.AclObject;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.jbo.ComponentObject;

/**
 * The catalog object that the application module serves to a client manager (3-tier). Names
 * arrive parsed; binds return the stored attributes.
 */
public interface PersistenceManagerObject extends ComponentObject
{
  void addErrorHandler(ErrorHandler handler);
  PersistableAttributes bind(Name name, Object obj, Attributes attrs, Hashtable env) throws NamingException;
  PersistableAttributes rebind(Name name, Object obj, Attributes attrs, Hashtable env) throws NamingException;
  void unbind(Name name) throws NamingException;
  void rename(Name oldName, Name newName) throws NamingException;
  void destroySubcontext(Name name) throws NamingException;
  Object lookup(Name name, Hashtable env) throws NamingException;
  Object lookupDefinition(Name name) throws NamingException;
  Object lookupLink(Name name, Hashtable env) throws NamingException;
  PersistenceManagerObject createSubcontext(Name name, Attributes attrs) throws NamingException;
  /**
   * list, listBindings, search and search3 return plain Vectors. A caller that needs a
   * NamingEnumeration can wrap one in PersistenceNamingEnumerationImpl, which copies the Vector
   * and sorts it by name unless told to keep its order.
   */
  Vector list(Name name) throws NamingException;
  Vector listBindings(Name name) throws NamingException;
  Vector search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException;
  /**
   * search3 takes SearchControls, where search takes the names of the attributes to return.
   */
  Vector search3(Name name, Attributes matchingAttributes, SearchControls cons) throws NamingException;
  void copy(Name baseName, PersistenceManagerObject src, Name name, int checkCircularReference) throws NamingException;
  void move(Name baseName, PersistenceManagerObject src) throws NamingException;
  Attributes getAttributes(Name name, String[] attributesToReturn) throws NamingException;
  void modifyAttributes(Name name, ModificationItem[] modifications) throws NamingException;
  void close();
  AclObject getAcl();
  Object getObject(String path) throws NamingException;
  Object getObjectDefinition(String path) throws NamingException;
  /**
   * exportSubcontext and importSubcontext take a file name and report the outcome only as a
   * boolean. The variants ending in 2 take a TransferControl and may throw NamingException.
   */
  boolean exportSubcontext(Attributes param, String fileName);
  boolean importSubcontext(String fileName);
  void bindHandler(String key, StateHandler h);
  void unbindHandler(String key);
  String[] listHandler();
  void bindFactory(ObjectFactory statefulfactory);
  String getObjectInstanceClassName(String className);
  void setObjectInstanceClassName(String key, String value);
  String getObjectDefName(String key);
  void setObjectDefName(String key, String value);
  void dump();
  void setLocale(Locale l);
  Hashtable getEnvironment() throws NamingException;
  Vector listDependents(Name name) throws NamingException;
  void associate(Name name, Name[] tags, Attribute[] links) throws NamingException;
  void dissociate(Name name, Attribute[] links) throws NamingException;
  Vector listReferringAssociates(Name name, String[] tagName, Attribute typology) throws NamingException;
  Vector listAssociates(Name name, String[] tagName, Attribute typology) throws NamingException;
  Object getAssociateObject(Name name, Attribute typology) throws NamingException;
  /**
   * Unlike the methods of PersistenceManagerEventSupport, registration here is declared to throw
   * NamingException.
   */
  void addPersistenceManagerListener(PersistenceManagerListener listener) throws NamingException;
  void removePersistenceManagerListener(PersistenceManagerListener listener) throws NamingException;
  boolean exportSubcontext2(String context, TransferControl control) throws NamingException;
  boolean importSubcontext2(String context, TransferControl control) throws NamingException;
  /**
   * transferSubcontext2 names its target as another instance of this interface, where export and
   * import name a context string.
   */
  boolean transferSubcontext2(PersistenceManagerObject remoteContext, TransferControl control) throws NamingException;
  boolean addEntries(Name name, Vector entries, boolean validation, boolean append) throws NamingException;
  boolean removeEntries(Name name, Vector entries, boolean validation, boolean append) throws NamingException;
  Vector entries(Name name) throws NamingException;
  Vector getAllUsers() throws NamingException;
  Privilege getUserPrivilege(Name name, User user) throws NamingException;
  boolean checkUserPrivilege(Name name, User user, Privilege privilege) throws NamingException;
  boolean setEntries(Name name, Vector entries, boolean validation, boolean append) throws NamingException;
  boolean getFeature(String feature);
  void refreshContext() throws NamingException;
}
