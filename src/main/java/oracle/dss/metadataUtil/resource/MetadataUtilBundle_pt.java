/*
 * Supplies Portuguese message text for key 10000, used for Portuguese locales that have no more
 * specific bundle.
 */
package oracle.dss.metadataUtil.resource;

import java.util.ListResourceBundle;

public class MetadataUtilBundle_pt extends ListResourceBundle
{
  public static final String EXC_INCONSUMABLE_EVENT = "10000";

  static final Object[][] metadataUtilResources =
  { { EXC_INCONSUMABLE_EVENT, "O evento não é consumível." }};

  protected Object[][] getContents()
  {
    return metadataUtilResources;
  }
}
