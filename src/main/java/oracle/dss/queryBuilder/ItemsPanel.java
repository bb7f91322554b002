package oracle.dss.queryBuilder;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

import oracle.bali.ewt.statusBar.StatusBar;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.Shuttle;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.panel.DefaultStandardPanel;
import oracle.dss.datautil.gui.panel.event.PanelStateEvent;

/**
 * This class implements the Items panel contained within the Query Builder.
 * This panel allows the user to select dimensions (and members) that
 * you want to include in resulting cube.
 */
public class ItemsPanel extends DefaultStandardPanel
{
  public static final String PANELSTATE_DIMENSIONS = "dimensions";

  public AvailableItemsPanel m_availableItems;
  public SelectedItemsPanel m_selectedItems;

  public QueryBuilder m_queryBuilder = null;
  private static final boolean DEBUG = false;
  private JLabel m_lblDescription;
  private MultiLineLabel m_lblItemsPanelDescription;
  private Shuttle m_shuttle; // shuttle control
  private boolean m_blnInited = false; // true if this panel has been initialized
  private boolean m_blnIsActive = false;
  // don't add dimensions to query if initializing selection
  boolean m_blnAddDims = true;

  /**
   * These are static, so each new panel overwrites the strings seen by all instances.
   */
  protected static String m_itemsPanelTitle;
  protected static String m_itemsPanelDescription;

  // UI class ID used for the status bar under the Windows look and feel.
  private static final String uiClassID = "MyStatusBarUI";


  public ItemsPanel(QueryBuilder queryBuilder)
  {
    
    // Register the Windows status bar UI under our own UI class ID
    if(isWindowsLAF())
      {
        // The key must equal uiClassID, which the status bar in getDimensionBar returns. It is
        // registered only when Windows is the look and feel at construction time.
        UIManager.getLookAndFeelDefaults().put("MyStatusBarUI", "oracle.bali.ewt.elaf.windows.WindowsEWTStatusBarUI");
      }
    
    m_queryBuilder = queryBuilder;

    // Set layout
    this.setLayout(new BorderLayout());

    // Load panel strings from bundle
    m_itemsPanelTitle = QueryBuilder.getIntlString("titleItems");
    m_itemsPanelDescription = QueryBuilder.getIntlString("lblSelectItems");
    // The accessible description is set from the bundle before any label exists.
    // setPanelDescription does not update it.
    this.getAccessibleContext().setAccessibleDescription(m_itemsPanelDescription);
  }

  /**
   * Returns the internal ID of this panel.
   *
   * @return the internal ID of this panel
   */
  public String getId()
  {
    return "itemsPanel";
  }



  /**
   * Sets the description shown above the shuttle.
   */
   
  public void setPanelDescription(String  description)
  {
    
    // Create label to describe shuttle        
    m_lblItemsPanelDescription = new MultiLineLabel(WordWrapper.getTextWrapper(), description);
    
  }
  
  private void createItemsPanel()
  {
    
    // A description set through setPanelDescription before initUIContent replaces the bundle text.
    // That label only enters the layout here.
    if (m_lblItemsPanelDescription == null)
      {
        m_lblItemsPanelDescription
          = new MultiLineLabel(WordWrapper.getTextWrapper(), m_itemsPanelDescription);
      }

    m_lblItemsPanelDescription.setPreferredAspectRatio(0);
    m_lblItemsPanelDescription.setPreferredRows(2);

    // Under the Y_AXIS BoxLayout, children line up only if they share an alignmentX, so the label
    // and separator are both left aligned.
    m_lblItemsPanelDescription.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    JPanel controlPanel = new JPanel();
    controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
    controlPanel.add(m_lblItemsPanelDescription);    
    controlPanel.add(Box.createVerticalStrut(3));
    JSeparator separator = new JSeparator();
    controlPanel.add(separator);   
    // This 10-pixel bottom gap and the 10-pixel top gap in getDimensionBar separate the shuttle
    // from the controls above and below it.
    controlPanel.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
    
    // Get shuttle control
    m_shuttle = getShuttle();

    m_shuttle.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Add Controls to this panel
    add(controlPanel,BorderLayout.NORTH);
    add(m_shuttle, BorderLayout.CENTER);
    add(getDimensionBar(), BorderLayout.SOUTH);
    
  }

  private Shuttle getShuttle()
  {

    // Each call replaces both public sub-panel fields. createItemsPanel is the only caller, so
    // they exist only after initUIContent.
    m_availableItems = new AvailableItemsPanel(this);
    m_selectedItems = new SelectedItemsPanel(this);

    
    Shuttle shuttle = new Shuttle(m_availableItems, m_selectedItems);

    shuttle.setLocale(m_queryBuilder.getLocale());
    
    return  shuttle;
  }

  private JPanel getDimensionBar()
  {
    
    m_lblDescription = new JLabel();

    StatusBar dimBar = new StatusBar()
    {
      public String getUIClassID()
      {
                // This is checked on every call, so the UI follows the look and feel that is
                // current when the UI is installed.
                return (isWindowsLAF() ? ItemsPanel.uiClassID : super.getUIClassID());
      }
    };

    dimBar.add(m_lblDescription);
    
    JPanel innerPanel = new JPanel(new BorderLayout());
    innerPanel.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
    innerPanel.add(dimBar, BorderLayout.CENTER);
    return innerPanel;
  }


  /** 
   * Set the text in the Description bar.
   * @param description - the text to be added.
   */
  public void setDescription(String description)
  {
    // Only valid after initUIContent, because m_lblDescription is created in getDimensionBar.
    m_lblDescription.setText(description);
  }


  /**
   * Returns background image for this panel.
   * @return background image for this panel.
   */
  public Image getImage()
  {
    return Utils.getImageResource(this, "images/measStrip.gif");
  }


  /**
   * Returns the name of this panel. The name is used to populate the
   * Panel list control.
   * @return the name of this panel
   */
  public String getTitle()
  {
    return m_itemsPanelTitle;
  }


  /**
   * Sets active state of panels on this panel. Items panel
   * changes state of the selected items and the dimension panels.
   *
   * @param blnActive true if panel is being activated, false otherwise.
   */
  public boolean setActive(boolean blnActive)
    throws DataUtilException
  {
    // set state on items panel
    super.setActive(blnActive);

    // set state on selected items panel
    if (m_selectedItems != null)
    {
      // A veto from the selected items panel returns false before the dimension panels and shuttle
      // are updated. The superclass state has already changed by then.
      if (!m_selectedItems.setActive(blnActive))
        return false;
    }

    // change states on the query panels
    m_queryBuilder.updateDimensionPanels(blnActive);

    // m_shuttle is null until initUIContent runs.
    if (m_shuttle != null)
      m_shuttle.updateEnabled();

    return true;
  }



  public boolean initUIContent()
  {
    createItemsPanel();
    revalidate();
    return true;
  }

  public void firePanelStateEvent(String state, boolean blnValid)
  {
    // The event carries the state as the string "valid" or "invalid", not as a boolean.
    String strValid = "invalid";
    if (blnValid)
      strValid = "valid";
    firePanelEvent(new PanelStateEvent(this, state, strValid));
  }
  
    static boolean isWindowsLAF() {
  return UIManager.getLookAndFeel() instanceof WindowsLookAndFeel;
  }

}
