/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmCustomObjectFactory (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;


import oracle.olapi.metadata.mtm.MtmPartitionedCube;

/**
 * Makes attributes and measures defined by an OLAP DML expression. The stand-in runs no OLAP DML,
 * so such an object holds no values.
 */
public class MdmCustomObjectFactory
{
  private final MdmMetadataProvider m_provider;
  private final MdmNamingConvention m_namingConvention = new MdmNamingConvention();

  MdmCustomObjectFactory(MdmMetadataProvider provider)
  {
    m_provider = provider;
  }

  public MdmNamingConvention getMdmNamingConvention()
  {
    return m_namingConvention;
  }

  public MdmAttribute createNumericAttribute(String name, MdmPrimaryDimension dimension, String expression)
  {
    return m_provider.createCustomAttribute(m_namingConvention.generateAttributeID(dimension, expression), name, dimension);
  }

  public MdmMeasure createNumericMeasure(String name, MtmPartitionedCube cube, String expression)
  {
    return m_provider.createCustomMeasure(m_namingConvention.generateMeasureID(cube, expression), name, cube);
  }
}
