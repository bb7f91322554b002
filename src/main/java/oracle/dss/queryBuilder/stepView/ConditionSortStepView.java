/*
 * Edits a condition sort step through two combos. The criterion combo offers sort by name, time
 * sequence, measures and attributes. The direction combo's item set follows the chosen criterion.
 * Localized labels live in static fields shared by every instance, and the constructor reloads
 * them when the query builder's locale has not been loaded yet. initConditionControls builds both
 * combos and attaches one ComboListener to them; updateControls then refills the criterion list
 * from metadata and selects the items that match the step. User choices flow back through the
 * listener into the ConditionSortStep's sort type, sort object and direction, and from there into
 * the QDR and the field descriptions that make up the step's text.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.dialog.MeasureListDialog;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.datautil.gui.hierLevel.MDObjectHyperComboRenderer;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.sortStep.ConditionSortStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;

/**
 * Relies on fields inherited from ConditionStepView such as m_step, m_metadataManager and
 * m_qdrDisplayList; m_step must hold a ConditionSortStep, since several methods cast it without a
 * check.
 */
public class ConditionSortStepView extends ConditionStepView
{
  /**
   * These are field IDs, not display text: each goes to registerField and registerControl, and
   * getFieldDesc and updateFieldDesc match on them to pick the criterion, qualifier or direction
   * part of the description.
   */
  public static final String CRITERION_TYPE = "AMOUNT SOLD";
  public static final String QDR_SPEC = "FOR: JAN99";
  public static final String SORT_DIRECTION = "ASCENDING";

  /** sort direction combo box */
  private HyperLinkCombo m_sortDirEditor;

  /** sort criterion combo box */
  private HyperLinkCombo m_sortTypeEditor;

  /** filter QDR step QDR panel */
  private JPanel m_qdrStepPnl;

  /** filter QDR step QDR panel title */
  private JLabel m_qdrStepTitle;

  /**
   * Loaded once per instance in the constructor and shown for the ascending and descending
   * directions only.
   */
  private ImageIcon m_descIcon;
  private ImageIcon m_ascIcon;

  // MDMeasure for a conditionSortStep of type sort on measure
  protected Vector m_vMeasures = new Vector();
  // MDAttribute for sort on attribute
  protected Vector m_vAttributes = new Vector();
  private OlapQDR m_lastQDR;

  private static Locale m_locale; // last locale resources are updated

  /**
   * Localized strings shared by every instance; only updateResources assigns them, so they stay
   * null until it has run.
   */
  private static String m_strAscending;
  private static String m_strDescending;
  private static String m_strAZ;
  private static String m_strZA;


  private static String m_strEarliestLatest;
  private static String m_strLatestEarliest;

  /**
   * Two items each, and an item's position is the step's sort direction value: the listener stores
   * the selected index as the direction, and getFieldDesc reads these arrays by
   * getSortDirection().
   */
  private static String[] m_sortDirItemsAlpha;
  private static String[] m_sortDirItemsNum;
  private static String[] m_sortDirItemsTime;
  /**
   * Applied with one argument, the dimension's display name, in getDimNameOption.
   */
  private static MessageFormat m_formatByName;
  private static String m_formatByHierarchy;
  private static String m_strTimeSequence;
  private static String m_strEditDlgTitle;

  /**
   * Per instance because it contains this step's dimension name; it is recomputed in
   * updateSortTypeEditorItems, and the listener compares against it with equals to recognise the
   * by-name item.
   */
  private String m_strSortByName;
  private static String m_strSortOrder;
  private static String m_longSortOrder;

  /**
   * Uses m_queryBuilder right after super, so super must have set it. Resources are reloaded only
   * when areResourcesUpdated reports them stale, and the locale is then recorded for later
   * constructors to compare against. A ClassNotFoundException from loading the icons is rethrown
   * unchecked through sneakyThrow.
   */
  public ConditionSortStepView(QueryBuilder queryBuilder)
  {
    super(queryBuilder);
    if (!areResourcesUpdated(m_locale, m_queryBuilder.getLocale(),
                             m_strAscending))
    {
      updateResources();
      m_locale = m_queryBuilder.getLocale();
    }
    registerField(CRITERION_TYPE);
    registerField(QDR_SPEC);
    registerField(SORT_DIRECTION);
    try
    {
      m_ascIcon =
        new ImageIcon(Utils.getImageResource(Class.forName(
                                               "oracle.dss.queryBuilder.QueryBuilder"),
                                             "images/ascending.gif"));
      m_descIcon =
        new ImageIcon(Utils.getImageResource(Class.forName(
                                               "oracle.dss.queryBuilder.QueryBuilder"),
                                             "images/descending.gif"));
    }
    catch (ClassNotFoundException e)
    {
      // The explicit RuntimeException type argument lets the checked exception leave the
      // constructor without a throws clause; sneakyThrow never returns, so the throw keyword only
      // satisfies the compiler.
      throw ConditionSortStepView.<RuntimeException>sneakyThrow(e);
    }
  }

