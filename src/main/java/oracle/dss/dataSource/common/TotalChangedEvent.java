package oracle.dss.dataSource.common;

import oracle.dss.selection.step.TotalStep;

/**
 * Reports that totals of a query have changed.
 */
public class TotalChangedEvent extends TotalEvent
{
  public TotalChangedEvent(Object source, TotalStep[] totals, int[] changes, int type)
  {
    super(source, totals, changes, type);
  }
}
