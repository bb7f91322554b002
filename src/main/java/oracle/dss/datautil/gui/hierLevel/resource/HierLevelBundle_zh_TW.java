/*
 * Text for the zh_TW locale, selected by ResourceBundle.getBundle. Any key not listed falls back
 * through zh to the base bundle.
 */
package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

public class HierLevelBundle_zh_TW extends ListResourceBundle {

  /**
   * Non-ASCII characters are written as Unicode escapes, which the Java compiler turns into the
   * real characters, so the source stays ASCII. The doubled quote in strHierarchy yields one
   * apostrophe when formatted by MessageFormat.
   */
  final static Object[][] resources =
  {
    {"strAllLevels",					"\u6240\u6709\u5c64\u6b21"},
    {"strAllToken",						"\u6240\u6709 {0}"},
    {"strNoHierarchy",					"\u6e05\u55ae"},
    {"strLevelsAndHierarchy",			"{0} \u65bc {1}"},
    {"strHierarchyPanelCaption",		"\u8acb\u9078\u53d6\u8981\u5957\u7528\u689d\u4ef6\u4e4b {0} \u7684\u4e00\u500b\u968e\u5c64\u3002"},
    {"strHierarchyLevelPanelCaption",	"\u8acb\u9078\u53d6\u8981\u5957\u7528\u689d\u4ef6\u4e4b {0} \u7684\u4e00\u500b\u968e\u5c64\u548c\u4e00\u500b\u5c64\u6b21\u3002"},
    {"strHierarchyLevelsPanelCaption",	"\u8acb\u9078\u53d6\u8981\u5957\u7528\u689d\u4ef6\u4e4b {0} \u7684\u4e00\u500b\u968e\u5c64\u548c\u5c64\u6b21\u3002"},
    {"strLevelPanelCaption",			"\u8acb\u9078\u53d6\u8981\u5957\u7528\u689d\u4ef6\u4e4b {0} \u7684\u4e00\u500b\u5c64\u6b21\u3002"},
    {"strLevelsPanelCaption",			"\u8acb\u9078\u53d6\u8981\u5957\u7528\u689d\u4ef6\u4e4b {0} \u7684\u5c64\u6b21\u3002"},
    {"strHierarchy",					"''{0}'' \u968e\u5c64"},
    {"titleLevels",						"\u5c64\u6b21(&L)\uff1a "},
    {"titleHierarchy",					"\u968e\u5c64(&I)\uff1a "},
    {"strPercent",						"%"},
    {"strMore",							"\u5176\u4ed6..."},
    {"dialogTitle",						"\u9078\u53d6\u968e\u5c64/\u5c64\u6b21"}
  };

  /**
   * ListResourceBundle reads these rows on the first lookup.
   */
  public Object[][] getContents() {
    return resources;
  }
}
