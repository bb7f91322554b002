package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a TimeMovingTemplate: it holds the thin bean for its renderer.
 */
public class TimeMovingTemplateBean extends BaseWebBean
{
  public static final AttributeKey TIMEMOVING_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("TimeMovingTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "TimeMovingTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.TimeMovingTemplateRenderer");
  }

  public TimeMovingTemplateBean(TimeMovingTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(TIMEMOVING_CALCTEMPLATE_ATTR, bean);
  }
}
