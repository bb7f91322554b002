package oracle.dss.dataSource.common;

import oracle.dss.dataSource.common.QueryManager;

/**
 * Listener that a query manager registers on its metadata manager, so that the queries hear of
 * metadata changes.
 */
public class MMListener implements java.io.Serializable
{
  protected transient QueryManager m_queryManager;

  public MMListener(QueryManager queryManager)
  {
    m_queryManager = queryManager;
  }

  public QueryManager getQueryManager()
  {
    return m_queryManager;
  }
}
