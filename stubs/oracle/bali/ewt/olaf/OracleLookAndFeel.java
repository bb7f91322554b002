/*
 * Stand-in for the Swing extension toolkit's own look and feel, written for this project from its
 * callers, which install it with UIManager.setLookAndFeel: the JDK's cross-platform look and feel.
 */
package oracle.bali.ewt.olaf;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class OracleLookAndFeel extends MetalLookAndFeel
{
  public OracleLookAndFeel()
  {
  }
}
