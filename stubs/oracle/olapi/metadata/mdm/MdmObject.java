/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmObject (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;

import oracle.express.engine.Workspace;
import oracle.olapi.metadata.MetadataObject;

public abstract class MdmObject implements MetadataObject
{
  final MdmMetadataProvider m_provider;
  final Workspace.Node m_node;

  MdmObject(MdmMetadataProvider provider, Workspace.Node node)
  {
    m_provider = provider;
    m_node = node;
  }

  public String getID()
  {
    return m_node.id;
  }

  public String getName()
  {
    return m_node.name;
  }

  public String getDescription()
  {
    return m_node.description;
  }

  public String toString()
  {
    return getID();
  }
}
