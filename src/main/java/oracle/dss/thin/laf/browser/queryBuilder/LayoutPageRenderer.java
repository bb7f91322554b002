package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.queryBuilder.LayoutPage;
import oracle.dss.thin.beans.queryBuilder.LayoutPageBean;

/**
 * Renders the query builder's layout page: the pivot dialog it embeds.
 */
public class LayoutPageRenderer implements Renderer
{
  public void render(RenderingContext context, UINode node) throws IOException
  {
    LayoutPage page = (LayoutPage) node.getAttributeValue(context, LayoutPageBean.LAYOUT_PAGE_ATTR);
    if (page == null || page.getAdvancedRotate() == null)
      return;
    UINode content = page.getAdvancedRotate().getContentUINode(context);
    if (content != null)
      content.render(context);
  }
}
