package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a HierarchyRefTemplate: it holds the thin bean for its renderer.
 */
public class HierarchyRefTemplateBean extends BaseWebBean
{
  public static final AttributeKey HIERREF_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("HierarchyRefTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "HierarchyRefTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.HierarchyRefTemplateRenderer");
  }

  public HierarchyRefTemplateBean(HierarchyRefTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(HIERREF_CALCTEMPLATE_ATTR, bean);
  }
}
