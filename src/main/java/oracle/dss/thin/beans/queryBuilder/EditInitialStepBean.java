package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a EditInitialStep: it holds the thin bean for its renderer.
 */
public class EditInitialStepBean extends BaseWebBean
{
  public static final AttributeKey EDIT_INITIAL_STEP_ATTR = BIConstants.EDIT_INITIAL_STEP_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "EditInitialStep";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.EditInitialStepRenderer");
  }

  public EditInitialStepBean(EditInitialStep bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(EDIT_INITIAL_STEP_ATTR, bean);
  }
}
