package oracle.dss.dataSource.common;

import oracle.dss.util.QDR;

/**
 * A cell value written back but not yet submitted: the cell's QDR, the new value and, after a
 * submit, its writeback status (0 not submitted, 1 rejected by the server, 2 rejected by the
 * validator) and error text.
 */
public class QDRoverride extends QDR
{
  protected Object m_data;
  protected int m_writebackStatus;
  protected String m_writebackError;
  protected transient Query m_query;

  /**
   * @param qdr the cell
   * @param data the new value
   */
  public QDRoverride(QDR qdr, Object data)
  {
    super(qdr);
    m_data = data;
  }

  public Object getData()
  {
    return m_data;
  }

  public void setData(Object data)
  {
    m_data = data;
  }

  public int getWritebackStatus()
  {
    return m_writebackStatus;
  }

  public void setWritebackStatus(int status)
  {
    m_writebackStatus = status;
  }

  public String getWritebackError()
  {
    return m_writebackError;
  }

  public void setWritebackError(String error)
  {
    m_writebackError = error;
  }

  public Query getQuery()
  {
    return m_query;
  }

  public void setQuery(Query query)
  {
    m_query = query;
  }

  /**
   * @return true if the other QDR names the same cell
   */
  public boolean isSameCell(QDR other)
  {
    return other != null && new QDR(this).equals(new QDR(other));
  }

  public String toString()
  {
    return super.toString() + "=" + m_data;
  }
}
