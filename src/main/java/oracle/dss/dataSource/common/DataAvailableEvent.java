package oracle.dss.dataSource.common;

import oracle.dss.util.DataAccess;

/**
 * Reports that the data of a query has become available, or has stopped being available.
 */
public class DataAvailableEvent extends QueryEvent implements CursorCarryingEvent
{
  protected boolean m_available;
  protected DataAccess m_dataAccess;

  public DataAvailableEvent(Object source, boolean available, DataAccess dataAccess)
  {
    super(source);
    m_available = available;
    m_dataAccess = dataAccess;
  }

  public boolean isAvailable()
  {
    return m_available;
  }

  public DataAccess getDataAccess()
  {
    return m_dataAccess;
  }

  public void setDataAccess(DataAccess dataAccess)
  {
    m_dataAccess = dataAccess;
  }
}
