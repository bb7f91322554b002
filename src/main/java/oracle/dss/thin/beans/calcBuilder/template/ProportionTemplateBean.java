package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a ProportionTemplate: it holds the thin bean for its renderer.
 */
public class ProportionTemplateBean extends BaseWebBean
{
  public static final AttributeKey PROPORTION_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("ProportionTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "ProportionTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.ProportionTemplateRenderer");
  }

  public ProportionTemplateBean(ProportionTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(PROPORTION_CALCTEMPLATE_ATTR, bean);
  }
}
