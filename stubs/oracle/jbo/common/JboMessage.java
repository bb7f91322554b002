// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.common;

/**
 * A message of the framework (an exception or a warning).
 */
public interface JboMessage
{
  public String getMessage();

  public String getProductCode();
}