  /**
   * Public and static, so one call changes the labels every instance reads from then on. The
   * direction arrays are built from the labels loaded just above, so those assignments must come
   * first.
   */
  public static void updateResources()
  {
    m_strAscending = QueryBuilder.getIntlString("sortDirAscending");
    m_strDescending = QueryBuilder.getIntlString("sortDirDescending");
    m_strAZ = QueryBuilder.getIntlString("sortDirAZ");
    m_strZA = QueryBuilder.getIntlString("sortDirZA");
    m_strEarliestLatest = QueryBuilder.getIntlString("sortDirEarliestLatest");
    m_strLatestEarliest = QueryBuilder.getIntlString("sortDirLatestEarliest");

    //********************  Special Step Resources   ********************/
    m_sortDirItemsAlpha = new String[]{ m_strAZ, m_strZA };
    m_sortDirItemsNum = new String[]{ m_strAscending, m_strDescending };
    m_sortDirItemsTime =
        new String[]{ m_strEarliestLatest, m_strLatestEarliest };
    m_formatByName =
        new MessageFormat(QueryBuilder.getIntlString("sortByNameFormat"));
    m_formatByHierarchy = QueryBuilder.getIntlString("sortHierarchyTxt");

    m_strSortOrder = QueryBuilder.getIntlString("orderSortCondition");
    m_longSortOrder = QueryBuilder.getIntlString("longOrderSortCondition");
    m_strTimeSequence = QueryBuilder.getIntlString("sortByTimeSequence");
    m_strEditDlgTitle = QueryBuilder.getIntlString("sortEditDlgTitle");
  }

  /**
   * This step view supplies no options panel; callers get null.
   */
  public JPanel getOptionsPnl()
  {
    return null;
  }

  /**
   * After super, creates the criterion combo with a metadata renderer and the inline QDR panel. It
   * then chooses the direction items from the step's current sort type: the alphabetical pair for
   * name, the ascending/descending pair for measure, attribute and hierarchy, and the
   * earliest/latest pair for time sequence. One ComboListener serves both combos and tells them
   * apart by event source. The field IDs are bound to their controls last, so both combos must
   * exist by then.
   */
  protected void initConditionControls()
  {
    super.initConditionControls();
    m_sortTypeEditor = new HyperLinkCombo();
    m_sortTypeEditor.setRenderer(new MDObjectHyperComboRenderer(m_sortTypeEditor,
                                                                m_queryBuilder));
    m_qdrStepPnl = new JPanel();
    m_qdrStepPnl.setLayout(new BoxLayout(m_qdrStepPnl, BoxLayout.X_AXIS));
    m_qdrStepTitle = new JLabel(ConditionStepView.m_titleQDR);
    if (m_step != null)
    {
      int sortType = ((ConditionSortStep)m_step).getSortType();
      switch (sortType)
      {
      case ConditionSortStep.ALPHABETICAL: // sort by name
        {
          m_sortDirEditor = new HyperLinkCombo(m_sortDirItemsAlpha);
          break;
        }
      case ConditionSortStep.MEASURE: // sort by measure
      case ConditionSortStep.ATTRIBUTE: // sort by attribute
      case ConditionSortStep.HIERARCHICAL: // sort by hierarchy
        {
          m_sortDirEditor = new HyperLinkCombo(m_sortDirItemsNum);
          break;
        }
      case ConditionSortStep.CHRONOLOGICAL: // sort by time sequence
        {
          m_sortDirEditor = new HyperLinkCombo(m_sortDirItemsTime);
          break;
        }
      } // switch
    }
    // Without a step, or with a sort type outside 0 to 4, m_sortDirEditor starts with the
    // ascending/descending items.
    if (m_sortDirEditor == null)
      m_sortDirEditor = new HyperLinkCombo(m_sortDirItemsNum);
    ComboListener listener = new ComboListener();
    m_sortTypeEditor.addItemListener(listener);
    m_sortDirEditor.addItemListener(listener);
    registerControl(CRITERION_TYPE, m_sortTypeEditor);
    registerControl(QDR_SPEC, m_qdrEditPnl);
    registerControl(SORT_DIRECTION, m_sortDirEditor);
  }

