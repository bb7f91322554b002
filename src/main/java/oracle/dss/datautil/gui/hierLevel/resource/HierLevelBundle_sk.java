/*
 * Slovak text for the same fifteen keys, chosen by ResourceBundle.getBundle for the sk locale
 * through the class-name suffix.
 */
package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

public class HierLevelBundle_sk extends ListResourceBundle {

  /**
   * Unlike the other three locales here, strHierarchy has no quotes, so no doubled apostrophe is
   * needed for MessageFormat. Keys must match the other locales exactly, or lookups fall back to a
   * parent bundle or throw MissingResourceException.
   */
  final static Object[][] resources =
  {
    {"strAllLevels",					"V\u0161etky \u00farovne"},
    {"strAllToken",						"V\u0161etky {0}"},
    {"strNoHierarchy",					"Zoznam"},
    {"strLevelsAndHierarchy",			"{0} v {1}"},
    {"strHierarchyPanelCaption",		"Vyberte hierarchiu pre {0}, na ktor\u00fa chcete aplikova\u0165 podmienku."},
    {"strHierarchyLevelPanelCaption",	"Vyberte hierarchiu a \u00farove\u0148 pre {0}, na ktor\u00fa chcete aplikova\u0165 podmienku."},
    {"strHierarchyLevelsPanelCaption",	"Vyberte hierarchiu a \u00farovne pre {0}, na ktor\u00e9 chcete aplikova\u0165 podmienku."},
    {"strLevelPanelCaption",			"Vyberte \u00farove\u0148 pre {0}, na ktor\u00fa chcete aplikova\u0165 podmienku."},
    {"strLevelsPanelCaption",			"Vyberte \u00farovne pre {0}, na ktor\u00e9 chcete aplikova\u0165 podmienku."},
    {"strHierarchy",					"Hierarchia {0}"},
    {"titleLevels",						"\u00da&rovne: "},
    {"titleHierarchy",					"H&ierarchia: "},
    {"strPercent",						"%"},
    {"strMore",							"\u010eal\u0161ie..."},
    {"dialogTitle",						"Vybra\u0165 hierarchiu/\u00farovne"}
  };

  /**
   * ListResourceBundle builds its lookup from these rows lazily.
   */
  public Object[][] getContents() {
    return resources;
  }
}
