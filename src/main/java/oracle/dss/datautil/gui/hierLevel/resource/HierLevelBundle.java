package oracle.dss.datautil.gui.hierLevel.resource;

import java.util.ListResourceBundle;

/**
 * English texts of the hierarchy and level chooser. This is the base bundle: ResourceBundle falls
 * back to it for any locale whose own bundle lacks a key.
 */
public class HierLevelBundle extends ListResourceBundle
{
  /**
   * Several values are MessageFormat patterns: {0} and {1} are filled by the caller.
   */
  static final Object[][] resources = {
    {"strAllLevels", "All Levels"},
    {"strAllToken", "All {0}"},
    {"strNoHierarchy", "List"},
    {"strLevelsAndHierarchy", "{0} in {1}"},
    {"strHierarchyPanelCaption", "Select the hierarchy of {0} to which you want to apply the condition."},
    {"strHierarchyLevelPanelCaption", "Select the hierarchy and level of {0} to which you want to apply the condition."},
    {"strHierarchyLevelsPanelCaption", "Select the hierarchy and levels of {0} to which you want to apply the condition."},
    {"strLevelPanelCaption", "Select the level of {0} to which you want to apply the condition."},
    {"strLevelsPanelCaption", "Select the levels of {0} to which you want to apply the condition."},
    {"strHierarchy", "{0} Hierarchy"},
    {"titleLevels", "&Levels: "},
    {"titleHierarchy", "&Hierarchy: "},
    {"strPercent", "%"},
    {"strMore", "More..."},
    {"dialogTitle", "Select Hierarchy/Levels"}
  };

  public Object[][] getContents()
  {
    return resources;
  }
}
