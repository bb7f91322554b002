package oracle.dss.thin.beans.dataView;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of the prompt to replace an object of the same name.
 */
public class SaveConfirmationBean extends BaseWebBean
{
  public static final AttributeKey SAVE_CONFIRMATION_ATTR = AttributeKey.getAttributeKey("saveConfirmation");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "SaveConfirmation";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.dataView.SaveConfirmationRenderer");
  }

  public SaveConfirmationBean(SaveConfirmation bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(SAVE_CONFIRMATION_ATTR, bean);
  }
}
