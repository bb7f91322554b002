/*
 * Supplies the English text for keys read by shared builder controls; getContents hands
 * ListResourceBundle the key-value table, and locale bundles of the same name fall back to it for
 * missing keys.
 */
package oracle.dss.datautil.gui.resource;

import java.util.ListResourceBundle;

/**
 * English strings of the shared builder widgets (Utils.getIntlString and a
 * ResourceCache made without a bundle name).
 */
public class DataUtilGUIBundle extends ListResourceBundle {

  /**
   * Each row pairs a key with its text; NumberFormatsPanel reads numberFormatLabel, and {0} in
   * qdrEachMember is filled by the caller.
   */
  static final Object[][] contents =
  {
      {"moreItem", "More..."},
      {"qualifyItem", "Qualify..."},
      {"qdrEachMember", "Each {0}"},
      {"qdrDimensionColumn", "Dimension"},
      {"qdrMemberColumn", "Member"},
      {"Yes", "Yes"},
      {"No", "No"},
      {"TooltipAdd", "Add"},
      {"TooltipAddAll", "Add All"},
      {"TooltipRemove", "Remove"},
      {"TooltipRemoveAll", "Remove All"},
      {"Available", "Available"},
      {"Selected", "Selected"},
      {"sampleStartText", "abc"},
      {"sampleEndText", "xyz"},
      {"numberFormatLabel", "Number format:"},
      {"btnSort", "&Sort..."},
      {"btnSave", "Sa&ve..."},
      {"btnMoveUp", "Move &Up"},
      {"btnMoveDown", "Move &Down"},
      {"memberListTitle", "Choose a Member"},
      {"measureListTitle", "Choose a Measure"},
  };

  /**
   * Returns the table itself, not a copy; ListResourceBundle builds its lookup from these rows.
   */
  public Object[][] getContents() {
    return contents;
  }
}
