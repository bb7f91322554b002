package oracle.dss.persistence.persistencemanager.server;

import oracle.dss.persistence.persistencemanager.common.HandlerRegistryImpl;
import oracle.dss.util.ErrorHandler;

/**
 * The handler registry of a server-side manager, filled from the handler entries of property.xml.
 */
public class ServerHandlerRegistryImpl extends HandlerRegistryImpl
{
  public ServerHandlerRegistryImpl(ErrorHandler eh)
  {
    super(eh);
  }
}
