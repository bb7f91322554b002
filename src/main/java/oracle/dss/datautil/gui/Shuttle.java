/*
 * Builds a two-sided shuttle panel. The constructors take ShuttleComponents for an available side
 * and a selected side. initShuttleComponents loads four arrow buttons, wraps each non-empty side
 * in a TabbedPanel inside a titled HolderPanel, and lays them out: in a JSplitPane when both sides
 * exist, otherwise the one side alone. The four buttons, double clicks and key bindings call
 * addItems, addAllItems, removeItems or removeAllItems, which act on the selected tab of each
 * side. After moves and on tab or focus changes, updateEnabled recomputes which buttons can be
 * pressed. updateResources fills tooltips and titles from a ResourceCache on addNotify and
 * setLocale.
 */
package oracle.dss.datautil.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.graphics.ImageSetIcon;
import oracle.bali.ewt.graphics.ImageStrip;
import oracle.bali.share.nls.StringUtils;

/**
 * Acts as the listener for its own four buttons, and for focus and mouse events of every
 * ShuttleComponent on both sides, which layoutShuttleComponents registers.
 */
public class Shuttle extends JPanel implements ActionListener, FocusListener, MouseListener
{
  /**
   * Components of the available side; focusGained and mouseClicked also search this vector to tell
   * which side an event came from.
   */
  private Vector m_vAvailComps;

  private Vector m_vSelComps;

  private TabbedPanel m_pnlAvailable;

  private TabbedPanel m_pnlSelected;

  private HolderPanel m_availableHolder;

  private HolderPanel m_selectedHolder;

  private ResourceCache m_resourceCache = new ResourceCache();

  /**
   * Holds both sides only when both vectors were non-empty; stays null otherwise.
   */
  JSplitPane m_pane;

  /**
   * Shuttle width seen at the last split-pane resize; -1 until the first resize.
   */
  int m_intWidth = -1;

  private JButton m_btnAdd;

  private JButton m_btnAddAll;

  private JButton m_btnRemove;

  private JButton m_btnRemoveAll;

  /**
   * Java leaves this false until the superclass constructor has returned and field initializers
   * run, so it tells setLocale whether the fields below exist yet.
   */
  private boolean m_bSuperCalled = true;

  /**
   * The vectors are stored as given, so later changes by the caller are seen by the focus and
   * mouse handlers; a null or empty vector leaves that side out of the layout.
   */
  public Shuttle(Vector vAvailComps, Vector vSelComps)
  {
    m_vAvailComps = vAvailComps;
    m_vSelComps = vSelComps;
    initShuttleComponents();
  }

  /**
   * Puts each argument in a one-element vector, so each side holds exactly one ShuttleComponent.
   */
  public Shuttle(ShuttleComponent availComponent, ShuttleComponent selComponent)
  {
    m_vAvailComps = new Vector();
    m_vAvailComps.addElement(availComponent);
    m_vSelComps = new Vector();
    m_vSelComps.addElement(selComponent);
    initShuttleComponents();
  }

  /////////////////////////////////////////
  // Intialization section
  ///////////////////////////////////////
  public void setLocale(Locale locale)
  {
    super.setLocale(locale);
    // A call made while JPanel is still being constructed stops here, because m_resourceCache is
    // still null at that point and using it would throw.
    if (!m_bSuperCalled) {
        return;
    }
    m_resourceCache.setLocale(locale);
    updateResources();
  }

  /**
   * Each control is null-checked because this can run before initShuttleComponents has finished or
   * when a side was never built.
   */
  private void updateResources()
  {
    if (m_btnAdd != null)
      m_btnAdd.setToolTipText(m_resourceCache.getIntlString("TooltipAdd"));
    if (m_btnAddAll != null)
      m_btnAddAll.setToolTipText(m_resourceCache.getIntlString("TooltipAddAll"));
    if (m_btnRemove != null)
      m_btnRemove.setToolTipText(m_resourceCache.getIntlString("TooltipRemove"));
    if (m_btnRemoveAll != null)
      m_btnRemoveAll.setToolTipText(m_resourceCache.getIntlString("TooltipRemoveAll"));
    if (m_availableHolder != null)
      m_availableHolder.setTitle(m_resourceCache.getIntlString("Available"));
    if (m_selectedHolder != null)
      m_selectedHolder.setTitle(m_resourceCache.getIntlString("Selected"));
  }

