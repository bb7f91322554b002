package oracle.dss.metadataManager.common;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import oracle.dss.bicontext.Privilege;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.metadataUtil.UserObject;

/**
 * What the metadata model, its drivers and the query engine need of the metadata manager: the
 * root and the cache of objects, lookups, the catalog operations of the folders, and the user
 * objects of the objects. The drivers also use it as the monitor of their loading threads.
 */
public interface MetadataManagerServices
{
  // ---- the model ----
  public MDRoot getMDRoot();

  /**
   * The children of the object held in the model, without loading anything.
   */
  public MDObject[] getChildrenFromIndex(MDObject obj);

  /**
   * Has the drivers that have not given the children of the object yet load them.
   */
  public void loadChildren(MDObject obj) throws MetadataManagerException;

  /**
   * Has the drivers of the object give its relatives.
   */
  public void loadRelatives(MDObject obj) throws MetadataManagerException;

  public void setMDObjectInCache(MDObject obj) throws MetadataManagerException;

  // ---- lookups ----
  /**
   * The object with the "Unique ID", or else the "Path", of the bag.
   */
  public MDObject getMDObject(PropertyBag bag) throws MetadataManagerException;

  /**
   * As getMDObject(PropertyBag); with load, an object not in the model is asked of its driver.
   */
  public MDObject getMDObject(PropertyBag bag, boolean load) throws MetadataManagerException;

  /**
   * The object of the given type (any type for null) whose property has the value.
   */
  public MDObject getMDObject(String property, String value, String objectType) throws MetadataManagerException;

  /**
   * The object of the given type whose property (a list) holds all the values.
   */
  public MDObject getMDObject(String property, Vector values, String objectType) throws MetadataManagerException;

  public MDObject getMDObjectByPath(String path) throws MetadataManagerException;

  public MDMeasure getMeasureByUniqueID(String uniqueID) throws MetadataManagerException;

  public MDDimension getDimensionByUniqueID(String uniqueID) throws MetadataManagerException;

  public MDHierarchy getHierarchyByUniqueID(String uniqueID) throws MetadataManagerException;

  public MDLevel getLevelByUniqueID(String uniqueID) throws MetadataManagerException;

  public MDAttribute getAttributeByUniqueID(String uniqueID) throws MetadataManagerException;

  public MDSelection getSelectionByUniqueID(String uniqueID) throws MetadataManagerException;

  public MDMeasure[] getMeasures() throws MetadataManagerException;

  public MDDimension[] getDimensions() throws MetadataManagerException;

  public MDFolder[] getFolders() throws MetadataManagerException;

  /**
   * The measure dimension of the driver of the given type (the first that has one for null).
   */
  public MDDimension getMeasureDimension(String driverType) throws MetadataManagerException;

  /**
   * The dimensions of the measures: the union of their dimensions for "Union", else the ones
   * they all share.
   */
  public MDDimension[] dimensionalityOfMeasures(MDMeasure[] measures, String type) throws MetadataManagerException;

  /**
   * The JDBC connection of the first connection that has one.
   */
  public Connection getConnection() throws MetadataManagerException;

  // ---- user objects ----
  public UserObject _getUserObject(MDObject obj, String key);

  public void _addUserObject(MDObject obj, UserObject userObject, String key);

  /**
   * Has the driver of the given type load the user object of the object.
   */
  public UserObject loadUserObject(MDObject obj, String key, String driverType) throws MetadataManagerException;

  /**
   * How objects of a type keep their persistence objects: 3 keeps them in the model.
   */
  public int getCachingSemanticsByObjType(String objectType);

  /**
   * Keeps an object read with another one, by its catalog ID and full path.
   */
  public void addToLookupScopeCache(String oid, String fullPath, Object obj);

  // ---- catalog operations of the folders ----
  public Object lookup(MDFolder folder, String name, Attributes attrs, Hashtable env) throws MetadataManagerException;

  public void bind(MDFolder folder, String name, Object obj, Attributes attrs, Hashtable env, boolean rebind) throws MetadataManagerException;

  public void unbind(MDFolder folder, String name, boolean isContext) throws MetadataManagerException;

  public MDFolder createSubcontext(MDFolder folder, String name, Attributes attrs) throws MetadataManagerException;

  public void rename(MDFolder folder, String oldName, String newName) throws MetadataManagerException;

  public void move(MDFolder folder, String name, MDFolder destination) throws MetadataManagerException;

  public NamingEnumeration list(MDFolder folder, String name) throws MetadataManagerException;

  public NamingEnumeration search(MDFolder folder, String name, Attributes matchingAttributes, SearchControls controls) throws MetadataManagerException;

  public Attributes getAttributes(MDFolder folder, String name, String[] attrIDs) throws MetadataManagerException;

  public NameParser getNameParser();

  public void modifyAttributes(MDFolder folder, String name, ModificationItem[] mods) throws MetadataManagerException;

  public void copy(MDFolder folder, String name, MDFolder destination, String newName, int depth) throws MetadataManagerException;

  public Privilege getPrivilege(MDFolder folder, String name) throws MetadataManagerException;

  public Vector entries(MDFolder folder, String name) throws MetadataManagerException;

  public boolean addEntries(MDFolder folder, String name, Vector entries, boolean createAcl, boolean existError) throws MetadataManagerException;

  public boolean setEntries(MDFolder folder, String name, Vector entries, boolean createAcl, boolean existError) throws MetadataManagerException;

  public Vector getAllUsers() throws MetadataManagerException;

  /**
   * Whether the drivers holding the folder offer the feature.
   */
  public boolean getFeature(MDFolder folder, String featureName);
}
