package oracle.dss.util;

import java.util.EventObject;

/**
 * The data of a view is being fetched; listeners may show that they wait.
 */
public class WaitDataAvailableEvent extends EventObject
{
  public WaitDataAvailableEvent(Object source)
  {
    super(source);
  }
}