  /**
   * The order matters. updateSortTypeEditorItems refills the criterion list and also swaps in the
   * direction items for the step's sort type. Only then is the direction text looked up, because
   * getFieldDesc reads it from the direction combo's current items. A direction other than
   * ascending or descending leaves the icon as it was. Qualifier controls are enabled last, and
   * only for measure sorts.
   */
  protected void updateControls()
  {
    super.updateControls();
    ConditionSortStep sortStep = (ConditionSortStep)m_step;
    updateSortTypeEditorItems();
    String sSortDirItem = getFieldDesc(SORT_DIRECTION, sortStep);
    int iSortDir = sortStep.getSortDirection();
    m_sortDirEditor.setSelectedItem(sSortDirItem);
    updateFieldDesc(SORT_DIRECTION, sSortDirItem);
    if (iSortDir == ConditionSortStep.ASCENDING)
      setIcon(m_ascIcon);
    else if (iSortDir == ConditionSortStep.DESCENDING)
      setIcon(m_descIcon);
    updateQDREnabled();
  }

  protected String getStepDescription()
  {
    return QueryBuilder.getIntlString("introCondSortDlg");
  }

  protected void updateStepEditDlg()
  {
    // Runs super first so the title and hidden separator set here are applied last.
    super.updateStepEditDlg();
    m_stepEditDlg.setTitle(m_strEditDlgTitle);
    m_stepEditDlg.hideStepSeparator(); // hide step name and separator
  }

  /** add condition controls to Edit dialog */
  protected void addConditionControlsToDlg()
  {
    Enumeration enumerate = m_vShortStepControls.elements();
    while (enumerate.hasMoreElements())
    {
      JComponent control = (JComponent)enumerate.nextElement();
      m_stepEditDlg.addControl(control, null);
      if (control.equals(m_sortTypeEditor) && m_queryBuilder.isQualifierVisible())
      {
        m_qdrDisplayList.setVisibleRowCount(3);
        JScrollPane scrollList = new JScrollPane(m_qdrDisplayList);
        int hsbPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
        scrollList.setHorizontalScrollBarPolicy(hsbPolicy);
        scrollList.setAlignmentY(Component.TOP_ALIGNMENT);
        associateLabel(scrollList, ConditionStepView.m_titleQDR);
        m_stepEditDlg.addControl(scrollList, m_qualifyDlgBtn);
      }
    }
  }

  /** update QDR panel */
  protected void updateStepQDRPnl()
  {
    int size = m_qdrControls.size();
    m_qdrStepPnl.removeAll();
    JPanel contentPnl = ((JPanel)m_qdrStepPnl.getParent());
    if (size > 0)
    {
      m_qdrStepPnl.add(m_qdrStepTitle); // QDR title
      // add QDR control(s)
      for (int i = 0; i < size; i++)
      {
        HyperLinkCombo control = ((HyperLinkCombo)m_qdrControls.elementAt(i));
        control.setHyperLink(true);
        m_qdrStepPnl.add(control);
        if (i < size - 1)
          m_qdrStepPnl.add(new JLabel(", "));
      }

      // add space at the right of the QDR panel
      contentPnl.setBorder(new EmptyBorder(0, 0, 0, 3));
    }
    else
    {
      contentPnl.setBorder(new EmptyBorder(0, 0, 0, 0));
    }
    // Needed after removeAll and add so Swing lays out the changed strip again.
    m_qdrStepPnl.revalidate();
  }

  protected String getConditionOrder()
  {
    return m_strSortOrder;
  }

  protected String getLongStepOrder()
  {
    return m_longSortOrder;
  }

