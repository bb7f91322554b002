/*
 * Stand-in for the Swing extension toolkit's image helpers, written for this project from its
 * callers.
 */
package oracle.bali.ewt.graphics;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.GrayFilter;

public final class ImageUtils
{
  private ImageUtils()
  {
  }

  /**
   * Returns a grayed copy of the image, as drawn for disabled items.
   */
  public static Image createDisabledImage(Image image)
  {
    return GrayFilter.createDisabledImage(image);
  }

  /**
   * Loads an image resource named relative to the class; null when there is no such resource or
   * it can't be read.
   */
  public static Image getImageResource(Class c, String name)
  {
    URL url = c.getResource(name);
    if (url == null)
      return null;
    try
    {
      return ImageIO.read(url);
    }
    catch (IOException e)
    {
      return null;
    }
  }
}
