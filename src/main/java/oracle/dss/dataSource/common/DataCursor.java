package oracle.dss.dataSource.common;

import java.io.Serializable;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;

/**
 * Reads the cell values of a cube cursor through its cursor interface. A subclass positions
 * the cell on another cursor first (the total data cursor does for total cells).
 */
public class DataCursor implements Serializable
{
  protected CubeCursor m_cubeCursor;
  protected CursorInterface m_cursorInt;

  public DataCursor(CubeCursor cubeCursor, CursorInterface cursorInt)
  {
    m_cubeCursor = cubeCursor;
    m_cursorInt = cursorInt;
  }

  public CubeCursor getCubeCursor()
  {
    return m_cubeCursor;
  }

  /**
   * Drops what the cursor caches.
   */
  public void clearAllCaches()
  {
  }

  /**
   * The value of a cell.
   *
   * @param page the page
   * @param row the row
   * @param column the column
   * @param type the data type ("dataUnformatted"...)
   */
  public Object getValue(int page, int row, int column, String type)
    throws ColumnOutOfRangeException, RowOutOfRangeException
  {
    Object ret = getPositionedDataCursor(page, row, column, type);
    if (!(ret instanceof PositionedCursorReturn))
      return ret;
    PositionedCursorReturn pcr = (PositionedCursorReturn)ret;
    if (pcr.isPositioned() && pcr.getCubeCursor() != null)
      return pcr.getCubeCursor().m_cursorInt.getDataValue(-1, -1, -1, type);
    return m_cursorInt.getDataValue(page, row, column, type);
  }

  /**
   * Positions the cell. This cursor reads every cell by page, row and column, so it only says
   * so; a subclass may position another cursor or return the value itself.
   */
  protected Object getPositionedDataCursor(int nPage, int nRow, int nColumn, String sType)
    throws ColumnOutOfRangeException, RowOutOfRangeException
  {
    return new PositionedCursorReturn(m_cubeCursor, false);
  }
}