  /** get the description for a field ID */
  protected String getFieldDesc(String fieldID, Step step)
  {
    String desc = null;
    ConditionSortStep sortStep = (ConditionSortStep)step;
    if (CRITERION_TYPE.equals(fieldID))
    {
      // sort criterion field
      int sortType = sortStep.getSortType();
      if (sortType == ConditionSortStep.ALPHABETICAL) // by name
        desc = getDimNameOption(sortStep);
      else if (sortType == ConditionSortStep.HIERARCHICAL) // by hierarchy
        desc = m_formatByHierarchy;
      else if (sortType == ConditionSortStep.CHRONOLOGICAL) // by time sequence
        desc = m_strTimeSequence;
      else if (sortType == ConditionSortStep.MEASURE) // by measure
        desc = getMeasureName(sortStep); // getSortObject is measureID
      else if (sortType == ConditionSortStep.ATTRIBUTE) // by attribute
        desc = getAttributeName(sortStep);
    }
    else if (SORT_DIRECTION.equals(fieldID))
    {
      // sort direction field
      int sortDir = sortStep.getSortDirection();
      if (m_sortDirEditor == null)
      { // detached step
        switch (sortStep.getSortType())
        {
        case ConditionSortStep.ALPHABETICAL:
          {
            if (sortDir < m_sortDirItemsAlpha.length)
              desc = m_sortDirItemsAlpha[sortDir];
            break;
          }
        case ConditionSortStep.MEASURE:
        case ConditionSortStep.ATTRIBUTE:
        case ConditionSortStep.HIERARCHICAL:
          {
            if (sortDir < m_sortDirItemsNum.length)
              desc = m_sortDirItemsNum[sortDir];
            break;
          }
        case ConditionSortStep.CHRONOLOGICAL:
          {
            if (sortDir < m_sortDirItemsTime.length)
              desc = m_sortDirItemsTime[sortDir];
            break;
          }
        }
      }
      else
      { // attached step
        if (m_sortDirEditor != null &&
            sortDir < m_sortDirEditor.getItemCount())
          desc = (String)m_sortDirEditor.getItemAt(sortDir);
      }
    }
    else if (fieldID.equals(QDR_SPEC))
    {
      // QDR spec field
      if (sortStep.getQDR() != null)
        desc = generateQDRDesc(sortStep);
    }
    else
      desc = super.getFieldDesc(fieldID, step);
    return desc;
  }

  /**
   * A non-empty qualifier text gets a space and the QDR title in front. The result, null or empty
   * included, is stored as the QDR field text, and the whole step description is regenerated
   * before returning.
   */
  public String generateQDRDesc(ConditionStep step)
  {
    String desc = super.generateQDRDesc(
      step.getDimension(), step.getQDR());
    if (desc != null && !desc.equals(""))
      desc = " " + ConditionStepView.m_titleQDR + desc;
    updateFieldDesc(QDR_SPEC, desc);
    generateDesc();
    return desc;
  }

  /**
   * Reads the passed step rather than m_step, so it works for any condition sort step.
   */
  public Icon getIcon(Step step)
  {
    ImageIcon icon = null;
    // Only ascending and descending have an icon. Any other value gives null.
    int iSortDir = ((ConditionSortStep)step).getSortDirection();
    if (iSortDir == ConditionSortStep.ASCENDING)
      icon = m_ascIcon;
    else if (iSortDir == ConditionSortStep.DESCENDING)
      icon = m_descIcon;
    return icon;
  }

  /** get dimension name option */
  private String getDimNameOption(ConditionSortStep sortStep)
  {
    String strDimName = sortStep.getDimension();
    try
    {
      MDDimension dim =
        m_metadataManager.getDimensionByUniqueID(strDimName);
      if (dim != null)
        strDimName = dim.toString(m_queryBuilder.getDisplayLabelType());

      // Format the option string
      String[] params = new String[1];
      params[0] = strDimName; // dimension name

      return m_formatByName.format(params);
    }
    catch (MetadataManagerException e)
    {
      m_queryBuilder.getErrorHandler().error(e, getClass().getName(),
                                             "getDimNameOption");
    }
    return null;
  }

  /** get measure name */
  private String getMeasureName(ConditionSortStep sortStep)
  {
    String strMsrName = sortStep.getSortObject();
    try
    {
      MDMeasure msr = m_metadataManager.getMeasureByUniqueID(strMsrName);
      if (msr != null)
        strMsrName = msr.toString(
          m_queryBuilder.getDisplayMemberLabelType());
    }
    catch (MetadataManagerException e)
    {
      m_queryBuilder.getErrorHandler().error(e, getClass().getName(),
                                             "getMeasureName");
    }
    return strMsrName;
  }

  /** get attribute name */
  private String getAttributeName(ConditionSortStep sortStep)
  {
    String strAttrName = sortStep.getSortObject();
    try
    {
      MDAttribute attr = m_metadataManager.getAttributeByUniqueID(strAttrName);
      if (attr != null)
        strAttrName = attr.toString(m_queryBuilder.getDisplayLabelType());
    }
    catch (MetadataManagerException e)
    {
      m_queryBuilder.getErrorHandler().error(e, getClass().getName(),
                                             "getAttributeName");
    }
    return strAttrName;
  }

