/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmHierarchy (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

import oracle.express.engine.Workspace;

public class MdmHierarchy extends MdmDimension
{
  MdmHierarchy(MdmMetadataProvider provider, Workspace.Hierarchy hierarchy)
  {
    super(provider, hierarchy);
  }

  /** The attribute giving each member's ancestors in this hierarchy, nearest first. */
  public MdmAttribute getAncestorsRelation()
  {
    return (MdmAttribute)m_provider.wrap(((Workspace.Hierarchy)m_node).ancestorsRelation);
  }

  /** The attribute giving each member's parent in this hierarchy. */
  public MdmAttribute getParentRelation()
  {
    return (MdmAttribute)m_provider.wrap(((Workspace.Hierarchy)m_node).parentRelation);
  }
}
