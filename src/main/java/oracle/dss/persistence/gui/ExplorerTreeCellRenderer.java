package oracle.dss.persistence.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.bali.ewt.graphics.ImageUtils;
import oracle.dss.bicontext.gui.DirTreeNode;
import oracle.dss.bicontext.gui.IconManager;

/**
 * A tree cell renderer for the explorer. Sets the tree icon to
 * differentiate between selected and unselected state and the
 * workbook type.
 */
public class ExplorerTreeCellRenderer extends DefaultTreeCellRenderer
{

  /**
   * Creates an explorer tree cell renderer.
   */
  public ExplorerTreeCellRenderer()
  {
    super();
    setHorizontalAlignment(DefaultTreeCellRenderer.LEFT);
  }

  public Component getTreeCellRendererComponent(JTree tree,
    Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    // use neutral selection colors when the cell has no focus
    if (!hasFocus)
    {
      setTextSelectionColor(Color.black);
    }
    else
    {
      setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
    }
    // hasFocus is passed as false, so no focus border is drawn. Focus only drives the colors.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, false);

    if (!hasFocus)
    {
      setBackgroundSelectionColor(Color.lightGray);
    }
    else
    {
      setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));

    }

    // if node is DirTreeNode  
    if (value instanceof DirTreeNode)
    {
      DirTreeNode dirTreeNode = (DirTreeNode) value;

      // get node name
      setText(dirTreeNode.getName());

      // get Search Result
      dirTreeNode.getSearchResult();

      if (this.getAccessibleContext() != null)
      {
        // Set the accessible name for the tree cell rendering component
        this.getAccessibleContext().setAccessibleName(dirTreeNode.getName());
      }

      ImageIcon icon = null;
      if (selected)
      {
        // Selected nodes get the "open" icons, and unselected nodes the closed folder or plain
        // workbook icon.
        if ("Workbook".equals(dirTreeNode.getObjectType()))
        {
          icon = IconManager.getIcon("openWorkbook");
        }
        else
        {
          icon = IconManager.getIcon("openFolder");
        }
      }
      else
      {
        if ("Workbook".equals(dirTreeNode.getObjectType()))
          icon = IconManager.getIcon("Workbook");
        else
          icon = IconManager.getIcon("closeFolder");
      }
      // disabled nodes get a grayed icon
      if (dirTreeNode.isDisable())
      {
        // A grayed copy is created on every render of a disabled node.
        Image image = icon.getImage();
        icon = new ImageIcon(ImageUtils.createDisabledImage(image));
      }
      setIcon(icon);
    }
    // The same component is returned for every cell, as usual for Swing renderers.
    return this;
  }
}
