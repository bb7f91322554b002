package oracle.dss.datautil.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dss.customPane.CustomDocument;
import oracle.dss.customPane.CustomPane;
import oracle.dss.customPane.CustomPaneEvent;
import oracle.dss.customPane.CustomPaneMouseListener;

//------------------------------------------------------------------------
//
// Description:
//
//    InfoPane displays informational text.
//
//------------------------------------------------------------------------

public class InfoPane extends JPanel
{
  //----------------------------------------------------------------------
  //
  // Public Constructors
  //
  //----------------------------------------------------------------------
  
  public InfoPane( String infoText )
  {
    // set the layout and border for this panel
    setLayout( new BorderLayout() );
    setBorder( new EmptyBorder( 2, 10, 2, 2 ) );
        
    // create the custom pane for the informational text
    m_customPane = createCustomPane( infoText );
    
    // create the button that collapses the text
    m_infoButton = createInfoButton();
    
    // put the button in a panel
    JPanel buttonPanel = new JPanel();
    // The vertical BoxLayout keeps the button at its preferred size at the top. Added directly to
    // EAST, BorderLayout would stretch it to the pane's full height.
    buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.Y_AXIS ) );
    buttonPanel.add( m_infoButton );
    
    // add the custom pane and button to this panel
    this.add( m_customPane, BorderLayout.CENTER );
    this.add( buttonPanel, BorderLayout.EAST );
  }

  public InfoPane( String infoText, 
                   String resourceBundleName )
  {
    // The bundle is set after the pane is built. Until then m_resourceBundle may be null, and
    // clicks on links show nothing.
    this( infoText );
    setResourceBundle( resourceBundleName );
  }
  
  //----------------------------------------------------------------------
  //
  // Public Methods
  //
  //----------------------------------------------------------------------

  public void setResourceBundle( String resourceBundleName )
  {
    // getBundle throws MissingResourceException when no bundle of that name is found, and the
    // previous bundle is then kept.
    m_resourceBundle = ResourceBundle.getBundle( resourceBundleName );
  }
  
  //----------------------------------------------------------------------
  //
  // Protected Methods
  //
  //----------------------------------------------------------------------

  protected InfoPaneParser createInfoPaneParser()
  {
    InfoPaneParser parser = new InfoPaneParser();
    parser.updateKeyAttribute( InfoPaneParser.INFO_TOKEN,
                               StyleConstants.Foreground,
                               Color.blue,
                               3 );
    parser.updateKeyAttribute( InfoPaneParser.INFO_TOKEN,
                               StyleConstants.Underline,
                               new Boolean(true),
                               3 );
    return parser;
  }
  
  /**
   * Builds the read-only text pane from the parsed info text. Its background matches the popups,
   * and it gets the listener that opens them.
   */
  protected CustomPane createCustomPane( String infoText )
  {
    InfoPaneParser parser = createInfoPaneParser();
    CustomDocument doc = parser.parse( infoText );
    CustomPane customPane = new CustomPane( doc );

    customPane.setEditable( false );
    customPane.setBorder( UIManager.getBorder( "ToolTip.border" ) );
    customPane.setFont( UIManager.getFont( "Label.font" ) );
    customPane.setBackground( m_infoPaneColor );
    customPane.addMouseEventListener( new InfoPaneListener() );
    
    return customPane;
  }
  
  /**
   * Both icons are loaded as resources relative to this class. Class.forName cannot fail for the
   * running class, but its checked exception still has to be handled.
   */
  private JButton createInfoButton()
  {
    try
    {
      m_iconInfoUp   = 
        new ImageIcon( Utils.getImageResource( Class.forName("oracle.dss.datautil.gui.InfoPane"), 
                                               "images/InfoUp.gif"   ) );
      m_iconInfoDown = 
        new ImageIcon( Utils.getImageResource( Class.forName("oracle.dss.datautil.gui.InfoPane"),
                                               "images/InfoDown.gif" ) );
    }
    catch ( ClassNotFoundException ex )
    {
      // rethrow the checked exception unchanged
      throw sneakyThrow( ex );
    }
    JButton infoButton = new JButton();
    infoButton.setIcon( m_iconInfoUp );
    infoButton.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
    infoButton.addActionListener( new InfoButtonListener() );
    
    return infoButton;
  }

  /**
   * Rethrows any Throwable, checked ones included, without declaring it. T is inferred as
   * RuntimeException at the call site. The return type lets callers write "throw sneakyThrow(ex)"
   * so the compiler sees the path end.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable t ) throws T
  {
    throw (T)t;
  }

  
  //----------------------------------------------------------------------
  //
  // Private member classes
  //
  //----------------------------------------------------------------------

  // InfoButtonListener processes a button click
  private class InfoButtonListener implements ActionListener
  {
    public void actionPerformed( ActionEvent event )
    {
      // Collapsing removes the text pane from the layout, so the button is the only child left.
      // Expanding adds it back to CENTER.
      if ( m_bCollapsed )
      {
        InfoPane.this.add( m_customPane, BorderLayout.CENTER );
        m_infoButton.setIcon( m_iconInfoUp );
        m_bCollapsed = false;
      }
      else
      {
        InfoPane.this.remove( m_customPane );
        m_infoButton.setIcon( m_iconInfoDown );
        m_bCollapsed = true;
      }
      // Without revalidate the layout would not change after the add or remove.
      InfoPane.this.revalidate();
    }
  }
  
  // InfoPaneListener listens for clicks on the info text
  private class InfoPaneListener implements CustomPaneMouseListener
  {
    /**
     * Opens a popup only when the click lands on text carrying both a TokenName equal to InfoToken
     * and an ID, and a bundle is set.
     */
    public void eventDispatched( CustomPaneEvent e )
    {
      int eventLoc = e.getEventLoc();
      // get the attribute given the location of the click
      AttributeSet attrSet = e.getDocument().getAttribAtLoc( eventLoc );
                  
      String tokenIdVal;
      
      String tokenNameVal = 
        (String)attrSet.getAttribute( InfoPaneParser.ATTRIB_TOKEN_NAME );
      tokenIdVal =
        (String)attrSet.getAttribute( InfoPaneParser.ATTRIB_TOKEN_ID );
                
      // if the given item was an info token and it has an associated id
      if ( tokenNameVal != null &&
           tokenIdVal   != null   )
      {
        // check if it is an info token 
        if ( tokenNameVal.equalsIgnoreCase( InfoPaneParser.INFO_TOKEN ) )
        {
          if ( m_resourceBundle != null )
          {
            // get the informational message
            String infoTextVal = null;
            try
            {
              // An ID missing from the bundle throws. That is swallowed here and leaves
              // infoTextVal null, so no popup appears.
              infoTextVal = m_resourceBundle.getString( tokenIdVal );
            }
            catch ( MissingResourceException ex ) { }
                  
            // if the informational text is not null, display it in the 
            // popup menu
            if ( infoTextVal != null )
            {
              // create a popup menu
              JPopupMenu infoTextPopupMenu = new JPopupMenu();
              infoTextPopupMenu.setBackground( m_infoPaneColor );
              infoTextPopupMenu.setBorder( new EmptyBorder(0,0,0,0) );

              MultiLineLabel infoTextPopupLabel = 
                new MultiLineLabel( WordWrapper.getTextWrapper(), 
                                    infoTextVal );
              infoTextPopupLabel.setBorder( 
                                   UIManager.getBorder( "ToolTip.border" ) );
              infoTextPopupMenu.add( infoTextPopupLabel );
            
              // convert where the event occurred to coordinates we can 
              // use to display the popup at the correct location 
              try
              {
                // The popup is placed just under the clicked character: its left edge, at y +
                // height. If the location is invalid, nothing is shown.
                Rectangle r = m_customPane.modelToView( eventLoc );
              
                // show the popup menu
                infoTextPopupMenu.show( m_customPane, r.x, 
                                        r.y + r.height);
              }
              catch ( BadLocationException ex ){ }
            }
          }
        }
      }
    }
  }
  
  //----------------------------------------------------------------------
  //
  // Protected member variables
  //
  //----------------------------------------------------------------------

  // CustomPane for text display
  protected CustomPane m_customPane;
  
  // Button and state for toggling informational text display
  protected JButton    m_infoButton;
  /**
   * Starts false because the text pane is added in the constructor.
   */
  protected boolean    m_bCollapsed;
  
  protected Hashtable  m_infoTopics; 
  
  // Resource bundle for getting the info text
  protected ResourceBundle m_resourceBundle;
  
  // Color for the InfoPane background
  protected Color            m_infoPaneColor = new Color( 255, 255, 204 );
  
  // Images for the info collapse/expand button
  protected ImageIcon        m_iconInfoUp;
  protected ImageIcon        m_iconInfoDown;
}
