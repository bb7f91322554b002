package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a UnrelatedDimensionsError: it holds the thin bean for its renderer.
 */
public class UnrelatedDimensionsErrorBean extends BaseWebBean
{
  public static final AttributeKey UNRELATED_DIMENSIONS_ERROR_ATTR = BIConstants.UNRELATED_DIMENSIONS_ERROR_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "UnrelatedDimensionsError";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.UnrelatedDimensionsErrorRenderer");
  }

  public UnrelatedDimensionsErrorBean(UnrelatedDimensionsError bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(UNRELATED_DIMENSIONS_ERROR_ATTR, bean);
  }
}
