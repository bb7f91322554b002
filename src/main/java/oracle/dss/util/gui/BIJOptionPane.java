package oracle.dss.util.gui;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A JOptionPane whose message and confirm dialogs break a long message into lines of at most
 * MAX_CHARACTERS_PER_LINE characters, so that long error texts do not stretch the dialog across
 * the screen.
 */
public class BIJOptionPane extends JOptionPane
{
  public static final int MAX_CHARACTERS_PER_LINE = 80;

  public BIJOptionPane(Object message, int messageType, int optionType)
  {
    super(message, messageType, optionType);
  }

  public int getMaxCharactersPerLineCount()
  {
    return MAX_CHARACTERS_PER_LINE;
  }

  /**
   * Shows the message in a modal dialog with an OK button.
   */
  public static void showMessageDialog(Component parent, Object message, String title,
                                       int messageType)
  {
    _show(parent, message, title, DEFAULT_OPTION, messageType);
  }

  /**
   * Shows the message in a modal dialog with the buttons of optionType; returns the option chosen,
   * or CLOSED_OPTION when the dialog was closed.
   */
  public static int showConfirmDialog(Component parent, Object message, String title,
                                      int optionType, int messageType)
  {
    return _show(parent, message, title, optionType, messageType);
  }

  private static int _show(Component parent, Object message, String title, int optionType,
                           int messageType)
  {
    BIJOptionPane pane = new BIJOptionPane(message, messageType, optionType);
    pane.setComponentOrientation((parent == null ? getRootFrame() : parent).getComponentOrientation());
    JDialog dialog = pane.createDialog(parent, title);
    pane.selectInitialValue();
    dialog.setVisible(true);
    dialog.dispose();

    Object value = pane.getValue();
    if (value instanceof Integer)
      return ((Integer)value).intValue();
    return CLOSED_OPTION;
  }
}
