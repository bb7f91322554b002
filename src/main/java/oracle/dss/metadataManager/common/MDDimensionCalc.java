package oracle.dss.metadataManager.common;

/**
 * A calculated dimension member set saved in the catalog.
 */
public class MDDimensionCalc extends MDDimension
{
  public MDDimensionCalc()
  {
    super();
  }

  protected String getDefaultObjectType()
  {
    return "DimensionCalc";
  }
}
