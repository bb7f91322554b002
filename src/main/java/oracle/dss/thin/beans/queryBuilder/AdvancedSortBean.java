package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a AdvancedSort: it holds the thin bean for its renderer.
 */
public class AdvancedSortBean extends BaseWebBean
{
  public static final AttributeKey ADVANCED_SORT_ATTR = BIConstants.ADVANCED_SORT_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "AdvancedSort";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.AdvancedSortRenderer");
  }

  public AdvancedSortBean(AdvancedSort bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(ADVANCED_SORT_ATTR, bean);
  }
}
