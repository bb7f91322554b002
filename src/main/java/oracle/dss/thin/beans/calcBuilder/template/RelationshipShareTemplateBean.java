package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a RelationshipShareTemplate: it holds the thin bean for its renderer.
 */
public class RelationshipShareTemplateBean extends BaseWebBean
{
  public static final AttributeKey RELATIONSHIPSHARE_CALCTEMPLATE_ATTR = AttributeKey.getAttributeKey("RelationshipShareTemplate");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "RelationshipShareTemplate";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.calcBuilder.template.RelationshipShareTemplateRenderer");
  }

  public RelationshipShareTemplateBean(RelationshipShareTemplate bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(RELATIONSHIPSHARE_CALCTEMPLATE_ATTR, bean);
  }
}
