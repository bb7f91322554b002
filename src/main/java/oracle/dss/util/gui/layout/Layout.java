package oracle.dss.util.gui.layout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataSource;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.LayoutContext;
import oracle.dss.util.WaitDataAvailableEvent;

/**
 * An editor of the layout of a data source: it shows the dimensions on each edge of a
 * {@link LayoutAccess} and lets the user move a dimension to another edge, or up and down on its
 * edge. Each move is first offered to the {@link LayoutPivotingListener}s, which may veto it, and
 * is then written to the layout access (at once, or at {@link #apply} when changes are delayed).
 * {@link #apply} also applies the layout access to the {@link LayoutContext}, when one is set.
 */
public abstract class Layout extends JPanel
{
  public static final int COLUMN_EDGE = 0;
  public static final int ROW_EDGE = 1;
  public static final int PAGE_EDGE = 2;
  /** The edge that holds the hidden dimensions. */
  public static final int HIDDEN_EDGE = 3;

  private static final int EDGE_COUNT = 4;
  private static final String[] EDGE_KEYS = {"Columns", "Rows", "Page", "Hidden"};
  private static final String[] MOVE_KEYS = {"ToColumns", "ToRows", "ToPage", "Hide"};

  protected LayoutAccess m_layoutAccess;
  protected LayoutContext m_layoutContext;
  protected String m_strLayerLabelType;
  protected String m_strMemberLabelType;
  protected boolean m_blnHideAvailable;
  protected boolean m_blnDelayChanges;
  protected String m_strDescription;

  private Vector m_listeners = new Vector();
  /** The dimension IDs of each edge, by layer. */
  private Vector[] m_edges = new Vector[EDGE_COUNT];
  /** Dimension ID to its label, its current page member's label, and whether it is fixed. */
  private Hashtable m_labels = new Hashtable();
  private Hashtable m_pageMembers = new Hashtable();
  private Vector m_measureDims = new Vector();
  private Vector m_fixedDims = new Vector();
  /** True when moves were made that are not yet written to the layout access. */
  private boolean m_blnChangesPending;
  private DataDirector m_dataDirector;
  private DataAccess m_dataAccess;

  private ResourceBundle m_bundle;
  private JTextArea m_descriptionArea;
  private JPanel m_edgePanel;
  private JPanel m_buttonPanel;
  private JList[] m_lists = new JList[EDGE_COUNT];
  private JButton[] m_moveButtons = new JButton[EDGE_COUNT];
  private JButton m_upButton;
  private JButton m_downButton;
  private int m_selectedEdge = -1;

  private DataDirectorListener m_dataListener = new DataDirectorListener()
  {
    public void viewDataChanged(DataChangedEvent event)
    {
      dataChanged(event.getDataAccess());
    }

    public void viewDataAvailable(DataAvailableEvent event)
    {
      dataChanged(event.getDataAccess());
    }

    public void waitDataAvailable(WaitDataAvailableEvent event)
    {
    }
  };

