// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo;

/**
 * Failure to read or write the framework's persistent settings.
 */
public class PersistenceException extends JboException
{
  public PersistenceException(String errorCode, Object[] params)
  {
    super(CSMessageBundle.class, errorCode, params);
  }
}
