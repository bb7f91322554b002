package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a ChangeTemplate: it holds the thin bean for its renderer.
 */
public class ChangeTemplateBean extends BaseWebBean
{
  public static final AttributeKey CHANGE_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("ChangeTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "ChangeTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.ChangeTemplateRenderer");
  }

  public ChangeTemplateBean(ChangeTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(CHANGE_CALCTEMPLATE_ATTR, bean);
  }
}
