/*
 * Declares every call a metadata source answers, grouped into set up, attach, building and walking
 * the model, lookups, storing, user objects and access control. Rename, modify, remove, copy and
 * move each come in two forms. One acts on an MDObject and returns an int or the object; the other
 * acts on an MDFolder plus a javax.naming Name and returns void. Filters, results and edits use
 * JNDI types such as Attributes and ModificationItem. Calls on the model or the connection declare
 * MetadataManagerException.
 */
package oracle.dss.metadataManager.server.drivers;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;

import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.bicontext.Privilege;
import oracle.dss.connection.server.drivers.ConnectionDriver;
import oracle.dss.metadataManager.common.MDContentBag;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDRoot;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.util.persistence.Persistable;

/**
 * A source of metadata that the metadata manager attaches: it builds its part of the metadata
 * model over a connection and carries out the operations on its objects.
 */
public interface MetadataDriver
{
  // ---- set up ----
  public String getDriverType();

  /**
   * Unlike getMetadataManagerServices, this getter declares MetadataManagerException, so callers
   * must handle a failure even when they only read the connection driver.
   */
  public ConnectionDriver getConnectionDriver() throws MetadataManagerException;

  /**
   * Returns an int status rather than void, as setMetadataManagerServices, setDatabaseString and
   * setRoot also do; this interface gives those values no meaning.
   */
  public int setConnectionDriver(ConnectionDriver cd) throws MetadataManagerException;

  public MetadataManagerServices getMetadataManagerServices();

  public int setMetadataManagerServices(MetadataManagerServices mm);

  public String getConnectionString();

  public String getDatabaseString();

  public int setDatabaseString(String dbString);

  public void setLocale(Locale locale);

  public Locale getLocale();

  public void setLoadParameter(String param);

  public boolean isDeferredLoad();

  public boolean isAsynchronousLoad();

  /**
   * Declares MetadataManagerException where the two load-mode flags before it do not, so asking
   * whether an asynchronous load has finished can fail.
   */
  public boolean isAsyncLoadComplete() throws MetadataManagerException;

  public boolean getFeature(String featureID);

  public ObjectFactory getObjectFactory();

  /**
   * With the set and remove methods after it, this exchanges untyped Objects keyed by property
   * bags, so a caller must know which concrete object a given driver expects.
   */
  public Object getDriverSpecificObject(PropertyBag queryControl, Object queryObject) throws MetadataManagerException;

  public int setDriverSpecificObject(Object mgmtObject, PropertyBag properties) throws MetadataManagerException;

  public int removeDriverSpecificObjects(PropertyBag properties) throws MetadataManagerException;

  // ---- attach ----
  public int attach() throws MetadataManagerException;

  /**
   * Unlike the no-argument form, which returns an int, this overload takes and returns a
   * PropertyBag; detach has the same pair.
   */
  public PropertyBag attach(PropertyBag pb) throws MetadataManagerException;

  public int detach() throws MetadataManagerException;

  public PropertyBag detach(PropertyBag pb) throws MetadataManagerException;

  public boolean isAttached();

  public int free(MDObject mdo) throws MetadataManagerException;

  // ---- the model ----
  public MDObject getRoot();

  public int setRoot(MDObject r);

  public MDRoot addToObjectModel(MDRoot mdr) throws MetadataManagerException;

  public MDObject addChildren(MDObject mdo, boolean recurse) throws MetadataManagerException;

  public MDObject addRelatives(MDObject mdo, boolean recurse, boolean relative) throws MetadataManagerException;

  public MDContentBag getChildren(MDObject mdo) throws MetadataManagerException;

  /**
   * getRelatives has three forms: all relatives as an MDContentBag, or an MDObject array selected
   * by a relationship ID or by a property bag.
   */
  public MDContentBag getRelatives(MDObject obj) throws MetadataManagerException;

  public MDObject[] getRelatives(MDObject obj, String relationshipID) throws MetadataManagerException;

  public MDObject[] getRelatives(MDObject obj, PropertyBag properties) throws MetadataManagerException;

  public int setRelatedMDObject(MDObject obj, MDObject related, String relationshipID) throws MetadataManagerException;

  public int removeRelatedMDObject(MDObject obj, MDObject related, String relationshipID) throws MetadataManagerException;

  /**
   * This form takes an int operation ID and returns an MDObject, while the one-argument refresh
   * below returns nothing.
   */
  public MDObject refresh(MDObject mdo, int operationID) throws MetadataManagerException;

  public void refresh(MDObject mdo) throws MetadataManagerException;

  // ---- lookups ----
  public MDObject getMDObject(PropertyBag pb) throws MetadataManagerException;

