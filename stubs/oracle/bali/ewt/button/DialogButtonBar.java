/*
 * Stand-in for the Swing extension toolkit's dialog button bar, written for this project from its
 * callers: the row of buttons at the bottom of a dialog, aligned to the right.
 */
package oracle.bali.ewt.button;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class DialogButtonBar extends JPanel
{
  public DialogButtonBar()
  {
    super(new FlowLayout(FlowLayout.RIGHT, 6, 0));
  }
}
