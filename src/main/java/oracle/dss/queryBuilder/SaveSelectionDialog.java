package oracle.dss.queryBuilder;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.metadataManager.common.MDRoot;
import oracle.dss.persistence.gui.PersistenceObjectChooser;

/**
 * The catalog chooser in which the selection of a dimension is saved: a folder, a name, and
 * whether the selection's steps or the members they give now are saved.
 */
public class SaveSelectionDialog extends PersistenceObjectChooser
{
  /** getSaveType: the steps are saved. */
  public static final int SAVE_STEPS = 0;
  /** getSaveType: the members are saved. */
  public static final int SAVE_MEMBERS = 1;

  private int m_saveType = SAVE_STEPS;

  public SaveSelectionDialog(MDRoot root)
  {
    super(root);
  }

  /**
   * @return SAVE_STEPS or SAVE_MEMBERS, as chosen in the dialog
   */
  public int getSaveType()
  {
    return m_saveType;
  }

  protected Component createAccessory()
  {
    final JRadioButton steps = radio("Save steps", m_saveType == SAVE_STEPS);
    JRadioButton members = radio("Save members", m_saveType == SAVE_MEMBERS);
    ButtonGroup group = new ButtonGroup();
    group.add(steps);
    group.add(members);
    java.awt.event.ItemListener listener = new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent e)
      {
        m_saveType = steps.isSelected() ? SAVE_STEPS : SAVE_MEMBERS;
      }
    };
    steps.addItemListener(listener);
    members.addItemListener(listener);
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(steps);
    panel.add(members);
    return panel;
  }

  private JRadioButton radio(String key, boolean selected)
  {
    String text = QueryBuilder.getIntlString(key);
    JRadioButton button = new JRadioButton(StringUtils.stripMnemonic(text), selected);
    button.setMnemonic(StringUtils.getMnemonicKeyCode(text));
    return button;
  }
}
