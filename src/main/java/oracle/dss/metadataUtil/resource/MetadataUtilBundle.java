package oracle.dss.metadataUtil.resource;

import java.util.ListResourceBundle;

/**
 * Resource bundle for the MetadataUtil package (English, the base of the family).
 */
public class MetadataUtilBundle extends ListResourceBundle
{
  public static final String EXC_INCONSUMABLE_EVENT = "10000";

  static final Object[][] metadataUtilResources =
  { { EXC_INCONSUMABLE_EVENT, "The event cannot be consumed." }};

  protected Object[][] getContents()
  {
    return metadataUtilResources;
  }
}
