/*
 * Supplies the Spanish (Spain) message text for key 10000, which ResourceBundle finds for es_ES
 * locales through getContents.
 */
package oracle.dss.metadataUtil.resource;

import java.util.ListResourceBundle;

public class MetadataUtilBundle_es_ES extends ListResourceBundle
{
  public static final String EXC_INCONSUMABLE_EVENT = "10000";

  static final Object[][] metadataUtilResources =
  { { EXC_INCONSUMABLE_EVENT, "No se puede consumir el evento." }};

  protected Object[][] getContents()
  {
    return metadataUtilResources;
  }
}
