package oracle.dss.dataSource.common;

import oracle.dss.selection.step.TotalStep;

/**
 * Announces a change of totals; a listener may veto it by consuming the event.
 */
public class TotalChangingEvent extends TotalEvent implements Consumable
{
  public TotalChangingEvent(Object source, TotalStep[] totals, int[] changes, int type)
  {
    super(source, totals, changes, type);
  }
}
