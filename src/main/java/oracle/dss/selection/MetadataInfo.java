package oracle.dss.selection;

import oracle.dss.util.ErrorHandler;

/**
 *  Provides meta-data information that the OLAPQDR needs
 *  to initialize its state.
 */
public interface MetadataInfo {
  /**
   * Determines if the given dimension has levels or not.
   *
   * @param dim name of the dimension to check for its levels.
   * @return true - if the given dim has levels; false otherwise.
   *
   * @throws SelectionException if the full level information could not be
   * retrieved for the specified dimension.
   */
  boolean hasLevels(String dim) throws SelectionException;

  /**
   * Returns the name of the level using the offset.
   *
   * @param measDimName the name of the measure dimension.
   * @param hierarchyID If non-null, then an identifier that distinguishes one
   * BusinessHierarchy from another, although both may have the same name.
   *
   * @param offset the offset to the level.
   * @return the name of the level at given offset.
   */
  String getLevelNameForOffset(String measDimName, String hierarchyID, int offset);

  /**
   * Returns the offset using the level's name.
   *
   * @param measDimName the name of the measure dimension.
   * @param hierarchyID If non-null, then an identifier that distinguishes one
   * BusinessHierarchy from another, although both may have the same name.
   *
   * @param levelName the name of the level in question.
   * @return the levels offset.
   */
  int getLevelOffsetForName(String measDimName, String hierarchyID, String levelName);

  /**
   * Gets the ErrorHandler object to which any error should be reported.
   *
   * @return the ErrorHandler object associated with this object.
   */
  ErrorHandler getErrorHandler();
  
  
}
