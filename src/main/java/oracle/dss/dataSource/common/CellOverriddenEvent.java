/*
 * Carries where an overridden cell sits (row, column, page), its new value and its QDR;
 * CellOverridingEvent extends it with the same fields to announce the override before it happens,
 * so listeners read both alike.
 */
package oracle.dss.dataSource.common;

import oracle.dss.util.QDR;

/**
 * Reports that a cell value was overridden (written back but not yet submitted).
 */
public class CellOverriddenEvent extends QueryEvent
{
  protected int m_row, m_column, m_page;
  protected Object m_data;
  protected QDR m_qdr;

  public CellOverriddenEvent(Object source, int row, int column, int page, Object data, QDR qdr)
  {
    super(source);
    m_row = row;
    m_column = column;
    m_page = page;
    m_data = data;
    m_qdr = qdr;
  }

  public int getRow()
  {
    return m_row;
  }

  public int getColumn()
  {
    return m_column;
  }

  public int getPage()
  {
    return m_page;
  }

  public Object getData()
  {
    return m_data;
  }

  public QDR getQDR()
  {
    return m_qdr;
  }
}
