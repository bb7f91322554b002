package oracle.dss.thin.beans.pageLayout;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.PageThinBeanUI;

/**
 * The location area of a page: the node its thin bean gives for it
 * (PageThinBeanUI.getLocationUINode), asked when the page is rendered; it is the node's one child.
 */
public class PageLocationBean extends BaseWebBean
{
  public static final String NAME = "PageLocation";

  private final PageThinBeanUI m_page;

  public PageLocationBean(PageThinBeanUI page)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    m_page = page;
  }

  public int getIndexedChildCount(RenderingContext context)
  {
    return (m_page == null || m_page.getLocationUINode(context) == null) ? 0 : 1;
  }

  public UINode getIndexedChild(RenderingContext context, int index)
  {
    return m_page.getLocationUINode(context);
  }
}
