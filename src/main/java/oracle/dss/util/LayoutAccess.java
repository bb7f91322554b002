package oracle.dss.util;

/**
 * A working copy of the layout (dimensions per edge) and measures of a data source, edited apart
 * from it and applied through its {@link LayoutContext}.
 */
public interface LayoutAccess
{
  /**
   * The data source this layout belongs to.
   */
  public DataSource getDataSource();

  /**
   * The measures, as the given metadata (e.g. "value").
   */
  public String[] getMeasures(String metadataType);

  public void setMeasures(String[] measures);

  /**
   * Sets the dimensions of each edge.
   */
  public void setLayout(String[][] layout);

  /**
   * Whether changes are evaluated into data at once.
   */
  public void setCursorEvaluation(boolean evaluate);

  /**
   * Frees the resources of this layout.
   */
  public void release();
}
