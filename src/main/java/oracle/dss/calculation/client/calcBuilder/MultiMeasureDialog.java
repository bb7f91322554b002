/*
 * Lets the user pick an ordered set of measure unique IDs in a modal dialog. selectMultiMeasure
 * fills two list models from the metadata manager's measures and the preset IDs, builds the UI,
 * then waits in setVisible until OK or Cancel hides the dialog. The caller reads
 * getSelectedMeasures and isCancelled afterwards. The metadata manager and display label type must
 * be set before selectMultiMeasure, since they decide which measures are offered and how they are
 * labelled. The arrow buttons move entries between the two shared models, and OK copies the chosen
 * model's IDs back into m_vSelected.
 */
package oracle.dss.calculation.client.calcBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;

/**
 * Modal dialog in which the user picks the measures a multiple-measure
 * calculation applies to: the measures offered on the left, the chosen
 * ones on the right, moved between them with the buttons in the middle.
 */
public class MultiMeasureDialog extends JDialog
{
  private MetadataManager m_metadataManager;
  /**
   * This label type is passed to DataUtils.getLabel for each offered measure; setDisplayLabelType
   * keeps it when given null.
   */
  private String m_strDisplayLabelType = "dimShortName";
  /**
   * Holds the chosen unique IDs. setSelectedMeasures presets it and only OK replaces it, so Cancel
   * or closing the window keeps the earlier value.
   */
  private Vector m_vSelected = new Vector();
  /**
   * selectMultiMeasure resets this to true each time it runs, and only the OK button clears it.
   */
  private boolean m_bCancelled = true;

  /**
   * Backing models of the left and right lists; the JLists built in buildUI share them, so each
   * move shows at once.
   */
  private DefaultListModel m_available = new DefaultListModel();
  private DefaultListModel m_chosen = new DefaultListModel();

  public MultiMeasureDialog(Dialog owner)
  {
    // The final true makes the dialog modal, which is what lets selectMultiMeasure wait in
    // setVisible.
    super(owner, CalcBuilder.getIntlString("titleMultiMeasure"), true);
  }

  public MultiMeasureDialog(Frame owner)
  {
    super(owner, CalcBuilder.getIntlString("titleMultiMeasure"), true);
  }

  public void setMetadataManager(MetadataManager mm)
  {
    m_metadataManager = mm;
  }

  public void setDisplayLabelType(String labelType)
  {
    if (labelType != null)
      m_strDisplayLabelType = labelType;
  }

  /**
   * Sets the measures (unique IDs) shown as chosen when the dialog opens.
   */
  public void setSelectedMeasures(Vector measureIDs)
  {
    // The vector is copied, so later changes to the caller's vector don't alter the preset.
    m_vSelected = measureIDs != null ? new Vector(measureIDs) : new Vector();
  }

  /**
   * @return the unique IDs of the chosen measures, in the order chosen.
   */
  public Vector<String> getSelectedMeasures()
  {
    return new Vector<String>(m_vSelected);
  }

  /**
   * @return true unless the dialog was closed with OK.
   */
  public boolean isCancelled()
  {
    return m_bCancelled;
  }

  /**
   * Shows the dialog over the component with the given measures to choose
   * from (all measures of the metadata manager when null) and waits.
   *
   * @return false if there is nothing to choose from.
   */
  public boolean selectMultiMeasure(Component comp, Vector<String> measureIDs)
  {
    m_available.clear();
    m_chosen.clear();
    m_bCancelled = true;
    // Both null (a metadata error) and empty return false before anything is shown.
    Vector items = getMeasureItems(measureIDs);
    if (items == null || items.size() == 0)
      return false;
    // Offered items are split by whether their ID is in m_vSelected, and chosen ones keep the
    // offered order rather than the preset order: offered A, B, C with preset C, A gives chosen A,
    // C.
    for (int i = 0; i < items.size(); i++)
    {
      DimensionMember item = (DimensionMember)items.elementAt(i);
      if (m_vSelected.contains(item.getDimMemberID()))
        m_chosen.addElement(item);
      else
        m_available.addElement(item);
    }
    // chosen IDs that are not offered are kept in order
    for (int i = 0; i < m_vSelected.size(); i++)
    {
      Object id = m_vSelected.elementAt(i);
      // Example: offered A, B with preset B, X gives chosen B then X, where X is labelled by its
      // own ID because no measure was offered for it.
      if (indexOf(m_chosen, id) < 0)
        m_chosen.addElement(new DimensionMember((String)id, (String)id));
    }
    // The UI is rebuilt on every call, so pack must follow to size the dialog to the new
    // components.
    buildUI();
    pack();
    setLocationRelativeTo(comp);
    // This call blocks until OK or Cancel hides the dialog. Returning true means the dialog was
    // shown, not that OK was pressed.
    setVisible(true);
    return true;
  }

