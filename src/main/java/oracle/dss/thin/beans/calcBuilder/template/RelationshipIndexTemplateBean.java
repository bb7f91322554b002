package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a RelationshipIndexTemplate: it holds the thin bean for its renderer.
 */
public class RelationshipIndexTemplateBean extends BaseWebBean
{
  public static final AttributeKey RELATIONSHIPINDEX_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("RelationshipIndexTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "RelationshipIndexTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipIndexTemplateRenderer");
  }

  public RelationshipIndexTemplateBean(RelationshipIndexTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(RELATIONSHIPINDEX_CALCTEMPLATE_ATTR, bean);
  }
}
