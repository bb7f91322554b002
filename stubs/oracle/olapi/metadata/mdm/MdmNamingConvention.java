/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmNamingConvention (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;


import oracle.olapi.metadata.mtm.MtmPartitionedCube;

/** The ids of custom attributes and measures, one per expression and owner. */
public class MdmNamingConvention
{
  MdmNamingConvention()
  {
  }

  public String generateAttributeID(MdmPrimaryDimension dimension, String expression)
  {
    return dimension.getID() + ".CUSTOM_" + Integer.toHexString(expression.hashCode());
  }

  public String generateMeasureID(MtmPartitionedCube cube, String expression)
  {
    return cube.getID() + ".CUSTOM_" + Integer.toHexString(expression.hashCode());
  }
}
