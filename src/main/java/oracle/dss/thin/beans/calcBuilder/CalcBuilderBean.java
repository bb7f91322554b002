package oracle.dss.thin.beans.calcBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a CalcBuilder: it holds the thin bean for its renderer.
 */
public class CalcBuilderBean extends BaseWebBean
{
  public static final AttributeKey CALC_BUILDER_ATTR = AttributeKey.getAttributeKey("CalcBuilder");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "CalcBuilder";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.CalcBuilderRenderer");
  }

  public CalcBuilderBean(CalcBuilder bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(CALC_BUILDER_ATTR, bean);
  }
}
