package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a SelectItems: it holds the thin bean for its renderer.
 */
public class SelectItemsBean extends BaseWebBean
{
  public static final AttributeKey SELECT_ITEMS_ATTR = BIConstants.SELECT_ITEMS_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "SelectItems";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.SelectItemsRenderer");
  }

  public SelectItemsBean(SelectItems bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(SELECT_ITEMS_ATTR, bean);
  }
}
