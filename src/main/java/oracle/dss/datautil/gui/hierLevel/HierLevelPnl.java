/*
 * Lets the user pick a hierarchy of a condition step's dimension and, unless in hierarchy-only
 * mode, some of its levels, then writes those choices into a clone of the step. setConditionStep
 * clones the step and calls fillHierarchies, which selects the step's hierarchy (or the
 * dimension's default) and then calls fillLevels to list that hierarchy's levels with the step's
 * levels preselected. Choosing another hierarchy in the combo refills the levels with none chosen.
 * updateResources rebuilds the label texts and a caption naming the dimension after each change of
 * locale, step or hierarchy visibility. Metadata errors go to the error handler, and the lists
 * keep what was read before the failure.
 */
package oracle.dss.datautil.gui.hierLevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dss.datautil.gui.ResourceCache;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * The panel of the hierarchy/level dialog: a hierarchy list and the levels of the chosen
 * hierarchy. It works on a copy of the condition step it is given; updateConditionStep writes the
 * choices into that copy.
 */
public class HierLevelPnl extends JPanel
{
  // The values of HierLevelComponent.MULTIPLE_SELECTION and HierLevelComponent.HIERARCHIES.
  private static final int MULTIPLE_SELECTION = 1;
  private static final int HIERARCHIES = 1;

  private MetadataManager m_metadataManager;
  private int m_intSelectionMode;
  private int m_intMode;
  private boolean m_blnHierarchyEnabled = true;
  private ConditionStep m_conditionStep;
  private String m_strDisplayLabelType;
  /**
   * Set while fillHierarchies rebuilds the combo, so the item events it causes don't call
   * fillLevels with no levels chosen; fillHierarchies calls fillLevels itself afterwards with the
   * step's levels.
   */
  private boolean m_blnBusy;
  private ErrorHandler m_errorHandler = new DefaultErrorHandler();

  private ResourceCache m_resourceCache = new ResourceCache("oracle.dss.datautil.gui.hierLevel.resource.HierLevelBundle");
  /**
   * Read-only, unfocusable and transparent, so it reads as a caption that wraps to the panel's
   * width.
   */
  private JTextArea m_lblCaption = new JTextArea();
  private JLabel m_lblHierarchy = new JLabel();
  private JComboBox m_cmbHierarchy = new JComboBox();
  private JLabel m_lblLevels = new JLabel();
  private JList m_lstLevels = new JList();

