/*
 * Supplies Dutch strings for the hierarchy and level selection texts, which ResourceBundle finds
 * for nl locales and reads by key.
 */
package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

public class HierLevelBundle_nl extends ListResourceBundle
{
  static final Object[][] resources = {
    {"strAllLevels", "Alle niveaus"},
    {"strAllToken", "Alle {0}"},
    {"strNoHierarchy", "Lijst"},
    {"strLevelsAndHierarchy", "{0} in {1}"},
    {"strHierarchyPanelCaption", "Selecteer een hiërarchie van {0} waarop u de voorwaarde wilt toepassen."},
    {"strHierarchyLevelPanelCaption", "Selecteer een hiërarchie en niveau van {0} waarop u de voorwaarde wilt toepassen."},
    {"strHierarchyLevelsPanelCaption", "Selecteer een hiërarchie en niveaus van {0} waarop u de voorwaarde wilt toepassen."},
    {"strLevelPanelCaption", "Selecteer een niveau van {0} waarop u de voorwaarde wilt toepassen."},
    {"strLevelsPanelCaption", "Selecteer niveaus van {0} waarop u de voorwaarde wilt toepassen."},
    {"strHierarchy", "{0} hiërarchie"},
    {"titleLevels", "&Niveaus: "},
    {"titleHierarchy", "H&iërarchie: "},
    {"strPercent", "%"},
    {"strMore", "Meer..."},
    {"dialogTitle", "Hiërachie/Niveaus selecteren"}
  };

  /**
   * Returns the shared static array.
   */
  public Object[][] getContents()
  {
    return resources;
  }
}
