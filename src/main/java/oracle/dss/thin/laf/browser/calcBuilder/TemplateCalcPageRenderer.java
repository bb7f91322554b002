/*
 * Renders the calculation page's current template, or that template's open child dialog when it
 * has one; a null page, a null template or a null content node writes nothing.
 */
package oracle.dss.thin.laf.browser.calcBuilder;

import java.io.IOException;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.TemplateCalcPage;
import oracle.dss.thin.beans.calcBuilder.TemplateCalcPageBean;
import oracle.dss.thin.beans.calcBuilder.template.CalcTemplate;

/**
 * Renders the calculation builder's template page: the template for the type of the calc step,
 * or the dialog the template has open.
 */
public class TemplateCalcPageRenderer implements Renderer
{
  public void render(RenderingContext context, UINode node) throws IOException
  {
    TemplateCalcPage page = (TemplateCalcPage) node.getAttributeValue(context, TemplateCalcPageBean.TEMPLATE_CALCPAGE_ATTR);
    if (page == null)
      return;
    CalcTemplate template;
    try
    {
      template = page.getCurrentCalcTemplate();
    }
    catch (ThinException e)
    {
      // A failure to get the template is reported to the page's error handler, then rethrown
      // unchecked because render only declares IOException.
      page.getErrorHandler().error(e, getClass().getName(), "render");
      throw new ThinRuntimeException(e.getMessage(), e);
    }
    if (template == null)
      return;
    // An open dialog takes precedence over the template's own content.
    UINode content = template.getActiveChildDialog() != null ? template.getActiveChildDialog().getContentUINode(context)
                                                             : template.getContentUINode(context);
    if (content != null)
      content.render(context);
  }
}
