package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a RankTemplate: it holds the thin bean for its renderer.
 */
public class RankTemplateBean extends BaseWebBean
{
  public static final AttributeKey RANK_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("RankTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "RankTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.RankTemplateRenderer");
  }

  public RankTemplateBean(RankTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(RANK_CALCTEMPLATE_ATTR, bean);
  }
}
