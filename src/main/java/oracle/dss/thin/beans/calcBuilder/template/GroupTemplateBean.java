package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a GroupTemplate: it holds the thin bean for its renderer.
 */
public class GroupTemplateBean extends BaseWebBean
{
  public static final AttributeKey GROUP_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("GroupTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "GroupTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.GroupTemplateRenderer");
  }

  public GroupTemplateBean(GroupTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(GROUP_CALCTEMPLATE_ATTR, bean);
  }
}
