package oracle.dss.util.gui.layout.resource;

import java.util.ListResourceBundle;

/**
 * English strings of the layout editor: the edge titles, the buttons that move a dimension and
 * the default description.
 */
public class LayoutBundle extends ListResourceBundle {

  static final Object[][] contents =
  {
      {"Columns", "Columns"},
      {"Rows", "Rows"},
      {"Page", "Page Items"},
      {"Hidden", "Hidden"},
      {"ToColumns", "To Columns"},
      {"ToRows", "To Rows"},
      {"ToPage", "To Page Items"},
      {"Hide", "Hide"},
      {"Up", "Up"},
      {"Down", "Down"},
      {"Description", "Select a dimension, then move it to another edge or up and down on its edge."},
  };

  public Object[][] getContents() {
    return contents;
  }
}
