package oracle.dss.util;

import java.util.EventObject;

/**
 * The data of a view became available (or unavailable); carries the data access to read it
 * through.
 */
public class DataAvailableEvent extends EventObject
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
