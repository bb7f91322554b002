/*
 * Builds a dialog for picking a saved selection, whose content is a single explorer-detail child
 * created and added in the no-argument constructor. The two-argument constructor passes the
 * context and dimension on to that child, and getContentUINode wraps the dialog in a new
 * SavedSelectionLOVBean on every call. The page offers two buttons, cancel and apply, with
 * localized labels and client-side click scripts.
 */
package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.bicontext.BIContext;
import oracle.dss.thin.beans.ThinBeanDialog;

public class SavedSelectionLOV extends ThinBeanDialog
{
  public SavedSelectionLOV()
  {
    setThinBeanName("biSavedSelection");
    m_explorerDetail = new SavedSelectionExplorerDetail();
    m_explorerDetail.setProxied(true);
    addChild(m_explorerDetail);
  }
  
  public SavedSelectionLOV(BIContext biContext, String dimension)
  {
    // Must run first because it creates m_explorerDetail; without it the setters below would hit a
    // null field.
    this();
    m_explorerDetail.setBIContext(biContext);
    m_explorerDetail.setDimension(dimension);
  }

  public UINode getContentUINode(RenderingContext context)
  {
    return (new SavedSelectionLOVBean(this));
  }

  public String getPageButtonEventOnClick(String name)
  {
    // Both scripts do nothing while _bi_blockInput is undefined or true, and both end with return
    // false so the click never triggers a default browser action; any other name gets null.
    if (name.equals("bi_cancel")) 
    {
      return "if((_bi_blockInput==undefined)||(_bi_blockInput==true))return false;_LovInputCBF();return false;";
    } 
    else if (name.equals("bi_aLOV")) 
    {
      return "if((_bi_blockInput==undefined)||(_bi_blockInput==true))return false;_bi_applyLOV();_LovInputSBF();return false;";
    }
    return null;
  }
  
  public String [] getPageButtonEvents()
  {
    return new String[]{"bi_cancel", "bi_aLOV"};
  }

  public String getPageButtonEventLabel(String buttonEventName)
  {
    // A null name, or any name outside the two events from getPageButtonEvents, yields null
    // instead of a label.
    if (buttonEventName == null) 
    {
      return null;    
    }
    else if (buttonEventName.equals("bi_cancel")) 
    {
      return getResourceString("thinCancel");
    }
    else if (buttonEventName.equals("bi_aLOV")) 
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
    else if (buttonEventName.equals("bi_aLOV")) 
    {
      return getResourceString("thinApplyDesc");
    }
    return null;
  }

  protected String getComponentPageTitle(RenderingContext rc)
  {
    return getResourceString("addSavedSelection");
  }

  protected String getPageStatusText()
  {
    return getResourceString("addSavedSelectionDesc");
  }
  
  public SavedSelectionExplorerDetail getExplorerDetail()
  {
    return m_explorerDetail;
  }
    
  protected SavedSelectionExplorerDetail m_explorerDetail;
  private String m_defaultName;
}
