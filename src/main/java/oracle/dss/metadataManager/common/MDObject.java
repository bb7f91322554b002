package oracle.dss.metadataManager.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.metadataUtil.Property;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.metadataUtil.UserObject;

/**
 * An object of the metadata model. Its descriptive values (name, labels, path, unique ID, type...)
 * are properties of the bag; its place in the model (parent, children, relatives, dependents) and
 * its user objects are kept beside them.
 * <p>The unique ID of an object is "DRIVER!id": the type of the driver that supplies the object and
 * the driver's own ID. An object that more than one driver supplies (a folder of the OLAP catalog
 * that also holds saved objects) has one unique ID per driver; the first one set is its own.</p>
 */
public class MDObject extends PropertyBag
{
  // children status values
  public static final int LOADED = 1;
  public static final int NOT_LOADED = 2;
  public static final int LOADING = 3;

  private MDObject m_parent;
  private MDContentBag m_children = new MDContentBag();
  private Hashtable m_childrenStatus = new Hashtable(3);
  private MDContentBag m_relatives;
  private int m_relativeStatus = NOT_LOADED;
  private Vector m_dependents = new Vector();
  private Vector m_dependentPositions = new Vector();
  private Hashtable m_userObjects = new Hashtable(3);
  private transient MetadataManagerServices m_mms;

  public MDObject()
  {
    super();
    setObjectType(getDefaultObjectType());
  }

  /**
   * The object type a new object of this class gets.
   */
  protected String getDefaultObjectType()
  {
    return "Object";
  }

  // ---------------------------------------------------------------------------------------
  // descriptive properties
  // ---------------------------------------------------------------------------------------

  public String getName()
  {
    return getStrPropertyValue("object_name");
  }

  public void setName(String name)
  {
    setStrPropertyValue("object_name", name);
  }

  public String getObjectType()
  {
    return getStrPropertyValue("object_type");
  }

  public void setObjectType(String type)
  {
    setStrPropertyValue("object_type", type);
  }

  public String getSubObjectType()
  {
    return getStrPropertyValue("Sub Object Type");
  }

  public void setSubObjectType(String type)
  {
    setStrPropertyValue("Sub Object Type", type);
  }

  public String getDescription()
  {
    return getStrPropertyValue("description");
  }

  public void setDescription(String description)
  {
    setStrPropertyValue("description", description);
  }

  public String getLabel()
  {
    return getStrPropertyValue("object_label");
  }

  public void setLabel(String label)
  {
    setStrPropertyValue("object_label", label);
  }

  public String getShortLabel()
  {
    return getStrPropertyValue("Short Label");
  }

  public void setShortLabel(String label)
  {
    setStrPropertyValue("Short Label", label);
  }

  public String getMediumLabel()
  {
    return getStrPropertyValue("Medium Label");
  }

  public void setMediumLabel(String label)
  {
    setStrPropertyValue("Medium Label", label);
  }

  public String getLongLabel()
  {
    return getStrPropertyValue("Long Label");
  }

  public void setLongLabel(String label)
  {
    setStrPropertyValue("Long Label", label);
  }

  /**
   * Names the label property ("Short Label", "Medium Label", "Long Label"...) that toString
   * returns.
   */
  public String getStringType()
  {
    return getStrPropertyValue("String Type");
  }

  public void setStringType(String type)
  {
    setStrPropertyValue("String Type", type);
  }

  public String getClassName()
  {
    return getStrPropertyValue("class_name");
  }

  public void setClassName(String name)
  {
    setStrPropertyValue("class_name", name);
  }

  public String getDataType()
  {
    return getStrPropertyValue("Data Type");
  }

  public void setDataType(String type)
  {
    setStrPropertyValue("Data Type", type);
  }

  public String getPath()
  {
    return getStrPropertyValue("Path");
  }

  public void setPath(String path)
  {
    setStrPropertyValue("Path", path);
  }

  public long getObjectID()
  {
    Object id = getObjPropertyValue("Object ID");
    return (id instanceof Long) ? ((Long)id).longValue() : -1;
  }

  public void setObjectID(long id)
  {
    setObjPropertyValue("Object ID", Long.valueOf(id));
  }

  public String getOLAPIMetadataID()
  {
    return getStrPropertyValue("Olapi Metadata ID");
  }

  public void setOLAPIMetadataID(String id)
  {
    setStrPropertyValue("Olapi Metadata ID", id);
  }

