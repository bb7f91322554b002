package oracle.dss.dataSource.common;

import oracle.dss.util.RelationalDataDirector;

/**
 * The data director of table views over a query: the rows hold the members of all dimensions,
 * without totals.
 */
public class RelationalQueryDataDirector extends QueryDataDirector implements RelationalDataDirector
{
  public RelationalQueryDataDirector(Query query)
  {
    super(query);
  }

  /**
   * A relational director over the query and cube cursor of another director.
   */
  public RelationalQueryDataDirector(QueryDataDirector director)
  {
    super(director.m_query);
    setCubeCursor(director.m_cc);
  }

  protected boolean totalsAllowed()
  {
    return false;
  }
}
