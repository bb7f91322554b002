package oracle.dss.util.gui.resource;

import java.util.ListResourceBundle;

/**
 * English strings of the util.gui widgets: the row tooltip of LazyScrollPane and the buttons of
 * BIExceptionDialog.
 */
public class UtilGUIBundle extends ListResourceBundle {

  static final Object[][] contents =
  {
      {"XofY", "{0} of {1}"},
      {"OK", "OK"},
      {"Details", "Details >>"},
      {"HideDetails", "<< Details"},
      {"Help", "Help"},
  };

  public Object[][] getContents() {
    return contents;
  }
}
