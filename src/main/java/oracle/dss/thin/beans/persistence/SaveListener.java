package oracle.dss.thin.beans.persistence;

import java.util.EventListener;

import oracle.dss.thin.beans.dataView.SaveEvent;

/**
 * Told before a Save dialog binds its object (saving; consuming the event stops the bind) and
 * after it has (saved).
 */
public interface SaveListener extends EventListener
{
  public void saving(SaveEvent event);

  public void saved(SaveEvent event);
}
