/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mtm.MtmPartitionedCube (the OLAP
 * server's client library can't be had here). Written for this project from its callers: the cube
 * of a measure, which the stand-in names by the measure's dimensions.
 */
package oracle.olapi.metadata.mtm;

import java.util.List;

import oracle.express.engine.Workspace;

public class MtmPartitionedCube
{
  private final Workspace.Measure m_measure;

  /** The stand-in's own constructor: the cube of a workspace measure. */
  public MtmPartitionedCube(Workspace.Measure measure)
  {
    m_measure = measure;
  }

  /** The cube's id: the names of its dimensions. */
  public String getID()
  {
    StringBuilder id = new StringBuilder("CUBE");
    for (Workspace.Dimension d : m_measure.dimensions)
      id.append('.').append(d.name);
    return id.toString();
  }

  /** The stand-in's own accessor: the dimensions of the cube, in their order. */
  public List<Workspace.Dimension> getEngineDimensions()
  {
    return m_measure.dimensions;
  }
}
