package oracle.dss.datautil.gui.hierLevel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the items of a HyperLinkCombo, the disabled ones greyed.
 */
public class HyperComboRenderer extends DefaultListCellRenderer
{
  private HyperLinkCombo m_combo;

  /**
   * @param combo the combo whose items are rendered
   */
  public HyperComboRenderer(HyperLinkCombo combo)
  {
    m_combo = combo;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus)
  {
    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    setEnabled(m_combo.isItemEnabled(value) && m_combo.isEnabled());
    return comp;
  }
}
