// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.common;

public class PropertyManager
{
  /**
   * Whether exceptions keep the details behaviour of release 3.2.3 (system property
   * jbo.323.compatible).
   */
  public static boolean is323Compatible()
  {
    return Boolean.getBoolean("jbo.323.compatible");
  }
}
