package oracle.dss.thin.beans.wizard;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.cabo.ui.beans.nav.NavigationBarBean;
import oracle.cabo.ui.beans.nav.PageButtonBarBean;
import oracle.cabo.ui.beans.nav.TrainBean;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BasePageThinBeanUI;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * The class is used to edit and view a series of guided pages.
 */
public class Wizard extends BasePageThinBeanUI
{
  /**
   * Default constructor for class.
   */
  public Wizard()
  {
    // The initial state is the first page, not in edit mode, with finish allowed. The base and
    // checkpoint indices also start at 0, so a fresh wizard reports no saved index difference.
    setThinBeanName("wz");
    setCurrentPageIndex(0);
    m_baseCurrentPageIndex = 0;
    m_checkpointCurrentPageIndex = 0;
    m_finishEnabled = true;
    m_editMode = false;
  }

  /**
   * Set current page index.
   *
   * @param index current page index
   */
  public void setCurrentPageIndex(int index)
  {
    m_currentPageIndex = index;
  }

  /**
   * Get current page index.
   *
   * @return current page index
   */
  public int getCurrentPageIndex()
  {
    return m_currentPageIndex;
  }

  /**
   * To prevent edit state, set finish enabled to false.
   *
   * @param enable of finish states of wizard.
   */
  public void setFinishEnabled(boolean enable)
  {
    m_finishEnabled = enable;
  }

  /**
   * Test if finish is enabled
   *
   * @return true when finish is enabled
   */
  public boolean isFinishEnabled()
  {
    return m_finishEnabled;
  }

  /**
   * Set the name of the business process for a review page.
   * 
   * @param name of business process.
   */
  public void setProcessName(String name)
  {
    super.setProcessName(name);
  }

  /**
   * Get the name of the business process for a review page. In edit mode this
   * value will always be returned.
   * 
   * @return name of business process to be used as the wizard page name.
   */
  public String getProcessName()
  {
    String processName = super.getProcessName();
    
    // Only in edit mode is a missing process name replaced by getDefaultEditModeTitle(). Outside
    // edit mode a null process name is returned unchanged.
    if (isEditMode())
    {
      if (processName != null)
        return processName;
        
      // return default name of editing review page
      return getDefaultEditModeTitle();
    }
    
    // return process name.
    return processName;
  }
  
  /**
   * Return default edit mode title when process name has not been defined.
   *
   * @return default edit mode title.
   */
  protected String getDefaultEditModeTitle()
  {
    // This returns null unless overridden, so in edit mode the process name can still be null.
    return null;
  }

  /**
   * Set edit mode of the wizard.
   * 
   * @param enable true to put the wizard in edit mode.
   */
  public void setEditMode(boolean enable)
  {
    m_editMode = enable;
  }

  /**
   * Test if edit mode is enabled
   *
   * @return true when edit mode is enabled
   */
  public boolean isEditMode()
  {
    return m_editMode;
  }
 
  /**
   * Handles event specific to this component, typically driven by a change in
   * the UI. Any exception is not handled and must be handled by the container
   * of the ThinBeanUI.
   * 
   * @param provider
   *            for parameters passed into this component.
   * @return int rendering policy for update action (continue, skip children, or
   *         stop)
   * @exception ThinException
   *                for internal error.
   */
  public int handleComponentEvent(QueryParameterProvider provider) throws ThinException
  {
    // Unrecognised events return 1, while the three handled events below return 0.
    String event = provider.getQueryParameter("event");

    if (event.equals("goto"))
      return handleNavigateEvent(provider);

    // handle cancel page button within page
    if (event.equals("bi_cancel"))
      return handleCancelEvent(provider);

    // handle finish page button within page
    if (event.equals("bi_wzfin"))
      return handleFinishEvent(provider);

    return 1;
  }
  
  /**
   * Event handler for going to another page. Handles RenderingServletEvent
   * indicating what page to goto.
   * 
   * @param provider
   *            provides query parameters
   * @return int directive indicating method to continue handling event
   * @exception ThinException
   *                if there is an error.
   */
  protected int handleNavigateEvent(QueryParameterProvider provider) throws ThinException
  {
    boolean valid = false;
    String pageNum = provider.getQueryParameter("value");
    if (pageNum != null)
    {
      int current = getCurrentPageIndex();
      // The "value" parameter is a one-based page number, matching the navigation bar's range of
      // 1..nPages. For example, "3" selects child index 2. A non-numeric value makes
      // Integer.valueOf throw NumberFormatException.
      int next = Integer.valueOf(pageNum).intValue() - 1;

      // ignore navigation to a page outside of the wizard.
      if (next < 0 || next >= getChildCount())
        return 0;

      // Only the page being left is validated, and the direction picks the check. When next equals
      // current, neither check runs, valid stays false, and nothing changes or fires.
      WizardPage theWizardPage = (WizardPage) getChild(current);
      if (current < next)
        valid = theWizardPage.validateNext(provider);
      else if (current > next)
        valid = theWizardPage.validatePrevious(provider);
      
      if (valid)
      {
        // The index changes before listeners are notified, so handlers see the new page as
        // current.
        setCurrentPageIndex(next);
        
        if (current < next)
          fireWizardEvent(provider, WizardEvent.NEXT);
        else if (current > next)
          fireWizardEvent(provider, WizardEvent.PREVIOUS);
      }
    }

    return 0;
  }

