package oracle.dss.thin.beans.dataView;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a view's Save As dialog.
 */
public class SaveAsBean extends BaseWebBean
{
  public static final AttributeKey SAVEAS_TOOL_ATTR = AttributeKey.getAttributeKey("saveAs");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "SaveAs";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.dataView.SaveAsRenderer");
  }

  public SaveAsBean(SaveAs bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(SAVEAS_TOOL_ATTR, bean);
  }
}
