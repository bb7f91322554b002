/*
 * Declares the catalog operations on top of BIContext; many come as pairs taking a
 * javax.naming.Name or a String, and several add longer forms with extra flags or an environment
 * Hashtable. Objects go in through bind and rebind with attributes and an environment, and come
 * out through lookup, getObject and the listing and search methods. Export, import and transfer
 * report their steps as PersistenceManagerEvents to the listeners registered here, and
 * ObjectLoaderSupport calls getObject to load the objects behind bindings and search entries when
 * a PersistenceManager is their loader.
 */
package oracle.dss.persistence.persistencemanager.common;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.Acl;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.Persistable;

/**
 * The catalog as a directory context: the JNDI operations, plus Persistable binds and lookups,
 * access control entries, associations, bulk transfer, listeners and locale. The client and
 * server managers and both initial managers implement it.
 */
public interface PersistenceManager extends BIContext
{
  Acl getAcl() throws NamingException;
  /**
   * getLocale and setLocale declare no checked exception, unlike nearly every naming operation
   * here.
   */
  Locale getLocale();
  NamingEnumeration listDependents(Name name) throws NamingException;
  NamingEnumeration listDependents(String name) throws NamingException;
  NamingEnumeration search(Name name, Attributes attributes, SearchControls controls) throws NamingException;
  NamingEnumeration search(String name, Attributes attributes, SearchControls controls) throws NamingException;
  Object getAssociateObject(Name name, Attribute attribute) throws NamingException;
  Object getAssociateObject(String name, Attribute attribute) throws NamingException;
  /**
   * ObjectLoaderSupport.load passes an object id here, not a path, when a PersistenceManager is
   * the object loader of a binding or search entry; a null or empty id never reaches this call
   * from there.
   */
  Object getObject(String name) throws NamingException;
  Object getObjectDefinition(String name) throws NamingException;
  /**
   * These overloads take a Persistable alongside the name; the String and Name forms, each with or
   * without an environment Hashtable, make four variants.
   */
  Object lookup(Name name, Persistable persistable) throws NamingException;
  Object lookup(Name name, Persistable persistable, Hashtable env) throws NamingException;
  Object lookup(String name, Persistable persistable) throws NamingException;
  Object lookup(String name, Persistable persistable, Hashtable env) throws NamingException;
  Object lookupDefinition(Name name) throws NamingException;
  Object lookupDefinition(String name) throws NamingException;
  Privilege getPrivilege(Name name) throws NamingException;
  Privilege getPrivilege(String name) throws NamingException;
  Privilege getUserPrivilege(Name name, User user) throws NamingException;
  Privilege getUserPrivilege(String name, User user) throws NamingException;
  Vector entries(Name name) throws NamingException;
  Vector entries(String name) throws NamingException;
  Vector getAllUsers() throws NamingException;
  /**
   * Both associate listings return a Vector, while listDependents and search return a
   * NamingEnumeration.
   */
  Vector listAssociates(Name name, String[] returnAttrs, Attribute filter) throws NamingException;
  Vector listAssociates(String name, String[] returnAttrs, Attribute filter) throws NamingException;
  Vector listReferringAssociates(Name name, String[] returnAttrs, Attribute filter) throws NamingException;
  Vector listReferringAssociates(String name, String[] returnAttrs, Attribute filter) throws NamingException;
  /**
   * Every entry-changing method returns a boolean, and its long form takes createAcl and
   * existError flags; the three-argument addEntry and two-argument removeEntry overloads leave the
   * flags out.
   */
  boolean addEntries(Name name, Vector entries, boolean createAcl, boolean existError) throws NamingException;
  boolean addEntries(String name, Vector entries, boolean createAcl, boolean existError) throws NamingException;
  boolean addEntry(Name name, User user, Privilege privilege) throws NamingException;
  boolean addEntry(Name name, User user, Privilege privilege, boolean createAcl, boolean existError) throws NamingException;
  boolean addEntry(String name, User user, Privilege privilege) throws NamingException;
  boolean addEntry(String name, User user, Privilege privilege, boolean createAcl, boolean existError) throws NamingException;
  boolean checkUserPrivilege(Name name, User user, Privilege privilege) throws NamingException;
  boolean checkUserPrivilege(String name, User user, Privilege privilege) throws NamingException;
  /**
   * exportContext and importContext take a String name and a TransferControl, and their steps
   * reach the listeners added through addPersistenceManagerListener as before and after events.
   */
  boolean exportContext(String name, TransferControl control) throws NamingException;
  /**
   * This overload takes attributes and a file name and, like importSubcontext(String), declares no
   * NamingException, so callers learn of a failure through the boolean result unless an unchecked
   * exception is thrown.
   */
  boolean exportSubcontext(Attributes attributes, String fileName);
  boolean exportSubcontext(String name, TransferControl control) throws NamingException;
  boolean getFeature(String featureName);
  boolean importContext(String name, TransferControl control) throws NamingException;
  boolean importSubcontext(String fileName);
  boolean importSubcontext(String name, TransferControl control) throws NamingException;
  boolean removeEntries(Name name, Vector entries, boolean createAcl, boolean existError) throws NamingException;
  boolean removeEntries(String name, Vector entries, boolean createAcl, boolean existError) throws NamingException;
  boolean removeEntry(Name name, User user) throws NamingException;
  boolean removeEntry(Name name, User user, boolean createAcl, boolean existError) throws NamingException;
  boolean removeEntry(String name, User user) throws NamingException;
  boolean removeEntry(String name, User user, boolean createAcl, boolean existError) throws NamingException;
  boolean setEntries(Name name, Vector entries, boolean createAcl, boolean existError) throws NamingException;
  boolean setEntries(String name, Vector entries, boolean createAcl, boolean existError) throws NamingException;
  /**
   * Both transfer methods take the receiving manager as target and a TransferControl, and return a
   * boolean.
   */
  boolean transferContext(PersistenceManager target, TransferControl control) throws NamingException;
  boolean transferSubcontext(PersistenceManager target, TransferControl control) throws NamingException;
  void addErrorHandler(ErrorHandler handler);
  /**
   * A listener may throw PersistenceManagerAbortException to skip the step it was told of, or
   * PersistenceManagerCancelException to stop the whole operation; since the cancel exception
   * extends the abort one, a catch of the abort type also catches cancels.
   */
  void addPersistenceManagerListener(PersistenceManagerListener listener) throws NamingException;
  /**
   * associate takes either one target with one attribute or parallel arrays of targets and
   * attributes, while dissociate below takes only the attribute or attributes, with no target.
   */
  void associate(Name name, Name target, Attribute attribute) throws NamingException;
  void associate(Name name, Name[] targets, Attribute[] attributes) throws NamingException;
  void associate(String name, String target, Attribute attribute) throws NamingException;
  void associate(String name, String[] targets, Attribute[] attributes) throws NamingException;
  void bind(Name name, Object obj, Attributes attributes, Hashtable environment) throws NamingException;
  void bind(String name, Object obj, Attributes attributes, Hashtable environment) throws NamingException;
  void copy(Name name, DirContext context, Name newName, int depth) throws NamingException;
  void copy(String name, DirContext context, String newName, int depth) throws NamingException;
  void dissociate(Name name, Attribute attribute) throws NamingException;
  void dissociate(Name name, Attribute[] attributes) throws NamingException;
  void dissociate(String name, Attribute attribute) throws NamingException;
  void dissociate(String name, Attribute[] attributes) throws NamingException;
  /**
   * link and move take the destination DirContext but no new name, unlike copy, which also takes a
   * new name and a depth.
   */
  void link(Name name, DirContext context) throws NamingException;
  void link(String name, DirContext context) throws NamingException;
  void move(Name name, DirContext context) throws NamingException;
  void move(String name, DirContext context) throws NamingException;
  void rebind(Name name, Object obj, Attributes attributes, Hashtable environment) throws NamingException;
  void rebind(String name, Object obj, Attributes attributes, Hashtable environment) throws NamingException;
  void refresh() throws NamingException;
  /**
   * Takes no argument, so it cannot single out one of the handlers given to addErrorHandler.
   */
  void removeErrorHandler();
  void removePersistenceManagerListener(PersistenceManagerListener listener) throws NamingException;
  void setLocale(Locale locale);
}
