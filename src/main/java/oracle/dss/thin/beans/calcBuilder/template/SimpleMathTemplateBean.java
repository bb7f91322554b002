package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a SimpleMathTemplate: it holds the thin bean for its renderer.
 */
public class SimpleMathTemplateBean extends BaseWebBean
{
  public static final AttributeKey SIMPLEMATH_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("SimpleMathTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "SimpleMathTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.SimpleMathTemplateRenderer");
  }

  public SimpleMathTemplateBean(SimpleMathTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(SIMPLEMATH_CALCTEMPLATE_ATTR, bean);
  }
}