  protected Layout()
  {
    super(new BorderLayout());
    for (int edge = 0; edge < EDGE_COUNT; edge++)
    {
      m_edges[edge] = new Vector();
      final int target = edge;
      m_lists[edge] = new JList(new DefaultListModel());
      m_lists[edge].setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_lists[edge].addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          if (!e.getValueIsAdjusting() && m_lists[target].getSelectedIndex() >= 0)
            select(target, m_lists[target].getSelectedIndex());
        }
      });
      m_moveButtons[edge] = new JButton();
      m_moveButtons[edge].addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          int layer = getSelectedLayer();
          if (layer >= 0)
            pivot(m_selectedEdge, layer, target, m_edges[target].size(), false);
        }
      });
    }
    m_upButton = new JButton();
    m_upButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int layer = getSelectedLayer();
        if (layer > 0)
          pivot(m_selectedEdge, layer, m_selectedEdge, layer - 1, true);
      }
    });
    m_downButton = new JButton();
    m_downButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int layer = getSelectedLayer();
        if (layer >= 0)
          pivot(m_selectedEdge, layer, m_selectedEdge, layer + 1, true);
      }
    });

    m_descriptionArea = new JTextArea();
    m_descriptionArea.setEditable(false);
    m_descriptionArea.setLineWrap(true);
    m_descriptionArea.setWrapStyleWord(true);
    m_descriptionArea.setOpaque(false);
    m_descriptionArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
    m_edgePanel = new JPanel();
    m_buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    add(m_descriptionArea, BorderLayout.NORTH);
    add(m_edgePanel, BorderLayout.CENTER);
    add(m_buttonPanel, BorderLayout.SOUTH);

    m_bundle = ResourceBundle.getBundle("oracle.dss.util.gui.layout.resource.LayoutBundle", getLocale());
    buildPanels();
  }

  /**
   * The edges this layout shows besides the hidden edge, in order.
   */
  protected abstract int[] getLayoutEdges();

  /**
   * Creates the data director that the layout access's data source is followed through.
   */
  protected DataDirector createDataDirector(DataSource dataSource)
  {
    return dataSource.createCubeDataDirector();
  }

  /**
   * Whether the dimension at the given edge and layer may be moved: a dimension whose data source
   * reports it cannot pivot is fixed.
   */
  protected boolean canPivot(int edge, int layer)
  {
    return !m_fixedDims.contains(m_edges[edge].elementAt(layer));
  }

  /**
   * Returns the ID of the dimension at the given edge and layer, as this layout holds it.
   */
  protected String getDimension(int edge, int layer)
  {
    return (String)m_edges[edge].elementAt(layer);
  }

  /**
   * Whether the data source reports the dimension as its measure dimension.
   */
  protected boolean isMeasureDimension(String dimension)
  {
    return m_measureDims.contains(dimension);
  }

  // ***************** the layout access and context

  public void setLayoutAccess(LayoutAccess layoutAccess)
  {
    if (m_dataDirector != null)
      m_dataDirector.removeDataDirectorListener(m_dataListener);
    m_dataDirector = null;
    m_dataAccess = null;
    m_layoutAccess = layoutAccess;
    m_blnChangesPending = false;
    for (int edge = 0; edge < EDGE_COUNT; edge++)
      m_edges[edge].removeAllElements();
    m_labels.clear();
    m_pageMembers.clear();
    m_measureDims.removeAllElements();
    m_fixedDims.removeAllElements();
    if (layoutAccess != null && layoutAccess.getDataSource() != null)
    {
      m_dataDirector = createDataDirector(layoutAccess.getDataSource());
      if (m_dataDirector != null)
        m_dataDirector.addDataDirectorListener(m_dataListener);
    }
    refreshLists(-1, -1);
  }

  public LayoutAccess getLayoutAccess()
  {
    return m_layoutAccess;
  }

  public void setLayoutContext(LayoutContext layoutContext)
  {
    m_layoutContext = layoutContext;
  }

  public LayoutContext getLayoutContext()
  {
    return m_layoutContext;
  }

  /**
   * Writes the moves not yet written to the layout access, then applies the layout access to the
   * layout context, when one is set.
   */
  public void apply()
  {
    if (m_blnChangesPending)
      writeLayout();
    if (m_layoutContext != null && m_layoutAccess != null)
      m_layoutContext.applyLayoutAccess(m_layoutAccess, true);
  }

  /**
   * Whether moves are kept here until {@link #apply}, instead of being written to the layout
   * access at once. Turning it off writes the moves kept so far.
   */
  public void setDelayChangesToLayoutAccess(boolean delay)
  {
    m_blnDelayChanges = delay;
    if (!delay && m_blnChangesPending)
      writeLayout();
  }

  public boolean isDelayChangesToLayoutAccess()
  {
    return m_blnDelayChanges;
  }

  // ***************** display settings

  /**
   * Sets the layer metadata type (e.g. "dimLongName") that dimensions are labelled with.
   */
  public void setLayerMetadataLabelType(String labelType)
  {
    m_strLayerLabelType = labelType;
    readLabels();
    refreshLists(m_selectedEdge, getSelectedLayer());
  }

  public String getLayerMetadataLabelType()
  {
    return m_strLayerLabelType;
  }

  /**
   * Sets the member metadata type that the current member of a page dimension is shown with.
   */
  public void setMemberMetadataLabelType(String labelType)
  {
    m_strMemberLabelType = labelType;
    readLabels();
    refreshLists(m_selectedEdge, getSelectedLayer());
  }

  public String getMemberMetadataLabelType()
  {
    return m_strMemberLabelType;
  }

  /**
   * Whether dimensions may be hidden (moved to the hidden edge).
   */
  public void setHideAvailable(boolean hideAvailable)
  {
    m_blnHideAvailable = hideAvailable;
    buildPanels();
  }

  public boolean isHideAvailable()
  {
    return m_blnHideAvailable;
  }

  public void setDescriptionText(String description)
  {
    m_strDescription = description;
    m_descriptionArea.setText(getDescriptionText());
  }

  /**
   * Returns the description set, or the layout's own when none is set.
   */
  public String getDescriptionText()
  {
    return (m_strDescription != null) ? m_strDescription : m_bundle.getString("Description");
  }

  public String getHelpContextID()
  {
    return getClass().getName();
  }

  public void setLocale(Locale locale)
  {
    super.setLocale(locale);
    // The constructor of JComponent sets the locale before the bundle exists.
    if (m_edgePanel != null)
    {
      m_bundle = ResourceBundle.getBundle("oracle.dss.util.gui.layout.resource.LayoutBundle",
                                          locale != null ? locale : Locale.getDefault());
      buildPanels();
    }
  }

  // ***************** listeners

  public void addLayoutPivotingListener(LayoutPivotingListener listener)
  {
    if (listener != null && !m_listeners.contains(listener))
      m_listeners.addElement(listener);
  }

  public void removeLayoutPivotingListener(LayoutPivotingListener listener)
  {
    m_listeners.removeElement(listener);
  }

  // ***************** moves

  /**
   * Moves the dimension at the source edge and layer. A swap changes places with the dimension at
   * the destination; a move takes the dimension out and puts it in at the destination layer.
   *
   * @return <code>true</code> when the dimension was moved; <code>false</code> when the move is
   *         not possible or a listener vetoed it
   */
  protected boolean pivot(int sourceEdge, int sourceLayer, int destEdge, int destLayer, boolean swap)
  {
    if (sourceEdge < 0 || sourceEdge >= EDGE_COUNT || destEdge < 0 || destEdge >= EDGE_COUNT)
      return false;
    Vector source = m_edges[sourceEdge];
    Vector dest = m_edges[destEdge];
    if (sourceLayer < 0 || sourceLayer >= source.size())
      return false;
    if (destEdge == HIDDEN_EDGE && sourceEdge != HIDDEN_EDGE && !m_blnHideAvailable)
      return false;
    if (!canPivot(sourceEdge, sourceLayer))
      return false;
    if (swap)
    {
      if (destLayer < 0 || destLayer >= dest.size()
          || (sourceEdge == destEdge && sourceLayer == destLayer)
          || !canPivot(destEdge, destLayer))
        return false;
    }
    else if (destLayer < 0 || destLayer > dest.size() - (sourceEdge == destEdge ? 1 : 0))
      return false;

    LayoutPivotingEvent event = new LayoutPivotingEvent(this, sourceEdge, sourceLayer, destEdge, destLayer, swap);
    for (int i = 0; i < m_listeners.size(); i++)
    {
      ((LayoutPivotingListener)m_listeners.elementAt(i)).layoutPivoting(event);
      if (event.isConsumed())
        return false;
    }

    Object dimension = source.elementAt(sourceLayer);
    if (swap)
    {
      source.setElementAt(dest.elementAt(destLayer), sourceLayer);
      dest.setElementAt(dimension, destLayer);
    }
    else
    {
      source.removeElementAt(sourceLayer);
      dest.insertElementAt(dimension, destLayer);
    }

    if (m_blnDelayChanges)
      m_blnChangesPending = true;
    else
      writeLayout();
    refreshLists(destEdge, destLayer);

    for (int i = 0; i < m_listeners.size(); i++)
      ((LayoutPivotingListener)m_listeners.elementAt(i)).layoutPivoted(event);
    return true;
  }

  /**
   * Returns the dimension IDs of each edge (columns, rows, page, hidden), by layer, as this
   * layout holds them.
   */
  private String[][] buildLayout()
  {
    String[][] layout = new String[EDGE_COUNT][];
    for (int edge = 0; edge < EDGE_COUNT; edge++)
    {
      layout[edge] = new String[m_edges[edge].size()];
      m_edges[edge].copyInto(layout[edge]);
    }
    return layout;
  }

  private void writeLayout()
  {
    m_blnChangesPending = false;
    if (m_layoutAccess != null)
      m_layoutAccess.setLayout(buildLayout());
  }

  // ***************** reading the layout

  /**
   * The data of the layout access's data source changed: unless moves are pending, the edges are
   * read again.
   */
  private void dataChanged(DataAccess dataAccess)
  {
    if (dataAccess == null)
      return;
    m_dataAccess = dataAccess;
    if (!m_blnChangesPending)
    {
      try
      {
        int edgeCount = Math.min(dataAccess.getEdgeCount(), EDGE_COUNT);
        for (int edge = 0; edge < EDGE_COUNT; edge++)
        {
          m_edges[edge].removeAllElements();
          if (edge < edgeCount)
            for (int layer = 0; layer < dataAccess.getLayerCount(edge); layer++)
              m_edges[edge].addElement(toStr(dataAccess.getLayerMetadata(edge, layer, "dimName")));
        }
      }
      catch (Exception e)
      {
        for (int edge = 0; edge < EDGE_COUNT; edge++)
          m_edges[edge].removeAllElements();
      }
    }
    readLabels();
    refreshLists(m_selectedEdge, getSelectedLayer());
  }

  /**
   * Reads the label, the current page member and the pivot properties of each dimension from the
   * data access.
   */
  private void readLabels()
  {
    DataAccess da = m_dataAccess;
    if (da == null)
      return;
    m_labels.clear();
    m_pageMembers.clear();
    m_measureDims.removeAllElements();
    m_fixedDims.removeAllElements();
    String labelType = (m_strLayerLabelType != null) ? m_strLayerLabelType : "dimName";
    int edgeCount = Math.min(da.getEdgeCount(), EDGE_COUNT);
    for (int edge = 0; edge < edgeCount; edge++)
    {
      try
      {
        for (int layer = 0; layer < da.getLayerCount(edge); layer++)
        {
          String dimension = toStr(da.getLayerMetadata(edge, layer, "dimName"));
          if (dimension == null)
            continue;
          String label = toStr(da.getLayerMetadata(edge, layer, labelType));
          m_labels.put(dimension, (label != null) ? label : dimension);
          if (Boolean.TRUE.equals(da.getLayerMetadata(edge, layer, "dimIsMeasure")))
            m_measureDims.addElement(dimension);
          Object canPivot = da.getLayerMetadata(edge, layer, "dimCanPivot");
          if (Boolean.FALSE.equals(canPivot) || (canPivot instanceof Number && ((Number)canPivot).intValue() == 0))
            m_fixedDims.addElement(dimension);
          if (edge == PAGE_EDGE && m_strMemberLabelType != null)
          {
            String member = toStr(da.getMemberMetadata(edge, layer, da.getEdgeCurrentSlice(edge), m_strMemberLabelType));
            if (member != null)
              m_pageMembers.put(dimension, member);
          }
        }
      }
      catch (Exception e)
      {
        // An edge whose metadata cannot be read keeps the dimension IDs as labels.
      }
    }
  }

  private static String toStr(Object value)
  {
    return (value != null) ? value.toString() : null;
  }

  // ***************** the user interface

  private void buildPanels()
  {
    m_descriptionArea.setText(getDescriptionText());
    m_edgePanel.removeAll();
    m_buttonPanel.removeAll();
    int[] edges = getShownEdges();
    m_edgePanel.setLayout(new GridLayout(1, edges.length, 6, 0));
    for (int i = 0; i < edges.length; i++)
    {
      int edge = edges[i];
      JScrollPane scroll = new JScrollPane(m_lists[edge]);
      scroll.setBorder(BorderFactory.createTitledBorder(m_bundle.getString(EDGE_KEYS[edge])));
      m_lists[edge].getAccessibleContext().setAccessibleName(m_bundle.getString(EDGE_KEYS[edge]));
      m_edgePanel.add(scroll);
      m_moveButtons[edge].setText(m_bundle.getString(MOVE_KEYS[edge]));
      m_buttonPanel.add(m_moveButtons[edge]);
    }
    m_upButton.setText(m_bundle.getString("Up"));
    m_downButton.setText(m_bundle.getString("Down"));
    m_buttonPanel.add(m_upButton);
    m_buttonPanel.add(m_downButton);
    updateButtons();
    revalidate();
    repaint();
  }

  private int[] getShownEdges()
  {
    int[] edges = getLayoutEdges();
    if (!m_blnHideAvailable)
      return edges;
    int[] shown = new int[edges.length + 1];
    System.arraycopy(edges, 0, shown, 0, edges.length);
    shown[edges.length] = HIDDEN_EDGE;
    return shown;
  }

  /**
   * Fills the lists from the edges, selecting the given edge and layer.
   */
  private void refreshLists(int selectEdge, int selectLayer)
  {
    for (int edge = 0; edge < EDGE_COUNT; edge++)
    {
      DefaultListModel model = (DefaultListModel)m_lists[edge].getModel();
      model.removeAllElements();
      for (int layer = 0; layer < m_edges[edge].size(); layer++)
      {
        Object dimension = m_edges[edge].elementAt(layer);
        Object label = m_labels.get(dimension);
        String text = (label != null) ? label.toString() : String.valueOf(dimension);
        if (edge == PAGE_EDGE && m_pageMembers.get(dimension) != null)
          text = text + ": " + m_pageMembers.get(dimension);
        model.addElement(text);
      }
    }
    m_selectedEdge = -1;
    if (selectEdge >= 0 && selectLayer >= 0 && selectLayer < m_edges[selectEdge].size())
      select(selectEdge, selectLayer);
    else
      updateButtons();
  }

  private void select(int edge, int layer)
  {
    m_selectedEdge = edge;
    for (int i = 0; i < EDGE_COUNT; i++)
      if (i != edge)
        m_lists[i].clearSelection();
    if (m_lists[edge].getSelectedIndex() != layer)
      m_lists[edge].setSelectedIndex(layer);
    updateButtons();
  }

  private int getSelectedLayer()
  {
    return (m_selectedEdge >= 0) ? m_lists[m_selectedEdge].getSelectedIndex() : -1;
  }

  private void updateButtons()
  {
    int layer = getSelectedLayer();
    boolean movable = layer >= 0 && layer < m_edges[m_selectedEdge].size() && canPivot(m_selectedEdge, layer);
    for (int edge = 0; edge < EDGE_COUNT; edge++)
      m_moveButtons[edge].setEnabled(movable && edge != m_selectedEdge);
    m_upButton.setEnabled(movable && layer > 0 && canPivot(m_selectedEdge, layer - 1));
    m_downButton.setEnabled(movable && layer < m_edges[m_selectedEdge].size() - 1
                            && canPivot(m_selectedEdge, layer + 1));
  }
}
