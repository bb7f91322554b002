package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a TimeLagLeadTemplate: it holds the thin bean for its renderer.
 */
public class TimeLagLeadTemplateBean extends BaseWebBean
{
  public static final AttributeKey TIMELAGLEAD_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("TimeLagLeadTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "TimeLagLeadTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.TimeLagLeadTemplateRenderer");
  }

  public TimeLagLeadTemplateBean(TimeLagLeadTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(TIMELAGLEAD_CALCTEMPLATE_ATTR, bean);
  }
}
