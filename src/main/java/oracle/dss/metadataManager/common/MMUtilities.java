package oracle.dss.metadataManager.common;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

import oracle.dss.metadataUtil.Property;
import oracle.dss.metadataUtil.PropertyBag;

/**
 * Helpers for unique IDs, paths and property bags of metadata objects. A unique ID is
 * "DRIVER!id"; a path names the objects below the root, separated by "/".
 */
public class MMUtilities
{
  private static final String[] ALL_ATTRIBUTES = {
    "object_name", "object_type", "object_id", "object_label", "obj_fullpath_name",
    "description", "title", "keywords", "application", "application_subtype1", "database",
    "comp_subtype1", "comp_subtype2", "comp_subtype3", "created_by", "modified_by",
    "time_date_created", "time_date_modified", "time_date_last_accessed", "version", "user_visible"};

  /**
   * The driver's own ID in a unique ID: what follows the first "!". An ID without a driver
   * prefix is returned as it is; null gives null.
   */
  public static String _extractID(String uniqueID)
  {
    if (uniqueID == null)
      return null;
    int index = uniqueID.indexOf('!');
    return (index < 0) ? uniqueID : uniqueID.substring(index + 1);
  }

  /**
   * The driver type of a unique ID: what precedes the first "!", or null when there is none.
   */
  public static String _getDriverType(String uniqueID)
  {
    if (uniqueID == null)
      return null;
    int index = uniqueID.indexOf('!');
    return (index <= 0) ? null : uniqueID.substring(0, index);
  }

  /**
   * "DRIVER!id"; the ID alone when there is no driver type, null for a null ID.
   */
  public static String _makeUniqueID(String driverType, String id)
  {
    if (id == null)
      return null;
    if (driverType == null || driverType.length() == 0)
      return id;
    return driverType + "!" + id;
  }

  /**
   * The path of the object called name inside parent. Below the root (a parent without a path)
   * the path is the name itself.
   */
  public static String composePath(MDObject parent, String name)
  {
    String parentPath = (parent != null && !(parent instanceof MDRoot)) ? parent.getPath() : null;
    if (parentPath == null || parentPath.length() == 0)
      return name;
    if (name == null || name.length() == 0)
      return parentPath;
    return parentPath + "/" + name;
  }

  public static String composePath(MDFolder parent, String name)
  {
    return composePath((MDObject)parent, name);
  }

  public static boolean isMDM(MDObject obj)
  {
    return obj != null && obj.getDriverTypes().contains("MDM");
  }

  public static boolean isMDM(MDFolder obj)
  {
    return isMDM((MDObject)obj);
  }

  public static boolean isPersistence(MDObject obj)
  {
    return obj != null && obj.getDriverTypes().contains("PSR");
  }

  /**
   * The properties of the bag that have a value, as attributes of the same names.
   */
  public static Attributes propertyBagToAttributes(PropertyBag bag)
  {
    BasicAttributes attrs = new BasicAttributes();
    if (bag == null)
      return attrs;
    Property[] props = bag.getProperties();
    for (int i = 0; props != null && i < props.length; i++)
    {
      if (props[i] != null && props[i].getName() != null && props[i].getObjValue() != null)
        attrs.put(props[i].getName(), props[i].getObjValue());
    }
    return attrs;
  }

  /**
   * Every attribute a catalog object has, followed by the given extra ones.
   */
  public static String[] getAllReturningAttributes(String[] extra)
  {
    int n = (extra != null) ? extra.length : 0;
    String[] all = new String[ALL_ATTRIBUTES.length + n];
    System.arraycopy(ALL_ATTRIBUTES, 0, all, 0, ALL_ATTRIBUTES.length);
    if (n > 0)
      System.arraycopy(extra, 0, all, ALL_ATTRIBUTES.length, n);
    return all;
  }
}
