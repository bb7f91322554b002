package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a CrossoverTemplate: it holds the thin bean for its renderer.
 */
public class CrossoverTemplateBean extends BaseWebBean
{
  public static final AttributeKey CROSSOVER_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("CrossoverTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "CrossoverTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.CrossoverTemplateRenderer");
  }

  public CrossoverTemplateBean(CrossoverTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(CROSSOVER_CALCTEMPLATE_ATTR, bean);
  }
}
