package oracle.dss.util.dimensionList;

import java.util.EventObject;

/**
 * Tells the listeners of a dimension list which items are concerned: the selected range, or the
 * item dragged (start) and where it was dropped (end).
 */
public class DimensionListEvent extends EventObject
{
  private long m_lStartIndex;
  private long m_lEndIndex;

  public DimensionListEvent(Object source, long lStartIndex, long lEndIndex)
  {
    super(source);
    m_lStartIndex = lStartIndex;
    m_lEndIndex = lEndIndex;
  }

  public long getStartIndex()
  {
    return m_lStartIndex;
  }

  public long getEndIndex()
  {
    return m_lEndIndex;
  }
}
