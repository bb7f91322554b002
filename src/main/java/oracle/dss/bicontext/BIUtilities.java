package oracle.dss.bicontext;

import java.util.Date;

/**
 * Helpers shared by the catalog implementations.
 */
public class BIUtilities
{
  /**
   * @param objectType A catalog object type
   * @return true for the types that hold other objects: "Folder" and "Root"
   */
  public static boolean isContainer(String objectType)
  {
    return "Folder".equals(objectType) || "Root".equals(objectType);
  }

  public static boolean isContainer(BISearchResult result)
  {
    return result != null && isContainer(result.getObjectType());
  }

  /**
   * Compares two strings, ignoring case unless caseSensitive. Two nulls are equal.
   */
  public static boolean equals(String s1, String s2, boolean caseSensitive)
  {
    if (s1 == null || s2 == null)
      return s1 == s2;
    return caseSensitive ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
  }

  /**
   * Dates are matched to the second, the precision in which catalogs write them out; other values
   * are returned as they are.
   *
   * @param value An attribute value
   * @param controls The search controls of the search
   * @return the value to compare
   */
  public static Object filterDatePrecision(Object value, BISearchControls controls)
  {
    if (value instanceof Date)
    {
      long time = ((Date)value).getTime();
      return new Date(time - Math.floorMod(time, 1000L));
    }
    return value;
  }
}
