package oracle.dss.dataSource.common;

import java.util.Vector;

/**
 * The queued operations that a listener vetoed (consumed one of their "-ing" events); an
 * operation queue's update returns them instead of sending them.
 */
public class ConsumedOperations extends Vector
{
  public ConsumedOperations()
  {
    super();
  }
}
