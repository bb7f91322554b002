package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a EditStep: it holds the thin bean for its renderer.
 */
public class EditStepBean extends BaseWebBean
{
  public static final AttributeKey EDIT_STEP_ATTR = BIConstants.EDIT_STEP_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "EditStep";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.EditStepRenderer");
  }

  public EditStepBean(EditStep bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(EDIT_STEP_ATTR, bean);
  }
}
