package oracle.dss.thin.beans.calcBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a NameTypeCalcPage: it holds the thin bean for its renderer.
 */
public class NameTypeCalcPageBean extends BaseWebBean
{
  public static final AttributeKey CALC_NAMETYPE_ATTR = AttributeKey.getAttributeKey("NameTypeCalcPage");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "NameTypeCalcPage";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.NameTypeCalcPageRenderer");
  }

  public NameTypeCalcPageBean(NameTypeCalcPage bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(CALC_NAMETYPE_ATTR, bean);
  }
}
