package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a GroupEditStep: it holds the thin bean for its renderer.
 */
public class GroupEditStepBean extends BaseWebBean
{
  public static final AttributeKey GROUP_EDITSTEP_ATTR = AttributeKey.getAttributeKey("GroupEditStep");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "GroupEditStep";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.GroupEditStepRenderer");
  }

  public GroupEditStepBean(GroupEditStep bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(GROUP_EDITSTEP_ATTR, bean);
  }
}
