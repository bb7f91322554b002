/*
 * Stand-in for the Swing extension toolkit's shuttle, written for this project from its callers:
 * two pickers side by side ("from" on the left, "to" on the right) with buttons between them that
 * move the selected items, or all items, from one side to the other. Headers are added with the
 * constraints "FromHeader" and "ToHeader". In MODE_MOVE the items leave the side they came from,
 * in MODE_COPY they stay. BUTTONS_ALL shows the move-all buttons too, BUTTONS_SELECTED only the
 * buttons for the selected items.
 */
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class Shuttle extends JPanel
{
  public static final String FROM_HEADER = "FromHeader";
  public static final String TO_HEADER = "ToHeader";
  public static final int MODE_MOVE = 0;
  public static final int MODE_COPY = 1;
  public static final int BUTTONS_ALL = 0;
  public static final int BUTTONS_SELECTED = 1;

  private static final String FROM_PICKER = "FromPicker";
  private static final String TO_PICKER = "ToPicker";
  private static final String BUTTONS = "Buttons";

  private ShuttlePicker m_from;
  private ShuttlePicker m_to;
  private Component m_fromHeader;
  private Component m_toHeader;
  private int m_mode = MODE_MOVE;
  private final JButton m_add = new JButton(">");
  private final JButton m_addAll = new JButton(">>");
  private final JButton m_remove = new JButton("<");
  private final JButton m_removeAll = new JButton("<<");

  public Shuttle()
  {
    super(new GridBagLayout());
    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Object source = e.getSource();
        if (source == m_add)
          _move(m_from, m_to, false);
        else if (source == m_addAll)
          _move(m_from, m_to, true);
        else if (source == m_remove)
          _move(m_to, m_from, false);
        else if (source == m_removeAll)
          _move(m_to, m_from, true);
      }
    };
    JPanel buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
    JButton[] all = { m_add, m_addAll, m_remove, m_removeAll };
    for (int i = 0; i < all.length; i++)
    {
      all[i].addActionListener(listener);
      all[i].setAlignmentX(CENTER_ALIGNMENT);
      if (i > 0)
        buttons.add(Box.createVerticalStrut(5));
      buttons.add(all[i]);
    }
    add(buttons, BUTTONS);
  }

  public void setFromPicker(ShuttlePicker picker)
  {
    if (m_from != null)
      remove(m_from.getComponent());
    m_from = picker;
    if (picker != null)
      add(picker.getComponent(), FROM_PICKER);
    revalidate();
  }

  public void setToPicker(ShuttlePicker picker)
  {
    if (m_to != null)
      remove(m_to.getComponent());
    m_to = picker;
    if (picker != null)
      add(picker.getComponent(), TO_PICKER);
    revalidate();
  }

  public void setMode(int mode)
  {
    m_mode = mode;
  }

  public void setButtonDisplayMode(int mode)
  {
    m_addAll.setVisible(mode == BUTTONS_ALL);
    m_removeAll.setVisible(mode == BUTTONS_ALL);
    revalidate();
  }

  /**
   * Places the headers, the pickers and the buttons by their names; other components keep the
   * layout's defaults.
   */
  protected void addImpl(Component comp, Object constraints, int index)
  {
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 0);
    if (FROM_HEADER.equals(constraints) || TO_HEADER.equals(constraints))
    {
      Component old = FROM_HEADER.equals(constraints) ? m_fromHeader : m_toHeader;
      if (old != null && old != comp)
        remove(old);
      if (FROM_HEADER.equals(constraints))
        m_fromHeader = comp;
      else
        m_toHeader = comp;
      c.gridx = FROM_HEADER.equals(constraints) ? 0 : 2;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 0, 4, 0);
    }
    else if (FROM_PICKER.equals(constraints) || TO_PICKER.equals(constraints))
    {
      c.gridx = FROM_PICKER.equals(constraints) ? 0 : 2;
      c.gridy = 1;
      c.weightx = 1;
      c.weighty = 1;
      c.fill = GridBagConstraints.BOTH;
    }
    else if (BUTTONS.equals(constraints))
    {
      c.gridx = 1;
      c.gridy = 1;
      c.insets = new Insets(0, 8, 0, 8);
    }
    else if (!(constraints instanceof GridBagConstraints))
      c = null;
    else
      c = (GridBagConstraints) constraints;
    super.addImpl(comp, c, index);
  }

  private void _move(ShuttlePicker from, ShuttlePicker to, boolean all)
  {
    if (from == null || to == null)
      return;
    Object[] items = all ? from.getItems() : from.getSelectedItems();
    if (items == null || items.length == 0)
      return;
    to.addItems(items);
    if (m_mode == MODE_MOVE)
      from.removeItems(items);
  }
}
