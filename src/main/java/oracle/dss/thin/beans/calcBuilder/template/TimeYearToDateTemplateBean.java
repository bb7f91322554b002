package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a TimeYearToDateTemplate: it holds the thin bean for its renderer.
 */
public class TimeYearToDateTemplateBean extends BaseWebBean
{
  public static final AttributeKey TIMEYEARTODATE_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("TimeYearToDateTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "TimeYearToDateTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.TimeYearToDateTemplateRenderer");
  }

  public TimeYearToDateTemplateBean(TimeYearToDateTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(TIMEYEARTODATE_CALCTEMPLATE_ATTR, bean);
  }
}
