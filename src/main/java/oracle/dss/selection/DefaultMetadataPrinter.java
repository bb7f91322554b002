package oracle.dss.selection;

/**
 * The metadata printer used when none is set: it prints IDs as they are.
 */
public class DefaultMetadataPrinter implements MetadataPrinter, java.io.Serializable {

  public String getMetadataName(String id, String type) {
    return id;
  }

  public String getDimensionType() {
    return "dimension";
  }

  public String getHierarchyType() {
    return "hierarchy";
  }

  public String getLevelType() {
    return "level";
  }

  public String getMeasureType() {
    return "measure";
  }

  public String getAttributeType() {
    return "attribute";
  }
}