  private Vector getMeasureItems(Vector<String> measureIDs)
  {
    Vector items = new Vector();
    if (m_metadataManager == null)
      return items;
    try
    {
      if (measureIDs == null)
      {
        MDMeasure[] measures = m_metadataManager.getMeasures();
        for (int i = 0; measures != null && i < measures.length; i++)
          items.addElement(new DimensionMember(measures[i].getUniqueID(), DataUtils.getLabel(measures[i], m_strDisplayLabelType)));
      }
      else
      {
        for (int i = 0; i < measureIDs.size(); i++)
        {
          String id = measureIDs.elementAt(i);
          // Null IDs, and IDs for which the metadata manager returns no measure, are skipped and
          // so not offered.
          MDMeasure measure = id != null ? m_metadataManager.getMeasureByUniqueID(id) : null;
          if (measure != null)
            items.addElement(new DimensionMember(id, DataUtils.getLabel(measure, m_strDisplayLabelType)));
        }
      }
    }
    catch (MetadataManagerException e)
    {
      // A metadata error discards any measures read so far, and null tells the caller there is
      // nothing to show.
      return null;
    }
    return items;
  }

  private static int indexOf(DefaultListModel model, Object id)
  {
    // The search is by member ID because the models hold DimensionMember objects while the caller
    // has an ID.
    for (int i = 0; i < model.size(); i++)
      if (((DimensionMember)model.elementAt(i)).getDimMemberID().equals(id))
        return i;
    return -1;
  }

  private void buildUI()
  {
    // Clears the components of an earlier showing, so reopening doesn't add a second set.
    getContentPane().removeAll();
    final JList from = new JList(m_available);
    final JList to = new JList(m_chosen);
    // One row of three equal columns (offered list, move buttons, chosen list) with 8 pixels
    // between them.
    JPanel lists = new JPanel(new GridLayout(1, 3, 8, 0));
    JScrollPane fromScroll = new JScrollPane(from);
    fromScroll.setBorder(BorderFactory.createTitledBorder(CalcBuilder.getIntlString("fromTitleMultiMeasure")));
    JScrollPane toScroll = new JScrollPane(to);
    toScroll.setBorder(BorderFactory.createTitledBorder(CalcBuilder.getIntlString("toTitleMultiMeasure")));
    JPanel moves = new JPanel();
    moves.setLayout(new BoxLayout(moves, BoxLayout.Y_AXIS));
    JButton add = new JButton(">");
    JButton remove = new JButton("<");
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { move(from, m_available, m_chosen); }
    });
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { move(to, m_chosen, m_available); }
    });
    moves.add(add);
    moves.add(remove);
    lists.add(fromScroll);
    lists.add(moves);
    lists.add(toScroll);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText", getLocale()));
    JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText", getLocale()));
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Rebuilt from the right list in its current order, which is the order the caller gets
        // back.
        m_vSelected = new Vector();
        for (int i = 0; i < m_chosen.size(); i++)
          m_vSelected.addElement(((DimensionMember)m_chosen.elementAt(i)).getDimMemberID());
        m_bCancelled = false;
        setVisible(false);
      }
    });
    cancel.addActionListener(new ActionListener() {
      // Cancel only hides the dialog; m_vSelected and m_bCancelled stay as they are.
      public void actionPerformed(ActionEvent e) { setVisible(false); }
    });
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(lists, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  private static void move(JList list, DefaultListModel source, DefaultListModel target)
  {
    // The selected values are read before any removal, so removing one doesn't change which others
    // move. Each one is appended to the end of the target.
    Object[] values = list.getSelectedValues();
    for (int i = 0; i < values.length; i++)
    {
      source.removeElement(values[i]);
      target.addElement(values[i]);
    }
  }
}
