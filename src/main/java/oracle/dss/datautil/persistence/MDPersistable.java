package oracle.dss.datautil.persistence;

import oracle.dss.util.persistence.Persistable;

/**
 * A metadata object that wraps a Persistable stored in the catalog.
 */
public interface MDPersistable
{
  /**
   * The Persistable the object holds.
   */
  Persistable getPersistable();

  /**
   * The catalog path the object was stored under, or null.
   */
  String getPath();
}
