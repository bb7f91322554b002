package oracle.dss.datautil.gui.hierLevel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

import oracle.dss.util.gui.LightWeightComboBox;

/**
 * Renders the items of a HyperLinkCombo, the disabled ones greyed and a "|" entry as a separator.
 */
public class HyperComboRenderer extends DefaultListCellRenderer
{
  private HyperLinkCombo m_combo;
  private JSeparator m_separator = new JSeparator();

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
    if (index >= 0 && LightWeightComboBox.SEPARATOR.equals(value))
      return m_separator;
    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    setEnabled(m_combo.isItemEnabled(value) && m_combo.isEnabled());
    return comp;
  }
}
