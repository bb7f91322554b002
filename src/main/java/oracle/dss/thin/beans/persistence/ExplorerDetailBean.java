package oracle.dss.thin.beans.persistence;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of an explorer list (ExplorerDetail).
 */
public class ExplorerDetailBean extends BaseWebBean
{
  public static final AttributeKey EXPLORER_DETAIL_ATTR = AttributeKey.getAttributeKey("explorerDetail");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "ExplorerDetail";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.persistence.ExplorerDetailRenderer");
  }

  public ExplorerDetailBean(ExplorerDetail bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(EXPLORER_DETAIL_ATTR, bean);
  }
}