  private void initShuttleComponents()
  {
    try {

      // The class is used only as the anchor for loading the icons; if it cannot be found, the
      // ClassNotFoundException leaves the constructor through sneakyThrow.
      Class c = Class.forName("oracle.bali.ewt.elaf.oracle.OracleLookAndFeel");
      Image imgAdd = Utils.getImageResource(c,
                                            "icons/rightArrow.gif");
      m_btnAdd = new JButton(new ImageSetIcon(new ImageStrip(imgAdd, 32)));
      m_btnAdd.setDisabledIcon(new ImageSetIcon(new ImageStrip(imgAdd, 1)));
      m_btnAdd.setMargin(new Insets(0,0,0,0));
      m_btnAdd.addActionListener(this);

      Image imgAddAll = Utils.getImageResource(c,
                                               "icons/rightAllArrow.gif");
      m_btnAddAll = new JButton(new ImageSetIcon(new ImageStrip(imgAddAll, 32)));
      m_btnAddAll.setDisabledIcon(new ImageSetIcon(new ImageStrip(imgAddAll, 1)));
      m_btnAddAll.setMargin(new Insets(0,0,0,0));
      m_btnAddAll.addActionListener(this);

      Image imgRemove = Utils.getImageResource(c,
                                               "icons/leftArrow.gif");
      m_btnRemove = new JButton(new ImageSetIcon(new ImageStrip(imgRemove, 32)));
      m_btnRemove.setDisabledIcon(new ImageSetIcon(new ImageStrip(imgRemove, 1)));
      m_btnRemove.setMargin(new Insets(0,0,0,0));
      m_btnRemove.addActionListener(this);

      Image imgRemoveAll = Utils.getImageResource(c,
                                                  "icons/leftAllArrow.gif");
      m_btnRemoveAll = new JButton(new ImageSetIcon(new ImageStrip(imgRemoveAll, 32)));
      m_btnRemoveAll.setDisabledIcon(new ImageSetIcon(new ImageStrip(imgRemoveAll, 1)));
      m_btnRemoveAll.setMargin(new Insets(0,0,0,0));
      m_btnRemoveAll.addActionListener(this);

      // Must run after all four buttons exist, because getButtonPanel adds them to the layout.
      layoutShuttleComponents();
    }
    catch (Throwable t) {
      // Lets checked exceptions leave the constructor unwrapped even though none are declared.
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable, checked or not, without wrapping it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
    throw (T) t;
  }

  /////////////////////////////////////////
  // Event handling
  ///////////////////////////////////////
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (source == m_btnAdd || source == m_btnAddAll ||
        source == m_btnRemove ||
        source == m_btnRemoveAll) {
      // The wait cursor is reset after the catch block, so it is restored even when a move throws,
      // since the catch takes any Throwable.
      Utils.setParentWindowCursor(this, Cursor.WAIT_CURSOR);
      try {
        if (source == m_btnAdd) {
          addItems();
          setFocus(m_pnlSelected);
        }
        else if (source == m_btnAddAll) {
          addAllItems();
          setFocus(m_pnlSelected);
        }
        else if (source == m_btnRemove) {
          removeItems();
          setFocus(m_pnlSelected);
        }
        else if (source == m_btnRemoveAll) {
          removeAllItems();
          // After Remove All, focus goes to the available side; every other move focuses the
          // selected side.
          setFocus(m_pnlAvailable);
        }
      }
      catch (Throwable t) {
        t.printStackTrace();
      }
      Utils.setParentWindowCursor(this, Cursor.DEFAULT_CURSOR);
    }
  }

  /**
   * Walks down through the first child of nested JPanels and replaces a JScrollPane with its view.
   * For example, panel → JPanel → JScrollPane(JList) yields the JList. It stops at the first
   * component that is not a JPanel, or at an empty panel, which is then returned.
   */
  private Component getFocusableComponent(JPanel pnl)
  {
    Component comp = pnl;
    while (comp instanceof JPanel &&
           ((JPanel) comp).getComponentCount() > 0) {
      comp = ((JPanel) comp).getComponent(0);
      if (comp instanceof JScrollPane)
        comp = ((JScrollPane) comp).getViewport().getView();
    }
    return comp;
  }

  private void setFocus(TabbedPanel pnlTabs)
  {
    Component comp = getFocusableComponent(pnlTabs);
    if (comp != null)
      comp.requestFocus();
  }


