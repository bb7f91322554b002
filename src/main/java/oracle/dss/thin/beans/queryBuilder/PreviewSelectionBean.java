package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a PreviewSelection: it holds the thin bean for its renderer.
 */
public class PreviewSelectionBean extends BaseWebBean
{
  public static final AttributeKey PREVIEW_SELECTION_ATTR = BIConstants.PREVIEW_SELECTION_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "PreviewSelection";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.PreviewSelectionRenderer");
  }

  public PreviewSelectionBean(PreviewSelection bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(PREVIEW_SELECTION_ATTR, bean);
  }
}
