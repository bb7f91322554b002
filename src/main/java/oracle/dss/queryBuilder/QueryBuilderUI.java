package oracle.dss.queryBuilder;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.datautil.gui.panel.StandardPanel;
import oracle.dss.util.gui.layout.Layout;

/**
 * Makes and holds the pages of a query builder: the items, layout, dimension and hidden
 * dimensions panels the builder shows, in that order, followed by the panels added to it.
 * The builder's dialog makes a wizard page for each panel of the list.
 */
class QueryBuilderUI
{
  private QueryBuilder m_queryBuilder;

  // the panels in page order
  private Vector m_vPanels = new Vector();
  // ID to added panel
  private Hashtable m_addedPanels = new Hashtable();

  private ItemsPanel m_itemsPanel;
  private QueryBuilderLayoutPanel m_layoutPanel;
  private Vector m_vDimensionPanels = new Vector();
  private HiddenDimensionsPanel m_hiddenDimensionsPanel;
  private Layout m_viewLayoutPanel;

  public QueryBuilderUI(QueryBuilder queryBuilder)
  {
    m_queryBuilder = queryBuilder;
  }

  /**
   * Makes anew the panels the builder shows; the panels added before are dropped.
   */
  public void init()
  {
    m_vPanels = new Vector();
    m_addedPanels = new Hashtable();
    m_itemsPanel = null;
    m_layoutPanel = null;
    m_vDimensionPanels = new Vector();
    m_hiddenDimensionsPanel = null;

    if (m_queryBuilder.isItemsPanelVisible())
    {
      m_itemsPanel = new ItemsPanel(m_queryBuilder);
      m_vPanels.addElement(m_itemsPanel);
    }
    if (m_queryBuilder.isLayoutPanelVisible())
    {
      m_layoutPanel = new QueryBuilderLayoutPanel(m_queryBuilder);
      // a layout given to the builder before the panel existed is shown by the panel
      if (m_viewLayoutPanel != null)
        m_layoutPanel.setViewLayoutPanel(m_viewLayoutPanel);
      m_vPanels.addElement(m_layoutPanel);
    }
    if (m_queryBuilder.isDimensionsPanelVisible())
    {
      DimensionPanel dimensionPanel = new DimensionPanel(m_queryBuilder);
      m_vDimensionPanels.addElement(dimensionPanel);
      m_vPanels.addElement(dimensionPanel);
    }
    if (m_queryBuilder.isHiddenDimensionsPanelVisible())
    {
      m_hiddenDimensionsPanel = new HiddenDimensionsPanel(m_queryBuilder);
      m_vPanels.addElement(m_hiddenDimensionsPanel);
    }
  }

  /**
   * Adds a panel after the builder's own panels, under the given ID (its own ID when null).
   * A panel already added under the ID is replaced.
   */
  public void addPanel(StandardPanel panel, String strID)
  {
    if (panel == null)
      return;
    String strKey = strID != null ? strID : panel.getId();
    if (strKey != null)
    {
      StandardPanel old = (StandardPanel)m_addedPanels.put(strKey, panel);
      if (old != null)
        m_vPanels.removeElement(old);
    }
    m_vPanels.removeElement(panel);
    m_vPanels.addElement(panel);
  }

  /**
   * Removes the panel added under the ID, or else the panel of the list with that ID.
   */
  public void removePanel(String strID)
  {
    if (strID == null)
      return;
    StandardPanel panel = (StandardPanel)m_addedPanels.remove(strID);
    if (panel == null)
    {
      for (int i = 0; i < m_vPanels.size() && panel == null; i++)
      {
        StandardPanel p = (StandardPanel)m_vPanels.elementAt(i);
        if (strID.equals(p.getId()))
          panel = p;
      }
    }
    if (panel == null)
      return;
    m_vPanels.removeElement(panel);
    if (panel == m_itemsPanel)
      m_itemsPanel = null;
    else if (panel == m_layoutPanel)
      m_layoutPanel = null;
    else if (panel == m_hiddenDimensionsPanel)
      m_hiddenDimensionsPanel = null;
    else
      m_vDimensionPanels.removeElement(panel);
  }

  public Vector getPanelList()
  {
    return m_vPanels;
  }

  public int getPanelCount()
  {
    return m_vPanels.size();
  }

  public ItemsPanel getItemsPanel()
  {
    return m_itemsPanel;
  }

  public QueryBuilderLayoutPanel getLayoutPanel()
  {
    return m_layoutPanel;
  }

  public HiddenDimensionsPanel getHiddenDimensionsPanel()
  {
    return m_hiddenDimensionsPanel;
  }

  /**
   * Sets the layout the layout panel shows; it is kept for a layout panel made later.
   */
  public void setViewLayoutPanel(Layout layout)
  {
    m_viewLayoutPanel = layout;
    if (m_layoutPanel != null)
      m_layoutPanel.setViewLayoutPanel(layout);
  }

  public Layout getViewLayoutPanel()
  {
    return m_layoutPanel != null ? m_layoutPanel.getViewLayoutPanel() : m_viewLayoutPanel;
  }

  public Vector getDimensionPanels()
  {
    return m_vDimensionPanels;
  }

  /**
   * Puts a dimension panel for each of these dimension IDs in the place of the current dimension
   * panels in the page order (after the layout panel when there were none); a dimension that had a
   * panel keeps it.
   */
  public void setDimensionPanels(Vector vDimensions)
  {
    Hashtable panels = new Hashtable();
    for (int i = 0; i < m_vDimensionPanels.size(); i++)
    {
      DimensionPanel panel = (DimensionPanel)m_vDimensionPanels.elementAt(i);
      if (panel.getCurrentDimension() != null)
        panels.put(panel.getCurrentDimension(), panel);
    }
    int nIndex = -1;
    for (int i = 0; i < m_vDimensionPanels.size(); i++)
    {
      int n = m_vPanels.indexOf(m_vDimensionPanels.elementAt(i));
      if (n != -1)
      {
        if (nIndex == -1 || n < nIndex)
          nIndex = n;
        m_vPanels.removeElementAt(n);
      }
    }
    if (nIndex == -1)
    {
      nIndex = 0;
      if (m_itemsPanel != null)
        nIndex = m_vPanels.indexOf(m_itemsPanel) + 1;
      if (m_layoutPanel != null)
        nIndex = Math.max(nIndex, m_vPanels.indexOf(m_layoutPanel) + 1);
    }
    m_vDimensionPanels = new Vector();
    for (int i = 0; vDimensions != null && i < vDimensions.size(); i++)
    {
      DimensionPanel panel = (DimensionPanel)panels.get(vDimensions.elementAt(i));
      if (panel == null)
      {
        panel = new DimensionPanel(m_queryBuilder);
        panel.setCurrentDimension((String)vDimensions.elementAt(i));
      }
      m_vDimensionPanels.addElement(panel);
      m_vPanels.insertElementAt(panel, nIndex + i);
    }
    // the hidden dimensions page follows the dimension pages while the builder has hidden dimensions
    if (m_hiddenDimensionsPanel != null)
      m_vPanels.removeElement(m_hiddenDimensionsPanel);
    if (m_queryBuilder.isHiddenDimensionsPanelVisible())
    {
      if (m_hiddenDimensionsPanel == null)
        m_hiddenDimensionsPanel = new HiddenDimensionsPanel(m_queryBuilder);
      m_vPanels.insertElementAt(m_hiddenDimensionsPanel, nIndex + m_vDimensionPanels.size());
    }
  }
}
