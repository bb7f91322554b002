package oracle.dss.datautil.gui.panel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Shows a wizard page's image as a colour strip: an image much taller than wide, stretched to the
 * full height of the page.
 */
public class DiscovererColorStrip extends JComponent
{
   /**
    * How many times taller than wide an image must be to be shown as a strip.
    */
   private static final int STRIP_RATIO = 4;

   private Image m_image;

   public DiscovererColorStrip(Image image)
   {
      m_image = image;
   }

   /**
    * Tells whether the image is a colour strip (at least STRIP_RATIO times taller than wide).
    */
   public static boolean isDiscovererStyle(Image image)
   {
      if (image == null)
         return false;
      ImageIcon icon = new ImageIcon(image);
      int width = icon.getIconWidth();
      int height = icon.getIconHeight();
      return width > 0 && height >= width * STRIP_RATIO;
   }

   public Dimension getPreferredSize()
   {
      if (m_image == null)
         return new Dimension(0, 0);
      ImageIcon icon = new ImageIcon(m_image);
      return new Dimension(icon.getIconWidth(), icon.getIconHeight());
   }

   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      if (m_image != null)
         g.drawImage(m_image, 0, 0, getWidth(), getHeight(), this);
   }
}
