/*
 * Wraps a page's thin bean in a node whose messages are drawn by PageMessagesRenderer. The static
 * block registers that renderer once, when the class loads, under the BI namespace and NAME.
 */
package oracle.dss.thin.beans.pageLayout;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.PageThinBeanUI;

/**
 * The messages of a page.
 */
public class PageMessagesBean extends BaseWebBean
{
  public static final AttributeKey PAGETHINBEANUI_ATTR = AttributeKey.getAttributeKey("pageThinBeanUI");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "PageMessages";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.pageLayout.PageMessagesRenderer");
  }

  public PageMessagesBean(PageThinBeanUI bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    // Stores the thin bean so it goes along with the node to rendering. Unlike PageStatusBean,
    // this node asks the thin bean nothing itself.
    setAttributeValue(PAGETHINBEANUI_ATTR, bean);
  }
}
