// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.domain;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.JboException;

/**
 * A value of a domain type could not be made from the data given.
 */
public class DataCreationException extends JboException
{
  /**
   * @param className the class of the value
   * @param data the data the value was to be made from
   * @param cause the failure
   */
  public DataCreationException(String className, Object data, Exception cause)
  {
    super(CSMessageBundle.class, "25009", new Object[] {className, data});
    if (cause != null)
      addToDetails(cause);
  }
}
