package oracle.dss.appmodule.client;

import oracle.dss.appmodule.common.BIJboCheckedException;
import oracle.dss.appmodule.common.resource.AppModuleBundle;

/**
 * A session could not be connected or disconnected.
 */
public class BISessionException extends BIJboCheckedException
{
  /**
   * @param messageIdentifier key of the message in AppModuleBundle
   * @param params the values of the message
   * @param previousException the cause, or null
   */
  public BISessionException(String messageIdentifier, Object[] params, Throwable previousException)
  {
    super(AppModuleBundle.class, messageIdentifier, params, previousException);
  }
}
