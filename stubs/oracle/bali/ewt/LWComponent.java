/*
 * Stand-in for the Swing extension toolkit's lightweight component base, written for this project
 * from its callers: a plain lightweight container.
 */
package oracle.bali.ewt;

import javax.swing.JComponent;

public class LWComponent extends JComponent
{
  public LWComponent()
  {
  }
}
