package oracle.dss.thin.beans.dataViewCustomizer;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of the pivot dialog: it holds the thin bean for its renderer.
 */
public class AdvancedRotateBean extends BaseWebBean
{
  public static final AttributeKey ADVANCED_ROTATE_ATTR = AttributeKey.getAttributeKey("advancedRotate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "AdvancedRotate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.dataViewCustomizer.AdvancedRotateRenderer");
  }

  public AdvancedRotateBean(AdvancedRotate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(ADVANCED_ROTATE_ATTR, bean);
  }
}
