package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a ChooseSavedSelection: it holds the thin bean for its renderer.
 */
public class ChooseSavedSelectionBean extends BaseWebBean
{
  public static final AttributeKey CHOOSE_SAVED_SELECTION_ATTR = BIConstants.CHOOSE_SAVED_SELECTION_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "ChooseSavedSelection";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.ChooseSavedSelectionRenderer");
  }

  public ChooseSavedSelectionBean(ChooseSavedSelection bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(CHOOSE_SAVED_SELECTION_ATTR, bean);
  }
}
