package oracle.dss.persistence.persistencemanager.client;

import oracle.dss.persistence.persistencemanager.common.HandlerRegistryImpl;
import oracle.dss.util.ErrorHandler;

/**
 * The handler registry of a client-side manager, filled from the handler entries of the client
 * property.xml.
 */
public class ClientHandlerRegistryImpl extends HandlerRegistryImpl
{
  public ClientHandlerRegistryImpl(ErrorHandler eh)
  {
    super(eh);
  }
}
