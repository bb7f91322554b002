/*
 * Stand-in for the Swing extension toolkit's text wrapping strategy, written for this project from
 * its callers (MultiLineLabel takes one).
 */
package oracle.bali.ewt.text;

import java.awt.FontMetrics;

public interface TextWrapper
{
  /**
   * Splits the text into the lines to draw, each no wider than width where that is possible.
   */
  String[] wrapText(String text, FontMetrics metrics, int width);
}
