/*
 * Supplies Italian strings for the hierarchy and level selection texts, which ResourceBundle loads
 * for it locales and reads by key.
 */
package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

public class HierLevelBundle_it extends ListResourceBundle
{
  static final Object[][] resources = {
    {"strAllLevels", "Tutti i livelli"},
    {"strAllToken", "Tutti {0}"},
    {"strNoHierarchy", "Lista"},
    {"strLevelsAndHierarchy", "{0} di {1}"},
    {"strHierarchyPanelCaption", "Selezionare una gerarchia di {0} cui si desidera applicare la condizione."},
    {"strHierarchyLevelPanelCaption", "Selezionare una gerarchia e un livello di {0} cui si desidera applicare la condizione."},
    {"strHierarchyLevelsPanelCaption", "Selezionare una gerarchia e i livelli di {0} cui si desidera applicare la condizione."},
    {"strLevelPanelCaption", "Selezionare un livello di {0} cui si desidera applicare la condizione."},
    {"strLevelsPanelCaption", "Selezionare i livelli di {0} cui si desidera applicare la condizione."},
    {"strHierarchy", "gerarchia: ''{0}''"},
    {"titleLevels", "&Livelli:\u0020"},
    {"titleHierarchy", "&Gerarchia:\u0020"},
    {"strPercent", "%"},
    {"strMore", "Altro..."},
    {"dialogTitle", "Seleziona gerarchia/livelli"}
  };

  /**
   * Called by ListResourceBundle to fill its lookup table.
   */
  public Object[][] getContents()
  {
    return resources;
  }
}
