/*
 * Stand-in for the Swing extension toolkit's image strip, written for this project from its
 * callers: one image holding a number of equally wide images side by side. When the image can't
 * be cut into that many whole images (it is narrower than the count, or its width is no multiple of
 * it), the whole image is the strip's only image.
 */
package oracle.bali.ewt.graphics;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class ImageStrip
{
  private final Image[] m_images;

  public ImageStrip(Image image, int count)
  {
    // ImageIcon waits until the image is loaded, so its size is known.
    Image loaded = new ImageIcon(image).getImage();
    int width = loaded.getWidth(null);
    int height = loaded.getHeight(null);
    if (count < 1 || width < count || width % count != 0)
      count = 1;
    m_images = new Image[count];
    if (count == 1)
    {
      m_images[0] = loaded;
      return;
    }
    int cell = width / count;
    for (int i = 0; i < count; i++)
    {
      BufferedImage part = new BufferedImage(cell, height, BufferedImage.TYPE_INT_ARGB);
      Graphics g = part.getGraphics();
      g.drawImage(loaded, -i * cell, 0, null);
      g.dispose();
      m_images[i] = part;
    }
  }

  public int getImageCount()
  {
    return m_images.length;
  }

  public Image getImage(int index)
  {
    return m_images[index];
  }
}
