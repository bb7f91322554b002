package oracle.dss.thin.beans.persistence;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of an explorer tree.
 */
public class ExplorerTreeBean extends BaseWebBean
{
  public static final AttributeKey EXPLORER_TREE_ATTR = AttributeKey.getAttributeKey("explorerTree");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "ExplorerTree";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.persistence.ExplorerTreeRenderer");
  }

  public ExplorerTreeBean(ExplorerTree bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(EXPLORER_TREE_ATTR, bean);
  }
}
