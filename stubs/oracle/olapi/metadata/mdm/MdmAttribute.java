/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmAttribute (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;

import oracle.express.engine.Workspace;
import oracle.olapi.metadata.MetadataObject;

public class MdmAttribute extends MdmSource
{
  MdmAttribute(MdmMetadataProvider provider, Workspace.Attribute attribute)
  {
    super(provider, attribute);
  }

  /** The fundamental data type of the values, or the dimension whose members they are. */
  public MetadataObject getType()
  {
    Workspace.Attribute a = (Workspace.Attribute)m_node;
    if (a.range != null)
      return m_provider.wrap(a.range);
    return m_provider.getDataProvider().getFundamentalMetadataProvider().getDataType(a.dataType);
  }
}
