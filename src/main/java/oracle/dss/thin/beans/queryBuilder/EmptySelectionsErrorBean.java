package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a EmptySelectionsError: it holds the thin bean for its renderer.
 */
public class EmptySelectionsErrorBean extends BaseWebBean
{
  public static final AttributeKey EMPTY_SELECTIONS_ERROR_ATTR = BIConstants.EMPTY_SELECTIONS_ERROR_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "EmptySelectionsError";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.EmptySelectionsErrorRenderer");
  }

  public EmptySelectionsErrorBean(EmptySelectionsError bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(EMPTY_SELECTIONS_ERROR_ATTR, bean);
  }
}
