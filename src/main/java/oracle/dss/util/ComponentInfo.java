package oracle.dss.util;

import java.io.Serializable;

/**
 * Names a part of a view (such as a column) that settings apply to.
 */
public abstract class ComponentInfo implements Serializable, Cloneable
{
  public ComponentInfo()
  {
  }

  public abstract Object clone();

  /**
   * The QDR of the part in the given data access, or null.
   */
  public abstract QDR getQDR(DataAccess dataAccess, int layer);
}
