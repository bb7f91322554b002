/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmMeasure (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

import com.sun.java.util.collections.List;

import oracle.express.engine.Workspace;
import oracle.olapi.metadata.MetadataObject;

public class MdmMeasure extends MdmSource
{
  MdmMeasure(MdmMetadataProvider provider, Workspace.Measure measure)
  {
    super(provider, measure);
  }

  public String getShortDescription()
  {
    return m_node.shortDescription;
  }

  /** The dimensions of the measure's values, in their order. */
  public List getDimensions()
  {
    return m_provider.list(((Workspace.Measure)m_node).dimensions);
  }

  public MetadataObject getType()
  {
    return m_provider.getDataProvider().getFundamentalMetadataProvider().getDataType(((Workspace.Measure)m_node).dataType);
  }
}
