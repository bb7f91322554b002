/*
 * Puts a DimensionList in a scroll pane between a row holding a label and a toolbar, and a
 * selection count below. The count is kept current: the panel listens to the list's selection and,
 * as a ListDataListener, to the model set through setDataModel, and each change reruns
 * updateCount. All visible text comes from a resource bundle loaded lazily in the panel's locale;
 * setLocale drops the cached bundle and updateResources reapplies every string. The toolbar's Find
 * button opens a modal FindDialog that walks the rows from just after the current selection,
 * wrapping round, and selects the first match.
 */
package oracle.dss.util.dimensionList;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.share.nls.StringUtils;

/**
 * A panel that lists the members of a dimension (a DimListDataModel) with a label, a toolbar
 * (expand all, collapse all, find) and a count of the selected members.
 */
public class DimensionListPanel extends JPanel implements ListDataListener
{
  /**
   * Base name of the bundle getIntlString loads; the English DimensionListBundle class in the
   * resource subpackage is the fallback for missing keys.
   */
  private static final String BUNDLE = "oracle.dss.util.dimensionList.resource.DimensionListBundle";

  /** Unique ID of the dimension listed. */
  protected String m_strDimension;
  /** Unique ID of the hierarchy listed, or null. */
  protected String m_strHierarchy;
  /** The window the panel's dialogs belong to. */
  protected Window m_parent;
  /**
   * Set once this class's fields exist; a subclass's setLocale called while a superclass
   * constructor runs sees its own flag still false.
   */
  protected boolean m_bSuperCalled = true;

  /**
   * Model set through setDataModel and watched for count changes; the toolbar actions and the find
   * dialog read the list's own model instead, which differs if a caller sets a model on
   * getDimensionList() directly.
   */
  private DimListDataModel m_model;
  private DimensionList m_list = new DimensionList();
  private JLabel m_lblMembers = new JLabel();
  private JLabel m_lblCount = new JLabel();
  private JToolBar m_toolbar = new JToolBar();
  private JButton m_btnExpandAll = new JButton("+");
  private JButton m_btnCollapseAll = new JButton("-");
  private JButton m_btnFind = new JButton();
  private boolean m_blnHierarchyVisible = true;
  private String m_strLabelType;
  private HelpProvider m_helpProvider;
  /**
   * Cached bundle, null until getIntlString first needs it and again after each setLocale.
   */
  private ResourceBundle m_bundle;

  /**
   * Both constructors only record the owner window that FindDialog is given, then build the same
   * layout.
   */
  public DimensionListPanel(Frame frame)
  {
    m_parent = frame;
    init();
  }

  public DimensionListPanel(Dialog dialog)
  {
    m_parent = dialog;
    init();
  }

