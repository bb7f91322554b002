/*
 * Stand-in for the Swing extension toolkit's transparency filter, written for this project from
 * its callers: pixels of the given colour become fully transparent, all others stay as they are.
 */
package oracle.bali.ewt.graphics;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class TransparencyFilter extends RGBImageFilter
{
  private final int m_rgb;

  public TransparencyFilter(Color color)
  {
    m_rgb = color.getRGB() & 0xFFFFFF;
    canFilterIndexColorModel = true;
  }

  public int filterRGB(int x, int y, int rgb)
  {
    if ((rgb & 0xFFFFFF) == m_rgb)
      return rgb & 0xFFFFFF;
    return rgb;
  }
}
