package oracle.dss.thin.beans.lov;

import java.util.EventObject;

import oracle.dss.thin.beans.QueryParameterProvider;

/**
 * A request for a LOV: the thin bean that opened it (bi_lovSource), the path of the child
 * under it that the LOV is for (bi_lovCP) and the request.
 */
public class LOVEvent extends EventObject
{
  private final String m_lovSource;
  private final String m_lovCP;
  private final QueryParameterProvider m_qpp;

  public LOVEvent(Object source, String lovSource, String lovCP, QueryParameterProvider qpp)
  {
    super(source);
    m_lovSource = lovSource;
    m_lovCP = lovCP;
    m_qpp = qpp;
  }

  public String getLOVSource()
  {
    return m_lovSource;
  }

  public String getLOVChildPath()
  {
    return m_lovCP;
  }

  public QueryParameterProvider getQueryParameterProvider()
  {
    return m_qpp;
  }
}
