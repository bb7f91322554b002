package oracle.dss.thin.beans.pageLayout;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.BoundValue;
import oracle.dss.thin.beans.PageThinBeanUI;

/**
 * The page's title as its thin bean gives it (PageThinBeanUI.getPageTitle) when the page is rendered.
 */
public class PageTitleBoundValue implements BoundValue
{
  private final PageThinBeanUI m_page;

  public PageTitleBoundValue(PageThinBeanUI page)
  {
    m_page = page;
  }

  public Object getValue(RenderingContext context)
  {
    return m_page == null ? null : m_page.getPageTitle(context);
  }
}
