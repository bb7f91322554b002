package oracle.dss.persistence.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTree;

/**
 * Selection colors depend on focus (see ExplorerTreeCellRenderer), so the whole tree is repainted
 * on every focus change.
 */
class ExplorerTreeFocusListener implements FocusListener
{
  final ExplorerTree tree;
  
  /* (non-Javadoc)
   * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
   */
  public void focusGained(FocusEvent e)
  {
    // when the focus changes, update the look of the tree (i.e. selection
    // color, ...);
    JTree tree = (JTree) e.getSource();
    // Validate runs before repaint so layout is current when cells are redrawn.
    tree.validate();
    tree.repaint();
  }

  /* (non-Javadoc)
   * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
   */
  public void focusLost(FocusEvent e)
  {
    // when the focus changes, update the look of the tree 
    // (i.e. selection color, ...);
    JTree tree = (JTree) e.getSource();
    tree.validate();
    tree.repaint();
  }
  
  /**
   * Creates an explorer tree focus listener.
   * 
   * @param explorerTree the explorer tree.
   */
  ExplorerTreeFocusListener(ExplorerTree explorerTree)
  {
    this.tree = explorerTree;
  }
}
