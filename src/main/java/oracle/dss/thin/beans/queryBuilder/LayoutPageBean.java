package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of the query builder's layout page: it holds the thin bean for its renderer.
 */
public class LayoutPageBean extends BaseWebBean
{
  public static final AttributeKey LAYOUT_PAGE_ATTR = AttributeKey.getAttributeKey("layoutPage");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "LayoutPage";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.LayoutPageRenderer");
  }

  public LayoutPageBean(LayoutPage bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(LAYOUT_PAGE_ATTR, bean);
  }
}
