package oracle.dss.thin.beans.lov;

import java.util.EventListener;

/**
 * Told when a LOV window asks for its LOV (the "lovFilter" event); the listener creates the LOV
 * and sets it on the container.
 */
public interface LOVListener extends EventListener
{
  public void handleInitLOVEvent(LOVEvent event);
}
