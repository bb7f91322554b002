package oracle.dss.thin.beans;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;

/**
 * ThinBean class that implements a dialog.
 */
public abstract class ThinBeanDialog extends BasePageThinBeanUI {
    // Constants
    public static final String ALL_PAGES = "allPages";          // Sub-component name: query parameter sent by 'all pages' radio button
    public static final String CURRENT_PAGE = "curPage";        // Sub-component name: query parameter sent by 'current page' radio button
    public static final String SELECTED_PAGES = "selPage";      // Sub-component name: query parameter sent by 'selected pages' radio button
    // Member Variables
    protected Vector m_listeners;                               // Listeners for events
    protected List m_dialogListeners;
            
    /**
     * Handle events. If the event is an initialization, then it calls 
     * handleInitEvent() in the listeners.
     * @param provider The QueryParameterProvider
     * @return the constant that informs of the acknowledgement status of the 
     *         event.
     * This method must be overriden by subclasses to provide dialog-specific
     * processing functionality.
     */
    public int handleComponentEvent(QueryParameterProvider provider) throws ThinException {
        // get event type
        String event = provider.getQueryParameter("event");
        // Only the "bi_init" token sent by getOnClickInitEventJavascript counts as initialization.
        // It returns 0 when handled and 1 otherwise, so subclasses can check the result before
        // doing their own processing.
        if ((event != null) && event.equals("bi_init")) {
            // initialization event
            InitEvent evt = new InitEvent(this, provider);
            fireInitEvent(evt);
            return 0;
        }
        return 1;
    }

    /**
     * Adds a listener to this dialog object.
     * @param listener The listener to be added
     */
    public synchronized void addThinBeanDialogListener(ThinBeanDialogListener listener) {
        // The Vector is created on first add. A listener that is already present (by equals) is
        // not added again.
        if (m_listeners == null)
        {
            m_listeners= new Vector();
        }
        if (!m_listeners.contains(listener))
        {
            m_listeners.addElement(listener);
        }
    }
  
    /**
     * Removes a listener from this dialog object.
     * @param listener the listener to be removed
     */
    public synchronized void removeThinBeanDialogListener(ThinBeanDialogListener listener) {
        if (m_listeners != null)
        {
            m_listeners.removeElement(listener);
        }
    }

    /**
     * @hidden
     */
    public void addDialogListener(DialogListener listener) {
        // The list is created on first add, and duplicates are ignored as for
        // ThinBeanDialogListener.
        if (m_dialogListeners == null) 
            m_dialogListeners = new Vector();
        if (!m_dialogListeners.contains(listener)) 
            m_dialogListeners.add(listener);
    }
    
    /**
     * @hidden
     */
    public void removeDialogListener(DialogListener listener) {
        if (m_dialogListeners != null)
            m_dialogListeners.remove(listener);
    }
    
    protected void fireDialogEvent(DialogEvent cde) {
        if (m_dialogListeners == null) return;
        
        for (int i=0; i < m_dialogListeners.size(); i++) {
            ((DialogListener) m_dialogListeners.get(i)).handleDialogEvent(cde);
        }       
    }
    
    /**
     * Inits the dialog calling the listeners.
     * @param event The InitEvent that is causing the init
     */
    protected void fireInitEvent(InitEvent event) {
      String theEventToken= event.getQueryParameterProvider().getQueryParameter("event");

      // DialogListeners are notified first with a DialogEvent of type 2, then
      // ThinBeanDialogListeners receive the InitEvent itself.
      DialogEvent cde = new DialogEvent(this, 2, event.getQueryParameterProvider());
      fireDialogEvent(cde);
      
      if (m_listeners != null) 
      {
        Enumeration theListeners= m_listeners.elements();
        while(theListeners.hasMoreElements())
        {
            ThinBeanDialogListener theListener= (ThinBeanDialogListener)(theListeners.nextElement());
            theListener.handleInitEvent(event);
        }
      }
    }
  
    /**
     * Returns the scripting script which sends the dialog a query parameter so
     * that the dialog knows an initialization request is coming.
     */
    public static String getOnClickInitEventJavascript(RenderingContext context, EventTarget eventTarget)
    {
      // The thin bean target is passed in all three target positions, and the event name "bi_init"
      // is what handleComponentEvent looks for.
      String szJS= CaboUtils.getSubmitFormScriptWithEventTarget(
                                          context,
                                          false,
                                          true,
                                          true,
                                          CaboUtils.getParentFormName(context),
                                          eventTarget.getThinBeanTarget(),
                                          eventTarget.getThinBeanTarget(),
                                          eventTarget.getThinBeanTarget(),
                                          "bi_init",
                                          null,
                                          eventTarget);
      return szJS;
    }

    protected void buildHPosData( QueryParameterProvider        provider
                                , String                        rootName
                                , Vector                        hpos
                                , int                           nHDim
                                , int                           nCurrDim
                                , int[]                         hposCur
                                ) {

      _buildHPosData( provider
                    , rootName
                    , hpos
                    , nHDim
                    , nCurrDim
                    , hposCur
                    );
    }
    
    /**
     * Used to build the hposition data
     */
    public static void _buildHPosData( QueryParameterProvider        provider
                                     , String                        rootName
                                     , Vector                        hpos
                                     , int                           nHDim
                                     , int                           nCurrDim
                                     , int[]                         hposCur
                                     ) {
      // Builds every combination of positions, one array per combination. Dimension n reads the
      // values of parameter "bi_" + n + rootName. Example: nHDim 2, bi_0 {1,2}, bi_1 {5,6} adds
      // [1,5], [1,6], [2,5], [2,6].
      if (nCurrDim >= nHDim)
        return;
      
      String    dimensionRootName = "bi_" + nCurrDim + rootName;
      String    hposData[]        = provider.getQueryParameterValues(dimensionRootName);
      
      // If any dimension's parameter is absent, no positions are added for that branch.
      if (hposData == null)
        return;

      int i      = 0;
      int nValue = 0;

      for (i=0; i<hposData.length; i++) {
        // Each value must parse as an int; otherwise NumberFormatException propagates.
        nValue = Integer.valueOf(hposData[i]);
        
        // The first value reuses the incoming array, so the caller's hposCur itself ends up in
        // hpos. It must be a fresh array of length nHDim.
        int[] hposNew = hposCur;
        
        if (i>0) {
          // Later values copy the current state so entries already added to hpos are not
          // overwritten.
          hposNew = new int[ nHDim ];
          System.arraycopy(hposCur, 0, hposNew, 0, nHDim);
        }
        
        hposNew[nCurrDim] = nValue;
        
        if (nCurrDim < (nHDim - 1))
          _buildHPosData(provider, rootName, hpos, nHDim, nCurrDim + 1, hposNew);
        else
          hpos.addElement(hposNew);
      }
    }

    public boolean isCanceled() {
        return m_bCanceled;
    }
    
    public void setCanceled(boolean b) {
        m_bCanceled = b;
    }
}