  /**
   * The object lookups differ only in the key: a property bag, a luid string, a Persistable or a
   * full path, and the full path also has a folder-typed variant.
   */
  public MDObject getMDObject(String luid) throws MetadataManagerException;

  public MDObject getMDObject(Persistable persistable) throws MetadataManagerException;

  public MDObject getMDObjectUsingFullPath(String fullPath) throws MetadataManagerException;

  public MDFolder getMDFolderUsingFullPath(String fullPath) throws MetadataManagerException;

  public Object getObject(String luid, Hashtable env) throws MetadataManagerException;

  /**
   * getAttributes is found by MDObject or by folder plus Name, and each form also takes the wanted
   * attribute IDs and an int option.
   */
  public Attributes getAttributes(MDObject mdo, String[] attrIDs, int norefresh) throws MetadataManagerException;

  public Attributes getAttributes(MDFolder obj, Name cn, String[] attrIDs, int semantics) throws MetadataManagerException;

  /**
   * The three search forms each return a raw Vector, starting from an MDObject, from a folder plus
   * Name, or from a luid string, and all take matching Attributes and BISearchControls.
   */
  public Vector search(MDObject mdo, Attributes filter, BISearchControls search) throws MetadataManagerException;

  public Vector search(MDFolder mdo, Name cn, Attributes matchingAttrs, BISearchControls search) throws MetadataManagerException;

  public Vector search(String luid, Attributes matchingAttrs, BISearchControls search) throws MetadataManagerException;

  public Object lookup(MDFolder mdf, Name luname, Hashtable env, Attributes attrs) throws MetadataManagerException;

  // ---- storing ----
  public MDObject setMDObject(MDObject mdo, Attributes attrs) throws MetadataManagerException;

  public Attributes bind(MDFolder mdo, Name luname, Object lobject, Attributes attrs, String option, Hashtable env) throws MetadataManagerException;

  /**
   * In these pairs the MDObject form returns an int or MDObject, and the MDFolder plus Name form
   * returns void.
   */
  public int renameMDObject(MDObject mdo, Name cn) throws MetadataManagerException;

  public void renameMDObject(MDFolder obj, Name cn, Name cn2) throws MetadataManagerException;

  public int modifyMDObject(MDObject mdo, ModificationItem[] mods) throws MetadataManagerException;

  public void modifyMDObject(MDFolder mdfolder, Name cn, ModificationItem[] mods) throws MetadataManagerException;

  public int removeMDObject(MDObject mdo) throws MetadataManagerException;

  public void removeMDObject(MDFolder obj, Name cn, boolean bContent) throws MetadataManagerException;

  public int removeAllChildren(MDObject mdo) throws MetadataManagerException;

  public MDObject copy(MDObject mdo, MDObject newLocation, PropertyBag queryControl) throws MetadataManagerException;

  public void copy(MDFolder folder, Name sourceName, MDFolder destinationFolder, PropertyBag queryControl) throws MetadataManagerException;

  public int move(MDObject mdo, MDObject newLocation, PropertyBag queryControl) throws MetadataManagerException;

  public void move(MDFolder folder, Name sourceName, MDFolder destinationFolder, PropertyBag queryControl) throws MetadataManagerException;

  // ---- user objects ----
  public UserObject getUserObject(MDObject mdo, String oid, Hashtable propertyTable) throws MetadataManagerException;

  /**
   * getUserObject looks up by oid and a property table, while setUserObject and removeUserObject
   * take only the object and return an int.
   */
  public int setUserObject(MDObject mdo, UserObject userObject) throws MetadataManagerException;

  public int removeUserObject(MDObject mdo) throws MetadataManagerException;

  // ---- access control ----
  public boolean addEntries(MDFolder container, Name luid, Vector entries, boolean ancestor, boolean system) throws MetadataManagerException;

  /**
   * The add, remove and set entry methods share one signature: a folder, a Name, a Vector of
   * entries, and ancestor and system flags, returning a boolean.
   */
  public boolean removeEntries(MDFolder container, Name luid, Vector entries, boolean ancestor, boolean system) throws MetadataManagerException;

  public boolean setEntries(MDFolder container, Name luid, Vector entries, boolean ancestor, boolean system) throws MetadataManagerException;

  public Vector entries(MDFolder container, Name luid) throws MetadataManagerException;

  public Vector getAllUsers() throws MetadataManagerException;

  /**
   * Returns a Privilege for a folder and a Name, while getAllUsers above takes no arguments and
   * returns a raw Vector.
   */
  public Privilege getPrivilege(MDFolder container, Name object) throws MetadataManagerException;
}
