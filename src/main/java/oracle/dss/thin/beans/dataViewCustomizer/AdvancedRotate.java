/*
 * Provides a layout dialog that pivots a view's data through its own layout access and data
 * director, and pushes the result to the view's data source only when the user applies. In
 * standalone mode, setView builds the layout access from the view's data source and passes it to
 * setLayoutAccess, which creates the director and registers a LayoutListener. That listener keeps
 * m_dataAccess current, and isLayoutValid and handleRotateEvent read it. handleComponentEvent
 * routes layout and rotate events to handleRotateEvent, apply to handleApplyPanelEvent and cancel
 * to handleCancelEvent, and graph views get measure-layout handling first. A checkbox child
 * mirrors the view's paging-control visibility, and state saving and restoring go through a
 * LayoutAccessStateHandler when one exists.
 */
package oracle.dss.thin.beans.dataViewCustomizer;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.dss.thin.beans.DialogEvent;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinBeanDialog;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.crosstab.ThinCrosstab;
import oracle.dss.thin.beans.dataView.ControllerAdapter;
import oracle.dss.thin.beans.dataView.ThinDataviewCommon;
import oracle.dss.thin.beans.graph.GraphControllerAdapter;
import oracle.dss.thin.beans.graph.ThinGraph;
import oracle.dss.thin.beans.util.LayoutAccessStateHandler;
import oracle.dss.thin.beans.wrapper.ThinCheckBox;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataException;
import oracle.dss.util.DataSource;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.LayoutContext;
import oracle.dss.util.WaitDataAvailableEvent;
import oracle.dss.util.xml.ObjectNode;

/**
 * Lets user change the layout for a view.
 *
 */
public class AdvancedRotate extends ThinBeanDialog {
    /**
     * Being an instance field initializer, this is set before the constructor body runs, so the
     * constructor can pass it to setThinBeanName.
     */
    protected String m_defaultName = "advr";

    /**
     * Constructs a AdvancedRotate dialog.
     */
    public AdvancedRotate() {
        setThinBeanName(m_defaultName);

        // The page-item checkbox is registered as a child before any view exists and starts
        // hidden; setView shows and initializes it once a view is set.
        m_pageObj = new ShowPageItem(null, this);
        setShowPageItemVisible(false);
    }

    /**
     * Passing the same non-null instance again returns early and leaves the director and listener
     * unchanged. Otherwise the listener is detached from the old director before a new one is
     * built, so the old director no longer updates m_dataAccess.
     */
    public void setLayoutAccess(LayoutAccess layoutAccess) {
        // With null, the director is built from the view's data source, so getView() must already
        // return a view. The previous layout access is released on this path too.
        if(layoutAccess==null)
        {      
          if(m_layoutAccess!=null)
            m_layoutAccess.release();
          if(m_dataDirector!=null && m_listener!=null)
            m_dataDirector.removeDataDirectorListener(m_listener);
          m_layoutAccess=layoutAccess;
          // With a null layout access, createDataDirector skips setCursorEvaluation, and only the
          // view's data source decides whether a director is returned.
          m_dataDirector=createDataDirector(getView().getDataSource(),this.m_layoutAccess);                
        }
        else if (m_layoutAccess!=layoutAccess) 
        {
          if(m_layoutAccess!=null)
            m_layoutAccess.release();        
          if(m_dataDirector!=null && m_listener!=null)
            m_dataDirector.removeDataDirectorListener(m_listener);
            
          m_layoutAccess=layoutAccess;            
          // The director comes from the layout access's own data source rather than the view's, so
          // this path does not need a view.
          m_dataDirector=createDataDirector(m_layoutAccess.getDataSource(),this.m_layoutAccess);
        }
        else
        {
          return;
        }  
        // createDataDirector returns null for a null data source; in that case no listener is
        // attached and m_dataAccess keeps its previous value.
        if(m_dataDirector!=null)
        {
          if(m_listener==null)
            m_listener=new LayoutListener();
          // The listener is reused across directors, so it is removed before being added to keep
          // it from being registered twice on the same director.
          m_dataDirector.removeDataDirectorListener(m_listener);
          m_dataDirector.addDataDirectorListener(m_listener);
        }  
    }
    /**
     * Turns off cursor evaluation on the layout access when one is given, then asks the data
     * source for a cube data director, or returns null when there is no data source. Subclasses
     * can override this to supply another director.
     */
    protected DataDirector createDataDirector(DataSource ds,LayoutAccess la) 
    {        
      if(la!=null)
        la.setCursorEvaluation(false);
      if(ds!=null)
        return ds.createCubeDataDirector();
      
      return null;
    }  
    /**
     * In this class it is called only from the LayoutListener callbacks, so m_dataAccess stays
     * null until the director reports data.
     */
    private void setDataAccess(DataAccess da) {
        m_dataAccess = da;
    }

