package oracle.dss.dataSource.common;

/**
 * Base of the events about a change of a query's data.
 */
public class DataChangeEvent extends QueryEvent implements MergeEvent
{
  protected boolean m_dataChanged;
  protected int m_changeType;

  /**
   * @param source the query
   * @param dataChange whether the data itself changes
   * @param changeSource what caused the change (-1 when not known)
   */
  public DataChangeEvent(Object source, boolean dataChange, int changeSource)
  {
    super(source);
    m_dataChanged = dataChange;
    m_changeType = changeSource;
  }

  public boolean isDataChanged()
  {
    return m_dataChanged;
  }

  public int getChangeType()
  {
    return m_changeType;
  }

  public void merge(MergeEvent other)
  {
    DataChangeEvent more = (DataChangeEvent)other;
    m_dataChanged = m_dataChanged || more.m_dataChanged;
    if (m_changeType != more.m_changeType)
      m_changeType = -1;
  }
}
