package oracle.dss.dataSource.common;

import oracle.dss.selection.Selection;

/**
 * Reports that selections of a query have changed.
 */
public class SelectionChangedEvent extends QueryEvent
{
  protected Selection[] m_selections;
  /** True when the selections were changed by the query itself (recovery, removal). */
  protected boolean m_internal;

  public SelectionChangedEvent(Object source, Selection[] selections)
  {
    this(source, selections, false);
  }

  public SelectionChangedEvent(Object source, Selection[] selections, boolean internal)
  {
    super(source);
    m_selections = selections;
    m_internal = internal;
  }

  public Selection[] getSelections()
  {
    return m_selections;
  }

  public Selection getSelection()
  {
    return (m_selections != null && m_selections.length > 0) ? m_selections[0] : null;
  }

  public boolean isInternal()
  {
    return m_internal;
  }
}
