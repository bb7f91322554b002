package oracle.dss.persistence.migration;

import java.util.Vector;

/**
 * Utility to store migration information.
 */
public class MigrationInfo {
  /**
   * The number of objects that need to be migrated.
   */
  public int numObjsToMigrate;

  /**
   * A collection of duplicate IDs and their paths.
   */
  public Vector duplicateIDsPaths;

  /**
   * A collection of read-only paths.
   */
  public Vector readOnlyObjs;
}