    public LayoutAccess getLayoutAccess() {
        return m_layoutAccess;
    }

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    public DataDirector getDataDirector() {
        return m_dataDirector;
    }
    public String  getDisplayLabelType() {
      return m_strDisplayLabelType;
    }

    /**
     *  set label type while pivot
     *  labelType="dimLongName" | "dimName" | "dimShortName" | "dimMediumName"
     */
    public void setDisplayLabelType(String labelType) {
      // Null and any value outside the four accepted names are ignored, so the previous label type
      // stays in effect.
      if(labelType!=null && (labelType.equals("dimLongName")||labelType.equals("dimName")||
                        labelType.equals("dimShortName")||labelType.equals("dimMediumName")))
        m_strDisplayLabelType = labelType;
    }

    public String  getDisplayMemberLabelType() {
      return m_strDisplayMemberLabelType;
    }

    /**
     * void setDisplayMemberLabelType(String labelType)
     * labelType="longName" | "value" | "shortName" | "mediumName"
     */
    public void setDisplayMemberLabelType(String labelType) {
      // Null and any value outside the four accepted names are ignored, so the previous member
      // label type stays in effect.
      if(labelType!=null && (labelType.equals("longName")||labelType.equals("value")||
         labelType.equals("shortName")||labelType.equals("mediumName")))
        m_strDisplayMemberLabelType = labelType;
    }


    /**
     * This method returns an array of page button action names.
     *
     * @return button names passed as queryString
     */
    public String[] getPageButtonEvents() {
        // These event names are the ones dispatched in handleComponentEvent and labelled in
        // getPageButtonEventLabel.
        String[] buttonName = {
            "bi_cancel",
            "bi_applyDlg", };
        return buttonName;
    }

    /**
     * Returns the button label for a given button name.
     *
     * @return a button label
     */
    public String getPageButtonEventLabel(String event) {
        if (event != null && event.equals("bi_cancel")) return getResourceString("cancel");
        if (event != null && event.equals("bi_applyDlg")) return getResourceString("apply");
        // Returns null for a null or unknown event.
        return null;
    }

    /**
     * Returns the title for a component page.
     *
     * @return component page title
     */
    protected String getComponentPageTitle(RenderingContext context) {
        // A graph view gets the graph title and a crosstab view gets the crosstab title; any other
        // view, or no view, gets the generic layout title.
        if (m_view != null) {
            if (m_view instanceof ThinGraph) {
                return getResourceString("graphLayoutTitle");
            }
            if (m_view instanceof ThinCrosstab) {
                return getResourceString("crosstabLayoutTitle");
            }
        }
        return getResourceString("layout");
    }

    /**
     * Returns the text for the page message.
     *
     * @return the page message text
     */
    protected String getPageStatusText() {
        if (m_view != null) {
            if (m_view instanceof ThinGraph) {
                return getResourceString("graphLayoutDescription");
            }
            if (m_view instanceof ThinCrosstab) {
                return getResourceString("crosstabLayoutDescription");
            }
        }
        // Used when the view is null or is neither a graph nor a crosstab.
        return getResourceString("layoutCrosstabDescription");
    }

