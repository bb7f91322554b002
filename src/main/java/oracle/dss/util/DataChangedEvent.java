package oracle.dss.util;

import java.util.BitSet;
import java.util.EventObject;

/**
 * The data of a view changed; carries the data access to read it through.
 */
public class DataChangedEvent extends EventObject
{
  protected boolean m_dataChanged = true;
  protected BitSet m_edges;
  protected int m_changeType;
  protected DataAccess m_dataAccess;

  public DataChangedEvent(Object source, DataAccess dataAccess)
  {
    super(source);
    m_dataAccess = dataAccess;
  }

  public DataChangedEvent(Object source, boolean dataChanged, BitSet edges, int changeType, DataAccess dataAccess)
  {
    super(source);
    m_dataChanged = dataChanged;
    m_edges = edges;
    m_changeType = changeType;
    m_dataAccess = dataAccess;
  }

  public boolean isDataChanged()
  {
    return m_dataChanged;
  }

  /**
   * The edges whose metadata changed (bit per edge), or null when not known.
   */
  public BitSet getMetadataChanged()
  {
    return m_edges;
  }

  public int getChangeType()
  {
    return m_changeType;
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
