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
   * Compares a value (s1) with a search value (s2), ignoring case unless caseSensitive. A '*' in
   * the search value stands for any text, as in the database catalog's searches. Two nulls are
   * equal.
   */
  public static boolean equals(String s1, String s2, boolean caseSensitive)
  {
    if (s1 == null || s2 == null)
      return s1 == s2;
    if (s2.indexOf('*') >= 0)
    {
      StringBuilder regex = new StringBuilder();
      String[] parts = s2.split("\\*", -1);
      for (int i = 0; i < parts.length; i++)
        regex.append(i > 0 ? ".*" : "").append(java.util.regex.Pattern.quote(parts[i]));
      return java.util.regex.Pattern.compile(regex.toString(), (caseSensitive ? 0 : java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE) | java.util.regex.Pattern.DOTALL).matcher(s1).matches();
    }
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
