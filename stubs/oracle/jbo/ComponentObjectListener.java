// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo;

/**
 * Receives the events a component object sends to its client.
 */
public interface ComponentObjectListener
{
  public void eventOccured(Object event);
}
