package oracle.dss.dataSource.common;

import oracle.dss.selection.step.TotalStep;

/**
 * Base of the events about the totals of a query: the total steps concerned and, per step, how
 * its visibility changes.
 */
public class TotalEvent extends QueryEvent
{
  protected TotalStep[] m_totals;
  protected int[] m_changes;
  protected int m_type;

  public TotalEvent(Object source, TotalStep[] totals, int[] changes, int type)
  {
    super(source);
    m_totals = totals;
    m_changes = changes;
    m_type = type;
  }

  public TotalStep[] getTotalSteps()
  {
    return m_totals;
  }

  public int[] getChanges()
  {
    return m_changes;
  }

  public int getType()
  {
    return m_type;
  }
}