  /**
   * Does nothing unless both sides exist; the casts assume each selected tab is a ShuttleComponent.
   */
  private void addItems()
  {
    if (m_pnlAvailable == null || m_pnlSelected == null)
      return;
    // The source's selection is read before anything changes; clearing it afterwards makes the
    // following updateEnabled disable Add.
    ShuttleComponent src = (ShuttleComponent)m_pnlAvailable.getSelectedComponentEx();
    ShuttleComponent dest = (ShuttleComponent)m_pnlSelected.getSelectedComponentEx();

    try {
      Object[] items = src.getSelectedItems();
      dest.insertItems(items);
      src.clearSelection();

      updateEnabled();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike addItems, this does not check first whether either side is null.
   */
  private void addAllItems()
  {
    ShuttleComponent src = (ShuttleComponent)m_pnlAvailable.getSelectedComponentEx();
    ShuttleComponent dest = (ShuttleComponent)m_pnlSelected.getSelectedComponentEx();

    try {
      // Copies every item, not only the selected ones; the source is not asked to remove them, and
      // only its selection is cleared.
      Object[] allItems = src.getAllItems();
      dest.insertItems(allItems);
      src.clearSelection();
      updateEnabled();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void removeItems()
  {
    // Acts only on the selected side's current tab; this code inserts nothing back into the
    // available side.
    ShuttleComponent src = (ShuttleComponent)m_pnlSelected.getSelectedComponentEx();
    src.removeSelectedItems();
    updateEnabled();
  }

  private void removeAllItems()
  {
    ShuttleComponent src = (ShuttleComponent)m_pnlSelected.getSelectedComponentEx();
    src.removeAllItems();
    updateEnabled();
  }

  /**
   * Public so that callers can refresh the buttons after changing a side's contents themselves.
   */
  public void updateEnabled()
  {
    if (m_pnlAvailable == null || m_pnlSelected == null)
      return;

    TabbedPanelComponent srcPanelComp =  m_pnlAvailable.getSelectedComponentEx();
    TabbedPanelComponent destPanelComp =  m_pnlSelected.getSelectedComponentEx();

    // With no current tab component on either side, the buttons keep whatever state they had.
    if (srcPanelComp == null || destPanelComp == null)
      return;

    ShuttleComponent src = (ShuttleComponent)srcPanelComp;
    ShuttleComponent dest = (ShuttleComponent)destPanelComp;

    if (m_btnAdd != null) {
      // For example, a source selection of two items enables Add; a null or empty array disables
      // it.
      Object[] items = src.getSelectedItems();
      m_btnAdd.setEnabled(items != null && items.length > 0);
    }
    if (m_btnAddAll != null)
      m_btnAddAll.setEnabled(src.isSelectableItemPresent());
    if (m_btnRemove != null) {
      Object[] items = dest.getSelectedItems();
      m_btnRemove.setEnabled(items != null && items.length > 0);
    }
    if (m_btnRemoveAll != null) {
      m_btnRemoveAll.setEnabled(dest.isSelectableItemPresent());
    }
  }

  /**
   * Stacks the buttons in grid rows 0 to 4, with a 10-pixel rigid spacer in row 2 that separates
   * the two add buttons from the two remove buttons.
   */
  private JPanel getButtonPanel()
  {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 5));
    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    buttonPanel.setLayout(gridBag);

    c.gridy = 0;
    gridBag.setConstraints(m_btnAdd, c);
    c.gridy = 1;
    gridBag.setConstraints(m_btnAddAll, c);
    c.gridy = 2;
    Component spacer = Box.createRigidArea(new Dimension(0, 10));
    gridBag.setConstraints(spacer, c);
    c.gridy = 3;
    gridBag.setConstraints(m_btnRemove, c);
    c.gridy = 4;
    gridBag.setConstraints(m_btnRemoveAll, c);

    buttonPanel.add(m_btnAdd);
    buttonPanel.add(m_btnAddAll);
    buttonPanel.add(spacer);
    buttonPanel.add(m_btnRemove);
    buttonPanel.add(m_btnRemoveAll);
    return buttonPanel;
  }

  /**
   * Puts the buttons west of the selected side, so in the split pane they sit between the two
   * sides.
   */
  private Component addShuttleButtons(Component panel)
  {
    JPanel innerPanel = new JPanel(new BorderLayout());
    innerPanel.add(getButtonPanel(), BorderLayout.WEST);
    innerPanel.add(panel, BorderLayout.CENTER);
    return innerPanel;
  }

  private void addSplitPane(Component leftComponent, Component rightComponent)
  {
    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    // The Shuttle itself gets the GridBagLayout, and the split pane fills it in both directions.
    setLayout(gridBag);
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1.0;
    c.weighty = 1.0;
    gridBag.setConstraints(leftComponent, c);
    Component rightPanel = addShuttleButtons(rightComponent);
    m_pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                leftComponent, rightPanel);
    m_pane.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        // getWidth here is the Shuttle's width, since the anonymous adapter has no width of its
        // own.
        int intCurrentWidth = getWidth();
        // For example, the first resize at width 600 moves the divider to the middle and records
        // 600. A later resize that keeps width 600, such as a height change, leaves a dragged
        // divider alone. Growing to 800 centres it again.
        if (m_intWidth == -1 || (m_intWidth != -1 &&
                                 m_intWidth != intCurrentWidth)) {
          m_pane.setDividerLocation(0.5);
        }
        m_intWidth = intCurrentWidth;
      }
    });
    m_pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    m_pane.setDoubleBuffered(true);
    gridBag.setConstraints(m_pane, c);
    m_pane.setContinuousLayout(true);
    add(m_pane);
  }

  private void layoutShuttleComponents()
  {
    if (m_vAvailComps != null && m_vAvailComps.size() > 0) {
      m_pnlAvailable = new oracle.dss.datautil.gui.TabbedPanel(m_vAvailComps);
      JTabbedPane tabPane = m_pnlAvailable.getTabbedPane();
      if (tabPane != null) {
        // Switching tabs changes which ShuttleComponent is current, so the button states must be
        // recomputed.
        ChangeListener change = new TabsListener();
        tabPane.addChangeListener(change);
      }
      m_availableHolder = new HolderPanel(this, m_pnlAvailable);
      Enumeration e = m_vAvailComps.elements();
      while (e.hasMoreElements()) {
        ShuttleComponent comp = (ShuttleComponent)e.nextElement();
        // The shuttle listens to every component on the side, not only the visible tab, so focus
        // and double clicks work after tab switches.
        comp.registerFocusListener(this);
        comp.registerMouseListener(this);
      }

      ActionListener al = new ActionListener() {
        public void actionPerformed(ActionEvent eve) {
          addItems();
        }
      };
      // Shift+Enter anywhere inside the available side adds its selection.
      m_availableHolder.registerKeyboardAction(al, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    if (m_vSelComps != null && m_vSelComps.size() > 0) {
      m_pnlSelected = new oracle.dss.datautil.gui.TabbedPanel(m_vSelComps);
      JTabbedPane tabPane = m_pnlSelected.getTabbedPane();
      if (tabPane != null) {
        ChangeListener change = new TabsListener();
        tabPane.addChangeListener(change);
      }
      m_selectedHolder = new HolderPanel(this, m_pnlSelected);
      Enumeration e = m_vSelComps.elements();
      while (e.hasMoreElements()) {
        ShuttleComponent comp = (ShuttleComponent)e.nextElement();
        comp.registerFocusListener(this);
        comp.registerMouseListener(this);
      }

      ActionListener remAl = new ActionListener() {
        public void actionPerformed(ActionEvent eve) {
          removeItems();
        }
      };
      // Delete or Backspace anywhere inside the selected side removes its selection.
      m_selectedHolder.registerKeyboardAction(remAl, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      m_selectedHolder.registerKeyboardAction(remAl, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    // With one side missing, that side's buttons are never added to the layout; with both missing,
    // the panel stays empty.
    if (m_availableHolder != null && m_selectedHolder != null) {
      addSplitPane(m_availableHolder, m_selectedHolder);
    }
    else if (m_availableHolder != null) {
      setLayout(new BorderLayout());
      add(m_availableHolder, BorderLayout.CENTER);
    }
    else if (m_pnlSelected != null) {
      setLayout(new BorderLayout());
      add(m_selectedHolder, BorderLayout.CENTER);
    }
  }

  /**
   * Builds a titled panel like HolderPanel, but takes the title directly, strips the mnemonic
   * marker for the label text and uses the mnemonic's key code for the label.
   */
  private JPanel createHolderPanel(JPanel panel, String title)
  {
    JPanel holderPanel = new JPanel(new BorderLayout());
    holderPanel.setPreferredSize(new Dimension(300,100));
    JLabel lbl = new JLabel(StringUtils.stripMnemonic(title));
    lbl.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(title));
    lbl.setLabelFor(getFocusableComponent(panel));
    holderPanel.add(lbl, BorderLayout.NORTH);
    holderPanel.add(panel, BorderLayout.CENTER);
    return holderPanel;
  }

  /**
   * Null when the available-side vector was null or empty.
   */
  public TabbedPanel getAvailableSide()
  {
    return m_pnlAvailable;

  }

  /**
   * Null when the selected-side vector was null or empty.
   */
  public TabbedPanel getSelectedSide()
  {
    return m_pnlSelected;
  }

  /**
   * The constructor does not fill tooltips or titles, so they are first set here, once the shuttle
   * joins a displayable hierarchy, together with the initial button states.
   */
  public void addNotify()
  {
    super.addNotify();
    updateResources();
    updateEnabled();
  }

  /**
   * Gives a side a title label on top of its TabbedPanel; the label starts empty until setTitle is
   * called.
   */
  private static class HolderPanel extends JPanel
  {
    final Shuttle owner;
    JLabel m_topLabel;

    public HolderPanel(Shuttle shuttle, JPanel panel)
    {
      super(new BorderLayout());
      owner = shuttle;
      setPreferredSize(new Dimension(300,100));
      m_topLabel = new JLabel();
      // Binding the label to the side's innermost focusable component makes the title's mnemonic
      // move focus into that component.
      Component comp = shuttle.getFocusableComponent(panel);
      m_topLabel.setLabelFor(comp);
      add(m_topLabel, BorderLayout.NORTH);
      add(panel, BorderLayout.CENTER);
    }

    /**
     * The title may carry a mnemonic marker; the label shows the stripped text and uses the
     * marker's key code as its mnemonic.
     */
    public void setTitle(String title)
    {
      if (m_topLabel != null) {
        m_topLabel.setText(StringUtils.stripMnemonic(title));
        m_topLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(title));
      }
    }
  }

  /////////////////////////////////////////
  // Class: TabsListener
  ///////////////////////////////////////
  private class TabsListener implements ChangeListener
  {
    /**
     * Recomputes the buttons whenever the tab selection of either side changes.
     */
    public void stateChanged(ChangeEvent ce)
    {
        updateEnabled();
    }
  }

  /**
   * Focus on one side clears the selections on the other side. Then only one side has a selection
   * at a time, and Add and Remove are not both enabled by leftover selections.
   */
  public void focusGained(FocusEvent e)
  {
    if (e.getID() == FocusEvent.FOCUS_GAINED) {
      // The cast relies on this listener being registered only on ShuttleComponents, as
      // layoutShuttleComponents does.
      ShuttleComponent comp = (ShuttleComponent)e.getSource();
      if (m_vAvailComps.contains(comp)) {
        Enumeration enumera = m_vSelComps.elements();
        while (enumera.hasMoreElements()) {
          ((ShuttleComponent)enumera.nextElement()).clearSelection();
        }
      }
      else if (m_vSelComps.contains(comp)) {
        Enumeration enumera = m_vAvailComps.elements();
        while (enumera.hasMoreElements()) {
          ((ShuttleComponent)enumera.nextElement()).clearSelection();
        }
      }
    }
    updateEnabled();
  }

  /**
   * Focus changes can change what a component reports as selected, so the buttons are refreshed on
   * loss as well as gain.
   */
  public void focusLost(FocusEvent e)
  {
    updateEnabled();
  }

  /**
   * A double click moves the selection of the side clicked on; a single click only selects.
   */
  public void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() != 2)
      return;
    // The vectors decide the direction: a component from the available side adds, one from the
    // selected side removes, and any other source does nothing.
    ShuttleComponent source = (ShuttleComponent)e.getSource();
    if (m_vAvailComps.contains(source))
      addItems();
    else if(m_vSelComps.contains(source))
      removeItems();
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  /**
   * Passes the active state on to the selected component of each side.
   * @param isActive the active state to set
   * @return always true
   */
  public boolean setActive(boolean isActive) {
    // Either side may be null when its vector was empty, and a side may have no current component;
    // such sides are skipped.
    if (m_pnlAvailable != null) {
      TabbedPanelComponent comp = m_pnlAvailable.getSelectedComponentEx();
      if ( comp != null ) {
        comp.setActive(isActive);
      }
    }
    if (m_pnlSelected != null) {
      TabbedPanelComponent comp = m_pnlSelected.getSelectedComponentEx();
      if ( comp != null ) {
        comp.setActive(isActive);
      }
    }

    return true;
  }
}
