/*
 * Supplies French strings for the same keys as the other bundles in this package. Locales starting
 * with fr that have no more specific bundle resolve here, and this bundle is the parent of the
 * fr_CA bundle.
 */
package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

public class HierLevelBundle_fr extends ListResourceBundle
{
  /**
   * Keys must match exactly the keys the caller reads. The space before each colon in the title
   * values is part of the text.
   */
  static final Object[][] resources = {
    {"strAllLevels", "Tous les niveaux"},
    {"strAllToken", "Tous les {0}"},
    {"strNoHierarchy", "Liste"},
    {"strLevelsAndHierarchy", "{0} dans {1}"},
    {"strHierarchyPanelCaption", "S\u00e9lectionnez la hi\u00e9rarchie de {0} \u00e0 laquelle appliquer la condition."},
    {"strHierarchyLevelPanelCaption", "S\u00e9lectionnez la hi\u00e9rarchie et le niveau de {0} auxquels appliquer la condition."},
    {"strHierarchyLevelsPanelCaption", "S\u00e9lectionnez la hi\u00e9rarchie et les niveaux de {0} auxquels appliquer la condition."},
    {"strLevelPanelCaption", "S\u00e9lectionnez le niveau de {0} auquel appliquer la condition."},
    {"strLevelsPanelCaption", "S\u00e9lectionnez les niveaux de {0} auxquels appliquer la condition."},
    {"strHierarchy", "Hi\u00e9rarchie ''{0}''"},
    {"titleLevels", "&Niveaux : "},
    {"titleHierarchy", "H&i\u00e9rarchie : "},
    {"strPercent", "%"},
    {"strMore", "Plus..."},
    {"dialogTitle", "S\u00e9lectionner la hi\u00e9rarchie/les niveaux"}
  };

  /**
   * ListResourceBundle calls this once, when the bundle is first used, and caches the pairs in a
   * map.
   */
  public Object[][] getContents()
  {
    return resources;
  }
}