  public String getOLAPIRuntimeID()
  {
    return getStrPropertyValue("Olapi Runtime ID");
  }

  public void setOLAPIRuntimeID(String id)
  {
    setStrPropertyValue("Olapi Runtime ID", id);
  }

  public String getAWObjectName()
  {
    return getStrPropertyValue("AW Object Name");
  }

  public void setAWObjectName(String name)
  {
    setStrPropertyValue("AW Object Name", name);
    setStrPropertyValue("Is AWObject", name != null ? "true" : "false");
  }

  public boolean isAWObject()
  {
    return "true".equals(getStrPropertyValue("Is AWObject"));
  }

  /**
   * The bag of this object's properties: the object itself.
   */
  public PropertyBag getPropertyBag()
  {
    return this;
  }

  /**
   * The label named by the string type, or the name when there is none.
   */
  public String toString()
  {
    String type = getStringType();
    String label = null;
    if (type != null)
    {
      label = getStrPropertyValue(type);
    }
    return (label != null) ? label : getName();
  }

  /**
   * The label of the given type ("Short Label", "Long Label"..., or the label types that the
   * builders and views pass: "dimShortName", "dimMediumName", "dimLongName", and the member label
   * types "shortName", "mediumName", "longName" that they pass for measures), or the name when the
   * object has none of that type.
   */
  public String toString(String labelType)
  {
    if ("dimShortName".equals(labelType) || "shortName".equals(labelType))
      labelType = "Short Label";
    else if ("dimMediumName".equals(labelType) || "mediumName".equals(labelType))
      labelType = "Medium Label";
    else if ("dimLongName".equals(labelType) || "longName".equals(labelType))
      labelType = "Long Label";
    String label = (labelType != null) ? getStrPropertyValue(labelType) : null;
    return (label != null) ? label : getName();
  }

  // identity: objects are kept as keys of the content bags while their properties change
  public boolean equals(Object o)
  {
    return this == o;
  }

  public int hashCode()
  {
    return System.identityHashCode(this);
  }

  // ---------------------------------------------------------------------------------------
  // drivers and unique IDs
  // ---------------------------------------------------------------------------------------

  /**
   * The first driver that supplied this object.
   */
  public String getDriverType()
  {
    Vector types = getDriverTypes();
    return (types.size() > 0) ? (String)types.elementAt(0) : null;
  }

  /**
   * Adds a driver that supplies this object; a driver already known is ignored.
   */
  public void setDriverType(String driverType)
  {
    if (driverType == null)
      return;
    Vector types = getDriverTypes();
    if (!types.contains(driverType))
    {
      types = (Vector)types.clone();
      types.addElement(driverType);
      setObjPropertyValue("Driver Types", types);
    }
    if (getStrPropertyValue("Driver Type") == null)
      setStrPropertyValue("Driver Type", driverType);
  }

  /**
   * The drivers that supply this object, in the order they were set.
   */
  public Vector getDriverTypes()
  {
    Object types = getObjPropertyValue("Driver Types");
    return (types instanceof Vector) ? (Vector)types : new Vector();
  }

  /**
   * The object's own unique ID, "DRIVER!id".
   */
  public String getUniqueID()
  {
    return getStrPropertyValue("Unique ID");
  }

  /**
   * The unique ID this object has for the given driver, or null.
   */
  public String getUniqueID(String driverType)
  {
    Hashtable ids = getUniqueIDs();
    return (driverType != null) ? (String)ids.get(driverType) : null;
  }

  /**
   * Sets the unique ID for a driver from the driver's own ID. An ID that already has a driver
   * prefix is kept as it is.
   */
  public void setUniqueID(String driverType, String id)
  {
    if (driverType == null || id == null)
      return;
    String uniqueID = (MMUtilities._getDriverType(id) != null) ? id : MMUtilities._makeUniqueID(driverType, id);
    Hashtable ids = (Hashtable)getUniqueIDs().clone();
    ids.put(driverType, uniqueID);
    setObjPropertyValue("Unique IDs", ids);
    String own = getUniqueID();
    if (own == null || driverType.equals(MMUtilities._getDriverType(own)))
      setStrPropertyValue("Unique ID", uniqueID);
    setDriverType(driverType);
  }

  private Hashtable getUniqueIDs()
  {
    Object ids = getObjPropertyValue("Unique IDs");
    return (ids instanceof Hashtable) ? (Hashtable)ids : new Hashtable(2);
  }

