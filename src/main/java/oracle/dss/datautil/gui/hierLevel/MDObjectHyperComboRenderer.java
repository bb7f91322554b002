package oracle.dss.datautil.gui.hierLevel;

import java.awt.Component;

import javax.swing.JList;

import oracle.dss.datautil.gui.GuiContext;
import oracle.dss.metadataManager.common.MDObject;

/**
 * Renders metadata objects in a HyperLinkCombo by the label type of a builder. A field text, when
 * set, stands in the combo for the selected object (for example "X" for an abstract measure).
 */
public class MDObjectHyperComboRenderer extends HyperComboRenderer
{
  private GuiContext m_context;
  private String m_strFieldText;

  /**
   * @param combo   the combo whose items are rendered
   * @param context the builder whose display label type names the objects
   */
  public MDObjectHyperComboRenderer(HyperLinkCombo combo, GuiContext context)
  {
    super(combo);
    m_context = context;
  }

  /**
   * Sets the text shown in the combo in place of the selected object; null shows the object.
   */
  public void setFieldText(String strFieldText)
  {
    m_strFieldText = strFieldText;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus)
  {
    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (index == -1 && m_strFieldText != null)
      setText(m_strFieldText);
    else if (value instanceof MDObject)
      setText(((MDObject)value).toString(m_context == null ? null : m_context.getDisplayLabelType()));
    return comp;
  }
}
