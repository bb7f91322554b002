package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a RelationshipTemplate: it holds the thin bean for its renderer.
 */
public class RelationshipTemplateBean extends BaseWebBean
{
  public static final AttributeKey RELATIONSHIP_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("RelationshipTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "RelationshipTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipTemplateRenderer");
  }

  public RelationshipTemplateBean(RelationshipTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(RELATIONSHIP_CALCTEMPLATE_ATTR, bean);
  }
}