    /**
     * Handles the component events and calls the appropriate method.
     *
     * @param qpp an interface for getting the query strings
     */
    public int handleComponentEvent(QueryParameterProvider qpp) throws ThinException {
        String event = qpp.getQueryParameter("event");
        // status starts at 1, so for a non-graph view, or a graph event not handled in the graph
        // branch, dispatch goes on to the common handlers below.
        int status = 1;

        if (m_view instanceof ThinGraph) {
            GraphControllerAdapter gca = (GraphControllerAdapter)((ThinGraph)m_view).getThinController();
            // For a graph, layout and rotate events are handled here and the measure layout is
            // checked afterwards, while measure-layout events go to the graph controller.
            if (event.equals("bi_layout") ||
                event.equals("bi_rotate")) {
                    status = handleRotateEvent(qpp, event);
                    gca.verifyGraphMeasureLayout();
            }
            else if (event.equals("bi_measrl")) {
                status = gca.handleMeasureLayoutEvent(qpp);
            }
        }

        // Zero means the graph branch handled the event and the common handlers are skipped. For
        // example, with a graph view, a bi_rotate whose first handleRotateEvent returns 1 is tried
        // once more below.
        if (status == 0) return status;

        if (event.equals("bi_layout") ||
            event.equals("bi_rotate")) {
                return handleRotateEvent(qpp, event);
        }
        else if (event.equals("bi_applyDlg")) {
            return handleApplyPanelEvent(qpp);
        }
        else if (event.equals("bi_cancel")) {
            return handleCancelEvent(qpp);
        }
        // Unrecognized events return status, which here is nonzero: either 1 or the nonzero result
        // of the graph measure-layout handler.
        return status;
    }

    /**
     * Copies the checkbox state to the view's paging-control visibility only while the checkbox is
     * visible, which is only after a view has been set; returns 0 in either case.
     */
    protected int applyShowPageItem(QueryParameterProvider qpp) {
        if (isShowPageItemVisible()) {
            m_pageObj.apply(getView());
        }
        return 0;
    }

    private boolean isShowPageItemVisible() {
        return m_pageObj.isVisible();
    }

    private void setShowPageItemVisible(boolean visible) {
        m_pageObj.setVisible(visible);
    }

