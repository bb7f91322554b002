package oracle.dss.util;

import java.util.EventListener;

/**
 * Told by a data director when its data changes or becomes available.
 */
public interface DataDirectorListener extends EventListener
{
  public void viewDataChanged(DataChangedEvent event);

  public void viewDataAvailable(DataAvailableEvent event);

  public void waitDataAvailable(WaitDataAvailableEvent event);
}
