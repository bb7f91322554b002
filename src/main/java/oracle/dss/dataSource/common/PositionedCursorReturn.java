package oracle.dss.dataSource.common;

/**
 * What a data cursor's positioning returns: the cube cursor that holds the cell, and whether
 * that cursor was positioned on it (if not, the cell is read by page, row and column).
 */
public class PositionedCursorReturn
{
  protected CubeCursor m_cubeCursor;
  protected boolean m_positioned;

  public PositionedCursorReturn(CubeCursor cubeCursor, boolean positioned)
  {
    m_cubeCursor = cubeCursor;
    m_positioned = positioned;
  }

  public CubeCursor getCubeCursor()
  {
    return m_cubeCursor;
  }

  public boolean isPositioned()
  {
    return m_positioned;
  }
}
