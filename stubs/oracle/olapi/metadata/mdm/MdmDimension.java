/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmDimension (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;

import oracle.express.engine.Workspace;
import oracle.olapi.metadata.MetadataObject;

public abstract class MdmDimension extends MdmSource
{
  MdmDimension(MdmMetadataProvider provider, Workspace.Node node)
  {
    super(provider, node);
  }

  public MetadataObject getType()
  {
    return m_provider.getDataProvider().getFundamentalMetadataProvider().getStringDataType();
  }
}
