package oracle.dss.util.dimensionList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of dimension members shown as a tree: each member indented by its depth, with an
 * expand (+) or collapse (-) box for members that have children. A click on the box, or a double
 * click on the member, drills it. Selection changes and drags are told to DimensionListListeners.
 */
public class DimensionList extends JList
{
  private static final int INDENT = 12;

  private Vector m_listeners = new Vector();
  private boolean m_blnManualSortGuiEnabled = true;
  private int m_intDragStart = -1;
  private Icon m_icoExpanded = new DrillIcon(true);
  private Icon m_icoCollapsed = new DrillIcon(false);

  public DimensionList()
  {
    setSelectionModel(new DimListSelectionModel());
    setCellRenderer(new Renderer());
    addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        fireSelectionEvent(e.getValueIsAdjusting());
      }
    });
    MouseAdapter mouse = new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        int index = locationToIndex(e.getPoint());
        m_intDragStart = index;
        if (index >= 0 && isOnDrillIcon(index, e.getX()))
          drill(index);
      }

      public void mouseClicked(MouseEvent e)
      {
        int index = locationToIndex(e.getPoint());
        if (e.getClickCount() == 2 && index >= 0 && !isOnDrillIcon(index, e.getX()))
          drill(index);
      }

      public void mouseReleased(MouseEvent e)
      {
        int target = locationToIndex(e.getPoint());
        int start = m_intDragStart;
        m_intDragStart = -1;
        if (m_blnManualSortGuiEnabled && start >= 0 && target >= 0 && start != target
            && getModel() instanceof DimListDataModel)
        {
          DimListDataModel model = (DimListDataModel)getModel();
          if (model.isDragable(start) && model.isDropTarget(target, model.elementAt(start)))
            fireDragEnd(start, target);
        }
      }
    };
    addMouseListener(mouse);
  }

  /**
   * Lets (true) or stops (false) the user reorder members by dragging them.
   */
  public void setManualSortGuiEnabled(boolean blnEnabled)
  {
    m_blnManualSortGuiEnabled = blnEnabled;
  }

  public void addDimensionListListener(DimensionListListener listener)
  {
    if (!m_listeners.contains(listener))
      m_listeners.addElement(listener);
  }

  public void removeDimensionListListener(DimensionListListener listener)
  {
    m_listeners.removeElement(listener);
  }

  /**
   * The number of members the list shows.
   */
  public int getCount()
  {
    ListModel model = getModel();
    return model == null ? 0 : model.getSize();
  }

  /** The box drawn for a member whose children are shown. */
  public Icon getExpandedIcon()
  {
    return m_icoExpanded;
  }

  /** The box drawn for a member whose children are hidden. */
  public Icon getCollapsedIcon()
  {
    return m_icoCollapsed;
  }

  private DimListDataItem getItem(int index)
  {
    Object item = getModel().getElementAt(index);
    return item instanceof DimListDataItem ? (DimListDataItem)item : null;
  }

  /**
   * The description of the item under the mouse.
   */
  public String getToolTipText(MouseEvent e)
  {
    int index = locationToIndex(e.getPoint());
    DimListDataItem item = index < 0 ? null : getItem(index);
    return item == null ? null : item.getDescription();
  }

  private boolean isOnDrillIcon(int index, int x)
  {
    DimListDataItem item = getItem(index);
    if (item == null || item.getDrillState() == DimListDataItem.DRILL_NONE)
      return false;
    Icon prefix = item.getPrefixIcon();
    int left = getCellBounds(index, index).x + Math.max(0, item.getLevel()) * INDENT
               + (prefix == null ? 0 : prefix.getIconWidth() + 2);
    return x >= left && x < left + m_icoExpanded.getIconWidth() + 2;
  }

  /**
   * Drills the member at the index: down (1) a collapsed one, up (-1) an expanded one.
   */
  private void drill(int index)
  {
    DimListDataItem item = getItem(index);
    if (item != null && item.getDrillState() != DimListDataItem.DRILL_NONE && getModel() instanceof DimListDataModel)
      ((DimListDataModel)getModel()).drill(index, item.getDrillState() == DimListDataItem.DRILL_EXPANDED ? -1 : 1);
  }

  private void fireSelectionEvent(boolean adjusting)
  {
    DimensionListEvent event = new DimensionListEvent(this, getMinSelectionIndex(), getMaxSelectionIndex());
    Vector listeners = (Vector)m_listeners.clone();
    for (int i = 0; i < listeners.size(); i++)
    {
      DimensionListListener l = (DimensionListListener)listeners.elementAt(i);
      if (isSelectionEmpty())
        l.dimensionCleared(event);
      else if (adjusting)
        l.dimensionSelecting(event);
      else
        l.dimensionSelected(event);
    }
  }

  private void fireDragEnd(int start, int target)
  {
    DimensionListEvent event = new DimensionListEvent(this, start, target);
    Vector listeners = (Vector)m_listeners.clone();
    for (int i = 0; i < listeners.size(); i++)
      ((DimensionListListener)listeners.elementAt(i)).dimensionDragEnd(event);
  }

  /**
   * Shows an item indented by its depth, after its drill box and its data icon.
   */
  private class Renderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus)
    {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof DimListDataItem)
      {
        DimListDataItem item = (DimListDataItem)value;
        setText(item.getPrefix() == null ? item.getDisplayName() : item.getPrefix() + " " + item.getDisplayName());
        Icon drill = item.getDrillIcon();
        if (drill == null && item.getDrillState() == DimListDataItem.DRILL_EXPANDED)
          drill = m_icoExpanded;
        else if (drill == null && item.getDrillState() == DimListDataItem.DRILL_COLLAPSED)
          drill = m_icoCollapsed;
        setIcon(new RowIcon(item.getPrefixIcon(), drill, item.getDataIcon()));
        setBorder(BorderFactory.createEmptyBorder(0, Math.max(0, item.getLevel()) * INDENT, 0, 0));
      }
      return this;
    }
  }

  /**
   * The prefix icon, the drill box and the data icon side by side; the drill box keeps its room
   * when missing so that members line up.
   */
  private class RowIcon implements Icon
  {
    private Icon m_prefix;
    private Icon m_drill;
    private Icon m_data;

    RowIcon(Icon prefix, Icon drill, Icon data)
    {
      m_prefix = prefix;
      m_drill = drill;
      m_data = data;
    }

    private int width(Icon icon)
    {
      return icon == null ? 0 : icon.getIconWidth() + 2;
    }

    public int getIconWidth()
    {
      return width(m_prefix) + m_icoExpanded.getIconWidth() + 2 + width(m_data);
    }

    public int getIconHeight()
    {
      int h = m_icoExpanded.getIconHeight();
      if (m_prefix != null)
        h = Math.max(h, m_prefix.getIconHeight());
      if (m_data != null)
        h = Math.max(h, m_data.getIconHeight());
      return h;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      if (m_prefix != null)
        m_prefix.paintIcon(c, g, x, y);
      x += width(m_prefix);
      if (m_drill != null)
        m_drill.paintIcon(c, g, x, y);
      x += m_icoExpanded.getIconWidth() + 2;
      if (m_data != null)
        m_data.paintIcon(c, g, x, y);
    }
  }

  /**
   * A small box with a minus (expanded) or plus (collapsed) sign.
   */
  private static class DrillIcon implements Icon
  {
    private boolean m_blnExpanded;

    DrillIcon(boolean blnExpanded)
    {
      m_blnExpanded = blnExpanded;
    }

    public int getIconWidth()
    {
      return 9;
    }

    public int getIconHeight()
    {
      return 9;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      g.setColor(Color.gray);
      g.drawRect(x, y, 8, 8);
      g.setColor(c.getForeground());
      g.drawLine(x + 2, y + 4, x + 6, y + 4);
      if (!m_blnExpanded)
        g.drawLine(x + 4, y + 2, x + 4, y + 6);
    }
  }
}
