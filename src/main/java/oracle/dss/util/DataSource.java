package oracle.dss.util;

/**
 * A source of data that views attach to through data directors.
 */
public interface DataSource
{
  /**
   * A new data director for a cube (dimensioned) view of the data.
   */
  public DataDirector createCubeDataDirector();

  /**
   * A new data director for a relational (tabular) view of the data.
   */
  public DataDirector createRelationalDataDirector();
}
