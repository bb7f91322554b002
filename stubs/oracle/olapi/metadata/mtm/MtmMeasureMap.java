/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mtm.MtmMeasureMap (the OLAP server's
 * client library can't be had here). Written for this project from its callers: where a measure is
 * stored.
 */
package oracle.olapi.metadata.mtm;

public class MtmMeasureMap
{
  private final MtmPartitionedCube m_cube;

  public MtmMeasureMap(MtmPartitionedCube cube)
  {
    m_cube = cube;
  }

  public MtmPartitionedCube getCube()
  {
    return m_cube;
  }
}
