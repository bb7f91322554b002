// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.common;

/**
 * Diagnostic output, on when the system property jbo.debugoutput is "console".
 */
public class Diagnostic
{
  public static boolean isOn()
  {
    return "console".equals(System.getProperty("jbo.debugoutput"));
  }

  public static void println(String s)
  {
    if (isOn())
      System.err.println(s);
  }

  public static void printStackTrace(Throwable t)
  {
    if (isOn() && t != null)
      t.printStackTrace();
  }
}
