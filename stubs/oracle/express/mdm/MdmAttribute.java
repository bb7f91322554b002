/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmAttribute (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

import java.util.Collections;

import com.sun.java.util.collections.List;

import oracle.express.engine.Workspace;
import oracle.olapi.metadata.MetadataObject;

public class MdmAttribute extends MdmSource
{
  MdmAttribute(MdmMetadataProvider provider, Workspace.Attribute attribute)
  {
    super(provider, attribute);
  }

  /** The dimension whose members the attribute describes. */
  public List getDimensions()
  {
    return m_provider.list(Collections.singletonList(((Workspace.Attribute)m_node).dimension));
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
