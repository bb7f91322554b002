/*
 * Wraps an AdvancedRotate layout editor as a query-builder page with Cancel and Apply buttons. The
 * rotate child is bound to the page's query customizer context: it takes its data director and
 * label types from that context at call time, and it receives the context's layout access when the
 * context is set. Apply validates the page, applies the context and notifies dialog listeners.
 * Cancel only notifies them, and any other event goes to the superclass.
 */
package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.DialogEvent;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.dataViewCustomizer.AdvancedRotate;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataSource;
import oracle.dss.util.LayoutAccess;

public class LayoutPage extends BaseQueryPage {
    
    public LayoutPage()
    {
        setThinBeanName(m_defaultName);
        // The anonymous subclass reads m_queryCustomizerContext each time one of its methods runs,
        // so it follows whichever context is set later rather than the one present at
        // construction.
        m_rotate = new AdvancedRotate() { 
            //  Uses the DataDirector of the query customizer context

            protected DataDirector createDataDirector(DataSource ds,LayoutAccess lA ) {
              if ( m_queryCustomizerContext != null )
                return m_queryCustomizerContext.getDataDirector();
              // Without a context, no data director is supplied.
              return null;
           }
         
           // With no context, labels fall back to "dimLongName" for dimensions here and to
           // "longName" for members in getDisplayMemberLabelType.
           public String getDisplayLabelType() {
              if ( m_queryCustomizerContext != null )
               return m_queryCustomizerContext.getDisplayLabelType();
             else
               return "dimLongName";
            }
            
 
            public String getDisplayMemberLabelType() {
              if ( m_queryCustomizerContext != null )
                return m_queryCustomizerContext.getDisplayMemberLabelType();
              else 
                return "longName";
            } 
         };
        // Marks the rotate as embedded in this page rather than running standalone, and addChild
        // registers it as a child of this page.
        m_rotate.setStandalone(false);
        addChild(m_rotate);
    }

    public void setQueryCustomizerContext(QueryCustomizerContext customizerContext) {
        super.setQueryCustomizerContext(customizerContext);
        // Passing a null context leaves the rotate's earlier layout access in place.
        if(customizerContext != null)
          m_rotate.setLayoutAccess(customizerContext.getLayoutAccess());
    }

    public UINode getContentUINode(RenderingContext rc) {
      if (m_UINode == null) {
          m_UINode = new LayoutPageBean(this);
      }
      return m_UINode;
    }
    
    public AdvancedRotate getAdvancedRotate ()
    {
        return m_rotate;
    }

    public String getTrainTitle() {
        // A title set through the superclass wins, and the localized "layout" string is used only
        // when none is set. getTitle and getDescription follow the same fallback.
        if ( super.getTrainTitle() == null)
            return getResourceString("layout");
        else
            return super.getTrainTitle();
    }

    public String getTitle() {
        if ( super.getTitle() == null)
           return getResourceString("layout");
       else
           return super.getTitle();
    }

    public String getDescription() {
        if ( super.getDescription() == null)
         return getResourceString("layoutCrosstabDescription");
       else
           return super.getDescription();
    }
    
    public String[] getPageButtonEvents() {
        return new String[] { "bi_cancel", "bi_applyDlg" };
    }

      public String getPageButtonEventLabel(String event) {
          if (event == null) {
              return null;
          }
          if (event.equals("bi_cancel")) {
              return getResourceString("thinCancel");
          }
          if (event.equals("bi_applyDlg")) {
              return getResourceString("thinApply");
          }
          return null;
        }  

      public String getPageButtonEventShortDesc(String event) {
          if (event == null) {
              return null;
          }
          if (event.equals("bi_cancel")) {
              return getResourceString("thinCancelDesc");
          }
          if (event.equals("bi_applyDlg")) {
              return getResourceString("thinApplyDesc");
          }
          return null;
      }
    /**
     * The page heading and status text reuse getTitle and getDescription, so they pick up the same
     * fallbacks.
     */
    protected String getComponentPageTitle(RenderingContext context) {
        return getTitle();
    }
    protected String getPageStatusText() {
      return getDescription();
    }

    public int handleComponentEvent(QueryParameterProvider inputParameters) throws ThinException {
        String event = inputParameters.getQueryParameter("event");

        // The event value is dereferenced directly, so the request must carry an "event"
        // parameter.
        if (event.equals("bi_applyDlg")) {
          return handleApplyPanelEvent(inputParameters);
        } else if (event.equals("bi_cancel")) {
          return handleCancelEvent(inputParameters);
        }
        return super.handleComponentEvent(inputParameters);
      }
    protected int handleApplyPanelEvent(QueryParameterProvider inputParameters) throws ThinException {
        
        // If validation fails, the context is not applied, no event fires and 1 is returned. On
        // success the changes are applied before listeners receive a DialogEvent with id 0.
        if (validateNext(inputParameters)) {
                 getQueryCustomizerContext().apply();                 
                 fireDialogEvent(new DialogEvent(this, 0, inputParameters));                
                 return 0;
        } else {
            return 1;
        }
        
      }
    protected int handleCancelEvent(QueryParameterProvider inputParameters) {
        // Cancel leaves the context untouched and only fires a DialogEvent with id 1, which lets
        // listeners tell it apart from the id-0 apply event.
        fireDialogEvent(new DialogEvent(this, 1, inputParameters));
        return 0;
      }  
    protected String m_defaultName = "lp";
    protected UINode m_UINode;
    protected AdvancedRotate m_rotate;
   
}
