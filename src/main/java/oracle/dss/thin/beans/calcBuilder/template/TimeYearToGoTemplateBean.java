package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a TimeYearToGoTemplate: it holds the thin bean for its renderer.
 */
public class TimeYearToGoTemplateBean extends BaseWebBean
{
  public static final AttributeKey TIMEYEARTOGO_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("TimeYearToGoTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "TimeYearToGoTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.TimeYearToGoTemplateRenderer");
  }

  public TimeYearToGoTemplateBean(TimeYearToGoTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(TIMEYEARTOGO_CALCTEMPLATE_ATTR, bean);
  }
}
