package oracle.dss.metadataUtil.resource;

import java.util.ListResourceBundle;

/**
 * Resource bundle for MetadataUtil package (French-Canadian).
 */
public class MetadataUtilBundle_fr_CA extends ListResourceBundle
{
  /**
   * Resource ID for the exception that is thrown when an inconsumable event occurs.
   */
  public static final String EXC_INCONSUMABLE_EVENT = "10000";

  /**
   * Resources for exceptions.
   */
  static final Object[][] metadataUtilResources =
  { { EXC_INCONSUMABLE_EVENT, "Ev\u00e9nement non consommable." }};

  /**
   * Returns the contents of the bundle.
   * 
   * @return The contents of the bundle.
   */
  protected Object[][] getContents()
  {
    // Returns the shared static array itself. The key 10000 has to stay identical across all
    // locale variants so lookups resolve.
    return metadataUtilResources;
  }
}