  /**
   * Wires the buttons and the selection listener before laying out, and ends with updateResources
   * so every label, tooltip and the count have their text from the start.
   */
  private void init()
  {
    setLayout(new BorderLayout(0, 4));
    m_toolbar.setFloatable(false);
    m_toolbar.add(m_btnExpandAll);
    m_toolbar.add(m_btnCollapseAll);
    m_toolbar.add(m_btnFind);
    m_btnExpandAll.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // the list's model: a builder may set it on the list itself
        if (m_list.getModel() instanceof DimListDataModel)
          ((DimListDataModel)m_list.getModel()).expandAll();
      }
    });
    m_btnCollapseAll.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (m_list.getModel() instanceof DimListDataModel)
          ((DimListDataModel)m_list.getModel()).collapseAll();
      }
    });
    m_btnFind.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        new FindDialog().setVisible(true);
      }
    });
    // Every selection change, including intermediate ones while the user drags over rows,
    // refreshes the count label.
    m_list.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        updateCount();
      }
    });
    // Lets the label's mnemonic move keyboard focus to the list.
    m_lblMembers.setLabelFor(m_list);

    JPanel north = new JPanel(new BorderLayout());
    north.add(m_lblMembers, BorderLayout.WEST);
    north.add(m_toolbar, BorderLayout.EAST);
    add(north, BorderLayout.NORTH);
    add(new JScrollPane(m_list), BorderLayout.CENTER);
    add(m_lblCount, BorderLayout.SOUTH);
    updateResources();
  }

  public DimListDataModel getDataModel()
  {
    return m_model;
  }

  /**
   * Lists the members of the model.
   */
  public void setDataModel(DimListDataModel model)
  {
    // Detach from the old model first; otherwise a replaced model would keep triggering count
    // updates here.
    if (m_model != null)
      m_model.removeListDataListener(this);
    m_model = model;
    // A null model is only stored, not passed to the list, since JList.setModel rejects null.
    if (model != null)
    {
      m_list.setModel(model);
      model.addListDataListener(this);
    }
    // Refresh at once, because the new model may have a different size and no data event arrives
    // for the swap itself.
    updateCount();
  }

  public String getDimension()
  {
    return m_strDimension;
  }

  public void setDimension(String strDimension)
  {
    m_strDimension = strDimension;
    updateResources();
  }

  public String getHierarchy()
  {
    return m_strHierarchy;
  }

  public void setHierarchy(String strHierarchy)
  {
    m_strHierarchy = strHierarchy;
  }

  public DimensionList getDimensionList()
  {
    return m_list;
  }

  /**
   * Selects the row at the index of the member list.
   */
  public void setSelectedIndex(int index)
  {
    m_list.setSelectedIndex(index);
  }

  /**
   * The cast relies on DimensionList installing a DimListSelectionModel in its constructor; a
   * selection model of another type set on the list makes it throw ClassCastException.
   */
  public DimListSelectionModel getSelectionModel()
  {
    return (DimListSelectionModel)m_list.getSelectionModel();
  }

  public void addDimensionListListener(DimensionListListener listener)
  {
    m_list.addDimensionListListener(listener);
  }

  /** The number of members listed. */
  public int getCount()
  {
    return m_list.getCount();
  }

  public void setSelectionMode(int mode)
  {
    m_list.setSelectionMode(mode);
  }

  /**
   * Selects the listed members whose values are in the vector, and shows the first of them.
   */
  public void setSelectedItems(Vector values)
  {
    // Clearing first means a null vector or a missing model leaves nothing selected rather than
    // the old selection.
    m_list.clearSelection();
    if (values == null || m_model == null)
      return;
    int first = -1;
    for (int i = 0; i < m_model.getSize(); i++)
    {
      Object item = m_model.getElementAt(i);
      // Matching uses the vector's contains, so equals on member values: with values {"A","C"} and
      // rows valued A, B, C, D, rows 0 and 2 get selected and row 0 is scrolled into view.
      if (item instanceof DimListDataItem && values.contains(((DimListDataItem)item).getValue()))
      {
        m_list.addSelectionInterval(i, i);
        if (first < 0)
          first = i;
      }
    }
    if (first >= 0)
      m_list.ensureIndexIsVisible(first);
  }

  /**
   * Returns the value of the first selected member, or null.
   */
  public String getSelectedMember()
  {
    // JList returns the item at the lowest selected index, so with several rows selected this is
    // the topmost one.
    Object item = m_list.getSelectedValue();
    return item instanceof DimListDataItem ? ((DimListDataItem)item).getValue() : null;
  }

  /** Is the hierarchy (and level) chooser shown in the toolbar? */
  public boolean isHierarchyVisible()
  {
    return m_blnHierarchyVisible;
  }

  /** The toolbar; subclasses add their own controls to it and then call updateToolbar. */
  public JToolBar getToolbar()
  {
    return m_toolbar;
  }

  public void updateToolbar()
  {
    m_toolbar.revalidate();
    m_toolbar.repaint();
  }

  public void setToolbarVisible(boolean blnVisible)
  {
    m_toolbar.setVisible(blnVisible);
  }

  public boolean isToolbarVisible()
  {
    return m_toolbar.isVisible();
  }

  public void setCountLabelVisible(boolean blnVisible)
  {
    m_lblCount.setVisible(blnVisible);
  }

  public boolean isCountLabelVisible()
  {
    return m_lblCount.isVisible();
  }

  /** The metadata type of the members' labels. */
  public void setLabelType(String strLabelType)
  {
    m_strLabelType = strLabelType;
  }

  public void setHelpProvider(HelpProvider helpProvider)
  {
    m_helpProvider = helpProvider;
  }

  public void setLocale(Locale locale)
  {
    super.setLocale(locale);
    // JComponent's constructor calls setLocale before this class's field initializers run, so
    // m_list is still null then and there is nothing to update yet.
    if (m_list == null)
      return;
    // Dropping the cache makes getIntlString reload the bundle for the new locale.
    m_bundle = null;
    updateResources();
  }

  /**
   * Returns the text of the key from the dimension list bundle in the panel's locale.
   */
  public String getIntlString(String key)
  {
    if (m_bundle == null)
    {
      Locale locale;
      try
      {
        // Component.getLocale throws IllegalComponentStateException when the component has no
        // locale of its own and no parent to inherit one from; the default locale is used then.
        locale = getLocale();
      }
      catch (Exception e)
      {
        locale = Locale.getDefault();
      }
      m_bundle = ResourceBundle.getBundle(BUNDLE, locale);
    }
    try
    {
      return m_bundle.getString(key);
    }
    catch (MissingResourceException e)
    {
      // A missing key shows as the key itself instead of throwing.
      return key;
    }
  }

  /**
   * The text of the label above the list (with a mnemonic marked by '&amp;').
   */
  protected String getMemberLabel()
  {
    return getIntlString("membersLabel");
  }

  public void contentsChanged(ListDataEvent e)
  {
    updateCount();
  }

  public void intervalAdded(ListDataEvent e)
  {
    updateCount();
  }

  public void intervalRemoved(ListDataEvent e)
  {
    updateCount();
  }

  private void updateCount()
  {
    int selected = m_list.getSelectedIndices().length;
    // With the English pattern "{0} of {1} selected", 2 selected rows out of 15 give "2 of 15
    // selected".
    m_lblCount.setText(MessageFormat.format(getIntlString("countLabel"),
                       new Object[] {Integer.valueOf(selected), Integer.valueOf(getCount())}));
  }

  private void updateResources()
  {
    // One bundle string gives both the label text, with its marker removed, and the mnemonic key.
    String label = getMemberLabel();
    m_lblMembers.setText(StringUtils.stripMnemonic(label));
    m_lblMembers.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(label));
    m_btnExpandAll.setToolTipText(getIntlString("expandAllTip"));
    m_btnCollapseAll.setToolTipText(getIntlString("collapseAllTip"));
    m_btnFind.setText(getIntlString("findTip"));
    m_btnFind.setToolTipText(getIntlString("findTip"));
    updateCount();
  }

  /**
   * Finds the next listed member whose label contains, equals, starts or ends with a text, and
   * selects it.
   */
  private class FindDialog extends JDialog
  {
    private JTextField m_txtFind = new JTextField(20);
    /**
     * The order of these four entries is what matches switches on: index 1 exact match, 2 prefix,
     * 3 suffix, anything else containment.
     */
    private JComboBox m_cmbMatch = new JComboBox(new String[] {getIntlString("findmemContain"),
      getIntlString("findmemExactlyMatch"), getIntlString("findmemStartWith"), getIntlString("findmemEndWith")});
    private JCheckBox m_chkCase = new JCheckBox(StringUtils.stripMnemonic(getIntlString("txtMatchCase")));
    private JLabel m_lblResult = new JLabel(" ");

    FindDialog()
    {
      // Owned by the Frame or Dialog given to the panel's constructor and application modal, so
      // setVisible in the Find action blocks until this dialog closes; each click builds a fresh
      // dialog with empty fields.
      super(m_parent, getIntlString("findDlgTitle"), ModalityType.APPLICATION_MODAL);
      JPanel fields = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = new Insets(2, 4, 2, 4);
      gbc.anchor = GridBagConstraints.WEST;
      JLabel lblFind = new JLabel(StringUtils.stripMnemonic(getIntlString("lblFind")));
      lblFind.setLabelFor(m_txtFind);
      JLabel lblMatch = new JLabel(StringUtils.stripMnemonic(getIntlString("lblFindMembersThat")));
      lblMatch.setLabelFor(m_cmbMatch);
      gbc.gridy = 0; fields.add(lblMatch, gbc); fields.add(m_cmbMatch, gbc);
      gbc.gridy = 1; fields.add(lblFind, gbc); fields.add(m_txtFind, gbc);
      gbc.gridy = 2; fields.add(m_chkCase, gbc);
      gbc.gridy = 3; fields.add(m_lblResult, gbc);

      JButton btnNext = new JButton(StringUtils.stripMnemonic(getIntlString("btnNext")));
      JButton btnClose = new JButton(StringUtils.stripMnemonic(getIntlString("btnClose")));
      btnNext.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          findNext();
        }
      });
      btnClose.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          dispose();
        }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(btnNext);
      buttons.add(btnClose);
      // Enter in the text field runs Find Next.
      getRootPane().setDefaultButton(btnNext);
      getContentPane().add(fields, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
      setLocationRelativeTo(DimensionListPanel.this);
    }

    private void findNext()
    {
      String text = m_txtFind.getText();
      // getCount here is the enclosing panel's, the size of the list's model.
      int count = getCount();
      // An empty search text or an empty list does nothing and leaves the previous result text.
      if (text.length() == 0 || count == 0)
        return;
      // getSelectedIndex is -1 with nothing selected, so the search then starts at row 0;
      // otherwise it starts after the selection and wraps, trying the selected row last: with 5
      // rows and row 3 selected, rows 4, 0, 1, 2, 3 are tried.
      int start = m_list.getSelectedIndex();
      for (int n = 1; n <= count; n++)
      {
        int i = (start + n) % count;
        if (matches(m_list.getModel().getElementAt(i), text))
        {
          // Selecting the match replaces any multiple selection and becomes the next search's
          // starting point.
          m_list.setSelectedIndex(i);
          m_list.ensureIndexIsVisible(i);
          m_lblResult.setText(text + getIntlString("foundText"));
          return;
        }
      }
      m_lblResult.setText(text + getIntlString("notFoundText"));
    }

    private boolean matches(Object item, String text)
    {
      // Items that are not DimListDataItem are matched by their string form; a null display name
      // never matches.
      String label = item instanceof DimListDataItem ? ((DimListDataItem)item).getDisplayName()
                                                     : String.valueOf(item);
      if (label == null)
        return false;
      // Without Match case both sides are lowercased in the dialog's locale before comparing.
      if (!m_chkCase.isSelected())
      {
        label = label.toLowerCase(getLocale());
        text = text.toLowerCase(getLocale());
      }
      switch (m_cmbMatch.getSelectedIndex())
      {
        case 1:
          return label.equals(text);
        case 2:
          return label.startsWith(text);
        case 3:
          return label.endsWith(text);
        default:
          return label.contains(text);
      }
    }
  }
}
