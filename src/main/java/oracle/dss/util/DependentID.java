package oracle.dss.util;

import java.util.Vector;

/**
 * An object that names other objects (measures) it depends on, so their IDs can be saved and
 * restored with it.
 */
public interface DependentID
{
  /**
   * The IDs this object depends on, for the given (measure) dimension.
   */
  public Vector getDependentIDs(String dimension);

  /**
   * Takes the IDs this object depends on from the front of the vector, in the order
   * {@link #getDependentIDs} gave them, and returns the rest.
   */
  public Vector setDependentIDs(String dimension, Vector ids);
}
