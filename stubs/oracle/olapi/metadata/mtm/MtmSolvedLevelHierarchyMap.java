/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mtm.MtmSolvedLevelHierarchyMap (the
 * OLAP server's client library can't be had here). Written for this project from its callers: a
 * hierarchy stored in an analytic workspace object. The stand-in's workspace has none (no object is
 * an analytic-workspace one), so nothing makes this type.
 */
package oracle.olapi.metadata.mtm;

public class MtmSolvedLevelHierarchyMap extends MtmLevelHierarchyMap
{
  private final MtmValueExpression m_parentExpression;

  MtmSolvedLevelHierarchyMap(MtmValueExpression parentExpression)
  {
    m_parentExpression = parentExpression;
  }

  public MtmValueExpression getParentETExpression()
  {
    return m_parentExpression;
  }
}
