package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a TimeCumulativeTotalTemplate: it holds the thin bean for its renderer.
 */
public class TimeCumulativeTotalTemplateBean extends BaseWebBean
{
  public static final AttributeKey TIMECUMULATIVETOTAL_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("TimeCumulativeTotalTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "TimeCumulativeTotalTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.TimeCumulativeTotalTemplateRenderer");
  }

  public TimeCumulativeTotalTemplateBean(TimeCumulativeTotalTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(TIMECUMULATIVETOTAL_CALCTEMPLATE_ATTR, bean);
  }
}