  /** update sort type editor Items */
  private void updateSortTypeEditorItems()
  {
    if (m_step != null && m_step instanceof ConditionSortStep)
    {
      m_strSortByName = getDimNameOption((ConditionSortStep)m_step);
      updateMeasures();
      updateAttributes();
      setSortTypeEditorItems();
      setSelectedSortTypeItem();
    }
  }

  /** set selected sort type item */
  private void setSelectedSortTypeItem()
  {
    ConditionSortStep sortStep = (ConditionSortStep)m_step;
    int sortType = sortStep.getSortType();
    String strSortObject = sortStep.getSortObject();
    if (sortType == ConditionSortStep.ALPHABETICAL) // by name
    {
      m_sortTypeEditor.setSelectedItemSilently(m_strSortByName);
      m_sortDirEditor.setItems(m_sortDirItemsAlpha);
      updateFieldDesc(CRITERION_TYPE, m_strSortByName);
    }
    else if (sortType == ConditionSortStep.HIERARCHICAL) // by hierarchy
    {
      m_sortTypeEditor.setSelectedItemSilently(m_formatByHierarchy);
      m_sortDirEditor.setItems(m_sortDirItemsNum);
      updateFieldDesc(CRITERION_TYPE, m_formatByHierarchy);
    }
    else if (sortType == ConditionSortStep.CHRONOLOGICAL) // by time sequence
    {
      m_sortTypeEditor.setSelectedItemSilently(m_strTimeSequence);
      m_sortDirEditor.setItems(m_sortDirItemsTime);
      updateFieldDesc(CRITERION_TYPE, m_strTimeSequence);
    }
    else if (sortType == ConditionSortStep.MEASURE) // by measure
    {
      MDMeasure msr = null;
      try
      {
        msr = m_metadataManager.getMeasureByUniqueID(
          strSortObject);
      }
      catch (MetadataManagerException e)
      {
        m_queryBuilder.getErrorHandler().error(e, getClass().getName(),
                                               "setSelectedSortTypeItem");
      }
      // If the measure is not in the list yet,
      // insert it into the editor
      if (msr != null && !m_vMeasures.contains(msr))
      {
        m_vMeasures.insertElementAt(msr, 0);
        setSortTypeEditorItems();
      }
      if (msr != null)
      {
        m_sortTypeEditor.setSelectedItem(msr);
        m_sortDirEditor.setItems(m_sortDirItemsNum);
        updateFieldDesc(CRITERION_TYPE,
                        msr.toString(
                          m_queryBuilder.getDisplayMemberLabelType()));
      }
    }
    else if (sortType == ConditionSortStep.ATTRIBUTE) // by attribute
    {
      try
      {
        MDAttribute attr =
          m_metadataManager.getAttributeByUniqueID(
            strSortObject);
        if (attr != null && !m_vAttributes.contains(attr))
        {
          m_vAttributes.insertElementAt(attr, 0);
          setSortTypeEditorItems();
        }
        if (attr != null)
        {
          m_sortTypeEditor.setSelectedItem(attr);
          m_sortDirEditor.setItems(m_sortDirItemsNum);
          updateFieldDesc(CRITERION_TYPE,
                          attr.toString(m_queryBuilder.getDisplayLabelType()));
        }
      }
      catch (MetadataManagerException e)
      {
        m_queryBuilder.getErrorHandler().error(e, getClass().getName(),
                                               "setSelectedSortTypeItem");
      }
    }
    // select sort direction
    m_sortDirEditor.setSelectedIndex(sortStep.getSortDirection());
  }

