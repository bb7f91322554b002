/*
 * Holds a sort key name, column indexes and extra data in mutable fields with plain accessors.
 */
package oracle.dss.util;

import java.io.Serializable;

/**
 * A sort request: what to sort by, on which columns, with extra data.
 */
public class SortInfo implements Serializable, Cloneable
{
  protected String m_sortBy;
  protected int[] m_columns;
  protected Object[] m_data;

  public SortInfo(String sortBy, int[] columns, Object[] data)
  {
    // Arrays are kept as passed, not copied: the caller's later writes, or writes through
    // getColumns and getData, change this request.
    m_sortBy = sortBy;
    m_columns = columns;
    m_data = data;
  }

  public String getSortBy()
  {
    return m_sortBy;
  }

  public void setSortBy(String sortBy)
  {
    m_sortBy = sortBy;
  }

  public int[] getColumns()
  {
    return m_columns;
  }

  public void setColumns(int[] columns)
  {
    m_columns = columns;
  }

  public Object[] getData()
  {
    return m_data;
  }

  public void setData(Object[] data)
  {
    m_data = data;
  }
}
