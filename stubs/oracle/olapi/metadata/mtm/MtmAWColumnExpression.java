/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mtm.MtmAWColumnExpression (the OLAP
 * server's client library can't be had here). Written for this project from its callers: a value
 * kept in a named analytic workspace object.
 */
package oracle.olapi.metadata.mtm;

public class MtmAWColumnExpression extends MtmValueExpression
{
  private final String m_awObjectName;

  MtmAWColumnExpression(String awObjectName)
  {
    m_awObjectName = awObjectName;
  }

  public String getAWObjectName()
  {
    return m_awObjectName;
  }
}
