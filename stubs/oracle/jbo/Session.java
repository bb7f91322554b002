// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The user session of an application module.
 */
public interface Session
{
  public Locale getLocale();

  /**
   * The settings of the session.
   */
  public Hashtable getEnvironment();
}
