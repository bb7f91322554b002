/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmSource (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

import oracle.olapi.data.source.Source;
import oracle.olapi.metadata.MetadataObject;

public abstract class MdmSource extends MdmObject
{
  MdmSource(MdmMetadataProvider provider, oracle.express.engine.Workspace.Node node)
  {
    super(provider, node);
  }

  /** The Source of the object's values. */
  public Source getSource()
  {
    return m_provider.getDataProvider().getEngineSource(m_node);
  }

  /** A fundamental data type, or the MdmSource whose values this object's values are. */
  public abstract MetadataObject getType();
}
