/*
 * Provides the Spanish (Spain) strings for the hierarchy and level selection texts. ResourceBundle
 * lookup for locale es_ES loads this class by name and answers getString from its key/value pairs,
 * turning to parent bundles only for keys that are absent here.
 */
package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

public class HierLevelBundle_es_ES extends ListResourceBundle
{
  /**
   * Each row is a key followed by its text. {0} and {1} are arguments the caller fills in, and
   * under MessageFormat quoting the doubled apostrophes around {0} produce single ones.
   */
  static final Object[][] resources = {
    {"strAllLevels", "Todos los Niveles"},
    {"strAllToken", "Todo {0}"},
    {"strNoHierarchy", "Lista"},
    {"strLevelsAndHierarchy", "{0} en {1}"},
    {"strHierarchyPanelCaption", "Seleccione la jerarqu\u00eda de {0} a la que desea aplicar la condici\u00f3n."},
    {"strHierarchyLevelPanelCaption", "Seleccione la jerarqu\u00eda y el nivel de {0} a los que desea aplicar la condici\u00f3n."},
    {"strHierarchyLevelsPanelCaption", "Seleccione la jerarqu\u00eda y los niveles de {0} a los que desea aplicar la condici\u00f3n."},
    {"strLevelPanelCaption", "Seleccione el nivel de {0} al que desea aplicar la condici\u00f3n."},
    {"strLevelsPanelCaption", "Seleccione los niveles de {0} a los que desea aplicar la condici\u00f3n."},    
    {"strHierarchy", "Jerarqu\u00eda ''{0}''"},
    {"titleLevels", "&Niveles: "},
    {"titleHierarchy", "&Jerarqu\u00eda: "},
    {"strPercent", "%"},
    {"strMore", "M\u00e1s..."},
    {"dialogTitle", "Seleccionar Jerarqu\u00eda/Niveles"}
  };

  /**
   * Returns the shared static array itself, not a copy.
   */
  public Object[][] getContents()
  {
    return resources;
  }
}
