package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a SavedSelectionLOV: it holds the thin bean for its renderer.
 */
public class SavedSelectionLOVBean extends BaseWebBean
{
  public static final AttributeKey SAVED_SELECTION_LOV_ATTR = BIConstants.SAVED_SELECTION_LOV_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "SavedSelectionLOV";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.SavedSelectionLOVRenderer");
  }

  public SavedSelectionLOVBean(SavedSelectionLOV bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(SAVED_SELECTION_LOV_ATTR, bean);
  }
}