  /**
   * Finish page wizard, throws information to listeners for processing.
   *
   * @param provider
   *            provides query parameters
   * @return int directive indicating method to continue handling event
   * @exception ThinException
   *                if there is an error.
   */
  protected int handleFinishEvent(QueryParameterProvider provider) throws ThinException
  {
    // validate if finish for wizard page is supported.
    WizardPage theWizardPage = (WizardPage) getChild(getCurrentPageIndex());
    // Finishing requires the current page to accept its input as if moving forward.
    if (theWizardPage.validateNext(provider))
      forceFinish(provider);

    return 0;
  }

  /**
   * Finish without validation. The index is reset to the first page before finished() and the
   * FINISH event, so both observe page 0.
   */
  public void forceFinish(QueryParameterProvider provider)
  {
    // reset to the first page.
    setCurrentPageIndex(0);

    // wizard has been finished.
    finished();

    // notify event listeners
    fireWizardEvent(provider, WizardEvent.FINISH);
  }

  /**
   * Navigation without validation and without a range check on pageIndex. When the index does not
   * change, no event fires.
   */
  public void forceNavigate(QueryParameterProvider provider, int pageIndex)
  {
    int current = getCurrentPageIndex();
    setCurrentPageIndex(pageIndex);

    // notify event listeners
    if (current < pageIndex)
      fireWizardEvent(provider, WizardEvent.NEXT);
    else if (current > pageIndex)
      fireWizardEvent(provider, WizardEvent.PREVIOUS);
  }

  /**
   * Wizard notification action that may be overriden by subclasses. This
   * wizard will be reset when this method is executed.
   */
  public void finished()
  {
  }
  
  /**
   * Cancel page flow, throws information to listeners for processing.
   *
   * @param provider
   *            provides query parameters
   * @return int directive indicating method to continue handling event
   */
  protected int handleCancelEvent(QueryParameterProvider provider)
  {
    // wizard has been canceled, back to the first page.
    setCurrentPageIndex(0);

    // notify event listeners
    fireWizardEvent(provider, WizardEvent.CANCEL);
  
    return 0;
  }
  
  /**
   * Add wizard listener to wizard event.
   * 
   * @param listener
   *            to add to wizard
   */
  public void addWizardListener(WizardListener listener)
  {
    // A listener is registered at most once, and later calls with the same listener are ignored.
    if (!m_listeners.contains(listener))
      m_listeners.addElement(listener);
  }

  /**
   * Remove wizard listener from wizard event.
   * 
   * @param listener
   *            to remove from wizard
   */
  public void removeWizardListener(WizardListener listener)
  {
    if (m_listeners != null)
      m_listeners.removeElement(listener);
  }

  /**
   * Fired WizardEvent to listeners on wizard event occurance.
   * 
   * @param provider
   *            http request containing input for page state.
   * @param event
   *            type of wizard event being fired.
   */
  protected void fireWizardEvent(QueryParameterProvider provider, int event)
  {
    WizardEvent wizardEvent = new WizardEvent(this, provider, event);
    if (m_listeners != null)
    {
      // Listeners run synchronously in registration order. A runtime exception thrown by one stops
      // the rest from being notified.
      Enumeration iter = m_listeners.elements();
      while (iter.hasMoreElements())
      {
        WizardListener listener = (WizardListener) iter.nextElement();
        listener.handleWizardEvent(wizardEvent);
      }
    }
  }

  /**
   * Establish the saved state of the wizard for undo action.
   *
   * @exception ThinException
   *                for internal error.
   */
  public void establishCheckpointState() throws ThinException
  {
    super.establishCheckpointState();
    // track checkpoint overriden state.
    m_checkpointCurrentPageIndex = m_currentPageIndex;
  }

  public void establishBaseState() throws ThinException
  {
    super.establishBaseState();
    // track base state.
    m_baseCurrentPageIndex = m_currentPageIndex;
  }

