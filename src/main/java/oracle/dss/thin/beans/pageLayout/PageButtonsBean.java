package oracle.dss.thin.beans.pageLayout;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.PageThinBeanUI;

/**
 * The buttons of a page: the button bar its thin bean gives for the page's button events
 * (PageThinBeanUI.getPageButtonsUINode), asked when the page is rendered; it is the node's one child.
 */
public class PageButtonsBean extends BaseWebBean
{
  public static final String NAME = "PageButtons";

  private final PageThinBeanUI m_page;

  public PageButtonsBean(PageThinBeanUI page)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    m_page = page;
  }

  public int getIndexedChildCount(RenderingContext context)
  {
    return (m_page == null || m_page.getPageButtonsUINode(context) == null) ? 0 : 1;
  }

  public UINode getIndexedChild(RenderingContext context, int index)
  {
    return m_page.getPageButtonsUINode(context);
  }
}
