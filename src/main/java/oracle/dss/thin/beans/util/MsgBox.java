package oracle.dss.thin.beans.util;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinBeanDialog;
import oracle.dss.thin.beans.ThinException;

/**
 * Convenience class for showing a message box dialog with configurable
 * buttons, title, status text and message type.
 */
public class MsgBox extends ThinBeanDialog
{
  /**
   * MsgBox()
   *
   * The default constructor.
   */
  public MsgBox()
  {
    super();
    
    // Name under which this dialog is registered as a thin bean.
    setThinBeanName( "msgB" );
    m_event = null;
    m_events = null;
    m_eventLabelKeys = null;
    m_eventShortDescKeys = null;
    m_pageTitleKey = null;
    m_pageStatusKey = null;
    m_pageMessageType = null;
    m_UINode = null;
  }
  
  /**
   * getContentUINode()
   *
   * Demand-loads and returns the UINode.
   */
  public UINode getContentUINode( RenderingContext context )
  {
    if ( m_UINode == null )
    {
      // Built on first request and reused afterwards.
      m_UINode = new MsgBoxBean( this );
    }
    
    return m_UINode;
  }
  
  /**
   * handleComponentEvent()
   *
   * Allows the bean to handle a component event when processing a request.
   */
  public int handleComponentEvent(QueryParameterProvider queryParameterProvider) throws ThinException
  {
    String event = queryParameterProvider.getQueryParameter( "event" );
    // Any non-null event closes the box; only "bi_cancel" marks it canceled. The event is kept so
    // callers can tell which button closed it.
    if( event != null )
    {
      setEvent( event );
      
      if ( event.equals( "bi_cancel" ) )
      {
        setCanceled( true );
        close( queryParameterProvider );
      }
      else
      {
        setCanceled( false );
        close( queryParameterProvider );
      }
    }
    
    // The superclass still processes the request after the box is closed.
    return super.handleComponentEvent(queryParameterProvider);
  }
  
  /**
   * getEvent()
   *
   * Returns the event that initiated the close of this MsgBox.
   */
  public String getEvent()
  {
    return m_event;
  }
  
  /**
   * setEvent()
   *
   * Sets the event that initiated the close of this MsgBox.
   */
  public void setEvent( String eventIn )
  {
    m_event = eventIn;
  }
  
  /**
   * getPageButtonEvents()
   *
   * Returns the events to be supported for this bean's action bar buttons.
   *
   * @return an array of events, or null if this component does not need buttons
   */
  public String[] getPageButtonEvents()
  {
    return m_events;
  }
  
  /**
   * setPageButtonEvents()
   *
   * Supplies the buttons to be shown at the bottom of the page.
   */
  public void setPageButtonEvents( String[] eventsIn )
  {
    m_events = eventsIn;
  }
  
  /**
   * getPageButtonEventLabel()
   *
   * Returns the label for the given event.
   */
  public String getPageButtonEventLabel( String sEvent )
  {
    if ( sEvent == null ) return null;
    
    // Labels match events by position, so m_eventLabelKeys must follow the order of m_events and
    // be at least as long. An unknown event gives null.
    for ( int i = 0; i < m_events.length; i++ )
    {
      if ( m_events[i].equals( sEvent ) )
      {
        return getResourceString( m_eventLabelKeys[i] );
      }
    }
    
    return null;
  }
  
  /**
   * setPageButtonEventLabelKeys()
   *
   * Supplies the labels for the buttons to be shown at the bottom of the page.
   * The keys correspond positionally to the events set in the call to
   * {@link #setPageButtonEvents}.
   */
  public void setPageButtonEventLabelKeys( String[] eventKeysIn )
  {
    m_eventLabelKeys = eventKeysIn;
  }
  
  /*
   * getPageButtonEventShortDesc()
   *
   * Returns the short description for the event.
   */
  public String getPageButtonEventShortDesc( String sEvent )
  {
    // Without short description keys the superclass answers, even for a null event.
    if ( m_eventShortDescKeys == null ) return super.getPageButtonEventShortDesc( sEvent );
    
    if ( sEvent == null ) return null;
    
    // Same positional rule as labels: m_eventShortDescKeys[i] describes m_events[i].
    for ( int i = 0; i < m_events.length; i++ )
    {
      if ( m_events[i].equals( sEvent ) )
      {
        return getResourceString( m_eventShortDescKeys[i] );
      }
    }
    
    return null;
  }
  
  /**
   * setPageButtonEventShortDescKeys()
   *
   * Supplies the short descriptions for the buttons to be shown at the bottom of the page.
   * If not set, then the superclass supplies the short descriptions.
   * The keys correspond positionally to the events set in the call to
   * {@link #setPageButtonEvents}.
   */
  public void setPageButtonEventShortDescKeys( String[] eventSDKeysIn )
  {
    m_eventShortDescKeys = eventSDKeysIn;
  }
  
  /**
   * getComponentPageTitle()
   *
   * Returns the page title.
   */
  public String getComponentPageTitle( RenderingContext context )
  {
    // The key is looked up on every call, not cached.
    return getResourceString( m_pageTitleKey );
  }
  
  /**
   * setPageTitleKey()
   *
   * Sets the resource key of the page title.
   */
  public void setPageTitleKey( String pageTitleKeyIn )
  {
    m_pageTitleKey = pageTitleKeyIn;
  }
  
  /**
   * getPageStatusText()
   *
   * Returns the status text.
   */
  protected String getPageStatusText()
  {
    return getResourceString( m_pageStatusKey );
  }
  
  /**
   * setPageStatusTextKey()
   *
   * Sets the resource key of the status text.
   */
  public void setPageStatusTextKey( String pageStatusTextKeyIn )
  {
    m_pageStatusKey = pageStatusTextKeyIn;
  }
  
  /**
   * getComponentPageMessageType()
   *
   * Returns the message type (confirm, warning, error, etc...).
   */
  protected String getComponentPageMessageType( RenderingContext context )
  {
    return m_pageMessageType;
  }
  
  /**
   * setPageMessageType()
   *
   * Sets the message type.
   */
  public void setPageMessageType( String pageMessageTypeIn )
  {
    m_pageMessageType = pageMessageTypeIn;
  }
  
  // Protected class members.
  protected String m_event;
  protected String[] m_events;
  protected String[] m_eventLabelKeys;
  protected String[] m_eventShortDescKeys;
  protected String m_pageTitleKey;
  protected String m_pageStatusKey;
  protected String m_pageMessageType;
  protected UINode m_UINode;
}
