package oracle.dss.dataSource.common;

import java.util.List;

/**
 * Announces that overridden cells are about to be submitted; a listener may veto it by
 * consuming the event.
 */
public class CellsSubmittingEvent extends CellsSubmittedEvent implements Consumable
{
  public CellsSubmittingEvent(Object source, List overrides)
  {
    super(source, overrides);
  }
}
