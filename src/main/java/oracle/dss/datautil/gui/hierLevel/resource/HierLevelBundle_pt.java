/*
 * Supplies Portuguese strings for the hierarchy and level selection texts, which ResourceBundle
 * finds for pt locales and reads by key. It carries the same fifteen keys as the bundles for the
 * other languages.
 */
package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

public class HierLevelBundle_pt extends ListResourceBundle
{
  /**
   * When strHierarchy is formatted with MessageFormat, its ''{0}'' becomes the argument wrapped in
   * single quotes. The accented characters here are literal, so whether they survive depends on
   * the compile-time source encoding.
   */
  static final Object[][] resources = {
    {"strAllLevels", "Todos os Níveis"},
    {"strAllToken", "Todos os {0}"},
    {"strNoHierarchy", "Lista"},
    {"strLevelsAndHierarchy", "{0} em {1}"},
    {"strHierarchyPanelCaption", "Seleccione a hierarquia de {0} à qual pretende aplicar a condição."},
    {"strHierarchyLevelPanelCaption", "Seleccione a hierarquia e o nível de {0} aos quais pretende aplicar a condição."},
    {"strHierarchyLevelsPanelCaption", "Seleccione a hierarquia e os níveis de {0} aos quais pretende aplicar a condição."},
    {"strLevelPanelCaption", "Seleccione o nível de {0} ao qual pretende aplicar a condição."},
    {"strLevelsPanelCaption", "Seleccione os níveis de {0} aos quais pretende aplicar a condição."},
    {"strHierarchy", "Hierarquia ''{0}''"},
    {"titleLevels", "Ní&veis: "},
    {"titleHierarchy", "H&ierarquia: "},
    {"strPercent", "%"},
    {"strMore", "Mais..."},
    {"dialogTitle", "Seleccionar Hierarquia/Níveis"}
  };

  /**
   * Called by ListResourceBundle, which caches the result.
   */
  public Object[][] getContents()
  {
    return resources;
  }
}