  /**
   * Process the state node for this component.
   *
   * @param rootNode  the state node representing the state of this component.
   * @param checkpoint true when setting the checkpoint state, false when
   *          setting normal state.
   * @exception ThinException
   *                for internal error.
   */
  public void setStateAsObjectNode(ObjectNode rootNode, boolean checkpoint)
    throws ThinException
  {
    super.setStateAsObjectNode(rootNode, checkpoint);
    // get the properties for this component
    PropertyNode propNode = null;
    // A null root node or a missing "i" property restores the index saved by
    // establishCheckpointState or establishBaseState.
    if (rootNode != null)
      propNode = rootNode.getProperty("i");

    // obtain the state based on checkpoint or current.
    if (propNode != null)
      setCurrentPageIndex(propNode.getValueAsInteger());
    else
      setCurrentPageIndex(checkpoint ? m_checkpointCurrentPageIndex : m_baseCurrentPageIndex);
  }

  /**
   * Populate the state node for this component. Return null if there is no state
   * to external from this node.
   * 
   * @param nodeName
   *            the name to use for the XML node.
   * @param checkpoint
   *            true when setting the checkpoint state, false when setting
   *            override state.
   * @return the root node containing the state of this element.
   * @exception ThinException
   *                for internal error.
   */
  public ObjectNode getStateAsObjectNode(String nodeName, boolean checkpoint)
    throws ThinException
  {
    ObjectNode rootNode = super.getStateAsObjectNode(nodeName, checkpoint);

    // only create the root node when there is state.
    boolean diff = (rootNode != null);

    // store node
    if (!diff)
      rootNode = new ObjectNode(nodeName);

    // override state
    int currentPageIndex = (checkpoint ? m_checkpointCurrentPageIndex : m_baseCurrentPageIndex);
  
    // The index is written only when it differs from the saved one. For example, with a base index
    // of 0 and a current index of 2, the node gets i="2". With a current index of 0, nothing is
    // added for this class.
    if (currentPageIndex != m_currentPageIndex)
    {
      // set the override state for this element.
      diff = true;

      // add node state
      rootNode.addProperty("i", Integer.toString(m_currentPageIndex));
    }

    return (diff ? rootNode : null);
  }

  /**
   * Render the train for this wizard.
   *
   * @param context for rendering this component.
   * @return root of location node rendered for component. Null is returned if
   *   location component is not used.
   */
  protected UINode getComponentLocationUINode(RenderingContext context)
  {
    UINode locationElement = null;
    // No train is drawn in edit mode.
    if (!isEditMode())
    {
      int current = getCurrentPageIndex();
      int childCount = getChildCount();
      
      // do not render train when child is empty or current is not valid.
      if (childCount > 0)
      {
        if (childCount > 0 && current < childCount)
        {
          TrainBean train = new TrainBean();
          train.setID(getEventSource());
          train.setFormSubmitted(true);
        
          for (int nChild = 0; nChild < childCount; nChild++)
          {
            WizardPage child = (WizardPage)getChild(nChild);
            // A null child still gets an untitled link, so train positions stay aligned with child
            // indices and the selected index points at the right entry.
            if (child != null)
              train.addIndexedChild(new LinkBean(child.getTrainTitle(), null));
            else
              train.addIndexedChild(new LinkBean(null, null));
          }

          // set the selected index to be current index.
          train.setSelectedIndex(current);
          locationElement = train;
        }
      }
    }
 
    // default to no location page component
    return locationElement;
  }
  
  /**
   * Render the message for the component from the current wizard page.
   *
   * @param context for rendering this component.
   * @param messageData information to be displayed within the messages.
   */
  protected void populateComponentMessageData(RenderingContext context,
    BIMessageData messageData)
  {
    // create the message data object for messages in the component for this page
    WizardPage theWizardPage = getCurrentWizardPage();
    
    // populate message data with current page selected.
    if (theWizardPage != null)
    {
      // populate messages that are selected
      theWizardPage.populateMessageData(context, messageData);
    }
  }
  
  /**
   * Template class provide page title for a component.
   *
   * @return text information for component page title.
   */
  protected String getComponentPageTitle(RenderingContext context)
  {
    String title = null;
    if (!isEditMode())
    {
      WizardPage theWizardPage = getCurrentWizardPage();
      if (theWizardPage != null)
      {
        // The process name is read through getProcessName, so overrides and the edit mode rule
        // apply.
        String processName = getProcessName();
    
        // when process name is defined show wizard page title also.
        if (processName != null)
        {
           String[] args = new String[] { processName, theWizardPage.getTitle() };
           // The "wizardPageTitle" resource receives the process name as {0} and the page title as
           // {1}.
           title = MessageFormat.format(getResourceString("wizardPageTitle"), args);
        }
        else
          title = theWizardPage.getTitle();
      }
    }
    else
      title = getProcessName();

    return title;
  }

