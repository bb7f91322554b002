package oracle.dss.persistence.gui;

import javax.swing.JFrame;

/**
 * Frame whose repaint forces a minimum height of 50 pixels.
 */
class ExplorerRepaintFrame extends JFrame
{
  Explorer explorer;
  
  /**
   * Repaints the frame and keeps its height at least 50 pixels.
   */
  public void repaint()
  {
    super.repaint();
    
    // when the explorer gets lower than 50 pixels, enlarge the frame
    if (explorer.m_explorer.getSize().height < 50)
    {
      // Only the height is raised. The explorer's current width becomes the frame width.
      setSize(explorer.m_explorer.getSize().width, 50);
    }
  }
  
  /**
   * Creates an Explorer repaint frame.
   * 
   * @param explorer the owning explorer.
   */
  ExplorerRepaintFrame(Explorer explorer)
  {
    this.explorer = explorer;
  }
}
