/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmMeasure (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;

import java.util.ArrayList;
import java.util.List;

import oracle.express.engine.Workspace;
import oracle.olapi.metadata.MetadataObject;
import oracle.olapi.metadata.mtm.MtmMeasureMap;
import oracle.olapi.metadata.mtm.MtmPartitionedCube;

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
    List<MdmObject> dimensions = new ArrayList<>();
    for (Workspace.Dimension d : ((Workspace.Measure)m_node).dimensions)
      dimensions.add(m_provider.wrap(d));
    return dimensions;
  }

  /** Where the measure is stored: the cube of its dimensions. */
  public MtmMeasureMap getMeasureMap()
  {
    return new MtmMeasureMap(new MtmPartitionedCube((Workspace.Measure)m_node));
  }

  public MetadataObject getType()
  {
    return m_provider.getDataProvider().getFundamentalMetadataProvider().getDataType(((Workspace.Measure)m_node).dataType);
  }
}
