package oracle.dss.dataSource.common;

import oracle.dss.util.CubeDataDirector;

/**
 * The data director of cube views (crosstab, graph) over a query: totals are shown.
 */
public class CubeQueryDataDirector extends QueryDataDirector implements CubeDataDirector
{
  public CubeQueryDataDirector(Query query)
  {
    super(query);
  }

  protected boolean totalsAllowed()
  {
    return true;
  }
}
