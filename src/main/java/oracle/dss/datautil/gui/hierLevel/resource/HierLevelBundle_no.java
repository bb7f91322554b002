/*
 * Supplies Norwegian strings for the hierarchy and level selection texts. ResourceBundle finds
 * this class for the no language code and answers getString from the rows below.
 */
package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

public class HierLevelBundle_no extends ListResourceBundle
{
  /**
   * å is written as a literal character, so the source encoding used at compile time decides
   * whether it is kept intact.
   */
  static final Object[][] resources = {
    {"strAllLevels", "Alle nivåer"},
    {"strAllToken", "Alle {0}"},
    {"strNoHierarchy", "Vis"},
    {"strLevelsAndHierarchy", "{0} i {1}"},
    {"strHierarchyPanelCaption", "Velg et hierarki av {0} som du vil at betingelsen skal gjelde for."},
    {"strHierarchyLevelPanelCaption", "Velg et hierarki og et nivå av {0} som du vil at betingelsen skal gjelde for."},
    {"strHierarchyLevelsPanelCaption", "Velg et hierarki og nivåer av {0} som du vil at betingelsen skal gjelde for."},
    {"strLevelPanelCaption", "Velg et nivå av {0} som du vil at betingelsen skal gjelde for."},
    {"strLevelsPanelCaption", "Velg nivåer av {0} som du vil at betingelsen skal gjelde for."},
    {"strHierarchy", "{0}-hierarki"},
    {"titleLevels", "Ni&våer: "},
    {"titleHierarchy", "H&ierarki: "},
    {"strPercent", "%"},
    {"strMore", "Mer..."},
    {"dialogTitle", "Velg hierarki/nivåer"}
  };
  /**
   * Returns the static array without copying it.
   */
  public Object[][] getContents()
  {
    return resources;
  }
}
