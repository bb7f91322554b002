/*
 * Stand-in for the Swing extension toolkit's status bar, written for this project from its
 * callers: a panel with a lowered border holding its items from left to right.
 */
package oracle.bali.ewt.statusBar;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBar extends JPanel
{
  public StatusBar()
  {
    super(new FlowLayout(FlowLayout.LEFT, 4, 2));
    setBorder(BorderFactory.createLoweredBevelBorder());
  }
}
