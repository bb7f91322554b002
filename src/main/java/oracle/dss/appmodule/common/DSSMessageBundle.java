package oracle.dss.appmodule.common;

import java.util.ListResourceBundle;

/**
 * Messages of the exceptions carried between the tiers of the application module (English).
 */
public class DSSMessageBundle extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return sMessages;
  }

  private static final Object[][] sMessages =
  {
    {"BIB-1001", "Exception of type {0} carried from the application module: {1}"},
  };
}
