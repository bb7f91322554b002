package oracle.dss.dataSource.common;

import oracle.dss.selection.Selection;

/**
 * Announces a change of a query's state; a listener may veto it by consuming the event.
 */
public class StateChangingEvent extends StateChangedEvent implements Consumable
{
  public StateChangingEvent(Object source, int type)
  {
    super(source, type);
  }

  public StateChangingEvent(Object source, String dimension, Object value, int type)
  {
    super(source, dimension, value, type);
  }

  public StateChangingEvent(Object source, int edge, Object value, int type)
  {
    super(source, edge, value, type);
  }

  public StateChangingEvent(Object source, String dimension, Selection universe)
  {
    super(source, dimension, universe);
  }
}
