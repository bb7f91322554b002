package oracle.dss.datautil;

import java.util.EventObject;

/**
 * The dimensions of a QueryAccess changed.
 */
public class DimensionsChangedEvent extends EventObject
{
   public DimensionsChangedEvent(Object source)
   {
      super(source);
   }
}
