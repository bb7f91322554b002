package oracle.dss.thin.beans.calcBuilder;

/**
 * Handed in by the host (CalcCustomizerContext.setAttributeProvider): the time attributes of a
 * dimension and their values, which the crossover template offers.
 */
public interface AttributeProvider
{
  /** The attributes of the dimension, or null. */
  public Metadata[] getAttributes(String dimensionID);

  /** The values of the dimension's attribute, or null. */
  public Metadata[] getAttributeValues(String dimensionID, String attributeID);
}