  // ---------------------------------------------------------------------------------------
  // services
  // ---------------------------------------------------------------------------------------

  public MetadataManagerServices getMetadataManagerServices()
  {
    return m_mms;
  }

  public void setMetadataManagerServices(MetadataManagerServices mms)
  {
    m_mms = mms;
  }

  // ---------------------------------------------------------------------------------------
  // parent and children
  // ---------------------------------------------------------------------------------------

  public MDObject getParent() throws MetadataManagerException
  {
    return m_parent;
  }

  public void setParent(MDObject parent)
  {
    m_parent = parent;
  }

  /**
   * The objects from the root down to obj, the root first. depth is the number of ancestors
   * already below the caller; it sizes the array.
   */
  public MDObject[] getPathToRoot(MDObject obj, int depth) throws MetadataManagerException
  {
    if (obj == null)
    {
      return (depth == 0) ? null : new MDObject[depth];
    }
    depth++;
    MDObject parent = obj.getParent();
    MDObject[] path = (parent == null || parent == obj) ? new MDObject[depth] : getPathToRoot(parent, depth);
    path[path.length - depth] = obj;
    return path;
  }

  /**
   * Whether an ancestor of this object (or the object itself) has the given unique ID.
   */
  public boolean isAncestor(String uniqueID) throws MetadataManagerException
  {
    if (uniqueID == null)
      return false;
    MDObject obj = this;
    int guard = 0;
    while (obj != null && guard++ < 1000)
    {
      if (uniqueID.equals(obj.getUniqueID()))
        return true;
      obj = obj.getParent();
    }
    return false;
  }

  /**
   * Whether this object has a child with the unique ID of obj.
   */
  public boolean contains(MDObject obj)
  {
    return obj != null && m_children.find(obj, "Unique ID") != null;
  }

  /**
   * Whether this object has the property with the value of prop; string values are compared
   * without case unless caseSensitive.
   */
  public boolean contains(Property prop, boolean caseSensitive)
  {
    if (prop == null || prop.getName() == null)
      return false;
    Object mine = getObjPropertyValue(prop.getName());
    Object wanted = prop.getObjValue();
    if (mine == null || wanted == null)
      return mine == wanted && getProperty(prop.getName()) != null;
    if (!caseSensitive && mine instanceof String && wanted instanceof String)
      return ((String)mine).equalsIgnoreCase((String)wanted);
    return mine.equals(wanted);
  }

  public MDContentBag getChildrenBag()
  {
    return m_children;
  }

  public void setChildrenBag(MDContentBag bag)
  {
    m_children = (bag != null) ? bag : new MDContentBag();
  }

  /**
   * Adds a child with its relation to this object ("Folder", "Measure", "Hierarchy"...). A child
   * with the unique ID of one already held replaces it.
   */
  public void setChild(MDObject child, String relation)
  {
    if (child == null)
      return;
    if (m_children.find(child, "Unique ID") != null)
      m_children.resetContentItem(child, "Unique ID");
    else
      m_children.setContentItem(child, relation);
  }

  /**
   * Replaces the child with the unique ID of child by child.
   */
  public void resetChild(MDObject child)
  {
    m_children.resetContentItem(child, "Unique ID");
  }

  public void removeChild(MDObject child)
  {
    MDObject held = m_children.find(child, "Unique ID");
    if (held != null)
      m_children.getContentTable().remove(held);
  }

  /**
   * The children held under the given relation, after the drivers have loaded them.
   */
  protected MDObject[] loadedChildren(String relation) throws MetadataManagerException
  {
    if (m_mms != null)
      m_mms.loadChildren(this);
    return getChildren(relation);
  }

  /**
   * The children held under the given relation.
   */
  public MDObject[] getChildren(String relation)
  {
    return m_children.getItems(relation);
  }

  /**
   * The loading status of the children that a driver supplies: 1 loaded, 2 not loaded, 3 being
   * loaded; 0 when the driver has never set it.
   */
  public int getChildrenStatus(String driverType)
  {
    Integer status = (driverType != null) ? (Integer)m_childrenStatus.get(driverType) : null;
    return (status != null) ? status.intValue() : 0;
  }

  public void setChildrenStatus(String driverType, int status)
  {
    if (driverType != null)
      m_childrenStatus.put(driverType, Integer.valueOf(status));
  }

