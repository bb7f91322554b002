/*
 * Stand-in for the Swing extension toolkit's Windows status bar UI, written for this project from
 * its callers (a look-and-feel entry names it): the plain panel UI with a lowered border.
 */
package oracle.bali.ewt.elaf.windows;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

public class WindowsEWTStatusBarUI extends BasicPanelUI
{
  public static ComponentUI createUI(JComponent c)
  {
    return new WindowsEWTStatusBarUI();
  }

  protected void installDefaults(JPanel p)
  {
    super.installDefaults(p);
    if (p.getBorder() == null)
      p.setBorder(BorderFactory.createLoweredBevelBorder());
  }
}
