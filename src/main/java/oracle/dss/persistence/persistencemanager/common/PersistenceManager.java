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
  Locale getLocale();
  NamingEnumeration listDependents(Name p1) throws NamingException;
  NamingEnumeration listDependents(String p1) throws NamingException;
  NamingEnumeration search(Name p1, Attributes p2, SearchControls p3) throws NamingException;
  NamingEnumeration search(String p1, Attributes p2, SearchControls p3) throws NamingException;
  Object getAssociateObject(Name p1, Attribute p2) throws NamingException;
  Object getAssociateObject(String p1, Attribute p2) throws NamingException;
  Object getObject(String p1) throws NamingException;
  Object getObjectDefinition(String p1) throws NamingException;
  Object lookup(Name p1, Persistable p2) throws NamingException;
  Object lookup(Name p1, Persistable p2, Hashtable p3) throws NamingException;
  Object lookup(String p1, Persistable p2) throws NamingException;
  Object lookup(String p1, Persistable p2, Hashtable p3) throws NamingException;
  Object lookupDefinition(Name p1) throws NamingException;
  Object lookupDefinition(String p1) throws NamingException;
  Privilege getPrivilege(Name p1) throws NamingException;
  Privilege getPrivilege(String p1) throws NamingException;
  Privilege getUserPrivilege(Name p1, User p2) throws NamingException;
  Privilege getUserPrivilege(String p1, User p2) throws NamingException;
  Vector entries(Name p1) throws NamingException;
  Vector entries(String p1) throws NamingException;
  Vector getAllUsers() throws NamingException;
  Vector listAssociates(Name p1, String[] p2, Attribute p3) throws NamingException;
  Vector listAssociates(String p1, String[] p2, Attribute p3) throws NamingException;
  Vector listReferringAssociates(Name p1, String[] p2, Attribute p3) throws NamingException;
  Vector listReferringAssociates(String p1, String[] p2, Attribute p3) throws NamingException;
  boolean addEntries(Name p1, Vector p2, boolean p3, boolean p4) throws NamingException;
  boolean addEntries(String p1, Vector p2, boolean p3, boolean p4) throws NamingException;
  boolean addEntry(Name p1, User p2, Privilege p3) throws NamingException;
  boolean addEntry(Name p1, User p2, Privilege p3, boolean p4, boolean p5) throws NamingException;
  boolean addEntry(String p1, User p2, Privilege p3) throws NamingException;
  boolean addEntry(String p1, User p2, Privilege p3, boolean p4, boolean p5) throws NamingException;
  boolean checkUserPrivilege(Name p1, User p2, Privilege p3) throws NamingException;
  boolean checkUserPrivilege(String p1, User p2, Privilege p3) throws NamingException;
  boolean exportContext(String p1, TransferControl p2) throws NamingException;
  boolean exportSubcontext(Attributes p1, String p2);
  boolean exportSubcontext(String p1, TransferControl p2) throws NamingException;
  boolean getFeature(String p1);
  boolean importContext(String p1, TransferControl p2) throws NamingException;
  boolean importSubcontext(String p1);
  boolean importSubcontext(String p1, TransferControl p2) throws NamingException;
  boolean removeEntries(Name p1, Vector p2, boolean p3, boolean p4) throws NamingException;
  boolean removeEntries(String p1, Vector p2, boolean p3, boolean p4) throws NamingException;
  boolean removeEntry(Name p1, User p2) throws NamingException;
  boolean removeEntry(Name p1, User p2, boolean p3, boolean p4) throws NamingException;
  boolean removeEntry(String p1, User p2) throws NamingException;
  boolean removeEntry(String p1, User p2, boolean p3, boolean p4) throws NamingException;
  boolean setEntries(Name p1, Vector p2, boolean p3, boolean p4) throws NamingException;
  boolean setEntries(String p1, Vector p2, boolean p3, boolean p4) throws NamingException;
  boolean transferContext(PersistenceManager p1, TransferControl p2) throws NamingException;
  boolean transferSubcontext(PersistenceManager p1, TransferControl p2) throws NamingException;
  void addErrorHandler(ErrorHandler p1);
  void addPersistenceManagerListener(PersistenceManagerListener p1) throws NamingException;
  void associate(Name p1, Name p2, Attribute p3) throws NamingException;
  void associate(Name p1, Name[] p2, Attribute[] p3) throws NamingException;
  void associate(String p1, String p2, Attribute p3) throws NamingException;
  void associate(String p1, String[] p2, Attribute[] p3) throws NamingException;
  void bind(Name p1, Object p2, Attributes p3, Hashtable p4) throws NamingException;
  void bind(String p1, Object p2, Attributes p3, Hashtable p4) throws NamingException;
  void copy(Name p1, DirContext p2, Name p3, int p4) throws NamingException;
  void copy(String p1, DirContext p2, String p3, int p4) throws NamingException;
  void dissociate(Name p1, Attribute p2) throws NamingException;
  void dissociate(Name p1, Attribute[] p2) throws NamingException;
  void dissociate(String p1, Attribute p2) throws NamingException;
  void dissociate(String p1, Attribute[] p2) throws NamingException;
  void link(Name p1, DirContext p2) throws NamingException;
  void link(String p1, DirContext p2) throws NamingException;
  void move(Name p1, DirContext p2) throws NamingException;
  void move(String p1, DirContext p2) throws NamingException;
  void rebind(Name p1, Object p2, Attributes p3, Hashtable p4) throws NamingException;
  void rebind(String p1, Object p2, Attributes p3, Hashtable p4) throws NamingException;
  void refresh() throws NamingException;
  void removeErrorHandler();
  void removePersistenceManagerListener(PersistenceManagerListener p1) throws NamingException;
  void setLocale(Locale p1);
}
