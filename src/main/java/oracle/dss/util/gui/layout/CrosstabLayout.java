package oracle.dss.util.gui.layout;

/**
 * The layout editor of a crosstab: columns, rows and page items. The measure dimension may be
 * kept from being moved.
 */
public class CrosstabLayout extends Layout
{
  private static final int[] EDGES = {COLUMN_EDGE, ROW_EDGE, PAGE_EDGE};

  protected boolean m_blnMeasuresPivotable = true;

  public CrosstabLayout()
  {
    super();
  }

  /**
   * Whether the measure dimension may be moved.
   */
  public void setMeasuresPivotable(boolean pivotable)
  {
    m_blnMeasuresPivotable = pivotable;
  }

  public boolean isMeasuresPivotable()
  {
    return m_blnMeasuresPivotable;
  }

  protected int[] getLayoutEdges()
  {
    return EDGES;
  }

  protected boolean canPivot(int edge, int layer)
  {
    if (!m_blnMeasuresPivotable && isMeasureDimension(getDimension(edge, layer)))
      return false;
    return super.canPivot(edge, layer);
  }
}