    /**
     * default implementation
     *
     * @return boolean true if both edge 1 and edge 0 have at least one layer
     */
    public boolean isLayoutValid() {
        // Edge 1 is counted as rows and edge 0 as columns. With no data access yet, or an edge out
        // of range, the layout is invalid; for example, 2 row layers and 0 column layers also give
        // false.
        int rowLayerCount = 0;
        int columnLayerCount = 0;
        boolean isValid = false;

        DataAccess da = getDataAccess();
        if (da != null) {
            try {
                rowLayerCount = da.getLayerCount(1);
                columnLayerCount = da.getLayerCount(0);
                isValid = (rowLayerCount > 0 && columnLayerCount > 0);
            }
            catch (EdgeOutOfRangeException e) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Applies the page item setting and, for a graph, verifies the measure layout.
     *
     * @return boolean always true
     */
    public boolean validateNext(QueryParameterProvider qpp) {
        applyShowPageItem(qpp);

        if (m_view instanceof ThinGraph) {
            try {
                ((GraphControllerAdapter)((ThinGraph)m_view).getThinController()).verifyGraphMeasureLayout();
            }
            catch (ThinException e) {}
        }
        return true;
    }

    /**
     * Keeps m_dataAccess in step with the director: change and availability events both replace it
     * with the event's data access, and wait events are ignored.
     */
    protected class LayoutListener implements DataDirectorListener 
    {
      public LayoutListener()
      {
        
      }
      public void viewDataChanged(DataChangedEvent dce)
      {
        setDataAccess(dce.getDataAccess());
      }
      public void viewDataAvailable(DataAvailableEvent dae)
      {
        setDataAccess(dae.getDataAccess());
      }
      public void waitDataAvailable(WaitDataAvailableEvent wdae)
      {
      }
    }

    /**
     * The page item is applied first, then the dialog's layout access is handed to the view's data
     * source, which must be a LayoutContext. A DialogEvent with id 0 is fired and 0 returned only
     * when the data source reports a change; otherwise 1 is returned and no event is fired.
     */
    protected int handleApplyPanelEvent(QueryParameterProvider qpp) {
        validateNext(qpp);
        boolean m_bLayoutChanged = ((LayoutContext)getView().getDataSource()).applyLayoutAccess(getLayoutAccess(), true);
        if (m_bLayoutChanged) {
            fireDialogEvent(new DialogEvent(this, 0, qpp));
            return 0; // success
        }
        return 1; // error
    }

    protected int handleCancelEvent(QueryParameterProvider qpp) {
        // Cancel fires a DialogEvent with id 1 and returns 0 without applying the layout access to
        // the view's data source.
        fireDialogEvent(new DialogEvent(this, 1, qpp));
        return 0; // success
    }

    /**
     * bi_layout asks processPivotParameters to reset and bi_rotate does not. The request is turned
     * into five pivot values, and the director pivots only if pivotOK accepts them.
     */
    protected int handleRotateEvent(QueryParameterProvider qpp, String event) throws ThinException {
        try {
            boolean reset = false;
            if (event.equals("bi_layout")) {
                reset = true;
            }

            int[] startEnd = null;
            startEnd = ControllerAdapter.processPivotParameters(qpp, null, getDataAccess(), false, reset);

            if (startEnd != null && m_dataDirector != null) {
                if (m_dataDirector.pivotOK(startEnd[0],
                                           startEnd[1],
                                           startEnd[2],
                                           startEnd[3],
                                           startEnd[4])) {
                    m_dataDirector.pivot(startEnd[0],
                                         startEnd[1],
                                         startEnd[2],
                                         startEnd[3],
                                         startEnd[4]);

                }
                // Returns 0 even when pivotOK rejects the move. 1 is returned only when there are
                // no pivot values, there is no director, or a DataException occurs, and the
                // exception is logged.
                return 0; // success
            }
        }
        catch (DataException e) {
            getErrorHandler().log(e.getMessage(), this.getClass().getName(), "handleRotateEvent");
        }
        return 1; // error
    }

    public UINode getContentUINode(RenderingContext context) {
        // The content bean is built on first use and cached, so later calls reuse the same node.
        if (m_UINode == null)
            m_UINode = new AdvancedRotateBean(this);
        return m_UINode;
    }


    public ThinDataviewCommon getView() {
        return m_view;
    }

    public void setView( ThinDataviewCommon view ) {
        // in standalone mode the layout access is created from the view's data source
        m_view = view;

        // Outside standalone mode the layout access is left unchanged, for the caller to provide
        // through setLayoutAccess.
        if (isStandalone()) {
            if (m_view != null && m_view.getDataSource() instanceof LayoutContext) {
                // The new layout access also seeds a state handler, which the state methods below
                // need; without a handler those methods do nothing.
                LayoutAccess la = ((LayoutContext)m_view.getDataSource()).createCubeLayoutAccess();
                la.setCursorEvaluation(false);
                setLayoutAccess(la);
                m_layoutAccessStateHandler = new LayoutAccessStateHandler();
                m_layoutAccessStateHandler.setLayoutAccess(la);
            }
            else {
                // With a null view or a non-LayoutContext source, the old access is released and
                // the listener detached, but m_dataDirector itself is kept.
                if (m_layoutAccess != null)
                    m_layoutAccess.release();
                if (m_dataDirector != null && m_listener != null)
                    m_dataDirector.removeDataDirectorListener(m_listener);
                m_layoutAccess = null;
                m_layoutAccessStateHandler = null;
            }
        }

        // The checkbox is shown and loaded from the view only when a view exists, and this is what
        // lets applyShowPageItem write its value back.
        if (m_view != null) {
            setShowPageItemVisible(true);
            m_pageObj.init(m_view);
        }
        else {
            setShowPageItemVisible(false);
        }
    }

    public boolean isStandalone() {
        return m_standalone;
    }

    public void setStandalone(boolean standalone) {
        m_standalone = standalone;
    }

    /**
     * This method should be called from parent when in standalone mode. The value is used
     * to determine how to process input.
     *
     * @return UINode of ThinBean
     */
    public UINode getProcessInputField() {
        // Emits a hidden form field keyed by the event origin; notRendered checks for it in the
        // next request.
        return new FormValueBean("bi_pi" + getEventOrigin(), "y");
    }

    /**
     * This method is called from parent to deal with form and repeated input.
     *
     * @param qpp an interface for getting query strings
     */
    public void processInput(QueryParameterProvider qpp) throws ThinException {
        // Input is skipped when the marker field was not submitted, meaning this dialog was not on
        // the submitted form.
        if (notRendered(qpp) == true) {
            return;
        }
        super.processInput(qpp);
    }

    /**
     * This method deals with form and repeated input.
     *
     * @param qpp an interface for getting query strings
     *
     * @return boolean true indicating this ThinBean was not rendered.
     */
    protected boolean notRendered(QueryParameterProvider qpp) {
        String origin = getEventOrigin();
        // Only whether the parameter is present matters; its value is not checked.
        String notRendered = qpp.getQueryParameter("bi_pi" + origin);
        if (notRendered == null) {
            return true;
        }
        return false;
    }

    /**
     * Base and checkpoint differ only in the flag passed to the handler, false here and true
     * below. Both do nothing when there is no handler, for example outside standalone mode or
     * without a LayoutContext source.
     */
    public void establishBaseState() throws ThinException {
        if (m_layoutAccessStateHandler != null) {
            m_layoutAccessStateHandler.establishState(false);
        }
    }

    public void establishCheckpointState() throws ThinException {
        if (m_layoutAccessStateHandler != null) {
            m_layoutAccessStateHandler.establishState(true);
        }
    }

    public void setStateAsObjectNode(ObjectNode state, boolean checkpoint)  throws ThinException {
        if (m_layoutAccessStateHandler != null) {
            ObjectNode layoutNode = null;
            if (state != null) {
                // The layout state is stored as a child node under LAYOUT_ID; a null state passes
                // null on to the handler.
                layoutNode = state.getPropertyValueAsObjectNode(LAYOUT_ID, true);
            }
            m_layoutAccessStateHandler.setStateAsObjectNode(layoutNode, checkpoint);
        }
    }
    /**
     * Returns a node with the given id that holds the layout state as a child, or null when there
     * is no handler or the handler has nothing to save.
     */
    public ObjectNode getStateAsObjectNode(String id, boolean checkpoint) throws ThinException {
        if (m_layoutAccessStateHandler == null) {
            return null;
        }
        boolean saved = false;

        ObjectNode node = new ObjectNode(id);
        ObjectNode layoutNode;
        layoutNode = m_layoutAccessStateHandler.getStateAsObjectNode(LAYOUT_ID, checkpoint);
        if (layoutNode != null) {
            saved = true;
            node.addProperty(layoutNode);
        }

        return ((saved) ? node : null);
    }

    public ThinCheckBox getPageItemObj() {
        return m_pageObj;
    }

    /**
     * Checkbox child bound to the view's paging-control visibility. Its constructor registers it
     * with owner, and init picks the graph or crosstab label.
     */
    private static class ShowPageItem extends ThinCheckBox {
        final AdvancedRotate outer;

        ShowPageItem(AdvancedRotate p, AdvancedRotate owner) {
            super("bi_page");
            this.outer = p;
            setText("ct_showPageItems");
            owner.addChild(this);
        }

        void init(ThinDataviewCommon view) {
            super.init();
            setModified(false); // in case init() is called again
            if (view instanceof ThinGraph)
                setText("gc_showPageItems");
            else
                setText("ct_showPageItems");

            // Starts checked exactly when the view shows its paging control, so applying it
            // unchanged leaves the view as it was.
            setChecked(view.isPagingControlVisible());
        }

        void apply(ThinDataviewCommon view) {
            if (view != null) {
                view.setPagingControlVisible(isChecked());
            }
        }
    }

    /**
     * The latest data access reported through LayoutListener; it stays null until the director
     * delivers data.
     */
    protected DataAccess  m_dataAccess;
    protected LayoutAccess m_layoutAccess;
    protected LayoutAccessStateHandler m_layoutAccessStateHandler;
    protected DataDirector     m_dataDirector;
    protected DataDirectorListener m_listener;
    protected String m_strDisplayLabelType;
    protected String m_strDisplayMemberLabelType;
    protected UINode m_UINode;
    /**
     * Standalone is the default, so setView creates the layout access unless setStandalone(false)
     * is called first.
     */
    protected boolean m_standalone = true;
    protected ThinDataviewCommon m_view;
    protected ShowPageItem m_pageObj;

    /**
     * Key under which the layout state is nested in saved state; setStateAsObjectNode and
     * getStateAsObjectNode both use it.
     */
    private static final String LAYOUT_ID = "la";
}
