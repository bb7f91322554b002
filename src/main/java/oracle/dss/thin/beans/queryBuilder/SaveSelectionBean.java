package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a SaveSelection: it holds the thin bean for its renderer.
 */
public class SaveSelectionBean extends BaseWebBean
{
  public static final AttributeKey SAVE_BEAN_ATTR = BIConstants.SAVE_BEAN_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "SaveSelection";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.SaveSelectionRenderer");
  }

  public SaveSelectionBean(SaveSelection bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(SAVE_BEAN_ATTR, bean);
  }
}
