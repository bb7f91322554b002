package oracle.dss.appmodule.common;

import java.util.EventObject;

/**
 * Receives, on the client, the events that a component object of the application module sends.
 */
public interface CallbackObject
{
  public void processEventList(EventObject[] events);
}
