package oracle.dss.datautil.persistence;

import oracle.dss.util.persistence.Persistable;

/**
 * A calculation that the catalog stores as a calculated metadata object:
 * it hands out the Persistable that is saved.
 */
public interface MDCalcPersistable
{
  /**
   * The Persistable that is stored for the calculation.
   */
  Persistable getPersistable();
}
