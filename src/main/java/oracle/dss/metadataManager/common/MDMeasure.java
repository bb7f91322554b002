/*
 * Models a measure whose dimensions are its relatives under "Dimension", loaded on demand, and
 * which keeps its runtime IDs as a vector property.
 */
package oracle.dss.metadataManager.common;

import java.util.Vector;

/**
 * A measure: the dimensions it is dimensioned by are its relatives.
 */
public class MDMeasure extends MDObject
{
  public MDMeasure()
  {
    super();
  }

  protected String getDefaultObjectType()
  {
    return "Measure";
  }

  public MDDimension[] getDimensions() throws MetadataManagerException
  {
    return (MDDimension[])MDFolder.copy(getRelatives("Dimension"), new MDDimension[0]);
  }

  /**
   * Returns the stored vector itself, not a copy, or null when the property is absent or holds
   * another type.
   */
  public Vector getOLAPIRuntimeIDs()
  {
    Object ids = getObjPropertyValue("Olapi Runtime IDs");
    return (ids instanceof Vector) ? (Vector)ids : null;
  }

  public void setOLAPIRuntimeIDs(Vector ids)
  {
    setObjPropertyValue("Olapi Runtime IDs", ids);
  }
}
