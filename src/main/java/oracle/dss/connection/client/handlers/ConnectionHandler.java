package oracle.dss.connection.client.handlers;

import oracle.dss.metadataUtil.PropertyBag;

/**
 * Turns the connection object of a driver into what the client tier uses, and back.
 */
public interface ConnectionHandler
{
  /**
   * The client-side object for the connection object the server tier handed out.
   */
  public Object handleGetRemoteConnection(Object connObj, PropertyBag parmPropertyBag);

  /**
   * The server-side object for a client-side connection object.
   */
  public Object handleSetRemoteConnection(Object connObj, PropertyBag propertyBag);
}
