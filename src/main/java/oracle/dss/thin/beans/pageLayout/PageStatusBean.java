package oracle.dss.thin.beans.pageLayout;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.PageThinBeanUI;

/**
 * The status area of a page: the status text its thin bean gives
 * (PageThinBeanUI.getPageStatusUINode), asked when the page is rendered; it is the node's one child.
 */
public class PageStatusBean extends BaseWebBean
{
  public static final String NAME = "PageStatus";

  private final PageThinBeanUI m_page;

  public PageStatusBean(PageThinBeanUI page)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    m_page = page;
  }

  public int getIndexedChildCount(RenderingContext context)
  {
    return (m_page == null || m_page.getPageStatusUINode(context) == null) ? 0 : 1;
  }

  public UINode getIndexedChild(RenderingContext context, int index)
  {
    return m_page.getPageStatusUINode(context);
  }
}
