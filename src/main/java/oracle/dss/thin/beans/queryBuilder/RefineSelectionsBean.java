package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a RefineSelections: it holds the thin bean for its renderer.
 */
public class RefineSelectionsBean extends BaseWebBean
{
  public static final AttributeKey REFINE_SELECTIONS_ATTR = BIConstants.REFINE_SELECTIONS_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "RefineSelections";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.RefineSelectionsRenderer");
  }

  public RefineSelectionsBean(RefineSelections bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(REFINE_SELECTIONS_ATTR, bean);
  }
}
