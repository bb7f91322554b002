package oracle.dss.thin.beans.queryBuilder;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of a MultipleLevelsLOV: it holds the thin bean for its renderer.
 */
public class MultipleLevelsLOVBean extends BaseWebBean
{
  public static final AttributeKey MULTIPLE_LEVELS_LOV_ATTR = BIConstants.MULTIPLE_LEVELS_LOV_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "MultipleLevelsLOV";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.queryBuilder.MultipleLevelsLOVRenderer");
  }

  public MultipleLevelsLOVBean(MultipleLevelsLOV bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(MULTIPLE_LEVELS_LOV_ATTR, bean);
  }
}
