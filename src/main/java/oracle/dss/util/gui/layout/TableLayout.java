package oracle.dss.util.gui.layout;

import oracle.dss.util.DataDirector;
import oracle.dss.util.DataSource;

/**
 * The layout editor of a table: columns and page items, read through the relational view of the
 * data source.
 */
public class TableLayout extends Layout
{
  private static final int[] EDGES = {COLUMN_EDGE, PAGE_EDGE};

  public TableLayout()
  {
    super();
  }

  protected int[] getLayoutEdges()
  {
    return EDGES;
  }

  protected DataDirector createDataDirector(DataSource dataSource)
  {
    return dataSource.createRelationalDataDirector();
  }
}
