package oracle.dss.persistence.storagemanager.bi.mapping;

/**
 * Records the columns of a statement in IndexPositions as they are added.
 */
final class IndexPositionHelper
{
  private IndexPositionHelper()
  {
  }

  /**
   * Takes the next position for the column (its index in SchemaDefinition). A column outside
   * BISM_OBJECTS (-1) still takes a position, so the later ones keep their place.
   */
  static void markPosition(int column, IndexPositions positions)
  {
    positions.count++;
    if (column >= 0)
      positions.set(column, positions.count);
  }
}
