package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a CreateStep: it holds the thin bean for its renderer.
 */
public class CreateStepBean extends BaseWebBean
{
  public static final AttributeKey CREATE_STEP_ATTR = BIConstants.CREATE_STEP_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "CreateStep";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.CreateStepRenderer");
  }

  public CreateStepBean(CreateStep bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(CREATE_STEP_ATTR, bean);
  }
}