  /**
   * Template class provide page status text information for a component.
   *
   * @return text information for component page status.
   */
  protected String getPageStatusText()
  {
    if (!isEditMode())
    {
      WizardPage theWizardPage = getCurrentWizardPage();
      if (theWizardPage != null)
        return theWizardPage.getDescription();
    }

    return null;
  }

  /**
   * Renders the page button bar of the wizard.
   *
   * @param context context of the document being rendered.
   */
  protected UINode getComponentPageButtonsUINode(RenderingContext context)
  {
    // In edit mode the inherited page buttons are used instead of cancel, navigation and finish.
    if (isEditMode())
      return super.getComponentPageButtonsUINode(context);
     
    String formName = CaboUtils.getParentFormName(context);
    int currentPage = getCurrentPageIndex();
    int nPages = getChildCount();
    
    PageButtonBarBean bar = new PageButtonBarBean();
     
    // create and add the cancel button
    ButtonBean button = new ButtonBean();
    NodeUtils.setTextAndAccessKey(button, getResourceString("cancel"));
    CaboUtils.setAccessKeyShortDesc(context, button, getResourceString("accessFormat"),
      getResourceString("cancel"), getResourceString("cancelWizardDesc"));
    // Only the cancel submission carries "bi_cPath". Both submissions go to handleComponentEvent
    // through "event".
    String onClick = CaboUtils.getOnClickSubmitFormScript
      (context, formName,
      null, null, new String[][] {
      { "bi_cPath", getEventOrigin() },
      { "source", getEventSource() },
      { "event", "bi_cancel" } });
    button.setOnClick(onClick);
    bar.addIndexedChild(button);

    NavigationBarBean navigation = new NavigationBarBean();
    navigation.setName(getEventSource());
    navigation.setFormSubmitted(true);
    navigation.setMaxValue(nPages);
    navigation.setMinValue(1);
    // The navigation bar is one-based. For example, child index 0 shows as page 1 of nPages.
    navigation.setValue(currentPage + 1);
    bar.addIndexedChild(navigation);

    // create and add the finish button
    button = new ButtonBean();
    NodeUtils.setTextAndAccessKey(button, getResourceString("finishWizard"));
    CaboUtils.setAccessKeyShortDesc(context, button, getResourceString("accessFormat"),
      getResourceString("finishWizard"), getResourceString("finishWizardDesc"));
    onClick = CaboUtils.getOnClickSubmitFormScript
      (context, formName,
      null, null, new String[][] {
      { "source", getEventSource() },
      { "event", "bi_wzfin" } });
    button.setOnClick(onClick);
    // The finish button is still rendered when finish is disabled, but it cannot be used.
    button.setDisabled(!isFinishEnabled());
    
    bar.addIndexedChild(button);
    
    return bar;
  }

  public String[] getPageButtonEvents()
  {
    // These are the same event names handled in handleComponentEvent.
    return new String[] { "bi_cancel", "bi_wzfin" };
  }

  /**
   * Return the wizard page button's label for provided event.
   *
   * @param event which must be one of the valid wizard page button events.
   * @return button's label.
   */
  public String getPageButtonEventLabel(String event)
  {
    // Any event other than the two returned by getPageButtonEvents, or null, gives null.
    if (event != null && event.equals("bi_cancel"))
      return getResourceString("cancel");
    else if (event != null && event.equals("bi_wzfin"))
      return getResourceString("apply");

    return null;
  }
  
  /**
   * Provides child page of the wizard at the current index. Current page must
   * be a wizard page.
   *
   * @return page at current index for the wizard page.
   */
  protected WizardPage getCurrentWizardPage()
  {
    int current = getCurrentPageIndex();
    int childCount = getChildCount();

    // no page when the current index is out of range.
    if (childCount > 0 && current < childCount)
      return (WizardPage)getChild(current);
      
    return null;
  }
  
  /**
   * Hook method for getting current page.
   * 
   * @return Vector containing all visible pages.
   */
  protected Vector getVisibleChildren()
  {
    // Only the current page is treated as visible. The result is empty when there is no current
    // page.
    Vector pages = new Vector();
    WizardPage theWizardPage = getCurrentWizardPage();
    if ( theWizardPage != null)
      pages.add(theWizardPage);
      
    return pages;    
  }

  protected String CURRENT_PAGE_INDEX;
  
  // hold special override state for this component, current child index.
  protected int m_currentPageIndex;
  protected int m_checkpointCurrentPageIndex;
  protected int m_baseCurrentPageIndex;
  protected boolean m_finishEnabled;
  protected boolean m_editMode;

  protected Vector m_listeners = new Vector();
}
