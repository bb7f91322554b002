package oracle.dss.thin.beans.calcBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a TemplateCalcPage: it holds the thin bean for its renderer.
 */
public class TemplateCalcPageBean extends BaseWebBean
{
  public static final AttributeKey TEMPLATE_CALCPAGE_ATTR = AttributeKey.getAttributeKey("TemplateCalcPage");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "TemplateCalcPage";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.TemplateCalcPageRenderer");
  }

  public TemplateCalcPageBean(TemplateCalcPage bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(TEMPLATE_CALCPAGE_ATTR, bean);
  }
}
