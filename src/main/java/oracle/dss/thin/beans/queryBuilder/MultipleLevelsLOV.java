/*
 * Presents a level selection page as a list-of-values dialog for one dimension and hierarchy of a
 * query customizer context. The three constructor values and an optional dimension member callback
 * are only stored and handed out through getters, which the content bean built by getContentUINode
 * can read. The Cancel and Apply buttons act through client-side script rather than a plain
 * submit.
 */
package oracle.dss.thin.beans.queryBuilder;

import javax.naming.NamingException;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.DimensionMemberCallback;
import oracle.dss.thin.beans.ThinBeanDialog;

/**
 * Pops up a multiple levels bean as an LOV for selecting levels.
 */
public class MultipleLevelsLOV extends ThinBeanDialog {

  
  public MultipleLevelsLOV()
  {
    setThinBeanName("biMultipleLevels");
  }
  
  
  public MultipleLevelsLOV(QueryCustomizerContext context, String dimension, String hierarchy) throws NamingException {
       // Delegates to the no-argument constructor so the thin bean name is set before the fields
       // are stored.
       this();
       m_queryCustomizerContext = context;
       m_dimension = dimension;
       m_hierarchy = hierarchy;
  }
  
  public UINode getContentUINode(RenderingContext rc)  {
      // A new content bean is built on every call rather than cached.
      return new MultipleLevelsLOVBean(this);
  }
  
  public String getPageButtonEventOnClick(String event) {
      if (event.equals("bi_cancel")) {
        // The script returns false early unless _bi_blockInput is defined and false. It always
        // ends by returning false, so the browser never performs the button's default action.
        return "if((_bi_blockInput==undefined)||(_bi_blockInput==true))return false;_LovInputCBF();return false;";
      }
      if (event.equals("bi_aLOV")) {
          return "if((_bi_blockInput==undefined)||(_bi_blockInput==true))return false;_bi_applyLOV();_LovInputSBF();return false;";
      }
      // The event must be non-null here, since equals is called on it directly. Unknown events get
      // no script.
      return null;
  }
  
  public String[] getPageButtonEvents() {
      return new String[] { "bi_cancel", "bi_aLOV" };
  }
  
  public String getPageButtonEventLabel(String event) {
      if (event == null) {
          return null;
      }
      if (event.equals("bi_cancel")) {
          return getResourceString("thinCancel");
      }
      if (event.equals("bi_aLOV")) {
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
      if (event.equals("bi_aLOV")) {
          return getResourceString("thinApplyDesc");
      }
      return null;
  }
  
  
  public QueryCustomizerContext getQueryCustomizerContext() {
    return m_queryCustomizerContext;
  }
  
  public String getDimension() {
    return m_dimension;
  }  

  public String getHierarchy() {
    return m_hierarchy;
  }
  
  protected String getComponentPageTitle(RenderingContext context) {
    return getResourceString("selectLevels");
  }

  protected String getPageStatusText() {
    return getResourceString("selectLevelsStatus");
  }
  
  /**
   * Package-private, so only classes in this package can attach the callback.
   */
  void setDimensionMemberCallback(DimensionMemberCallback callback) {
    m_callback = callback;
  }  
  
  public DimensionMemberCallback getDimensionMemberCallback() {
    return m_callback;
  }
  
  protected QueryCustomizerContext m_queryCustomizerContext;
  protected String m_dimension;
  protected String m_hierarchy;
  protected DimensionMemberCallback m_callback;
  
  private String m_defaultName;
}
