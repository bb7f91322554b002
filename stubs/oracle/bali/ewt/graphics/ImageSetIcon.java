/*
 * Stand-in for the Swing extension toolkit's image-set icon, written for this project from its
 * callers: an icon showing the first image of a strip, grayed when painted on a disabled component.
 */
package oracle.bali.ewt.graphics;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageSetIcon implements Icon
{
  private final Image m_image;
  private Image m_disabledImage;

  public ImageSetIcon(ImageStrip strip)
  {
    m_image = strip.getImage(0);
  }

  public int getIconWidth()
  {
    return m_image.getWidth(null);
  }

  public int getIconHeight()
  {
    return m_image.getHeight(null);
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    Image image = m_image;
    if (c != null && !c.isEnabled())
    {
      if (m_disabledImage == null)
        m_disabledImage = new ImageIcon(GrayFilter.createDisabledImage(m_image)).getImage();
      image = m_disabledImage;
    }
    g.drawImage(image, x, y, c);
  }
}
