/*
 * Turkish text for the same keys, loaded by ResourceBundle.getBundle for the tr locale.
 */
package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

public class HierLevelBundle_tr extends ListResourceBundle {

  /**
   * Placeholder indexes, not their positions, bind the arguments. strLevelsAndHierarchy puts {1}
   * before {0}, so the arguments ("A", "B") give B, then the Turkish connector, then A. The word
   * order changes while callers pass arguments in the usual order.
   */
  final static Object[][] resources =
  {
    {"strAllLevels",					"T\u00fcm D\u00fczeyler"},
    {"strAllToken",						"T\u00fcm {0}"},
    {"strNoHierarchy",					"Liste"},
    {"strLevelsAndHierarchy",			"{1} i\u00e7inde {0}"},
    {"strHierarchyPanelCaption",		"Ko\u015fulun uygulanmas\u0131n\u0131 istedi\u011finiz {0} hiyerar\u015fisini se\u00e7in."},
    {"strHierarchyLevelPanelCaption",	"Ko\u015fulun uygulanmas\u0131n\u0131 istedi\u011finiz {0} hiyerar\u015fi ve d\u00fczeyini se\u00e7in."},
    {"strHierarchyLevelsPanelCaption",	"Ko\u015fulun uygulanmas\u0131n\u0131 istedi\u011finiz {0} hiyerar\u015fi ve d\u00fczeylerini se\u00e7in."},
    {"strLevelPanelCaption",			"Ko\u015fulun uygulanmas\u0131n\u0131 istedi\u011finiz bir {0} d\u00fczeyini se\u00e7in."},
    {"strLevelsPanelCaption",			"Ko\u015fulun uygulanmas\u0131n\u0131 istedi\u011finiz {0} d\u00fczeylerini se\u00e7in."},
    {"strHierarchy",					"''{0}'' hiyerar\u015fisi"},
    {"titleLevels",						"&D\u00fczeyler: "},
    {"titleHierarchy",					"H&iyerar\u015fi: "},
    {"strPercent",						"%"},
    {"strMore",							"Devam..."},
    {"dialogTitle",						"Hiyerar\u015fi/D\u00fczey Se\u00e7"}
  };

  /**
   * Returns the shared static rows, which ListResourceBundle turns into its key map.
   */
  public Object[][] getContents() {
    return resources;
  }
}
