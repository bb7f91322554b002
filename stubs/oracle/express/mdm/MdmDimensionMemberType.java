/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmDimensionMemberType (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

import oracle.express.engine.Workspace;

public class MdmDimensionMemberType
{
  final MdmMetadataProvider m_provider;
  final Workspace.Dimension m_dimension;

  MdmDimensionMemberType(MdmMetadataProvider provider, Workspace.Dimension dimension)
  {
    m_provider = provider;
    m_dimension = dimension;
  }

  /** The attribute holding each member's short label, or null. */
  public MdmAttribute getShortValueDescription()
  {
    return (MdmAttribute)m_provider.wrap(m_dimension.shortValueDescription);
  }

  /** The attribute holding each member's long label, or null. */
  public MdmAttribute getValueDescription()
  {
    return (MdmAttribute)m_provider.wrap(m_dimension.valueDescription);
  }
}