  /** set sort type editor items */
  private void setSortTypeEditorItems()
  {
    Vector sortCritItems = new Vector();
    sortCritItems.addElement(m_strSortByName);
    try
    {
      MDDimension timeDim =
        m_metadataManager.getDimensionByUniqueID(m_step.getDimension());
      if (timeDim != null && timeDim.isTimeDimension())
      {
        sortCritItems.addElement("|");
        sortCritItems.addElement(m_strTimeSequence);
      }
    }
    catch (MetadataManagerException e)
    {
      m_queryBuilder.getErrorHandler().error(e, getClass().getName(),
                                             "setSortTypeEditorItems");
    }
    // add Measures
    int nmbMsrs = m_vMeasures.size();
    if (nmbMsrs > 0)
    {
      sortCritItems.addElement("|");
      for (int i = 0; i < nmbMsrs; i++)
        sortCritItems.addElement(m_vMeasures.elementAt(i));
      sortCritItems.addElement(StepView.m_strMore);

      if (m_queryBuilder.isQualifierVisible())
        sortCritItems.addElement(ConditionStepView.m_strQualify1);
    }
    // add Attributes
    int nmbAttrs = m_vAttributes.size();
    if (nmbAttrs > 0)
    {
      sortCritItems.addElement("|");
      for (int i = 0; i < nmbAttrs; i++)
        sortCritItems.addElement(m_vAttributes.elementAt(i));
    }
    m_sortTypeEditor.setItems(sortCritItems);
  }


  /** update MDMeasures */
  private void updateMeasures()
  {
    m_vMeasures = new Vector();
    // get measures
    Vector measures = m_queryBuilder.getSelectedQueryAccess().getValues(
      m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getMeasureDimension(
        "dimName"), null, 10, m_queryBuilder.getMetadataManager(),
      m_queryBuilder.getDisplayMemberLabelType());
    if (measures != null)
    {
      for (int i = 0; i < measures.size(); i++)
      {
        DimensionMember measureMember =
          (DimensionMember)measures.elementAt(i);
      String strMsrID = measureMember.getDimMemberID();
        MDMeasure msr;
        try
        {
          msr = m_metadataManager.getMeasureByUniqueID(strMsrID);
          // Determine if this measure is dimensioned by this dimension
          if (msr != null && DataUtils.isDimensionedBy(msr, m_step.getDimension()))
            m_vMeasures.addElement(msr);
        }
        catch (MetadataManagerException e)
        {
          m_queryBuilder.getErrorHandler().error(e, getClass().getName(),
                                                 "updateMeasures");
        }
      }
    }
  }

  /**
   * Mirrors updateMeasures for attributes. The list holds all filtered attributes of the step's
   * dimension, and stays empty when the step, dimension or result is null or the lookup fails.
   */
  private void updateAttributes()
  {
    m_vAttributes = new Vector();
    if (m_step != null)
    {
      try
      {
        MDDimension dim =
          m_metadataManager.getDimensionByUniqueID(m_step.getDimension());
        if (dim != null)
        {
          MDAttribute[] attrs = QueryBuilderUtils.getFilteredAttributes(dim,
                                    m_queryBuilder.getErrorHandler());
          if (attrs != null)
          {
            for (int i = 0; i < attrs.length; i++)
              m_vAttributes.addElement(attrs[i]);
          }
        }
      }
      catch (MetadataManagerException e)
      {
        m_queryBuilder.getErrorHandler().error(e, getClass().getName(),
                                               "updateAttributes");
      }
    }
  }

  /** get the OlapQDR of the last step in a selection with a specified
   * source data
   * @param strDimName the source data (string ID) of the selection
   * @return the OlapQDR */
  private OlapQDR getOlapQDR(String strDimName)
  {
    Selection selection =
      m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(strDimName);
    if (selection != null)
    {
      // Walks from the last step backwards, so the latest step that has a QDR wins and steps
      // without one are skipped. For three steps where only the first has a QDR, that first QDR is
      // returned.
      for (int i = selection.getStepCount() - 1; i >= 0; i--)
      {
        OlapQDR olapQDR = selection.getStep(i).getQDR();

        if (olapQDR != null)
          return olapQDR;
      }
    }
    return null;
  }

  /** get the display OlapQDR of the last step in a selection with a
   * specified source data
   * @param strDimName the source data (string ID) of the selection
   * @return the display OlapQDR */
  private OlapQDR getOlapDispQDR(String strDimName)
  {
    Selection selection =
      m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(strDimName);
    if (selection != null)
    {
      // Same backward walk as getOlapQDR but over display QDRs, so the two results can come from
      // different steps.
      for (int i = selection.getStepCount() - 1; i >= 0; i--)
      {
        OlapQDR olapQDR = selection.getStep(i).getDispQDR();

        if (olapQDR != null)
          return olapQDR;
      }
    }
    return null;
  }

