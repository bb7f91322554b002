package oracle.dss.calculation.client.calcBuilder;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.datautil.gui.panel.StandardPanel;

/**
 * Keeps the panels of the calculation builder in the order they were
 * added, under their IDs, with a visible flag for each (whether the panel
 * takes part in the builder's flow) and a dirty flag for the whole set.
 */
public class PanelManager
{
  // panels in the order they were added
  private Vector m_vPanels = new Vector();
  // panel ID to panel
  private Hashtable m_panels = new Hashtable();
  // IDs of the panels that are not part of the flow
  private Vector m_vHidden = new Vector();
  private boolean m_bDirty;

  public PanelManager()
  {
  }

  /**
   * Adds a panel under its own ID.
   *
   * @return false if the panel or its ID is null or the ID is taken.
   */
  public boolean addPanel(StandardPanel panel)
  {
    return panel != null && addPanel(panel, panel.getId());
  }

  /**
   * Adds a panel at the end of the list under the given ID.
   *
   * @return false if the panel or the ID is null or the ID is taken.
   */
  public boolean addPanel(StandardPanel panel, String panelID)
  {
    if (panel == null || panelID == null || m_panels.containsKey(panelID))
      return false;
    m_panels.put(panelID, panel);
    m_vPanels.addElement(panel);
    m_bDirty = true;
    return true;
  }

  /**
   * @return the panel added under the ID, or null.
   */
  public StandardPanel getPanel(String panelID)
  {
    return panelID != null ? (StandardPanel)m_panels.get(panelID) : null;
  }

  /**
   * @return the panels in the order they were added.
   */
  public Vector getPanelList()
  {
    return m_vPanels;
  }

  /**
   * @return false if no panel was added under the ID.
   */
  public boolean removePanel(String panelID)
  {
    StandardPanel panel = getPanel(panelID);
    if (panel == null)
      return false;
    m_panels.remove(panelID);
    m_vPanels.removeElement(panel);
    m_vHidden.removeElement(panelID);
    m_bDirty = true;
    return true;
  }

  /**
   * @return true if the panel takes part in the flow; false also when no
   *         panel was added under the ID.
   */
  public boolean isPanelVisible(String panelID)
  {
    return getPanel(panelID) != null && !m_vHidden.contains(panelID);
  }

  /**
   * Includes a panel in the flow or leaves it out.
   *
   * @return false if no panel was added under the ID.
   */
  public boolean setPanelVisible(String panelID, boolean bVisible)
  {
    if (getPanel(panelID) == null)
      return false;
    if (bVisible != isPanelVisible(panelID))
    {
      if (bVisible)
        m_vHidden.removeElement(panelID);
      else
        m_vHidden.addElement(panelID);
      m_bDirty = true;
    }
    return true;
  }

  public boolean isDirty()
  {
    return m_bDirty;
  }

  public void setDirty(boolean bDirty)
  {
    m_bDirty = bDirty;
  }
}
