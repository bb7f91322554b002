package oracle.dss.datautil.gui.hierLevel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;

import oracle.dss.util.gui.LightWeightComboBox;

/**
 * A combo box that can show its selected item as a hyperlink: the text alone, underlined, with
 * the list opening on a click. Items can be disabled; a selection can be made without notifying
 * the listeners, and the item selected before the current one can be restored (for example after
 * a "More..." entry opened a dialog).
 */
public class HyperLinkCombo extends JComboBox implements HyperLinkControl
{
  private boolean m_blnHyperLink = true;
  /** Flag the listeners read; set while a selection is being undone. */
  private boolean m_blnSilent = false;
  /** True while a selection is made without notifying the listeners. */
  private boolean m_blnQuiet = false;
  private Object m_objCurrent = null;
  private Object m_objPrevious = null;
  private Vector m_vDisabledItems = new Vector();

  public HyperLinkCombo()
  {
    super(new DefaultComboBoxModel());
    setRenderer(new HyperComboRenderer(this));
    updateHyperLink();
  }

  /**
   * @param items the items of the list
   */
  public HyperLinkCombo(Object[] items)
  {
    this();
    setItems(items);
  }

  /**
   * Replaces the items without notifying the listeners. The item at the index selected before
   * stays selected when there is one, else the first item.
   */
  public void setItems(Object[] items)
  {
    Vector v = new Vector();
    if (items != null)
      for (int i = 0; i < items.length; i++)
        v.addElement(items[i]);
    setItems(v);
  }

  /**
   * Same as setItems(Object[]) for the items of a vector.
   */
  public void setItems(Vector items)
  {
    int index = getSelectedIndex();
    boolean old = m_blnQuiet;
    m_blnQuiet = true;
    try
    {
      setModel(new DefaultComboBoxModel(items == null ? new Vector() : new Vector(items)));
      int count = getItemCount();
      if (count > 0)
        setSelectedIndex(index >= 0 && index < count ? index : 0);
    }
    finally
    {
      m_blnQuiet = old;
    }
    m_objPrevious = m_objCurrent = getSelectedItem();
  }

  public boolean isHyperLink()
  {
    return m_blnHyperLink;
  }

  public void setHyperLink(boolean blnHyperLink)
  {
    m_blnHyperLink = blnHyperLink;
    updateHyperLink();
  }

  public void updateUI()
  {
    super.updateUI();
    updateHyperLink();
  }

  /**
   * Shows or hides the arrow button and border, and draws the text as a link in hyperlink mode.
   */
  private void updateHyperLink()
  {
    for (int i = 0; i < getComponentCount(); i++)
    {
      Component comp = getComponent(i);
      if (comp instanceof JButton)
        comp.setVisible(!m_blnHyperLink);
    }
    Font font = UIManager.getFont("ComboBox.font");
    if (m_blnHyperLink)
    {
      if (font != null)
        setFont(font.deriveFont(Map.of(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
      Color link = UIManager.getColor("Component.linkColor");
      setForeground(link != null ? link : Color.blue);
      setBorder(BorderFactory.createEmptyBorder());
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    else
    {
      // UI resources, so that a later updateUI sets the look and feel's own again
      setFont(font);
      setForeground(UIManager.getColor("ComboBox.foreground"));
      setBorder(UIManager.getBorder("ComboBox.border"));
      setCursor(null);
    }
    revalidate();
    repaint();
  }

  public boolean isSilent()
  {
    return m_blnSilent;
  }

  public void setSilent(boolean blnSilent)
  {
    m_blnSilent = blnSilent;
  }

  /**
   * Makes an item unselectable; the list shows it greyed.
   */
  public void disableItem(String item)
  {
    if (item != null && !m_vDisabledItems.contains(item))
      m_vDisabledItems.addElement(item);
    repaint();
  }

  /**
   * Makes a disabled item selectable again.
   */
  public void enableItem(String item)
  {
    m_vDisabledItems.removeElement(item);
    repaint();
  }

  /**
   * Is the item selectable? A "|" entry (a separator) never is.
   */
  boolean isItemEnabled(Object item)
  {
    return item == null || !LightWeightComboBox.SEPARATOR.equals(item)
           && (m_vDisabledItems == null || !m_vDisabledItems.contains(item.toString()));
  }

  /**
   * A disabled item is not selected.
   */
  public void setSelectedItem(Object item)
  {
    if (!isItemEnabled(item))
      return;
    super.setSelectedItem(item);
  }

  /**
   * Selects an item without notifying the listeners.
   */
  public void setSelectedItemSilently(Object item)
  {
    boolean old = m_blnQuiet;
    m_blnQuiet = true;
    try
    {
      setSelectedItem(item);
    }
    finally
    {
      m_blnQuiet = old;
    }
  }

  /**
   * Selects the item at an index without notifying the listeners.
   */
  public void setSelectedIndexSilently(int index)
  {
    boolean old = m_blnQuiet;
    m_blnQuiet = true;
    try
    {
      setSelectedIndex(index);
    }
    finally
    {
      m_blnQuiet = old;
    }
  }

  /**
   * Selects again the item that was selected before the current one, notifying the listeners.
   */
  public void restore()
  {
    Object previous = m_objPrevious;
    if (previous != null && previous != m_objCurrent)
      setSelectedItem(previous);
  }

  /**
   * Selects again the item that was selected before the current one without notifying the
   * listeners, and sets the silent flag.
   */
  public void restoreSilently()
  {
    setSilent(true);
    setSelectedItemSilently(m_objPrevious);
  }

  /**
   * Keeps the current and previous items for restore(); notifies the listeners unless the
   * selection is made silently.
   */
  protected void selectedItemChanged()
  {
    Object selected = dataModel.getSelectedItem();
    if (selected != m_objCurrent)
    {
      m_objPrevious = m_objCurrent;
      m_objCurrent = selected;
    }
    if (m_blnQuiet)
    {
      selectedItemReminder = selected;
      return;
    }
    super.selectedItemChanged();
  }

  protected void fireActionEvent()
  {
    if (!m_blnQuiet)
      super.fireActionEvent();
  }
}