  // ---------------------------------------------------------------------------------------
  // relatives
  // ---------------------------------------------------------------------------------------

  public MDContentBag getRelativesBag()
  {
    return m_relatives;
  }

  public void setRelativesBag(MDContentBag bag)
  {
    m_relatives = bag;
  }

  public void setRelative(MDObject relative, String relation)
  {
    if (relative == null)
      return;
    if (m_relatives == null)
      m_relatives = new MDContentBag();
    m_relatives.setContentItem(relative, relation);
  }

  public int getRelativeStatus()
  {
    return m_relativeStatus;
  }

  public void setRelativeStatus(int status)
  {
    m_relativeStatus = status;
  }

  public boolean isRelativesBagComplete()
  {
    return m_relativeStatus == LOADED;
  }

  /**
   * The relatives held under the given relation. A driver that has not given the relatives yet
   * is asked for them first.
   */
  public MDObject[] getRelatives(String relation) throws MetadataManagerException
  {
    if (m_relativeStatus != LOADED && m_mms != null)
      m_mms.loadRelatives(this);
    return (m_relatives == null) ? new MDObject[0] : m_relatives.getItems(relation);
  }

  /**
   * The first relative held under the given relation, or null.
   */
  public MDObject getRelative(String relation) throws MetadataManagerException
  {
    MDObject[] rel = getRelatives(relation);
    return (rel.length > 0) ? rel[0] : null;
  }

  /**
   * The object this one refers to under the given relation, or null.
   */
  public MDObject getReferencedObject(String relation) throws MetadataManagerException
  {
    return getRelative(relation);
  }

  // ---------------------------------------------------------------------------------------
  // dependents
  // ---------------------------------------------------------------------------------------

  /**
   * Makes obj a dependent of this object at the given position; an object already a dependent
   * takes the new position.
   */
  public void setDependent(MDObject obj, int position)
  {
    if (obj == null)
      return;
    int index = m_dependents.indexOf(obj);
    if (index >= 0)
    {
      m_dependentPositions.setElementAt(Integer.valueOf(position), index);
    }
    else
    {
      m_dependents.addElement(obj);
      m_dependentPositions.addElement(Integer.valueOf(position));
    }
  }

  public MDObject[] getDependents()
  {
    MDObject[] dependents = new MDObject[m_dependents.size()];
    m_dependents.copyInto(dependents);
    return dependents;
  }

  public int[] getDependentPositions()
  {
    int[] positions = new int[m_dependentPositions.size()];
    for (int i = 0; i < positions.length; i++)
      positions[i] = ((Integer)m_dependentPositions.elementAt(i)).intValue();
    return positions;
  }

  public void removeDependent(MDObject obj)
  {
    int index = m_dependents.indexOf(obj);
    if (index >= 0)
    {
      m_dependents.removeElementAt(index);
      m_dependentPositions.removeElementAt(index);
    }
  }

  // ---------------------------------------------------------------------------------------
  // user objects
  // ---------------------------------------------------------------------------------------

  public void addUserObject(String key, UserObject userObject)
  {
    if (key == null)
      return;
    if (userObject == null)
      m_userObjects.remove(key);
    else
      m_userObjects.put(key, userObject);
  }

  public UserObject removeUserObject(String key)
  {
    return (key != null) ? (UserObject)m_userObjects.remove(key) : null;
  }

  /**
   * The user object held under key, without asking a driver.
   */
  public UserObject getUserObject(String key)
  {
    return (key != null) ? (UserObject)m_userObjects.get(key) : null;
  }

  /**
   * The user object held under key; when none is held, the driver of the given type is asked to
   * load it.
   */
  public UserObject getUserObject(String key, String driverType) throws MetadataManagerException
  {
    UserObject uo = getUserObject(key);
    if (uo == null && m_mms != null)
    {
      uo = m_mms._getUserObject(this, key);
      if (uo == null)
      {
        uo = m_mms.loadUserObject(this, key, driverType);
        if (uo != null)
          addUserObject(key, uo);
      }
    }
    return uo;
  }

  /**
   * The object inside the user object held under key, or null.
   */
  public Object getObject(String key)
  {
    UserObject uo = getUserObject(key);
    return (uo != null) ? uo.getObject() : null;
  }

  public Enumeration getUserObjectKeys()
  {
    return m_userObjects.keys();
  }
}
