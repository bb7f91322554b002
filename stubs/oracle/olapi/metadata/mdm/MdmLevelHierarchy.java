/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmLevelHierarchy (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;


import oracle.express.engine.Workspace;
import oracle.olapi.metadata.MetadataObject;
import oracle.olapi.metadata.mtm.MtmLevelHierarchyMap;

/** A hierarchy of a dimension, made of levels. */
public class MdmLevelHierarchy extends MdmDimension
{
  MdmLevelHierarchy(MdmMetadataProvider provider, Workspace.Hierarchy hierarchy)
  {
    super(provider, hierarchy);
  }

  /** How the hierarchy maps to its storage: the workspace keeps it in plain tables. */
  public MtmLevelHierarchyMap getLevelHierarchyMap()
  {
    return new MtmLevelHierarchyMap();
  }

  /** The stand-in's own accessor: the workspace hierarchy. */
  public Workspace.Hierarchy getEngineHierarchy()
  {
    return (Workspace.Hierarchy)m_node;
  }

  public MetadataObject getType()
  {
    return m_provider.wrap(((Workspace.Hierarchy)m_node).dimension);
  }
}
