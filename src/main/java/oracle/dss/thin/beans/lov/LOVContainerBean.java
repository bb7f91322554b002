package oracle.dss.thin.beans.lov;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a LOV window: the LOV container and the LOV it holds.
 */
public class LOVContainerBean extends BaseWebBean
{
  public static final AttributeKey LOVCONTAINER_ATTR = AttributeKey.getAttributeKey("lovContainer");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "LOVContainer";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.lov.LOVContainerRenderer");
  }

  public LOVContainerBean(LOVContainer bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(LOVCONTAINER_ATTR, bean);
  }
}
