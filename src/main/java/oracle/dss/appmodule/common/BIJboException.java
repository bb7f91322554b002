package oracle.dss.appmodule.common;

import oracle.jbo.JboException;

/**
 * An unchecked exception of the application-module layer whose message comes from a resource
 * bundle and a key.
 */
public class BIJboException extends JboException
{
  public BIJboException(Class resourceClass, String messageIdentifier, Object[] params)
  {
    super(resourceClass, messageIdentifier, params);
  }
}
