// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo;

/**
 * A server-side object that an application module created for a client.
 */
public interface ComponentObject
{
  /**
   * Releases the object; the client no longer uses it.
   */
  public void remove();
}