  /** called when sort object is changed */
  private void sortObjectChanged(boolean bAddNew)
  {
    ConditionSortStep sortStep = (ConditionSortStep)m_step;
    String strSortObject = sortStep.getSortObject();
    OlapQDR newQDR = null;
    OlapQDR newDispQDR = null;
    OlapQDR oldQDR = m_step.getQDR();
    OlapQDR oldDispQDR = m_step.getDispQDR();
    if (strSortObject != null &&
        sortStep.getSortType() != ConditionSortStep.ATTRIBUTE) // not sort by attribute
    {
      newQDR = getOlapQDR(m_step.getDimension());
      if (newQDR == null)
        newQDR = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getQDR(strSortObject,
          null, "dimName");
      newDispQDR = getOlapDispQDR(m_step.getDimension());
      if (newDispQDR == null)
        newDispQDR = m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getQDR(strSortObject,
          null, m_queryBuilder.getDisplayMemberLabelType());
    }
    // reset the QDR, keeping the old dimension members
    m_step.setQDR(QueryBuilderUtils.keepOldDimensionMembers(oldQDR, newQDR));
    m_step.setDispQDR(QueryBuilderUtils.keepOldDimensionMembers(oldDispQDR, newDispQDR));

    generateQDRDesc(sortStep);
    updateQDRControls();
  }

  /** add controls to the step edit dialog */
  protected void addControlsToDlg()
  {
    // Separator first, then condition controls; QDR controls are refreshed only while qualifiers
    // are visible.
    m_stepEditDlg.addStepSeparator(); // add step separator to Edit dialog
    addConditionControlsToDlg(); // add condition controls to Edit dialog
    if (m_queryBuilder.isQualifierVisible())
      updateQDRControls(); // update QDR panel
  }

  /** update QDR editor enabled */
  private void updateQDREnabled()
  {
    boolean bEnabled = false;
    if (m_step != null && m_step instanceof ConditionSortStep)
      bEnabled =
          (((ConditionSortStep)m_step).getSortType() == ConditionSortStep.MEASURE); // sort by measure
    // sort type editor
    if (m_sortTypeEditor != null)
    {
      if (bEnabled)
        m_sortTypeEditor.enableItem(ConditionStepView.m_strQualify1);
      else
        m_sortTypeEditor.disableItem(ConditionStepView.m_strQualify1);
    }
    // QDR label
    if (m_qdrLabel != null)
      m_qdrLabel.setEnabled(bEnabled);
    // QDR editor
    if (m_qdrDisplayList != null)
      m_qdrDisplayList.setEnabled(bEnabled);
    // QDR Dialog button
    if (m_qualifyDlgBtn != null)
      m_qualifyDlgBtn.setEnabled(bEnabled);
  }

  /**
   * Runs after a measure is picked in the measure dialog and treats the sort object as a measure
   * ID. When the combo lacks that measure, it is inserted right after the last item of the same
   * class, and then selected.
   */
  protected void updateSortTypeEditorSelection()
  {
    if (m_step != null && m_step instanceof ConditionSortStep)
    {

      String strSortObject = ((ConditionSortStep)m_step).getSortObject();
      if (strSortObject != null)
      {
        try
        {
          MDMeasure msr =
            m_metadataManager.getMeasureByUniqueID(strSortObject);
          if (Utils.indexOf(m_sortTypeEditor, msr) == -1)
          {
            int iPos =
              Utils.lastIndexOf(m_sortTypeEditor, msr.getClass()) + 1;
            m_sortTypeEditor.insertItemAt(msr, iPos);
          }
          m_sortTypeEditor.setSelectedItem(msr);
        }
        catch (MetadataManagerException e)
        {
          m_queryBuilder.getErrorHandler().error(e, getClass().getName(),
                                                 "updateSortTypeEditorSelection");
        }
      }
    }
  }

