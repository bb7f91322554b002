/*
 * Supplies the Hungarian texts for crosstab labels as a ListResourceBundle, keyed by English
 * phrases, with {0}-style placeholders for the values put in at display time.
 */
package oracle.dss.crosstab.resource;

import java.util.ListResourceBundle;

public class CrosstabBundle_hu extends ListResourceBundle
{
  static final Object resources[][] = {
    {"No data", "Nincs adat."},
    {"AccessibleNameForTable", "{0} oszlop {1} sor {2} cellaérték"},
    {"Column Handle for", "{0} oszlopkezelője"},
    {"Row Handle for", "{0} sorkezelője"},
    {"Pivot Handle for", "{0} elforgatáskezelő"},
    {"toolbarformat", "Kijelölés formátuma: {0}"},
  };

  protected Object[][] getContents()
  {
    return resources;
  }
}
