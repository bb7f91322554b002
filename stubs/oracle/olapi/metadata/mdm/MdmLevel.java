/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmLevel (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;


import oracle.express.engine.Workspace;
import oracle.olapi.metadata.MetadataObject;

/** A level of a hierarchy. */
public class MdmLevel extends MdmDimension
{
  MdmLevel(MdmMetadataProvider provider, Workspace.Level level)
  {
    super(provider, level);
  }

  /** The stand-in's own accessor: the workspace level. */
  public Workspace.Level getEngineLevel()
  {
    return (Workspace.Level)m_node;
  }

  public MetadataObject getType()
  {
    return m_provider.wrap(((Workspace.Level)m_node).hierarchy);
  }
}
