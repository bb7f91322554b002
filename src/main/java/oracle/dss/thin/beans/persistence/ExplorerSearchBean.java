package oracle.dss.thin.beans.persistence;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of an explorer search page.
 */
public class ExplorerSearchBean extends BaseWebBean
{
  public static final AttributeKey EXPLORER_SEARCH_ATTR = AttributeKey.getAttributeKey("explorerSearch");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "ExplorerSearch";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.persistence.ExplorerSearchRenderer");
  }

  public ExplorerSearchBean(ExplorerSearch bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(EXPLORER_SEARCH_ATTR, bean);
  }
}
