package oracle.dss.thin.beans;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.xml.NoSuchPropertyException;
import oracle.dss.util.xml.ObjectNode;

/**
 * The base abstract implementation of ChildThinBeanUI.
 * All Thin Beans extend from this abstract class.
 */

public abstract class BaseThinBeanUI extends BaseStatefulThinBean
  implements ChildThinBeanUI 
{
  /**
   * The ErrorHandler that will be used by this object for error messages.
   */
  protected ErrorHandler m_errorHandler = new NullErrorHandler();

  /**
   * The Vector of children of the ChildThinBeanUI.
   */
  protected Vector m_children;

  /**
   * A generic prefix used for query parameter names of a ChildThinBeanUI.
   */
  protected String CHILD_PREFIX;

  /**
   * A reference to the PageThinBeanUI that is the child dialog of this
   * ChildThinBeanUI - can be null.
   */
  protected PageThinBeanUI m_childDialog;

  protected ThinBeanState m_extraThinBeanState ;

  protected String EXTRA_THIN_BEAN_STATE_NAME;

  /**
   * The delimiter for paths for ChildThinBeanUI.
   * As an example, path of a grandchild 'grandChild' of a ChildThinBean
   * 'child' of a BIThinComponent with thin bean name 'shuttle' would be
   * "shuttle$child$grandChild"
   */
  public static final char PATH_DELIMITER='$' ;

  /**
   * A table of all the targets for all events of this object.
   */
  protected Hashtable m_eventTargets;

  /**
   * Null for a root bean; getThinBeanSource and getEventOrigin stop there.
   */
  protected ChildThinBeanUI m_parent;

  protected boolean m_bCanceled ;

  /**
   * The locale-specific strings for this object.
   */
  protected ResourceBundle m_localStrings;

  /**
   * The Locale that this ChildThinBeanUI is using.
   */
  protected Locale m_locale;

  /**
   * Initialize a BaseBIThinBean
   * Clients should not need to call this method.
   * This method will create an instance of a NullErrorHandler an set
   * it as the current ErrorHandler. It will also create a Vector for the
   * children of this object and a Hashtable to contains the EventTargets.
   */
  public BaseThinBeanUI()
  {
    // This runs while m_children is still null, which is why addErrorHandler tolerates a null
    // Vector. Subclass overrides of addErrorHandler or updateResourceBundle also run here, before
    // the subclass's own fields are initialized.
    addErrorHandler(new NullErrorHandler());  
    // m_locale is still null, so this loads the bundle for the default locale.
    updateResourceBundle();
    m_children=new Vector();
    m_eventTargets=new Hashtable();
  }

  /**
   * Create and return the UINode for the content portion
   * of this ChildThinBeanUI.
   *
   * @param  rc The current RenderingContext for this request.
   *
   * @return The UINode that represents the content of this ThinBeanUI.
   */
  public UINode getContentUINode(RenderingContext rc)
  {
    return null;
  }

  /**
   * Children are checkpointed in child order before the extra state, and each child recurses into
   * its own children.
   */
  public void establishCheckpointState() throws ThinException
  {
    if (m_children != null)
      for(Enumeration e = m_children.elements(); e.hasMoreElements();)
        ((ChildThinBeanUI) e.nextElement()).establishCheckpointState();
    if (getExtraThinBeanState()!=null)
	    getExtraThinBeanState().establishCheckpointState();
  }

  /**
   * Same order as establishCheckpointState: children first, then the extra state.
   */
  public void establishBaseState() throws ThinException
  {
    if (m_children != null)
      for(Enumeration e = m_children.elements(); e.hasMoreElements();) 
        ((ChildThinBeanUI) e.nextElement()).establishBaseState();
    if (getExtraThinBeanState()!=null)
       getExtraThinBeanState().establishBaseState();
  }

  public void setStateAsObjectNode(ObjectNode state, boolean stackIndependent) throws ThinException
  {
    String objectValue;
    if (m_children != null)
    {
        for(Enumeration e = m_children.elements(); e.hasMoreElements();) 
        {
            ChildThinBeanUI childItem = (ChildThinBeanUI) e.nextElement();
            ObjectNode avsNode = null;
            // Each child's state is keyed as "bi" plus its thin bean name, the same key
            // getStateAsObjectNode writes; a child named "list" reads "bilist". With a null state,
            // stateful children receive a null node.
            if (state != null) avsNode = state.getPropertyValueAsObjectNode("bi" + childItem.getThinBeanName(), true);

                if (childItem instanceof BaseStatefulThinBean )
                {
                    ((BaseStatefulThinBean) childItem).setStateAsObjectNode(avsNode, stackIndependent);
                }
                else
                {
                    // Non-stateful children receive an empty string, not null, when the state is
                    // null or lacks their key.
                    objectValue = "";
                    try
                    {
                        if (state != null)
                            objectValue = state.getPropertyValueAsString("bi" + childItem.getThinBeanName());
                    }
                    catch(NoSuchPropertyException ex)
                    {
                    }
                    childItem.setStateString(objectValue);
                }
        }
    }
    if (getExtraThinBeanState()!=null)
    {
	// Extra state lives under the fixed key "biextra" and, like non-stateful children, gets an
	// empty string when absent.
	objectValue = "";
	try
	{
	    if (state != null)
	        objectValue = state.getPropertyValueAsString("biextra");
	}
	catch(NoSuchPropertyException e)
	{
	    ;
	}
	getExtraThinBeanState().setStateString(objectValue);
    }
  }

  /**
   * Returns null when neither a child nor the extra state contributed anything. The node is
   * created only on the first property.
   */
  public ObjectNode getStateAsObjectNode(String sName, boolean stackIndependent) throws ThinException
  {
    ObjectNode theNode = null;
    if (m_children != null)
    {
        for(Enumeration e = m_children.elements(); e.hasMoreElements();)
        {
            ChildThinBeanUI childItem = (ChildThinBeanUI) e.nextElement();
            if (childItem instanceof BaseStatefulThinBean)
            {
                // The child's node is named with its "bi"-prefixed key, so setStateAsObjectNode
                // finds it under the same key.
                ObjectNode avsNode = ((BaseStatefulThinBean) childItem).getStateAsObjectNode("bi" + childItem.getThinBeanName(), stackIndependent);
                if (avsNode != null)
                {
                    if (theNode == null)
                        theNode = new ObjectNode(sName);

                    theNode.addProperty(avsNode);
                }
            }
            else
            {
                // Non-stateful children always add a property, even when their state string is
                // null, unlike the extra state below.
                String objectValue = childItem.getStateString();
                if (theNode == null) 
                    theNode = new ObjectNode(sName);
                theNode.addProperty("bi" + childItem.getThinBeanName(), objectValue);
            }
        }
    }

    if (getExtraThinBeanState()!=null)
    {
	String objectValue =  getExtraThinBeanState().getStateString();
	// A null extra state string is omitted, so restoring later hands the extra state an empty
	// string instead.
	if (objectValue!=null)
	{
            if (theNode == null) 
                theNode = new ObjectNode(sName);
            theNode.addProperty("biextra", objectValue);
	}
    }
    return theNode;
  }

  /**
   * Process an event request for this BaseBIThinBean or one of its children.
   *
   * @param qpp          The QueryParameterProvider that has query parameters
   *                     for the event request.
   *
   * @return A value from the ChildThinBeanUI interface code to indicate what the
   *         server should do next.
   *
   * @exception ThinException Any ThinException thrown based on an error during 
   *                          the processing of the event.
   *
   * @see ChildThinBeanUI
   */
  public final int handleEvent(QueryParameterProvider qpp) throws ThinException
  {
    // This value is returned unchanged when the source is missing, names another bean, or the
    // addressed child or alternate source is not found.
    int returnValue=1;

    String sSource = qpp.getQueryParameter("source");
    if (sSource != null)
    {
	// An exact match routes to this bean, or to the descendant named by bi_cPath when that
	// parameter is present and non-empty.
	if (getThinBeanName().equals(sSource)) 
	{
	    String cPath = qpp.getQueryParameter("bi_cPath");
	    if (cPath == null || cPath.length() == 0) 
		returnValue = handleComponentEvent(qpp);
	    else
	    {
		// bi_cPath is resolved through getChild(String), so it must start with this bean's name,
		// e.g. "shuttle$child".
		ChildThinBeanUI thinBeanChild = getChild(cPath);
		if (thinBeanChild != null) 
		    returnValue = thinBeanChild.handleComponentEvent(qpp);
	    }
	}
	else if (sSource.startsWith(getThinBeanName())) 
	{
            // A source made of this bean's name plus a numeric suffix addresses an alternate
            // source. For a bean named "grid", "grid2" yields "2", while "gridX" fails to parse
            // and is ignored.
            String sChildName = sSource.substring(getThinBeanName().length());

            // only numeric suffixes name an alternate source
            try
            {
                // The parsed value is discarded. Any suffix that Integer.valueOf rejects falls
                // through with the default return value.
                Integer.valueOf(sChildName);
            }
            catch(Throwable t)
            {
                sChildName = null;
            }
            if (sChildName != null)
            {
                ChildThinBeanUI thinBeanChild = getAlternateSource(sChildName);
                if (thinBeanChild != null) 
                    returnValue = thinBeanChild.handleComponentEvent(qpp);
            }
        }
    }

    return returnValue;
  }

  /**
   * Process an event request for this BaseBIThinBean.
   *
   * @param qpp          The QueryParameterProvider that has query parameters
   *                     for the event request.
   *
   * @return A value from the ChildThinBeanUI interface code to indicate what the
   *         server should do next.
   *
   * @exception ThinException Any ThinException thrown based on an error during 
   *                          the processing of the event.
   *
   * @see ChildThinBeanUI
   */
  public int handleComponentEvent(QueryParameterProvider qpp) throws ThinException
  {
      // This is the same default that handleEvent returns when nothing handles the event.
      return 1;
  }

  public void processInput(QueryParameterProvider qpp) throws ThinException
  {

    // While any dialog is active at or below this bean, input goes only to that dialog. Otherwise
    // visible children are processed before this bean's own input.
    PageThinBeanUI childDialog = getActiveChildDialog();

    if (childDialog == null)
    {
	for(Enumeration e = getVisibleChildren().elements(); e.hasMoreElements();)
	    ((ChildThinBeanUI) e.nextElement()).processInput(qpp);

	processComponentInput(qpp);
    }
    else
    {
	childDialog.processInput(qpp);
    }
  }

  protected void processComponentInput(QueryParameterProvider qpp) throws ThinException
  {
  }

  public final void populateMessageData(RenderingContext rc, BIMessageData container)
  {
    // Only the active dialog supplies message data when there is one. Otherwise this bean
    // contributes only if isComponentMessageDataAvailable returns true.
    PageThinBeanUI childDialog = getActiveChildDialog();

    if (childDialog != null)
    {
	childDialog.populateMessageData(rc, container);
    }
    else 
    {
	boolean bAvail = isComponentMessageDataAvailable();
	if (bAvail) populateComponentMessageData(rc, container);
    }
  }

  protected void populateComponentMessageData(RenderingContext rc, BIMessageData container)
  {
  }

  protected boolean isComponentMessageDataAvailable()
  {
    return true;
  }

  /**
   * {@inheritDoc}
   *
   * <p> This ChildThinBeanUI is added as a child to the specified parent
   * ChildThinBeanUI.
   */
  public void setParentThinBean(ChildThinBeanUI parent)
  {
    m_parent = parent;
  }

  /**
   * {@inheritDoc}
   *
   */
  public ChildThinBeanUI getParentThinBean()
  {
    return m_parent;
  }

  /**
   * {@inheritDoc}
   *
   * <p> The default behavior of this method is to simply remove
   * the child dialog of this object.
   */
  public void closeChildDialog(QueryParameterProvider qpp) throws ThinException
  {
    setChildDialog(null);
  }


  /**
   * Set the specified PageThinBeanUI as the active child dialog of
   * this ChildThinBeanUI.
   *
   * <p>The specified dialog must be a child of this ChildThinBeanUI 
   * if it is to be displayed.
   *
   * @param childDialog The child dialog to display for this ChildThinBeanUI.
   */
  public void setChildDialog(PageThinBeanUI childDialog)
  {
    // Cleared first, so passing null or a dialog that is not already a child leaves no child
    // dialog. Membership is tested with Vector.contains, which uses equals.
    m_childDialog = null;
    if (m_children.contains(childDialog))
	    m_childDialog = childDialog;
  }


  /**
   * Retrieves the active dialog of this ThinBeanUI.
   *
   * @return The active dialog of this ThinBeanUI or null if there 
   *         is none. 
   */
  public PageThinBeanUI getActiveChildDialog()
  {
    // This bean's own dialog wins and is followed down to the innermost active dialog. Otherwise
    // the first visible child, in order, that reports one is used.
    PageThinBeanUI activeDialog = m_childDialog;

    // check for one through a child
    if (activeDialog == null)
    {
	for(Enumeration e = getVisibleChildren().elements(); e.hasMoreElements();)
	{
	    activeDialog = ((ChildThinBeanUI) e.nextElement()).getActiveChildDialog();
	    if (activeDialog != null) break;
        }
    }
    else
    {
	PageThinBeanUI newActive = activeDialog.getActiveChildDialog();
	if (newActive != null) activeDialog = newActive;
    }
    return activeDialog;
  }


  /**
   * Retrieves the child dialog of this ThinBeanUI.
   *
   * <p>The child dialog will be displayed in place of this ThinBeanUI when
   * the child dialog is active.
   *
   * @return The child dialog of this ThinBeanUI or null if there is none. 
   */
  public PageThinBeanUI getChildDialog()
  {
    return m_childDialog;
  } 

  /**
   * Set the EventTarget for an event type.
   *
   * @param eventType A string constant indicating the type of event for 
   *                  which the specified EventTarget will be used.
   *
   * @param target    The EventTarget that is set for the specified 
   *                  event type
   *
   * @see EventTarget
   */
  public void setEventTarget(String eventType, EventTarget target)
  {
    m_eventTargets.put(eventType, target); 
  }


  /**
   * Returns the EventTarget for a specified event type.
   *
   * @param eventType  A string constant indicating the type of event for 
   *                   which the EventTarget will be retrieved.
   *
   * @return The EventTarget for the specified eventType.
   *         null is returned if one is not set for the specified type.
   *
   * @see EventTarget
   */
  public EventTarget getEventTarget(String eventType)
  {
    // A null type returns null here instead of reaching the Hashtable. Hashtable.put in
    // setEventTarget throws NullPointerException on a null type or target.
    if (eventType != null && m_eventTargets.containsKey(eventType)) 
        return (EventTarget) m_eventTargets.get(eventType);
    return null;
  }


  /**
   * Retrieves the name to use for the 'src' parameter of an
   * HTML href for this ChildThinBeanUI.
   *
   * @return the src name of this object.
   */
  public String getEventSource()
  {
    // The source is the root bean's name whatever the depth of this bean.
    return getThinBeanSource().getThinBeanName();
  }


  /**
   * The root parent of a ChildThinBeanUI 
   *
   * @return The root ChildThinBeanUI in the hierarchy of the
   *         current ChildThinBeanUI.
   */
  public ChildThinBeanUI getThinBeanSource()
  {
    return getThinBeanSource(this);
  }


  /**
   * Retrieves the root parent of a ChildThinBeanUI 
   * 
   * @param thinBean The ChildThinBeanUI to find the root parent
   *
   * @return The root ChildThinBeanUI in the hierarchy of the
   *         specified ChildThinBeanUI.
   */
  public static ChildThinBeanUI getThinBeanSource(ChildThinBeanUI thinBean)
  {
    ChildThinBeanUI source=thinBean;
    // Parent links must form a chain that ends at a bean with no parent.
    while(source.getParentThinBean()!=null)
      source = source.getParentThinBean();

    return source;
  }


  /**
   * A static method that will use the query parameter key 
   * 'bi_origin' or if that lookup fails "bi_cPath" into the 
   * current QueryParameterProvider, determine the origin of 
   * the submit() call for this ChildThinBeanUI.
   *
   * @param qpp The QueryParameterProvider to use to find the query
   *            parameter for the origin.
   *
   * @return The origin of the submit for this BI Thin Bean.
   */
  public static String getEventOrigin(QueryParameterProvider qpp)
  {
    // bi_origin wins when non-empty. Otherwise bi_cPath is returned, which may itself be null or
    // empty.
    String sTarget = qpp.getQueryParameter("bi_origin");
    if (sTarget == null || sTarget.length() == 0) sTarget = qpp.getQueryParameter("bi_cPath");
    return sTarget;
  }

  /**
   * Allows convenient access to the getEventOrigin(ChildThinBeanUI)
   * method.
   *
   * @return The origin of the submit for this BI Thin Bean.
   */
  public String getEventOrigin()
  {
    return getEventOrigin(this);
  }


  /**
   * Gets the origin of the submit call for the specified ChildThinBeanUI 
   *
   * @param thinBean The ChildThinBeanUI to calculate the event origin for.
   *
   * @return The origin of the submit for the specified ChildThinBeanUI
   */
  public static String getEventOrigin(ChildThinBeanUI thinBean)
  {
    // A root bean's origin is just its own name.
    if (thinBean.getParentThinBean() == null ) return thinBean.getThinBeanName();
    ArrayList names = new ArrayList();
    int len = 0;

    ChildThinBeanUI bean = thinBean;
    while(bean != null)
    {
      String name = bean.getThinBeanName();
      // Each name reserves one extra char for a delimiter, so capacity is one more than needed:
      // "shuttle" and "child" give 14 for the 13-char "shuttle$child".
      len += name.length()+1;
      names.add(name);
      bean = bean.getParentThinBean();
    }

    StringBuffer sTarget = new StringBuffer(len);
    boolean addDollar = false;

    // Names were collected leaf first, so iterating backwards emits the root first. The joined
    // form is the path format getChild(String) parses.
    for(int i = names.size(); i > 0; i--)
    {
      if (addDollar) sTarget.append(PATH_DELIMITER);
      else addDollar = true;

      sTarget.append((String) names.get(i-1));
    }

    return sTarget.toString();
  }


  /**
   * Returns the ErrorHandler currently used by this object.
   *
   * @return The current ErrorHandler for this object.
   */
  public ErrorHandler getErrorHandler()
  {
    return m_errorHandler;
  }


  /**
   * Add an ErrorHandler to this object.
   *
   * @param errorHandler The new ErrorHandler for this object.
   */
  public void addErrorHandler(ErrorHandler errorHandler)
  {
    // A null handler keeps the current one here but is still passed to every child, recursively.
    if (errorHandler != null) m_errorHandler = errorHandler;

    if(m_children != null)
    {
      for(Enumeration e = m_children.elements(); e.hasMoreElements();)
      ((ChildThinBeanUI) e.nextElement()).addErrorHandler(errorHandler);
    }    
  }

  public void removeErrorHandler()
  {
    // Installs a fresh console handler here and in every child.
    addErrorHandler(new NullErrorHandler());  
  }


  /**
   * Set the locale that this object will be displayed using.
   *
   * @param locale The locale for this object.
   */
  public void setLocale(Locale locale)
  {
    m_locale = locale;
    // The bundle is reloaded before propagation; a null locale loads the default-locale bundle.
    updateResourceBundle();
    for(Enumeration e = m_children.elements(); e.hasMoreElements();)
        ((ChildThinBeanUI) e.nextElement()).setLocale(locale);
  }

  /**
   * Returns the Locale used by this object.
   *
   * @return The Locale that is used by this ChildThinBeanUI.
   */
  public Locale getLocale()
  {
    return m_locale;
  }

  /**
   * Helper method to retrieve a localized resource string from
   * the resource bundle.
   *
   * @param key The Key to the string to be retrieved.
   *
   * @return The String or the key if it does not exist in the resource bundle.
   *
   * @see java.util.ResourceBundle
   */
  public String getResourceString(String key) {
    return getResourceString(key, m_localStrings);
  }


  /**
   * Helper method for getResourceString(String key).
   *
   * <p> This method uses the specified <CODE>ResourceBundle</CODE>
   * to retrieve the string specified by the key.
   *
   * @param key   The key to the string to be retrieved.
   *
   * @param bundle The <CODE>ResourceBundle</CODE> to retrieve the key from.
   *
   * @return The string from the <CODE>ResourceBundle</CODE> or the key 
   *         if it does not exist.
   *
   * @see java.util.ResourceBundle
   */
  public String getResourceString(String key, ResourceBundle bundle)
  {
    String localized = null;
    
    // Without a bundle, e.g. after a failed load, keys serve as their own text.
    if(bundle == null) return key;

    try { localized = bundle.getString(key); }
    catch(MissingResourceException e)
    {
      // A missing key is logged and the key itself is returned.
      if (getErrorHandler()!=null)  getErrorHandler().log(e.toString(), this.getClass().getName(), "getResourceString(String key, ResourceBundle rBundle)");
      localized = key;
    }
    
    return localized;
  }

  /**
   * Helper method to update the resource bundle for the current locale.
   */
  protected void updateResourceBundle()
  {
    try
    {
      if (getLocale() != null)
        m_localStrings = ResourceBundle.getBundle("oracle.dss.thin.resource.ThinBeansBundle", getLocale());
      else
        m_localStrings = ResourceBundle.getBundle("oracle.dss.thin.resource.ThinBeansBundle");
    }
    catch(MissingResourceException e)
    {
      if (getErrorHandler()!=null)  getErrorHandler().log(e.toString(), this.getClass().getName(), "updateResourceBundle()"); 
      // A null bundle makes getResourceString return keys unchanged.
      m_localStrings =null; 
    }
  }

  /**
   * {@inheritDoc}
   *
   * <p> The default behavior of this method is to return null as
   * the default behavior for all ChildThinBeanUI objects will not be to 
   * create a LOV.
   */
  public ChildThinBeanUI createLOV(QueryParameterProvider qpp) throws ThinException
  {
    return null;
  }


  /**
   * Get the Child ChildThinBeanUI at the specified index.
   *
   * @param index The index at which the desired ChildThinBeanUI object is 
   *              placed.
   *
   * @return BaseBIThinObject The ChildThinBeanUI at the specified index.
   *         Null is returned if no child exists at the specified index. 
   */
  public ChildThinBeanUI getChild(int index)
  {
    // Out-of-range indexes, including negative ones, return null.
    return (index >= 0 && index <= m_children.size()-1) 
           ? (ChildThinBeanUI) m_children.elementAt(index) 
           : null;
  }
  
  /**
   * Add a child to this object.
   *
   * @param index  The index at which this new object should be added.
   * @param child  The new ChildThinBeanUI to be added as a child.
   */
  public void addChild(int index, ChildThinBeanUI child)
  {
    m_children.add(index, child);
    initChild(child);
  }


  /**
   * Add a child to this object.
   *
   * @param child The new ChildThinBeanUI to be added as a child.
   */
  public void addChild(ChildThinBeanUI child)
  {
    m_children.add(child);
    initChild(child);
  }

  /**
   * Perform general initialization of a ChildThinBeanUI object.
   *
   * @param child The new ChildThinBeanUI to be initialized.
   */
   protected void initChild(ChildThinBeanUI child)
   {
    // The parent is linked first. The child then takes this bean's locale, even when null, and its
    // error handler.
    child.setParentThinBean(this);
    child.setLocale(getLocale());
    child.addErrorHandler(getErrorHandler());
   }

  /**
   * Remove a child from this ChildThinBeanUI object.
   * The specified child's parent is set to null and will
   * no longer use this object as a parent.
   * 
   * @param index The index of the ChildThinBeanUI to remove.
   *
   * @return The ChildThinBeanUI that was removed.
   */
  public ChildThinBeanUI removeChild(int index)
  {
    ChildThinBeanUI retVal = null;

    // An index at or past the end returns null.
    if (index < m_children.size())
    {
      retVal = (ChildThinBeanUI) m_children.remove(index);
      if (retVal != null) retVal.setParentThinBean(null);
    }

    return retVal;
  } 


  /**
   * Remove a child from this ChildThinBeanUI object.
   * The specified child's parent is set to null and will
   * no longer use this object as a parent.
   * 
   * @param child The ChildThinBeanUI to be removed.
   * @return True if the ChildThinBeanUI was removed.
   */
  public boolean removeChild(ChildThinBeanUI child)
  {
    // Only the first equal occurrence is removed, and only then is its parent link cleared.
    boolean retVal = m_children.removeElement(child);
    if (retVal) child.setParentThinBean(null);

    return retVal;
  } 


  /**
   * Get the number of children of this ChildThinBeanUI object.
   *
   * @return The number of children of this ThinBeanUI object.
   */
  public int getChildCount()
  {
    return m_children.size();
  }


  /**
   * Get the child ChildThinBeanUI with the specified path relative to 
   * this ChildThinBeanUI.
   *
   * <p> The path can be multi-level with each level being the thin bean name
   * of the requested child's parent. The current object's name should be
   * the highest level. The path is being looked up relative to the current object.
   *
   * @param path The path for the ChildThinBeanUI object to look up.
   *
   * @return The child ChildThinBeanUI at the desired path.
   *         null is returned if no object at the specified path is found.
   */
  public ChildThinBeanUI getChild(String path)
  {
    ChildThinBeanUI retVal = null;
    
    // Paths start at this bean. "shuttle$child$g" on a bean named "shuttle" strips its own name
    // and asks the children for "child$g". A path without the delimiter matches only this bean's
    // exact name.
    if (path.equals(getThinBeanName()))  
      retVal = this;
    else if(m_children != null)
    {
      int idx = path.indexOf(PATH_DELIMITER);
      String name = null;
      if (idx != -1) name = path.substring(0, idx);
      if(name != null && name.equals(getThinBeanName()))
      {
	String childPath = path.substring(idx+1, path.length());
	// All children are searched, not just visible ones, and the first match in child order wins.
	for(Enumeration e = m_children.elements();e.hasMoreElements();)
	{
	  retVal = ((ChildThinBeanUI) e.nextElement()).getChild(childPath);
	  if (retVal != null) break;
	}
      }
    }  
    return retVal;
  }


  /**
   * Create a LOV for a ChildThinBeanUI that is specified by the
   * specified path.
   *
   * @param qpp The QueryParameterProvider for the request.
   * @param path The path of the ThinBeanUI requesting the LOV.
   *
   * @return The ChildThinBeanUI implementation of the LOV.
   *         null is returned if the ChildThinBeanUI has no LOV.
   *
   * @exception ThinException Any ThinException thrown during the
   *                          LOV processing.
   */
  public ChildThinBeanUI createLOV(QueryParameterProvider qpp, String path) throws ThinException
  {
    ChildThinBeanUI childBB = getChild(path);
    if (childBB != null) return childBB.createLOV(qpp);
    return null;
  }

  /**
   * {@inheritDoc}
   *
   * <p> The default behavior of this method is to return null.
   */
  public String[] getAlternateSources()
  {      
      return null;
  }

  /**
   * Retrieve the alternate source ChildThinBeanUI.
   *
   * @param paramName The event parameter to use for looking up the 
   *                  alternate source.
   * @return The ChildThinBeanUI that should be used to handle the incoming 
   *         event.
   */
  public BaseThinBeanUI getAlternateSource(String paramName)
  {
    BaseThinBeanUI source = null;
    PageThinBeanUI childDialog = getActiveChildDialog();
    // An active dialog takes over the lookup entirely, skipping this bean's own component source
    // and its children.
    if (childDialog != null && childDialog instanceof BaseThinBeanUI)
    {
	source = ((BaseThinBeanUI) childDialog).getAlternateSource(paramName);
    }
    else
    {
	source = getComponentAlternateSource(paramName);
	if (source == null)
	{
	    // Visible children are searched depth-first in order; children that are not BaseThinBeanUI
	    // are skipped.
	    for(Enumeration e = getVisibleChildren().elements(); e.hasMoreElements();)
	    {
		ChildThinBeanUI child = (ChildThinBeanUI) e.nextElement();
		if (child instanceof BaseThinBeanUI) 
            source = ((BaseThinBeanUI)child).getAlternateSource(paramName);
		if (source != null) break;
	    }
	}
    }
    return source;
  }

  /**
   * Retrieve the alternate source ChildThinBeanUI.
   *
   * @param paramName The event parameter to use for looking up the 
   *                  alternate source.
   * @return The ChildThinBeanUI that should be used to handle the incoming 
   *         event.
   */
  protected BaseThinBeanUI getComponentAlternateSource(String paramName)
  {
      return null;
  }


  /**
   * Get a Vector of the visible (non-dialog) children of this object.
   *
   * <p> The default implementation of this method is to simply return the
   * Vector of all children of this object. 
   * This method should be overriden by the subclasses of this object 
   * where appropriate.
   *
   * @return A Vector of this object's children that can be displayed.
   */
  protected Vector getVisibleChildren()
  {
    return m_children;
  }

  /**
   * Get a String to use for an onClick action to submit this BI Thin Object.
   *
   * @param  action Extra action to perform
   *
   * @return String to use for the onClick.
   */
  public String generateOnClickSubmit(String action)
  {

      // Origin and action are joined directly: origin "shuttle$child" with action "Submit" gives
      // "shuttle$childSubmit();return false;". Returning false stops the browser's default click
      // handling.
      StringBuffer sb = new StringBuffer();
      String originValue = getEventOrigin();
      sb.append(originValue);
      sb.append(action);
      sb.append("();return false;");

      return sb.toString();
  }

  /**
   * A simple ErrorHandler that prints messages to System.out
   * and stack traces to System.err.
   */
  protected class NullErrorHandler implements ErrorHandler
  {
    /**
     * Create a NullErrorHandler.
     */
    public NullErrorHandler()
    {
      ;
    }

    /**
     * Handle errors thrown during the execution of a ThinBean.
     *
     * @param   t      The Throwable describing the error.
     *
     * @param   caller The caller in which the error occurred.
     *
     * @param   method The method in which the error occurred.
     */
    public void error(Throwable t, String caller, String method)
    {
      // Messages go to System.out and stack traces to System.err, so their output can interleave
      // out of order.
      System.out.println("Error : " + caller + " : " + method);
      t.printStackTrace();
    }

    /**
     * Handle logging messages during the execution of a ThinBean.
     *
     * @param   msg    The Message that should be logged.
     *
     * @param   caller The caller in which the error occurred.
     *
     * @param   method The method in which the error occurred.
     */
    public void log(String msg, String caller, String method)
    { 
      System.out.println("Log : " + msg + " : " + caller + " : " + method);
    }

    /**
     * Handle logging messages for tracing of the execution of a ThinBean.
     *
     * @param   msg    The Message that should be logged.
     *
     * @param   caller The caller in which the error occurred.
     *
     * @param   method The method in which the error occurred.
     */
    public void trace(String msg, String caller, String method)
    {
      System.out.println("Trace : " + msg + " : " + caller + " : " + method);
    }
  }

    /**
     * Extra state is saved under "biextra" and checkpointed after all children. Null leaves it out
     * of every state operation.
     */
    public void setExtraThinBeanState(ThinBeanState extraThinBeanState)
    {
	m_extraThinBeanState = extraThinBeanState ;
    }

    public ThinBeanState getExtraThinBeanState()
    {
	return m_extraThinBeanState ;
    }

}