  /**
   * @param metadataManager  the source of hierarchies and levels
   * @param intSelectionMode HierLevelComponent.SINGLE_SELECTION or MULTIPLE_SELECTION of levels
   * @param intMode          HIERARCHIES to choose a hierarchy alone, anything
   *                         else for levels
   */
  public HierLevelPnl(MetadataManager metadataManager, int intSelectionMode, int intMode)
  {
    super(new BorderLayout(0, 8));
    m_metadataManager = metadataManager;
    m_intSelectionMode = intSelectionMode;
    m_intMode = intMode;

    // Any mode other than MULTIPLE_SELECTION gives a single-selection list.
    m_lstLevels.setSelectionMode(intSelectionMode == MULTIPLE_SELECTION
                                 ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                 : ListSelectionModel.SINGLE_SELECTION);
    // Shared by combo and list; MDObjects are shown by the current display label type, read at
    // paint time, so setDisplayLabelType needs only a repaint.
    DefaultListCellRenderer renderer = new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus)
      {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof MDObject)
          setText(((MDObject)value).toString(m_strDisplayLabelType));
        return this;
      }
    };
    m_cmbHierarchy.setRenderer(renderer);
    m_lstLevels.setCellRenderer(renderer);
    m_lblCaption.setEditable(false);
    m_lblCaption.setFocusable(false);
    m_lblCaption.setOpaque(false);
    m_lblCaption.setLineWrap(true);
    m_lblCaption.setWrapStyleWord(true);
    m_lblCaption.setFont(m_lblHierarchy.getFont());
    m_lblHierarchy.setLabelFor(m_cmbHierarchy);
    m_lblLevels.setLabelFor(m_lstLevels);

    m_cmbHierarchy.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // DESELECTED events for the old item are ignored, so the levels are filled once per
        // change.
        if (!m_blnBusy && e.getStateChange() == ItemEvent.SELECTED)
          fillLevels((MDHierarchy)e.getItem(), null);
      }
    });

    JPanel pnlChoices = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(2, 0, 2, 0);
    pnlChoices.add(m_lblHierarchy, gbc);
    pnlChoices.add(m_cmbHierarchy, gbc);
    // In HIERARCHIES mode the level label and list are never added, and updateConditionStep leaves
    // the step's levels alone.
    if (m_intMode != HIERARCHIES)
    {
      pnlChoices.add(m_lblLevels, gbc);
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weighty = 1.0;
      pnlChoices.add(new JScrollPane(m_lstLevels), gbc);
    }
    add(m_lblCaption, BorderLayout.NORTH);
    add(pnlChoices, BorderLayout.CENTER);
    // Gives the labels and caption text before any step is set; the caption's dimension name is
    // then empty.
    updateResources();
  }

  /**
   * Shows (true) or hides (false) the hierarchy list; without it only the levels of the step's
   * hierarchy can be chosen.
   */
  public void enableHierarchy(boolean blnEnabled)
  {
    m_blnHierarchyEnabled = blnEnabled;
    m_lblHierarchy.setVisible(blnEnabled);
    m_cmbHierarchy.setVisible(blnEnabled);
    // The caption key depends on whether the hierarchy list is shown.
    updateResources();
  }

  public void setDisplayLabelType(String strDisplayLabelType)
  {
    m_strDisplayLabelType = strDisplayLabelType;
    repaint();
  }

  public void setLocale(Locale locale)
  {
    super.setLocale(locale);
    // With no cache yet, only the component's locale changes; otherwise every text is reloaded in
    // the new locale.
    if (m_resourceCache == null)
      return;
    m_resourceCache.setLocale(locale);
    updateResources();
  }

  /**
   * Shows the hierarchies of the step's dimension and the levels of its hierarchy, with the
   * step's hierarchy and levels chosen. The panel keeps a copy of the step.
   */
  public void setConditionStep(ConditionStep step)
  {
    // Cleared first so that a null step leaves the combo and the level list empty.
    m_conditionStep = null;
    if (step != null)
    {
      try
      {
        // A clone, so updateConditionStep never changes the caller's step; the result is read back
        // with getConditionStep.
        m_conditionStep = (ConditionStep)step.clone();
      }
      catch (CloneNotSupportedException e)
      {
        m_errorHandler.error(e, getClass().getName(), "setConditionStep");
        // When cloning fails the panel edits the caller's step itself.
        m_conditionStep = step;
      }
    }
    fillHierarchies();
    updateResources();
  }

  /**
   * Returns the panel's copy of the step, as last written by updateConditionStep.
   */
  public ConditionStep getConditionStep()
  {
    return m_conditionStep;
  }

  /**
   * Writes the chosen hierarchy and levels into the panel's copy of the step. No level chosen
   * means all levels (null).
   */
  public void updateConditionStep()
  {
    if (m_conditionStep == null)
      return;
    Object hier = m_cmbHierarchy.getSelectedItem();
    // An empty combo leaves the step's hierarchy as it was.
    if (hier instanceof MDHierarchy)
      m_conditionStep.setHierarchy(((MDHierarchy)hier).getUniqueID());
    if (m_intMode != HIERARCHIES)
    {
      Object[] selected = m_lstLevels.getSelectedValues();
      // Choosing two of four levels stores their two IDs in list order; choosing none stores null,
      // meaning all levels.
      Vector levels = null;
      if (selected.length > 0)
      {
        levels = new Vector();
        // The cast holds because fillLevels fills the list with MDLevel objects only.
        for (int i = 0; i < selected.length; i++)
          levels.addElement(((MDLevel)selected[i]).getUniqueID());
      }
      m_conditionStep.setLevels(levels);
    }
    // The step is marked valid after each write, even when no level was chosen.
    m_conditionStep.setValid(true);
  }

  private void fillHierarchies()
  {
    m_blnBusy = true;
    // Removing and adding items fires item events, which m_blnBusy keeps from reaching fillLevels.
    m_cmbHierarchy.removeAllItems();
    MDHierarchy current = null;
    try
    {
      MDDimension dim = m_conditionStep == null ? null
        : m_metadataManager.getDimensionByUniqueID(m_conditionStep.getDimension());
      if (dim != null)
      {
        MDHierarchy[] hiers = dim.getHierarchies();
        for (int i = 0; hiers != null && i < hiers.length; i++)
        {
          m_cmbHierarchy.addItem(hiers[i]);
          // A step with no hierarchy matches nothing and falls through to the dimension's default.
          if (hiers[i].getUniqueID().equals(m_conditionStep.getHierarchy()))
            current = hiers[i];
        }
        if (current == null)
          current = dim.getDefaultHierarchy();
        if (current != null)
          m_cmbHierarchy.setSelectedItem(current);
      }
    }
    catch (MetadataManagerException e)
    {
      m_errorHandler.error(e, getClass().getName(), "fillHierarchies");
    }
    m_blnBusy = false;
    // current is null when there is no step, dimension or default hierarchy, and the level list
    // then ends empty.
    fillLevels(current, m_conditionStep == null ? null : m_conditionStep.getLevels());
  }

  private void fillLevels(MDHierarchy hier, Vector selectedLevels)
  {
    Vector levels = new Vector();
    Vector indices = new Vector();
    try
    {
      MDLevel[] mdLevels = hier == null ? null : hier.getLevels();
      for (int i = 0; mdLevels != null && i < mdLevels.length; i++)
      {
        levels.addElement(mdLevels[i]);
        // Levels are matched by unique ID: with levels Year, Quarter, Month and the step holding
        // Month's ID, indices becomes [2]; IDs of levels of another hierarchy select nothing.
        if (selectedLevels != null && selectedLevels.contains(mdLevels[i].getUniqueID()))
          indices.addElement(Integer.valueOf(i));
      }
    }
    catch (MetadataManagerException e)
    {
      m_errorHandler.error(e, getClass().getName(), "fillLevels");
    }
    // The data goes in before the selection, since setting new list data clears the selection.
    m_lstLevels.setListData(levels);
    int[] sel = new int[indices.size()];
    for (int i = 0; i < sel.length; i++)
      sel[i] = ((Integer)indices.elementAt(i)).intValue();
    // An empty array leaves no level chosen.
    m_lstLevels.setSelectedIndices(sel);
  }

  private void updateResources()
  {
    String strHier = m_resourceCache.getIntlString("titleHierarchy");
    // The mnemonic marker is stripped from the text and its key shown as the mnemonic, which
    // through setLabelFor moves the focus to the combo or list.
    m_lblHierarchy.setText(StringUtils.stripMnemonic(strHier));
    m_lblHierarchy.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(strHier));
    String strLevels = m_resourceCache.getIntlString("titleLevels");
    m_lblLevels.setText(StringUtils.stripMnemonic(strLevels));
    m_lblLevels.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(strLevels));

    boolean multiple = m_intSelectionMode == MULTIPLE_SELECTION;
    String key;
    // Chosen from mode, hierarchy visibility and selection mode; levels mode with the hierarchy
    // shown and multiple selection uses strHierarchyLevelsPanelCaption.
    if (m_intMode == HIERARCHIES)
      key = "strHierarchyPanelCaption";
    else if (m_blnHierarchyEnabled)
      key = multiple ? "strHierarchyLevelsPanelCaption" : "strHierarchyLevelPanelCaption";
    else
      key = multiple ? "strLevelsPanelCaption" : "strLevelPanelCaption";
    // Stays empty when there is no step, the dimension is unknown or the lookup fails.
    String dimLabel = "";
    try
    {
      MDDimension dim = m_conditionStep == null ? null
        : m_metadataManager.getDimensionByUniqueID(m_conditionStep.getDimension());
      if (dim != null)
        dimLabel = dim.toString(m_strDisplayLabelType);
    }
    catch (MetadataManagerException e)
    {
      m_errorHandler.error(e, getClass().getName(), "updateResources");
    }
    // The dimension's label fills the {0} placeholder of the caption pattern.
    m_lblCaption.setText(MessageFormat.format(m_resourceCache.getIntlString(key), new Object[] {dimLabel}));
  }
}
