package oracle.dss.dataSource.common;

/**
 * Constants of the query's drill and edge operations.
 */
public interface DrillConstants
{
  /** The column edge. */
  public static final int COLUMN_EDGE = 0;
  /** The row edge. */
  public static final int ROW_EDGE = 1;
  /** The page edge. */
  public static final int PAGE_EDGE = 2;
}
