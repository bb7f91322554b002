package oracle.dss.thin.beans.persistence;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The quick search area above an explorer list.
 */
public class ExplorerQuickSearchBean extends BaseWebBean
{
  public static final AttributeKey EXPLORER_DETAIL_ATTR = ExplorerDetailBean.EXPLORER_DETAIL_ATTR;

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "ExplorerQuickSearch";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.persistence.ExplorerQuickSearchRenderer");
  }

  public ExplorerQuickSearchBean(ExplorerDetail bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(EXPLORER_DETAIL_ATTR, bean);
  }
}
