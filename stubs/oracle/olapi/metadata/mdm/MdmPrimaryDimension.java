/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmPrimaryDimension (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;

import oracle.express.engine.Workspace;

/** A dimension of the workspace with its members over all its hierarchies. */
public class MdmPrimaryDimension extends MdmDimension
{
  MdmPrimaryDimension(MdmMetadataProvider provider, Workspace.Dimension dimension)
  {
    super(provider, dimension);
  }

  /** The attribute giving each member's level name (in the default hierarchy). */
  public MdmAttribute getLevelAttribute()
  {
    return (MdmAttribute)m_provider.wrap(((Workspace.Dimension)m_node).levelAttribute);
  }

  /** The attribute giving each member's level depth (in the default hierarchy). */
  public MdmAttribute getLevelDepthAttribute()
  {
    return (MdmAttribute)m_provider.wrap(((Workspace.Dimension)m_node).levelDepthAttribute);
  }

  /** The attribute giving each member's local value. */
  public MdmAttribute getLocalValueAttribute()
  {
    return (MdmAttribute)m_provider.wrap(((Workspace.Dimension)m_node).localValue);
  }
}
