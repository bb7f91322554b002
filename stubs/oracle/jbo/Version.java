// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo;

public class Version
{
  /**
   * Whether the framework runs inside the release 3.2 design tool; never here.
   */
  public static boolean isUsing32IDE()
  {
    return false;
  }
}
