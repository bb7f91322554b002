package oracle.dss.datautil.gui;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree cell renderer with its own icons for open folders, closed folders and leaves: images
 * found beside the class of the anchor object. An image that is not found leaves the look and
 * feel's icon.
 */
public class StandardTreeCellRenderer extends DefaultTreeCellRenderer
{
   public StandardTreeCellRenderer(Object anchor, String strOpenImage, String strClosedImage, String strLeafImage)
   {
      super();
      Icon icon = _icon(anchor, strOpenImage);
      if (icon != null)
         setOpenIcon(icon);
      icon = _icon(anchor, strClosedImage);
      if (icon != null)
         setClosedIcon(icon);
      icon = _icon(anchor, strLeafImage);
      if (icon != null)
         setLeafIcon(icon);
   }

   private static Icon _icon(Object anchor, String strName)
   {
      if (strName == null)
         return null;
      Image image = Utils.getImageResource(anchor, strName);
      return image == null ? null : new ImageIcon(image);
   }
}
