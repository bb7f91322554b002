/*
 * Holds Brazilian Portuguese text for the hierarchy and level pickers. ResourceBundle.getBundle
 * selects this ListResourceBundle for the pt_BR locale, and any key missing here falls back to a
 * parent bundle.
 */
package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

public class HierLevelBundle_pt_BR extends ListResourceBundle {

  /**
   * These are key-text pairs. With java.text.MessageFormat, {0} and {1} take caller arguments, and
   * the doubled quote in strHierarchy prints a single apostrophe.
   */
  final static Object[][] resources =
  {
    {"strAllLevels",					"Todos os N\u00edveis"},
    {"strAllToken",						"Todos {0}"},
    {"strNoHierarchy",					"Lista"},
    {"strLevelsAndHierarchy",			"{0} em {1}"},
    {"strHierarchyPanelCaption",		"Selecione uma hierarquia de {0} a que deseja aplicar a condi\u00e7\u00e3o."},
    {"strHierarchyLevelPanelCaption",	"Selecione uma hierarquia e um n\u00edvel de {0} a que deseja aplicar a condi\u00e7\u00e3o."},
    {"strHierarchyLevelsPanelCaption",	"Selecione uma hierarquia e n\u00edveis de {0} a que deseja aplicar a condi\u00e7\u00e3o."},
    {"strLevelPanelCaption",			"Selecione um n\u00edvel de {0} a que deseja aplicar a condi\u00e7\u00e3o."},
    {"strLevelsPanelCaption",			"Selecione n\u00edveis de {0} aos quais deseja aplicar a condi\u00e7\u00e3o."},
    {"strHierarchy",					"Hierarquia ''{0}''"},
    {"titleLevels",						"&N\u00edveis: "},
    {"titleHierarchy",					"H&ierarquia: "},
    {"strPercent",						"%"},
    {"strMore",							"Mais..."},
    {"dialogTitle",						"Selecione Hierarquia/N\u00edveis"}
  };

  /**
   * ListResourceBundle reads these rows on the first lookup to build its key map.
   */
  public Object[][] getContents() {
    return resources;
  }
}
