package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a ProportionEdit: it holds the thin bean for its renderer.
 */
public class ProportionEditBean extends BaseWebBean
{
  public static final AttributeKey PROPORTION_EDIT_ATTR = AttributeKey.getAttributeKey("ProportionEdit");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "ProportionEdit";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.ProportionEditRenderer");
  }

  public ProportionEditBean(ProportionEdit bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(PROPORTION_EDIT_ATTR, bean);
  }
}
