package oracle.dss.metadataUtil;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Metadata helpers.
 */
public class MDU
{
  /**
   * @param list The elements
   * @param componentType The class of the array's elements
   * @return a new array of that class holding the list's elements in order, or null for no list
   */
  public static Object[] copyListToArray(List list, Class componentType)
  {
    if (list == null)
      return null;
    return list.toArray((Object[])Array.newInstance(componentType, list.size()));
  }
}
