/*
 * Renders a body element whose start and end can be emitted by separate nodes, controlled by
 * START_BODY_ATTR and END_BODY_ATTR, each giving normal body behavior when unset. During partial
 * or full page rendering passes, the start half pushes a partial root and stores its partial
 * rendering context as a context property under the bibeans namespace. The end half reads that
 * property back to stop script deferral, pop the root and write the partial scripts. The start
 * half therefore has to run before the end half in the same rendering context.
 */
package oracle.dss.thin.laf.browser.util;

import java.io.IOException;

import lombok.SneakyThrows;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.laf.base.xhtml.BodyRenderer;
import oracle.cabo.ui.laf.base.xhtml.PartialRenderingContext;
import oracle.cabo.ui.laf.base.xhtml.PartialRootRenderUtils;
import oracle.cabo.ui.partial.PartialPageRendererUtils;
import oracle.cabo.ui.partial.PartialPageUtils;
import oracle.dss.thin.beans.util.PseudoBodyBean;

public class PseudoBodyRenderer extends BodyRenderer
{
  protected void prerender(RenderingContext context, UINode component)
    throws IOException
  {
    Boolean outputTag = (Boolean)component.getAttributeValue(context, PseudoBodyBean.START_BODY_ATTR);
    if ((null == outputTag) || (true == outputTag.booleanValue())) {
      super.prerender(context, component);
      // Output written so far, including the opening tag, is flushed before any content is
      // rendered.
      context.getOutputMethod().flush();
    }
  }

  protected void renderAttributes(RenderingContext context, UINode component)
    throws IOException
  {
    Boolean outputTag = (Boolean)component.getAttributeValue(context, PseudoBodyBean.START_BODY_ATTR);
    if ((null == outputTag) || (true == outputTag.booleanValue()))
      super.renderAttributes(context, component);
  }

  protected void renderContent(RenderingContext context, UINode component)
    throws IOException
  {
    Boolean outputTag = (Boolean)component.getAttributeValue(context, PseudoBodyBean.START_BODY_ATTR);
    // An unset start flag renders content normally, a false flag renders no content at all, and a
    // true flag only sets up the partial root during partial or full passes.
    if (null == outputTag)
      super.renderContent(context, component);
    else if (true == outputTag.booleanValue()) {
      if ((PartialPageRendererUtils.isPartialRenderingPass(context)) || 
        (PartialPageRendererUtils.isFullRenderingPass(context))) {
        PartialPageUtils.getPartialPageContext(context).pushPartialRoot(context);
        PartialRenderingContext prc = PartialRootRenderUtils.getPartialContext(context, false);
        // The context is stored so postrender on the end node can retrieve this same instance;
        // deferral is switched on here and switched off again in postrender.
        context.setProperty("http://xmlns.oracle.com/bibeans", PseudoBodyBean.PARTIAL_RENDERING_CONTEXT_ATTR, prc);
        PartialRootRenderUtils.scriptDefer(prc, true);
      } else {
        super.renderContent(context, component);
      }
    }
  }

  @SneakyThrows
  protected void postrender(RenderingContext context, UINode component) throws IOException {
    Boolean outputTag = (Boolean)component.getAttributeValue(context, PseudoBodyBean.END_BODY_ATTR);
    if (null == outputTag)
      super.postrender(context, component);
    else if (true == outputTag.booleanValue()) {
      if ((PartialPageRendererUtils.isPartialRenderingPass(context)) || 
        (PartialPageRendererUtils.isFullRenderingPass(context)))
      {
        Object prcObject = context.getProperty("http://xmlns.oracle.com/bibeans", PseudoBodyBean.PARTIAL_RENDERING_CONTEXT_ATTR);
        // The stored property is used only if it is present and is a PartialRenderingContext;
        // otherwise the root is not popped and only the closing tag is written.
        if ((prcObject != null) && 
          (Class.forName("oracle.cabo.ui.laf.base.xhtml.PartialRenderingContext").isAssignableFrom(prcObject.getClass()))) {
          PartialRenderingContext prc = (PartialRenderingContext)prcObject;
          // Deferral is turned off before the root is popped and the partial scripts are written,
          // all ahead of the closing body tag produced by the super call.
          PartialRootRenderUtils.scriptDefer(prc, false);
          PartialPageUtils.getPartialPageContext(context).popPartialRoot(context);
          PartialRootRenderUtils.renderPartialScripts(prc, context.getOutputMethod());
        }
      }
      super.postrender(context, component);
    }
  }
}
