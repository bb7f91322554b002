package oracle.dss.selection;

/**
 * Turns the metadata IDs held by selections and steps into the names shown
 * when they are printed.
 */
public interface MetadataPrinter {

  /**
   * Returns the name to print for a metadata ID.
   *
   * @param id   the ID of the metadata object, or a member value.
   * @param type the type of the object: one of the values of the get...Type
   *             methods, or "value" for a member value.
   * @return the name to print.
   */
  public String getMetadataName(String id, String type);

  public String getDimensionType();

  public String getHierarchyType();

  public String getLevelType();

  public String getMeasureType();

  public String getAttributeType();
}
