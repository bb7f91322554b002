package oracle.dss.dataSource.common;

import oracle.olapi.data.cursor.Cursor;

/**
 * The page container of one page edge when the page dimensions are fetched as separate
 * cursors: it covers the cursors of its own dimensions, from an offset into the shared array.
 */
public class SplitPageCursorContainer extends PageCursorContainer
{
  protected int m_offset;
  protected int m_count;

  /**
   * @param cursors the cursors of all page dimensions, or null
   * @param offset the index of the first cursor of this edge
   * @param count the number of dimensions of this edge
   * @param edge the edge
   * @param query the query
   */
  public SplitPageCursorContainer(Cursor[] cursors, int offset, int count, int edge, Query query)
  {
    super(slice(cursors, offset, count), edge, query);
    m_offset = offset;
    m_count = count;
  }

  private static Cursor[] slice(Cursor[] cursors, int offset, int count)
  {
    if (cursors == null)
      return null;
    int n = Math.max(0, Math.min(count, cursors.length - offset));
    Cursor[] part = new Cursor[n];
    System.arraycopy(cursors, offset, part, 0, n);
    return part;
  }

  public int getOffset()
  {
    return m_offset;
  }

  public int getCount()
  {
    return m_count;
  }
}