  /** rethrows a checked exception without declaring it */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T)thrown;
  }

  /** ItemListener */
  private class ComboListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      if (e.getStateChange() != ItemEvent.SELECTED)
        return;
      HyperLinkCombo combo = ((HyperLinkCombo)e.getSource());
      Object event_item = e.getItem();
      // Display text for the item, falling back to toString when Utils.toString gives null.
      String event_item_name = Utils.toString(event_item, m_queryBuilder);
      if (event_item_name == null)
        event_item_name = event_item.toString();
      int selectedIndex = combo.getSelectedIndex();
      ConditionSortStep sortStep = (ConditionSortStep)m_step;
      // In the criterion combo, fixed labels map to sort types 0 (name), 1 (hierarchy) and 2 (time
      // sequence); a measure maps to 4 and an attribute to 3. Each choice also swaps in the
      // matching direction items. Label items clear the sort object, while metadata items store
      // their unique ID.
      if (combo.equals(m_sortTypeEditor))
      {
        // Stays -1 when the item matches no known label or object type; setSortType then decides,
        // and a rejected value is reported through the error handler.
        int sortType = -1;
        if (event_item instanceof String)
        {
          String strEventItem = (String)event_item;
          if (strEventItem.equals(m_strSortByName))
          { // sort by name
            sortType = 0;
            m_sortDirEditor.setItems(m_sortDirItemsAlpha);
          }
          else if (strEventItem.equals(m_formatByHierarchy))
          { // sort by hierarchy
            sortType = 1;
            m_sortDirEditor.setItems(m_sortDirItemsNum);
          }
          else if (strEventItem.equals(m_strTimeSequence))
          { // sort by time sequence
            sortType = 2;
            m_sortDirEditor.setItems(m_sortDirItemsTime);
          }
          else if (strEventItem.equals(StepView.m_strMore))
          { 
            // get the measure dialog
            combo.restore();
            // The more entry is an action, not a criterion. The step changes only when the dialog
            // returns 0 with a measure chosen, and the method returns before the common update
            // below.
            MeasureListDialog dlg = StepViewUtils.makeMeasureListDialog(m_queryBuilder, 
                                       ConditionSortStepView.this.m_step.getDimension(), null, 
                                       ((ConditionSortStep) m_step).getSortObject(), 
                                       combo);
            if (dlg != null && dlg.display() == 0)
            {
              // Get the selected measure
              String selectedMsr = dlg.getSelectedMeasure();
              if( selectedMsr != null)
                ((ConditionSortStep) m_step).setSortObject(selectedMsr);
              // select the measure in the sort type editor
              updateSortTypeEditorSelection();
            }
            return;
          }
          else if (strEventItem.equals(ConditionStepView.m_strQualify1))
          { // Show the qualify dialog
            combo.restore();
            // Opens the QDR editor only for measure sorts and then returns, so the sort type is
            // left as it was.
            if (((ConditionSortStep)m_step).getSortType() == ConditionSortStep.MEASURE) // sort by measure
            {
              editQDR();
            }
            return;
          }
          sortStep.setSortObject(null);
        }
        else if (event_item instanceof MDMeasure)
        { // sort by unique measure
          MDMeasure msr = (MDMeasure)event_item;
          sortType = 4;
          sortStep.setSortObject(msr.getUniqueID());
          m_sortDirEditor.setItems(m_sortDirItemsNum);
        }
        else if (event_item instanceof MDAttribute)
        { // sort by unique attribute
          MDAttribute attr = (MDAttribute)event_item;
          sortType = 3;
          sortStep.setSortObject(attr.getUniqueID());
          m_sortDirEditor.setItems(m_sortDirItemsNum);
        }
        try
        {
          sortStep.setSortType(sortType);
        }
        catch (InvalidStepArgException ex)
        {
          m_queryBuilder.getErrorHandler().error(ex, getClass().getName(),
                                                 "itemStateChanged");
        }
        boolean bAddNew = !combo.isHyperLink();
        // The direction index carries over the type change. Direction 1 under a name sort becomes
        // the second time label after switching to time sequence.
        m_sortDirEditor.setSelectedIndex(sortStep.getSortDirection());
        // the direction's wording follows the new sort type even when its index stays the same
        updateFieldDesc(SORT_DIRECTION, (String)m_sortDirEditor.getSelectedItem());
        // Must follow setSortType and setSortObject, because sortObjectChanged reads both from the
        // step.
        sortObjectChanged(bAddNew);
        updateFieldDesc(CRITERION_TYPE, event_item_name);
        updateQDREnabled();
      }
      // listen to sort direction editor
      else if (combo.equals(m_sortDirEditor))
      {
        try
        {
          // The selected index is stored directly as the sort direction, so item order in the
          // three direction arrays must match the step's direction values; a rejected index is
          // reported.
          sortStep.setSortDirection(selectedIndex);
        }
        catch (InvalidStepArgException ex)
        {
          m_queryBuilder.getErrorHandler().error(ex, getClass().getName(),
                                                 "itemStateChanged");
        }
        if (selectedIndex == 0) // ascending
          setIcon(m_ascIcon);
        else if (selectedIndex == 1) // descending
          setIcon(m_descIcon);
        updateFieldDesc(SORT_DIRECTION, event_item_name);
      }
      // The full description is regenerated here only when the source combo is in hyperlink mode.
      if (combo.isHyperLink())
        generateDesc();
    }
  }
}
