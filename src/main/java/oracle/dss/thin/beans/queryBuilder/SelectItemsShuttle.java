/*
 * Implements a two-list shuttle page with an available SelectItems named "ava", a selected one
 * named "sel", and an UnrelatedDimensionsError page shown as a child dialog. handleComponentEvent
 * routes move, remove, apply and cancel events. Moving copies the available list's checked items
 * into the selected list. Apply first validates through the selected list, and it opens the error
 * page when unrelated dimensions are reported. Closing that page without cancelling rewrites the
 * query's dimensions from the measure selection and resumes the enclosing wizard. The dimension,
 * the error-page flag and the checkbox flag are saved into client-side ObjectNode state against
 * base and checkpoint snapshots.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.util.Vector;

import javax.naming.NamingException;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryAccessUtilities;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.DialogEvent;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.wizard.Wizard;
import oracle.dss.util.xml.ObjectNode;

public class SelectItemsShuttle extends BaseQueryPage
{

  public SelectItemsShuttle()
  {
    // instance variables
    m_availableItems = new SelectItems();
    m_availableItems.setThinBeanName("ava");
    m_availableItems.setVisualDeprecationEnabled(true);
    m_selectedItems = new SelectItems();
    m_selectedItems.setAvailable(false);
    m_selectedItems.setThinBeanName("sel");
    m_errorPage = new UnrelatedDimensionsError();  
      
    // add children
    addChild(m_availableItems);
    addChild(m_selectedItems);
    addChild(m_errorPage);
    // Field initializers run before the constructor body, so m_defaultName already holds "sis"
    // here.
    setThinBeanName(m_defaultName);    
  }

  /**
   * Process the event input, returning an event code to signal
   * follow-on action for the server.
   * @param qpp Parameter provider containing event request.
   * @return The event code.
   */
  public int handleComponentEvent(QueryParameterProvider qpp) throws ThinException
  {
    // Events other than the six listed, or a missing event parameter, fall through to the
    // superclass handler.
    String event = qpp.getQueryParameter("event");
    if (event != null) 
    {
      if (event.equals("bi_moveItems")) 
      {
        return handleMoveItemsEvent(qpp);
      }
      else if (event.equals("bi_moveAllItems")) 
      {
        return handleMoveAllItemsEvent(qpp);
      }
      else if (event.equals("bi_removeItems")) 
      {
        return handleRemoveItemsEvent(qpp);
      } 
      else if (event.equals("bi_removeAllItems")) 
      {
        return handleRemoveAllItemsEvent(qpp);
      }
      else if (event.equals("bi_applyDlg")) 
      {
        return handleApplyPanelEvent(qpp);
      }
      else if (event.equals("bi_cancel")) 
      {
        return handleCancelEvent(qpp);
      }
    }
    return super.handleComponentEvent(qpp);
  }

  /**
   * Move items to selected items view
   * @throws ThinException 
   */
  protected int handleMoveItemsEvent(QueryParameterProvider qpp) throws ThinException
  {
    // Reads the checked rows from the request into the available list, gathers them into
    // selections and clears that list's last expanded path. The available list is deselected only
    // when addSelections returns true. Any exception is reported to the error handler, and the
    // method still returns 0.
    if (m_availableItems != null) 
    {
      try 
      {
        Vector selections = new Vector();
        m_availableItems.processSelectedItems(qpp);
        m_availableItems.buildSelectedLists(m_availableItems.getModel(), 
                                            selections, true);
        m_availableItems.setLastExpandedPath(null);
        if (m_selectedItems.addSelections(selections)) 
        {
          m_availableItems.deselectAll(m_availableItems.getModel());
        }
      }
      catch (Exception ex)
      {
        getErrorHandler().error(ex,getClass().getName(),"handleMoveItemsEvent");
      }
    }
    return 0;
  }

  /**
   * Remove items from the model
   * @throws ThinException 
   * @return 0
   */
  protected int handleRemoveItemsEvent(QueryParameterProvider qpp) throws ThinException
  {
    if (m_selectedItems != null) 
    {
      // The selected list handles the removal from the same request itself. The available list's
      // last expanded path is then cleared, as in a move.
      m_selectedItems.handleComponentEvent(qpp);
      m_availableItems.setLastExpandedPath(null);
    }
    return 0;  
  }

  protected int handleMoveAllItemsEvent(QueryParameterProvider qpp) throws ThinException
  {
    return 0;
  }

  /**
   * Remove all items from the model
   * @throws ThinException 
   * @return 0
   */
  protected int handleRemoveAllItemsEvent(QueryParameterProvider qpp) throws ThinException
  {
    return 0;
  }

  /**
   * Process input
   * @throws ThinException 
   */ 
  protected void processComponentInput(QueryParameterProvider qpp) throws ThinException
  {
    // Parameter for processing.
    String field;

    String input = qpp.getQueryParameter("bi_pi" + getEventOrigin());
    if (input == null) 
    { 
      // No page input for this bean, nothing to read.
      return;
    }

    // Process autoupdate dimensions checkbox
    field = qpp.getQueryParameter("bi_autoUpdateDims" + getEventOrigin());
    if (m_selectedItems != null) 
    {
      // clear popup and inline messages
      m_selectedItems.m_popupMessage = null;
      m_selectedItems.m_inlineMessage = null;
      if (isDimensionsCheckboxVisible()) 
      {
        // Browsers submit a checkbox only when it is checked, so a null field means unchecked. The
        // flag is updated only while the checkbox is visible, so a hidden checkbox never resets it
        // to false.
        m_selectedItems.setAutoUpdateDimensions(field != null);
      }
    }
  }

  /**
   * Handles the apply button event
   * @return 0 when applied, 1 when validation failed
   */
  protected int handleApplyPanelEvent(QueryParameterProvider qpp)
  {
    // Make sure the new dims are related
    if (validateNext(qpp)) 
    { 
      // The context is applied before the DialogEvent with id 0 fires. When validation fails
      // neither step happens, and validateNext may already have made the error page the child
      // dialog.
      getQueryCustomizerContext().apply();
      // notify listeners that this dialog is being dismissed      
      fireDialogEvent(new DialogEvent(this, 0,qpp));
      return 0;
    } 
    else 
    { // Send to error page
      return 1;
    }  
  }

  /**
   * Handles the Cancel button click event
   * @return 0
   */
  protected int handleCancelEvent(QueryParameterProvider qpp)
  {
    // Cancel fires a DialogEvent with id 1 and applies nothing to the context.
    fireDialogEvent(new DialogEvent(this,1,qpp));
    return 0;
  }


  public SelectItems getAvailableItems()
  {
    return m_availableItems;
  }

  public SelectItems getSelectedItems()
  {
    return m_selectedItems;
  }

  public void setDimensionsCheckboxVisible(boolean b)
  {
    m_dimensionsCheckboxVisible = b;
  }

  public boolean isDimensionsCheckboxVisible()
  {
    return (m_dimensionsCheckboxVisible);
  }

  /**
   * True only when the context's selected query access is the very instance held by the selected
   * list. In that case the measure dimension and each of the list's dimensions are checked in
   * turn, and the first selection with more steps than its initial step count returns true; for
   * example, an initial count of 1 with 2 current steps gives true.
   */
  public boolean isRefinedIndicatorShown()
  {
    QueryAccess oQueryAccess = m_queryCustomizerContext.getSelectedQueryAccess();
    //
    if (oQueryAccess == null)
    {
      return false;
    }
    //
    SelectItems oSelectItemsWidget = m_selectedItems;

    if (oQueryAccess == oSelectItemsWidget.getSelectedQueryAccess())
    {
      try
      {
        oSelectItemsWidget.getModel();
      }
      catch (NamingException e)
      {
        getErrorHandler().error(e,getClass().getName(),"isRefinedIndicatorShown");
      }
      //
      Vector vDimensions = oSelectItemsWidget.getDimensions();
      // The dimensions are copied before the measure dimension is inserted at index 0, so the
      // selected list's own vector is left unchanged.
      Vector vQueryDimensions = null;
      //
      if (vDimensions == null)
        vQueryDimensions = new Vector();
      else
        vQueryDimensions = (Vector)vDimensions.clone();
      //
      vQueryDimensions.insertElementAt(oQueryAccess.getMeasureDimension("dimName"), 0);
      //

      Selection oSelection = null;

      for (int i = 0; i < vQueryDimensions.size(); i++)
      {
        oSelection = oQueryAccess.getSelection((String)vQueryDimensions.get(i));
        if (oSelection == null)
          continue;
        if (oSelection.getStepCount() > oSelection.getInitialStepCount())
          return true;
      }
    }
    return false;
  }

  /**
   * Sets the query customizer context on this page and its children.
   * @param context The query customizer context.
   */
  public void setQueryCustomizerContext(QueryCustomizerContext context)
  {
    super.setQueryCustomizerContext(context);
    // Each child receives the same context. If one child throws, the error is reported and the
    // children after it are not updated.
    try 
    {
      m_availableItems.setQueryCustomizerContext(context);
      m_selectedItems.setQueryCustomizerContext(context);
      m_errorPage.setQueryCustomizerContext(context);
    }
    catch (Exception ex)
    {
      getErrorHandler().error(ex,getClass().getName(),"setQueryCustomizerContext");
    }
    // make sure that the child dialog reflects what is in the context
    // that way, if the context is set to null, the dialog will get cleared
    setChildDialog(null);
  }

  public String getTrainTitle()
  {
    // Each of these three getters prefers the superclass value and falls back to a localized
    // resource string when that value is null.
    return (super.getTrainTitle()!=null) ? super.getTrainTitle() : getResourceString("selectItems");
  }

  public String getTitle()
  {
    return (super.getTitle()!=null) ? super.getTitle() : getResourceString("selectItems");
  }

  public String getDescription()
  {
    return (super.getDescription()!=null) ? super.getDescription() : getResourceString("selectItemsDescription");
  }
  protected void populateComponentMessageData(RenderingContext rc, BIMessageData mdata)
  {
    super.populateComponentMessageData(rc, mdata);
    // Show the selected items' inline message as the main warning message.
    if (m_selectedItems != null && m_selectedItems.m_inlineMessage != null)
    {
      mdata.setMessageType("warning");
      mdata.setMainMessage(m_selectedItems.m_inlineMessage);
    }
  }

  public String getDimension()
  {
    return (m_dimension);
  }

  /**
   * Package-private setup that points the shuttle at one dimension of a query. With a non-null
   * dimension, syncHierarchy copies the selection's hierarchy to both lists and locks the
   * available list's hierarchy. The attribute of a leading AttributeStep goes to both lists. For
   * the measure dimension, any selected measures become the available list's smart focus path. Any
   * exception is reported rather than thrown.
   */
  void setQueryAccess(String dimension, QueryAccess qa, boolean syncHierarchy)
  {
    try 
    {
      // set query access first, then the dimension
      m_selectedItems.setQueryAccess(dimension, qa);
      m_availableItems.setDimension(dimension);
      // set hierarchy and attribute based on what is in QA context
      if (dimension != null) 
      {
        Selection selection = qa.getSelection(dimension);
        if (syncHierarchy) 
        {
            m_availableItems.setHierarchy(selection.getHierarchy());
            m_selectedItems.setHierarchy(selection.getHierarchy());
            // Flag this such that the UI does not allow the user to change the hierarchy
            m_availableItems.setHierarchyEnabled(false);
        }
        // set attribute if necessary.
        if (selection.getStepCount() > 0 
            && selection.getStep(0) instanceof AttributeStep) 
        {
            AttributeStep attributeStep = (AttributeStep)selection.getStep(0);
            m_availableItems.setAttribute(attributeStep.getAttribute());
            m_selectedItems.setAttribute(attributeStep.getAttribute());
        }
        // handle focus path (measure dimension).
        String measureDimName = qa.getMeasureDimension("dimName");
        if (measureDimName != null && measureDimName.equals(dimension)) 
        {
          String[] selectedMeasures = QueryAccessUtils.getSelectedMeasures(qa, getErrorHandler());
          if (selectedMeasures != null && selectedMeasures.length > 0) 
          {
            Vector sm = new Vector();
            for (int i = 0; i < selectedMeasures.length; i++) 
            {
              sm.addElement(selectedMeasures[i]);
            }
            m_availableItems.setFocusPathSmart(true);
            m_availableItems.useSmartFocusPath(sm);
          }
        }
      }
    }
    catch (Exception ex)
    {
      getErrorHandler().error(ex,getClass().getName(),"setQueryAccess");
    }  
  }

  /**
   * Dimension accessor
   */
  public void setDimension(String dimension)
  {
    // m_dimension is stored even if a child throws. A failure in the available list leaves the
    // selected list with its old dimension, and the error is reported.
    m_dimension = dimension;
    try 
    {
      if (m_availableItems != null) 
      {
        m_availableItems.setDimension(dimension);
      }
      if (m_selectedItems != null) 
      {
        m_selectedItems.setDimension(dimension);
      }
    }
    catch (Exception ex)
    {
      getErrorHandler().error(ex,getClass().getName(),"setDimension");
    }
  }

  /**
   * Refreshes the selected items model.
   */
  protected void refresh()
  {
    if (m_selectedItems != null) 
    {
      try
      {
        // refresh model (entities)
        m_selectedItems.refreshModel(true);
      }
      catch (Exception e)
      {
        getErrorHandler().error(e,getClass().getName(),"refresh");
      }  
    }
  }

  public UINode getContentUINode(RenderingContext context)
  {
    // The bean is built once and cached, so later calls ignore the rendering context and return
    // the same node.
    if (m_UINode == null) 
    {
      m_UINode = new SelectItemsShuttleBean(this);
    }
    return m_UINode;
  }

  /**
   * Verifies if the set of dimensions selected are related. If they are
   * not, show an error page
   */
  public boolean validateNext(QueryParameterProvider qpp)
  {
    // Without a selected list, validation always passes. On a failure that carries unrelated
    // dimensions, the error page receives them and records whether the event was bi_wzfin.
    // Otherwise it stores the target page as the value parameter minus one, so value "3" gives
    // page index 2, and the page becomes the child dialog. A failure with no unrelated dimensions
    // returns false without opening the page.
    if (m_selectedItems != null) 
    {
      boolean retval = m_selectedItems.validateNext(qpp);
      if (!retval && m_selectedItems.m_unrelatedDimensions != null && m_selectedItems.m_unrelatedDimensions.length > 0) 
      {
        m_errorPage.setDimensions(m_selectedItems.m_unrelatedDimensions);
        String event = qpp.getQueryParameter("event");
        boolean finished = (event != null) && event.equals("bi_wzfin");
        m_errorPage.setFinished(finished);
        if (!finished) // not finished...
        { 
          // get the navigation event value for the wizard
          String nevent = qpp.getQueryParameter("value");
          if (nevent != null) 
          {
            m_errorPage.setPageIndex(Integer.valueOf(nevent).intValue()-1);
          }
        }
        setChildDialog(m_errorPage);
      }
      return retval;  
    }
    return true;
  }

  public void closeChildDialog(QueryParameterProvider qpp) throws ThinException
  {
    // The adjustment runs only when the error page is the dialog being closed and the user did not
    // cancel it.
    boolean adjustQueryConditions = getActiveChildDialog() == m_errorPage && !m_errorPage.isCanceled();
    if (adjustQueryConditions) 
    {
      QueryAccess selectedQueryAccess = getQueryCustomizerContext().getSelectedQueryAccess();
      // When the measure dimension's first step is a MemberStep, its members become the ID array
      // for updateDimensions; for example, two members give a two-element array.
      Selection selection = selectedQueryAccess.getSelection(selectedQueryAccess.getMeasureDimension("dimName"));
      if (selection != null && selection.getStepCount() > 0 && selection.getStep(0) instanceof MemberStep) 
      {
        MemberStep memberStep = (MemberStep) selection.getStep(0);
        Vector members = memberStep.getMembers();
        if (members != null && members.size() > 0) 
        {
          String[] selectedDimensionIDs = new String[members.size()];
          members.toArray(selectedDimensionIDs);
          selectedQueryAccess.updateDimensions(selectedDimensionIDs);
        }
      }
      // Next, the selected list's dimensions go to maintainHiddenDimensions, fillSelections runs
      // with the context's metadata manager, and the selected list is marked for a delayed
      // refresh.
      if (m_selectedItems != null) 
      {
        QueryAccessUtils.maintainHiddenDimensions(getQueryCustomizerContext().getSelectedQueryAccessUtilities(),
                                                  m_selectedItems.getDimensions()); 
      }
      QueryAccessUtils.fillSelections(getQueryCustomizerContext().getSelectedQueryAccessUtilities(),
                                      getQueryCustomizerContext(),
                                      getQueryCustomizerContext().getMetadataManager(), 
                                      getErrorHandler());
      getSelectedItems().forceDelayedRefresh();
      // Inside a Wizard, the flow resumes where the error page interrupted it: a finish request is
      // completed, and otherwise navigation goes to the page index stored by validateNext.
      if (getParentThinBean() != null && getParentThinBean() instanceof Wizard) 
      {
        Wizard wizard = (Wizard) getParentThinBean();
        if (m_errorPage.isFinished()) 
        {
          wizard.forceFinish(qpp);
        }  
        else 
        {
          // continue to the page the wizard was navigating to
          wizard.forceNavigate(qpp, m_errorPage.getPageIndex());
        }
      }
    }
    // Runs on every close, cancelled or not, after any adjustment above.
    super.closeChildDialog(qpp);
  }

  public String [] getPageButtonEvents()
  {
    // Apply is bi_applyDlg here, which handleComponentEvent routes to handleApplyPanelEvent.
    return new String[]{"bi_cancel", "bi_applyDlg"};
  }

  // Page button events support processing
  public String getPageButtonEventLabel(String buttonEventName)
  {
    if (buttonEventName == null) 
    {
      return null;    
    }
    else if (buttonEventName.equals("bi_cancel")) 
    {
      return getResourceString("thinCancel");
    }
    else if (buttonEventName.equals("bi_applyDlg")) 
    {
      return getResourceString("thinApply");
    }
    return null;
  }

  public String getPageButtonEventShortDesc(String buttonEventName)
  {
    if (buttonEventName == null) 
    {
      return null;  
    }
    else if (buttonEventName.equals("bi_cancel")) 
    {
      return getResourceString("thinCancelDesc");
    }
    else if (buttonEventName.equals("bi_applyDlg")) 
    {
      return getResourceString("thinApplyDesc");
    }
    return null;
  }


  /**
   * Copies the dimension, whether the error page is the active child, and the checkbox flag into
   * the checkpoint snapshot when checkpoint is true, and otherwise into the base snapshot. The
   * superclass then records its own state.
   */
  protected void _establishBaseState(boolean checkpoint) throws ThinException
  {
    BaseState state = (checkpoint) ? m_checkpointState : m_baseState;
    state.dimension = m_dimension;
    state.error = getActiveChildDialog() == m_errorPage;
    state.dimensionsCheckboxVisible = m_dimensionsCheckboxVisible;
    super._establishBaseState(checkpoint);
  }

  /**
   * Set component's state on an object node
   */
  public void setStateAsObjectNode(ObjectNode node, boolean useBaseState) throws ThinException
  {
    // A true useBaseState selects the checkpoint snapshot, as in getStateAsObjectNode. Each field
    // is read from the node by its ID with the snapshot value supplied, and the error flag either
    // reopens the error page as the child dialog or clears it.
    BaseState state = (useBaseState) ? m_checkpointState : m_baseState;
    //
    m_dimension = BaseStatefulThinBean.getStateProperty(node, state.dimension, DIMENSION_ID);
    setChildDialog(BaseStatefulThinBean.getStateProperty(node, state.error, ERROR_ID) ? m_errorPage : null);
    m_dimensionsCheckboxVisible = BaseStatefulThinBean.getStateProperty(node, state.dimensionsCheckboxVisible, DIMENSIONS_CHECKBOX_VISIBLE_ID);
    super.setStateAsObjectNode(node,useBaseState);
  }
      
  /**
   * Get the component's state as a String to place in
   * the client context. This avoids session state.
   */
  public ObjectNode getStateAsObjectNode(String id, boolean useBaseState) throws ThinException
  {
    BaseState state = (useBaseState) ? m_checkpointState : m_baseState;
    //
    ObjectNode node = super.getStateAsObjectNode(id,useBaseState);
    // The superclass node is reused when present. The result is null only when the superclass
    // returned null and none of the three addStateProperty calls reported adding anything.
    boolean hadChars = node != null;
    node = (hadChars) ? node : new ObjectNode(id);
    //
    hadChars |= BaseStatefulThinBean.addStateProperty(node, m_dimension, state.dimension, DIMENSION_ID);
    hadChars |= BaseStatefulThinBean.addStateProperty(node, getActiveChildDialog() == m_errorPage, state.error, ERROR_ID);
    hadChars |= BaseStatefulThinBean.addStateProperty(node, m_dimensionsCheckboxVisible, state.dimensionsCheckboxVisible, DIMENSIONS_CHECKBOX_VISIBLE_ID);
    return hadChars ? node : null;
  }
  
  /**
   * Snapshot of this page's own stateful fields, passed alongside the current values whenever
   * state is written to or read from an ObjectNode.
   */
  private class BaseState
  {
    String dimension;
    boolean error;
    boolean dimensionsCheckboxVisible;
  }

  protected String getComponentPageTitle(RenderingContext rc)
  {
    return getTitle();
  }

  protected String getPageStatusText()
  {
    return getDescription();
  }

  /**
   * instance variables
   */
  protected String m_defaultName = "sis";
  protected UINode m_UINode;
  protected String m_dimension;
  protected SelectItems m_selectedItems;
  protected SelectItems m_availableItems;
  /**
   * Shown as a child dialog when validation finds unrelated dimensions; its stored finish flag and
   * page index drive closeChildDialog.
   */
  protected UnrelatedDimensionsError m_errorPage;
  /**
   * Defaults to visible, so the auto-update checkbox is read on input unless it is turned off.
   */
  private boolean m_dimensionsCheckboxVisible = true;
  protected QueryAccessUtilities m_qaUtil;
  private BaseState m_baseState = new BaseState();
  private BaseState m_checkpointState = new BaseState();
  // ID constants
  final private static String DIMENSION_ID = "dim";
  /**
   * Short IDs under which the state fields are stored in the ObjectNode.
   */
  final private static String DIMENSIONS_CHECKBOX_VISIBLE_ID = "dc";
  final private static String ERROR_ID = "err";
}
