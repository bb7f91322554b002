package oracle.dss.thin.beans.util;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a message box: its renderer writes the scripts of its buttons.
 */
public class MsgBoxBean extends BaseWebBean
{
  public static final AttributeKey MSGBOX_ATTR = AttributeKey.getAttributeKey("msgBox");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "MsgBox";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.util.MsgBoxRenderer");
  }

  public MsgBoxBean(MsgBox bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(MSGBOX_ATTR, bean);
  }
}
