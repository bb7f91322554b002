/*
 * Stand-in for the Swing extension toolkit's extended look and feel, written for this project from
 * its callers. They load the shuttle arrow icons (in the icons folder beside this class) relative
 * to it.
 */
package oracle.bali.ewt.elaf.oracle;

public class OracleLookAndFeel extends oracle.bali.ewt.olaf.OracleLookAndFeel
{
  public OracleLookAndFeel()
  {
  }
}
